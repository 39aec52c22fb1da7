/*
 * Lists the locations for the application's status country and returns the tapped one's
 * description and location code as result extras. onCreate binds an adapter to an empty list.
 * getList then fills that list in place from TmsDkvLokationerDAO and makes the adapter redraw. The
 * click listener reads the same list by position.
 */
package com.fl.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fl.tmsdata.client.TmsDkvLokationerAdapter;
import com.fl.tmsdata.client.TmsDkvLokationerDAO;
import com.fl.tmsdata.client.TmsDkvLokationerPOJO;
import com.fl.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog til Lokation i det valgte land
 *
 */
public class DialogLocation extends ListActivity {

    private static final String TAG = "DialogLocation";

    /**
     * These are the result extra keys a caller reads after RESULT_OK.
     */
    public static final String INTENT_TMSBESKRIVELSE = "TMSBESKRIVELSE";
    public static final String INTENT_LOCATION_KODE = "LOCATION_KODE";

    private List<TmsDkvLokationerPOJO> listTmsDkvLokationerPojo;
    private TmsDkvLokationerAdapter adapter;
    private MainApplication mainApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.status_slutby_land_lv);

        // mainApp must be set before getList, which takes the status country from it.
        mainApp = ((MainApplication) getApplication());

        setTitle(mainApp.getSprogText("Update_Endtown¤Dialog¤Choose_Lokation¤TXT¤Header", ""));

        listTmsDkvLokationerPojo = new ArrayList<>();

        // The adapter wraps the same list instance that getList fills.
        adapter = new TmsDkvLokationerAdapter(this, R.layout.status_slutby_dkvlokat_lv_row, listTmsDkvLokationerPojo);
        setListAdapter(adapter);

        // Her hentes lokationerne for statuslandet
        getList();

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // The position indexes the list directly because the adapter shows this same list
                // in order.
                LogToFile.log(TAG, listTmsDkvLokationerPojo.get(position).toString());

                Intent go2lok = new Intent();
                go2lok.putExtra(INTENT_TMSBESKRIVELSE, listTmsDkvLokationerPojo.get(position).getTmsBeskrivelse());
                go2lok.putExtra(INTENT_LOCATION_KODE, listTmsDkvLokationerPojo.get(position).getLokation());
                // The result is set before finish so that the caller receives it.
                setResult(RESULT_OK, go2lok);

                finish();

            }
        });

    }

    /**
     * This must run after adapter is assigned, since it calls notifyDataSetChanged on it; the DAO
     * fills the passed list rather than returning a new one.
     */
    private void getList() {

        new TmsDkvLokationerDAO(mainApp.getStatusLand()).fillTmsDkvLokationerList(listTmsDkvLokationerPojo);
        adapter.notifyDataSetChanged();

    }


}
