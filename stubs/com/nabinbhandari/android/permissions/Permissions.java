// Stand-in for the permissions library (com.nabinbhandari.android:permissions, not served): asks the system for the permissions and calls back with the answer.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Grants already held answer at once. The rest are asked for through a headless fragment on the
 * calling activity; when the system answers, all granted gives onGranted, refused-for-good ones
 * go to onBlocked, the other refusals to onDenied.
 */
public class Permissions {
    private static final String TAG = "nabinbhandari.permissions";
    private static final int REQUEST_CODE = 6739;

    private Permissions() {
    }

    public static class Options {
    }

    /**
     * Rationale and options are ignored: no explanation dialog comes before the request, unlike
     * the library, which shows the rationale to a user who refused before.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        // Any other context gets onDenied without being asked, unlike the library, which asks
        // through its own activity from any context.
        if (!(context instanceof FragmentActivity)) {
            handler.onDenied(context, missing);
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.handler = handler;
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionHandler handler;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null && handler != null) {
                requestPermissions(permissions, REQUEST_CODE);
            } else {
                remove();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE) return;
            PermissionHandler target = handler;
            Context context = requireContext();
            ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> blocked = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) continue;
                if (shouldShowRequestPermissionRationale(asked[i])) {
                    denied.add(asked[i]);
                } else {
                    blocked.add(asked[i]);
                }
            }
            permissions = null;
            handler = null;
            remove();
            if (asked.length == 0) return;
            if (denied.isEmpty() && blocked.isEmpty()) {
                target.onGranted();
            } else if (!blocked.isEmpty() && target.onBlocked(context, blocked)) {
                if (!denied.isEmpty()) target.onDenied(context, denied);
            } else {
                denied.addAll(blocked);
                target.onDenied(context, denied);
            }
        }

        private void remove() {
            if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
