package com.jalrolix.mocha.util.contactintergation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Define a Service that returns an IBinder for the
 * sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */
public class ContactsSyncService extends Service {
    // Storage for an instance of the sync adapter
    private ContactsSyncAdapter syncAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind, so syncAdapter is set here; the framework calls
        // onPerformSync through this binder.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        syncAdapter = new ContactsSyncAdapter(this, true);
    }
}
