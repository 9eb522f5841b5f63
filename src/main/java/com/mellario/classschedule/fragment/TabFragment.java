/*
 * Shows the exams whose time is still in the future in a swipeable RecyclerView, and keeps an
 * index map from that filtered list back to the full list loaded with Exam.findAll. filterIngExams
 * rebuilds ingExams and ingExamPositions together. itemClickEvent uses the map to turn a clicked
 * row into an allExams index stored in selectedPosition, which transferDataEvent later uses to
 * update the edited exam. Events arrive on the main thread through EventBus while the view exists,
 * and swipe-to-delete goes through a confirmation dialog before deletedExams is passed to the
 * adapter.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.api.RecyclerTouchListener;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.DeleteHintDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.event.ItemClickEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragment extends Fragment {

    /**
     * 滑动的View
     */
    @BindView(R.id.rv_tab_exam_ing)
    RecyclerView rvTabExamIng;
    Unbinder unbinder;
    /**
     * 所有的考试。
     */
    private List<Exam> allExams = new ArrayList<>();

    /**
     * 即将被删除的考试。
     */
    public  List<Exam> deletedExams = new ArrayList<>();

    /**
     * 还未考的考试。
     */
    public  List<Exam> ingExams = new ArrayList<>();

    /**
     * 还未考的考试所在数组中的位置。
     */
    private List<Integer> ingExamPositions = new ArrayList<>();

    /**
     * 选中的考试课程的位置（包括已考完的）。
     */
    private int selectedPosition;

    /**
     * @desc: RecyclerView列表的适配器。
     */
    private ExamAdapter adapter;
    /**
     * Holds the latest delete confirmation so that its onConfirm callback can dismiss it.
     */
    public DeleteHintDialog deleteHintDialog;
    /**
     * 滑动列表的监听。
     */
    private RecyclerTouchListener touchListener;
    private View rootView;
    /**
     * Loads the exams once at creation, so setupAdapter has data before the first reload in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExams();
    }

    /**
     * @desc: 加载所有的考试。
     */
    private void loadExams() {
        // Replaces allExams with a new list. ingExamPositions only matches the list that was
        // loaded before the last filterIngExams, so onResume and itemClickEvent always reload and
        // refilter together.
        allExams = Exam.findAll(Exam.class, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the container without attaching to it, so the parent's layout
        // parameters apply.
        rootView = inflater.inflate(R.layout.fragment_tab_exam_ing, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with unregister in onDestroyView, so each new view registers again. EventBus
        // throws if the same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The touch listener is added on resume and removed on pause, so it is attached at most
        // once. The list is reloaded and refiltered each time because exams may have been added,
        // deleted or passed while the tab was hidden.
        rvTabExamIng.addOnItemTouchListener(touchListener);
        loadExams();
        adapter.setExams(filterIngExams());
    }

    @Override
    public void onPause() {
        super.onPause();
        rvTabExamIng.removeOnItemTouchListener(touchListener);
    }

    /**
     * @desc: 初始化列表适配器。
     */
    private void setupAdapter() {
        // The adapter is constructed with the same ingExams object that filterIngExams returns.
        ingExams.clear();
        adapter =new ExamAdapter(filterIngExams());
        adapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Exam exam, int position) {
            }
        });
        rvTabExamIng.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTabExamIng.setAdapter(adapter);

        setupSwipeList();
    }

    /**
     * @desc: 筛选 获取没考的数据。
     */
    private List<Exam> filterIngExams() {
        // Both lists are rebuilt in step, so ingExams.get(k) is
        // allExams.get(ingExamPositions.get(k)). For example, if exams 0 and 2 of three are in the
        // future, ingExams holds those two and ingExamPositions is [0, 2].
        ingExamPositions.clear();
        ingExams.clear();
        for (int i = 0; i < allExams.size() ; i++) {
            if (TimeUtil.isFutureTime(allExams.get(i).getTime())) {
                ingExamPositions.add(i);
                ingExams.add(allExams.get(i));
            }
        }
        // Returns the ingExams field itself, so each later call to this method refills the same
        // list object the adapter was given.
        return  ingExams;
    }
    /**
     * @desc: 接收到创建或更新的考试数据。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferDataEvent(TransferDataEvent event) {
        if (event.isAdd) {
            addExam(event.getExam());
        } else {
            // For an edit, selectedPosition must already have been set by itemClickEvent, and it
            // indexes allExams. alreadyNotice is cleared so the changed exam can be reminded
            // again.
            Exam exam = allExams.get(selectedPosition);
            exam.update(event.getExam());
            exam.setAlreadyNotice(false);
            exam.save();
            // indexOf maps the allExams index back to its filtered row: with positions [0, 2] and
            // selectedPosition 2, row 1 is refreshed. If that exam is not among the future exams,
            // indexOf returns -1.
            removeExam(ingExamPositions.indexOf(selectedPosition));
        }
    }

    /**
     * 接收到打开管理考试的事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUpDialogEvent(StartUpDialogEvent event) {
        // Passes no exam to HomeExamDialog, unlike itemClickEvent, which passes the selected one.
        showExamDialog(null);
    }

    /**
     * @desc: 列表项点击，显示对应考试的对话框。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemClickEvent(ItemClickEvent event) {
        // Reloads and refilters first so that the clicked row maps through a fresh
        // ingExamPositions: with positions [0, 2], row 1 sets selectedPosition to 2.
        loadExams();
        filterIngExams();
        selectedPosition = ingExamPositions.get(event.getPosition());
        showExamDialog(allExams.get(selectedPosition));
    }

    public void setupSwipeList() {
        // Builds the touch listener once, and onResume and onPause attach and detach it. Only the
        // delete swipe option does anything; the row, independent-view and long-click handlers are
        // empty.
        touchListener = new RecyclerTouchListener(getActivity(), rvTabExamIng);
        touchListener.setIndependentViews(R.id.place_text_view)
                .setViewsToFade(R.id.place_text_view)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewId, int position) {
                    }
                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(final int position) {
                    }
                })
                .setSwipeOptionViews(R.id.delete)
                .setSwipeable(R.id.card_view, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {//Listener for the swipe options
                    @Override
                    public void onSwipeOptionClicked(int viewId, final int position) {
                        if (viewId == R.id.delete) {

                            deleteHintDialog = new DeleteHintDialog(getActivity(), ResourceUtil.getString(R.string.after_deleting));
                            deleteHintDialog.setListener(new DeleteHintDialog.onSelectSrueButton() {
                                @Override
                                public void onConfirm() {
                                    // position is a row in ingExams. The contains check stops the
                                    // same exam from being added twice, and when the exam is
                                    // already listed the dialog stays open.
                                    if (!deletedExams.contains(ingExams.get(position))) {
                                        deletedExams.add(ingExams.get(position));
                                        deleteSelectedExams();
                                        deleteHintDialog.dismiss();
                                    }
                                }
                            });
                            deleteHintDialog.show();


                        }
                    }
                });
    }

    /**
     * @desc: 显示考试详情的对话框。
     */
    private void showExamDialog(final Exam exam) {
        // Only the cancel id closes the dialog from this listener; other ids reach it with no
        // effect.
        HomeExamDialog examDialog = new HomeExamDialog(getActivity(), R.style.dialogTransparent, exam);
        examDialog.setListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onButtonClick(HomeExamDialog dialog, int id) {
                if (id == R.id.dialog_course_cancel) {
                    dialog.dismiss();
                }
            }
        });
        examDialog.show();
    }

    /**
     * @desc: 添加一场考试到列表。
     */
    public void addExam(Exam exam) {
        // Scrolls to ingExams.size() - 1, the last filtered row, after the adapter call; with an
        // empty list that index is -1.
        adapter.addExam(exam);
        rvTabExamIng.scrollToPosition(ingExams.size() - 1);
    }

    /**
     * @desc: 通知适配器指定位置的考试已变化。
     */
    public void removeExam(int position) {
        // Only asks the adapter to refresh the row at position; nothing is removed from the lists
        // here.
        adapter.refreshItem(position);
    }

    /**
     * @desc: 删除选中的考试事件。
     */
    public void deleteSelectedExams() {
        // Does nothing when the list is empty; otherwise passes the whole deletedExams list to the
        // adapter and shows a success toast.
        if (deletedExams.size() != 0) {
            adapter.removeExams(deletedExams);
            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bindings are released before unregistering; once unregistered, posted events no
        // longer reach this fragment.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
