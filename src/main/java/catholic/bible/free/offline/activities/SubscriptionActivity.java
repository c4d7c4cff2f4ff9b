/*
 * Lets the user buy a subscription through the Play billing library or open the store's page for
 * managing it. onCreate builds the BillingProcessor, and the buy button works only after
 * onBillingInitialized has set billingReady. A successful purchase is packed into a pipe-separated
 * string and stored encoded in preferences. PurchaseManager is then asked to reload it, and a
 * dialog restarts the app. Failed or invalid purchases only log an event and show a toast.
 * onDestroy releases and nulls the processor, which makes later buy clicks no-ops.
 */
package catholic.bible.free.offline.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.LaunchActivity;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.TogetherRemembrance;
import catholic.bible.free.offline.billing.PurchaseManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;

/**
 * The activity that hosts the subscription - the user can subscribe
 * or open the page to manage the subscription
 *
 */
public class SubscriptionActivity extends BaseActivity implements
        BillingProcessor.IBillingHandler {

    private int fontSize;
    private String deviceId;

    private BillingProcessor billing;
    /**
     * Static and filled in onCreate; both the buy handler and the manage link read it.
     */
    private static String subscriptionSku;
    /**
     * Set only by the billing callback; until then buy clicks do nothing.
     */
    private boolean billingReady;
    /**
     * Kept so the dialog code can check whether this activity is finishing.
     */
    private AppCompatActivity activity;

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {

        billingReady = true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.monum_kwgpr);

        // reset the purchase return flag
        TogetherRemembrance.purchaseReturnFlag = 0;

        // add back arrow to toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        activity = this;

        // set navigation bar color
        helper.setNavigationBarColor(context, getWindow());

        // track the screen
        if (tracker != null) {
            tracker.trackScreen(this, "Subscription");
        }

        subscriptionSku = context.getResources().getString(R.string.ktarryLocks);
        final String lKey = context.getResources().getString(R.string.fbullocCattl);

        final boolean isPurchased = preferences.getBoolean("isPurchased", false);
        // Any nonzero "canbuy" value counts as subscribable; 0 or a missing key means the buy
        // button gets disabled.
        final boolean isSubscribed = preferences.getInt("canbuy", 0) != 0;

        deviceId = helper.getDeviceId(context);

        fontSize = preferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.rdeviseTribes)));

        // The application context is used so the processor is not tied to this activity's
        // lifetime; release in onDestroy ends it.
        billing = new BillingProcessor(context.getApplicationContext(), "YOUR_LICENSE_KEY", lKey, this);
        billing.initialize();

        Button buttonBuy = findViewById(R.id.buy);

        // Example: isPurchased false and canbuy 1 leaves the button enabled. Any earlier purchase,
        // or canbuy 0, disables it.
        if (isPurchased || !isSubscribed) {
            buttonBuy.setEnabled(false);
        }

        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored silently when billing is null (it is nulled in onDestroy), when
                // offline or when billing is not ready yet.
                if (billing != null && helper.isNetworkAvailable(context) && billingReady) {

                    // All three must hold as well, or the click does nothing.
                    if (BillingProcessor.isIabServiceAvailable(context.getApplicationContext())
                            && billing.isConnected() && billing.isSubscriptionUpdateSupported()) {

                        billing.subscribe(activity, subscriptionSku);


                    }

                }
            }

        });

        final TextView manageText = findViewById(R.id.zbegottePutting);

        manageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the store's subscription page for this SKU and package name only when
                // online; otherwise the tap is ignored.
                if (helper.isNetworkAvailable(context)) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                                    + subscriptionSku
                                    + "&package="
                                    + context.getPackageName())));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        helper.adjustFontScale(SubscriptionActivity.this, getResources().getConfiguration(),
                helper.fontScale(fontSize));

        // Cleared on each resume.
        preferences.edit().putString("ExtraData", "").apply();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy and set to null, so the buy handler's null check sees
        // that billing is gone.
        if (billing != null) {
            billing.release();
            billing = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {

        // A missing or invalid purchase gets the same toast as a billing error, with a separate
        // tracker label.
        if (details == null || !billing.isValidPurchaseInfo(details)) {
            if (tracker != null) {
                tracker.trackEvent(context, "Subscription", "Result", "Error: Invalid market");
            }

            Toast toast = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.azdfrtCdxef), Toast.LENGTH_LONG);
            toast.show();
        }

        else {
            final long proDataPurTime = details.purchaseData.purchaseTime.getTime();
            final PurchaseData p = details.purchaseData;
            final String orderId = p.orderId;
            // Two time fields are stored: purTime is the purchase date's string form and
            // purTimeStr its epoch milliseconds.
            final String purTime = String.valueOf(p.purchaseTime);
            final String signature = details.signature;
            final String purTimeStr = String.valueOf(proDataPurTime);
            final String sku = details.purchaseData.productId;
            // Despite the name, this field holds the purchase state.
            final String quantity = String.valueOf(details.purchaseData.purchaseState);

            final boolean ac = details.purchaseData.autoRenewing;
            final int isAutoRenewing = (ac) ? 1 : 0;

            // Field order is device id, product id, order id, date text, millis, signature, sku,
            // state, auto-renew flag (1 or 0). That is nine fields with no trailing bar, so
            // readers must split in this order.
            final StringBuilder sb = new StringBuilder();
            sb.append(deviceId).append("|");
            sb.append(productId).append("|");
            sb.append(orderId).append("|");
            sb.append(purTime).append("|");
            sb.append(purTimeStr).append("|");
            sb.append(signature).append("|");
            sb.append(sku).append("|");
            sb.append(quantity).append("|");
            sb.append(isAutoRenewing);
            final String pdata = sb.toString();

            // save the data string in the preferences file
            final SharedPreferences.Editor vendEdit = preferences.edit();
            // encode it
            vendEdit.putString("purchaseInfo", helper.encode(pdata));
            vendEdit.putBoolean("isPurchased", true);
            vendEdit.putInt("removeAds", 1);
            vendEdit.apply();

            // call getPurchaseInfo again after saving the purchase
            PurchaseManager.getInstance().getPurchaseInfo(context);

            if (tracker != null) {
                tracker.trackEvent(context, "Subscription", "Result", "Success");
            }

            // A restart follows so the app comes back up with the purchased state already stored.
            showRestartDialog();
        }

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if (tracker != null) {
            tracker.trackEvent(context, "Subscription", "Result", "Error: " + error);
        }

        Toast toast = Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.azdfrtCdxef), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Builds a dialog with no title that cannot be cancelled, so its button is the only way out.
     * Pressing it schedules LaunchActivity about 100 ms ahead with an RTC alarm, then ends the
     * process.
     */
    private void showRestartDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.committ_greater, null);
        final Button okButton = layout.findViewById(R.id.jrefrainRegard);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // NEW_TASK is added because the intent is fired from an alarm, outside this
                // activity's task.
                final Intent intent = new Intent(SubscriptionActivity.this,
                        LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final PendingIntent pendingIntent;

                // On Android 12 and above a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is passed there and no flags on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(SubscriptionActivity.this, 3432456,
                            intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(SubscriptionActivity.this, 3432456,
                            intent, 0);
                }

                final AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (mgr != null) {
                    // The alarm must be set before the exit below; without it nothing would
                    // relaunch the app.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                            pendingIntent);
                }

                // kill the current process quickly now that we alarmed an intent to the launch activity
                System.exit(0);

            }
        });

        dialog.setContentView(layout);
        dialog.setCancelable(false);

        // Showing a dialog for a finishing activity would fail, so in that case it is skipped and
        // no restart is offered.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
