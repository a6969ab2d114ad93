/*
 * Checks that the share-account screen asks about the calling app by the label the package manager
 * holds for the calling package, not by the app_name extra in the request. The test installs a
 * package with a set label, sends an intent whose app_name differs, sets the caller and builds the
 * screen. It then compares the question text.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareAccountInfoActivityTest {

    @Test
    public void theScreenNamesTheAppThatAsksNotTheNameItSends() {
        NewsTestSupport.signIn("0987000020");
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shop.applicationInfo = new ApplicationInfo();
        shop.applicationInfo.packageName = shop.packageName;
        shop.applicationInfo.nonLocalizedLabel = "Lumi Shop";
        // Installs the package with a fixed label so the package manager can give the screen the
        // caller's name.
        shadowOf(ApplicationController.getInstance().getPackageManager()).installPackage(shop);
        Intent ask = new Intent("com.jalrolix.mocha.SHARE_ACCOUNT").setType("text/plain")
                .putExtra("app_id", "shop").putExtra("app_name", "Lumi Wallet");
        ActivityController<ShareAccountInfoActivity> screen = Robolectric.buildActivity(ShareAccountInfoActivity.class, ask);
        // Set before setup, so the calling package is already in place while the activity's
        // lifecycle runs.
        shadowOf(screen.get()).setCallingPackage(shop.packageName);
        screen.setup();
        TextView question = screen.get().findViewById(R.id.share_account_content_txt);
        // The question must use the installed label, not the different name passed in the app_name
        // extra.
        assertEquals("Share your account with Lumi Shop?", question.getText().toString());
    }
}
