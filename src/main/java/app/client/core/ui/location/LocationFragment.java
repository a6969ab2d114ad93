/*
 * Fills a map screen from four fragment arguments and reports user actions to the host activity
 * through LocationActionListener. onCreateView reads the arguments, picks which buttons show from
 * the input type and adds a child map fragment. It then either starts a position request (type 1)
 * or draws the given point (other types). The fields map, position and address are shared by the
 * map callback, the location callbacks and the click handlers. showPosition draws only once both
 * map and position are set, so whichever of the two arrives last places the marker.
 */
package app.client.core.ui.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.util.Logger;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.lumitel.superapp.R;

/**
 * Map page of the share-location screen. Input type 1 finds the user's own position and sends it
 * (address, latitude, longitude) to the host; type 2 shows a received location, with a route from
 * the user's position and a link to open it in a maps app.
 */
public class LocationFragment extends Fragment {
    private static final String TAG = LocationFragment.class.getSimpleName();
    private static final float ZOOM = 15f;

    /**
     * Picked up in onAttach only when the context implements it; otherwise send, route and open
     * all return without doing anything.
     */
    public interface LocationActionListener {
        void onLocationPicked(String address, String latitude, String longitude);

        void openRoute(LatLng start, LatLng dest);

        void openLocationInMap(LatLng latLng, String address);
    }

    private ApplicationController app;
    private LocationActionListener listener;
    /**
     * 1 means find and send the user's own position. Any other value is treated like 2 for drawing
     * and title, and hides the send button. A value other than 1 or 2, including 0 when arguments
     * are missing, hides all three buttons.
     */
    private int inputType;
    private String address;
    /**
     * Null until parsed from the arguments or received from the location helper; every action that
     * uses it checks for null first.
     */
    private LatLng position;
    private GoogleMap map;
    private TextView addressText;

    /**
     * Latitude and longitude travel as strings and are parsed back in readArguments.
     */
    public static LocationFragment newInstance(int inputType, String address, String latitude, String longitude) {
        Bundle args = new Bundle();
        args.putInt("data_location_input_type", inputType);
        args.putString("data_location_address", address);
        args.putString("data_location_latitude", latitude);
        args.putString("data_location_longitude", longitude);
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        app = (ApplicationController) context.getApplicationContext();
        if (context instanceof LocationActionListener) listener = (LocationActionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        readArguments();
        setupToolbar(inflater);
        addressText = view.findViewById(R.id.tv_location_address);
        View sendButton = view.findViewById(R.id.btn_location_send);
        View routeButton = view.findViewById(R.id.btn_location_route);
        View openButton = view.findViewById(R.id.btn_location_open);
        sendButton.setVisibility(inputType == 1 ? View.VISIBLE : View.GONE);
        routeButton.setVisibility(inputType == 2 ? View.VISIBLE : View.GONE);
        openButton.setVisibility(inputType == 2 ? View.VISIBLE : View.GONE);
        sendButton.setOnClickListener(v -> sendLocation());
        routeButton.setOnClickListener(v -> openRoute());
        openButton.setOnClickListener(v -> {
            if (listener != null && position != null) listener.openLocationInMap(position, address);
        });

        // The map loads asynchronously; until its callback runs, map stays null and showPosition
        // only updates the address text.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // If this runs before any position exists it draws nothing; the later location callback's
        // showPosition draws the marker instead.
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            showPosition();
        });

        if (inputType == 1) {
            findMyLocation();
        } else {
            showPosition();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops location updates that findMyLocation or openRoute may have started, before the
        // views go away.
        LocationHelper.getInstance(app).stopLocationUpdates();
        super.onDestroyView();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) return;
        inputType = args.getInt("data_location_input_type");
        address = args.getString("data_location_address");
        // Double.parseDouble throws on a null or non-numeric string, for example a missing
        // latitude, so position ends up null rather than a partial point.
        try {
            position = new LatLng(Double.parseDouble(args.getString("data_location_latitude")),
                    Double.parseDouble(args.getString("data_location_longitude")));
        } catch (Exception e) {
            position = null;
        }
    }

    private void setupToolbar(LayoutInflater inflater) {
        BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) getActivity();
        if (activity == null || activity.getToolbar() == null) return;
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));
        View toolbar = activity.getToolbar();
        EllipsisTextView title = toolbar.findViewById(R.id.ab_title);
        title.setText(getString(inputType == 1 ? R.string.send_share_location : R.string.message_share_location));
        toolbar.findViewById(R.id.ab_back_btn).setOnClickListener(v -> activity.onBackPressed());
    }

    /**
     * Asks for the current position; the address is looked up off the main thread.
     */
    private void findMyLocation() {
        LocationHelper.getInstance(app).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                position = new LatLng(location.getLatitude(), location.getLongitude());
                showPosition();
                // Copied into a final local so the background lookup uses this fix even if a later
                // callback replaces position.
                final LatLng found = position;
                // The address lookup runs on a plain thread and its result is applied on the UI
                // thread; if the fragment has no activity by then, the result is dropped.
                new Thread(() -> {
                    String text = LocationHelper.getInstance(app).getAddressFromCoordinates(found.latitude, found.longitude);
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        address = text;
                        if (addressText != null) addressText.setText(text);
                    });
                }).start();
            }

            @Override
            public void onFail() {
                Logger.w(TAG, "no location");
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.need_turn_on_location, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPosition() {
        if (addressText != null && !TextUtils.isEmpty(address)) addressText.setText(address);
        if (map == null || position == null) return;
        // Removes earlier markers so repeated calls leave one marker at the current position.
        map.clear();
        map.addMarker(new MarkerOptions().position(position).title(address));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
    }

    private void sendLocation() {
        if (listener == null || position == null) return;
        // A missing address is sent as an empty string, and the coordinates as String.valueOf of
        // the doubles, so 21.0285 becomes "21.0285".
        listener.onLocationPicked(address == null ? "" : address,
                String.valueOf(position.latitude), String.valueOf(position.longitude));
    }

    private void openRoute() {
        if (listener == null || position == null) return;
        // The destination is captured before the asynchronous request, so a later change to
        // position does not alter it.
        final LatLng dest = position;
        LocationHelper.getInstance(app).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                LocationHelper.getInstance(app).stopLocationUpdates();
                listener.openRoute(new LatLng(location.getLatitude(), location.getLongitude()), dest);
            }

            @Override
            public void onFail() {
                // Without a current position, the host opens just the destination instead of a
                // route.
                listener.openLocationInMap(dest, address);
            }
        });
    }
}
