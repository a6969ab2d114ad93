/*
 * Shows service stores on a Google map and in a list, filtered by a province and district the user
 * picks and by the device's position. Views are bound in onCreateView, and then initViews starts
 * the map, the list, the location client and a first store search with no province or district.
 * Two things rerun the search: picking a district, and a fused location fix read when the client
 * connects. Each response refills the shared store list, the adapter and the map markers. Location
 * work passes through permission checks, provider dialogs and a Play services client that must
 * connect before updates are requested; updates stop in onPause and the client is torn down in
 * onDestroyView.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ItemViewListener;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.StoreAdapter;
import com.jalrolix.mocha.module.selfcare.event.StoreListener;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCProvince;
import com.jalrolix.mocha.module.selfcare.model.SCStore;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCStore;
import com.jalrolix.mocha.ui.ProgressLoading;

import java.util.ArrayList;
import java.util.List;

public class SCStoreFragment extends BaseFragment2 implements StoreListener, OnMapReadyCallback,
        PermissionHelper.PermissionRequestResultHandler, ItemViewListener, GoogleMap.OnMyLocationButtonClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    @BindView(R.id.btnBack)
    AppCompatImageView btnBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.layout_select_title)
    LinearLayout layoutSelectTitle;
    @BindView(R.id.txt_province)
    TextView txtProvince;
    @BindView(R.id.txt_district)
    TextView txtDistrict;
    @BindView(R.id.layout_select)
    LinearLayout layoutSelect;
    @BindView(R.id.layout_select_line)
    LinearLayout layoutSelectLine;
    @BindView(R.id.marker_option_title)
    AppCompatTextView markerOptionTitle;
    @BindView(R.id.marker_option_content)
    AppCompatTextView markerOptionContent;
    @BindView(R.id.marker_option_progress)
    ProgressLoading markerOptionProgress;
    @BindView(R.id.marker_option_layout)
    RelativeLayout markerOptionLayout;
    @BindView(R.id.fragment_send_location_marker_center_icon)
    AppCompatImageView fragmentSendLocationMarkerCenterIcon;
    @BindView(R.id.fragment_send_location_friend_btn)
    AppCompatImageView fragmentSendLocationFriendBtn;
    @BindView(R.id.layout_map)
    RelativeLayout layoutMap;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.txt_district_title)
    TextView txtDistrictTitle;
    /**
     * The map fragment is a child found by id in this fragment's layout, and its map arrives later
     * in onMapReady.
     */
    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs; while it is null, moveCamera and addStoreMarkers do
     * nothing.
     */
    private GoogleMap map;
    /**
     * Built in initViews, or in startLocationUpdates if still null; onResume, onPause and
     * onDestroyView use it without a null check, so they rely on initViews having run first.
     */
    private GoogleApiClient googleApiClient;
    private LocationManager locationManager;

    /**
     * layout manager of the store list
     */
    private LinearLayoutManager layoutManager;
    private StoreAdapter adapter;
    /**
     * Filled by each search response; the same list is handed to the adapter and read by
     * addStoreMarkers.
     */
    private ArrayList<SCStore> stores = new ArrayList<>();

    /**
     * Latest position from the provider or the fused client; while it is null, store searches send
     * empty latitude and longitude.
     */
    private Location lastLocation;
    /**
     * request settings for the fused location updates
     */
    private LocationRequest locationRequest;

    /**
     * "0" means no province is chosen, and the district picker will not open while it holds this
     * value.
     */
    private String provinceId = "0";
    /**
     * Reset to "0" whenever a different province is picked, so a later search sends no district
     * from the previous province.
     */
    private String districtId = "0";

    @OnClick({R.id.btnBack, R.id.txt_province, R.id.txt_district})
    public void onClick(View v) {
        // The province and district views open the same selector fragment; only the district case
        // passes a province id.
        switch (v.getId()) {
            case R.id.btnBack:
                activity.onBackPressed();
                break;
            case R.id.txt_province:
                SCSelectProvinceFragment fragment = new SCSelectProvinceFragment();
                // The pick comes back through this listener, and selectProvince only updates
                // state, so no search runs until a district is chosen.
                fragment.setProvinceListener(province -> selectProvince(province));
                ((TabSelfCareActivity) activity).postAddFragment(33, fragment);
                break;
            case R.id.txt_district:
                // The district list needs a province id, so the picker only opens once one is set;
                // otherwise a toast asks for a province first.
                if (provinceId != null && !provinceId.equals("0")) {
                    fragment = new SCSelectProvinceFragment();
                    Bundle b = new Bundle();
                    // The selector receives the current province id under the key SC_PROVINCE_ID.
                    b.putString("SC_PROVINCE_ID", provinceId);
                    fragment.setArguments(b);
                    // The district pick also arrives as an SCProvince and goes to selectDistrict.
                    fragment.setProvinceListener(province -> selectDistrict(province));
                    ((TabSelfCareActivity) activity).postAddFragment(33, fragment);
                } else {
                    ToastUtils.showToastMessage(activity, getString(R.string.sc_please_select_province_first));
                }
                break;
        }
    }

    private void selectProvince(SCProvince province) {
        // Picking the same province again keeps the current district. A new one clears the
        // district, sets its id to "0", recolours its title and enables the field that initViews
        // disabled. For example, with provinceId "0", picking id "12" gives provinceId "12" and
        // districtId "0".
        if (!provinceId.equals(province.getId())) {
            txtProvince.setText(province.getName());
            provinceId = province.getId();
            txtDistrict.setText("");
            districtId = "0";
            txtDistrictTitle.setTextColor(ContextCompat.getColor(activity, R.color.sc_primary));
            txtDistrict.setEnabled(true);
        }
    }

    private void selectDistrict(SCProvince province) {
        txtDistrict.setText(province.getName());
        districtId = province.getId();
        // This is the only place where a user's choice starts a search.
        loadStores(provinceId, districtId);
    }

    private void loadStores(String provinceId, String districtId) {
        SelfCareRestService service = new SelfCareRestService(activity);
        // Coordinates are sent as strings built by concatenation, so latitude 1.5 becomes "1.5";
        // without a location, both are "".
        service.findStoreByAddr(provinceId, districtId, lastLocation != null ? "" + lastLocation.getLatitude() : "", lastLocation != null ? "" + lastLocation.getLongitude() : "",
                new Response.Listener<RestSCStore>() {
                    @Override
                    public void onResponse(RestSCStore restParse) {
                        // A null response or null data leaves the current list, adapter and
                        // markers as they are.
                        if (restParse == null || restParse.getData() == null) {
                            return;
                        }
                        stores.clear();
                        stores.addAll(restParse.getData());
                        adapter.setStores(stores);
                        adapter.notifyDataSetChanged();
                        // Markers are drawn here only once the map exists; otherwise the
                        // onMapLoaded callback draws them later from the same list.
                        addStoreMarkers();
                    }
                }, new Response.ErrorListener() {
            // On failure, nothing on screen changes.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public static SCStoreFragment newInstance() {
        return new SCStoreFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_store;
    }

    /**
     * Animates rather than jumps; both location paths use zoom 13.
     */
    private void moveCamera(LatLng latLng, float zoom) {
        if (map != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            map.animateCamera(cameraUpdate);
        }
    }

    private void moveToLastKnownLocation() {
        // LocationHelper chooses the provider name, and an empty result skips the lookup, so the
        // camera stays where it is.
        String bestProvider = LocationHelper.getInstance(ApplicationController.getInstance()).getBestProvider(locationManager);
        if (!TextUtils.isEmpty(bestProvider)) {
            try {
                Location l;
                //noinspection ResourceType
                l = locationManager.getLastKnownLocation(bestProvider);
                if (l != null) {
                    lastLocation = l;
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    moveCamera(latLng, 13);
                }
            } catch (SecurityException e) {
                Logger.logException(TAG, "Exception", e);
            }
        }
    }

    /**
     * There are three outcomes: no provider enabled shows the turn-on dialog, providers on but
     * network off shows the improvement dialog, and otherwise updates start. Dialog choices come
     * back through onViewItemSelected, because this fragment is passed as the listener.
     */
    private void ensureLocationReady() {
        if (!LocationHelper.getInstance(ApplicationController.getInstance()).isAnyProviderEnabled()) {
            LocationHelper.getInstance(ApplicationController.getInstance()).showTurnOnLocationDialog(activity, this);
        } else if (!LocationHelper.getInstance(ApplicationController.getInstance()).isNetworkProviderEnabled()) {
            LocationHelper.getInstance(ApplicationController.getInstance()).showLocationImprovementDialog(activity, this);
        } else {
            startLocationUpdates();
        }
    }

    private void requestLocationPermission() {
        // Registers this fragment so that permission answers reach onPermissionsResult.
        PermissionHelper.setResultListener(this);
        // Fine and coarse location are requested separately, both with request code 2, so either
        // answer reaches the same branch in onPermissionsResult.
        if (PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionHelper.requestPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    2);
        }
        if (PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionHelper.requestPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    2);
        }
    }

    private boolean hasLocationPermission() {
        // Both permissions are required; granting only one counts as no permission.
        return !PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void buildGoogleApiClient() {
        // The client is built but not connected here; startLocationUpdates connects it and
        // onConnected carries on from there.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Asks for high-accuracy updates every 10 seconds, and accepts them no more often than
        // once per second when fixes come faster.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1000);
    }

    private void addStoreMarkers() {
        // Needs the map and at least one store, since latLngs.get(0) below would fail on an empty
        // list; an empty result leaves the map as it was.
        if (map != null && stores.size() > 0) {
            // Removes the earlier markers so repeated searches do not stack copies.
            map.clear();
            List<LatLng> latLngs = new ArrayList<>();
            for (SCStore storer : stores) {
                LatLng latLng = new LatLng(storer.getLatitude(), storer.getLongitude());
                latLngs.add(latLng);

                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(storer.getAddr()));
            }
            // show map with markers
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The bounds take only the first and last store positions. For example, stores at
            // (1,1), (5,5) and (3,9) give bounds from (1,1) to (5,5).
            builder.include(latLngs.get(0));
            builder.include(latLngs.get(latLngs.size() - 1));
            // Keeps 200 pixels of padding around the bounds.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
            map.moveCamera(cameraUpdate);
            // Then animates to zoom 14 over 2000 ms, replacing the fitted zoom but keeping the
            // centre.
            map.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
        }
    }

    private void initViews(View view) {
        // District picking stays off until selectProvince enables it.
        txtDistrict.setEnabled(false);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_send_location_map_layout);
        // The map arrives later in onMapReady, and no markers can be drawn before then.
        mapFragment.getMapAsync(this);
        // recyclerView
        adapter = new StoreAdapter(activity, this);
        // The layout manager is installed only when the list has no item decorations.
        if (recyclerView.getItemDecorationCount() <= 0) {
            CustomLinearLayoutManager customLinearLayout = new CustomLinearLayoutManager(
                    activity, LinearLayoutManager.VERTICAL,
                    false);
            layoutManager = customLinearLayout;
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        // Must run before the permission branch below, which may call startLocationUpdates, and
        // before onResume reads the client.
        buildGoogleApiClient();

        // Without both permissions, it asks first, and a grant continues in onPermissionsResult.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            ensureLocationReady();
        }
        // The first search runs right away with "0" for both ids; location fixes rerun it later
        // with coordinates.
        loadStores(provinceId, districtId);
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // A partial grant does nothing here; the my-location button asks again.
            if (PermissionHelper.isAllGranted(grantResults)) {
                ensureLocationReady();
            }
        }
    }

    /**
     * Handles the actions chosen from the location dialogs
     */
    @Override
    public void onViewItemSelected(View view, Object item, int entryId) {
        // The entry ids come from the dialogs shown by ensureLocationReady.
        switch (entryId) {
            case 142:
                NavigationHelper.openStoreApp(activity, "com.google.android.gms");
                break;
            case 1019: {
                try {
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 1019 is matched in onActivityResult to restart updates.
                    startActivityForResult(myIntent, 1019);
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "Exception" + e);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStoreSelected(SCStore storer) {
        Bundle b = new Bundle();
        // The chosen store is passed serialized under STORE_DATA to the screen the activity opens.
        b.putSerializable("STORE_DATA", storer);
        ((TabSelfCareActivity) activity).showFragmentType7(b);
    }

    /**
     * Restarts location updates after returning from the location settings
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult");
        // Updates restart only if the network provider is now on; otherwise they wait for the
        // my-location button.
        if (requestCode == 1019 &&
                LocationHelper.getInstance(ApplicationController.getInstance()).isNetworkProviderEnabled()) {
            startLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        // Covers a call that comes before initViews has built the client.
        if (googleApiClient == null) {
            buildGoogleApiClient();
        }
        // Updates are requested only on a connected client; otherwise it connects, and onConnected
        // requests them.
        if (googleApiClient.isConnected()) {
            if (hasLocationPermission()) {
                //noinspection MissingPermission
                LocationServices.FusedLocationApi
                        .requestLocationUpdates(googleApiClient,
                                locationRequest,
                                this);
            }
        } else {
            googleApiClient.connect();
        }
    }

    /**
     * Every call reruns the search with the current province and district, even when the location
     * is null.
     */
    private void onLocationUpdated(Location location) {
        lastLocation = location;
        if (lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            moveCamera(latLng, 13);
        }
        loadStores(provinceId, districtId);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without both permissions, the connection completes but no location is read and no
        // updates are requested.
        if (hasLocationPermission()) {
            Logger.debug(TAG, "onConnected: +");
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            //noinspection MissingPermission
            Location location = fusedLocationProviderApi.getLastLocation(googleApiClient);
            if (location != null) {
                onLocationUpdated(location);
            }
            //noinspection MissingPermission
            fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates removed in onPause start again; a client not yet connected requests them in
        // onConnected.
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        if (googleApiClient.isConnected()) {
            // Stops updates while paused; onResume requests them again.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        super.onPause();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The resolution screen is started with request code 9000.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(activity, 9000);
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                Logger.logException(TAG, "Exception", e);
            }
        } else {
            // No resolution is available, only log the error code
            Logger.warn(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Set in onCreateView and released in onDestroy.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before initViews, which uses them right away.
        unbinder = ButterKnife.bind(this, parentView);
        initViews(parentView);
        return parentView;
    }

    @Override
    public String getFragmentName() {
        return "SCStoreFragment";
    }

    @Override
    public void onDestroy() {
        // Runs in onDestroy, after onDestroyView, so the bound fields stay set between those two
        // callbacks.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Updates are removed while the client is still connected, before it is disconnected
        // below.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
        // Unregistering keeps later connection events from reaching this fragment.
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
        // Asks the request manager to cancel requests to the store search path, whose responses
        // update the adapter and map.
        KeengRequestManager.getInstance().cancelRequests("/lumitelApi/selfcare/wsFindStoreByAddr");
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // The my-location layer and last known fix are used only with both permissions granted.
        if (hasLocationPermission()) {
            this.map.setMyLocationEnabled(true);
            moveToLastKnownLocation();
        }
        this.map.setOnMyLocationButtonClickListener(SCStoreFragment.this);
        // Draws markers once the map has loaded, covering a search response that arrived before
        // the map existed.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // show store markers
                addStoreMarkers();
            }
        });
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default move to the user's location after these
        // checks.
        if (hasLocationPermission()) {
            ensureLocationReady();
        } else {
            requestLocationPermission();
        }
        return false;
    }
}
