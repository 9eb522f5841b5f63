/*
 * Lists exams whose time TimeUtil does not report as future, and lets a row be swiped open to a
 * delete option that removes exams from the adapter with a toast. The exams are reread from the
 * database every time the list is set up, so a newly created view leaves out exams deleted
 * earlier. displayedExams keeps the rows in adapter order, so a swipe position indexes it, and
 * selectedExams collects each exam deleted by swiping. setupRecyclerView builds the touch
 * listener, which is attached only from onResume to onPause, so setup must run before the first
 * resume.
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
import com.mellario.classschedule.adapter.ExamEdAdapter;
import com.mellario.classschedule.api.RecyclerTouchListener;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamEdFragment extends Fragment {


    private View rootView;

    @BindView(R.id.rv_tab_exam_ed)
    RecyclerView rvTabExamEd;

    Unbinder unbinder;
    private ExamEdAdapter adapter;
    private RecyclerTouchListener touchListener;

    public ExamEdFragment() {
    }

    public List<Exam> displayedExams=new ArrayList<>();
    /**
     * Holds, for each displayed row, its index in allExams, e.g. exams [past, future, past] give
     * displayedPositions [0, 2].
     */
    private List<Integer> displayedPositions = new ArrayList<>();
    public List<Exam> selectedExams = new ArrayList<>();

    private List<Exam> allExams;
    private void loadExams() {
        // The true argument asks LitePal to load associated data eagerly along with each exam.
        allExams= Exam.findAll(Exam.class,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_tab_exam_ed,container,false);
        unbinder= ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so touchListener is already built when onResume adds it.
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on each resume and removed on each pause, so the RecyclerView never holds the
        // same listener twice.
        rvTabExamEd.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        rvTabExamEd.removeOnItemTouchListener(touchListener);
    }

    private void setupRecyclerView() {
        // Exams are loaded again for each view, so a recreated view leaves out the deleted ones.
        // Cleared first so that a repeat call does not add the same rows twice.
        loadExams();
        displayedExams.clear();
        displayedPositions.clear();
        adapter=new ExamEdAdapter(filterPastExams());
        rvTabExamEd.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTabExamEd.setAdapter(adapter);
        setupTouchListener();
    }



    /**
     * Appends matches to displayedExams and returns that field itself, so it relies on the caller
     * having cleared it; called twice without clearing, every row would appear twice.
     */
    private List<Exam> filterPastExams() {
        for (int i = 0; i < allExams.size(); i++) {
            if (!TimeUtil.isFutureTime(allExams.get(i).getTime())) {
                displayedExams.add(allExams.get(i));
                displayedPositions.add(i);
            }
        }
        return displayedExams;
    }



    public void setupTouchListener() {
        touchListener = new RecyclerTouchListener(getActivity(), rvTabExamEd);
        // tv_place is registered both as a view to fade and as an independent view. The swipe uses
        // card_view_ed and rowBG, with the delete view as its only option that has an action.
        touchListener
                .setViewsToFade(R.id.tv_place)
                .setIndependentViews(R.id.tv_place)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {

                    }

                    @Override
                    public void onIndependentViewClicked(final int independentViewID, final int position) {

                    }
                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(final int position) {

                    }
                })
                .setSwipeOptionViews(R.id.delete)
                .setSwipeable(R.id.card_view_ed,R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, final int position) {
                        switch (viewID) {
                            case R.id.delete:
                                // A swipe delete on an exam that is already in selectedExams
                                // returns at once, so repeated clicks do not repeat the removal or
                                // the toast.
                                if (selectedExams.contains(displayedExams.get(position))){
                                    return;
                                } else {
                                    selectedExams.add(displayedExams.get(position));
                                    deleteSelected();
                                }
                                break;
                        }
                    }
                });
    }

    public void deleteSelected() {
        // Passes the whole selectedExams list, so each call asks the adapter to remove every exam
        // swiped away so far, not only the newest one.
        if (selectedExams.size() != 0) {
            adapter.removeExams(selectedExams);
            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.delete_successfully),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears rvTabExamEd; the touch listener was already detached in onPause.
        unbinder.unbind();
    }
}
