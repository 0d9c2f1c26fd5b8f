package com.evvavo.shap.for_.you.activity;

import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;

import com.evvavo.shap.for_.you.R;

/**
 * The "more details" page of a workout or workout list, in an in-app browser: it loads
 * extra_url (with the language already appended) and, when that page fails to load, extra_url2
 * once.
 */
public class WorkoutLinkActivity extends BaseActivity {
    private WebView webView;
    private String fallbackUrl;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_workout_link;
    }

    @Override
    public String getScreenName() {
        return "WorkoutLinkActivity";
    }

    @Override
    public void initViews() {
    }

    /** Runs before initViews in BaseActivity.onCreate, so the view is looked up here. */
    @Override
    public void initData() {
        webView = findViewById(R.id.workout_link_web);
        fallbackUrl = getIntent().getStringExtra("extra_url2");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadFallback();
                }
            }
        });
        String url = getIntent().getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            loadFallback();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initEvents() {
    }

    /** The second address is tried once; with none, the screen closes. */
    void loadFallback() {
        String url = fallbackUrl;
        fallbackUrl = null;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
