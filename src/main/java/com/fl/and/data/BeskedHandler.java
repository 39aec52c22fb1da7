/*
 * Receives message-download progress events on the main thread and turns them into UI updates: a
 * start event opens a progress dialog, an end event refreshes the message adapter and closes the
 * dialog, and a refresh event only refreshes the adapter. The event kind is the MSG_EVENT int in
 * each message's data bundle, as posted by BeskedManager's download thread.
 */
package com.fl.and.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fl.android.MainApplication;
import com.fl.android.R;
import com.fl.tmsdata.client.TmsBeskedAdapter;

public class BeskedHandler extends Handler {

    public final static String SPROG_LINK_ERROR_PDF  ="MESSAGE¤Link¤Error¤PDF¤";
    public final static String SPROG_LINK_ERROR_DWL  ="MESSAGE¤Link¤Error¤Dwl¤";

    /**
     * Prefixes for language-table keys; getSprogText gets the prefix plus a suffix such as
     * "Header", together with a Danish fallback text.
     */
    public final static String SPROG_DLG_FORM_NUM_PFX= "MESSAGE¤Dialog¤Formular_num_keyboard¤";
    public final static String SPROG_DLG_UPDATE      = "MESSAGE¤Dialog¤Update¤TXT¤";

    private final TmsBeskedAdapter beskedAdapter;
    private ProgressDialog progressDialog;
    private final MainApplication main_app;
    private final Context context;

    public BeskedHandler(MainApplication application, Context ctx, TmsBeskedAdapter beskeder) {
        super(Looper.getMainLooper());
        context = ctx;
        main_app = application;
        beskedAdapter = beskeder;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int flag = message.getData().getInt(BeskedManager.MSG_EVENT);
        switch (flag) {
            case BeskedManager.EVENT_START:
                // Closes any dialog left from an earlier start event, so repeated starts leave
                // only one dialog open.
                if (null!= progressDialog) progressDialog.dismiss();
                progressDialog = ProgressDialog.show(context, main_app.getSprogText(SPROG_DLG_UPDATE+"Header", "Opdaterer"), main_app.getSprogText(SPROG_DLG_UPDATE+"Text", "Henter seneste beskeder. Vent venligst .."));
                if (main_app.getCompany().getAccount().equals("FL-TOTAL")) {
                    progressDialog.setIcon(R.drawable.logo64_tms);
                } else {
                    progressDialog.setIcon(main_app.getCompany().getLogo_small_res());
                }
            break;
            case BeskedManager.EVENT_SLUT:
                if (null != beskedAdapter) beskedAdapter.notifyDataSetChanged();
                if (null != progressDialog) progressDialog.dismiss();
            break;
            case BeskedManager.EVENT_REFRESH:
                if (null != beskedAdapter) beskedAdapter.notifyDataSetChanged();
            break;
        }
    }
}
