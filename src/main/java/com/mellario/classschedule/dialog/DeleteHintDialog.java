/*
 * Shows a confirmation dialog with a transparent style and the hint text given by the caller.
 * Cancel dismisses the dialog. Confirm calls the listener's onConfirm and does not dismiss the
 * dialog.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.R;

public class DeleteHintDialog extends Dialog implements View.OnClickListener{
    /**
     * Must be set through setListener before the confirm button can be tapped, because onClick
     * calls it directly.
     */
    public onSelectSrueButton listener;
    private String  hintText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleTextView;
    /**
     * The hint is only stored here; initViews puts it into the title view once onCreate has set
     * the layout.
     */
    public DeleteHintDialog(Context context,String hintText) {
        super(context, R.style.dialogTransparent);
        this.hintText = hintText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_hint);
        // The views exist only after setContentView, so initViews must run after it.
        initViews();
    }

    private void initViews() {
        cancelButton = (TextView)findViewById(R.id.tv_cancel);
        confirmButton = (TextView)findViewById(R.id.tv_srue);
        titleTextView = (TextView)findViewById(R.id.tv_title_hint);
        titleTextView.setText(hintText);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // The dialog is not dismissed on this path; only the cancel button closes it here.
            case R.id.tv_srue:
                listener.onConfirm();
                break;
        }
    }
    public interface onSelectSrueButton{
        public void onConfirm();
    }

    public void setListener(onSelectSrueButton listener) {
        this.listener = listener;
    }
}
