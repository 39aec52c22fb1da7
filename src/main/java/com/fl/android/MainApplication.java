/*
 * Holds the app's process-wide state: it builds server base URLs from the selected environment,
 * creates the local storage folders, and exposes getters and setters backed by SharedPreferences
 * for account, vehicle, trailers, status location and expected end time. onCreate must run first,
 * because it sets the static paths and URLs and the prefs field that nearly every other method
 * reads. Several values are kept both in a field and in prefs, and their setters write both.
 * Logging in and out through setLogged_in resets GPS state, the tracker service, local besked data
 * and the stored status. sendStatus gathers these values into a status JSON and passes it to
 * Tms_data.
 */
package com.fl.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.fl.and.background.Background;
import com.fl.and.background.TrackerService;
import com.fl.and.data.BeskedManager;
import com.fl.and.data.CompanyModel;
import com.fl.and.data.CompanyRegister;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.and.data.Tms_data;
import com.fl.and.data.Tms_status;
import com.fl.and.extern.TimeLockAsset;
import com.fl.gpsutil.DataIO;
import com.fl.gpsutil.GpsModule;
import com.fl.tmsdata.client.TmsBeskedDAO;
import com.fl.tmsdata.client.TmsSprogDAO;
import com.fl.util.DateTimeTools;
import com.fl.util.FileUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Static fields are null or at their declared defaults until onCreate assigns them, so static
 * getters called before the application is created see those values.
 */
public class MainApplication extends Application {

    public static final String PATH_ATTACH = "Attachments";
    public static final String PATH_INBOX = "inbox";
    public static final String PATH_CONTEXT = "tmsdata27";
    public static final String PATH_CONTEXT_TEST = "tmsdata27_test";
    public static final String PATH_CONTEXT_UDV = "tmsdata27_udv";

    /**
     * Assigned only in onCreate. INBOX and DATA end with a slash, while BIN does not, so callers
     * append names differently to each.
     */
    public static String TMSDATA_URL_INBOX;
    public static String TMSDATA_URL_BIN;
    public static String TMSDATA_URL_DATA;

    public static final String tms_language_version = "7";
    private static final String TAG = "MainApplication";

    public static boolean logging = false;
    public static boolean localTest = false;
    public static boolean localAppTest = true;

    public static int podCounter;
    public boolean besked_back_doLogout;
    /**
     * Created once in onCreate and reused by startBackGroundWorker_2. The PendingIntent has
     * request code 0 and targets Background, the same identity startBackGroundWorker builds, so an
     * alarm set through either method replaces one set through the other.
     */
    private AlarmManager alarmManager_2;
    private PendingIntent pendingIntent_2;

    /**
     * The declared TEST default is overwritten in onCreate before any URL is built, so the
     * environment is actually chosen there.
     */
    public static Environments ENVIRONMENT = Environments.TEST;
    private static final String URL_HOST_PORT_TEST = "http://203.0.113.11:7221";     // TEST SERVER
    private static final String URL_HOST_PORT_UDV = "http://10.0.3.14:8090";  //Lokal Udvikling opsætning
    /**
     * onCreate may replace this with the "tms.url" system property, and the TEST and UDV branches
     * then replace it again with their own host.
     */
    public static String URL_HOST_PORT = "http://203.0.113.10:7221";  //Normal OPSÆTNING


    /**
     * Formats as two-digit day, month and year separated by dashes, and is used only by
     * getForv_slut_date.
     */
    private final DateFormat dateformat = new SimpleDateFormat("dd-MM-yy");

    // Account
    public static String global_account = "";
    /**
     * These keep their defaults if the package lookup in onCreate fails, and "0.0.0" then takes
     * part in the PREV_VERSION comparison.
     */
    private static String tms_appversion = "0.0.0";
    private static int tms_appversion_code = 0;

    //Filnavne og data ref
    private static String BESKED_PATH;
    /**
     * Absolute paths under the app's internal files directory, set and created in onCreate and
     * returned by the static getters near the end of the class.
     */
    private static String TMP_PATH;
    private static String OUTBOX_PATH;
    private static String DATA;
    private static String DATA_TMP;

    //Tracker
    private PowerManager.WakeLock wakelock;

