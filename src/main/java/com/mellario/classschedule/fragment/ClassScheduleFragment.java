/*
 * Hosts the schedule screen, where a course grid, an exam list and a settings page swap in the
 * center container. The user chooses among them through a menu dialog, and currentTab,
 * tabFragments and activeFragment track which one is showing. onCreateView binds the views first;
 * onActivityCreated then builds the three fragments and shows tab currentTab. Course dialogs
 * opened from the grid write changes into the current CourseTable and its database row, then
 * update the grid. Sharing checks the storage permission, has the grid render an image and shows
 * it in a ShareDialog. The image file is deleted when the user cancels or returns from sharing.
 */
package com.mellario.classschedule.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeCourseDialog;
import com.mellario.classschedule.dialog.HomeDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.dialog.ShareDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class ClassScheduleFragment extends Fragment implements View.OnClickListener{
    @BindView(R.id.banner_view_container)
    LinearLayout bannerViewContainer;
    @BindView(R.id.center)
    FrameLayout center;
    /**
     * Progress dialog shown while the grid renders the share image. Both result callbacks close
     * it.
     */
    public MaterialDialog loadingDialog;
    /**
     * 页主体内容view
     */
    private View rootView;
    /**
     * Replaced on each refreshGridFragment call, which also points tabFragments[0] at the new
     * instance.
     */
    public GridFragment gridFragment ;
    private ExamFragment examFragment;

    private FragmentManager fragmentManager;
    /*主界面需要显示的几个Fragment的集合*/
    private Fragment[] tabFragments;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Index into tabFragments: 0 is the grid, 1 the exams and 2 the settings.
     */
    public int currentTab;
    /**
     * The fragment last put in the center container. selectTab compares against it to skip a
     * repeat replace.
     */
    private Fragment activeFragment;


    /**
     * Path of the last share image, kept so onResume can delete it.
     */
    private  String sharePath;

    /**
     * True once the share action has started, so the next onResume deletes the image exactly once.
     */
    public boolean resumeRefresh;
    Unbinder unbinder;

    @BindView(R.id.separate)
    View separate;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, posts a title change with the schedule title, no
        // icon and index 0.
        if(isVisibleToUser){
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.course_table));
            changeTitleEvent.setShowIcon(false);
            changeTitleEvent.setIndex(0);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound fab that selectTab uses already exists.
        super.onActivityCreated(savedInstanceState);
        initContent();

    }

    private void initContent(){
        setupFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {
            // Cleared before the delete, so later resumes skip it. For example, after a share the
            // first return deletes the file and any further returns do nothing.
            resumeRefresh = false;
            if (!TextUtils.isEmpty(sharePath)) {
                deleteFile(sharePath);
            }
        }
    }

    private void setupFragments() {
        fragmentManager = getActivity().getSupportFragmentManager();

        gridFragment = createGridFragment();
        examFragment = createExamFragment();


        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setBackClickListener(this);

        // The array order fixes the tab indexes used by selectTab, onClick and showAddMenu. With
        // currentTab at its default of 0, the grid is shown first.
        tabFragments = new Fragment[]{gridFragment, examFragment, settingFragment};
        selectTab(currentTab);
    }

    private ExamFragment createExamFragment() {
        ExamFragment fragment = new ExamFragment();
        fragment.setItemClickListener(new ExamFragment.OnItemClickListener() {
        });
        fragment.setEditModeChangeListener(new ExamFragment.OnEditModeChange() {
            @Override
            public void onEditModeChanged(boolean editMode) {
                // Hides the fab while the exam list is in edit mode and shows it again afterwards.
                fab.setVisibility(editMode?View.INVISIBLE:View.VISIBLE);

            }
        });
        fragment.setBackClickListener(this);
        return fragment;
    }

    private GridFragment createGridFragment() {
        // With no current table, this opens AddNewActivity but still returns a grid, fed an empty
        // course list.
        if (GlobalConfigure.getInstance().getCurrentCourseTable() == null) {
            AddNewActivity.start(getActivity());
        }
        List<Course> courses = new ArrayList<>();
        GridFragment fragment = new GridFragment();
        fragment.updateCourses(GlobalConfigure.getInstance().getCurrentCourseTable() == null?courses : GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems());
        fragment.setAddButtonClickListener(new GridFragment.onAddButtonClickListener() {
            @Override
            public void onAddClick() {
                showAddMenu();
            }
        });
        fragment.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onCourseClick(Course course) {
                LogUtil.log("OverScrollDecor", "onItemClick: "+course.getCourseName());
                showCourseDialog(course,0,0);
            }

            @Override
            public void onEmptyCellClick(int timeSlot, int weekDayIndex) {
                showCourseDialog(null,timeSlot,weekDayIndex);
                LogUtil.log("OverScrollDecor", "onBlankClick: X"+timeSlot+"\nweekDayIndex: "+weekDayIndex);

            }
        });
        fragment.setClickListener(this);
        return fragment;
    }

    @OnClick(R.id.fab)
    public void onViewClicked() {
        showExamDialog(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back from settings or exams returns to the grid. On the grid tab itself, the guard
            // below makes it do nothing.
            case R.id.set_back_button:
            case R.id.exam_back_button:
                if (currentTab != 0) {
                    currentTab = 0;
                    // currentTab was just set to 0, so this always hides the fab.
                    fab.setVisibility(currentTab == 1?View.VISIBLE:View.GONE);
                    // On a tall screen, leaving the exam tab moves the fab up by 200 pixels.
                    if (v.getId() == R.id.exam_back_button&&ViewSizeUtil.isTallScreen()) {
                        fab.setTranslationY(-200);
                    }
                    // Builds a fresh grid so it shows the current table's courses again.
                    refreshGridFragment();
                }

                break;
        }
    }

    public void refreshGridFragment(){
        // The new grid also takes the grid tab's place, and the grid tab becomes current, so that
        // choosing a tab from the menu later compares against what is shown.
        gridFragment = createGridFragment();
        tabFragments[0] = gridFragment;
        currentTab = 0;
        fab.setVisibility(View.GONE);
        replaceFragment(gridFragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state. In that case the change can be lost if the activity is recreated.
        transaction.replace(R.id.center,fragment);
        transaction.commitAllowingStateLoss();
        activeFragment = fragment;
    }

    public void showAddMenu(){
        HomeDialog homeDialog = new HomeDialog(getActivity(),R.style.dialogTransparent);
        homeDialog.setListener(new HomeDialog.OnclickListener() {
            @Override
            public void onButtonClick(HomeDialog dialog, int id) {
                switch (id){
                    case R.id.dialog_course:
                        if (gridFragment != null && GlobalConfigure.getInstance().getCurrentCourseTable() != null) {
                            // Before leaving, renders the grid to a cache file named after the
                            // table id and saves that path on the current table, if there is one.
                            CourseTable courseTable = GlobalConfigure.getInstance().getCurrentCourseTable();
                            courseTable.setCacheFilePath(gridFragment.shareContent((courseTable.getCourseTableId()+"")));
                            courseTable.save();
                        }
                        // From another tab this only switches to the grid. The editor opens only
                        // when the grid is already showing.
                        if (currentTab != 0) {
                            currentTab = 0;
                            selectTab(currentTab);
                        } else {
                            // No result is read here: -1 starts it like startActivity. A view id
                            // is too large for a request code.
                            CourseEditActivity.start(getActivity(),-1);
                        }

                        break;
                    case R.id.dialog_exam:
                        // The exam and settings entries switch tab only when a different tab is
                        // showing; choosing the current one again does nothing.
                        if (currentTab != 1) {
                            currentTab = 1;
                            selectTab(currentTab);
                        }

                        break;
                    case R.id.dialog_share:
                        // Rendering starts only once the storage permission is granted;
                        // requestShare decides this.
                        requestShare();
                        break;
                    case R.id.dialog_set:
                        if (currentTab != 2) {
                            currentTab = 2;
                            selectTab(currentTab);                    }
                        break;
                    default:
                        break;
                }
            }
        });
        homeDialog.show();
    }


    /*申请动态权限*/
    public void requestShare() {
        // Without the permission, this only requests it with code 1004 and renders nothing. With
        // the permission, rendering starts straight away.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1004);
        } else {
            generateShareImage();
        }
    }

    private void generateShareImage() {
        // Nothing happens if the grid has not been built.
        if (gridFragment != null) {
            loadingDialog = new MaterialDialog
                    .Builder(getActivity())
                    .content(ResourceUtil.getString(R.string.generating_picture))
                    .show();
            // Results may arrive off the main thread, so the dialog and toast work is posted with
            // runOnUiThread.
            gridFragment.setShareResultListener(new ShareView.OnResult() {
                @Override
                public void onSuccess(final String imagePath) {
                    loadingDialog.dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShareDialog(imagePath);
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    loadingDialog.dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.create_image_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

    }

    public void showShareDialog(final String imagePath) {
        // Remembered for the onResume clean-up. Each new share replaces the older path.
        sharePath = imagePath;
        new ShareDialog(getActivity())
                .setImage(BitmapFactory.decodeFile(imagePath))
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The positive button rebuilds the grid, hands the file to ShareUtil and
                        // marks it for deletion on the next resume.
                        refreshGridFragment();
                        Log.d("OverScrollDecor", "onPositive: 分享");
                        ShareUtil.shareImage(getActivity(), imagePath);
                        resumeRefresh = true;
                    }
                }).setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The negative button keeps the file on disk, shows its path and clears any
                // pending deletion.
                refreshGridFragment();
                LogUtil.log("OverScrollDecor", "onSelection: 保存图片到本地相册中");
                Toast.makeText(getActivity(), ResourceUtil.getString(R.string.save_success)+imagePath, Toast.LENGTH_SHORT).show();
                resumeRefresh = false;
            }
        }).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("OverScrollDecor", "onCancel: 取消了");
                // Cancelling deletes the image at once instead of waiting for onResume.
                deleteFile(imagePath);
                refreshGridFragment();
            }
        })
                .show();
    }

    /**
     * Returns false for an empty path or a missing file; otherwise returns the result of
     * File.delete.
     */
    public boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }


    /**
     * An existing course is passed with slot and weekday 0. An empty cell passes null with the
     * clicked timeSlot and weekday index.
     */
    public void showCourseDialog(final Course course,final  int timeSlot,final int weekDayIndex) {
        // course is null for an empty cell. The slot and weekday are set before the listener is
        // attached and the dialog is shown.
        HomeCourseDialog homeDialog = new HomeCourseDialog(getActivity(),R.style.dialogTransparent,course);


        homeDialog.setTimeSlot(timeSlot);
        homeDialog.setWeekDayIndex(weekDayIndex);
        homeDialog.setListener(new HomeCourseDialog.OnclickListener() {
            @Override
            public void onViewClick(HomeCourseDialog dialog, int id) {
                switch (id) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCourseSaved(HomeCourseDialog dialog, Course oldCourse, Course course) {
                // oldCourse is taken off the grid first, so an edit shows as a remove followed by
                // an add. A null course leaves only the removal.
                dialog.dismiss();
                if (oldCourse != null) {
                    gridFragment.removeCourse(oldCourse);
                }
                if (course == null) {
                    return;
                }
                // Counts every CourseTable row. Zero means there is no table to add to, so a
                // default one is created.
                int size = DataSupport.findAll(CourseTable.class,false).size();
                if (size == 0) {
                    final CourseTable courseTable = new CourseTable(ResourceUtil.getString(R.string.default_curriculum),GlobalConfigure.getInstance().getCurrentTableType(),false);
                    // Saved once before its id is read and stored under COURSE_TABLE_ID, then
                    // saved again after the course joins its items.
                    courseTable.save();
                    SharePreferenceUtil.putInt("COURSE_TABLE_ID", courseTable.getCourseTableId());
                    courseTable.getCourseItems().add(course);
                    courseTable.save();
                    gridFragment.addCourse(course);
                } else {
                    // Otherwise the course goes into the current table from GlobalConfigure, which
                    // is saved before the grid is updated.
                    GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems().add(course);
                    GlobalConfigure.getInstance().getCurrentCourseTable().save();
                    gridFragment.addCourse(course);
                }

            }

            @Override
            public void onCourseRemoved(HomeCourseDialog dialog,final Course course) {
                dialog.dismiss();
                // Only the grid is updated here; no table is saved in this branch.
                if (course != null) {
                    gridFragment.removeCourse(course);
                }
            }
        });
        homeDialog.show();

    }
    private void showExamDialog(Exam examData) {

        // Receives null when opened from the fab. The only button handled here is cancel, which
        // closes the dialog.
        HomeExamDialog homeDialog = new HomeExamDialog(getActivity(),R.style.dialogTransparent,examData);

        homeDialog.setListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onButtonClick(HomeExamDialog dialog, int id) {
                switch (id) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        homeDialog.show();
    }
    public void selectTab(int position) {
        Fragment fragment;

        // tabFragments is null until setupFragments runs, so any earlier selection is ignored.
        if (tabFragments != null) {
            fragment = tabFragments[position];
        } else {
            return;
        }
        // The fab is shown only on the exam tab. This is set before the same-fragment check, so it
        // applies even when nothing is replaced.
        fab.setVisibility(position==1?View.VISIBLE:View.GONE);
        // Select or open the chosen tab fragment
        if (activeFragment == fragment) {
            Log.d("OverScrollDecor", "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
            return;
        }
        if (fragment != null) {
            replaceFragment(fragment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
