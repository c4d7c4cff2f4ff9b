/*
 * One page of an onboarding slider that asks for a permission. The page index picks the title,
 * description, icon and background from four parallel arrays, and the title id decides what a tap
 * does: request location, request phone state, check overlay, open autostart settings, or, on the
 * finish page, offer to stop asking. EasyPermissions routes results back to the granted and denied
 * callbacks by request codes 25 and 35. Pages also share a pending action stored on the
 * application. A page that becomes visible first replays the action it read at creation, then
 * records its own, and onDestroy clears it. Location fixes go into the shared last-location field
 * that ad requests read.
 */
package catholic.bible.free.offline;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationResult;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class IntroFragment extends Fragment implements EasyPermissions.PermissionCallbacks, LocationUpdater.LocationListener {

    /**
     * All four arrays are indexed by the same slider position and must keep the same length and
     * order; index 0 is the intro page and index 5 the finish page.
     */
    private static final int[] titleIds = {
            R.string.permissions_subtitle, R.string.location_title, R.string.phone_state_title,
            R.string.overlay_title, R.string.autostart_title, R.string.finish_title
    };
    private static final int[] descriptionIds = {
            R.string.permissions_desc, R.string.location_desc, R.string.phone_state_desc,
            R.string.overlay_desc, R.string.autostart_desc, R.string.finish_desc
    };
    private static final int[] iconIds = {
            R.drawable.ic_list, R.drawable.ic_location, R.drawable.ic_phone_state,
            R.drawable.ic_overlay, R.drawable.ic_start, R.drawable.ic_checked
    };
    private static final int[] backgroundIds = {
            R.drawable.gradient_bg, R.drawable.gradient_bg, R.drawable.gradient_bg,
            R.drawable.gradient_bg, R.drawable.gradient_bg, R.drawable.gradient_bg
    };
    private LocationUpdater locationHelper;
    private int position;
    private Context context;

    private final Analytics analytics = Analytics.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    private SharedPreferences prefs;
    private static class FragmentHandler extends Handler {
        FragmentHandler(IntroFragment fragment) {
            WeakReference<IntroFragment> reference = new WeakReference<>(fragment);
        }
    }

    private final FragmentHandler handler = new FragmentHandler(this);
    private Runnable hideRunnable;
    /**
     * Title id of the action read from the application in onCreate; 0 means there is nothing to
     * replay.
     */
    private int pendingAction = 0;

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // locationHelper is set only once requestLocation has found the permission granted, so
        // pages that never got that far skip this.
        if (locationHelper != null)
            locationHelper.stopUpdates();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // position comes from the arguments read in onCreate; a value outside 0 to 5 would throw
        // here.
        view.setBackground(requireActivity().getDrawable(backgroundIds[position]));
        TextView subTitleTV = view.findViewById(R.id.subTitle);
        TextView descTV = view.findViewById(R.id.description);
        ImageView logoImg = view.findViewById(R.id.logoIcon);
        subTitleTV.setText(titleIds[position]);
        descTV.setText(descriptionIds[position]);
        logoImg.setImageResource(iconIds[position]);
        TextView allowButton = view.findViewById(R.id.allowButton);
        if (allowButton != null) {
            // The intro page hides the button. The finish page relabels it, and the click handler
            // below relies on that label to tell it apart.
            if (IntroFragment.titleIds[position] == R.string.permissions_subtitle) {
                allowButton.setVisibility(View.GONE);
            } else if (titleIds[position] == R.string.finish_title) {
                allowButton.setText(getString(R.string.never_permission));
            }
        }
        if (allowButton != null) {
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching the never_permission text selects the stop-asking dialog; on every
                    // other page the button requests that page's permission.
                    if (allowButton.getText().toString().equals(context.getText(R.string.never_permission).toString())) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.popupRationaleStyle);
                        builder.setTitle(context.getString(R.string.are_you_sure));
                        builder.setMessage(context.getString(R.string.never_permission_body));
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getString(R.string.exit_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // prefs stays null if the fragment had no context during onCreate.
                                if (prefs != null)
                                    prefs.edit().putBoolean("neverPermissions", true).apply();
                                analytics.logEvent(context, "Intro", "Click", "Never permissions");
                            }
                        });
                        // A null listener means "no" just closes the dialog.
                        builder.setNegativeButton(context.getString(R.string.exit_no), null);
                        builder.show();
                    } else {
                        requestPermission(position);
                    }
                }
            });
        }
        // The icon does the same as the allow button. On the intro and finish pages the title
        // matches no case in requestPermission, so a tap does nothing.
        logoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(position);
            }
        });
    }

    public void requestPermission(int position) {
        handler.removeCallbacks(hideRunnable);
        // Switches on the title id rather than the position, so what a page does follows its title
        // wherever it sits in the arrays.
        switch (IntroFragment.titleIds[position]) {
            case R.string.location_title:
                requestLocation();
                break;
            case R.string.phone_state_title:
                requestPhoneState();
                break;
            case R.string.overlay_title:
                // Only a true result from checkOverlay is logged as granted.
                if (appHelper.checkOverlay(context, this))
                    analytics.logEvent(context, "Permission", "Overlay", "Granted");

                break;
            case R.string.autostart_title:
                // Opens the first autostart settings screen the device can resolve and records it
                // in two preference stores. If none resolves, nothing is opened or saved.
                for (Intent intent : appHelper.autostartIntents) {
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                        if (prefs != null)
                            prefs.edit().putInt("chinesePermission", 1).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                        break;
                    }
                }
                break;
        }
    }

    private void requestLocation() {
        // With the permission already held, updates start at once. Otherwise the request goes out,
        // and onPermissionsGranted calls back here to start them.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationHelper = LocationUpdater.getInstance();
            locationHelper.startUpdates(context, this);
        } else {
            // Request code 25 must match the location cases in onPermissionsDenied and onPermissionsGranted.
            EasyPermissions.requestPermissions(appHelper.buildPermissionRequest(context, this, 25,
                    Manifest.permission.ACCESS_COARSE_LOCATION));
        }
    }

    private void requestPhoneState() {
        // Only asks; if the permission is already held, nothing happens.
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            // Request code 35 must match the phone-state cases in onPermissionsDenied and onPermissionsGranted.
            EasyPermissions.requestPermissions(appHelper.buildPermissionRequest(context, this, 35,
                    Manifest.permission.READ_PHONE_STATE));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 25:
                analytics.logEvent(context, "Permission", "Location", "Denied");
                break;
            case 35:
                analytics.logEvent(context, "Permission", "State", "Denied");
                break;
        }
        // The toast shows for any denied request code, including codes not matched above.
        Toast.makeText(context, String.valueOf(getResources().getText(R.string.no_permission_alert)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay check runs after every activity result, whatever the request code. Before
        // Android M, overlays need no runtime grant, so no toast can appear there.
        super.onActivityResult(requestCode, resultCode, data);

        // Android M Check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context.getApplicationContext())) {
            Toast.makeText(context, String.valueOf(getResources().getText(R.string.no_permission_alert)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 25:
                // Calling requestLocation again now finds the permission held and starts location
                // updates.
                requestLocation();
                analytics.logEvent(context, "Permission", "Location", "Granted");
                break;
            case 35:
                analytics.logEvent(context, "Permission", "State", "Granted");
                break;
        }
    }

    public static IntroFragment newInstance(int position, int quantity) {
        IntroFragment fragment = new IntroFragment();
        // Store parameters
        Bundle args = new Bundle();
        // onCreate reads the position back under the same key; the quantity is not read.
        args.putInt("slider-position", position);
        args.putInt("slider-quantity", quantity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // getContext is null if the fragment is not attached, and then prefs stays null.
        if (context != null) prefs = appHelper.getPrefs(context);
        // Reads the action left pending in the application before this fragment existed;
        // setUserVisibleHint replays it.
        pendingAction = ((TogetherRemembrance) requireActivity().getApplication()).getPendingAction();
        if (getArguments() != null) {
            position = getArguments().getInt("slider-position");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.priest_gates, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideRunnable);
        // Both the field and the application copy are cleared, so a later page does not replay
        // this page's action.
        pendingAction = 0;
        ((TogetherRemembrance) requireActivity().getApplication()).setPendingAction(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Position 0, the intro page, never replays or records anything. The replay uses
        // pendingAction as read in onCreate, not the application's current value. For example, a
        // page created after the location page became visible replays requestLocation, then stores
        // its own title id.
        if (isVisibleToUser && position > 0) {
            handlePermissionTitle(pendingAction);
            switch (IntroFragment.titleIds[position]) {
                case R.string.autostart_title:
                    ((TogetherRemembrance) requireActivity().getApplication()).setPendingAction(R.string.autostart_title);
                    break;
                case R.string.location_title:
                    ((TogetherRemembrance) requireActivity().getApplication()).setPendingAction(R.string.location_title);
                    break;
                case R.string.overlay_title:
                    ((TogetherRemembrance) requireActivity().getApplication()).setPendingAction(R.string.overlay_title);
                    break;
                case R.string.phone_state_title:
                    ((TogetherRemembrance) requireActivity().getApplication()).setPendingAction(R.string.phone_state_title);
                    break;
            }
        }
    }

    /**
     * Runs the same actions as requestPermission, except that the overlay result is not logged.
     */
    private void handlePermissionTitle(int titleId) {
        switch (titleId) {
            case R.string.location_title:
                requestLocation();
                break;
            case R.string.phone_state_title:
                requestPhoneState();
                break;
            case R.string.overlay_title:
                appHelper.checkOverlay(context, this);
                break;
            case R.string.autostart_title:
                for (Intent intent : appHelper.autostartIntents) {
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                        if (prefs != null)
                            prefs.edit().putInt("chinesePermission", 1).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // LocationUpdater stores the same fix itself, so this listener writes a value that is
        // already set.
        if (locationResult != null) TogetherRemembrance.lastLocation = locationResult.getLastLocation();
    }
}
