/*
 * Shows an album of profile images for one phone number: the album name, number and image list
 * come from the saved state or the launching intent, are saved again under the same keys, and are
 * handed to AlbumListFragment. onCreate must call restoreState before showAlbumFragment, because
 * the fragment is built from the fields restoreState fills.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.gallery.AlbumListFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ImageProfile;

import java.util.ArrayList;

public class AlbumViewActivity extends BaseSlidingFragmentActivity {
	private static String TAG = AlbumViewActivity.class.getSimpleName();
	private String albumName;
	/**
	 * The empty default only lasts until restoreState overwrites it with what the bundle or intent
	 * holds, which is null when the key is absent.
	 */
	private String phoneNumber = "";
	private ArrayList<ImageProfile> imageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, " onCreate ... ");
		super.onCreate(savedInstanceState);
		setContentView((R.layout.activity_detail));
		applyStatusBarTheme(true);
		onStringSignal(TAG);
		setupToolBar();
		restoreState(savedInstanceState);
		// A new fragment is built on every create, including after recreation.
		showAlbumFragment();
	}

	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		// These keys match the intent extras read in restoreState, so either source yields the
		// same three values.
		outstate.putString("name", albumName);
		outstate.putString("msisdn", phoneNumber);
		outstate.putSerializable("list_image", imageList);
	}

	private void setupToolBar() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionBar = findViewById(R.id.tool_bar);
		setToolBar(actionBar);
		// Inflated with no parent; below, the toolbar's more button is hidden and its back button
		// routes to onBackPressed.
		View mViewActionBar = inflater.inflate(R.layout.ab_detail, null);
		setCustomViewToolBar(mViewActionBar);
		((ImageView) actionBar.findViewById(R.id.ab_more_btn)).setVisibility(View.GONE);
		((ImageView) actionBar.findViewById(R.id.ab_back_btn)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlbumViewActivity.this.onBackPressed();
					}
				});
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			albumName = savedInstanceState.getString("name");
			phoneNumber = savedInstanceState.getString("msisdn");
			imageList = (ArrayList<ImageProfile>) savedInstanceState.getSerializable("list_image");
		} else {
			albumName = getIntent().getStringExtra("name");
			phoneNumber = getIntent().getStringExtra("msisdn");
			imageList = (ArrayList<ImageProfile>) getIntent().getSerializableExtra("list_image");
		}
	}

	private void showAlbumFragment() {
		Fragment fragment = AlbumListFragment.newInstance(this.albumName, this.phoneNumber, this.imageList);
		replaceFragment(fragment, R.id.fragment_container, false, true);
	}
}
