/*
 * Keeps a text dictionary for one chosen language, read from sprog.data in the app data directory,
 * where each JSON row gives lng, key and value. kickstartSprog replaces that file with the
 * sprog.data asset bundled with the app; init then reads it, records every language seen and loads
 * the chosen language's key-value pairs. getValue looks texts up with a fallback, and getLanguages
 * lists the languages in the order they first appear.
 */
package com.fl.tmsdata.client;

import android.content.Context;
import android.content.res.AssetManager;

import com.fl.android.MainApplication;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsSprogDAO {

    public static final String DATATABLE = "sprog";
    private final static String TAG = "TmsSprogDAO";

    private Map<String, String> dictionary = new HashMap<String, String>();
    private List<String> languages = new ArrayList<String>();
    /**
     * Built when the instance is created, so the data directory in effect at that moment is used
     * for the object's whole lifetime.
     */
    private String filename = MainApplication.getDATA() + File.separator + DATATABLE + ".data";
    private File file = new File(filename);

    private String sel_language;

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Replaces sprog.data with the copy bundled in the assets
    public void kickstartSprog(Context ctx) {
        LogToFile.log(TAG, "sprog.data kickstart start, data exists: " + file.exists());
        // Deleting first makes the asset copy always replace the file; if the copy then fails, the
        // file may be absent or only partly written.
        if (file.exists())
            file.delete();
        if (!file.exists()) {
            AssetManager assetManager = ctx.getAssets();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("sprog.data");
                out = new FileOutputStream(file);
                copyFile(in, out);
                out.flush();
                out.close();
                // Nulling the stream after a successful close keeps the finally block from closing
                // it a second time.
                out = null;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        LogToFile.log(TAG, "sprog.data kickstart end, data exists: " + file.exists());
    }

    public void init(String language_code) {
        LogToFile.log(TAG, "valgt sprog: " + language_code);
        this.sel_language = language_code;
        // Both collections are emptied first, so init can be called again to switch language.
        dictionary.clear();
        languages.clear();
        String data = new DataUtil().LoadToString(file);
        try {
            JSONArray ja_sprog = new JSONArray(data);
            LogToFile.log(TAG, "JSON length: " + ja_sprog.length());
            for (int i = 0; i < ja_sprog.length(); i++) {
                JSONObject jo_sprog = ja_sprog.getJSONObject(i);
                String language = jo_sprog.getString("lng");
                addDistinctLanguage(language);
                // Exact, case-sensitive match. With rows FLE/key1, DEU/key1 and DKS/key1,
                // init("DEU") gives languages [FLE, DEU, DKS] and dictionary {key1=DEU_value1}; a
                // key repeated for one language keeps its last value.
                if (language.equals(language_code)) {
                    dictionary.put(jo_sprog.getString("key"), jo_sprog.getString("value"));
                }
            }
        } catch (JSONException e) {
            // A bad row stops the parse; the languages and pairs read before it stay loaded.
            e.printStackTrace();
        }
    }

    /**
     * Linear scan, so each call costs the number of languages already held; order of first
     * appearance is preserved.
     */
    private void addDistinctLanguage(String language) {
        boolean isDublet = false;
        Iterator<String> iterator = languages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(language)) {
                isDublet = true;
                break;
            }
        }
        if (!isDublet)
            languages.add(language);
    }

    public String[] getLanguages() {
        String[] languagesArray = new String[languages.size()];
        languages.toArray(languagesArray);
        return languagesArray;
    }

    /**
     * Returns default_value for an unknown key or before init has loaded any pairs; a stored value
     * is returned as it is.
     */
    public String getValue(String key, String default_value) {
        String result = dictionary.get(key);
        if (result == null) {
            return default_value;
        }
        return result;
    }

    /**
     * Null until init is called, and holds the requested code even when the file has no rows for
     * it.
     */
    public String getLanguageCode() {
        return sel_language;
    }

    @Override
    public String toString() {
        return dictionary.toString();
    }

}
