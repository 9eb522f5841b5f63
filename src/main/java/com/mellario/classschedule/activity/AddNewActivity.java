/*
 * Starts a new course table from one of three template images shown in a banner. Tapping a page
 * opens a name dialog. The resulting CreateNewClassEvent arrives on the main thread through
 * EventBus; its handler stores the template choice, saves the table, stores its id in shared
 * preferences and moves on to the next screen. Registration happens in onCreate and is undone in
 * onDestroy, which also clears the static caller reference set by start.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MZBannerViewHolder;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.NameDialog;
import com.mellario.classschedule.event.CreateNewClassEvent;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddNewActivity extends AppCompatActivity {
    private static Activity callerActivity;
    private static final String TAG = "AddNewActivity";

    private MZBannerView bannerView;
    /**
     * One banner page per drawable. The page position handed to NameDialog is this array's index.
     */
    private int[] bannerImages = {
            R.drawable.model_colleage_big,
            R.drawable.model_high_big,
            R.drawable.model_xiaoxue_big,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any dialog can post, and unregistered in onDestroy so a closed screen
        // gets no more events.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏信号栏
        setContentView(R.layout.activity_add_new);
        bannerView = (MZBannerView) findViewById(R.id.mzbanner_view);
        bannerView.setIndicatorVisible(false);
        ArrayList<Integer> data = new ArrayList<>();
        // Boxes the drawable ids into the list the banner expects.
        for (int imageRes :
                bannerImages) {
            data.add(imageRes);
        }
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // position is the tapped page index, 0 to 2.
                NameDialog nameDialog = new NameDialog(AddNewActivity.this,position,1,"");
                nameDialog.show();
            }
        });
        bannerView.setPages(data, new MZHolderCreator<MZBannerViewHolder>() {
            @Override
            public MZBannerViewHolder createViewHolder() {
                return new MZBannerViewHolder();
            }
        });
    }

    public static void start(Activity act) {
        // The caller is kept in a static field until this picker is destroyed.
        callerActivity = act;
        Intent intent = new Intent(act, AddNewActivity.class);
        act.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createNewClassEvent(CreateNewClassEvent event) {
        // Event types map in reverse: 0 stores 2, 1 stores 1 and 2 stores 0. Any other type leaves
        // COURSE_TABLE_CURRENT unchanged. The preference is written before the table is built
        // below.
        switch (event.getType()) {
            case 0:
                SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 2);
                break;
            case 1:
                SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 1);
                break;
            case 2:
                SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 0);
                break;
        }
        // An empty name falls back to the default course name string.
        String name = event.getName().length() == 0 ? getResources().getString(R.string.course_defl_name) : event.getName();
        CourseTable courseTable = new CourseTable(name, GlobalConfigure.getInstance().getCurrentTableType(), false);
        courseTable.save();
        // The id is read after save() and stored as COURSE_TABLE_ID.
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", courseTable.getCourseTableId());
        // While first_use is unset, it is set and HomeActivity opens. Later runs go through
        // MainActivity.start.
        if (!SharePreferenceUtil.getBoolean("first_use")) {
            SharePreferenceUtil.putBoolean("first_use", true);
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            MainActivity.start(this);
        }
        // This screen closes in both cases.
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        callerActivity = null;
    }
}
