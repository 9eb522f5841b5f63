/*
 * Shows a list of exams with name, place and date-time and handles no clicks. removeExams takes
 * the given exams out of the list and deletes them from the database.
 */
package com.mellario.classschedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.TimeUtil;

import java.util.List;

public class ExamEdAdapter extends RecyclerView.Adapter<ExamEdAdapter.ViewHolder> {

    public ExamEdAdapter(List<Exam> exams) {
        this.exams = exams;
    }

    private List<Exam> exams;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_exam_ed_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry is skipped, so its row keeps whatever a recycled view last showed.
        Exam exam =exams.get(position);
        if (exam == null) {
            return;
        }
        holder.titleView.setText(exam.getName());
        holder.placeView.setText(exam.getPlace());
        // A null time shows no time, also on a recycled row.
        holder.timeView.setText(exam.getTime() != null ? TimeUtil.getDateTimeText(exam.getTime()) : "");
    }

    @Override
    public int getItemCount() {
        return exams != null ? exams. size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView timeView;
        public final TextView placeView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            placeView = (TextView) view.findViewById(R.id.tv_place);
        }
    }
    /**
     * Deletes a database row only when removal from this list succeeded, matched by equals. The
     * whole list is then rebound.
     */
    public void removeExams(List<Exam> exams) {
        for (Exam exam : exams) {
            if (this.exams.contains(exam)) {
                if (this.exams.remove(exam)) {
                    exam.delete();
                }
            }
        }
        notifyDataSetChanged();
    }


}
