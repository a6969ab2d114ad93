/*
 * Hosts a LocationFragment set up from intent extras (input type, address and coordinates) and
 * relays its actions. A picked location goes back to the caller as result extras, and route or map
 * requests become URIs opened through NavigationHelper. On each resume it checks the location
 * providers and shows a dialog asking to turn location on or to improve accuracy; a settings
 * choice in those dialogs comes back through onViewItemSelected.
 */
package com.jalrolix.mocha.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import app.listener.ItemViewListener;
import app.util.Logger;
import app.client.core.ui.location.LocationFragment;

import com.google.android.gms.maps.model.LatLng;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NavigationHelper;

public class ShareLocationActivity extends BaseSlidingFragmentActivity implements ItemViewListener, LocationFragment.LocationActionListener {
	private static final String TAG = ShareLocationActivity.class.getSimpleName();
	private ApplicationController application;
	/**
	 * This activity in its ItemViewListener role, passed to the LocationHelper dialogs so their
	 * item clicks reach onViewItemSelected.
	 */
	private ItemViewListener locationListener;

	/**
	 * Defaults to 0 when neither the extras nor the saved state supply it, and is passed to the
	 * fragment unchanged.
	 */
	private int inputType = 0;
	private String address;
	private String latitude;
	private String longitude;
	private View toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate");
		setContentView(R.layout.activity_detail);
		applyStatusBarTheme(true);
		setToolBar(findViewById(R.id.tool_bar));
		toolBar = findViewById(R.id.tool_bar);
		// readArguments also sets application, which the LocationHelper calls in onResume and the
		// route and map methods need.
		readArguments(savedInstanceState);
		locationListener = this;
		onStringSignal(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		//check location setting
		if (!LocationHelper.getInstance(application).isAnyProviderEnabled()) {
			runOnUiThread(new Runnable() {
				public void run() {
					LocationHelper.getInstance(application).
							showTurnOnLocationDialog(ShareLocationActivity.this, locationListener);
				}
			});
		} else if (!LocationHelper.getInstance(application).isNetworkProviderEnabled()) {
			runOnUiThread(new Runnable() {
				public void run() {
					LocationHelper.getInstance(application).
							showLocationImprovementDialog(ShareLocationActivity.this, locationListener);
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the input type is saved. readArguments prefers the intent extras over this bundle,
		// and the address and coordinate keys it reads from the bundle are never written here.
		savedInstanceState.putInt("data_location_input_type", inputType);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(TAG, "onStop");
	}

	/**
	 * Intent extras win over the saved state; with neither, the fields keep their defaults and the
	 * fragment is still shown.
	 */
	private void readArguments(Bundle bundle) {
		application = (ApplicationController) getApplicationContext();
		Bundle givenBundle = getIntent().getExtras();
		if (givenBundle != null) {
			inputType = givenBundle.getInt("data_location_input_type");
			address = givenBundle.getString("data_location_address");
			latitude = givenBundle.getString("data_location_latitude");
			longitude = givenBundle.getString("data_location_longitude");
		} else if (bundle != null) {
			inputType = bundle.getInt("data_location_input_type");
			address = bundle.getString("data_location_address");
			latitude = bundle.getString("data_location_latitude");
			longitude = bundle.getString("data_location_longitude");
		}
		showLocationFragment();
	}

	private void showLocationFragment() {
		LocationFragment locationFragment = LocationFragment.newInstance(inputType, address, latitude, longitude);
		replaceFragment(locationFragment, R.id.fragment_container, false, false);
	}

	@Override
	public void onLocationPicked(String mAddress, String mLat, String mLng) {
		// The result uses the same keys the activity reads its input from, then onBackPressed
		// closes the screen.
		Intent intent = new Intent();
		intent.putExtra("data_location_address", mAddress);
		intent.putExtra("data_location_latitude", mLat);
		intent.putExtra("data_location_longitude", mLng);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void onViewItemSelected(View view, Object object, int entryType) {
		// entry type of the location settings item
		if (entryType == 1019) {
			try {
				Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(viewIntent);
			} catch (ActivityNotFoundException ex) {
				Logger.error(TAG, "Exception" + ex);
			}
		}
	}

	/**
	 * Gives hosted fragments access to the toolbar view stored in onCreate.
	 */
	public View getToolBar(){
		return toolBar;
	}

	@Override
	public void openRoute(LatLng start, LatLng dest) {
		Uri uri = Uri.parse(LocationHelper.getInstance(application).buildDirectionsUrl(start, dest));
		NavigationHelper.openUri(ShareLocationActivity.this, uri);
	}

	@Override
	public void openLocationInMap(LatLng latLng, String address) {
		Uri uri = Uri.parse(LocationHelper.getInstance(application).buildMapUrl(latLng, address));
		NavigationHelper.openUri(ShareLocationActivity.this, uri);
	}
}
