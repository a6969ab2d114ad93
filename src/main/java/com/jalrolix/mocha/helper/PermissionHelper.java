/*
 * Checks and requests Android runtime permissions for activities and fragments, choosing between
 * the system prompt and an explanatory PermissionDialog. The request methods first test each
 * permission. When any is missing and at least one cannot show a rationale, they show the dialog
 * instead. A positive choice in the dialog opens the app's system settings page and, after a
 * delay, PermissionSettingIntroActivity through openSettingsDelayed, while a negative choice falls
 * back to the system prompt. Results that an activity forwards to onRequestPermissionsResult reach
 * the single handler held in the static resultListener, which is set and cleared under the class
 * lock. requestPermissionsWithListener is a separate per-permission path through RxPermissions.
 */
package com.jalrolix.mocha.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.util.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PermissionSettingIntroActivity;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Holds one handler at a time; setting a new one replaces the previous one, and it stays
     * referenced until removeResultListener is called with the same instance.
     */
    private static PermissionRequestResultHandler resultListener;

    /**
     * Below Marshmallow permissions are granted at install time, so the answer is true without a
     * check.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (AndroidVersionUtils.isMarshmallowOrLater()) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean requestPermissions(final BaseSlidingFragmentActivity activity, final int permissionCode, final String[] permissions) {
        return requestPermissionsWithCallback(activity, permissionCode, permissions, null);
    }

    /**
     * Returns true only when every permission is already granted; otherwise it starts a prompt or
     * the dialog and returns false, so the real outcome arrives later in the activity's permission
     * result callback under permissionCode.
     */
    public static boolean requestPermissionsWithCallback(final BaseSlidingFragmentActivity activity, final int permissionCode, final String[] permissions, PermissionAcceptListener listener) {
        final ArrayList<String> listPermissionDenied = new ArrayList<>();
        boolean showSetting = false;
        for (int i = 0; i < permissions.length; i++) {
            int stateCheckPermission = PermissionHelper.getPermissionState(activity, permissions[i]);
            // Any state other than 1 counts as denied, including a permission never requested,
            // which getPermissionState reports as 3.
            if (stateCheckPermission != 1) {
                listPermissionDenied.add(permissions[i]);
                // A missing rationale means either a first request or a denial the system will no
                // longer prompt for; one such permission is enough to send the whole request
                // through the dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) showSetting = true;
            }
        }

        if (listPermissionDenied.size() > 0) {
            if (!showSetting) {
                // The full array is requested, not just the denied subset; e.g. with
                // WRITE_CONTACTS granted and READ_CONTACTS denied but rationale-able, both are
                // passed to the system prompt.
                requestPermissionsDirectly(activity, permissions, permissionCode);
            } else {
                PermissionDialog permissionDialog = PermissionDialog.newInstanceWithPermissions(permissionCode, true, listPermissionDenied, new PermissionDialog.OnResultListener() {
                    @Override
                    public void onResult(boolean isPositive, int permission) {
                        activity.dismissDialogFragment(PermissionDialog.TAG);
                        if (isPositive) {
                            // The optional listener only learns that the user accepted the dialog,
                            // not whether any permission was granted.
                            if (listener != null) listener.onAccepted();
                            openAppSettings(activity);
                            openSettingsDelayed(activity, listPermissionDenied, permissionCode);
                        } else {
                            // Declining the dialog still fires the system prompt, which may return
                            // denied without showing anything for a permanently denied permission.
                            requestPermissionsDirectly(activity, permissions, permissionCode);
                        }
                    }
                });
                permissionDialog.show(activity.getSupportFragmentManager(), PermissionDialog.TAG);
            }
            return false;
        }

        return true;
    }

    public static boolean requestContactsPermission(Fragment fragment) {
        // Uses request code 104, the same as the activity overload, so one result handler can
        // match both.
        return requestPermissionsFromFragment(fragment, 104, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS});
    }

    public static boolean requestContactsPermission(BaseSlidingFragmentActivity activity) {
        return requestPermissions(activity, 104, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS});
    }

    // 1 = granted, 2 = denied but rationale can be shown, 3 = denied without rationale
    public static int getPermissionState(Activity activity, String permission) {
        // Starts at 3, so a permission that is neither granted nor rationale-able lands there,
        // including one never requested.
        int state = 3;
        int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            state = 1;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            state = 2;
        }
        return state;
    }

    public static boolean requestStoragePermission(BaseSlidingFragmentActivity activity) {
        return requestPermissions(activity, 16, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * The inverse of hasPermission: below Marshmallow nothing counts as denied, so it returns
     * false.
     */
    public static boolean isPermissionDenied(Context context, String permission) {
        if (AndroidVersionUtils.isMarshmallowOrLater()) {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            return permissionState != PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Same flow as requestPermissionsWithCallback, but it prompts through the fragment so results
     * reach the fragment's own callback; it returns true when the fragment or its activity is
     * null, meaning no request was attempted.
     */
    public static boolean requestPermissionsFromFragment(final Fragment fragment, final int requestCode, final String[] permissions) {
        if (fragment != null) {
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                final ArrayList<String> listPermissionDenied = new ArrayList<>();
                boolean showSetting = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        listPermissionDenied.add(permissions[i]);
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            showSetting = true;
                        }
                    }
                }

                if (listPermissionDenied.size() > 0) {
                    if (!showSetting) {
                        fragment.requestPermissions(permissions, requestCode);
                    } else {
                        // If the fragment manager is null no dialog is shown, yet false is still
                        // returned because something was denied.
                        FragmentManager fragmentManager = fragment.getFragmentManager();
                        if (fragmentManager != null) {
                            PermissionDialog permissionDialog = PermissionDialog.newInstanceWithPermissions(requestCode, true, listPermissionDenied, new PermissionDialog.OnResultListener() {
                                @Override
                                public void onResult(boolean isPositive, int permission) {
                                    // The fragment may have been detached while the dialog was
                                    // open, so nothing is touched unless it is still added.
                                    if (fragment != null && fragment.isAdded()) {
                                        PermissionDialog.dismissByTag(fragment.getFragmentManager());
                                        if (isPositive) {
                                            openAppSettings(fragment.getActivity());
                                            openSettingsDelayed(fragment.getActivity(), listPermissionDenied, requestCode);
                                        } else {
                                            fragment.requestPermissions(permissions, requestCode);
                                        }
                                    }
                                }
                            });
                            permissionDialog.show(fragmentManager, PermissionDialog.TAG);
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the system details page for this package, where the user can switch permissions on by
     * hand.
     */
    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static boolean hasBluetoothPermission(Context context){
        // Checks this process's pid and uid with no Marshmallow branch; BLUETOOTH is a
        // normal-level permission, so the result does not depend on a runtime prompt.
        return context.checkPermission(Manifest.permission.BLUETOOTH,
                android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Activities must forward their result callback here for the registered handler to see it;
     * with no handler set, the result is dropped.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (resultListener != null) resultListener.onPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean hasContactsPermissions(Context context) {
        int readContactPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int writeContactPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        return readContactPermission == PackageManager.PERMISSION_GRANTED &&
                writeContactPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermissions(Context context) {
        int readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                writeStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Clears the slot only when the caller still owns it, so a screen being torn down cannot
     * remove a handler that another screen registered later.
     */
    public static synchronized void removeResultListener(PermissionRequestResultHandler listener) {
        if (resultListener == listener) {
            resultListener = null;
        }
    }
    /**
     * Asks for one permission, plus its paired counterpart when that one is still denied, through
     * either an immediate system prompt or the dialog; a null activity or empty permission makes
     * it a no-op, and any exception is logged.
     */
    public static void requestPermission(BaseSlidingFragmentActivity activity, String permission, int requestCode){
        if(activity == null || TextUtils.isEmpty(permission)) return;
        try {
            SharedPreferences pref = activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
            final ArrayList<String> list = new ArrayList<>();
            list.add(permission);
            // Contacts and location come in pairs; e.g. WRITE_CONTACTS with READ_CONTACTS denied
            // yields [WRITE_CONTACTS, READ_CONTACTS], and with READ_CONTACTS granted just
            // [WRITE_CONTACTS].
            if (permission.equals(Manifest.permission.WRITE_CONTACTS)
                    && isPermissionDenied(activity, Manifest.permission.READ_CONTACTS))
                list.add(Manifest.permission.READ_CONTACTS);

            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && isPermissionDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                    list.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if (permission.equals(Manifest.permission.READ_CONTACTS)
                    && isPermissionDenied(activity, Manifest.permission.WRITE_CONTACTS)) {
                list.add(Manifest.permission.WRITE_CONTACTS);
            }

            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && isPermissionDenied(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            final String[] listPermission = list.toArray(new String[list.size()]);

            // State 2 means an earlier denial the system will still prompt for, so the prompt is
            // shown directly and FirstRequest_ is stored false for this permission.
            if (getPermissionState(activity, permission) == 2) {
                ActivityCompat.requestPermissions(activity, listPermission, requestCode);
                pref.edit().putBoolean("FirstRequest_" + permission, false)
                        .apply();

            } else {
                PermissionDialog dialog = PermissionDialog.newInstanceWithPermissions(requestCode, true, list, new PermissionDialog.OnResultListener() {
                    @Override
                    public void onResult(boolean isPositive, int permissionCode) {
                        if (isPositive) {
                            // The per-permission flag defaults to true until this method has shown
                            // a system prompt for it once.
                            boolean firstRequest = pref.getBoolean("FirstRequest_" + permission, true);

                            //to ensure not first request from these permission
                            if (permission.contains(Manifest.permission.WRITE_CONTACTS)) firstRequest = false;

                            // These are substring matches; a match forces firstRequest false, so
                            // for these permissions only state 2 leads to a system prompt and
                            // otherwise settings opens.
                            if (permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) firstRequest = false;

                            if (permission.contains(Manifest.permission.RECEIVE_SMS)) firstRequest = false;
                            if (permission.contains(Manifest.permission.READ_PHONE_STATE)) firstRequest = false;

                            if (permission.contains(Manifest.permission.READ_PHONE_NUMBERS)) firstRequest = false;

                            // E.g. on a first accept for CAMERA, the state is 3 and no flag is
                            // stored, so firstRequest is true and the prompt runs; a later accept
                            // after a permanent denial finds the flag false and the state 3, so
                            // settings opens.
                            if (getPermissionState(activity, permission) == 2 || firstRequest) {
                                ActivityCompat.requestPermissions(activity, listPermission, requestCode);
                                pref.edit().putBoolean("FirstRequest_" + permission, false)
                                        .apply();
                            } else {
                                activity.dismissDialogFragment(PermissionDialog.TAG);
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                                // Passes the expanded list, so the intro screen also receives the
                                // paired permission.
                                openSettingsDelayed(activity, list, requestCode);
                            }
                        } else {
                            // Declining still triggers the system prompt, without updating the
                            // FirstRequest_ flag.
                            ActivityCompat.requestPermissions(activity, listPermission, requestCode);
                        }
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), PermissionDialog.TAG);
            }
        } catch (Exception e) {
            Logger.error(PermissionHelper.class.getSimpleName(), "Exception !!", e);
        }
    }
    /**
     * A thin wrapper with no checks; results go to the activity's permission callback under
     * requestCode.
     */
    public static void requestPermissionsDirectly(BaseSlidingFragmentActivity activity, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
    /**
     * Each requested permission produces one emission, sorted into granted, denied with a
     * rationale, or denied without one; a null listener ignores them.
     */
    public static void requestPermissionsWithListener(BaseSlidingFragmentActivity activity, String[] permissions, PermissionResultListener listener){
        RxPermissions requester = new RxPermissions(activity);
        requester.setLogging(false);
        requester.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission result) throws Exception {
                        if (listener != null) {
                            if (result.granted) {
                                listener.onGranted(result);
                            } else if (result.shouldShowRequestPermissionRationale) {
                                listener.onShowRationale(result);
                            } else {
                                listener.onDenied(result);
                            }
                        }
                    }
                });
    }
    /**
     * Called from requestPermissionsWithCallback's dialog only when the user accepts, just before
     * settings opens.
     */
    public static interface PermissionAcceptListener {
        void onAccepted();
    }
    public interface PermissionRequestResultHandler {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
    /**
     * Replaces any handler already set; pair it with removeResultListener when the owner goes
     * away.
     */
    public synchronized static void setResultListener(PermissionRequestResultHandler listener) {
        resultListener = listener;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, normally the main thread; the 500 ms delay lets the settings page start before
     * the intro activity is launched.
     */
    public static void openSettingsDelayed(Activity activity, ArrayList<String> listPermissionDenied, int permissionCode){
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity != null){
                    Intent intent = new Intent(activity, PermissionSettingIntroActivity.class);
                    intent.putExtra("permissionCode", permissionCode);
                    intent.putExtra("permissionList", listPermissionDenied);
                    activity.startActivity(intent);
                }
            }
        },500);
    }

    // Returns true only when the list is non-empty and none of its permissions is denied
    public static boolean areAllPermissionsDenied(Context context, List<String> permissions){
        // Below Marshmallow isPermissionDenied is always false, so there any non-empty list
        // returns true.
        if(permissions == null || permissions.size() < 1) return false;

        for(String perm : permissions){
            if(isPermissionDenied(context, perm)) return false;
        }
        return true;
    }

    /**
     * An empty array, which the system delivers when a request is interrupted, counts as not
     * granted.
     */
    public static boolean isAllGranted(int[] grantResults){
        if(grantResults.length < 1) return false;

        for(int result : grantResults){
            if(result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
    /**
     * Callbacks for requestPermissionsWithListener, with one call per requested permission.
     */
    public interface PermissionResultListener{
        void onGranted(Permission result);
        void onShowRationale(Permission result);
        void onDenied(Permission result);
    }
}
