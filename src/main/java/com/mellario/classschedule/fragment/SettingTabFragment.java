/*
 * Settings tab that shows and edits two reminder lead times, one for classes and one for exams,
 * each saved through SharePreferenceUtil as an on/off flag plus a total minute count. When the
 * view is built, those saved values are read into two labels. Tapping a reminder row goes through
 * showTimePicker, which either shows GetPermissionDialog or opens HourMinutePicker; the picker's
 * callbacks write the preference and the label, then call startNotificationService.
 * isNotificationEnabled is checked at each of these steps, and when it returns false both labels
 * show the do-not-notice text whatever the saved flags say. Two other rows open activities with a
 * url extra, and one opens the app's store page.
 */
package com.mellario.classschedule.fragment;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.ActivityYinSi;
import com.mellario.classschedule.activity.ActivityZhengCe;
import com.mellario.classschedule.dialog.GetPermissionDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the permission dialog's listener so that the GetPermissionDialog created in
 * showTimePicker can call back into onSetting.
 */
public class SettingTabFragment extends Fragment implements GetPermissionDialog.onSelectSettingButton {

    @BindView(R.id.rl_class_time)
    RelativeLayout rlClassTime;
    @BindView(R.id.rl_evaluation)
    RelativeLayout rlEvaluation;
    @BindView(R.id.rl_examination_time)
    RelativeLayout rlExaminationTime;
    @BindView(R.id.rl_policy)
    RelativeLayout rlPolicy;
    @BindView(R.id.rl_protocol)
    RelativeLayout rlProtocol;
    @BindView(R.id.tv_class_time_set)
    TextView tvClassTimeSet;
    @BindView(R.id.tv_examination_time_set)
    TextView tvExaminationTimeSet;
    Unbinder unbinder;

    private Integer type = 1;

    /**
     * Holds the most recent permission dialog so that onSetting can dismiss it; showTimePicker is
     * the only place that assigns it.
     */
    private GetPermissionDialog permissionDialog;

