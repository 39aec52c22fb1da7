// Stand-in for the support library's android.support.v4.app.JobIntentService (not served by any
// registry here): a Service that hands each started intent to onHandleWork on a worker thread.
package android.support.v4.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobIntentService extends Service {

    protected abstract void onHandleWork(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Each start gets its own thread, so work items run at once; the library runs them one at
        // a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onHandleWork(intent);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
