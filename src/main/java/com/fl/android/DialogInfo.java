/*
 * Builds an AlertDialog listing the app version and version code, device id, account, driver
 * number, vehicle number, odometer and seconds since the last GPS fix, each after its language
 * label. newInstance puts the button's string resource in the fragment arguments, and
 * onCreateDialog reads it back from there, so the label is kept when the fragment is recreated.
 */
package com.fl.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fl.gpsutil.GpsModule;

/**
 * Info dialog med app-tilstand; åbnes med langt tryk på logoet i headeren.
 *
 */
public class DialogInfo extends DialogFragment {

    private static final String SPROG_DIALOG_PFX = "STATUSWINDOW¤Dialog¤Info¤TXT¤";

    private static final String ARG_BUTTON = "button";

    /**
     * @param button: string resource for the dialog's one button
     */
    public static DialogInfo newInstance(int button) {
        DialogInfo frag = new DialogInfo();
        Bundle args = new Bundle();
        args.putInt(ARG_BUTTON, button);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MainApplication main_app = (MainApplication) getActivity().getApplication();
        GpsModule gpsModule = main_app.getGpsModule();

        // The text is built once when the dialog is created, so the odometer and last-fix values
        // do not update while it is open.
        String info = main_app.getSprogText(SPROG_DIALOG_PFX + "Version", ".") + " " + MainApplication.getTmsversion() + " (" + MainApplication.getTms_appversion_code() + ")\n"
                + main_app.getSprogText(SPROG_DIALOG_PFX + "Deviceid", ".") + " " + MainApplication.getDeviceid() + "\n"
                + main_app.getSprogText(SPROG_DIALOG_PFX + "Account", ".") + " " + MainApplication.global_account + "\n"
                + main_app.getSprogText(SPROG_DIALOG_PFX + "Driverno", ".") + " " + main_app.getLoennr() + "\n"
                + main_app.getSprogText(SPROG_DIALOG_PFX + "Vehicleno", ".") + " " + main_app.getVognnr() + "\n"
                + main_app.getSprogText(SPROG_DIALOG_PFX + "Odometer", ".") + " " + gpsModule.getOdo_KM_formatted() + "\n"
                + main_app.getSprogText(SPROG_DIALOG_PFX + "Last_fix", ".") + " " + gpsModule.getSecondsSinceLastFix();

        // With a null listener the button just dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(main_app.getSprogText(SPROG_DIALOG_PFX + "Header", "."))
                .setMessage(info)
                .setPositiveButton(getArguments().getInt(ARG_BUTTON), null)
                .create();
    }

}