    /**
     * When the tab becomes visible, posts a ChangeTitleEvent on the default EventBus with the
     * settings title, no icon and index 0, so a subscriber can update a shared title bar. Nothing
     * is posted when the tab is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ChangeTitleEvent event = new ChangeTitleEvent();
            event.setTitle(ResourceUtil.getString(R.string.menu_setting_title));
            event.setShowIcon(false);
            event.setIndex(0);
            EventBus.getDefault().post(event);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so no container layout parameters are applied; the inflater
        // argument is unused and the fragment's own getLayoutInflater is used instead.
        View view = getLayoutInflater().inflate(R.layout.fragment_setting_tab, null);
        // Binding must come before updateTimeTexts, which writes to the bound labels. The returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        updateTimeTexts();
        return view;
    }

    /**
     * Sets each label from its saved flag and minute count, splitting the total back into hours
     * and minutes for getRemindText: 135 gives 2 and 15, and 59 gives 0 and 59.
     */
    private void updateTimeTexts() {
        if (SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice)) {
            int minutes = SharePreferenceUtil.getInt(SharePreferenceUtil.classNoticeTime);
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.text_time));
            tvClassTimeSet.setText(StringUtil.getRemindText(minutes / 60, minutes % 60));
        } else {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
        }

        if (SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice)) {
            int minutes = SharePreferenceUtil.getInt(SharePreferenceUtil.examNoticeTime);
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.text_time));
            tvExaminationTimeSet.setText(StringUtil.getRemindText(minutes / 60, minutes % 60));
        } else {
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
        }

        // Runs last so that it overrides the saved flags: a reminder can stay stored as on but is
        // displayed as off while the system blocks notifications.
        if (!isNotificationEnabled()) {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));

            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
        }
    }

    /**
     * One handler for six rows; the binding class forwards every row click here, and the view id
     * picks the action.
     */
    @OnClick({R.id.rl_class_time, R.id.rl_evaluation, R.id.rl_examination_time, R.id.rl_opinion, R.id.rl_protocol, R.id.rl_policy})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_class_time:
                // The argument 1 selects the class reminder and 2 the exam reminder, matching the
                // branches in pickTime.
                showTimePicker(1);
                break;
            case R.id.rl_examination_time:
                showTimePicker(2);
                break;
            case R.id.rl_opinion:
                return;
            case R.id.rl_evaluation:
                rateApp();
                break;
            case R.id.rl_protocol:
                // The target activity receives the page address in the url extra of the intent.
                Intent protocolIntent = new Intent(getActivity(), ActivityZhengCe.class);
                protocolIntent.putExtra("url", "https://www.publisher.example/protocol/");
                startActivity(protocolIntent);
                break;
            case R.id.rl_policy:
                Intent policyIntent = new Intent(getActivity(), ActivityYinSi.class);
                policyIntent.putExtra("url", "https://www.publisher.example/more/privacy_policy/policy_cn.html");
                startActivity(policyIntent);
                break;
        }
    }

    /**
     * Notification permission comes first: without it only the permission dialog appears and no
     * picker opens, so the user has to tap the row again after granting it.
     */
    public void showTimePicker(int reminderType) {
        if (!isNotificationEnabled()) {
            permissionDialog = new GetPermissionDialog(getActivity());
            permissionDialog.setListener(this);
            permissionDialog.show();
        } else {
            pickTime(reminderType);
        }


    }

    /**
     * Called from GetPermissionDialog. It opens the system notification settings and then
     * dismisses the dialog that showTimePicker stored in permissionDialog.
     */
    @Override
    public void onSetting() {
        openNotificationSettings();
        permissionDialog.dismiss();
    }

    /**
     * The chosen time is saved as hour * 60 + minute, e.g. 2 h 15 min gives 135. Choosing any time
     * turns that reminder on, even when the text equals the "do not notice" string; in that case
     * only the colour differs. A reminderType other than 1 or 2 changes nothing.
     */
    private void pickTime(int reminderType) {
        // A new picker is created on every call; the three listeners below are chained onto it
        // before show.
        HourMinutePicker hourMinutePicker = new HourMinutePicker(getActivity());
        hourMinutePicker.setOnSelectedItemChangeListener(new HourMinutePicker.OnSelectedItemChangeListener() {
            @Override
            public void onSelected(int hour, int minute) {
                int time = hour * 60 + minute;
                if (reminderType == 1) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.isClassNotice, true);
                    SharePreferenceUtil.putInt(SharePreferenceUtil.classNoticeTime, time);
                    String timeText = StringUtil.getRemindText(hour, minute);
                    if (timeText.equals(getString(R.string.donot_notice))) {
                        tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    } else {
                        tvClassTimeSet.setTextColor(getResources().getColor(R.color.text_time));
                    }
                    tvClassTimeSet.setText(timeText);
                } else if (reminderType == 2) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice, true);
                    SharePreferenceUtil.putInt(SharePreferenceUtil.examNoticeTime, time);
                    String timeText = StringUtil.getRemindText(hour, minute);
                    if (timeText.equals(getString(R.string.donot_notice))) {
                        tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    } else {
                        tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.text_time));
                    }
                    tvExaminationTimeSet.setText(timeText);
                }

            }
        }).setOnDonotNoticeButtonListener(new HourMinutePicker.OnDonotNoticeButtonListener() {
            @Override
            public void onClick() {
                // Clearing the flag leaves the saved minute count in place. updateTimeTexts
                // ignores that count while the flag is false, and a later pick overwrites it.
                if (reminderType == 1) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.isClassNotice, false);
                    tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
                } else if (reminderType == 2) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice, false);
                    tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
                }
            }
        }).setOnFinalListener(new HourMinutePicker.OnFinalListener() {
            @Override
            public void onFinal() {
                // startNotificationService rereads both flags from preferences, so it acts on
                // whatever the callbacks above have saved.
                startNotificationService();
            }
        }).show();


    }

    /**
     * Starts NotificationService when at least one reminder flag is on. If both flags are off, it
     * returns at once. If notifications are blocked, it resets both labels and opens the
     * notification settings instead of starting the service.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void startNotificationService() {
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice);
        if (!isClassNotice && !isExamNotice) {
            return;
        }
        if (!isNotificationEnabled()) {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
            openNotificationSettings();
        } else {
            Intent intent = new Intent(getActivity(), NotificationService.class);
            // From API 26 a service started from the background must go through
            // startForegroundService; earlier versions use startService. The TargetApi annotation
            // only silences the lint check for the guarded call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }

        }
    }

    /**
     * Looks up the OP_POST_NOTIFICATION constant and the checkOpNoThrow method by reflection, then
     * checks the op for this app's uid and package and returns true only for MODE_ALLOWED. Any
     * exception, such as a missing field or method, is printed and treated as disabled, which
     * leads the callers to show both reminders as off.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled() {
        AppOpsManager mAppOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        String pkg = getActivity().getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        // 通过反射调用 AppOpsManager.checkOpNoThrow 检查通知权限
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so Field.get ignores the object passed to it.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Picks the settings screen by API level. O and later use the public package extra. Lollipop
     * through N use the same action with the app_package and app_uid extras. Older versions fall
     * back to the app details page, addressed by a package URI.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));

        }
        startActivity(intent);
    }

    /**
     * Opens the store page for this package only when isMarketAvailable finds a handler; otherwise
     * the tap has no effect.
     */
    private void rateApp() {
        if (isMarketAvailable(getActivity())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        }
    }

    /**
     * Builds a store details intent for a fixed package and returns true when
     * queryIntentActivities finds at least one default-category activity for it. It is static, so
     * any Context can be used for the check.
     */
    public static boolean isMarketAvailable(Context context) {
        boolean marketAvailable = false;
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);// 通过getPackageManager()的queryIntentActivities方法遍历
        if (list.size() != 0) {// 判断是否存在应用市场
            marketAvailable = true;
        }
        return marketAvailable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the binding's unbind, which throws if it runs a
        // second time for the same binding.
        unbinder.unbind();
    }
}
