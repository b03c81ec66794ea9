/*
 * Shows a dialog with an optional title, an embedded WebView for a single URL, and up to two
 * action buttons. The static factories store title, URL, texts and listeners through the setters
 * and then call show. onCreateView inflates and wires the views, and setUiBeforeShow copies the
 * stored values onto them and loads the URL, so it needs those views to exist first. A class-wide
 * flag, set by show and cleared by dismiss, makes the factories refuse a second dialog while one
 * is up. A failed page load swaps the WebView for a tap-to-retry text.
 */
package com.solrotra.sdk.oversea.jp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class WebViewDialog extends BaseDialog<WebViewDialog> {
    /**
     * Static, so it is shared by every WebViewDialog. It is separate from the flag in
     * AgreementsDialog, so one dialog of each class can be shown at once.
     */
    private static boolean isShowing = false;

    private TextView titleView;
    private WebView webView;
    private TextView tipsView;
    private Button positiveButton;
    private Button negativeButton;
    private View divider;

    /**
     * Values the setters keep until setUiBeforeShow applies them; the url is loaded only there.
     */
    private String url;
    private CharSequence title;
    /**
     * These start as empty text rather than null, so setUiBeforeShow can always set them on the
     * buttons.
     */
    private CharSequence negativeText = "";
    private CharSequence positiveText = "";

    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnClickListener positiveListener = null;

    /**
     * True only after a setter got non-empty text or a non-zero resource ID. A later empty call
     * clears the flag but keeps the earlier value.
     */
    private boolean hasNegative = false;
    private boolean hasPositive = false;
    private boolean hasTitle = false;

    /**
     * 构造
     */
    private WebViewDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared so the factories can show a new dialog; button taps and rotation both close
        // through here.
        isShowing = false;
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent; every view field is assigned from this content.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.rastar_sdk_webview_dialog, null);

        titleView = (TextView) content.findViewById(R.id.rs_tv_user_agreements_title);
        webView = (WebView) content.findViewById(R.id.rs_webview_user_agreements);
        tipsView = (TextView) content.findViewById(R.id.rs_tv_user_agreements_tips);
        negativeButton = (Button) content.findViewById(R.id.rs_btn_user_agreements_negative);
        positiveButton = (Button) content.findViewById(R.id.rs_btn_user_agreements_positive);
        divider = content.findViewById(R.id.rs_view_user_agreements_dialog_divider);

        // Settings are applied here, before setUiBeforeShow loads the URL.
        setupWebSettings(webView);

        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载错误
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On a load error of the page itself (not of an image or script in it) the page is
                // replaced by a retry text the user can tap.
                if (!request.isForMainFrame()) {
                    return;
                }
                tipsView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                tipsView.setText(R.string.rastar_sdk_load_error_tips);
            }

            /**
             * 页面交互控制
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default client returns false, so links load inside this WebView instead of
                // being handed to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            /**
             * 页面开始加载
             */
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView webView, String url) {

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 接受标题
             */
            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }

            /**
             * 加载进度
             */
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }
        });

        // Tapping the error text reloads the page, hides the text and makes the WebView visible
        // again.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    // If the reload fails again, onReceivedError hides the WebView and shows the
                    // tips once more.
                    webView.reload();
                    tipsView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        // No load starts here; the URL is first loaded in setUiBeforeShow.
        return content;
    }

    @Override
    protected void onScreenOrientationChanged(int orientationConfiguration) {
        super.onScreenOrientationChanged(orientationConfiguration);
        // Closes on rotation; dismiss resets isShowing, so the dialog can be opened again.
        dismiss();
    }

    @Override
    public void setUiBeforeShow() {
        // INVISIBLE rather than GONE keeps the title's space in the layout when there is no title.
        if (hasTitle) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        // Works on the views from onCreateView, so it must run after that method.
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only closes the dialog.
                if (negativeListener != null) {
                    // The listener runs before dismiss, so it sees the dialog still open. A null
                    // listener just closes the dialog.
                    negativeListener.onClick(WebViewDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(WebViewDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        updateButtonVisibility();
        // Loads the stored url as the dialog is shown. A later setUrl call only stores a new value
        // and does not reload.
        webView.loadUrl(url);
    }

    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    /**
     * 显示协议弹窗
     */
    public static WebViewDialog showWebView(Context context, String url, CharSequence title,
                                            CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                            CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
        // Returns null while another WebViewDialog is shown, so callers must handle that.
        if (isShowing) {
            return null;
        }
        WebViewDialog webViewDialog = new WebViewDialog(context);
        // An empty title or empty button text leaves that part hidden. Unlike AgreementsDialog,
        // there is no cancel listener parameter.
        webViewDialog.setDialogTitle(title);
        webViewDialog.setPositiveButton(positiveText, positiveListener);
        webViewDialog.setNegativeButton(negativeText, negativeListener);
        webViewDialog.setUrl(url);
        webViewDialog.show();
        return webViewDialog;
    }

    /**
     * 设置正向按钮的文本及回调
     */
    public WebViewDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        // Null or empty text hides the button. The listener may be null, in which case a tap only
        // closes the dialog.
        if (TextUtils.isEmpty(text)) {
            hasPositive = false;
        } else {
            hasPositive = true;
            positiveText = text;
            positiveListener = onClickListener;
        }
        return this;
    }

    /**
     * 设置正向按钮的文本及回调
     */
    public WebViewDialog setPositiveButton(int resId, DialogInterface.OnClickListener onClickListener) {
        // Resource ID 0 means no button. Other IDs are resolved with getText, which keeps styled
        // text.
        if (resId == 0) {
            hasPositive = false;
        } else {
            hasPositive = true;
            this.positiveText = getContext().getText(resId);
            this.positiveListener = onClickListener;
        }
        return this;
    }

    /**
     * 显示协议弹窗,文本使用资源ID
     */
    public static WebViewDialog showWebViewByResId(Context context, String url, int title,
                                                   int positiveText, DialogInterface.OnClickListener positiveListener,
                                                   int negativeText, DialogInterface.OnClickListener negativeListener) {
        if (isShowing) {
            return null;
        }
        WebViewDialog webViewDialog = new WebViewDialog(context);
        // Each int overload treats 0 as absent, so passing 0 for the title or a button hides it.
        webViewDialog.setDialogTitle(title);
        webViewDialog.setPositiveButton(positiveText, positiveListener);
        webViewDialog.setNegativeButton(negativeText, negativeListener);
        webViewDialog.setUrl(url);
        webViewDialog.show();
        return webViewDialog;
    }

    private void setupWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Pages scale to fit and can be zoomed. JavaScript and storage are on, the web cache sits
        // under the app cache directory, and no new windows are opened.
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String cacheDir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDir);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * 设置标题
     */
    public WebViewDialog setDialogTitle(CharSequence title) {
        // A null or empty title hides the title view; otherwise the text is kept for
        // setUiBeforeShow.
        if (TextUtils.isEmpty(title)) {
            hasTitle = false;
        } else {
            hasTitle = true;
            this.title = title;
        }
        return this;
    }

    /**
     * 设置标题
     */
    public WebViewDialog setDialogTitle(int resId) {
        if (resId == 0) {
            hasTitle = false;
        } else {
            hasTitle = true;
            // Resolved through getString, so styled markup in the resource is dropped, unlike in
            // the button setters.
            title = mContext.getString(resId);
        }
        return this;
    }

    /**
     * 设置负向按钮的文本及回调
     */
    public WebViewDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            hasNegative = false;
        } else {
            hasNegative = true;
            negativeText = text;
            negativeListener = onClickListener;
        }
        return this;
    }

    /**
     * 设置负向按钮的文本及回调
     */
    public WebViewDialog setNegativeButton(int resId, DialogInterface.OnClickListener onClickListener) {
        if (resId == 0) {
            hasNegative = false;
        } else {
            hasNegative = true;
            negativeText = getContext().getText(resId);
            negativeListener = onClickListener;
        }
        return this;
    }

    /**
     * 设置URL
     */
    public WebViewDialog setUrl(String url) {
        // Only stored here; it takes effect when setUiBeforeShow runs.
        this.url = url;
        return this;
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonVisibility() {
        // Example: no negative text with positive text set gives negative GONE, positive VISIBLE
        // and divider GONE. The divider appears only between two visible buttons.
        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        divider.setVisibility((hasNegative && hasPositive) ? View.VISIBLE : View.GONE);
    }
}
