/*
 * Shows a dialog that cannot be cancelled, with an OK view and a cancel view. Clicks on either are
 * passed to a listener with the dialog and the clicked view's id, and the dialog itself does not
 * react to them.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.R;

public class EditTipeDialog extends Dialog implements View.OnClickListener {

    private OnclickListener listener;
    private TextView titleTextView;

    /**
     * The caller supplies the theme resource, unlike the other dialogs, which set their own style.
     */
    public EditTipeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipe_dialog_layout);
        // With cancelling off, Back and taps outside the dialog do not close it, so the listener
        // decides when it closes.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.edit_tipe_dialog_title);
        findViewById(R.id.edit_tipe_dialog_ok).setOnClickListener(this);
        findViewById(R.id.edit_tipe_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and the dialog stays open.
        if (listener != null) {
            listener.onDialogClick(this, v.getId());
        }
    }

    public interface OnclickListener {
        void onDialogClick(EditTipeDialog dialog, int viewId);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
