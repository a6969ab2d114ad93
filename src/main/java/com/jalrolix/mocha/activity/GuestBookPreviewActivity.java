/*
 * Shows the guest book preview fragment under a toolbar in the detail layout; it reads no extras.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;

import app.guestbook.ui.GuestBookPreviewFragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;

public class GuestBookPreviewActivity extends BaseSlidingFragmentActivity {

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationController applicationController = (ApplicationController)getApplicationContext();

		setContentView(R.layout.activity_detail);
		applyStatusBarTheme(true);

		setToolBar(findViewById(R.id.tool_bar));

		showDetailFragment(savedInstanceState);
	}


	/**
	 * savedInstanceState is not read, so the preview fragment is replaced on every creation,
	 * including after recreation.
	 */
	private void showDetailFragment(Bundle savedInstanceState) {
        replaceFragment(GuestBookPreviewFragment.newInstance()
		        , R.id.fragment_container
		        , false
		        , false);

	}

}
