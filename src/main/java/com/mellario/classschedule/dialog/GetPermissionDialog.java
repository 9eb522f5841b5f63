/*
 * Shows a dialog with a transparent style that offers a cancel button and a settings button.
 * Cancel dismisses the dialog. The settings button calls the listener's onSetting and does not
 * dismiss the dialog.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.R;

public class GetPermissionDialog extends Dialog implements View.OnClickListener{
    /**
     * Must be set through setListener before the settings button can be tapped, because onClick
     * calls it directly.
     */
    public onSelectSettingButton settingListener;
    private TextView cancelButton;
    private TextView settingButton;
    public GetPermissionDialog(Context context) {
        super(context, R.style.dialogTransparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_permission);
        // initViews looks up the buttons, so it must run after setContentView.
        initViews();
    }

    private void initViews() {
        cancelButton = (TextView)findViewById(R.id.tv_cancel);
        settingButton = (TextView)findViewById(R.id.tv_setting);
        cancelButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // The dialog is not dismissed on this path; only the cancel button closes it here.
            case R.id.tv_setting:
                settingListener.onSetting();
                break;
        }
    }
    public interface onSelectSettingButton{
        public void onSetting();
    }

    public void setListener(onSelectSettingButton listener) {
        this.settingListener = listener;
    }
}
