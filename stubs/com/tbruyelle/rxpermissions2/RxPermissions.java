// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks through a headless fragment on the activity and emits one Permission per permission, in the
 * order asked, once the system has answered. Permissions already held are answered at once.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * An empty permission list gives an Observable that completes without emitting anything. The
     * RxPermissions library instead throws IllegalArgumentException, since request and requestEach
     * require at least one permission.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            log("Requesting " + Arrays.toString(permissions));
            FragmentManager manager = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            return fragment.request(permissions);
        });
    }

    private void log(String message) {
        if (logging) Log.d(TAG, message);
    }

    public static class RequestFragment extends Fragment {
        private final Map<String, ReplaySubject<Permission>> pending = new HashMap<>();

        Observable<Permission> request(String[] permissions) {
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> toAsk = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(permission, true, false)));
                    continue;
                }
                ReplaySubject<Permission> subject = pending.get(permission);
                if (subject == null) {
                    subject = ReplaySubject.create();
                    pending.put(permission, subject);
                    toAsk.add(permission);
                }
                answers.add(subject);
            }
            if (!toAsk.isEmpty()) requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
            return Observable.concat(answers);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject = pending.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
