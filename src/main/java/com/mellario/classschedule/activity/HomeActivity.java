/*
 * Main screen hosting three tab pages (course table, exam reminder and settings) in a pager that
 * cannot be swiped and is driven only by a bottom tab bar. onCreate registers for events,
 * publishes the static instance and binds views. It then prepares sharing, the LitePal database,
 * global configuration, the notification service and the default class times, and only after that
 * builds the fragments and tabs. The title bar's icon and cancel text follow the selected page,
 * ChangeTitleEvent and DeleteClassEvent, and delete mode on the course page, which is forwarded
 * through two listener interfaces registered by setter. The back key must be pressed twice within
 * two seconds to exit.
 */
package com.mellario.classschedule.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MyViewPagerAdapter;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.DeleteClassEvent;
import com.mellario.classschedule.event.GoneHIntEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.fragment.CourseManageFragment;
import com.mellario.classschedule.fragment.ExamReminderFragment;
import com.mellario.classschedule.fragment.FindFragment;
import com.mellario.classschedule.fragment.SettingTabFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.tablemanager.Connector;

public class HomeActivity extends AppCompatActivity {

    private List<Fragment> fragments;
    private SettingTabFragment settingFragment;
    private ExamReminderFragment examFragment;
    private CourseManageFragment courseFragment;
    private FindFragment findFragment;
    /**
     * Public so other code can read the selected tab; onClick uses getSelected to decide what the
     * title icon does.
     */
    public NavigationController navigationController;
    /**
     * Updated in onPageSelected and read by deleteClassEvent to decide whether the icon stays
     * hidden.
     */
    public int currentPage;
    public BaseTabItem findTab;

