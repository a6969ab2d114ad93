/*
 * Shows one store, read from the fragment arguments, as a titled marker on a map, and offers
 * buttons to dial the store or start turn-by-turn navigation to it. onCreateView binds the views,
 * asks for the map asynchronously, fills the texts from the store, builds the location client and
 * asks for location permission when needed. onMapReady and then onMapLoaded place the marker and
 * move the camera. The same location client is shared by onResume, onPause, onConnected and
 * onDestroyView, which connect it, subscribe and unsubscribe in turn. Every fix it delivers is
 * only written to the debug log.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.dialog.ConfirmDialog;
import com.jalrolix.mocha.module.selfcare.model.SCStore;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.textview.TextDrawableView;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Store detail screen. It shows the SCStore passed in the arguments on a Google map and offers
 * dial and navigation actions. While the screen is resumed, it also runs a fused location client
 * whose fixes are only logged.
 */
public class SCStoreDetailFragment extends BaseFragment2 implements
        OnMapReadyCallback, PermissionHelper.PermissionRequestResultHandler,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    @BindView(R.id.marker_option_content)
    AppCompatTextView markerOptionContent;
    @BindView(R.id.marker_option_layout)
    RelativeLayout markerOptionLayout;
    @BindView(R.id.marker_option_progress)
    ProgressLoading markerOptionProgress;
    @BindView(R.id.marker_option_title)
    AppCompatTextView markerOptionTitle;
    @BindView(R.id.btnBack)
    AppCompatImageView btnBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.fragment_send_location_marker_center_icon)
    AppCompatImageView fragmentSendLocationMarkerCenterIcon;
    @BindView(R.id.fragment_send_location_friend_btn)
    AppCompatImageView fragmentSendLocationFriendBtn;
    @BindView(R.id.txt_store_name)
    AppCompatTextView txtStoreName;
    @BindView(R.id.img_distance)
    ImageView imgDistance;
    @BindView(R.id.txt_distance)
    TextDrawableView txtDistance;
    @BindView(R.id.btn_direction)
    TextView btnDirection;
    @BindView(R.id.img_time_open)
    ImageView imgTimeOpen;
    @BindView(R.id.txt_time_open)
    TextDrawableView txtTimeOpen;
    @BindView(R.id.btn_call)
    TextView btnCall;
    @BindView(R.id.layout_info)
    ConstraintLayout layoutInfo;
    @BindView(R.id.layout_map)
    RelativeLayout layoutMap;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;


    private SupportMapFragment mapFragment;
    /**
     * Set only in onMapReady, so it stays null until the map has been delivered.
     */
    private GoogleMap googleMap;
    /**
     * Created in onCreateView through buildGoogleApiClient; onPause and onDestroyView use it
     * without a null check, so that creation has to run before them.
     */
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    public static SCStoreDetailFragment newInstance(Bundle args) {
        SCStoreDetailFragment fragment = new SCStoreDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_store_detail;
    }

    @Override
    public String getFragmentTag() {
        return "SCStoreDetailFragment";
    }

    /**
     * Null until loadStoreArguments runs, and still null if the arguments hold no store; the click
     * handlers check it before use.
     */
    private SCStore store;

    private void loadStoreArguments(){
        // The store comes from the "STORE_DATA" entry; getArguments() must be non-null, so the
        // fragment has to be made with newInstance or given arguments.
        store = (SCStore) getArguments().getSerializable("STORE_DATA");
        if (store != null){
            tvTitle.setText(store.getName());
            txtStoreName.setText(store.getName());
            // Opening time and distance are each hidden (GONE) rather than shown empty when the
            // store has no value for them.
            if (!TextUtils.isEmpty(store.getOpenTime())) {
                txtTimeOpen.setVisibility(View.VISIBLE);
                txtTimeOpen.setText(store.getOpenTime());
            } else {
                txtTimeOpen.setVisibility(View.GONE);
            }
            if (store.getDistance() != null) {
                txtDistance.setVisibility(View.VISIBLE);
                double distance = store.getDistance();
                // The distance is shown as the text SelfCareUtils.formatPrice makes of it,
                // followed by " km".
                String formattedAmount = SelfCareUtils.formatPrice(distance);
                txtDistance.setText(formattedAmount + " km");
            } else {
                txtDistance.setVisibility(View.GONE);
            }
        }
    }

    private void setupMapFragment(View rootView) {
        //Khởi tạo fragment map
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_send_location_map_layout);
        // onMapReady runs later, once the map is available.
        mapFragment.getMapAsync(this);
        BaseSlidingFragmentActivity tabSelfCareActivity = activity;
        // The support button is hidden only when the host activity is a TabSelfCareActivity; other
        // hosts are left as they are.
        if (tabSelfCareActivity != null && tabSelfCareActivity instanceof TabSelfCareActivity) {
            ((TabSelfCareActivity)activity).hideSupportButton();
        }
    }

    private void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // High-accuracy fixes every 10000 ms (10 * 1000), but accepted as often as every 1000 ms
        // when other requests produce them sooner.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The my-location layer is turned on only when both location permissions are already
        // granted at this moment.
        if (hasLocationPermission()) this.googleMap.setMyLocationEnabled(true);
        // The marker and camera work wait for the map to finish loading, because newLatLngBounds
        // with padding needs the map's size to be known.
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                List<LatLng> markers = new ArrayList<>();
                markers.add(new LatLng(store.getLatitude(), store.getLongitude()));
                for (LatLng latLng: markers) {
                    SCStoreDetailFragment.this.googleMap.addMarker(new MarkerOptions().position(latLng).title(store.getAddr()));
                }
                //pan to see all markers in view
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // With a single marker the first and last entries are the same point, so the
                // bounds collapse to the store's own location.
                builder.include(markers.get(0));
                builder.include(markers.get(markers.size() - 1));
                LatLngBounds bounds = builder.build();
                // 200 px of padding on each side of the bounds.
                int padding = 200; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                SCStoreDetailFragment.this.googleMap.moveCamera(cu);
                // After jumping to the bounds, the camera zooms to level 14 over 2000 ms with no
                // completion callback.
                SCStoreDetailFragment.this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
            }
        });
    }

    /**
     * Connects the client when it is not connected; updates then start in onConnected. When it is
     * already connected, updates are requested here, but only with permission.
     */
    private void startLocationUpdates() {
        if (googleApiClient == null) buildGoogleApiClient();
        if (googleApiClient.isConnected()) {
            if (hasLocationPermission()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        } else googleApiClient.connect();
    }

    @Override
    public void onResume() {
        // Location updates start before the superclass onResume runs.
        startLocationUpdates();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Updates stop and the client disconnects; onResume connects it again.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
        super.onPause();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without permission the client stays connected, but no location is read and no updates
        // are requested.
        if (hasLocationPermission()) {
            Logger.debug(TAG, "onConnected: " + "+");
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            Location location = fusedLocationProviderApi.getLastLocation(googleApiClient);
            // The last known fix, when there is one, is handled before the subscription starts, so
            // a position is logged without waiting for the first update.
            if (location != null) this.handleNewLocation(location);
            fusedLocationProviderApi.requestLocationUpdates(this.googleApiClient, this.locationRequest, this);
        }
    }

    private void handleNewLocation(Location location) {
        Logger.debug(TAG, "handleNewLocation: " + location.getLatitude() + " longitude: " + location.getLongitude());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // Starts the resolution the connection result offers on the host activity, using
                // request code 9000.
                connectionResult.startResolutionForResult(activity, 9000);
            } catch (IntentSender.SendIntentException e) {
                Logger.error(TAG, "Exception", e);
            }
        } else Logger.warn(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) handleNewLocation(location);
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private boolean hasLocationPermission() {
        // True only when neither the coarse nor the fine location permission is denied.
        return !(PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionHelper.isPermissionDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private void requestLocationPermission() {
        PermissionHelper.setResultListener(this);
        // Asks for the coarse location permission only, with request code 2; onPermissionsResult
        // receives the answer.
        PermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound first, because setupMapFragment and loadStoreArguments write to
        // them.
        ButterKnife.bind(this, rootView);
        setupMapFragment(rootView);
        loadStoreArguments();
        // The client must exist before onPause or onDestroyView can run, since both call it
        // without a null check.
        buildGoogleApiClient();
        if (!hasLocationPermission()) {
            requestLocationPermission();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Updates are removed only while the client is connected; a client still connecting is
        // disconnected too, so its connection does not complete after the view is gone.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
        super.onDestroyView();
    }

    /**
     * One handler for the back, call and direction buttons, chosen by view id.
     */
    @OnClick({R.id.btnBack, R.id.btn_call, R.id.btn_direction})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                activity.onBackPressed();
                break;
            case R.id.btn_call:
                if (store != null) {
                    // The dialog is shown before its texts and listener are set; the transparent
                    // window background lets only the dialog's own content show.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    confirmDialog.show();
                    confirmDialog.setTitleText(getString(R.string.confirm));
                    confirmDialog.setMessage(getString(R.string.sc_confirm_call_store) + " " + store.getName());
                    confirmDialog.setNoText(getString(R.string.close));
                    confirmDialog.setYesText(getString(R.string.call_now));
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onYes() {
                            try {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + store.getIsdn()));
                                // When no app can handle the dial intent, nothing starts and no
                                // message is shown; the toast appears only when an exception is
                                // thrown.
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "Exception", e);
                                ToastUtils.showToast(activity, R.string.permission_activity_notfound);
                            }
                            // The dialog is dismissed whether or not the dial intent started.
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onNo() {
                            confirmDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.btn_direction:
                if (store != null) {
                    // Create an intent to open Google Maps
                    Uri gmapIntentUri = Uri.parse("google.navigation:q="+store.getLatitude()+","+store.getLongitude());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmapIntentUri);
                    // The intent is limited to the Google Maps package, so it resolves only when
                    // that app is installed; otherwise the tap does nothing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // Verify if Google Maps is installed
                    if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
                break;
        }
    }

}
