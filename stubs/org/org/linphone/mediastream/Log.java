// Stand-in for the renamed copy of the Linphone mediastreamer's Log that the code names org.org.linphone.mediastream.Log: a(...) logs its arguments as one line.
package org.org.linphone.mediastream;

public class Log {
    private static final String TAG = "Linphone";

    public static void a(Object... objects) {
        StringBuilder message = new StringBuilder();
        for (Object object : objects) {
            message.append(object instanceof Throwable
                    ? android.util.Log.getStackTraceString((Throwable) object) : String.valueOf(object));
            message.append(' ');
        }
        android.util.Log.i(TAG, message.toString().trim());
    }
}