    //GPSModule
    private GpsModule gpsModule;

    // State
    private SharedPreferences prefs;
    /**
     * Cached copies of the RESTKT_HOUR and RESTKT_MIN prefs, loaded in onCreate and written
     * together with the prefs by their setters.
     */
    private int restk_hours;
    private int restk_minutes;
    /**
     * Only a cache: isLogged_in re-reads "islogedin" from prefs on every call, so prefs are the
     * source of truth.
     */
    private boolean logged_in = false;

    // Beskeder
    private BeskedManager beskedManager;
    private List<Tms_beskedDTO> beskedslist;
    /**
     * Set by whatever registers it through setBeskedActivityHandler, and may be null when nothing
     * has.
     */
    private static Handler beskedActivityHandler;
    /**
     * Seeded in onCreate with the current epoch seconds. getBesked_eksternref pre-increments it,
     * so the first value handed out is the seed plus one.
     */
    private static int besked_eksternref;
    private static long besked_sync_timestamp;
    public boolean beskedActivityOpen;
    private TimeLockAsset timeLockAsset;
    public int besked_antal_ulaset;

    private Bitmap bm_logo_small;
    private Bitmap bm_logo_large;
    private static String deviceid;
    private CompanyModel company;
    private TmsSprogDAO tmsSprogDao;

    // Forventet slutdato og tid
    private Calendar forv_slut_calendar;

    // Status lokation opgave
    private String statusLokation = "";
    /**
     * In-memory mirrors of the STATUS_* prefs, restored in onCreate and kept in step by their
     * setters.
     */
    private String statusLokations_kode="";
    private String statusLand = "DK";
    private String statusPostnr = "";

    // status, restkørsel og forventet slutdato preferences
    public static final String RESTKT_HOUR = "RESTKT_HOUR";
    public static final String RESTKT_MIN = "RESTKT_MIN";
    // Hjemmeside status Lokation
    public static final String STATUS_LOKATION = "STATUS_LOKATION";
    public static final String STATUS_LOKATIONSKODE = "STATUS_LOKATIONSKODE";
    public static final String STATUS_LAND = "STATUS_LAND";
    public static final String STATUS_POSTNR = "STATUS_POSTNR";

    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // The steps below run in order: URLs and paths first, then prefs, version and language,
        // and only then the objects and cached values that read prefs.
        super.onCreate();
        LogToFile.log(TAG, "onCreate");

        // Alarm der starter Background servicen
        alarmManager_2 = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent_2 = new Intent(getApplicationContext(), Background.class);
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent with this identity and updates its
        // extras, so repeated creation doesn't pile up separate intents.
        pendingIntent_2 = PendingIntent.getService(getApplicationContext(), 0, intent_2, PendingIntent.FLAG_UPDATE_CURRENT);

        // *Sæt miljø til TEST eller PROD her*
        // ---------------------------------------------------------
        ENVIRONMENT = Environments.PROD;
        // ---------------------------------------------------------

        // Tracker
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. It is created here, and
        // stopTracker releases it only if it is held.
        wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Tracker:");

        // PROD keeps the property or default host and appends PATH_CONTEXT, e.g. host +
        // "/tmsdata27", giving TMSDATA_URL_INBOX = host + "/tmsdata27/inbox/". In TEST and UDV the
        // property value is discarded and the fixed host and its own context are used instead.
        URL_HOST_PORT = System.getProperty("tms.url", URL_HOST_PORT);
        String base = MainApplication.URL_HOST_PORT + "/" + MainApplication.PATH_CONTEXT;
        if (ENVIRONMENT.equals(MainApplication.Environments.TEST)) {
            //Sæt til client test
            MainApplication.URL_HOST_PORT = MainApplication.URL_HOST_PORT_TEST;
            base = MainApplication.URL_HOST_PORT + "/" + MainApplication.PATH_CONTEXT_TEST;
        } else if (ENVIRONMENT.equals(MainApplication.Environments.UDV)) {
            //Sæt til Udvikling for localhost debugging
            MainApplication.URL_HOST_PORT = MainApplication.URL_HOST_PORT_UDV;
            base = MainApplication.URL_HOST_PORT + "/" + MainApplication.PATH_CONTEXT_UDV;
        }

