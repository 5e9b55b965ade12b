/*
 * Shows a web page whose URL and header title come from intent extras, closing at once when the
 * URL is empty. onCreate sets up the WebView and uses a connectivity check to choose between the
 * page and a network-error panel, whose retry button loads the page once the network is back.
 * setCurrentlyShowView switches which of the two is visible, and MyWebChromeClient drives the
 * progress bar while a page loads.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.HeaderView;
import com.nd.hilauncherdev.kitset.commonview.CommonViewFactory;
import com.nd.hilauncherdev.kitset.commonview.MaterialTextView;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

public class UserAgreementActivity extends Activity {

    /**
     * Intent extra keys a caller uses to pass the page URL and the header title.
     */
    public static final String USER_AGREEMENT_URL = "user_agreement_url";
    public static final String USER_AGREEMENT_TITLE = "user_agreement_title";
    private WebView mNewsWebView;
    private ProgressBar mWebLoadProgressBar;
    private HeaderView mHeader;

    final static private int NULL_NET_ERROR = 0x01;
    final static private int WEB_VIEW = 0x02;

    private String mLinkUrl;

    private String mTitle;

    private int mCurrentView = WEB_VIEW;

    private LinearLayout mNullSearchInfosBackGround;

    private View mNullNetErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_shop_readme_agreement_layout);
        mNewsWebView = (WebView) findViewById(R.id.activity_readme_webview);
        mWebLoadProgressBar = (ProgressBar) findViewById(R.id.activity_readme_progress);
        mHeader = (HeaderView) findViewById(R.id.activity_readme_header);

        mNullSearchInfosBackGround = (LinearLayout) findViewById(R.id.activity_readme_webview_nullSearchInfos);
        mNullNetErrorView = CommonViewFactory.getNormalErroInfoView(UserAgreementActivity.this, mNullSearchInfosBackGround, 0);
        // The error view carries its retry button as its tag, which is how the retry listener gets
        // attached.
        MaterialTextView bt = (MaterialTextView) mNullNetErrorView.getTag();
        bt.setMaterialEffectsOnClickListener(mNetErrorOnclickListener);

        mLinkUrl = getIntent().getStringExtra(USER_AGREEMENT_URL);
        mTitle = getIntent().getStringExtra(USER_AGREEMENT_TITLE);

        // An empty URL ends the activity before any header or WebView setup.
        if (StringUtil.isEmpty(mLinkUrl)) {
            finish();
        } else {
            mHeader.setGoBackListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mHeader.setTitle(mTitle);
            mNewsWebView.getSettings().setJavaScriptEnabled(true);
            mNewsWebView.getSettings().setDomStorageEnabled(true);
            mNewsWebView.getSettings().setBuiltInZoomControls(true);
            mNewsWebView.getSettings().setUseWideViewPort(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            mNewsWebView.setWebViewClient(new WebViewClient());
            mNewsWebView.setWebChromeClient(new MyWebChromeClient());

            mNewsWebView.removeAllViews();
            if (TelephoneUtil.isNetworkAvailable(UserAgreementActivity.this)) {
                mNewsWebView.loadUrl(mLinkUrl);
                setCurrentlyShowView(WEB_VIEW);
            } else {
                setCurrentlyShowView(NULL_NET_ERROR);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves only when there is none; the null check
        // covers the time after finish has cleared the WebView.
        if (mNewsWebView != null && mNewsWebView.canGoBack()) {
            mNewsWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops any load in progress and drops the reference once the activity is finishing, so
        // later callers must check for null.
        if (mNewsWebView != null) {
            mNewsWebView.stopLoading();
            mNewsWebView = null;
        }
    }

    public void setCurrentlyShowView(int viewId) {
        // Hides both panes first so that only the requested one ends up visible; an id other than
        // the two constants leaves both hidden.
        mNullSearchInfosBackGround.setVisibility(View.GONE);
        mNewsWebView.setVisibility(View.GONE);
        switch (viewId) {
            case WEB_VIEW:
                mNewsWebView.setVisibility(View.VISIBLE);
                mHeader.setTitle(mTitle);
                break;
            case NULL_NET_ERROR:
                mNullSearchInfosBackGround.setVisibility(View.VISIBLE);
                mNullNetErrorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again and updates it, so a new
            // page load brings the bar back.
            if (newProgress == 100) {
                mWebLoadProgressBar.setVisibility(View.INVISIBLE);
            } else {
                if (mWebLoadProgressBar.getVisibility() == View.INVISIBLE) {
                    mWebLoadProgressBar.setVisibility(View.VISIBLE);
                }
                mWebLoadProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private MaterialTextView.MaterialEffectsOnClickListener mNetErrorOnclickListener = new MaterialTextView.MaterialEffectsOnClickListener() {

        @Override
        public void onClick() {
            // Without a network the tap does nothing and the error panel stays up.
            if(TelephoneUtil.isNetworkAvailable(UserAgreementActivity.this)) {
                setCurrentlyShowView(WEB_VIEW);
                mNewsWebView.loadUrl(mLinkUrl);
            }
        }
    };
}
