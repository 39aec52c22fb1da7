/*
 * Looks up the ekstraInformation texts for a language and an art code in tmspodekstrainfo.data and
 * returns them as an array. getData rereads the file on every call, stores the matches in a static
 * array that it returns, and sets the static defaultText to the first match. removeDataFiles
 * deletes the data and meta files and empties the array. When the localTest flag is set, the file
 * is read from a fixed test directory instead of the app data directory.
 */
package com.fl.tmsdata.client;

import com.fl.android.MainApplication;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsPodEkstrainfoDAO {

    public static final String DATATABLE = "tmspodekstrainfo";
    public static final String DATATABLE_LIST = "tmsPodEkstrainfoRemoteList";
    /**
     * Relative path; readData prefixes a separator, so with "/" the test file is
     * /opt/TMS_testdata/tmspodekstrainfo.data.
     */
    public final static String DATA_TEST_DIR = "opt" + File.separator + "TMS_testdata";
    private final static String TAG = "TmsPodEkstrainfoDAO";

    private static String[] podekstrainfo;
    private static List<String> list;
    private static Map<String, String> map;

    private static String column_ekstra_info = "ekstraInformation";
    private static String column_sprog = "sprog";
    private static String column_rakkefolge = "rakkefolge";

    /**
     * First matching text from the latest parse; left unchanged when the file is missing or
     * parsing fails before it is set.
     */
    public static String defaultText;

    public static void removeDataFiles() {
        File data_file = new File(MainApplication.getDATA() + File.separator + "tmspodekstrainfo.data");
        data_file.delete();
        File meta_file = new File(MainApplication.getDATA() + File.separator + "tmspodekstrainfo.meta");
        meta_file.delete();
        // The array is emptied even when a delete fails.
        podekstrainfo = new String[]{};
    }

    private static void readData(String sprog, int art) {
        list = new ArrayList<String>();
        // Lowercasing here and on each row makes the language match case-insensitive, so "DEU"
        // finds rows with "deu"; a null sprog throws NullPointerException.
        sprog = sprog.toLowerCase();

        File data_file;
        if (MainApplication.localTest) {
            data_file = new File(File.separator + DATA_TEST_DIR + File.separator + "tmspodekstrainfo.data");
        } else {
            data_file = new File(MainApplication.getDATA() + File.separator + "tmspodekstrainfo.data");
        }
        // A missing file gives an empty array and leaves defaultText as it was.
        if (!data_file.exists()) {
            podekstrainfo = new String[]{};
            return;
        }

        DataUtil dataUtil = new DataUtil();
        String data = dataUtil.LoadToString(data_file);

        try {

            JSONArray ja_podekstrainfo = new JSONArray(data);
            LogToFile.log(TAG, sprog + ", JSON length: " + ja_podekstrainfo.length());
            defaultText = getDefault(sprog, art, ja_podekstrainfo);
            // Rows keep file order; a row lacking sprog, art or ekstraInformation, or whose art is
            // not a number, throws, and the whole result becomes empty.
            for (int i = 0; i < ja_podekstrainfo.length(); i++) {
                JSONObject jo_podekstrainfo = ja_podekstrainfo.getJSONObject(i);
                if (jo_podekstrainfo.getString(column_sprog).toLowerCase().equals(sprog)) {
                    if (jo_podekstrainfo.getInt("art") == art) {
                        list.add(jo_podekstrainfo.getString(column_ekstra_info));
                    }
                }
            }
            podekstrainfo = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
                podekstrainfo[i] = list.get(i);
        } catch (JSONException e) {
            e.printStackTrace();
            podekstrainfo = new String[]{};
        }
    }

    public static String[] getData(String sprog, int art) {
        readData(sprog, art);
        return podekstrainfo;
    }

    /**
     * Expects sprog already lowercased, as readData passes it, and returns "" when no row matches.
     * Its test mirrors the loop in readData, so after a successful read defaultText equals the
     * first element of the array, or "" when the array is empty.
     */
    public static String getDefault(String sprog, int art, JSONArray ja_podekstrainfo) throws JSONException {
        for (int i = 0; i < ja_podekstrainfo.length(); i++) {
            JSONObject jo_podekstrainfo = ja_podekstrainfo.getJSONObject(i);
            if (jo_podekstrainfo.getString(column_sprog).toLowerCase().equals(sprog)) {
                if (jo_podekstrainfo.getInt("art") == art) {
                    return jo_podekstrainfo.getString(column_ekstra_info);
                }
            }
        }
        return "";
    }

}