    /**
     * Both listeners are called without null checks. They must be registered through the setters
     * before the title icon is tapped on the course page or any page other than 0 is selected.
     */
    public OnDeleteClassListener deleteClassListener;
    public OnCancelDeleteClassListener cancelDeleteClassListener;
    /**
     * Filled only to write the ten default entries when no times are stored.
     */
    private List<int[]> classTimes = new ArrayList<>();

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.vp_viewpager)
    CustomViewPager vpViewpager;
    @BindView(R.id.pnv_bottom_tab)
    PageNavigationView pnvBottomTab;
    @BindView(R.id.ll_banner_ad)
    LinearLayout llBannerAd;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.home_hint_ui)
    RelativeLayout homeHintUi;
    

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The static instance is set before initFragments creates the fragments, and is cleared
        // when this activity is destroyed.
        instance = this;
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        initData();
        initFragments();
    }

    private void initData() {
        ShareUtil.init();

        //加载或创建数据库
        Connector.getDatabase();

        //全局配置
        GlobalConfigure.getInstance();

        //开启通知栏提醒
        startNotificationService();

        // Runs before initFragments, so the key read by ChangeClassTimeActivity is filled on first
        // start before any page exists.
        initClassTimes();
    }

    private void initClassTimes() {

        //加载课程表时间，未保存时写入默认上课时间
        String times = (String) SharedPreferencesUtils.get(this, "ten_class_times_list", "");
        if (times == "") {
            classTimes.add(Constants.CLASS_TIME_1);
            classTimes.add(Constants.CLASS_TIME_2);
            classTimes.add(Constants.CLASS_TIME_3);
            classTimes.add(Constants.CLASS_TIME_4);
            classTimes.add(Constants.CLASS_TIME_5);
            classTimes.add(Constants.CLASS_TIME_6);
            classTimes.add(Constants.CLASS_TIME_7);
            classTimes.add(Constants.CLASS_TIME_8);
            classTimes.add(Constants.CLASS_TIME_9);
            classTimes.add(Constants.CLASS_TIME_10);

            // Stores the ten default periods, CLASS_TIME_1 to CLASS_TIME_10, as one JSON array
            // under the key that ChangeClassTimeActivity reads and saves.
            SharedPreferencesUtils.put(this, "ten_class_times_list", new Gson().toJson(classTimes));
        }
    }

    private void initFragments() {
        courseFragment = new CourseManageFragment();
        examFragment = new ExamReminderFragment();
        settingFragment = new SettingTabFragment();

        // The list order fixes the page index (0 course table, 1 exam reminder, 2 settings) and
        // must match the tab order in initTabs.
        fragments = new ArrayList<>();
        fragments.add(courseFragment);
        fragments.add(examFragment);
        fragments.add(settingFragment);

        initTabs();

    }

    private void initTabs() {
        // The isFindClick flag picks between the plain find icon and the red variant;
        // onPageSelected sets it once page 2 is selected.
        if ((Boolean) SharedPreferencesUtils.get(this, "isFindClick", false)) {//非第一次
            findTab = createTabItem(R.drawable.icon_faxian_normal, R.drawable.icon_faxian_light, ResourceUtil.getString(R.string.find));
        } else {
            findTab = createTabItem(R.drawable.icon_faxian_normal_red, R.drawable.icon_faxian_light, ResourceUtil.getString(R.string.find));
        }

        // Tabs are added in the same order as the fragments, because setupWithViewPager pairs tab
        // i with page i.
        navigationController = pnvBottomTab.custom()
                .addItem(createTabItem(R.drawable.tab_icon2_1, R.drawable.tab_icon2_2, ResourceUtil.getString(R.string.course_table)))
                .addItem(createTabItem(R.drawable.tab_icon3_1, R.drawable.tab_icon3_2, ResourceUtil.getString(R.string.exam_reminder)))
                .addItem(createTabItem(R.drawable.tab_icon4_1, R.drawable.tab_icon4_2, ResourceUtil.getString(R.string.menu_setting_title)))
                .build();

        vpViewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments));
        // With three fragments the limit is 2, so all pages stay alive and keep their state while
        // switching tabs.
        vpViewpager.setOffscreenPageLimit(fragments.size() - 1);
        // Swiping is off, so pages change only through the tab bar.
        vpViewpager.setPagingEnabled(false);

        //根据tab和viewpager联动
        navigationController.setupWithViewPager(vpViewpager);

        vpViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Page 2 is the settings page in this pager. Selecting it marks the find tab as
                // seen and swaps findTab to the plain icon.
                if (position == 2) {
                    SharedPreferencesUtils.put(HomeActivity.this, "isFindClick", true);
                    findTab.setDefaultDrawable(ContextCompat.getDrawable(HomeActivity.this, R.drawable.icon_faxian_normal));
                }
                // Leaving the course page ends delete mode. For example, with delete mode on at
                // page 0, selecting page 1 hides cancel, shows the icon and calls onCancelDelete,
                // while selecting page 2 hides both.
                if (position != 0) {
                    tvCancel.setVisibility(View.GONE);
                    if (position == 2 || position == 3) {
                        ivIcon.setVisibility(View.GONE);
                    } else {
                        ivIcon.setVisibility(View.VISIBLE);

                    }
                    cancelDeleteClassListener.onCancelDelete();

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private BaseTabItem createTabItem(int drawableRes, int checkedDrawableRes, String title) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawableRes, checkedDrawableRes, title);
        normalItemView.setTextDefaultColor(Color.GRAY);
        // Selected labels use home_text and unselected ones gray.
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.home_text));
        return normalItemView;
    }


    @OnClick({R.id.iv_icon, R.id.tv_cancel, R.id.home_hint_ui})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                // On the exam page the icon posts StartUpDialogEvent with no payload. On the
                // course page it enters delete mode by swapping the icon for the cancel text and
                // calling onDeleteClass. On the settings page it does nothing.
                if (navigationController.getSelected() == 1) {
                    EventBus.getDefault().post(new StartUpDialogEvent(null));
                } else if (navigationController.getSelected() == 0) {
                    tvCancel.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.GONE);
                    deleteClassListener.onDeleteClass();
                }
                break;
            case R.id.tv_cancel:
                tvCancel.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                // Cancel restores the icon and calls the same onDeleteClass callback that entering
                // delete mode uses.
                deleteClassListener.onDeleteClass();
                break;
            case R.id.home_hint_ui:
                homeHintUi.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTitleEvent(ChangeTitleEvent event) {
        tvTitle.setText(event.getTitle());
        // Glide loads getIconRes into the icon only when the event asks to show it; otherwise the
        // icon is just hidden.
        if (event.isShowIcon()) {
            ivIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(event.getIconRes()).into(ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteClassEvent(DeleteClassEvent event) {
        // Restores the title bar when delete mode ends elsewhere; the icon stays hidden if the
        // settings page is current.
        tvCancel.setVisibility(View.GONE);
        if (currentPage == 2) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goneHIntEvent(GoneHIntEvent event) {
        // Shows the hint overlay; tapping the overlay hides it again in onClick.
        homeHintUi.setVisibility(View.VISIBLE);
    }

    public void setOnDeleteClassListener(OnDeleteClassListener listener) {
        this.deleteClassListener = listener;
    }

    public void setOnCancelDeleteClassListener(OnCancelDeleteClassListener listener) {
        this.cancelDeleteClassListener = listener;
    }

    public interface OnDeleteClassListener {
        void onDeleteClass();
    }

    public interface OnCancelDeleteClassListener {
        void onCancelDelete();
    }


    /**
     * Clears isExitPending when the delayed message sent by handleBackPress arrives.
     */
    Handler exitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExitPending = false;
        }

    };

    /**
     * Static, so the pending state is shared by all HomeActivity instances.
     */
    public static boolean isExitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                // The back key is handled entirely here, without calling super.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void handleBackPress() {
        // Example: back at 0 s shows the toast and schedules the reset for 2 s. Back again at 1.5
        // s finishes, while back at 2.5 s only shows the toast again.
        if (isExitPending) {
            finish();
        } else {
            isExitPending = true;
            Toast.makeText(this, ResourceUtil.getString(R.string.again_determine), Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared only if it still points to this activity, so a newer instance is not lost when
        // an older one is destroyed.
        if (instance == this) {
            instance = null;
        }

    }

    public static HomeActivity getInstance() {
        return instance;
    }

    public static HomeActivity instance;

    public ViewGroup getBannerContainer() {
        return llBannerAd;
    }

    public ViewGroup getAdContainer() {
        // Always returns null; only the banner container is provided.
        return null;
    }

    /**
     * 开启通知服务
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void startNotificationService() {
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice);
        // The service is started only when class or exam notices are switched on in preferences.
        if (isClassNotice || isExamNotice) {
            Intent intent = new Intent(this, NotificationService.class);// 用于启动服务的intent
            // From API 26 the service must be started through startForegroundService, after which
            // it has to call startForeground within the platform's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0以上需要通过startForegroundService启动service
                startForegroundService(intent);
            } else {
                startService(intent);//启动服务
            }
        }
    }

}
