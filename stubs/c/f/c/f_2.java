// Stand-in for the shrunk crash-reporting log (used as f_2.f().j(message), a crash log's
// getInstance().log(message)); the crash service is not rebuilt: messages go to the device log only.
package c.f.c;

import android.util.Log;

public class f_2 {
    private static final String TAG = "CrashLog";
    private static f_2 instance;

    private f_2() {
    }

    public static synchronized f_2 f() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    public void j(String message) {
        Log.i(TAG, message);
    }
}
