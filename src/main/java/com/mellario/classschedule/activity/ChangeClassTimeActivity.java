/*
 * Lets the user edit the class times for each period, kept as a JSON list of int arrays under the
 * "ten_class_times_list" preference. The list is read once at creation and shown in a
 * RecyclerView, with each row labelled by the period names for the current table type. When a
 * ReviseClassTimesEvent arrives on the main thread, the matching entry is changed in memory. Only
 * the save button writes the list back and posts UpDataHomeTimeEvent, so leaving by the back icon
 * discards the edits.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ChangeClassTimeAdapter;
import com.mellario.classschedule.dialog.SelectTimeDialog;
import com.mellario.classschedule.event.ReviseClassTimesEvent;
import com.mellario.classschedule.event.UpDataHomeTimeEvent;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeClassTimeActivity extends Activity implements ChangeClassTimeAdapter.OnItemClickListener {
    @BindView(R.id.fb_album_selection)
    FancyButton fbAlbumSelection;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_times)
    RecyclerView rlTimes;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_clean_all)
    TextView tvCleanAll;
    /**
     * Loaded from preferences in loadClassTimes and passed to the adapter in initViews. Entries
     * are replaced by position in reviseClassTimesEvent, and the whole list is serialized on save.
     */
    private List<int[]> classTimeList;
    /**
     * Row labels chosen by table type in initTexts; stays null if the type is not 0, 1 or 2.
     */
    private String[] timeTexts;
    private String[] weekTexts;
    private ChangeClassTimeAdapter timeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist and unregistered in onDestroy, so revise events are
        // received for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_change_class_time);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Both loads must run before initViews, which hands timeTexts and classTimeList to the
        // adapter.
        loadClassTimes();
        initTexts();
        initViews();
    }

    private void loadClassTimes() {
        Type type = new TypeToken<List<int[]>>() {
        }.getType();
        // Expects the JSON that HomeActivity writes on first start (ten default entries) or that
        // an earlier save here wrote. The TypeToken is needed because List<int[]> is generic and
        // Gson cannot recover the element type otherwise.
        String times = (String) SharedPreferencesUtils.get(this, "ten_class_times_list", "");
        classTimeList = new Gson().fromJson(times, type);
    }

    private void initTexts() {
        // Each table type gets its own set of period labels; types 1 and 2 share the same week
        // labels.
        if (GlobalConfigure.getInstance().getCurrentTableType() == 0) {
            timeTexts = getResources().getStringArray(R.array.time_array2);
            weekTexts = getResources().getStringArray(R.array.week_array3);
        } else if (GlobalConfigure.getInstance().getCurrentTableType() == 1) {
            timeTexts = getResources().getStringArray(R.array.time_array1);
            weekTexts = getResources().getStringArray(R.array.week_array);
        } else if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            timeTexts = getResources().getStringArray(R.array.time_array);
            weekTexts = getResources().getStringArray(R.array.week_array);
        }
    }

    private void initViews() {
        rlTimes.setLayoutManager(new LinearLayoutManager(this));
        timeAdapter = new ChangeClassTimeAdapter(this, timeTexts, classTimeList);
        rlTimes.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(this);
    }


    @OnClick({R.id.iv_back, R.id.fb_album_selection})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fb_album_selection://保存
                // Serializes the whole list, including rows never edited, over the previous value,
                // then posts UpDataHomeTimeEvent before closing.
                SharedPreferencesUtils.put(this, "ten_class_times_list", new Gson().toJson(classTimeList));
                
                EventBus.getDefault().post(new UpDataHomeTimeEvent());

                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into both timeTexts and classTimeList. The dialog gets
        // the row label, that row's current times and its position.
        SelectTimeDialog dialog = new SelectTimeDialog(this, timeTexts[position], classTimeList.get(position), position);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reviseClassTimesEvent(ReviseClassTimesEvent event) {
        int[] times = event.getTimes();
        int position = event.getPosition();

        // Replaces the entry at the event's position and redraws only that row; nothing is
        // persisted until the save button is pressed.
        this.classTimeList.set(position, times);
        timeAdapter.refreshItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus holds a reference to the subscriber, so without unregistering, a finished
        // activity would keep receiving ReviseClassTimesEvent.
        EventBus.getDefault().unregister(this);
    }
}
