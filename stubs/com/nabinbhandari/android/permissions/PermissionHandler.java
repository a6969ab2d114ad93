// Stand-in for the permissions library (com.nabinbhandari.android:permissions, not served): asks the system for the permissions and calls back with the answer.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }

    /**
     * Told about permissions the user has refused for good ("don't ask again"). Returning false
     * passes them on to onDenied.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }
}
