// Stand-in for the old Linphone mediastreamer's Log (not served): joins its arguments into one Android log line.
package org.linphone.mediastream;

public class Log {
    private static final String TAG = "Linphone";

    public static void d(Object... objects) {
        android.util.Log.d(TAG, toMessage(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, toMessage(objects));
    }

    /**
     * Unlike d and e, puts a space between the arguments.
     */
    public static void i(Object... objects) {
        StringBuilder message = new StringBuilder();
        for (Object object : objects) {
            message.append(object instanceof Throwable
                    ? android.util.Log.getStackTraceString((Throwable) object) : String.valueOf(object));
            message.append(' ');
        }
        android.util.Log.i(TAG, message.toString().trim());
    }

    static String toMessage(Object... objects) {
        StringBuilder message = new StringBuilder();
        for (Object object : objects) {
            if (object instanceof Throwable) {
                message.append(android.util.Log.getStackTraceString((Throwable) object));
            } else {
                message.append(object);
            }
        }
        return message.toString();
    }
}
