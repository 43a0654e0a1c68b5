/*
 * Routes every resource request through the WebViewCacheInterceptorInst singleton, shows and hides
 * an optional progress dialog around page loads, and reports load errors to RiverDataMonitor. On
 * an SSL error it asks the user in a dialog on the hosting Activity and calls proceed or cancel on
 * the handler; with no live Activity it cancels at once. The Activity comes from the constructor
 * context, either directly or one MutableContextWrapper deep, the same unwrapping
 * FileChooserChromeClient uses. setSDKWebView only stores the view in a field.
 */
package com.lanrato.riversdk.core.webveiew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.utils.RiverAutoTrackHelper;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;

public class SDKWebViewClient extends WebViewClient {
    public static final String TAG = "SDKWebViewClient";
    /**
     * Must be an Activity, or a MutableContextWrapper whose base is one, for the SSL dialog to
     * appear.
     */
    protected Context context;
    /**
     * Optional; when null, page loads show no loading UI.
     */
    protected Dialog progressDialog;
    protected SDKWebView webView;

    public SDKWebViewClient(Context context) {
        this(context, null);
    }

    public SDKWebViewClient(Context context, Dialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    public void setSDKWebView(SDKWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Whatever the interceptor returns goes to WebView as is. By the WebViewClient contract, a
        // null response lets WebView fetch the resource itself.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // From Lollipop on WebView calls this overload, which carries the method and headers; both
        // overloads use the same interceptor.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LogHelper.i(TAG, "SDKWebViewClient onPageFinished: " + url);
        // The dialog is dismissed on every finish, even one without a matching start.
        hideLoading();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        LogHelper.i(TAG, "SDKWebViewClient onPageStarted: " + url);
        // Every page start, redirects included, calls show again on the same dialog.
        showLoading();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {
        // Older callback overload: every error reported here is logged and tracked with its
        // failing URL.
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError url: " + failingUrl + " errorCode:" + errorCode + " description:" + description);
        RiverDataMonitor.getInstance().trackWebLoadError(failingUrl, description, errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError url=" + (request == null ? "null" : StringUtils.toJson(request.getUrl())));
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError method=" + (request == null ? "null" : request.getMethod()));
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError error=" + StringUtils.toJson(error));
        // a main-frame error reaches the overload above through super; only the others are tracked here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !request.isForMainFrame()) {
            RiverDataMonitor.getInstance().trackWebLoadError(request.getUrl().toString(), error.getDescription().toString(), error.getErrorCode());
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        LogHelper.e(TAG, "SDKWebViewClient onReceivedSslError error=" + StringUtils.toJson(error));
        Activity activity = getActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Default text for primary errors not listed below. Example: SSL_EXPIRED ends up as
            // "The certificate has expired. Do you want to continue anyway?"
            String message = "SSL Certificate error.";
            if (error != null) {
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
            }
            message += " Do you want to continue anyway?";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RiverAutoTrackHelper.trackDialogClick(dialog, which);
                    // Loads the page despite the certificate error.
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RiverAutoTrackHelper.trackDialogClick(dialog, which);
                    handler.cancel();
                }
            });
            // Back or an outside tap cancels the load, the same as the negative button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // With no window to ask in, the load is cancelled without a prompt.
            handler.cancel();
        }
    }

    protected void showLoading() {
        // The context check keeps show from being called on a dialog whose context is no longer
        // valid; hideLoading applies the same rule to dismiss.
        if (progressDialog != null && ActivityUtils.isContextValid(progressDialog.getContext())) {
            progressDialog.show();
        }
    }

    protected void hideLoading() {
        if (progressDialog != null && ActivityUtils.isContextValid(progressDialog.getContext())) {
            progressDialog.dismiss();
        }
    }

    private Activity getActivity() {
        Context current = context;
        if (current instanceof Activity)
            return (Activity) current;

        if (current instanceof MutableContextWrapper) {
            current = ((MutableContextWrapper) current).getBaseContext();
        }

        if (current instanceof Activity)
            return (Activity) current;

        return null;
    }

}
