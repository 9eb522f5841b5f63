/*
 * Shows settings grouped under headings. Each group is a map whose "GROUP_TITLE" holds the heading
 * string and whose "GROUP_DATA" holds an ArrayList of SettingItem. Group rows keep their TextView
 * in the view tag and child rows keep a ViewHolder, so reused views skip findViewById. After the
 * caller edits groups, refresh rebinds the whole list.
 */
package com.mellario.classschedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private ArrayList<HashMap<String, Object>> groups;

    public MyExpandableListAdapter(ArrayList<HashMap<String, Object>> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The cast is unchecked. A group with no "GROUP_DATA" counts as having zero children.
        ArrayList<SettingItem> items = (ArrayList<SettingItem>) groups.get(groupPosition).get("GROUP_DATA");
        return items != null ? items.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return (String) groups.get(groupPosition).get("GROUP_TITLE");
    }

    @Override
    public SettingItem getChild(int groupPosition, int childPosition) {

        ArrayList<SettingItem> items = (ArrayList<SettingItem>) groups.get(groupPosition).get("GROUP_DATA");
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group has id 0 and each child's id is its position. hasStableIds returns false, so
        // these ids do not identify rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView  groupTextView;
        // A fresh group view stores its TextView directly as the tag, and a reused one reads it
        // back.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_group_item, null);
            groupTextView = (TextView) convertView.findViewById(R.id.setting_group_textView);
            convertView.setTag(groupTextView);
        } else {
            groupTextView = (TextView) convertView.getTag();
        }

        groupTextView.setText(getGroup(groupPosition));
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh child view gets a ViewHolder in its tag, and a reused one reads it back.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_child_item, parent, false);

            holder.titleView = (TextView) convertView.findViewById(R.id.setting_child_textView);
            holder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title);
            holder.arrowView  = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The subtitle text is set for every item, even when the type then hides it.
        SettingItem item = getChild(groupPosition, childPosition);
        holder.subTitleView.setText(item.getSubTitle());
        holder.titleView.setText(item.getTitle());

        // type 0: title with arrow, type 1: title with subtitle
        if (item.getType() == 0) {
            holder.subTitleView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }else if (item.getType() == 1) {
            holder.subTitleView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }


    private class ViewHolder {
        TextView titleView;
        TextView subTitleView;
        ImageView arrowView;
    }


    /**
     * Calls notifyDataSetChanged, because the groups list is shared with the caller and changes
     * outside this adapter.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
