// A small stand-in for the AgentWeb library (com.just.agentweb), written for this project from
// how it is called here.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView placed into a parent view. with(fragment) starts a builder; createAgentWeb() adds a
 * real WebView to the parent (with the given WebViewClient), and ready().go(url) loads the url.
 * Indicator, security type, error view, other-app links and unknown-url interception are only
 * kept as given.
 */
public class AgentWeb {
    private final WebCreator webCreator;

    private AgentWeb(WebView webView) {
        this.webCreator = new WebCreator(webView);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    /**
     * Returns this; present because the callers' chain calls it before go().
     */
    public AgentWeb ready() {
        return this;
    }

    /**
     * Loads url in the WebView and returns this.
     */
    public AgentWeb go(String url) {
        webCreator.getWebView().loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    /**
     * Goes one page back in the WebView's history. Returns false when there is none.
     */
    public boolean back() {
        WebView webView = webCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Holds the WebView this AgentWeb made.
     */
    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    /**
     * How strictly the page is checked. This stand-in only keeps the choice.
     */
    public enum SecurityType {
        STRICT_CHECK
    }

    /**
     * Collects the settings of the chain; createAgentWeb() makes the WebView from them.
     */
    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private int indicatorHeight;
        private WebViewClient webViewClient;
        private SecurityType securityType;
        private int errorLayoutRes;
        private int errorClickViewId;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnknownUrl;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The WebView is added to parent at index (-1 adds it last) with layoutParams.
         */
        public Builder setAgentWebParent(ViewGroup parent, int index,
                                         ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator(int color, int height) {
            this.indicatorColor = color;
            this.indicatorHeight = height;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayoutRes = layoutRes;
            this.errorClickViewId = clickViewId;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public Builder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        /**
         * Makes the WebView, gives it the WebViewClient (a plain one when none was set, so pages
         * open inside it) and adds it to the parent.
         */
        public AgentWeb createAgentWeb() {
            WebView webView = new WebView(parent.getContext());
            webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
            if (layoutParams != null) {
                parent.addView(webView, index, layoutParams);
            } else {
                parent.addView(webView, index);
            }
            return new AgentWeb(webView);
        }
    }
}
