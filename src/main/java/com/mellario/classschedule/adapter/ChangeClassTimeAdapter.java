/*
 * Shows a list of class periods, each a title with a start and end time, and reports which row was
 * tapped. The titles array and the times list are parallel: row i reads titles[i] and
 * times.get(i), while the row count comes from titles alone, so times needs at least as many
 * entries. Every row view carries its position as a tag, and the adapter's own onClick reads that
 * tag and passes it to the listener, which has to be set before the first tap. After a caller
 * changes one entry, refreshItem rebinds just that row.
 */
package com.mellario.classschedule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.util.StringUtil;

import java.util.List;

public class ChangeClassTimeAdapter
        extends RecyclerView.Adapter<ChangeClassTimeAdapter.ChangeClassTimeViewHolder>
        implements View.OnClickListener {

    public String[] titles;
    public List<int[]> times;
    public Context context;
    private OnItemClickListener clickListener;

    public ChangeClassTimeAdapter(Context context, String[] titles, List<int[]> times) {
        this.context = context;
        this.titles = titles;
        this.times = times;
    }

    public interface OnItemClickListener {
       void onItemClick(int currentPosition);
    }

    @Override
    public ChangeClassTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_change_class_time, parent, false);
        view.setOnClickListener(this);
        return new ChangeClassTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChangeClassTimeViewHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        int[] time = times.get(position);
        // Each int[] holds start hour, start minute, end hour and end minute, and each end is
        // turned into minutes of the day before formatting: {8, 0, 9, 40} gives 480 and 580.
        holder.timeView.setText(StringUtil.formatTime(time[0] * 60 + time[1]) + " - " + StringUtil.formatTime(time[2] * 60 + time[3]));
        // The tag is reset on every bind, so a recycled view reports the position it shows now.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    class ChangeClassTimeViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView timeView;

        public ChangeClassTimeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is a boxed Integer stored by onBindViewHolder, and the cast unboxes it.
        clickListener.onItemClick((int) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public void refreshItem(int currentPosition) {
        this.notifyItemChanged(currentPosition);
    }
}
