/*
 * Shows the settings screen as an expandable list whose groups are all expanded and cannot be
 * collapsed. A child tap is dispatched by comparing its group and item titles with string
 * resources. The handlers send a suggestion mail, open the market page, or open an hour-minute
 * picker for the class or exam reminder. Each picker stores an on/off flag and a time in minutes
 * in preferences, then calls startNotificationService, which starts NotificationService only when
 * at least one reminder is on. setupList runs from onActivityCreated because it looks up views
 * through the activity.
 */
package com.mellario.classschedule.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MyExpandableListAdapter;
import com.mellario.classschedule.bean.SettingItem;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SendMailUtility;
import com.mellario.classschedule.util.SettingDataUtility;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {
    private ExpandableListView expandableListView;
    /**
     * Called with the back button view when it is tapped; nothing happens while it is null.
     */
    public View.OnClickListener backClickListener;

    private void setupList() {
        // The back button is found in the activity, not in the fragment's own view, so the layout
        // that contains it must already be attached.
        getActivity().findViewById(R.id.set_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回监听
                if (backClickListener!=null) {
                    backClickListener.onClick(view);
                }
            }
        });


        expandableListView = (ExpandableListView) getActivity().findViewById(R.id.my_expandableListView);

        //创建一个数据
        final ArrayList list = SettingDataUtility.getSettingData(getActivity());
        final MyExpandableListAdapter myExpandableListAdapter = new MyExpandableListAdapter(list);

        //注意expandableListView 调用的是setAdapter
        expandableListView.setAdapter(myExpandableListAdapter);
        //去掉原有的箭头
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        expandableListView.setChildIndicator(null);
        // Every group starts expanded, and the group click listener below keeps them open.
        for (int i = 0; i < list.size(); i++) {
            expandableListView.expandGroup(i);
        }

        //设置点击事件 都设置为true  不可收起
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //孩子的点击事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Dispatch uses displayed titles, not positions, so a title only works here while
                // the data source and these resource strings give the same text. Unmatched items
                // fall through and do nothing.
                String groupTitle = myExpandableListAdapter.getGroup(groupPosition);
                final SettingItem settingItem = myExpandableListAdapter.getChild(groupPosition, childPosition);
                if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_other))) {
                    if (settingItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_suggestions))) {
                        SendMailUtility.getInstance(getActivity()).sendSuggestion();
                    }else if (settingItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_rate))){
                        rateApp();
                    }
                }else  if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_notification))){
                    if (settingItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_class))){
                        // Choosing a time turns the class reminder on and stores it as minutes,
                        // for example 7:30 becomes 450. "Do not notice" only clears the flag and
                        // keeps the stored minutes. The final callback then tries to start the
                        // service.
                        HourMinutePicker hourMinutePicker = new HourMinutePicker(getActivity())
                            .setOnSelectedItemChangeListener(new HourMinutePicker.OnSelectedItemChangeListener() {
                                @Override
                                public void onSelected(int hour, int minute) {
                                    LogUtil.log("time", hour + "\n" + minute);
                                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.isClassNotice,true);//开启通知
                                    SharePreferenceUtil.putInt(SharePreferenceUtil.classNoticeTime,hour*60+minute);
                                    settingItem.setSubTitle(StringUtil.getRemindText(hour, minute));
                                    myExpandableListAdapter.refresh();
                                }
                            }).setOnDonotNoticeButtonListener(new HourMinutePicker.OnDonotNoticeButtonListener() {
                            @Override
                            public void onClick() {
                                Log.d("SettingFragment", "onClick: 不提醒");
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.isClassNotice,false);  //关闭通知
                                settingItem.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                myExpandableListAdapter.refresh();
                            }
                        }).setOnFinalListener(new HourMinutePicker.OnFinalListener() {
                            @Override
                            public void onFinal() {
                                startNotificationService(); //设置时间之后开启通知
                            }
                        });
                        hourMinutePicker.show();
                    }else if (settingItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_exam))){
                        // Same flow as the class reminder, but with the exam flag and exam time
                        // keys.
                        HourMinutePicker hourMinutePicker = new HourMinutePicker(getActivity())
                            .setOnSelectedItemChangeListener(new HourMinutePicker.OnSelectedItemChangeListener() {
                                @Override
                                public void onSelected(int hour, int minute) {
                                    LogUtil.log("time", hour + "\n" + minute);
                                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice,true);//开启通知
                                    SharePreferenceUtil.putInt(SharePreferenceUtil.examNoticeTime,hour*60+minute);
                                    settingItem.setSubTitle(StringUtil.getRemindText(hour, minute));
                                    myExpandableListAdapter.refresh();
                                }
                            }).setOnDonotNoticeButtonListener(new HourMinutePicker.OnDonotNoticeButtonListener() {
                            @Override
                            public void onClick() {
                                Log.d("SettingFragment", "onClick: 不提醒");
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice,false);  //关闭通知
                                settingItem.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                myExpandableListAdapter.refresh();
                            }
                        }).setOnFinalListener(new HourMinutePicker.OnFinalListener() {
                            @Override
                            public void onFinal() {
                                startNotificationService();//设置时间之后开启通知
                            }
                        });
                        hourMinutePicker.show();
                    }
                }

                // Every child click is reported as handled, including taps that match no title.
                return true;
            }
        });


    }
    /**
     * Lets lint accept the startForegroundService call; the SDK_INT check below makes sure it only
     * runs on API 26 and later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void startNotificationService(){
        boolean classNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice);
        boolean examNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice);
        // With both reminders off, nothing is started or stopped here.
        if (classNotice || examNotice){
            Intent intent = new Intent(getActivity(), NotificationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, a service started in the background must go through
                // startForegroundService, and the platform expects it to call startForeground
                // shortly after.
                getActivity().startForegroundService(intent);
            }else {
                getActivity().startService(intent);
            }
            Log.d("SettingFragment", "startOrStopNotificationService: 开启通知");
        }
    }

    public void rateApp() {
        // Without any app that handles market links, the tap does nothing.
        if (isMarketAvailable(getActivity())) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + getActivity().getPackageName())));
        }
    }
    //判断是否有应用市场
    public static boolean isMarketAvailable(Context context) {
        Intent mIntent = new Intent();
        mIntent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> mResolveInfo = context.getPackageManager().queryIntentActivities(mIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (mResolveInfo.size() != 0) return true;
        return false;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's layout is part of the activity by now, so the getActivity().findViewById
        // calls in setupList can find its views.
        setupList();
    }




    //返回监听
    public void setBackClickListener(View.OnClickListener l){
        // The listener can be set before the view exists, because the back button reads this field
        // only when it is tapped.
        backClickListener=l;
    }


}
