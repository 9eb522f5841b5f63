/*
 * Shows exams as coloured cards with a day countdown, and has a selection mode in which taps flip
 * each exam's selected flag. Each root view is tagged with its position, and onClick reads that
 * tag. In selection mode the tap goes to OnItemClickListener; otherwise an ItemClickEvent is
 * posted on the default EventBus. A tap does nothing until a click listener has been set.
 * removeExams takes exams out of the list and deletes them from the database.
 */
package com.mellario.classschedule.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.event.ItemClickEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamAdapter
        extends RecyclerView.Adapter<ExamAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView titleView;
        TextView placeView;
        TextView timeView;
        TextView countDownView;
        ImageView checkImage;
        LinearLayout countdownContainer;
        View rootView;

        ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            countdownContainer = rootView.findViewById(R.id.countdown_container);
            cardView = rootView.findViewById(R.id.card_view);
            titleView = rootView.findViewById(R.id.title_text_view);
            placeView = rootView.findViewById(R.id.place_text_view);
            timeView = rootView.findViewById(R.id.time_text_view);
            countDownView = rootView.findViewById(R.id.count_down_text_view);
            checkImage = rootView.findViewById(R.id.check_image_view);
        }
    }

    /**
     * Replaced as a whole by setExams, and changed in place by addExam and removeExams.
     */
    private List<Exam> exams;
    private OnItemClickListener clickListener = null;
    /**
     * Toggled through setSelectionMode. It decides both the look of each row and where a tap is
     * sent.
     */
    private boolean selectable =false;

    public ExamAdapter(List<Exam> exams) {
        this.exams = exams;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_exam_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setClickable(true);
        view.setOnClickListener(this);
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Exam exam, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Rebinds all rows to switch between the check image and the countdown. Selected flags on the
     * exams are left unchanged.
     */
    public void setSelectionMode(boolean state) {
        selectable = state;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list and announces only the new last position.
     */
    public void addExam(Exam exam) {
        exams.add(exam);
        notifyItemInserted(exams.size() - 1);
    }

    /**
     * Stores the given list itself, so later changes made through this adapter also change the
     * caller's list.
     */
    public void setExams(List<Exam> exams) {
        this.exams = exams;
        notifyDataSetChanged();
    }

    public void refreshItem(int currentPosition) {
        notifyItemChanged(currentPosition);
    }
    /**
     * A database row is deleted only if removal from this list succeeded, matched by equals. An
     * exam that is not in the list stays in the database.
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
    public List<Exam> getExams(){
        return exams;
    }

    /**
     * The flag is flipped before the listener is called, so the listener sees the new state. The
     * row is then rebound to show it.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        Exam exam = exams.get(position);
        if (clickListener != null) {
            if (selectable && exam != null) {
                exam.setSelected(!exam.isSelected());
            }
            if (selectable) {
                clickListener.onItemClick(v, exam, position);
            }else {
                EventBus.getDefault().post(new ItemClickEvent(v,position));
            }
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Exam exam =exams.get(position);
        if (exam == null) {
            return;
        }
        holder.rootView.setTag(position);

        // getColorId indexes this array from colorPickerArray, so each stored colour id must fall
        // within its length.
        int[] colorIds = ResourceUtil.getResourceIds(MyApplication.getInstance(), R.array.colorPickerArray);
        Log.d("ExamAdapter", "onBindViewHolder: " + exam.getColorId());

        holder.titleView.setText(exam.getName());
        holder.placeView.setText(exam.getPlace());
        // Shows the raw number from TimeUtil.getDaysUntil.
        holder.countDownView.setText(""+TimeUtil.getDaysUntil(exam.getTime()));
        holder.timeView.setText(exam.getTime() != null ? TimeUtil.getDateTimeText(exam.getTime()) : "");
        // Selection mode shows the check image and hides the countdown; normal mode does the
        // reverse.
        holder.checkImage.setVisibility(selectable?View.VISIBLE : View.INVISIBLE);
        holder.countdownContainer.setVisibility(selectable?View.INVISIBLE: View.VISIBLE);
        // Both branches set the image, the three text colours and the card colour, so a recycled
        // row never keeps another row's highlight.
        if (selectable && exam.isSelected()) {
            holder.checkImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.four_icon_del_sel));
            holder.titleView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
            holder.placeView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
            holder.timeView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
            holder.cardView.setCardBackgroundColor(ResourceUtil.getColor(android.R.color.holo_red_dark));
        }else {
            holder.checkImage.setImageDrawable(null);
            holder.titleView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
            holder.placeView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
            holder.timeView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(MyApplication.getInstance(),colorIds[exam.getColorId()]));
        }
    }

    @Override
    public int getItemCount() {
        return exams != null ? exams.size() : 0;
    }
}
