/*
 * Shows a discovery page: a web view placed in rlInfo, covered by a loading overlay, plus five
 * rows that each open a fixed address in WebViewActivity. onCreateView binds the views, registers
 * with EventBus and builds the web view, and onDestroyView undoes those three steps. The web
 * client shows the overlay when a page starts and hides it when the page finishes or an error
 * arrives, through showLoading, which shares the bound overlay views. Becoming visible posts a
 * title-change event for the host to apply.
 */
package com.mellario.classschedule.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.mellario.classschedule.R;
import com.mellario.classschedule.WebViewActivity;
import com.mellario.classschedule.bean.AdNoticeBean;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 碎片
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FindFragment extends Fragment {


    /**
     * Created in initWeb; onDestroyView reads it without a null check, so it relies on
     * onCreateView having run.
     */
    public AgentWeb agentWeb;
    Unbinder unbinder;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.rl_load)
    RelativeLayout rlLoad;
    @BindView(R.id.tv_load)
    TextView tvLoad;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible posts an event; hiding posts nothing. The event carries the find
        // string as title, no icon and action type 0.
        if (isVisibleToUser) {
            // 切换到此页时更新标题
            ChangeTitleEvent event = new ChangeTitleEvent();
            event.setTitle(ResourceUtil.getString(R.string.find));
            event.setShowIcon(false);
            event.setActionType(0);
            EventBus.getDefault().post(event);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Binding must come before initWeb, which uses rlInfo as the web view's parent; the
        // Unbinder is kept so onDestroyView can clear the views.
        unbinder = ButterKnife.bind(this, view);
        // Registers BusEvent() to receive AdNoticeBean events on the main thread, until
        // onDestroyView.
        EventBus.getDefault().register(this);
        initWeb();
        return view;
    }

    /**
     * Builds a web view that fills rlInfo and loads a fixed start page. On a main-frame error,
     * tapping anywhere in the error layout reloads, as the -1 refresh id says.
     */
    public void initWeb() {
        // webViewClient is a field initializer, so it is already built when the fragment instance
        // exists and is never null here.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(rlInfo, -1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//父容器，布局参数。
                .useDefaultIndicator(-1, 3)//进度条颜色,进度条宽度 ，默认使用内置进度条
                .setWebViewClient(webViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go("http://reckon.example/shensuan/reckon/prediction-index?channel=demo");
        // Back steps one page through the web history while there is any: the key down is taken
        // and the key up steps. Returning false otherwise lets the back press reach the activity.
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (keyCode == KeyEvent.KEYCODE_BACK && agentWeb.getWebCreator().getWebView().canGoBack()) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        agentWeb.back();
                    }
                    return true;

                }
                return false;
            }
        });


    }

    /**
     * Drives the loading overlay: a page start shows it, and a page finish, a network error or an
     * HTTP error hides it.
     */
    protected WebViewClient webViewClient = new WebViewClient() {

        // Keyed by the URL passed to onPageStarted; entries are only put, never removed, so
        // loading the same URL again overwrites its start time.
        private HashMap<String, Long> pageStartTimes = new HashMap<>();


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoading(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            showLoading(false);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Forwards to the string overload so both API paths apply one rule; concatenating with
            // "" turns the Uri into its string form.
            return shouldOverrideUrlLoading(view, "" + request.getUrl());
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


            return super.shouldInterceptRequest(view, request);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean isOverrided = false;
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                isOverrided = true;
            }

            return isOverrided;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The start time is stored per URL so onPageFinished can compute the load time for the
            // same URL.
            pageStartTimes.put(url, System.currentTimeMillis());
            showLoading(true);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showLoading(false);
            // A finish with no recorded start for that URL skips the timing; the null check also
            // avoids unboxing a null Long.
            if (pageStartTimes.get(url) != null) {
                // 页面载入耗时
                long time = System.currentTimeMillis() - pageStartTimes.get(url);
            }

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // This callback fires for any resource that gets an error status, not only the main
            // page, so it can hide the overlay before the page itself finishes.
            showLoading(false);
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BusEvent(AdNoticeBean messageEvent) {
        messageEvent.getSign();
    }

    /**
     * The null checks make the call do nothing once the views are unbound, for example when a web
     * callback arrives after onDestroyView.
     */
    public void showLoading(boolean isShowLoading) {
        if (isShowLoading) {
            if (rlLoad != null && avi != null) {
                rlLoad.setVisibility(View.VISIBLE);
                tvLoad.setVisibility(View.VISIBLE);
                avi.show();
            }
        } else {
            if (rlLoad != null && avi != null) {
                rlLoad.setVisibility(View.GONE);
                tvLoad.setVisibility(View.GONE);
                avi.hide();
            }

        }
    }

    /**
     * @param position 1、小说
     *                 2、星座
     *                 3、姓名
     *                 4、桃花
     *                 5、人生
     */
    private void openPage(int position) {
        // onViewClicked passes only 1 to 5; any other value leaves url empty and still starts
        // WebViewActivity.
        String url = "";
        String title = "";
        switch (position) {
            case 1:
                title = getString(R.string.find_novel);
                url = "http://short.example/s/D3uF6rzIcS";
                break;
            case 2:
                title = getString(R.string.find_star);
                url = "http://reckon.example/shensuan/reckon/prediction-xzcs?channel=demo";
                break;
            case 3:
                title = getString(R.string.find_name);
                url = "http://reckon.example/shensuan/reckon/prediction-xmcs?channel=demo ";
                break;
            case 4:
                title = getString(R.string.find_peach);

                url = "http://reckon.example/shensuan/reckon/prediction-lathy?channel=demo";
                break;
            case 5:
                title = getString(R.string.find_life);
                url = "https://life.example/marriage?proxy=demo";
                break;
        }
        // WebViewActivity receives the address under the key "url"; the title chosen above is not
        // added to the intent.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding first nulls the overlay views, so any later web callback reaches showLoading's
        // null checks and changes nothing.
        unbinder.unbind();
        // Unregistering stops AdNoticeBean delivery to BusEvent, matching the registration in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        // Only the web view is destroyed; agentWeb keeps its reference until the next onCreateView
        // replaces it through initWeb.
        agentWeb.getWebCreator().getWebView().destroy();
    }


    /**
     * The generated binding attaches this listener to the five rows. Ids other than the five rows
     * return without opening anything.
     */
    @OnClick({R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad3, R.id.rl_ad4, R.id.rl_ad5})
    public void onViewClicked(View view) {
        // Every path through the switch either sets 1 to 5 or returns, so openPage never receives
        // 0.
        int position = 0;
        switch (view.getId()) {
            case R.id.rl_ad1:
                position = 1;
                break;
            case R.id.rl_ad2:
                position = 2;
                break;
            case R.id.rl_ad3:
                position = 3;
                break;
            case R.id.rl_ad4:
                position = 4;
                break;
            case R.id.rl_ad5:
                position = 5;
                break;
            default:
                return;
        }
        openPage(position);
    }
}
