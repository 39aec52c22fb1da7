/*
 * Decides whether to prompt for a pending app update and shows a non-cancelable AlertDialog in one
 * of three modes. check_and_show builds an instance and asks filterUpdateDialog for a mode. Unless
 * the mode is skip, it calls initUpdateDialog before showUpdateDialog, because the dialog is built
 * from the listener fields that initUpdateDialog sets, which are null until then. The shared
 * SharedPreferences hold the time the prompt was last shown or declined, and filterUpdateDialog
 * reads it to space out the optional prompt. Once the update date plus one interval has passed,
 * the prompt appears every time and has no NO button.
 */
package com.fl.and.installer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.fl.and.installer.models.AppInstallModel;
import com.fl.util.LogToFile;

import java.util.Calendar;

/**
 * Shows update dialog according to dialog_mode.
 */
public class UpdateDialog {
    private static final String tag = "UpdateDialog";

    private static final int DIALOG_SKIP = 0;
    private static final int DIALOG_YES_NO = 1;
    private static final int DIALOG_BLOCKED = 2;
    private static final String TAG = "UpdateDialog";

    /**
     * Preference key holding the millisecond time of the last showing or NO press.
     */
    private static final String KEY_updateDialogTimestamp = "updateDialogTimestamp";


    private final SharedPreferences local_prefs;
    private final Context context;
    private DialogInterface.OnClickListener updateYesClikListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private final AppInstallModel appInstallApp;

    /**
     * Filter and show
     */
    public static void check_and_show(Context ctx, SharedPreferences local_prefs) {
        Log.d(TAG, "check_and_show");
        UpdateDialog dialog = new UpdateDialog(ctx, local_prefs);
        int dialog_mode = dialog.filterUpdateDialog();
        if (dialog_mode == DIALOG_SKIP) return;
        dialog.initUpdateDialog();
        // Any mode reaching here other than YES_NO is DIALOG_BLOCKED, which gives the forced
        // variant with only YES.
        dialog.showUpdateDialog(dialog_mode == DIALOG_YES_NO);
    }

    private UpdateDialog(Context context, SharedPreferences local_prefs) {
        this.context = context;
        this.local_prefs = local_prefs;
        this.appInstallApp = new AppInstallModel(context);
    }

    /**
     * Shows dialog to install update, with a NO option if yes_no is set
     */
    private void showUpdateDialog(boolean yes_no) {
        LogToFile.log(TAG, "showUpdateDialog");

        // store local timestamp
        SharedPreferences.Editor editor = local_prefs.edit();
        // Written on every showing, forced ones included, so the spacing interval restarts each
        // time a dialog appears.
        editor.putLong(KEY_updateDialogTimestamp, System.currentTimeMillis());
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Du skal installere nu !\nYou must install now !")
                .setTitle("Update " + appInstallApp.getUpdateModel().getFormatedDate())
                .setCancelable(false)
                .setPositiveButton("YES", updateYesClikListener);

        if (yes_no) {
            // Replaces the forced-install message set above with a question, because this variant
            // can be declined.
            builder.setMessage("Ønsker du at installere opdateringen nu ?\nDo You want to install the update now ?");
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences.Editor editor = local_prefs.edit();
                    // Declining stores the time again, so the next optional prompt waits a full
                    // interval from the NO press.
                    editor.putLong(KEY_updateDialogTimestamp, System.currentTimeMillis());
                    editor.apply();
                    LogToFile.log(TAG, "Storing dialog NO timestamp");
                    dialog.cancel();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.setOnDismissListener(onDismissListener);
        alert.show();
    }

    /**
     * Initiate callback functions
     */
    private void initUpdateDialog() {

        // Install update
        updateYesClikListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // YES hands the whole install to AppInstallModel.installUpdate.
                appInstallApp.installUpdate();
            }
        };

        // Dismiss update dialog
        onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogToFile.log(TAG, "Dismissing dialog");
            }
        };


    }

    /**
     * Decides which dialog mode to use
     */
    private int filterUpdateDialog() {
        int dialog_mode = DIALOG_YES_NO;
        // 60 seconds. This value is both the grace period after the update date and the minimum
        // gap between optional prompts.
        long time2dialog = (1 * 60);    // how often to show dialog, in seconds

        LogToFile.log(TAG, "Filter update dialog");
        // When no update is found, nothing is shown and no timestamp is stored.
        if (!appInstallApp.findUpdates(context)) {
            LogToFile.log(TAG, "No updates");
            return DIALOG_SKIP;
        }

        LogToFile.log(TAG, "Install date:" + appInstallApp.getUpdateModel().getDate());

        // calculate dialog mode
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(appInstallApp.getUpdateModel().getDate().getTime());
        Calendar now = Calendar.getInstance();
        // Example: an update date 10 minutes ahead gives 600000 + 60000 = 660000, so YES_NO stays.
        // A date 2 minutes past gives -120000 + 60000 = -60000, which is negative and so becomes
        // BLOCKED.
        long milli_sec = cal.getTimeInMillis() - now.getTimeInMillis() + (1000L * time2dialog);
        // Integer division truncates, so anything under one hour logs as 0.
        LogToFile.log(TAG, "hours to force install: " + millisToHours(milli_sec));

        // install date passed: force install
        if (milli_sec < 0)
            dialog_mode = DIALOG_BLOCKED;

        LogToFile.log(TAG, "dialog_mode = " + dialog_mode);

        // Look at local dialog timestamp
        long last_dialog = local_prefs.getLong(KEY_updateDialogTimestamp, -1);
        // Example: last shown 20 seconds ago gives 60000 - 20000 = 40000 ms remaining, which is
        // positive, so an optional prompt is skipped.
        long next_dialog = (time2dialog * 1000L) + last_dialog - System.currentTimeMillis();
        LogToFile.log(TAG, "next update popup: " + (next_dialog / 1000L) + " sec");

        // dialog not needed
        if (next_dialog > 0 && dialog_mode == DIALOG_YES_NO)
            dialog_mode = DIALOG_SKIP;

        return dialog_mode;
    }

    private long millisToHours(long milli_sec) {
        return (milli_sec / 1000L) / 60L / 60L;
    }


}
