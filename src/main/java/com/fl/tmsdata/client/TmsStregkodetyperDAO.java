/*
 * Returns the beskrivelse texts of the rows in stregkodetyper.data whose art equals a given code,
 * reading the file afresh on each getData call into a static array that is also returned.
 * removeDataFiles deletes the data and meta files and empties that array.
 */
package com.fl.tmsdata.client;

import com.fl.android.MainApplication;
import com.fl.util.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsStregkodetyperDAO {

    public static final String DATATABLE_STREGKODETYPER = "stregkodetyper";
    public static final String DATATABLE_STREGKODETYPER_LIST = "tmsStregkodeRemoteList";

    private final static String TAG = "TmsStregkodetyper";

    private static String[] stregkodetyper;

    /**
     * The array is emptied whether or not the deletes succeed; until the file is written again,
     * getData returns an empty array.
     */
    public static void removeDataFiles() {
        File data_file = new File(MainApplication.getDATA() + File.separator + "stregkodetyper.data");
        data_file.delete();
        File meta_file = new File(MainApplication.getDATA() + File.separator + "stregkodetyper.meta");
        meta_file.delete();
        stregkodetyper = new String[]{};
    }

    private static void readData(int art) {

        File data_file;
        // The same file that removeDataFiles deletes, named from DATATABLE_STREGKODETYPER plus
        // .data.
        data_file = new File(MainApplication.getDATA() + File.separator + DATATABLE_STREGKODETYPER + ".data");
        // A missing file gives an empty array rather than an error.
        if (!data_file.exists()) {
            stregkodetyper = new String[]{};
            return;
        }

        DataUtil dataUtil = new DataUtil();
        String data = dataUtil.LoadToString(data_file);

        try {

            JSONArray ja_stregkodetyper = new JSONArray(data);
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < ja_stregkodetyper.length(); i++) {
                JSONObject jo_stregkodetyper = ja_stregkodetyper.getJSONObject(i);
                // A row with no integer art throws, and the whole read then gives no descriptions.
                if (jo_stregkodetyper.getInt("art") == art) {
                    list.add(jo_stregkodetyper.getString("beskrivelse"));
                }
            }
            // Sized to the matches and kept in file order: art 2 over rows with art 1, 2 and 2
            // gives the two art-2 descriptions.
            stregkodetyper = new String[list.size()];
            list.toArray(stregkodetyper);
        } catch (JSONException e) {
            e.printStackTrace();
            stregkodetyper = new String[]{};
        }
    }

    /**
     * Returns the shared static array, which the next getData or removeDataFiles call replaces.
     */
    public static String[] getData(int art) {
        readData(art);
        return stregkodetyper;
    }

}
