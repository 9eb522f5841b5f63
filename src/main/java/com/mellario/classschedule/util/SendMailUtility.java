/*
 * Opens the user's email app with a feedback message. A lazily created singleton keeps the first
 * Context it gets. sendSuggestion builds a subject from string resources, the app version and
 * device details, then sends an ACTION_SEND intent through a chooser.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mellario.classschedule.R;

public class SendMailUtility {

    private Context context;

    private String defaultText = "";

    /**
     * Shared by every caller; it holds the Context from the first getInstance call.
     */
    private static SendMailUtility instance = null;

    private SendMailUtility(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: a later call with a different Context still gets the first instance
     * and its original Context.
     */
    public static SendMailUtility getInstance(Context context) {
        if (instance == null) {
            synchronized (SendMailUtility.class) {
                if (instance == null) {
                    instance = new SendMailUtility(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发送意见和建议
     */
    public void sendSuggestion() {
        String version = getVersionName(context);
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        String sdk = Build.VERSION.SDK;
        String feedbackEmail = "feedback@apps.example";
        String chooserTitle = context.getResources().getString(R.string.choose_client_to_send_message);
        String messageText = context.getResources().getString(R.string.message_issues_description);
        // The subject reads as suggestions title, " - ", app name, then (version)(model, release,
        // sdk).
        String title = context.getResources().getString(R.string.setting_group_other_child_suggestions) + " - " + context.getResources().getString(R.string.app_name) + "(" + version + ")(" + model + ", " + release + ", " + sdk + ")";
        sendEmail(new String[]{feedbackEmail}, title, messageText, chooserTitle);
    }

    private String getVersionName(Context context) {
        String versionName = "";
        try {
            // The package name comes from the stored context, even though the manager comes from
            // the argument.
            PackageInfo info = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void sendEmail(String[] emailAddresses, String subject, String content, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // The "message/rfc822" type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");

        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        intent.putExtra(Intent.EXTRA_TEXT, content);

        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

}
