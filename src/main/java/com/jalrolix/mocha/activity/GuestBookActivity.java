/*
 * Hosts the guest book screens by swapping fragments in one container, and acts as the listener
 * its fragments call to move between screens. On a fresh start restoreMainFragment picks the root
 * screen from the intent. After recreation it only reads that choice back from saved state. Later
 * screens are opened from fragment callbacks, passing true for both replaceFragment flags where
 * the root screens pass false. Fragments set bannerType through setBannerType, and a click on the
 * banner then opens the vote tab or a payment web page depending on that value.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.guestbook.ui.GuestBookFragment;
import app.guestbook.ui.GuestBookFriendFragment;
import app.guestbook.ui.GuestBookListFragment;
import app.guestbook.ui.GuestBookMainFragment;
import app.guestbook.ui.GuestBookUpdateFragment;
import app.guestbook.ui.VoteListFragment;
import app.guestbook.ui.VoteTabFragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.ui.imageview.AspectImageView;

public class GuestBookActivity extends BaseSlidingFragmentActivity implements GuestBookMainFragment.MainListener
        , GuestBookListFragment.GuestBookUpdateListener
        , GuestBookFragment.GuestBookListener
        , GuestBookFriendFragment.FriendListener, VoteListFragment.VoteTabListener
        ,View.OnClickListener {
    private ApplicationController applicationController;

    private AspectImageView bannerImage;

    /**
     * Last value given to setBannerType; onClick reads it to decide what the banner opens.
     */
    private int bannerType = 0;

    /**
     * Root screen choice: 1 means the main or a friend's guest book, and any other value means the
     * vote tab. It is kept so onSaveInstanceState can persist it.
     */
    private int mainFragmentType;
    private String mainFragmentNumber;
    private String mainFragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationController = (ApplicationController) this.getApplicationContext();
        setContentView(R.layout.activity_guest_book);
        applyStatusBarTheme(true);

        bannerImage = (AspectImageView) findViewById(R.id.guest_book_main_banner);

        setToolBar(findViewById(R.id.tool_bar));
        restoreMainFragment(savedInstanceState);
        bannerImage.setOnClickListener(this);
    }


    private void showDefaultFragment() {
        replaceFragment(GuestBookMainFragment.newInstance()
                , R.id.fragment_container
                , false
                , false);
    }

    private void showNumberedFragment(String phoneNumber, String name) {
        replaceFragment(GuestBookFriendFragment.newInstance(phoneNumber, name)
                , R.id.fragment_container
                , false
                , false);
    }

    private void showTypedFragment() {
        replaceFragment(VoteTabFragment.newInstance()
                , R.id.fragment_container
                , false
                , false);
    }

    /**
     * These three values let restoreMainFragment keep the same root screen after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("main_fragment_type", mainFragmentType);
        outState.putString("main_fragment_number", mainFragmentNumber);
        outState.putString("main_fragment_name", mainFragmentName);
        super.onSaveInstanceState(outState);
    }

    private void restoreMainFragment(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            mainFragmentType = savedInstanceState.getInt("main_fragment_type");
            mainFragmentNumber = savedInstanceState.getString("main_fragment_number", null);
            mainFragmentName = savedInstanceState.getString("main_fragment_name", null);
            // The fragment manager restores the shown fragment and back stack itself.
            return;
        }
        else if(getIntent() != null) {
            // Without the extra the type defaults to 1, so an intent with no extras opens the main
            // guest book fragment.
            mainFragmentType = getIntent().getIntExtra("main_fragment_type", 1);
            mainFragmentNumber = getIntent().getStringExtra("main_fragment_number");
            mainFragmentName = getIntent().getStringExtra("main_fragment_name");
        }

        // Type 1 with no number shows the main fragment, and type 1 with a number shows the friend
        // fragment for that number and name. Any other type shows the vote tab.
        if(mainFragmentType == 1) {
            if(TextUtils.isEmpty(mainFragmentNumber)) {
                showDefaultFragment();
            }
            else {
                showNumberedFragment(mainFragmentNumber, mainFragmentName);
            }
        }
        else {
            showTypedFragment();
        }
    }

    @Override
    public void onAddClicked() {
        replaceFragment(GuestBookListFragment.newInstance()
                , R.id.fragment_container
                , true
                , true);
    }

    /**
     * Type 1 shows the main banner and 3 the friend banner; any other value hides it. The value is
     * also stored for onClick.
     */
    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
        if(bannerType == 1) {
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageResource(R.drawable.banner_guest_book_main);
        }
        else if(bannerType == 3) {
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageResource(R.drawable.banner_guest_book_main_friend);
        }
        else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfo() {
        replaceFragment(GuestBookUpdateFragment.newInstance()
                , R.id.fragment_container
                , true
                , true);
    }

    @Override
    public void onInviteSent() {//open page preview guest book activity
        // Opens the preview only when the shared GuestBookManager holds pages; otherwise it shows
        // an error.
        if(GuestBookManager.getInstance(applicationController).isPagesEmpty()) {
            showErrorRes(R.string.request_send_error);
        }
        else {
            startActivityOptional(new Intent(this, GuestBookPreviewActivity.class), true);
        }
    }

    @Override
    public void onRequestSent(MemoryTemplate currentBook, boolean isEdit) {
        // GuestBookFragment.newInstance takes no arguments, so the chosen book travels through the
        // shared manager. It must be set before the fragment is created.
        GuestBookManager.getInstance(applicationController).setCurrentBook(currentBook);
        replaceFragment(GuestBookFragment.newInstance()
                , R.id.fragment_container
                , true
                , true);
    }

    @Override
    public void onPageStatusChanged(Page page) {//open page editor
        GuestBookManager.getInstance(applicationController).openPageEditor(this, page);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.guest_book_main_banner) {
            // Banner types 1 and 3 open the vote tab and type 2 opens the payment web page. Other
            // values do nothing.
            if(bannerType == 1 || bannerType == 3) {
                replaceFragment(VoteTabFragment.newInstance()
                        , R.id.fragment_container
                        , true
                        , true);
            }
            else if(bannerType == 2) {
                DomainManager.getInstance(this);
                DomainManager.openPaymentWebView(applicationController, this,
                        "http://app.example/luubut.html");
            }
        }
    }
}
