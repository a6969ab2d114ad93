package com.jalrolix.mocha.helper;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * Work at the start of the process: the app's folders, once storage may be written.
 */
public class StartupHelper {

    public static void onAppCreate(ApplicationController application) {
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            application.createAppDirectories();
            application.createCacheDirectory();
        }
    }
}
