/*
 * Reads the country table from tmsland.data and appends one entry per JSON row, built from kode,
 * navn and ukNavn, to a list the caller supplies. The class keeps no state between calls.
 */
package com.fl.tmsdata.client;

import android.util.Log;

import com.fl.android.MainApplication;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsLandDAO {

    public static final String DATATABLE = "tmsland";
    public static final String DATATABLE_LIST = "tmsLand";
    private final static String TAG = "TmsLandDAO";

    /**
     * Appends without clearing, so calling twice on the same list adds every country twice. On a
     * JSONException the rows added before the bad one stay in the list, and the raw text and file
     * path go to the Android log. The final logged size also counts entries that were in the list
     * before the call.
     */
    public void fillTmsLandPOJOList(List<TmsLandPOJO> pojoList) {
        File file = new File(MainApplication.getDATA() + File.separator + "tmsland.data");
        DataUtil dataUtil = new DataUtil();
        String data = dataUtil.LoadToString(file);
        try {
            JSONArray ja_tmslist = new JSONArray(data);
            LogToFile.log(TAG, "JSON length: " + ja_tmslist.length());
            for (int i = 0; i < ja_tmslist.length(); i++) {
                JSONObject jo_tmslist = ja_tmslist.getJSONObject(i);
                TmsLandPOJO pojo = new TmsLandPOJO(
                        jo_tmslist.getString("kode"), jo_tmslist.getString("navn"), jo_tmslist.getString("ukNavn"));
                pojoList.add(pojo);
            }
        } catch (JSONException e) {
            Log.e(TAG, "fillTmsLandPOJOList: " + data);
            Log.e(TAG, "file: " + file);
            e.printStackTrace();
        }
        LogToFile.log(TAG, "List length: " + pojoList.size());
    }

}
