package com.jalrolix.mocha.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.firebase.FirebaseHelper;

import app.listener.ItemViewListener;
import app.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Manages location services, GPS, and Google Play Services integration.
 *
 * This singleton helper provides:
 * - Google Play Services location client management
 * - GPS and network provider status checks
 * - Reverse geocoding (coordinates to address conversion)
 * - Last known location storage in SharedPreferences ("latitude;longitude")
 * - Map URL generation
 * - OpenGL ES version check
 * - Dialogs for Play Services and location settings, with a "Don't show again" option
 *
 * @see ApplicationController
 */
public class LocationHelper {
    private static final String TAG = "x";
    private static LocationHelper instance;
    private GoogleApiClient googleApiClient;
    private LocationManager locationManager;
    private Location lastLocation;
    private LocationRequest locationRequest;
    private LocationCallback callback;
    private Context context;
    private Resources resources;
    private ApplicationController controller;
    private SharedPreferences preferences;
    private String aroundLocation;
    /**
     * Connection callbacks for the Play Services client. The client is connected only from
     * startLocationUpdates.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle arg0) {
            if (googleApiClient != null && locationRequest != null && locationListener != null) {
                FusedLocationProviderApi fusedLocationProviderApi;
                fusedLocationProviderApi = LocationServices.FusedLocationApi;
                // A cached fix from Play Services is delivered at once. Only when there is none
                // are live updates requested, and those keep arriving through locationListener
                // until stopLocationUpdates removes them.
                Location location = fusedLocationProviderApi.getLastLocation(googleApiClient);
                if (location == null) {
                    fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
                } else {
                    lastLocation = location;
                    saveLocation(lastLocation);
                    if (callback != null) callback.onLocationReceived(location);
                    Logger.debug(TAG, "onConnected: +");

                }
            }
        }

        @Override
        public void onConnectionSuspended(int arg0) {
            // A suspended connection is reported to the caller as a failure; nothing here tries to
            // reconnect.
            if (callback != null) callback.onFail();
        }

    };

    /**
     * Reads back the "latitude;longitude" string written by saveLocation. A value that does not
     * split into exactly two parts leaves lastLocation untouched. The restored Location is always
     * tagged with the GPS provider, and 0.0 is passed as the fallback for each part.
     */
    public void restoreSavedLocation() {

        aroundLocation = preferences.getString("PREF_AROUND_LOCATION", null);
        if (!TextUtils.isEmpty(aroundLocation)) {
            String[] split = aroundLocation.split(";");
            if (split != null && split.length == 2) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(TextHelper.parseDouble(split[0], 0.0));
                location.setLongitude(TextHelper.parseDouble(split[1], 0.0));
                lastLocation = location;
            }
        }
    }

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            if (callback != null) callback.onFail();
        }
    };
    /**
     * Receives live updates requested in onConnected when no cached fix existed. Null fixes are
     * ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Logger.debug(TAG, "locationListener: onLocationChanged-: ");
            if (location != null) {
                lastLocation = location;
                saveLocation(lastLocation);
                if (callback != null) callback.onLocationReceived(lastLocation);
            }
        }
    };


    /**
     * Only the application context is kept, so the singleton holds no activity. Restoring the
     * saved location here lets requestLocation answer from cache before any connection is made.
     */
    private LocationHelper(ApplicationController controller) {
        this.controller = controller;
        this.context = controller.getApplicationContext();
        this.resources = context.getResources();
        this.preferences = controller.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        this.locationManager = (LocationManager) controller.getSystemService(Context.LOCATION_SERVICE);
        restoreSavedLocation();
    }

     /**
      * Returns true when either the coarse or the fine location permission is denied, so a true
      * result means updates must not start.
      */
     private boolean hasLocationPermission() {
        return PermissionHelper.isPermissionDenied(controller, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                PermissionHelper.isPermissionDenied(controller, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    /**
     * Get singleton instance of LocationHelper.
     *
     * Creates instance on first call. Thread-safe.
     *
     * @param controller ApplicationController instance
     * @return LocationHelper singleton instance
     */
    public static synchronized LocationHelper getInstance(ApplicationController controller) {
        // The controller is used only on the first call; arguments to later calls are ignored.
        if (instance == null) {
            instance = new LocationHelper(controller);
        }
        return instance;
    }

    /**
     * Build Google API Client for location services.
     *
     * Configures:
     * - Connection callbacks for lifecycle events
     * - Connection failure listener
     * - Location API
     * - High accuracy priority
     * - 10-second update interval
     * - 1-second fastest interval
     */
    private void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(controller)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        // Asks for high accuracy about every 10000 ms, but accepts fixes as often as every 1000 ms
        // when they are available sooner.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000);


    }

    public boolean isLocationAllowed() {
        // hasLocationPermission answers true when a location permission is denied
        return !hasLocationPermission();
    }

    /**
     * @return true if enable
     */
    public boolean isNetworkProviderEnabled() {
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * save the location to around location
     */
    public void saveLocation(Location location) {
        // Only the first fix is persisted. Once aroundLocation is set, later fixes update
        // lastLocation but not the stored string. Example: latitude 21.0285 and longitude 105.8542
        // are stored as "21.0285;105.8542".
        if (location != null && TextUtils.isEmpty(aroundLocation)) {
            String newLocation = location.getLatitude() + ";" + location.getLongitude();
            preferences.edit().putString("PREF_AROUND_LOCATION", newLocation).apply();
            aroundLocation = newLocation;
        }

    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Show dialog for Play Services installation.
     *
     * Displays alert prompting user to install Google Play Services.
     *
     * @param activity BaseSlidingFragmentActivity context
     * @param itemViewListener Callback for dialog button actions
     */
    public void showPlayServiceDialog(BaseSlidingFragmentActivity activity, ItemViewListener itemViewListener) {
        String okStr = resources.getString(R.string.ok);
        String cancelStr = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.note_title);
        String msg = resources.getString(R.string.need_install_play_service);
        PopupManager.getInstance().showAlertDialog(activity, title, msg, okStr, cancelStr,
                itemViewListener, null, 142);
    }

    /**
     * Show dialog for location improvement.
     *
     * Prompts user to enable location improvement in settings.
     * Respects "Don't show again" preference.
     *
     * @param activity BaseSlidingFragmentActivity context
     * @param itemViewListener Callback for dialog button actions
     */
    public void showLocationImprovementDialog(BaseSlidingFragmentActivity activity, ItemViewListener itemViewListener) {
        // A stored true flag suppresses this dialog entirely.
        if (preferences != null && preferences.getBoolean("PREF_LOCATION_NOT_SHOW_AGAIN", false)) {
            return;
        }

        String okStr = resources.getString(R.string.setting);
        String cancelStr = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.location_improvement_title);
        String msg = resources.getString(R.string.location_improvement_des);
        PopupManager.getInstance().showAlertDialogFull(activity, title, msg, okStr, cancelStr,
                itemViewListener, null, 1019, true, true,
                isEnabled -> {
                    if (preferences != null)
                        preferences.edit().putBoolean("PREF_LOCATION_NOT_SHOW_AGAIN", isEnabled).apply();
                });
    }

    /**
     * Show dialog to turn on location services.
     *
     * Prompts user to enable location in device settings.
     *
     * @param activity BaseSlidingFragmentActivity context
     * @param itemViewListener Callback for dialog button actions
     */
    public void showTurnOnLocationDialog(BaseSlidingFragmentActivity activity, ItemViewListener itemViewListener) {
        String okStr = resources.getString(R.string.ok);
        String cancelStr = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.note_title);
        String msg = resources.getString(R.string.need_turn_on_location);
        PopupManager.getInstance().showAlertDialog(activity, title, msg, okStr, cancelStr,
                itemViewListener, null, 1019);
    }

    /**
     * @return true if the Firebase feature flag is enabled, false otherwise
     */
    public boolean isFirebaseFeatureEnabled() {
        return FirebaseHelper.getInstance(controller).isFeatureEnabled();
    }

    /**
     * @return true if both gps and network enable gps
     */
    public boolean isNetworkAndGpsEnabled() {
        // Both providers must be on; with only one enabled this returns false.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * check phone support gl es
     */
    public boolean isGlEsVersionV2Supported() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        Logger.debug(TAG, "glEsVersionV2Available---getGlEsVersion : " + info.getGlEsVersion() + " reqGlEsVersion: " + info.reqGlEsVersion);
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 is 2.0. For example 0x30001, which is 3.1, also passes.
        return info.reqGlEsVersion >= 0x20000;
    }

    public void clearSavedLocation() {

        if (preferences != null) {
            preferences.edit().putString("PREF_AROUND_LOCATION", null).apply();
        }
        aroundLocation = null;
    }

    /**
     * When permission is denied this returns without notifying the callback. The client is built
     * lazily so stopLocationUpdates can discard it. connect() leads to onConnected, which either
     * delivers a cached fix or requests updates.
     */
    public void startLocationUpdates() {
        if (hasLocationPermission()) {
            return;
        }
        if (googleApiClient == null || locationRequest == null) {
            buildGoogleApiClient();
        }
        googleApiClient.connect();
    }

    public void stopLocationUpdates() {
        // Updates are removed while the client is still connected, before disconnecting. Both
        // fields are cleared so the next start builds a new client and request.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
        }
        googleApiClient = null;
        locationRequest = null;
    }

    public String getAddressFromCoordinates(double latitude, double longitude) {
        String result = null;
        try {
            // Only the best match is used, and its non-empty address lines are joined with ", ".
            // Example: lines "12 Main St" and "Springfield" give "12 Main St, Springfield".
            // Returns null on IOException or when there is no match.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                StringBuilder resultSB = new StringBuilder();
                Address address = addressList.get(0);
                int maxIndex = address.getMaxAddressLineIndex();
                for (int i = 0; i <= maxIndex; i++) {
                    if (!TextUtils.isEmpty(address.getAddressLine(i))) {
                        resultSB.append(address.getAddressLine(i));
                        resultSB.append(", ");
                    }
                }
                int len = resultSB.length();
                // Any appended line leaves at least three characters, so the trailing ", " is
                // always stripped when something was added. If every line is empty the result is
                // "".
                if (len > 2) {
                    resultSB.delete(len - 2, len);
                }
                result = resultSB.toString();
            }
        } catch (IOException e) {
            Logger.error(TAG, "Exception", e);
        }
        return result;
    }

    public String getBestProvider(LocationManager locationManager) {
        // Passing true to getBestProvider limits the choice to providers that are currently
        // enabled.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * The callback is replaced even when a cached answer is returned, so later updates go to this
     * caller.
     */
    public void requestLocation(LocationCallback callback) {
        this.callback = callback;

        // With either provider off, a cached fix is returned at once. With nothing cached, it
        // still falls through to Play Services.
        if (!isNetworkAndGpsEnabled()) {
            if (lastLocation != null) {
                this.callback.onLocationReceived(lastLocation);
                return;
            }
        }
        // A cached fix is reused directly only while the client is connected.
        if (lastLocation != null && googleApiClient != null && googleApiClient.isConnected()) {
            if (this.callback != null) this.callback.onLocationReceived(lastLocation);
            return;
        }
        startLocationUpdates();
    }

    /**
     * Build Google Maps directions URL.
     *
     * Uses "saddr" for the start point and "daddr" for the destination.
     *
     * @param origin Start location
     * @param destination Destination location
     * @return Google Maps directions URL
     */
    public String buildDirectionsUrl(LatLng origin, LatLng destination) {
        // String.valueOf keeps the full double text. Example: origin 21.0285,105.8542 becomes
        // saddr=21.0285,105.8542.
        return String.format("http://maps.google.com/maps?saddr=%1$s,%2$s&daddr=%3$s,%4$s",
                String.valueOf(origin.latitude), String.valueOf(origin.longitude),
                String.valueOf(destination.latitude), String.valueOf(destination.longitude));
    }

    /**
     * Build Google Maps location URL.
     *
     * Creates URL for viewing specific location on Google Maps.
     * Format: maps.google.com/maps?q=loc:latitude,longitude(marker)&z=zoom
     *
     * @param location Location coordinates
     * @param marker Marker label text
     * @return Google Maps URL
     */
    public String buildMapUrl(LatLng location, String marker) {
        // Zoom is fixed at 14, and the marker text goes inside the parentheses after the
        // coordinates.
        return String.format("http://maps.google.com/maps?q=loc:%1$s,%2$s(%3$s)&z=14", location.latitude, location.longitude, marker);
    }

    /**
     * Check if saved location is available.
     *
     * Returns true if both aroundLocation string and lastLocation are available,
     * indicating that location data has been saved.
     *
     * @return true if saved location exists, false otherwise
     */
    public boolean hasSavedLocation() {
        // A stored string that failed to parse leaves lastLocation null, so both values are
        // checked.
        return !TextUtils.isEmpty(aroundLocation) && lastLocation != null;
    }

    /**
     * Check if GPS provider is enabled.
     *
     * Returns true if GPS (GPS_PROVIDER) is enabled in system settings.
     *
     * @return true if GPS is enabled, false otherwise
     */
    public boolean isGpsEnabled() {
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Check if any location provider is enabled.
     *
     * Returns true if either GPS or network provider is enabled.
     *
     * @return true if any location provider is enabled
     */
    public boolean isAnyProviderEnabled() {
        return isGpsEnabled() || isNetworkProviderEnabled();
    }

    public interface LocationCallback {
        void onLocationReceived(Location location);

        void onFail();
    }
}
