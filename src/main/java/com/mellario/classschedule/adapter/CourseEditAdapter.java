/*
 * Lists course tables as cards and adds one trailing card for creating a new table. It supports
 * renaming, marking the current table and deleting several tables in edit mode. getItemCount is
 * tables.size() + 1, and the position equal to tables.size() is the add card. Taps on any card go
 * through the shared itemClickListener to OnItemSelectedListener: onAddClick for the add card and
 * onItemClick for a table. In edit mode each checkbox reports changes to
 * OnItemSelectedDeleteListener and records them in checkedStates by position. deleteTable then
 * removes a table's database rows and cache file and updates the stored current-table preferences.
 */
package com.mellario.classschedule.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.NameDialog;
import com.mellario.classschedule.util.ImageUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseEditAdapter extends RecyclerView.Adapter<CourseEditAdapter.ViewHolder> {
    private final static String TAG = "CourseEditAdapter";
    public Activity activity;

    /**
     * While true, every table card shows its checkbox and its name is disabled. setEditMode
     * rebinds all rows, and deleteTable clears this flag when the last table goes.
     */
    public boolean editMode = false;
    public List<CourseTable> tables = new ArrayList<>();
    /**
     * Maps a position to true for each checked row. An unchecked position is deleted rather than
     * stored as false, so get(position, false) treats both the same way. Because the keys are
     * positions, the map has to be cleared whenever rows shift.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();


    public OnItemSelectedListener itemSelectedListener;
    public OnItemSelectedDeleteListener itemSelectedDeleteListener;

    public CourseEditAdapter(List<CourseTable> tables, Activity activity) {
        this.tables = tables;
        this.activity = activity;
    }


    /**
     * Reuses the add_new_itme layout. It hides the template label container and shows the name
     * field, edit icon and divider instead.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public EditText nameView;
        public LinearLayout itemLayout;
        public ImageView imageView;
        public CheckBox checkBox;
        public ImageView editIcon;
        private ImageView lineView;

        ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.course_itme);
            nameView = view.findViewById(R.id.course_name);
            imageView = view.findViewById(R.id.modle_iv);
            checkBox = view.findViewById(R.id.course_deleat);
            editIcon = view.findViewById(R.id.iv_edit_icon);
            lineView = view.findViewById(R.id.iv_line);

            view.findViewById(R.id.modle_tv_contaner).setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);

            // The image width is a third of the screen width and its height is 0.6 of that, so a
            // 1080 px wide screen gives 360 × 216.
            int width = ViewSizeUtil.getScreenWidth(activity) / 3;
            imageView.setLayoutParams(
                        new RelativeLayout.LayoutParams(width, (int) (width * 0.6)));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_itme, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The checkbox listener reads this tag as the key for checkedStates.
        viewHolder.checkBox.setTag(position);
        if (position == tables.size()) {//最后一个是创建新课表
            viewHolder.imageView.setImageResource(R.drawable.add_new_kechengbiao);
            viewHolder.nameView.setText(R.string.course_add_new);
            viewHolder.nameView.setEnabled(false);
            viewHolder.editIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }else {
            final CourseTable courseTable = tables.get(position);
            viewHolder.nameView.setText(courseTable.getCourseTableName());
            int imageId;
            // tableType chooses the built-in thumbnail for types 1 and 2, and a third one for any
            // other value. The same id is Glide's fallback if the cached image fails to load.
            switch (courseTable.getTableType()) {
                case 1:
                    imageId = R.drawable.guanli_three;
                    break;
                case 2:
                    imageId = R.drawable.guanli_one;
                    break;
                default:
                    imageId = R.drawable.guanli_two;
                    break;
            }

            // An empty or null cache path shows the built-in thumbnail directly. Otherwise Glide
            // loads the cached file.
            if (TextUtils.isEmpty(courseTable.getCacheFilePath())) {
                viewHolder.imageView.setImageResource(imageId);
            }else {
                Glide.with(MyApplication.getInstance())
                        .load(courseTable.getCacheFilePath())
                        .error(imageId)
                        .into(viewHolder.imageView);
            }

            // The card whose id equals the globally configured table id gets size 13 and the first
            // colour. Every other card gets size 12 and the second colour.
            int tableId = GlobalConfigure.getInstance().getCourseTableId();

            viewHolder.nameView.setTextSize(courseTable.getCourseTableId() ==  tableId ? 13 :12);
            viewHolder.nameView.setTextColor(Color.parseColor(courseTable.getCourseTableId() ==  tableId ? "#72c5ec" :"#333333"));
            // Making the EditText unfocusable stops in-place editing, so a tap reaches the click
            // listener below, which opens NameDialog.
            viewHolder.nameView.setCursorVisible(false);
            viewHolder.nameView.setFocusable(false);
            viewHolder.nameView.setFocusableInTouchMode(false);

            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NameDialog nameDialog = new NameDialog(activity,0,2,courseTable.getCourseTableName());
                    nameDialog.setCourseTable(courseTable);
                    nameDialog.show();
                    nameDialog.setOnItemClickListener(new NameDialog.OnItemClickListener() {
                        @Override
                        public void onNameConfirmed(CourseTable courseTable, String name) {
                            // The new name is saved, and the row at the position captured at bind
                            // time is rebound.
                            renameTable(courseTable,name);
                            notifyItemChanged(position);

                            nameDialog.dismiss();
                        }
                    });
                }
            });

            // In edit mode the name is disabled, so tapping it does not start a rename.
            viewHolder.nameView.setEnabled(!editMode);

            if (editMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The new listener replaces the recycled box's old one before setChecked runs
                // below. Restoring the state therefore never writes to the previous row's
                // position. If the state does change, this row's callback runs with the restored
                // value.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (itemSelectedDeleteListener != null) {
                            // The delete listener gets the live adapter position, while
                            // checkedStates uses the position tagged at bind time.
                            itemSelectedDeleteListener.onItemChecked(viewHolder.getAdapterPosition(), (CheckBox) buttonView, isChecked,tables);
                            int position = (int) buttonView.getTag();
                            if (isChecked) {
                                checkedStates.put(position, true);
                            } else {
                                checkedStates.delete(position);
                            }

                        }
                    }
                });
                viewHolder.checkBox.setChecked(checkedStates.get(position, false));
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        }

        // The whole card carries its position so that the shared itemClickListener can tell cards
        // apart.
        viewHolder.itemLayout.setTag(position);
        viewHolder.itemLayout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // The extra item is the add card, so an empty table list still shows one card.
        return tables.size() + 1;
    }


    /**
     * A single shared instance serves every card. It acts only on views with the course_itme id
     * and reads the position from the tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.course_itme:
                    int position = (int) v.getTag();
                    // The add card, or any card while the list is empty, counts as a request for a
                    // new table. In edit mode that request is ignored.
                    if (position == tables.size() || tables.size() == 0) {//作为选项，创建新的课表
                        if (!editMode && itemSelectedListener != null) {
                            itemSelectedListener.onAddClick();
                        }
                    } else {
                        // The bounds are checked again before indexing. The card's own checkbox is
                        // passed so the listener can change it.
                        if (itemSelectedListener != null && tables.size() > 0 && position < tables.size()) {
                            itemSelectedListener.onItemClick(position, tables.get(position), (CheckBox) v.findViewById(R.id.course_deleat));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };



    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setOnItemSelectedDeleteListener(OnItemSelectedDeleteListener itemSelectedDeleteListener) {
        this.itemSelectedDeleteListener = itemSelectedDeleteListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds every row so checkboxes appear or disappear. checkedStates is left as it is.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }


    public interface OnItemSelectedListener {
        void onItemClick(int position, CourseTable courseTable, CheckBox checkBox);

        void onAddClick();
    }

    public interface OnItemSelectedDeleteListener {
        void onItemChecked(int position, CheckBox checkBox, boolean isChecked, List<CourseTable> tables);
    }

    /**
     * For each course that has at least one time item, deletes the AddCourseTimeItem rows with its
     * courseId. It then deletes the Course rows with this table's id, the cache file and finally
     * the table row itself, before touching the list.
     */
    public void deleteTable(int position) {
        final CourseTable courseTable = tables.get(position);

        if (tables.size() > 0) {
            for (int i = 0; i < courseTable.getCourseItems().size(); i++) {
                Course course = courseTable.getCourseItems().get(i);
                for (int j = 0; j < course.getTimeItems().size(); j++) {
                    DataSupport.deleteAll(AddCourseTimeItem.class, "courseId = ?", String.valueOf(course.getId()));
                }
            }

            DataSupport.deleteAll(Course.class, "courseTableId = ?", String.valueOf(courseTable.getCourseTableId()));
            deleteCacheFile(courseTable.getCacheFilePath());
            courseTable.delete();

            // The database rows are deleted before the row leaves the list and the view is
            // notified. The checked state goes too (one row at most is checked, the one whose
            // dialog confirmed), or the row moving up would come back checked. The rows below are
            // bound again, so their tags give their new positions.
            tables.remove(position);
            checkedStates.clear();
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);


            // If the deleted table was the current one, the stored id and type switch to the first
            // remaining table.
            if (courseTable.getCourseTableId() ==  GlobalConfigure.getInstance().getCourseTableId()) {
                if (tables.size() > 0) {
                    SharePreferenceUtil.putInt("COURSE_TABLE_ID", tables.get(0).getCourseTableId());
                    SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", tables.get(0).getTableType());
                }
            }
            // Once no table is left, edit mode ends, the stored id becomes -1 and all rows of the
            // three tables are deleted.
            if (tables.size() <= 0) {
                editMode = false;
                SharePreferenceUtil.putInt("COURSE_TABLE_ID", -1);
                DataSupport.deleteAll(CourseTable.class);
                DataSupport.deleteAll(Course.class);
                DataSupport.deleteAll(AddCourseTimeItem.class);
            }

        }

    }

    /**
     * A null path is skipped. Otherwise the path goes to ImageUtil.deleteRecursively.
     */
    private void deleteCacheFile(String cacheFilePath) {
        if (cacheFilePath != null) {
            File file = new File(cacheFilePath);
            ImageUtil.deleteRecursively(file);
        }
    }

    /**
     * Saves the new name through LitePal. The caller rebinds the row, as the dialog callback does.
     */
    public void renameTable(CourseTable courseTable, String name) {
        courseTable.setCourseTableName(name);
        courseTable.save();
    }
}
