package com.jalrolix.mocha.module.netnews.EditCategoryNews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import app.api.util.CacheManager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditChildCategoriesFragmentTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/Tinngan.svc/getCategory")) {
                    return new MockResponse().setBody("{\"data\":[{\"id\":4,\"name\":\"Sports\"},{\"id\":6,\"name\":\"Technology\"}]}");
                }
                return new MockResponse().setBody("{\"data\":[]}");
            }
        });
        server.start();
        CacheManager.getInstance().clear();
        NewsTestSupport.signIn("0987000001");
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void theLocationSwitchClearsTheSavedLocationOffAndSavesItOn() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // location granted and on (network only, so the helper answers with the fix it has kept)
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SharedPreferences preferences = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        preferences.edit().putString("PREF_AROUND_LOCATION", "21.0285;105.8542").commit();
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);

        // the news tab's more button opens Customize news
        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(app, ModuleActivity.class).putExtra("TYPE", 17)).setup().get();
        NewsTestSupport.tap(module.findViewById(R.id.iv_more));
        Intent customize = shadowOf(module).getNextStartedActivity();
        assertEquals(NetNewsActivity.class.getName(), customize.getComponent().getClassName());
        NetNewsActivity screen = Robolectric.buildActivity(NetNewsActivity.class, customize).setup().get();
        SwitchButton location = screen.findViewById(R.id.sc_location_new);
        assertTrue(location.isChecked());

        NewsTestSupport.tap(location);
        assertNull(preferences.getString("PREF_AROUND_LOCATION", null));

        NewsTestSupport.tap(location);
        assertEquals("21.0285;105.8542", preferences.getString("PREF_AROUND_LOCATION", null));
        assertTrue(location.isChecked());
    }
}
