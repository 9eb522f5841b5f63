package com.mellario.classschedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;

/**
 * The time slots of a course being edited. A row, built in code, shows the slot's image, its week
 * day and its time: the learn time where the slot has one, else its time range.
 */
public class ScheduleListAdapter extends BaseAdapter {

    private ArrayList<AddCourseTimeItem> items;

    public ScheduleListAdapter(ArrayList<AddCourseTimeItem> items) {
        this.items = items != null ? items : new ArrayList<AddCourseTimeItem>();
    }

    public ArrayList<AddCourseTimeItem> getItems() {
        return items;
    }

    public void addItem(AddCourseTimeItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AddCourseTimeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(parent.getContext());
            convertView = holder.row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddCourseTimeItem item = getItem(position);
        if (item.getImageId() != 0) {
            holder.imageView.setImageResource(item.getImageId());
        } else {
            holder.imageView.setImageDrawable(null);
        }
        holder.weekDayView.setText(item.getWeekDay());
        holder.timeView.setText(TextUtils.isEmpty(item.getLearnTime())
                ? item.getSubTitle() : item.getLearnTime());
        return convertView;
    }

    /**
     * A horizontal row: image, week day, then the time filling the rest.
     */
    private static class ViewHolder {
        final LinearLayout row;
        final ImageView imageView;
        final TextView weekDayView;
        final TextView timeView;

        ViewHolder(Context context) {
            int padding = ViewSizeUtil.dpToPx(context, 12);
            int iconSize = ViewSizeUtil.dpToPx(context, 20);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            imageView = new ImageView(context);
            row.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));

            weekDayView = new TextView(context);
            LinearLayout.LayoutParams weekDayParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            weekDayParams.setMargins(padding, 0, padding, 0);
            row.addView(weekDayView, weekDayParams);

            timeView = new TextView(context);
            row.addView(timeView, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
