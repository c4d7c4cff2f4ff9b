/*
 * Shows one web page in a WebView, chosen by the "whoUrl" extra, with a custom action-bar title
 * picked from that extra. onCreate sets up the view and its settings and installs a chrome client
 * when the helper enables it. It then loads the base address with the extra appended, or shows a
 * snackbar when offline or when no extra was given. The page client drives the progress bar and
 * hides the view after a load error. It also sends mail, phone, SMS and map links to other apps.
 * Windows a page opens are caught in a hidden child WebView whose URLs go to helper.openUrl.
 */
package catholic.bible.free.offline.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.TogetherRemembrance;

/**
 * The activity that hosts a web view of the page chosen by the "whoUrl" extra.
 *
 */
public class WebPageActivity extends BaseActivity {

    private TextView titleView;
    private String pageUrl;

    private WebView webView;
    /**
     * Most recent window a page asked to open; kept only so it can be destroyed.
     */
    private WebView childWebView;
    /**
     * Set per load: cleared when a page starts and set on error, then read when the page finishes.
     */
    private boolean pageFailed;

    @Override
    public void onBackPressed() {

        // Back walks the WebView history first and leaves the activity only once there is nothing
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.years_learned);

        final ProgressBar progressBar = findViewById(R.id.sthirtynPursues);
        // Hidden until a page starts loading.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);

        webView = findViewById(R.id.dmemoryJews);

        // set navigation bar color
        helper.setNavigationBarColor(context, getWindow());

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View indicatorView = inflater.inflate(R.layout.gloriou_hrvjs, null);

            // Only assigned when an action bar exists; the title code below writes to it.
            titleView = indicatorView.findViewById(R.id.ysabbathFooli);

            actionBar.setCustomView(indicatorView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // reset the purchase return flag
        TogetherRemembrance.purchaseReturnFlag = 0;

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            pageUrl = extras.getString("whoUrl");
        }

        if (pageUrl != null) {
            // Default title; "vid" and "str" pick their own titles and any other value keeps this
            // one.
            int resId = R.string.qbkgmOversee;

            // title text for the page
            if (pageUrl.equals("vid")) {
                resId = R.string.rxihytConsump;
            } else if (pageUrl.equals("str")) {
                resId = R.string.ydmpgBegin;
            }

            if (tracker != null) {
                tracker.trackScreen(this, pageUrl);
            }

            titleView.setText(getResources().getString(resId));
        }

        if (webView != null) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            final WebSettings settings = webView.getSettings();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            // Without this client, window requests, the JS dialog overrides and progress updates
            // below are not installed, so the bar stays at 0 while visible.
            if (helper.isChromeClientEnabled(context)) {
                webView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
                        // A new window is served by handing a child WebView back through the
                        // message's transport. sendToTarget must follow setWebView. The child
                        // never appears here; every URL it tries is passed to helper.openUrl
                        // instead. Only the latest child is kept; the one before it is destroyed.
                        if (childWebView != null) childWebView.destroy();
                        childWebView = new WebView(webView.getContext());
                        WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
                        webViewTransport.setWebView(childWebView);
                        message.sendToTarget();

                        childWebView.setWebViewClient(new WebViewClient() {

                            @SuppressLint("NewApi")
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                return shouldOverrideUrlLoading(view, request.getUrl().toString());
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (url != null && !url.isEmpty()) {
                                    helper.openUrl(context, url);
                                }
                                return false;
                            }
                        });

                        return true;
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        // Alerts, confirms and prompts are all cancelled and reported as handled,
                        // so pages never show a JS dialog.
                        result.cancel();
                        return true;
                    }

                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                        result.cancel();
                        return true;
                    }

                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        result.cancel();
                        return true;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);

                        progressBar.setProgress(newProgress);
                    }
                });
            }

            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDomStorageEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Needed together with the chrome client's onCreateWindow; pages then reach that
            // callback when they open a new window.
            settings.setSupportMultipleWindows(true);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    progressBar.setVisibility(View.GONE);

                    // A failed load finishes with the view invisible, so the error page is not
                    // shown.
                    if (pageFailed) {
                        webView.setVisibility(View.INVISIBLE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Cleared at each start, so one failed load does not hide later ones.
                    pageFailed = false;
                    webView.requestFocus();

                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    pageFailed = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returns true, so the WebView does not load the URL, when it matches any of
                    // the five schemes below. Any other URL returns false and loads in place.
                    boolean isMail = false, isTel = false, isSms = false, isWhatsapp = false, isMap = false;

                    if (MailTo.isMailTo(url)) {
                        isMail = true;
                        MailTo mailTo = MailTo.parse(url);
                        // Missing address, subject or body become empty strings, so the extras are
                        // never null.
                        String to = "";
                        if (mailTo.getTo() != null) {
                            to = mailTo.getTo();
                        }

                        String sub = "";
                        if (mailTo.getSubject() != null) {
                            sub = mailTo.getSubject();
                        }

                        String txt = "";
                        if (mailTo.getBody() != null) {
                            txt = mailTo.getBody();
                        }

                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);
                        emailIntent.setType("message/rfc822");
                        try {
                            // A missing mail app is caught and logged; the link still counts as
                            // handled.
                            startActivity(Intent.createChooser(emailIntent, "Send email using:"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (url.startsWith("tel:")) {
                        isTel = true;
                        final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(dialIntent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                        isSms = true;
                        final Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(smsIntent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (url.startsWith("whatsapp:")) {
                        // WhatsApp links are blocked but start no app.
                        isWhatsapp = true;
                    }
                    if (url.startsWith("map:")) {
                        isMap = true;
                        // Strips the four-character "map:" prefix. Example: "map:Rome" opens a
                        // maps search with query "Rome".
                        String location = "http://maps.google.com/maps?q=" + url.substring(4);
                        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                        try {
                            startActivity(mapIntent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }

                    return (isMail || isTel || isSms || isWhatsapp || isMap);
                }
            });

            // With no network or no extra, nothing is loaded and a long snackbar is shown.
            if (!helper.isNetworkAvailable(context) || pageUrl == null) {
                helper.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.bcrossWould)),
                        "LONG", 0);
            }

            else {
                // The extra is joined to a base address from resources with a trailing slash;
                // "vid" becomes the base plus "vid/".
                webView.loadUrl(context.getResources().getString(R.string.vthronOther) + pageUrl + "/");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The WebView is resumed and paused only while online.
        if (helper.isNetworkAvailable(context) && (webView != null)) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (helper.isNetworkAvailable(context) && (webView != null)) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both views are destroyed so neither outlives the activity; the child exists only if a
        // page opened a window.
        if (webView != null) {
            webView.destroy();
        }
        if (childWebView != null) {
            childWebView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Home closes the page outright rather than stepping back through history as the back
            // key does.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
