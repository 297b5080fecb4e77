/*
 * Displays one web page inside the base screen. setupViews inflates the shared offers layout,
 * binds the web view and progress bar, logs the screen, sets the header, and passes the address to
 * loadPage. pageTitle, pageUrl and onPageLoaded are package-private hooks that a subclass in the
 * same package can override to supply its own title, address or post-load step. The back key moves
 * through web history before leaving the activity.
 */
package com.gardania.merucab;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.NetworkUtils;

/**
 * Shows the page given as "URL" under the header "HEADER" (terms, FAQ, about, offer pages).
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.progress)
    ProgressBar progress;

    @Override
    public void setupViews() {
        // Reuses activity_offers, so that layout must contain the webview and progress ids or
        // binding fails.
        RelativeLayout contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_offers, null);
        midLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        Analytics.logScreen(getClass().getSimpleName(), this);
        setupHeader(pageTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, false, "");
        loadPage(pageUrl());
    }

    String pageTitle() {
        return getIntent().getStringExtra("HEADER");
    }

    String pageUrl() {
        return getIntent().getStringExtra("URL");
    }

    /** Loads url into the web view, showing the progress bar while a page loads. */
    void loadPage(String url) {
        // Settings and the client are applied before any load, so the first page already runs with
        // them and drives the progress bar.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
                // Called for every page that finishes loading, not only the first; the base
                // implementation does nothing.
                onPageLoaded();
            }
        });
        // An absent or empty address closes the screen at once.
        if (url == null || url.length() == 0) {
            finish();
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            // Offline, the progress bar is hidden so it does not spin with nothing loading.
            progress.setVisibility(View.GONE);
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    void onPageLoaded() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While web history exists, back goes to the previous page. Only when there is none does
        // the key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