        // All three URLs derive from the same base, so changing the environment or the host moves
        // inbox, attachment and data requests together.
        TMSDATA_URL_INBOX = base + "/" + PATH_INBOX + "/";
        TMSDATA_URL_BIN = base + "/" + PATH_ATTACH;
        TMSDATA_URL_DATA = base + "/";
        LogToFile.log(TAG, "TMSDATA_URL_INBOX: " + TMSDATA_URL_INBOX);
        LogToFile.log(TAG, "TMSDATA_URL_BIN: " + TMSDATA_URL_BIN);
        LogToFile.log(TAG, "TMSDATA_URL_DATA: " + TMSDATA_URL_DATA);
        // Init local paths
        OUTBOX_PATH = getFilesDir().getAbsolutePath() + File.separator + "outbox";
        checkDir(OUTBOX_PATH);

        DATA = getFilesDir().getAbsolutePath() + File.separator + "data";
        DATA_TMP = getFilesDir().getAbsolutePath() + File.separator + "datatmp";
        // The inbox folders are created but their paths are not kept in fields. Other code
        // rebuilding the same names under getFilesDir will find them.
        String INBOX = getFilesDir().getAbsolutePath() + File.separator + "inbox";
        String INBOXTMP = getFilesDir().getAbsolutePath() + File.separator + "inboxtmp";
        checkDir(DATA);
        checkDir(DATA_TMP);
        checkDir(INBOX);
        checkDir(INBOXTMP);

        BESKED_PATH = getFilesDir().getAbsolutePath() + File.separator + "besked";
        TMP_PATH = getFilesDir().getAbsolutePath() + File.separator + "tmp";
        checkDir(BESKED_PATH);
        checkDir(TMP_PATH);

        // Preferences
        final String TMS_PREFS = "state." + "local";
        // prefs must be assigned before any getter or setter below runs, because they all
        // dereference it.
        prefs = getSharedPreferences(TMS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // Seeds company and the static global_account from prefs, so status messages carry the
        // stored account from startup.
        company = CompanyModel.retrieve(prefs);
        global_account = company.getAccount();

        try {
            // If NameNotFoundException is thrown, both version values keep their defaults and only
            // an error is logged.
            tms_appversion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            tms_appversion_code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "version not found");
        }
        // ANDROID_ID may be null, and getDeviceid turns that into the string "null".
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        //Dataservice
        tmsSprogDao = new TmsSprogDAO();

        // PREV_VERSION is missing on first launch, which reads as "" and never equals the version,
        // so kickstartSprog runs then and again after every version change.
        if (!prefs.getString("PREV_VERSION", "").equals(tms_appversion)) {
            tmsSprogDao.kickstartSprog(getApplicationContext());
        }

        //Always override language
        setSprogKode(getSprogKode());
        // The line before rewrites the current language code, which is "DK" if none is stored, so
        // the pref always exists before the language DAO is initialised with it.
        initSprogDB();

        // Written only after the kickstart check, so the next start with the same version skips
        // it.
        ed.putString("PREV_VERSION", tms_appversion);
        ed.apply();

        forv_slut_calendar = Calendar.getInstance();
        // Casting epoch seconds to int gives a seed that grows with wall-clock time, so references
        // handed out after a restart normally start above those from earlier runs.
        besked_eksternref = (int) (System.currentTimeMillis() / 1000L);

        // Beskeder
        beskedslist = new ArrayList<>();
        beskedManager = new BeskedManager(this);
        besked_sync_timestamp = System.currentTimeMillis();
        beskedActivityOpen = false;
        timeLockAsset = new TimeLockAsset(this.getApplicationContext());

        //GpsModule
        gpsModule = new GpsModule(20, this);

        // These setters also write the values they just read back to prefs, which is harmless but
        // costs an apply per value.
        setRestk_hours(prefs.getInt(RESTKT_HOUR, 0));
        setRestk_minutes(prefs.getInt(RESTKT_MIN, 0));

