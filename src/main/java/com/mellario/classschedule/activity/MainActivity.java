/*
 * Hosts the schedule grid, the exam list and the settings screen in one container, swapping them
 * by fragment replacement, and drives the dialogs that add, edit and remove courses and exams.
 * onCreate sets orientation and full screen, prepares sharing and the database, then initFab
 * assigns the floating button before initFragments builds the tabs, since showTab needs that
 * button. Exporting an image goes through a storage permission check, a result listener on the
 * grid fragment, a share dialog and, for a share, deletion of the file when this activity resumes.
 * Results from the add, edit and search screens arrive in onActivityResult and update the database
 * and the shown fragments. The back key and both back buttons return to tab 0; only the buttons
 * rebuild the grid.
 */
package com.mellario.classschedule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeCourseDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.dialog.ShareDialog;
import com.mellario.classschedule.fragment.ExamFragment;
import com.mellario.classschedule.fragment.GridFragment;
import com.mellario.classschedule.fragment.SettingFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ShareView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = MainActivity.class.getName();

    /**
     * Replaced by a new instance on every refreshGridFragment, while fragments[0] keeps the
     * instance built in initFragments.
     */
    public GridFragment gridFragment;
    /**
     * Tabs indexed by currentIndex: 0 is the grid, 1 the exams, 2 the settings.
     */
    private Fragment[] fragments;
    private FragmentManager fragmentManager;

    /**
     * The fragment last put into the container by replaceFragment; showTab compares against it by
     * reference.
     */
    private Fragment currentFragment;
    /**
     * Index into fragments; saved and restored with instance state and set back to 0 by the back
     * handling.
     */
    private int currentIndex = 0;

    private ExamFragment examFragment;
    public FloatingActionButton fab;
    //当前正在编辑的考试的索引
    private int editingExamIndex;

    private static final int ADD_EXAM_REQUEST_CODE = 1002;//添加考试
    private static final int EDIT_EXAM_REQUEST_CODE = 1003;//编辑考试
    /**
     * An OK result from the search screen rebuilds the grid.
     */
    private static final int SEARCH_REQUEST_CODE = 1005;
    private static final int PERMISSION_REQUEST_CODE = 1004;//存储权限请求码
    //广告条容器
    private LinearLayout bannerViewContainer;
    //加载条
    public MaterialDialog loadingDialog;
    //标记，表明回到界面时需要删除分享的图片
    public boolean pendingImageDelete = false;
    /**
     * Set by showShareDialog and read in onResume, which deletes this file only if
     * pendingImageDelete was set by the share button.
     */
    private String sharedImagePath;//当前导出的图片路径

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested unless the portrait-mode preference is true; otherwise the
        // orientation is left unchanged.
        if (!SharePreferenceUtil.getBoolean(Constants.KEY_PORTRAIT_MODE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before initFab, which finds the button by id, and before any fragment is
        // placed into the center container.
        setContentView(R.layout.activity_main);
        LogUtil.setLevel(Log.ERROR);

        ShareUtil.init();

        //创建数据库
        Connector.getDatabase();

        //创建课程对象
        GlobalConfigure.getInstance();
        //初始化主页部分参数
        initFab();
        //开启通知服务
        startNotificationService();

    }

    /**
     * 静态方法，启动该Activity
     *
     * @param context
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * 开启通知服务
     */
    private void startNotificationService() {
        // The service starts if either reminder flag is on; nothing here stops it when both are
        // off.
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice);
        if (isClassNotice || isExamNotice) {//课前提醒或者考试提醒有一个开启，启动服务
            Intent noticeIntent = new Intent(this, NotificationService.class);
            // From Android O the service has to be started with startForegroundService, which
            // requires it to call startForeground shortly afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(noticeIntent);
            } else {
                startService(noticeIntent);
            }
            Log.d(TAG, "startOrStopNotificationService: 开启通知");
        }
    }

    /**
     * 首先检查存储权限，然后生成导出图片
     */
    public void checkStoragePermission() {
        //检查存储权限
        if (ContextCompat.checkSelfPermission(MainActivity.this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
            // Returns without generating; generation resumes in onRequestPermissionsResult if the
            // user grants the request.
            return;
        }
        generateShareImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    return;
                }
                // Only the first result is read because exactly one permission was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    generateShareImage();
                } else {
                    // permission denied
                    Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.operation_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 生成导出图片
     */
    private void generateShareImage() {
        // With no grid fragment nothing happens and no loading dialog is shown.
        if (gridFragment != null) {
            loadingDialog = new MaterialDialog.Builder(MainActivity.this)
                    .content(ResourceUtil.getString(R.string.generating_picture))
                    .show();
            // The loading dialog stays up until the grid fragment calls back; both callbacks
            // dismiss it and post their UI work through runOnUiThread, so they need not arrive on
            // the main thread.
            gridFragment.setShareResultListener(new ShareView.OnResult() {
                @Override
                public void onSuccess(final String imagePath) {
                    loadingDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //弹出导出图片对话框
                            showShareDialog(imagePath);
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    loadingDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.create_image_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        }
    }

    /**
     * 导出图片
     *
     * @param imagePath
     */
    public void showShareDialog(final String imagePath) {
        //记录当前导出的图片路径
        this.sharedImagePath = imagePath;
        // Three outcomes: share marks the file for deletion on the next onResume, save keeps it
        // and shows its path, and cancel deletes it at once; each one rebuilds the grid.
        new ShareDialog(MainActivity.this)
                .setImage(BitmapFactory.decodeFile(imagePath))
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //重新刷新
                        refreshGridFragment();
                        Log.d(TAG, "onPositive: 分享");
                        //跳到分享界面
                        ShareUtil.shareImage(MainActivity.this, imagePath);
                        // Set after launching the share screen so the file survives until that
                        // screen hands control back and onResume runs.
                        pendingImageDelete = true;
                    }
                })
                .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //重新刷新
                        refreshGridFragment();
                        LogUtil.log(TAG, "onSelection: 保存图片到本地相册中");
                        Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.save_success) + imagePath,
                                Toast.LENGTH_SHORT).show();
                        pendingImageDelete = false;
                    }
                })
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "onCancel: 取消了");
                        deleteImageFile(imagePath);
                        //重新刷新
                        refreshGridFragment();
                    }
                })
                .show();
    }

    /**
     * 删除指定路径的文件
     *
     * @param path 文件的路径
     */
    public boolean deleteImageFile(String path) {
        // Returns false for a null or empty path, a missing file or a failed delete, and true only
        // when an existing file was removed.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File imageFile = new File(path);
        if (imageFile.exists()) {
            return imageFile.delete();
        }
        return false;
    }

    /**
     * 重新刷新gridFragment
     */
    public void refreshGridFragment() {
        // A new fragment is built, not the old one reused, so the current course table is read
        // again; if there is none, createGridFragment also opens AddNewActivity.
        gridFragment = createGridFragment();
        replaceFragment(gridFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        //删除分享的图片
        if (pendingImageDelete) {
            // Cleared before the delete so each share removes its file once.
            pendingImageDelete = false;
            if (!TextUtils.isEmpty(sharedImagePath)) {
                deleteImageFile(sharedImagePath);
            }
        }

    }

    public ViewGroup getAdContainer() {
        return null;
    }


    public ViewGroup getBannerContainer() {
        // Looked up on first call and cached; if the id is not found the field stays null and the
        // lookup repeats next time.
        if (bannerViewContainer == null)
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        return bannerViewContainer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //跳转界面的请求码
            case ADD_EXAM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {//返回RESULT_OK，取出数据
                    Log.d(TAG, "onActivityResult: 从添加考试界面返回");
                    Exam newExam = data.getParcelableExtra("NEW_EXAM_DATA");
                    if (newExam != null) {//新数据不空，保存，并且记录到容器中
                        // The time object is saved first so it already has a row when the exam
                        // that refers to it is saved.
                        newExam.getTime().save();
                        newExam.save();
                        examFragment.addExam(newExam);
                    }
                }
                break;
            case EDIT_EXAM_REQUEST_CODE:
                Log.d(TAG, "onActivityResult: 更新本地存储的数据");
                if (resultCode == RESULT_OK && data != null) {
                    // editingExamIndex must still be a valid position in examFragment's list,
                    // otherwise get throws.
                    Exam originExam = examFragment.getExams().get(editingExamIndex);
                    Exam newExam = data.getParcelableExtra("NEW_EXAM_DATA");
                    //更新到数据库
                    originExam.update(newExam);
                    originExam.getTime().save();
                    // Cleared so the edited exam can raise its reminder again.
                    originExam.setAlreadyNotice(false);
                    originExam.save();
                    //更新显示的列表
                    examFragment.removeExamAt(editingExamIndex);
                }
                break;
            case SEARCH_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    //刷新mainActivity
                    refreshGridFragment();
                }
                break;
        }
    }

    private void initFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExamDialog(null);
            }
        });
        // Must follow the fab assignment above, because showTab sets the button's visibility.
        initFragments();
    }


    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        //创建三个fragment
        gridFragment = createGridFragment();
        examFragment = createExamFragment();
        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setBackClickListener(this);
        // This order fixes the tab indices used by showTab, onClick and onKeyDown.
        fragments = new Fragment[]{gridFragment, examFragment, settingFragment};
        //显示当前的
        showTab(currentIndex);
    }

    /**
     * 创建考试Fragment
     *
     * @return
     */
    private ExamFragment createExamFragment() {
        ExamFragment examFragment = new ExamFragment();
        //单项选择监听
        examFragment.setItemClickListener(new ExamFragment.OnItemClickListener() {
        });
        //编辑模式改变监听
        examFragment.setEditModeChangeListener(new ExamFragment.OnEditModeChange() {
            @Override
            public void onEditModeChanged(boolean isEditMode) {
                // INVISIBLE hides the button in edit mode but keeps its layout space.
                fab.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
            }
        });
        //返回键点击
        examFragment.setBackClickListener(MainActivity.this);
        return examFragment;
    }

    /**
     * 创建gridFragment
     *
     * @return
     */
    private GridFragment createGridFragment() {
        //当前没有课程表时，跳转到添加课程表界面
        if (GlobalConfigure.getInstance().getCurrentCourseTable() == null) {
            // Opens the add-table screen but still builds a grid, using an empty list, so the
            // method always returns a usable fragment.
            AddNewActivity.start(this);
        }
        //没有课程表时使用空的数据
        List<Course> courseItems = new ArrayList<>();
        GridFragment gridFragment = new GridFragment();

        gridFragment.updateCourses(GlobalConfigure.getInstance().getCurrentCourseTable() == null ? courseItems
                : GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems());

        //添加按钮点击响应
        gridFragment.setAddButtonClickListener(new GridFragment.onAddButtonClickListener() {
            @Override
            public void onAddClick() {
                // The add button on the grid starts the image export through the permission check.
                checkStoragePermission();
            }
        });

        gridFragment.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onCourseClick(Course course) {
                LogUtil.log(TAG, "onItemClick: " + course.getCourseName());
                // A course click passes 0, 0 because timeSlot and weekDayIndex only matter for
                // empty cells.
                showCourseDialog(course, 0, 0);
            }

            @Override
            public void onEmptyCellClick(int timeSlot, int weekDayIndex) {//点击到空白区域的点
                showCourseDialog(null, timeSlot, weekDayIndex);
                LogUtil.log(TAG, "onBlankClick: X" + timeSlot + "\nweekDayIndex: " + weekDayIndex);
            }
        });
        //返回按钮的点击处理
        gridFragment.setClickListener(MainActivity.this);
        return gridFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exam_back_button://考试界面的返回按钮
                // Acts only away from tab 0. currentIndex is already 0 before the visibility
                // check, so the fab is hidden; on tall screens it is also shifted up 200 pixels.
                if (currentIndex != 0) {
                    currentIndex = 0;
                    fab.setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
                    if (ViewSizeUtil.isTallScreen())
                        fab.setTranslationY(-200);
                    // Shows a fresh grid directly instead of going through showTab, so
                    // fragments[0] is not what ends up in the container.
                    refreshGridFragment();
                }
                break;
            case R.id.set_back_button:
                if (currentIndex != 0) {
                    currentIndex = 0;
                    fab.setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
                    refreshGridFragment();
                }
                break;
        }
    }

    /**
     * 显示课程详情界面
     *
     * @param course 课程
     * @param timeSlot 点击到空白位置有效，表示对应的索引
     * @param weekDayIndex
     */
    public void showCourseDialog(Course course, int timeSlot, int weekDayIndex) {
        // course is null for an empty cell, and then timeSlot and weekDayIndex tell the dialog
        // where the new course belongs.
        HomeCourseDialog dialog = new HomeCourseDialog(MainActivity.this, R.style.dialogTransparent, course);
        dialog.setTimeSlot(timeSlot);
        dialog.setWeekDayIndex(weekDayIndex);
        dialog.setListener(new HomeCourseDialog.OnclickListener() {
            @Override
            public void onViewClick(HomeCourseDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course_cancel://取消按钮点击
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onCourseSaved(HomeCourseDialog dialog, Course origin, Course newCourse) {
                dialog.dismiss();
                // An edit is handled as remove plus add: the original leaves the grid first, and a
                // null new course leaves it removed.
                if (origin != null) {
                    //去除旧的
                    gridFragment.removeCourse(origin);
                }
                if (newCourse == null) return;
                // Counts stored tables without loading their associations. With none, a default
                // table is created, saved once to get its id, recorded as the selected table, then
                // saved again with the course.
                if (DataSupport.findAll(CourseTable.class,false).size()==0) {//一个课程表都没有
                    //新建一个课程表
                    CourseTable newTable = new CourseTable(ResourceUtil.getString(R.string.default_curriculum),
                            GlobalConfigure.getInstance().getCurrentTableType(), false);
                    newTable.save();
                    //更新当前选择的课程表id
                    SharePreferenceUtil.putInt("COURSE_TABLE_ID", newTable.getCourseTableId());
                    newTable.getCourseItems().add(newCourse);
                    newTable.save();
                    gridFragment.addCourse(newCourse);
                }else {
                    // Otherwise the course is added to the table GlobalConfigure reports as
                    // current, which must be non-null whenever any table exists.
                    GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems().add(newCourse);
                    GlobalConfigure.getInstance().getCurrentCourseTable().save();
                    gridFragment.addCourse(newCourse);//加到界面中
                }

            }

            @Override
            public void onCourseRemoved(HomeCourseDialog dialog, Course removeCourse) {
                //去除
                dialog.dismiss();
                //去除该课程
                if (removeCourse != null) {
                    // A null course means nothing was removed, so the grid is left as it is.
                    gridFragment.removeCourse(removeCourse);
                }
            }
        });

        dialog.show();
    }

    /**
     * 显示考试详细数据界面
     *
     * @param exam
     */
    public void showExamDialog(Exam exam) {
        // exam is null when opened from the floating button.
        HomeExamDialog examDialog = new HomeExamDialog(MainActivity.this, R.style.dialogTransparent, exam);
        examDialog.setListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onButtonClick(HomeExamDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course_cancel://取消
                        dialog.dismiss();
                        break;
                }

            }
        });
        examDialog.show();
    }

    private void showTab(int currentIndex) {
        if (fragments != null) {
            // currentIndex must be 0, 1 or 2; the fab is visible only on the exam tab.
            Fragment to = fragments[currentIndex];//保存的有三个fragment
            fab.setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
            // Reference comparison: the fragment already shown is not replaced with itself.
            if (this.currentFragment == to) {
                Log.d(TAG, "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
                //选择同一个fragment，无需切换
            } else if (to != null) {
                replaceFragment(to);
            }
        }
    }

    /**
     * 用指定的Fragment把当前的替换掉
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.center, fragment);
        // commitAllowingStateLoss lets the swap run after state has been saved, for example from
        // onActivityResult, at the cost that the change may be lost if state is later restored.
        ft.commitAllowingStateLoss();
        // Recorded at once, although the transaction itself runs later.
        currentFragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        //存储当前课程表的截图
        if(gridFragment!=null) {
            CourseTable courseTable = GlobalConfigure.getInstance().getCurrentCourseTable();
            if(courseTable!=null) {
                // On each pause a snapshot named from the table id is written, and its path is
                // stored on the table and saved.
                String cacheFilePath = gridFragment.shareContent(""+courseTable.getCourseTableId());
                courseTable.setCacheFilePath(cacheFilePath);
                courseTable.save();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存当前的fragmentIndex
        outState.putInt("current_index", currentIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is missing, so the check passes and tab 0 is shown.
        int tabIndex = savedInstanceState.getInt("current_index");
        if (tabIndex >= 0) {
            currentIndex = tabIndex;
            showTab(currentIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On another tab the back key switches to tab 0 and returns false; on tab 0 the
            // default back handling runs.
            if (currentIndex != 0) {
                currentIndex = 0;
                showTab(currentIndex);
                return false;
            }

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids a dialog window outliving the activity; the field is cleared so
        // no later code reuses it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
