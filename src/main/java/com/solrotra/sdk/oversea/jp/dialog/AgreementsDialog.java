/*
 * Shows a dialog where two radio buttons switch an embedded WebView between two agreement pages,
 * with up to two action buttons below. The static factories store texts, URLs and listeners
 * through the setters and then call show. onCreateView inflates and wires the views, and
 * setUiBeforeShow copies the stored values onto them, so it needs those views to exist first. A
 * class-wide flag, set by show and cleared by dismiss, makes the factories refuse to open a second
 * dialog while one is up. A failed page load swaps the WebView for a tap-to-retry text.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class AgreementsDialog extends BaseDialog<AgreementsDialog> {

    /**
     * Static, so it is shared by every AgreementsDialog in the process. It is true from show until
     * dismiss, and both factories return null while it is true.
     */
    private static boolean isShowing = false;

    private RadioButton radioOne;
    private RadioButton radioTwo;
    private WebView webView;
    private TextView tipsView;
    private Button positiveButton;
    private Button negativeButton;
    private View divider;

    /**
     * Labels and URLs of the two options are filled by setFirstOption and setSecondOption and are
     * read only when the views are set up or an option is checked.
     */
    private String urlOne;
    private String urlTwo;
    private CharSequence textOne;
    private CharSequence textTwo;
    /**
     * Holds whichever option URL the radio group last selected, and is what setUiBeforeShow loads.
     */
    private String currentUrl;

    /**
     * These start as empty text rather than null, so setUiBeforeShow can always set them on the
     * buttons, even on a button that stays hidden.
     */
    private CharSequence negativeText = "";
    private CharSequence positiveText = "";

    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnClickListener positiveListener = null;

    /**
     * True only after a setter got non-empty text or a non-zero resource ID. A later call with
     * empty text clears the flag but leaves the earlier text and listener stored.
     */
    private boolean hasNegative = false;
    private boolean hasPositive = false;

    /**
     * 构造
     */
    private AgreementsDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the base dismiss so the factories may open a new dialog; button taps and
        // rotation both close through here.
        isShowing = false;
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent; every view field below is assigned from this content.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.rastar_sdk_dialog_agreements, null);

        RadioGroup radioGroup = (RadioGroup) content.findViewById(R.id.rs_rg_agreements_type);
        radioOne = (RadioButton) content.findViewById(R.id.rs_rbtn_agreements_one);
        radioTwo = (RadioButton) content.findViewById(R.id.rs_rbtn_agreements_two);
        webView = (WebView) content.findViewById(R.id.rs_webview_user_agreements);
        tipsView = (TextView) content.findViewById(R.id.rs_tv_user_agreements_tips);
        negativeButton = (Button) content.findViewById(R.id.rs_btn_user_agreements_negative);
        positiveButton = (Button) content.findViewById(R.id.rs_btn_user_agreements_positive);
        divider = content.findViewById(R.id.rs_view_user_agreements_dialog_divider);

        // Settings are applied before any URL is loaded, since the radio check at the end of this
        // method can start a load.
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

        // Tapping the error text reloads the current page, hides the text and makes the WebView
        // visible again.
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

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its URL. An ID that matches neither option, such as
                // -1 when the group is cleared, keeps the previous currentUrl and loads it again.
                if (R.id.rs_rbtn_agreements_one == checkedId) {
                    currentUrl = urlOne;
                } else if (R.id.rs_rbtn_agreements_two == checkedId) {
                    currentUrl = urlTwo;
                }
                webView.loadUrl(currentUrl);
            }
        });

        // Makes the first option the default. When this changes the selection, the listener above
        // sets currentUrl to urlOne and starts loading it.
        radioGroup.check(R.id.rs_rbtn_agreements_one);
        return content;
    }

    @Override
    protected void onScreenOrientationChanged(int orientationConfiguration) {
        super.onScreenOrientationChanged(orientationConfiguration);
        // The dialog closes whenever the screen turns, and dismiss resets isShowing, so the caller
        // may open it again in the new orientation.
        dismiss();
    }

    @Override
    public void setUiBeforeShow() {
        // Works on the views created in onCreateView, so it must run after that method.
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only closes the dialog.
                if (negativeListener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open; dismiss
                    // follows in either case.
                    negativeListener.onClick(AgreementsDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(AgreementsDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        radioOne.setText(textOne);
        radioTwo.setText(textTwo);
        // Visibility is decided from the flags only after all texts are in place.
        updateButtonVisibility();
        // Loads the selected option's URL as the dialog is shown.
        webView.loadUrl(currentUrl);
    }

    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    /**
     * 设置协议二的内容
     */
    public AgreementsDialog setSecondOption(CharSequence text, String url) {
        // The label goes on the second radio button in setUiBeforeShow. The URL is loaded only
        // once that button is checked.
        this.textTwo = text;
        this.urlTwo = url;
        return this;
    }

    /**
     * 显示协议弹窗
     */
    public static AgreementsDialog showAgreements(Context context, CharSequence textOne, String urlOne, CharSequence textTwo, String urlTwo,
                                                  CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                                  CharSequence negativeText, DialogInterface.OnClickListener negativeListener,
                                                  DialogInterface.OnCancelListener onCancelListener) {
        // Returns null without building anything while another AgreementsDialog is shown, so
        // callers must handle a null result.
        if (isShowing) {
            return null;
        }
        AgreementsDialog dialog = new AgreementsDialog(context);
        dialog.setFirstOption(textOne, urlOne);
        dialog.setSecondOption(textTwo, urlTwo);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        // A null cancel listener is skipped, leaving the base dialog's cancel handling as it is.
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        dialog.show();
        return dialog;
    }

    /**
     * 设置正向按钮的文本及回调
     */
    public AgreementsDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        // Null or empty text hides the button. Only non-empty text stores text and listener, and
        // the listener may be null, in which case a tap just closes the dialog.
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
    public AgreementsDialog setPositiveButton(int resId, DialogInterface.OnClickListener onClickListener) {
        // A resource ID of 0 means no button. Other IDs are resolved with getText, which keeps any
        // styling in the string resource.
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
    public static AgreementsDialog showAgreementsByResId(Context context, int textOne, String urlOne, int textTwo, String urlTwo,
                                                         int positiveText, DialogInterface.OnClickListener positiveListener,
                                                         int negativeText, DialogInterface.OnClickListener negativeListener,
                                                         DialogInterface.OnCancelListener onCancelListener) {
        // Same single-dialog guard as in showAgreements.
        if (isShowing) {
            return null;
        }
        AgreementsDialog dialog = new AgreementsDialog(context);
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        // Option labels are resolved with getString while the button setters use getText, so only
        // the button texts keep styled markup.
        dialog.setFirstOption(context.getResources().getString(textOne), urlOne);
        dialog.setSecondOption(context.getResources().getString(textTwo), urlTwo);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        dialog.show();
        return dialog;
    }

    private void setupWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Zoom, wide viewport and overview mode let a page wider than the dialog be scaled to fit
        // and then zoomed. JavaScript, DOM storage and databases let script-driven pages work.
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The app's cache directory serves as the web app cache path. LOAD_DEFAULT uses cached
        // data under normal HTTP cache rules.
        String cacheDir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDir);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // With multiple windows off, the WebView opens no new windows for page requests.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * 设置第一条协议的内容
     */
    public AgreementsDialog setFirstOption(CharSequence text, String url) {
        this.textOne = text;
        // This is the option checked by default when the view is created, so its URL is the first
        // one loaded.
        this.urlOne = url;
        return this;
    }

    /**
     * 设置负向按钮的文本及回调
     */
    public AgreementsDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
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
    public AgreementsDialog setNegativeButton(int resId, DialogInterface.OnClickListener onClickListener) {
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
     * 更新按钮状态
     */
    private void updateButtonVisibility() {
        // Example: a negative button only gives negative VISIBLE, positive GONE and divider GONE.
        // The divider shows only when both buttons do, and GONE frees the space of a hidden
        // button.
        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        divider.setVisibility((hasNegative && hasPositive) ? View.VISIBLE : View.GONE);
    }
}