        setStatusLand(this.prefs.getString(STATUS_LAND, "DK"));
        setStatusLokation(this.prefs.getString(STATUS_LOKATION, ""));
        setStatus_lokations_kode(this.prefs.getString(STATUS_LOKATIONSKODE, ""));
        setStatusPostnr(this.prefs.getString(STATUS_POSTNR, ""));
        // If no end time was stored, the calendar keeps the current time it got from
        // Calendar.getInstance above.
        retrieve_Forv_slut_calendar();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogToFile.log(TAG, "onTerminate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogToFile.log(TAG, "onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogToFile.log(TAG, "onLowMemory");
    }

    //----------------------------------------------------------------------------------------------

    public GpsModule getGpsModule() {
        return gpsModule;
    }

    /**
     * Reads "islogedin" with a default of false, so a fresh install counts as logged out.
     */
    public boolean isLogged_in() {
        logged_in = prefs.getBoolean("islogedin", false);
        return logged_in;
    }

    /**
     * The check at 279 calls isLogged_in before 292 writes the new value, so it sees the previous
     * state. Only a false-to-true change resets GPS and the expected end. Setting false runs the
     * full cleanup on every call, even when already logged out.
     */
    public void setLogged_in(boolean logged_in) {
        Log.d(TAG, "setLogged_in: " + logged_in);

        // On a fresh login, GPS buffers and timestamps are cleared so distance and stop detection
        // start from zero. The expected end becomes today with hour, minutes and seconds cleared
        // through DateTimeTools, and it is stored right away.
        if (!isLogged_in() && logged_in) {
            // reset gpsModule
            gpsModule.resetIsStoppedTimestamp();
            gpsModule.resetBuffers();
            gpsModule.resetGps();

            //Forvent slut sæt ny kalendar
            forv_slut_calendar = Calendar.getInstance();
            DateTimeTools.clearHourMinutesSeconds(forv_slut_calendar);
            store_Forv_slut_calendar();
        }

        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("islogedin", logged_in);
        ed.apply();
        this.logged_in = logged_in;

        if (!logged_in) {
            setRestk_hours(0);
            setRestk_minutes(0);
            // This sets the time to 00:00 on whatever date the calendar currently holds, so the
            // date part survives a logout.
            setForv_slut_hours_minutes(0, 0);
            setStatus_lokations_kode("");
            setStatusLokation("");
            setStatusPostnr("");
            // After this the "status_aktivitet" key exists with "", so getStatus returns "" rather
            // than its "Vælg aktivitet" default.
            setStatus("");
            //Reset local besked liste
            getBeskedslist().clear();
            //Reset notifikationer ved Logout
            TmsBeskedDAO.clearNotifications(this);
            // Reset besked database ved Logout
            TmsBeskedDAO.removeAllBesked();
            // Reset dialog podcounts
            DialogPod.resetPrefs(getTmsPrefs());
            // Stop tracker
            stopTracker();
            //Nulstil kilometertælleren
            resetOdoMeter();
            // Cleanup TMS local SD card
            cleanupFlSD();
        }
    }

    /**
     * Returns true when the current time lies outside the frame TimeLockAsset accepts.
     */
    public boolean checkTimeLock() {
        return !(timeLockAsset.isInsideTimeFrame(System.currentTimeMillis()));
    }

    public void install_detected() {
        LogToFile.log(TAG, "Ny installation");
    }

    /**
     * gpsModule.complete() runs before the JSON is built. Both leading time arguments are 0L.
     * getForv_slut_Calendar re-reads prefs on each of its two calls, so the Date and the millis
     * come from the stored value.
     */
    public void sendStatus(String aktivitet) {

        //Stop lokation opdateringen
        gpsModule.complete();
        Long tid = 0L;
        JSONObject status = new Tms_status(
                tid,
                tid,
                global_account,
                this.getLoennr(),
                this.getVognnr(),
                this.getTrailer1(),
                this.getTrailer2(),
                aktivitet,
                this.getForv_slut_Calendar().getTime(),
                this.getForv_slut_Calendar().getTime().getTime(),
                this.getStatusLand(),
                this.getStatusPostnr(),
                this.getStatusLokations_kode(),
                this.getSprogKode(),
                this.getGpsModule().getOdo_KM()).toJSON();

        // The Tms_data instance is not kept, so any sending or queueing happens inside its
        // constructor.
        new Tms_data(this, "STATUS", status, null, null);
    }

