/*
 * Shows every stored exam in a list, with a back button, a delete icon and a delete text button.
 * The delete icon turns on selection mode. In that mode, item clicks add exams to selectedExams or
 * remove them, following each exam's selected flag. The delete button confirms through a
 * MaterialDialog and then removes the selected exams from the adapter. Every exit from selection
 * mode goes through setEditMode(false), which clears every flag and the list, swaps the buttons
 * back and tells an optional listener. Exams are loaded in onCreate, so the adapter built in
 * onCreateView already has them.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ExamFragment.class.getName();

    private ImageView backButton;
    private TextView titleView;
    private TextView deleteButton;

    private ImageView deleteImageButton;


    private RecyclerView recyclerView;
    private ExamAdapter adapter;

    /**
     * Replaced in onCreate by the database list, which setupRecyclerView then passes to the
     * adapter.
     */
    private List<Exam> allExams = new ArrayList<>();
    public List<Exam> selectedExams = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    private OnEditModeChange editModeChangeListener;

    private View.OnClickListener backClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEditModeChangeListener(OnEditModeChange listener) {
        this.editModeChangeListener = listener;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * 添加一个考试
     *
     * @param exam
     */
    public void addExam(final Exam exam) {
        // Scrolls to the last index, e.g. after adding to 4 exams it scrolls to position 4. This
        // needs onCreateView to have run, since adapter and recyclerView are null before that.
        adapter.addExam(exam);
        recyclerView.scrollToPosition(adapter.getExams().size() - 1);
    }

    /**
     * 删除一个考试
     * @param position
     */
    public void removeExamAt(int position) {
        adapter.refreshItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExams();
    }


    private void loadExams() {
        allExams =Exam.findAll(Exam.class,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam
                , container, false);
        setupRecyclerView(view);
        bindViews(view);
        return view;
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ExamAdapter(allExams);
        adapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final Exam exam, int position) {
                // The exam's selected flag, as it stands when the adapter reports the click,
                // decides whether it joins selectedExams or leaves it. The contains checks keep
                // each exam in the list at most once.
                if (exam.isSelected()) {
                    if (!selectedExams.contains(exam)) {
                        selectedExams.add(exam);
                    }
                } else {
                    if (selectedExams.contains(exam)) {
                        selectedExams.remove(exam);
                    }
                }
                Log.d(TAG, "onItemSelected: 选中的个数为: " + selectedExams.size());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.exam_back_button);
        backButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.exam_title);

        deleteImageButton = (ImageView) view.findViewById(R.id.exam_delete_image_button);
        deleteImageButton.setOnClickListener(this);

        deleteButton = (TextView) view.findViewById(R.id.exam_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_back_button:
                Log.d(TAG, "onClick: 返回");
                // Selection mode is ended before the outside back listener runs, so that listener
                // sees the list cleared.
                setEditMode(false);
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
                break;
            case R.id.exam_delete_image_button:
                Log.d(TAG, "onClick: 删除");
                setEditMode(true);
                break;
            case R.id.exam_delete:
                Log.d(TAG, "onClick: 删除按钮");
                // The dialog opens only when the adapter has exams and something is selected;
                // pressing delete with nothing selected just leaves selection mode.
                if (adapter.getExams().size() > 0 && selectedExams.size() > 0) {
                    showDeleteDialog();
                } else {
                    setEditMode(false);
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(getContext())
                .content(ResourceUtil.getString(R.string.sure_to_delete))
                .positiveText(ResourceUtil.getString(R.string.delete))
                .positiveColor(ResourceUtil.getColor(R.color.delete_color))
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Order matters: deleting must come first, because setEditMode(false)
                        // empties selectedExams and deleting afterwards would remove nothing.
                        deleteSelected();
                        setEditMode(false);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setEditMode(false);
                    }
                })
                .show();
    }

    /**
     * 清楚选择
     */
    private void clearSelection() {
        // Each exam's flag is reset before the list is emptied, so no exam keeps a selected mark
        // once selection mode ends.
        for (Exam exam : selectedExams) {
            exam.setSelected(false);
        }
        selectedExams.clear();
    }

    public void deleteSelected() {
        if (selectedExams.size() != 0) {
            adapter.removeExams(selectedExams);
        }
    }

    /**
     * Needs both bindViews and setupRecyclerView to have run. The listener hears the new mode
     * first; leaving the mode also clears the selection; the delete icon shows only outside
     * selection mode and the delete text only inside it.
     */
    public void setEditMode(boolean isEditMode) {
        if (editModeChangeListener != null) {
            editModeChangeListener.onEditModeChanged(isEditMode);
        }
        if (!isEditMode) {
            clearSelection();
        }
        adapter.setSelectionMode(isEditMode);
        deleteImageButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    public List<Exam> getExams() {
        // Returns the list field itself, the same one handed to the adapter, not a copy.
        return allExams;
    }

    public interface OnItemClickListener {
    }

    public interface OnEditModeChange {
        void onEditModeChanged(boolean isEditMode);
    }
}
