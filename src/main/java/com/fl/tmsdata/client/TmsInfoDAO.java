/*
 * Loads info entries from tmsinfo.data in the app data directory, keeps those of one type and
 * language, and stores the last result in a static list that is also handed to callers. All
 * members are static and the class cannot be instantiated. removeDataFiles empties the cached
 * codes and list, getTmsInfoTypeData refills the fixed type codes, and getTmsInfoVideoListMock
 * fills the shared list with three fixed entries instead of reading the file.
 */
package com.fl.tmsdata.client;

import com.fl.android.MainApplication;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmsInfoDAO {

    public static final String DATATABLE = "tmsinfo";
    public static final String DATATABLE_LIST = "tmsInfoList";
    private final static String TAG = "TmsInfoDAO";
    /**
     * Set once when the class loads; the data directory is not looked up again on later calls.
     */
    public static String datapath = MainApplication.getDATA();

    private static String[] tmsInfoTypeList = new String[]{};
    private static List<TmsInfoListPOJO> tmsInfoVideoList = new ArrayList<TmsInfoListPOJO>();

    // Private constuctor prevents instantiation
    private TmsInfoDAO() {
    }

    public static void removeDataFiles() {
        tmsInfoTypeList = new String[]{};
        // clear() empties the list object in place, so a list earlier returned by the mock method
        // is emptied for whoever still holds it.
        tmsInfoVideoList.clear();
    }

    public static String[] getTmsInfoTypeData() {
        // Replaces the cached array with the eight fixed codes on every call and returns that same
        // array.
        tmsInfoTypeList = new String[]{"0", "1", "2", "3", "4", "5", "6", "7"};
        return tmsInfoTypeList;
    }

    // type = 0,1,2,3,4,5,6,7
    public static List<TmsInfoListPOJO> getTmsInfoVideoList(int type, String sprog) {
        List<TmsInfoListPOJO> list = new ArrayList<TmsInfoListPOJO>();
        try {
            File tmsinfo_file = new File(datapath + File.separator + "tmsinfo.data");
            boolean canRead = tmsinfo_file.canRead();
            LogToFile.log(TAG, "canRead=" + canRead + ", " + tmsinfo_file.getPath());
            // An unreadable or missing file is not treated as an error: the cache becomes a fresh
            // empty list and that list is returned.
            if (!canRead) {
                LogToFile.log(TAG, "cannot read " + tmsinfo_file.getPath());
                return tmsInfoVideoList = list;
            }
            DataUtil dataUtil = new DataUtil();
            String data = dataUtil.LoadToString(tmsinfo_file);
            JSONArray ja_tmsinfolist = new JSONArray(data);
            LogToFile.log(TAG, "JSONArray length: " + ja_tmsinfolist.length());
            // Each row needs all six string keys; a missing key throws JSONException, which is
            // caught below, and only rows added before it are kept.
            for (int i = 0; i < ja_tmsinfolist.length(); i++) {
                JSONObject jo_tmsinfolist = ja_tmsinfolist.getJSONObject(i);
                // A row is kept only when its type string equals the decimal text of type and its
                // sprog matches exactly, case included: type 3 with sprog "DEU" keeps a row with
                // type "3" and sprog "DEU", but not one with "03" or "deu".
                TmsInfoListPOJO pojo = new TmsInfoListPOJO(
                        jo_tmsinfolist.getString("id"), jo_tmsinfolist.getString("type"),
                        jo_tmsinfolist.getString("sprog"), jo_tmsinfolist.getString("overskrift"),
                        jo_tmsinfolist.getString("type_beskrivelse"), jo_tmsinfolist.getString("beskrivelse"));
                // filter
                if (pojo.getType().equals("" + type) && pojo.getSprog().equals(sprog))
                    list.add(pojo);
            }
            LogToFile.log(TAG, "filtered on type=" + type + ", sprog=" + sprog + ", size=" + list.size());
        } catch (Exception e) {
            LogToFile.log(TAG, "Exception");
        }
        // Stores a new list object rather than refilling the old one, so lists returned by earlier
        // calls are not changed.
        tmsInfoVideoList = list;
        return list;
    }

    // type = 0,1,2,3,4,5,6,7
    public static List<TmsInfoListPOJO> getTmsInfoVideoListMock(int type) {
        // Fills the shared list itself and returns it, so the caller's result is emptied by a
        // later removeDataFiles or mock call.
        tmsInfoVideoList.clear();
        TmsInfoListPOJO tmsInfoListPOJO = new TmsInfoListPOJO("0", "0", "sprog 0", "overskrift 0", "type_beskrivelse 0", "beskrivelse 0");
        tmsInfoVideoList.add(tmsInfoListPOJO);
        tmsInfoListPOJO = new TmsInfoListPOJO("1", "0", "sprog 1", "overskrift 1", "type_beskrivelse 1", "beskrivelse 1");
        tmsInfoVideoList.add(tmsInfoListPOJO);
        tmsInfoListPOJO = new TmsInfoListPOJO("2", "0", "sprog 2", "overskrift 2", "type_beskrivelse 2", "beskrivelse 2");
        tmsInfoVideoList.add(tmsInfoListPOJO);
        return tmsInfoVideoList;
    }


}