    public List<Tms_beskedDTO> getBeskedslist() {
        return beskedslist;
    }

    public BeskedManager getBeskedsManager() {
        return beskedManager;
    }

    public static Handler getBeskedActivityHandler() {
        return beskedActivityHandler;
    }

    public static void setBeskedActivityHandler(Handler handler) {
        beskedActivityHandler = handler;
    }

    public static void setBesked_sync_timestamp(long laest_timestamp) {
        besked_sync_timestamp = laest_timestamp;
    }

    public static long getBesked_sync_timestamp() {
        return besked_sync_timestamp;
    }

    /**
     * static synchronized locks on the class, so concurrent callers each get a distinct,
     * increasing number within one process.
     */
    public static synchronized int getBesked_eksternref() {
        return ++besked_eksternref;
    }

    public void initSprogDB() {
        tmsSprogDao.init(this.getSprogKode());
    }

    public String getSprogText(String key, String defaultValue) {
        return tmsSprogDao.getValue(key, defaultValue);
    }

    public String[] getSprogAvailable() {
        return tmsSprogDao.getLanguages();
    }

    /**
     * Falls back to "DK" when no language code is stored, which is the same default onCreate
     * persists.
     */
    public String getSprogKode() {
        return prefs.getString("sprogkode", "DK");
    }

