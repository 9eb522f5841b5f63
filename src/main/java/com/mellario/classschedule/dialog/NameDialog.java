/*
 * Shows a dialog for entering a name, in one of two modes set by the constructor's mode value. In
 * mode 1 the field starts with a default course name. Confirming posts a CreateNewClassEvent with
 * the typed name and classIndex on the EventBus, then closes the dialog. In mode 2 the field
 * starts with originalName, and confirming hands the stored courseTable and the typed name to the
 * OnItemClickListener while the dialog stays open. Any other mode leaves the field empty, and
 * confirm does nothing.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.event.CreateNewClassEvent;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

public class NameDialog extends Dialog implements View.OnClickListener {
    /**
     * Mode 1 creates a new entry and mode 2 edits an existing name. classIndex is read only in
     * mode 1.
     */
    private int classIndex,mode;
    private String originalName;
    private Context context;
    private EditText nameEdit;
    private ImageView backButton;
    private FancyButton confirmButton;
    /**
     * Must be set before confirm is pressed in mode 2, which calls it without a null check.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Passed back unchanged to the listener in mode 2. It is not read anywhere else in this
     * dialog.
     */
    private CourseTable courseTable;

    public void setCourseTable(CourseTable courseTable) {
        this.courseTable = courseTable;
    }

    public interface OnItemClickListener{
        void onNameConfirmed(CourseTable courseTable,String name);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public NameDialog(Context context,int classIndex,int mode,String originalName) {
        super(context, R.style.dialogTransparent);
        this.context = context;
        this.classIndex = classIndex;
        this.mode = mode;
        this.originalName = originalName;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name);// 加载 Dialog 的 layout
        initViews();
    }
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        confirmButton = (FancyButton) findViewById(R.id.fb_carry_out);
        nameEdit = (EditText) findViewById(R.id.et_name);
        if (mode == 1) {
            nameEdit.setText(context.getResources().getString(R.string.course_defl_name));
        }else if (mode==2) {
            nameEdit.setText(originalName);
        }
        // Places the cursor after the prefilled text. For example, a five-character name puts it
        // at 5, and an empty field puts it at 0.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.fb_carry_out:
                if (mode == 1) {
                    EventBus.getDefault().post(new CreateNewClassEvent(nameEdit.getText().toString(),classIndex));
                    dismiss();
                } else if (mode==2) {
                    itemClickListener.onNameConfirmed(courseTable,nameEdit.getText().toString());
                }

                break;
        }
    }
}
