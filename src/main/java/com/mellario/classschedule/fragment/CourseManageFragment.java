/*
 * Shows the stored course tables in a grid, opens a table on tap, and deletes checked tables in an
 * edit mode that HomeActivity toggles through the listener interfaces this class implements. The
 * adapter's check callbacks fill selectedPositions. The delete button opens a DeleteHintDialog,
 * which calls back into onConfirm. onConfirm deletes the checked positions from highest to lowest,
 * rebuilds the grid from the database and posts a DeleteClassEvent. When the activity is created,
 * initData also registers with HomeActivity and immediately starts another activity. A wasPaused
 * flag shared by onPause and onResume makes later resumes reload the grid.
 */
package com.mellario.classschedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.DeleteHintDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.DeleteClassEvent;
import com.mellario.classschedule.event.GoneHIntEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class CourseManageFragment extends Fragment implements HomeActivity.OnCancelDeleteClassListener,HomeActivity.OnDeleteClassListener,DeleteHintDialog.onSelectSrueButton {

    /**
     * selectedPositions holds each checked adapter position once.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Filled only inside onConfirm with selectedPositions in descending order, e.g. selected [4,
     * 1, 2] becomes [4, 2, 1]. Removing the highest position first means a removal that shifts
     * later rows cannot move a row still waiting to be deleted.
     */
    private List<Integer> descendingPositions = new ArrayList<>();
    public  CourseEditAdapter adapter;
    private View rootView;
    /**
     * Set in onPause and read and reset in onResume, so only a resume that follows a pause reloads
     * the grid.
     */
    private boolean wasPaused;

    public CourseManageFragment() {
    }

    @BindView(R.id.rv_edit_course)
    RecyclerView rvEditCourse;
    Unbinder unbinder;

    @BindView(R.id.fb_delete)
    FancyButton fbDelete;

    private DeleteHintDialog deleteHintDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only becoming visible posts an event; it sets the shared title bar to the course-table
        // title with the delete icon, which the listeners registered in initData answer.
        if (isVisibleToUser) {
            ChangeTitleEvent changeTitleEvent=new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.course_table));
            changeTitleEvent.setShowIcon(true);
            changeTitleEvent.setIconRes(R.drawable.nav_icon_delete);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView=getLayoutInflater().inflate(R.layout.fragment_course_manage,null);
        // Kept so onDestroyView can release the bound views; unbinding twice would throw.
        unbinder= ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs getActivity() and HomeActivity's
        // instance as well as the bound RecyclerView.
        initData();
    }

    private void initData() {
        setupRecyclerView();
        // Registering both listeners lets HomeActivity drive edit mode through onDeleteClass and
        // onCancelDelete.
        HomeActivity.getInstance().setOnDeleteClassListener(this);
        HomeActivity.getInstance().setOnCancelDeleteClassListener(this);

        launchNextPage();
    }

    private void launchNextPage() {
        GlobalConfigure.getInstance();
        List<CourseTable> tables= DataSupport.findAll(CourseTable.class,false);
        // The "isOne" flag defaults to false. When it is set, a GoneHIntEvent is posted and the
        // flag is written back as false, so the event goes out once per time the flag is set.
        if ((Boolean)SharedPreferencesUtils.get(getActivity(),"isOne",false)){
            EventBus.getDefault().post(new GoneHIntEvent());
            SharedPreferencesUtils.put(getActivity(),"isOne",false);
        }
        // Example: "first_use" false and 0 tables opens AddNewActivity; if "first_use" is true, or
        // any table exists, HomeActivity opens instead.
        if (!SharePreferenceUtil.getBoolean("first_use")&&tables.size()==0){
            startActivity(new Intent(getActivity(),AddNewActivity.class));
        }else {
            startActivity(new Intent(getActivity(), HomeActivity.class));
        }
    }

    @OnClick({R.id.fb_delete})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.fb_delete:
                // With nothing checked the user only gets a toast and no dialog is created.
                if (selectedPositions.size()==0) {
                    Toast.makeText(getActivity(), ResourceUtil.getString(R.string.choice_to_delete), Toast.LENGTH_SHORT).show();
                    return;
                }

                deleteHintDialog=new DeleteHintDialog(getActivity(), ResourceUtil.getString(R.string.after_the_deletion));
                // The dialog reports its confirm button back to this fragment, which handles it in
                // onConfirm.
                deleteHintDialog.setListener(this);
                deleteHintDialog.show();

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume after a pause rebuilds the grid from the database. The first resume skips
        // this, because initData has already built it.
        if (wasPaused){
            setupRecyclerView();
            wasPaused=false;
        }
    }

    /**
     * Each call creates a new adapter, so the old adapter's edit mode and check state are lost.
     * selectedPositions is left as it is.
     */
    private void setupRecyclerView() {
        final List<CourseTable> courseTables= DataSupport.findAll(CourseTable.class,false);
        // Two columns on small screens, three otherwise.
        rvEditCourse.setLayoutManager(new GridLayoutManager(getActivity(),((ViewSizeUtil.isSmallScreen())?2:3)));
        adapter =new CourseEditAdapter(courseTables,getActivity());
        rvEditCourse.setAdapter(adapter);

        adapter.setOnItemSelectedListener(new CourseEditAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(int position, CourseTable courseTable, CheckBox checkBox) {
                // In edit mode a tap only checks the box and never opens the table.
                if (adapter.isEditMode()){
                    checkBox.setChecked(true);
                }else {
                    // The chosen table's id and type are stored under these keys before
                    // MainActivity starts.
                    SharePreferenceUtil.putInt("COURSE_TABLE_ID", courseTable.getCourseTableId());
                    SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT",courseTable.getTableType());
                    // -1: no result is delivered to onActivityResult.
                    startActivityForResult(new Intent(getActivity(), MainActivity.class), -1);
                }
            }

            @Override
            public void onAddClick() {
                AddNewActivity.start(getActivity());
            }
        });


        adapter.setOnItemSelectedDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemChecked(int position, CheckBox checkBox, boolean isChecked,List<CourseTable> tables) {
                // The delete button is shown on every check event, even when isChecked is
                // false.
                fbDelete.setVisibility(View.VISIBLE);
                // Follows the check box: checked adds the position once, unchecked removes it.
                selectedPositions.remove(Integer.valueOf(position));
                if (isChecked){
                    selectedPositions.add(position);
                }
            }
        });
    }

    @Override
    public void onDeleteClass() {

        // Flips edit mode. Leaving it hides the delete button; entering it leaves the button
        // hidden until the first check event shows it.
        adapter.setEditMode(!adapter.isEditMode());

        if (!adapter.isEditMode()){
            fbDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfirm() {
        // Repeats the empty check from onClick in case the selection became empty while the dialog
        // was open.
        if (selectedPositions.size()==0) {
            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.choice_to_delete), Toast.LENGTH_SHORT).show();
            return;
        }

        // Sorting ascending and then walking backwards yields descendingPositions, e.g. [1, 2, 4]
        // is copied as 4, 2, 1.
        Collections.sort(selectedPositions);

        for (int i=selectedPositions.size()-1;i>=0;i--){
            descendingPositions.add(selectedPositions.get(i));
        }


        for (int i=0;i<descendingPositions.size();i++){
            adapter.deleteTable(descendingPositions.get(i));
        }

        fbDelete.setVisibility(View.GONE);

        // Flips edit mode; when the confirm comes from edit mode, this turns it off.
        adapter.setEditMode(!adapter.isEditMode());

        selectedPositions.clear();
        // descendingPositions is only a scratch buffer. It is cleared so the next confirm starts
        // empty.
        descendingPositions.clear();
        // A fresh adapter is built from the database after the deletions, and its edit mode starts
        // from the adapter's own default.
        setupRecyclerView();
        EventBus.getDefault().post(new DeleteClassEvent());
        // Uses the dialog stored by onClick, so onConfirm relies on onClick having opened it.
        deleteHintDialog.dismiss();
    }



    @Override
    public void onPause() {
        super.onPause();
        wasPaused=true;
    }

    @Override
    public void onCancelDelete() {
        // Only acts while in edit mode; otherwise a cancel request does nothing and posts no
        // event.
        if (adapter.isEditMode()){
            adapter.setEditMode(false);
            fbDelete.setVisibility(View.GONE);
            EventBus.getDefault().post(new DeleteClassEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views that ButterKnife bound, so rvEditCourse and fbDelete are null until the
        // next onCreateView.
        unbinder.unbind();
    }
}
