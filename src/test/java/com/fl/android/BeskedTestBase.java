package com.fl.android;

import android.widget.ListView;

import com.fl.and.background.DownloadThread;
import com.fl.and.data.BeskedManager;
import com.fl.and.data.CompanyModel;
import com.fl.and.data.Consts;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.UUID;

/** A driver logged in to an account of its own at the stand-in (whose messages start as besked.json). */
public abstract class BeskedTestBase extends TmsTest {

    @Before
    public void loginWithTables() {
        // Static state a previous test's app may have left (one process on a device)
        BeskedManager.running = false;
        MainApplication.setBeskedActivityHandler(null);
        app.getTmsPrefs().edit().putString(Consts.KEY_LOENNR, "4711").apply();
        // A UUID prefix makes the company code, and so the server account, unique for each test.
        app.setCompany(new CompanyModel("Test", "T" + UUID.randomUUID().toString().substring(0, 8), R.drawable.logo128, R.drawable.logo480, 0));
        app.setLogged_in(true);
        // The table download that login starts (TrackerService, Background) also creates DownloadData's queue
        new DownloadThread(null, app.getCacheDir()).run();
    }

    protected Activity_besked openSynced() {
        Activity_besked besked = Robolectric.buildActivity(Activity_besked.class).setup().get();
        // Opening the screen starts a sync. Wait until 1004, the newest server message, is listed
        // and the manager has stopped.
        waitFor(() -> position(1004) >= 0 && !BeskedManager.running);
        return besked;
    }

    /**
     * The list index of the message with this ref, or -1 if it is absent.
     */
    protected int position(long ref) {
        List<com.fl.and.data.Tms_beskedDTO> list = app.getBeskedslist();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getEksternRef() == ref) return i;
        return -1;
    }

    protected static void click(ListView list, int position) {
        // The row view is built from the adapter. The position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected void click(Activity_besked besked, long ref) {
        click((ListView) besked.findViewById(R.id.besked_listView), position(ref));
    }

    protected JSONObject sentBesked() throws Exception {
        // Exactly one BESKED must have arrived, and the outbox must be empty.
        waitFor(() -> outboxCount() == 0 && received("BESKED").size() == 1);
        return received("BESKED").get(0);
    }
}