    public void setSprogKode(String kode) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("sprogkode", kode);
        ed.apply();
    }

    /**
     * getActiveNetwork is null with no default network, and getNetworkCapabilities then returns
     * null, which gives false. NET_CAPABILITY_VALIDATED requires that the system has confirmed
     * working internet access, not just a link.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * The delay is computed in int milliseconds: 60 gives 60000 ms, and values above 2147483
     * seconds overflow. ELAPSED_REALTIME_WAKEUP counts time during deep sleep and wakes the
     * device, and setExactAndAllowWhileIdle also fires in Doze.
     */
    public void startBackGroundWorker_2(int seconds) {
        LogToFile.log(TAG, "startBGW_2");
        if (alarmManager_2 != null) {
            alarmManager_2.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000, pendingIntent_2);
        }
    }

    /**
     * Always schedules the Background service 2000 ms ahead with the same PendingIntent identity
     * as startBackGroundWorker_2, replacing any pending alarm from either method.
     */
    public void startBackGroundWorker() {
        LogToFile.log(TAG, "startBGW_1");
        Intent intent = new Intent(getApplicationContext(), Background.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, pendingIntent);
        }
    }

    // Aktuel status
    public String getLoennr() {
        return prefs.getString("loennr", "");
    }

    public String getVognnr() {
        return prefs.getString("vehicle", "");
    }

    public void setVognnr(String vognnr) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("vehicle", vognnr);
        ed.apply();
    }

    /**
     * Clears all four on/off flags, which setTrailer1 and setTrailer2 otherwise only clear when
     * the trailer value is unchanged.
     */
    public void resetTrailerNotifications() {
        setTrailer1_OnNotification(false);
        setTrailer1_OffNotification(false);

        setTrailer2_OnNotification(false);
        setTrailer2_OffNotification(false);
    }

    public String getTrailer1() {
        return prefs.getString("trailer1", "");
    }

    /**
     * Same value: both flags are cleared and nothing else changes. Old "" and new "T1": "T1" is
     * stored, trailer1_old becomes "", On is set and Off is left as it was. Old "T1" and new "":
     * "" is stored, trailer1_old becomes "T1", Off is set and On is left as it was. A null
     * argument throws on equals or length.
     */
    public void setTrailer1(String trailer) {

        String trailer_old = getTrailer1();

        if (trailer_old.equals(trailer)) {
            setTrailer1_OnNotification(false);
            setTrailer1_OffNotification(false);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("trailer1", trailer);
            ed.apply();

            setTrailer1_old(trailer_old);

            if (trailer.length() > 0) {
                setTrailer1_OnNotification(true);
            }
            if (trailer_old.length() > 0) {
                setTrailer1_OffNotification(true);
            }
        }
    }

    public String getTrailer2() {
        return prefs.getString("trailer2", "");
    }

    /**
     * Same rules as setTrailer1, applied to the trailer2 keys.
     */
    public void setTrailer2(String trailer) {

        String trailer_old = getTrailer2();

        if (trailer_old.equals(trailer)) {
            setTrailer2_OnNotification(false);
            setTrailer2_OffNotification(false);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("trailer2", trailer);
            ed.apply();

            setTrailer2_old(trailer_old);

            if (trailer.length() > 0) {
                setTrailer2_OnNotification(true);
            }
            if (trailer_old.length() > 0) {
                setTrailer2_OffNotification(true);
            }
        }
    }

    /**
     * Each flag setter writes one boolean key, and the matching getter reads it with a default of
     * false.
     */
    public void setTrailer1_OffNotification(Boolean jn) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("trailer1_off", jn);
        ed.apply();
    }

    public boolean getTrailer1_OffNotification() {
        return prefs.getBoolean("trailer1_off", false);
    }

    public void setTrailer2_OffNotification(Boolean jn) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("trailer2_off", jn);
        ed.apply();
    }

    public boolean getTrailer2_OffNotification() {
        return prefs.getBoolean("trailer2_off", false);
    }

    public void setTrailer1_OnNotification(Boolean jn) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("trailer1_on", jn);
        ed.apply();
    }

    public boolean getTrailer1_OnNotification() {
        return prefs.getBoolean("trailer1_on", false);
    }

    public void setTrailer2_OnNotification(Boolean jn) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("trailer2_on", jn);
        ed.apply();
    }

    public boolean getTrailer2_OnNotification() {
        return prefs.getBoolean("trailer2_on", false);
    }

    /**
     * Holds the previous trailer value, written only when setTrailer1 sees a change.
     */
    public String getTrailer1_old() {
        return prefs.getString("trailer1_old", "");
    }

    public void setTrailer1_old(String old) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("trailer1_old", old);
        ed.apply();
    }

    public String getTrailer2_old() {
        return prefs.getString("trailer2_old", "");
    }

    public void setTrailer2_old(String old) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("trailer2_old", old);
        ed.apply();
    }

    /**
     * Stored under "forvogn_jn" with a default of false.
     */
    public boolean isForvogn() {
        return prefs.getBoolean("forvogn_jn", false);
    }

    public void setForvogn(boolean forvogn) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("forvogn_jn", forvogn);
        ed.apply();
    }

    public int getRestk_hours() {
        return restk_hours;
    }

    /**
     * The pref is written before the field, and both always end up holding the same value after
     * the call.
     */
    public void setRestk_hours(int restk_hours) {

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(RESTKT_HOUR, restk_hours);
        ed.apply();

        this.restk_hours = restk_hours;
    }

    public int getRestk_minutes() {
        return restk_minutes;
    }

    public void setRestk_minutes(int restk_minutes) {

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(RESTKT_MIN, restk_minutes);
        ed.apply();

        this.restk_minutes = restk_minutes;
    }

    /**
     * Returns false when no LocationManager is available, and otherwise whether the GPS provider
     * is enabled in settings.
     */
    public boolean gpsStatus() {
        boolean status = false;
        LocationManager locationManager_local = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager_local != null) {
            status = locationManager_local.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return status;
    }

    /**
     * Removes only files with the "PDF" extension in the folder DataIO reports. Other files stay.
     */
    private void cleanupFlSD() {
        File f = new File(DataIO.getExternalPathToFL());
        FileUtil.deleteByExtension(f, "PDF");
    }

    /**
     * Releasing a WakeLock that is not held throws, hence the isHeld check. The service is stopped
     * whether or not it is running.
     */
    public void stopTracker() {
        Log.d(TAG, "stopTracker() odometer: " + gpsModule.getOdo_meters());
        // if wakelock is held, release wakelock
        if (wakelock.isHeld()) {
            wakelock.release();
        }
        Intent tracker = new Intent(this, TrackerService.class);
        stopService(tracker);
    }

    /**
     * Starts TrackerService with a plain intent, and nothing in this method checks permissions.
     */
    public void startTracker() {
        Log.d(TAG, "Checking tracker permissions");
        Intent tracker = new Intent(this, TrackerService.class);
        startService(tracker);
    }

    /**
     * Does nothing when logged out. When logged in without a GPS fix, it stops and restarts the
     * tracker service. With a fix it leaves the tracker running.
     */
    public void touchTracker() {
        boolean hasFix = getGpsModule().hasGpsFix();
        LogToFile.log(TAG, "touchTracker hasFix: " + hasFix);
        LogToFile.log(TAG, "isLogged_in " + isLogged_in());

        if (!isLogged_in()) {
            return;
        }

        if (!hasFix) {
            stopTracker();
            startTracker();
        }
    }

    //----------------------------------------------------------------------------------------------

    private void resetOdoMeter() {
        // Zeroes both the live meter in GpsModule and the "ODOMETER" pref, so a restart doesn't
        // restore the old distance.
        gpsModule.setOdo_meters(0);
        storeOdometer(0);
    }


    /**
     * The null check lets this be called before onCreate has assigned prefs, in which case nothing
     * is stored.
     */
    public void storeOdometer(int odometer) {
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("ODOMETER", odometer);
            ed.apply();
            Log.i(TAG, "storeOdometer " + odometer);
        }
    }

    public int getOdometer() {
        int odometer = prefs.getInt("ODOMETER", 0);
        Log.i(TAG, "getOdometer " + odometer);
        return odometer;
    }

    /**
     * Returns the text "null" instead of null, so string concatenation and comparison don't need a
     * null check.
     */
    public static String getDeviceid() {
        return deviceid == null ? "null" : deviceid;
    }

    public SharedPreferences getTmsPrefs() {
        return prefs;
    }

    /**
     * Stores the calendar as epoch millis under "FORV_SLUT_CALENDAR".
     */
    private void store_Forv_slut_calendar() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("FORV_SLUT_CALENDAR", forv_slut_calendar.getTimeInMillis());
        ed.apply();
    }

    /**
     * A stored 0 or a missing key means nothing saved, and the in-memory calendar is then left
     * unchanged.
     */
    private void retrieve_Forv_slut_calendar() {
        long cal = prefs.getLong("FORV_SLUT_CALENDAR", 0);
        if (cal > 0) {
            forv_slut_calendar.setTimeInMillis(cal);
        }
    }

    /**
     * Keeps the date and sets the time exactly, e.g. (17, 30) gives 17:30:00.000 on the current
     * date, then persists it.
     */
    public void setForv_slut_hours_minutes(int hour, int minute) {
        forv_slut_calendar.set(Calendar.HOUR_OF_DAY, hour);
        forv_slut_calendar.set(Calendar.MINUTE, minute);
        forv_slut_calendar.set(Calendar.SECOND, 0);
        forv_slut_calendar.set(Calendar.MILLISECOND, 0);
        store_Forv_slut_calendar();
    }

    /**
     * Arguments come as day, month, year but are passed to Calendar.set as year, month, day. month
     * is zero-based, so 0 is January. Time of day is kept.
     */
    public void setForv_slut_date(int day, int month, int year) {
        forv_slut_calendar.set(year, month, day);
        store_Forv_slut_calendar();
    }

    /**
     * Reloads from prefs before formatting, e.g. 7:05 gives "07 : 05" with spaces around the
     * colon.
     */
    public String getForv_slut_hours_minutes() {
        retrieve_Forv_slut_calendar();
        return getFormattedTimeFromCalendar(forv_slut_calendar);
    }

    public String getForv_slut_date() {
        retrieve_Forv_slut_calendar();
        return dateformat.format(forv_slut_calendar.getTime());
    }

    /**
     * Returns the shared mutable calendar. A caller's changes alter in-memory state, but they are
     * not persisted until a setter stores it, and the next retrieve overwrites them with the saved
     * value.
     */
    public Calendar getForv_slut_Calendar() {
        retrieve_Forv_slut_calendar();
        return forv_slut_calendar;
    }

    /**
     * Uses HOUR_OF_DAY, so the result is on a 24-hour clock from 00 to 23.
     */
    private String getFormattedTimeFromCalendar(Calendar cal) {
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        return String.format("%02d : %02d", hour, minute);
    }

    /**
     * The default applies only while the key is absent, and after a logout the stored "" is
     * returned instead.
     */
    public String getStatus() {
        return prefs.getString("status_aktivitet", "Vælg aktivitet");
    }

    public void setStatus(String status) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("status_aktivitet", status);
        ed.apply();
    }

    public String getStatusLokation() {
        return statusLokation;
    }

    /**
     * Each status setter writes its pref first and then the field that the matching getter
     * returns.
     */
    public void setStatusLokation(String statusLokation) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(STATUS_LOKATION, statusLokation);
        ed.apply();
        this.statusLokation = statusLokation;
    }

    public String getStatusLokations_kode() {
        return statusLokations_kode;
    }

    public void setStatus_lokations_kode(String statusKode) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(STATUS_LOKATIONSKODE, statusKode);
        ed.apply();
        this.statusLokations_kode = statusKode;
    }

    public String getStatusPostnr() {
        return statusPostnr;
    }

    public void setStatusPostnr(String statusPostnr) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(STATUS_POSTNR, statusPostnr);
        ed.apply();
        this.statusPostnr = statusPostnr;
    }

    public String getStatusLand() {
        return statusLand;
    }

    public void setStatusLand(String statusLand) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(STATUS_LAND, statusLand);
        ed.apply();
        this.statusLand = statusLand;
    }

    public static String getTmsversion() {
        return tms_appversion;
    }

    public static int getTms_appversion_code() {
        return tms_appversion_code;
    }

    /**
     * Decoded once on first use, unless setCompany reloads it.
     */
    public Bitmap getBm_logo_small() {
        if (bm_logo_small == null) {
            load_Logo_small_res();
        }
        return bm_logo_small;
    }

    /**
     * Decodes the bitmap again on every call, whether or not one is already cached.
     */
    public Bitmap getBm_logo_large() {
        if (bm_logo_large == null) {
            LogToFile.log(TAG, "bm_logo_large null");
        }
        load_Logo_large_res();
        return bm_logo_large;
    }

    /**
     * Re-reads the model from prefs on each call and refreshes the static global_account as a side
     * effect.
     */
    public CompanyModel getCompany() {
        company = CompanyModel.retrieve(prefs);
        global_account = company.getAccount();
        return company;
    }

    /**
     * Persists the model first, then updates the field and account, and reloads both logos for the
     * new account.
     */
    public void setCompany(CompanyModel comp) {
        CompanyModel.store(comp, prefs);
        company = comp;
        global_account = comp.getAccount();
        load_Logo_small_res();
        load_Logo_large_res();
    }

    /**
     * Looks up the account in a new CompanyRegister and uses the result directly. Nothing is
     * loaded while company is null.
     */
    private void load_Logo_small_res() {
        if (company != null) {
            CompanyRegister reg = new CompanyRegister();
            bm_logo_small = BitmapFactory.decodeResource(this.getResources(), reg.getCompanyByAccount(company.getAccount()).getLogo_small_res());
        }
    }

    private void load_Logo_large_res() {
        if (company != null) {
            LogToFile.log(TAG, "load_Logo_large_res, company != null, " + company.getLogo_large_res());
            CompanyRegister reg = new CompanyRegister();
            bm_logo_large = BitmapFactory.decodeResource(this.getResources(), reg.getCompanyByAccount(company.getAccount()).getLogo_large_res());
        }
    }

    //----------------------------------------------------------------------------------------------

    public static String getBESKED_PATH() {
        return BESKED_PATH;
    }

    public static String getTMP_PATH() {
        return TMP_PATH;
    }

    public static String getOUTBOX_PATH() {
        return OUTBOX_PATH;
    }

    public static String getDATA() {
        return DATA;
    }

    public static String getDATA_TMP() {
        return DATA_TMP;
    }

    /**
     * Creates missing parent folders too. If mkdirs fails, only a debug log is written and no
     * error reaches the caller.
     */
    public static void checkDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d(TAG, "checkDir: FAILED " + path);
            }
        }
    }

    public boolean getUpdaterRequired() {
        return true;
    }

    /**
     * onCreate reads this choice to pick the host and the PATH_CONTEXT variant for all server
     * URLs.
     */
    public enum Environments {
        PROD, TEST, UDV
    }
}
