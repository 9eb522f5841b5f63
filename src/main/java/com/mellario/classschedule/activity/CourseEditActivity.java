/*
 * Shows every saved CourseTable in a grid and lets the user open, add or delete tables. Outside
 * edit mode, tapping a card stores the table id and type in preferences and opens MainActivity.
 * The top delete button toggles edit mode, where tapping checks a card, and each check asks for
 * confirmation before the adapter deletes that table. The grid and adapter are rebuilt whenever
 * the screen resumes after a pause, and both exit paths report RESULT_OK to the caller.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.EditTipeDialog;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseEditActivity extends AppCompatActivity {

    public static final String TAG = "CourseEditActivity";
    private RecyclerView recyclerView;
    /**
     * Public and replaced on every loadCourses call, so clickListener always toggles edit mode on
     * the adapter currently shown.
     */
    public CourseEditAdapter adapter;
    /**
     * Set in onPause and cleared after reloading. It is still false on the first onResume, so the
     * list loaded in initView is not loaded a second time.
     */
    private boolean needRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部sutas
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_course_editer);
        initView();
    }

    /**
     * The caller receives its result under requestCode; both exit paths here set RESULT_OK before
     * finishing.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity,CourseEditActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needRefresh){
            loadCourses();
            needRefresh = false;
        }
    }

    private void initView() {
        loadCourses();
        findViewById(R.id.edit_course_top_back).setOnClickListener(clickListener);
        findViewById(R.id.edit_course_top_deleat).setOnClickListener(clickListener);
    }

    public void loadCourses() {
        //获取
        List<CourseTable> allCourse = DataSupport.findAll(CourseTable.class,false);
        // A fresh layout manager and adapter are built on every call, which discards the previous
        // adapter's edit mode and checked boxes. Small screens get two columns, others three.
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                ViewSizeUtil.isSmallScreen() ? 2 : 3);
        //初始化recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.edit_course_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourseEditAdapter(allCourse,this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectedListener(new CourseEditAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(int position, CourseTable data, CheckBox checkBox) {
                if(adapter.isEditMode()){
                    //编辑模式下,勾选状态
                    checkBox.setChecked(true);
                }else{
                    //跳转编辑课程
                    SharePreferenceUtil.putInt("COURSE_TABLE_ID",data.getCourseTableId());
                    // The id and type reach MainActivity only through these preferences. The
                    // negative request code means no result comes back to this activity.
                    SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT",data.getTableType());
                    startActivityForResult(new Intent(CourseEditActivity.this,MainActivity.class),-1);

                }
            }

            @Override
            public void onAddClick() {
                // Returning from AddNewActivity passes through onPause and onResume, which reloads
                // the grid with the new table.
                AddNewActivity.start(CourseEditActivity.this);
            }
        });
        adapter.setOnItemSelectedDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemChecked(int position, CheckBox checkBox, boolean isChecked,List<CourseTable> tableList) {
                // Only a check opens the dialog; an uncheck, including the one done by Cancel, is
                // ignored here.
                if(isChecked){
                    EditTipeDialog dialog = new EditTipeDialog(CourseEditActivity.this, R.style.dialogTransparent);
                    dialog.setListener(new EditTipeDialog.OnclickListener() {
                        @Override
                        public void onDialogClick(EditTipeDialog dialog, int buttonId) {
                            switch (buttonId){
                                case R.id.edit_tipe_dialog_cancel:
                                    checkBox.setChecked(false);
                                    dialog.dismiss();
                                    break;
                                case R.id.edit_tipe_dialog_ok:
                                    // position is the index the adapter reported for this check;
                                    // deleteTable decides how the row and the stored table are
                                    // removed.
                                    adapter.deleteTable(position);
                                    dialog.dismiss();
                                    break;
                            }

                        }
                    });
                    dialog.show();
                }
            }
        });
    }




    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.edit_course_top_back:
                    // Both this button and the system back key return RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.edit_course_top_deleat:
                    adapter.setEditMode(!adapter.isEditMode());
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including opening MainActivity or AddNewActivity, marks the list stale for
        // the next onResume.
        needRefresh = true;
    }
}
