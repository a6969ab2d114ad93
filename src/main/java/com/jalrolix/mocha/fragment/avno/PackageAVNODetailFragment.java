/*
 * Shows one package's details: its description, a list of its phone numbers shown as contacts, and
 * an optional action button that opens a deeplink. newInstance stores the package under the
 * "package" argument, onAttach caches the activity, application and resources, and onCreateView
 * reads the argument and fills the views through bindPackageInfo. While its view exists, the
 * fragment is registered on the default EventBus and receives AddNumberMessage events, each of
 * which appends a number to the package and rebuilds the adapter's list. Both the initial bind and
 * every later update resolve numbers to contacts, using placeholder contacts for numbers that have
 * no match.
 */
package com.jalrolix.mocha.fragment.avno;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ItemEventListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PackageAVNODetailFragment extends Fragment {
    private static final String TAG = PackageAVNODetailFragment.class.getSimpleName();
    /**
     * Set in onCreateView and released in onDestroyView, which assumes onCreateView has already
     * run.
     */
    Unbinder unbinder;

    @BindView(R.id.tvDescPackage)
    TextView tvDescPackage;

    @BindView(R.id.rvNumber)
    RecyclerView rvNumber;

    @BindView(R.id.tvAddNumber)
    RoundTextView tvAddNumber;

    private BaseSlidingFragmentActivity activity;
    private ApplicationController applicationController;
    private Resources resources;

    private PackageInfo packageInfo;
    private MixedFeedAdapter numberAdapter;
    /**
     * Holds Contact objects typed as Object because that is the element type the adapter takes,
     * and it is replaced wholesale on every rebind.
     */
    private ArrayList<Object> numbers = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host activity, so this fragment can only be attached to a
        // BaseSlidingFragmentActivity, and the fields set here are read by every later method.
        activity = (BaseSlidingFragmentActivity) getActivity();
        applicationController = (ApplicationController) activity.getApplication();
        resources = applicationController.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_package_avno, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Guarded because EventBus throws when the same subscriber registers twice, which a
        // recreated view could otherwise trigger.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(getArguments() != null) {
            // A bad or wrong-typed argument is logged and leaves packageInfo null, so it reaches
            // the error path below instead of crashing.
            try {
                packageInfo = (PackageInfo) getArguments().getSerializable("package");
            } catch (Exception e) {
                Logger.d(TAG, "Exception", e);
            }
        }
        // Without a package there is nothing to show, so the fragment reports an error, pops
        // itself and returns the unbound view, skipping the action bar setup.
        if(packageInfo == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            activity.onBackPressed();
            return rootView;
        }

        bindPackageInfo();
        initActionBar(rootView);
        return rootView;
    }

    /**
     * Looks up each number through the contact store and falls back to a new contact whose name
     * and number are both the raw number. For example, an unknown "0123" becomes Contact("0123",
     * "0123") with id "-1", while a saved number keeps its real contact.
     */
    private void bindPackageInfo() {
        numbers = new ArrayList<>();
        for (String num : packageInfo.getNumbers()) {
            Contact contact = applicationController.getContactBusiness().getContactFromNumber(num);
            if(contact == null) {
                contact = new Contact(num, num);
                contact.setContactId("-1");
            }
            numbers.add(contact);
        }
        tvDescPackage.setText(packageInfo.getDescription());
        rvNumber.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the same list object that numbers points to.
        numberAdapter = new MixedFeedAdapter(applicationController, numbers, true);
        numberAdapter.setExpanded(true);
        numberAdapter.setListener(new ItemEventListener() {
            @Override
            public void onItemCreated(Object item) {

            }

            @Override
            public void onItemAnimated(Object item) {
                ContactSuggestHelper.getInstance(applicationController).callUser(activity, item);
            }

            @Override
            public void onItemBound(Object item) {

            }

            @Override
            public void onItemAttached(Object item) {

            }

            @Override
            public void onItemDetached(Object item) {

            }

            @Override
            public void onItemFocused(Object item) {

            }

            @Override
            public void onItemBlurred(Object item) {

            }

            @Override
            public void onItemHovered(Object item) {

            }
        });
        rvNumber.setAdapter(numberAdapter);
        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // separately.
        rvNumber.setNestedScrollingEnabled(false);

        // Only the first action is used, and the button appears only when that action has a
        // non-empty label, so a null list, an empty list or a blank label all hide it.
        if(packageInfo.getActions() != null
                && packageInfo.getActions().size() > 0
                && !TextUtils.isEmpty(packageInfo.getActions().get(0).getLabel())) {
            tvAddNumber.setVisibility(View.VISIBLE);
            tvAddNumber.setText(packageInfo.getActions().get(0).getLabel());
        } else {
            tvAddNumber.setVisibility(View.GONE);
        }
    }

    /**
     * The argument key must match the "package" key read in onCreateView, and PackageInfo must be
     * Serializable to fit in the Bundle.
     */
    public static PackageAVNODetailFragment newInstance(PackageInfo packageInfo) {
        PackageAVNODetailFragment fragment = new PackageAVNODetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("package", packageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unregistering here pairs with the registration in onCreateView, so events stop once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    private void initActionBar(View rootView) {
        ((ImageView) rootView.findViewById(R.id.ab_back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ((EllipsisTextView) rootView.findViewById(R.id.ab_title)).setText(resources.getString(R.string.avno_your_package));
        ((ImageView) rootView.findViewById(R.id.ab_more_btn)).setVisibility(View.GONE);
    }

    /**
     * Checks the deeplink rather than the label, so a visible button whose first action has an
     * empty deeplink does nothing when tapped.
     */
    @OnClick(R.id.tvAddNumber)
    public void onViewClicked() {
        if(packageInfo.getActions() != null
                && packageInfo.getActions().size() > 0
                && !TextUtils.isEmpty(packageInfo.getActions().get(0).getDeeplink())) {
            DeeplinkHandler.getInstance().openUrl(activity, packageInfo.getActions().get(0).getDeeplink());
        }
    }

    /**
     * Event payload posted on the default EventBus to add one number to the package shown in this
     * screen.
     */
    public static class AddNumberMessage {
        String number;

        public AddNumberMessage(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Delivered on the main thread because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNumberMessage(AddNumberMessage event) {

        Logger.info(TAG, "onAddNumberMessage: " + event.getNumber());
        // Appends to the package's own list, so the added number also persists in packageInfo for
        // any later rebind.
        ArrayList<String> nums = packageInfo.getNumbers();
        nums.add(event.getNumber());
        // A new list is built rather than mutating the one the adapter holds, and replaceItems
        // hands it over before the full refresh.
        numbers = new ArrayList<>();
        for (String num : nums) {
            Contact contact = applicationController.getContactBusiness().getContactFromNumber(num);
            if(contact == null) {
                contact = new Contact(num, num);
            }
            numbers.add(contact);
        }
        numberAdapter.replaceItems(numbers);
        numberAdapter.notifyDataSetChanged();
    }
}
