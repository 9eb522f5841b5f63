/*
 * Shows a menu dialog with cancel, exam, course, settings and share buttons; each click passes the
 * button id to the OnclickListener and then closes the dialog, leaving the actual action to the
 * listener.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mellario.classschedule.R;

public class HomeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnclickListener listener;

    public HomeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dialog_layout);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_exam).setOnClickListener(this);
        findViewById(R.id.dialog_course).setOnClickListener(this);
        findViewById(R.id.dialog_set).setOnClickListener(this);
        findViewById(R.id.dialog_share).setOnClickListener(this);
     }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing and the dialog stays open, cancel included.
        if (listener != null) {
            listener.onButtonClick(this, v.getId());
            dismiss();
        }
    }

    /**
     * Receives the id of the clicked button, after which the dialog is dismissed.
     */
    public interface OnclickListener {
        void onButtonClick(HomeDialog dialog, int id);
    }
}
