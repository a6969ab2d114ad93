/*
 * Turns the "permissionList" intent extra into a sentence naming the permission groups to switch
 * on. labelOf maps each permission string to a label resource, and the labels are joined with
 * commas into the description text. If no label results, a generic prompt is shown instead. A tap
 * anywhere on the root layout finishes the activity.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lumitel.superapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Shown over the system's app settings: tells the user which permissions to switch on there, and
 * closes on a tap.
 */
public class PermissionSettingIntroActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting_intro);
        // The extra may be missing or of another type; the instanceof check sends both cases to
        // the generic prompt.
        Serializable extra = getIntent().getSerializableExtra("permissionList");
        // A LinkedHashSet keeps first-seen order and drops repeats, so READ_CONTACTS and
        // WRITE_CONTACTS together add the contact label once.
        LinkedHashSet<String> labels = new LinkedHashSet<>();
        if (extra instanceof ArrayList) {
            for (Object permission : (ArrayList<?>) extra) {
                // String.valueOf turns a null element into the text "null", which matches no case
                // and yields 0 instead of throwing from the switch.
                int label = labelOf(String.valueOf(permission));
                if (label != 0) labels.add(getString(label));
            }
        }
        TextView descriptionView = findViewById(R.id.tvPermissionIntro);
        // With CAMERA and RECORD_AUDIO, the join gives the camera label, a comma and space, then
        // the microphone label, and that string fills the format argument of the custom
        // description.
        descriptionView.setText(labels.isEmpty() ? getString(R.string.permission_allow_access_to)
                : getString(R.string.permission_all_description_custom, TextUtils.join(", ", labels)));
        findViewById(R.id.layoutPermissionIntro).setOnClickListener(v -> finish());
    }

    /**
     * Returns a string resource id, or 0 for any permission not listed; 0 is never a valid
     * resource id, so the caller uses it as "no label". Related read/write pairs share one label.
     */
    private static int labelOf(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return R.string.permission_setting_contact;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.READ_PHONE_NUMBERS:
                return R.string.permission_setting_phone;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.permission_setting_storage;
            case Manifest.permission.CAMERA:
                return R.string.permission_setting_camera;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_setting_microphone;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.permission_setting_location;
            default:
                return 0;
        }
    }
}
