/*
 * Shows a list of countries filled from TmsLandDAO. Tapping one returns its code under
 * COUNTRY_KODE with RESULT_OK and closes the screen. The adapter and the click handler share one
 * list, so a list position maps directly to a country.
 */
package com.fl.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fl.tmsdata.client.TmsLandAdapter;
import com.fl.tmsdata.client.TmsLandDAO;
import com.fl.tmsdata.client.TmsLandPOJO;
import com.fl.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog til Land
 *
 */
public class DialogCountry extends ListActivity {

    private static final String TAG = "DialogCountry";

    /**
     * Result extra key under which the chosen country's code is returned.
     */
    public static final String INTENT_COUNTRY_KODE = "COUNTRY_KODE";


    private List<TmsLandPOJO> listTmsLandPojo;
    private TmsLandAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.status_slutby_land_lv);

        MainApplication mainApp = ((MainApplication) getApplication());

        setTitle(mainApp.getSprogText("Update_Endtown¤Dialog¤Choose_Country¤TXT¤Header", ""));

        listTmsLandPojo = new ArrayList<>();

        // True only when the language code, upper-cased, is "DK"; for example, "dk" gives true and
        // "en" gives false.
        boolean langdesc_primo = // på hvilket land adapteren tilrettelagt med visning af primo land

                (mainApp.getSprogKode().toUpperCase().equals("DK"));


        // The adapter wraps the same list instance that getList fills, so the display follows
        // changes to that list.
        adapter = new TmsLandAdapter(this, R.layout.status_slutby_land_lv_row, listTmsLandPojo, langdesc_primo);
        setListAdapter(adapter);

        // Her hentes landene
        getList();

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // The position indexes the shared list, which matches the adapter's rows.
                LogToFile.log(TAG, listTmsLandPojo.get(position).toString());

                Intent go2kont = new Intent();
                go2kont.putExtra(INTENT_COUNTRY_KODE, listTmsLandPojo.get(position).getKode());
                setResult(RESULT_OK, go2kont);

                finish();

            }
        });

    }

    /**
     * Fills the shared list in place, then calls notifyDataSetChanged because the list changed
     * after the adapter was attached.
     */
    private void getList() {

        new TmsLandDAO().fillTmsLandPOJOList(listTmsLandPojo);
        adapter.notifyDataSetChanged();

    }


}
