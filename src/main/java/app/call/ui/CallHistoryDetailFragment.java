package app.call.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.exchange.viewmodel.CallHistoryDetailViewModel;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.adapter.CallHistoryDetailAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.binding.BaseCallHistoryDetailBinding;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;

/**
 * Detail screen for a single call history entry.
 * <p>
 * Shows the avatar and name of the other party with the call, message, profile and block actions,
 * followed by the list of history details.
 */
public class CallHistoryDetailFragment extends Fragment implements View.OnClickListener {
    private CallHistoryDetailActivity activity;
    private BaseCallHistoryDetailBinding binding;
    private Resources resources;
    public CallHistoryDetailViewModel viewModel;
    private CallHistoryDetailAdapter adapter;
    private DetailListener listener;

    /**
     * Creates a new instance of the history detail fragment and stores the selected history id in its args.
     */
    public static CallHistoryDetailFragment newInstance(long itemId) {
        CallHistoryDetailFragment fragment = new CallHistoryDetailFragment();
        Bundle args = new Bundle();
        args.putLong("FRAGMENT_HISTORY_DETAIL_ID", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header from the first source that exists: the contact, then the stranger
     * entry, then the bare friend number. When the view model has no item yet, nothing is bound and
     * the header keeps its layout defaults.
     */
    private void bindHistoryDetail() {
        if (viewModel.item == null) {
            return;
        }

        // getDimension returns pixels as a float, and the cast truncates it. For example, 40.5
        // becomes 40.
        int avatarSize = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        // This stays false when the stranger branch runs, so the top profile row is hidden
        // for those entries.
        boolean isAppUser = false;
        Contact contact = viewModel.getContact();
        if (contact != null) {
            viewModel.bindContactAvatar(binding.ivAvatar, binding.tvAvatar, contact, avatarSize);
            binding.tvName.setText(contact.getName());
            isAppUser = contact.isAppUser();
        } else {
            ContactEntity contactEntity = viewModel.getStranger();
            if(contactEntity != null) {
                String userName = contactEntity.getName();
                // An empty name is passed through ListUtils.toDisplayText. A non-empty name is
                // shown unchanged.
                if (TextUtils.isEmpty(contactEntity.getName())) {
                    binding.tvName.setText(ListUtils.toDisplayText(contactEntity.getName()));
                } else binding.tvName.setText(userName);

                viewModel.bindStrangerAvatar(binding.ivAvatar, binding.tvAvatar, contactEntity, null, null, avatarSize);
            } else {
                // With neither a contact nor a stranger entry, the friend number doubles as the name.
                binding.tvName.setText(viewModel.getFriendNumber());

                viewModel.bindUnknownNumberAvatar(binding.ivAvatar, binding.tvAvatar, avatarSize);
                StrangerInfo info = viewModel.getStrangerInfo();
                isAppUser = info != null && info.isAppUser();
            }
        }
        // The detail line shows the friend number whichever branch filled the name.
        binding.tvDetail.setText(viewModel.getFriendNumber());
        binding.ivCallOutAction.setVisibility(View.GONE);
        binding.ivFreeCallAction.setVisibility(View.VISIBLE);
        // The top profile row is shown only when the other party is reported as an app user.
        binding.rlTopProfile.setVisibility(isAppUser ? View.VISIBLE : View.GONE);

        // Block item
        binding.ivBlockAction.setImageResource(viewModel.isBlocked() ? R.drawable.ic_unblock_setting : R.drawable.ic_block_setting);
        // This uses the same blocked-means-unblock mapping as updateBlockState. Keep the two in step
        // so the label does not flip when a block result arrives.
        binding.tvBlockAction.setText(viewModel.isBlocked() ? R.string.unblock : R.string.block);
    }

    /**
     * Reads the history detail id from the saved instance or from the existing arguments
     * and forwards it to the view model.
     */
    private void readDetailId(Bundle savedInstanceState) {
        // A saved state wins over the arguments. A saved bundle without the key yields 0, while
        // arguments without it yield -1.
        if (savedInstanceState != null) {
            viewModel.setItemId(savedInstanceState.getLong("FRAGMENT_HISTORY_DETAIL_ID"));
        } else if (getArguments() != null) {
            viewModel.setItemId(getArguments().getLong("FRAGMENT_HISTORY_DETAIL_ID", -1));
        }
    }

    /**
     * Configures the recycler view and its row animations.
     */
    private void setupRecycler() {
        // The adapter receives the view model's list itself. Later refreshes hand it the list
        // again through setItems.
        adapter = new CallHistoryDetailAdapter(ApplicationController.getInstance(), viewModel.items);
        binding.rvCallHistoryDetail.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvCallHistoryDetail.setItemAnimator(new DefaultItemAnimator());
        binding.rvCallHistoryDetail.setAdapter(adapter);
    }

    /**
     * Registers the click handlers used by the toolbar button and the header actions.
     */
    private void setupClickListeners() {
        binding.abBackBtn.setOnClickListener(this);
        binding.rlProfile.setOnClickListener(this);
        binding.rlCallAction.setOnClickListener(this);
        binding.rlTopProfile.setOnClickListener(this);
        binding.rlMessageAction.setOnClickListener(this);
        binding.rlBlockAction.setOnClickListener(this);
    }

    /**
     * Observes loading state, block state and error messages from the view model.
     */
    private void observeViewModel() {
        // The fragment is the lifecycle owner here because onCreate runs before any view exists.
        // Updates stop once the fragment is destroyed.
        viewModel.loading.observe(this, this::showLoading);
        viewModel.success.observe(this, this::updateBlockState);
        viewModel.errorMessage.observe(this, this::showMessage);
    }

    /**
     * Refreshes the recycler view with the latest detail list.
     */
    private void refreshAdapter() {
        // The first call builds the recycler around the current items, so no extra notify is
        // needed on that path.
        if (adapter == null) {
            setupRecycler();
            return;
        }
        adapter.setItems(viewModel.items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles click actions on the back button and the header actions.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_back_btn) {
            activity.onBackPressed();
            return;
        }
        // Every other action is ignored until both the item and its detail are present.
        if (viewModel.item == null || viewModel.thread == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rlCallAction :
                viewModel.callManager.startCallByNumber(activity, viewModel.getFriendNumber());
                break;
            case R.id.rlVideoCallAction:

                viewModel.callManager.requestCall(viewModel.thread, activity, false, true);
                break;
            case R.id.rlMessageAction:
                // listener is non-null only between onAttach and onDetach, which covers the time
                // clicks can arrive.
                listener.onMessageClick(viewModel.getFriendNumber());
                break;
            case R.id.rlProfile:
                listener.onProfileClick(viewModel.getFriendNumber());
                break;
            case R.id.rlBlockAction:
                viewModel.toggleBlock();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the view model tied to this fragment and starts observing its state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it outlives configuration changes.
        // readDetailId still resets its id on each view creation.
        viewModel = ViewModelProviders.of(this).get(CallHistoryDetailViewModel.class);
        observeViewModel();
    }

    /**
     * Inflates the detail layout, restores the history id and fills the header.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This relies on onAttach having already cast the host activity.
        activity.getToolbar().setVisibility(View.GONE);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_history_detail, container, false);
        // The id reaches the view model before the header is bound, because binding reads the view
        // model's item.
        readDetailId(savedInstanceState);
        bindHistoryDetail();
        setupClickListeners();
        return binding.getRoot();
    }

    /**
     * Stores the selected history id so the screen can be recreated later.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that readDetailId reads back.
        outState.putLong("FRAGMENT_HISTORY_DETAIL_ID", viewModel.itemId);
    }

    /**
     * Reloads the detail list every time the screen becomes visible again.
     */
    @Override
    public void onResume() {
        // Runs on every resume, including the first. On the first one refreshAdapter builds the
        // recycler.
        viewModel.loadItems();
        refreshAdapter();
        super.onResume();
    }

    /**
     * Casts the host activity and its resources so the fragment can access shared UI helpers.
     */
    @Override
    public void onAttach(Activity activity) {
        // Attaching to any host other than CallHistoryDetailActivity throws here.
        this.activity = (CallHistoryDetailActivity) activity;
        resources = ApplicationController.getInstance().getResources();

        try {
            // The host must also implement DetailListener. The cast failure is rethrown with the
            // host's name in the message.
            listener = (DetailListener) activity;
        } catch (ClassCastException e) {
            // The host activity must implement the fragment callback interface.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    /**
     * Releases the listener reference when the fragment is detached.
     */
    @Override
    public void onDetach() {
        // Cleared so the detached fragment keeps no reference to its former host.
        listener = null;
        super.onDetach();
    }

    private void showLoading(Boolean state) {
        // A null state counts as not loading and dismisses the dialog.
        if (state != null && state) {
            activity.showDialogOnUi("", resources.getString(R.string.processing), true);
        } else {
            activity.dismissLoadingDialog();
        }
    }

    private void showMessage(String message) {
        if (message == null) {
            return;
        }
        // Present the error message in the shared activity dialog.
        activity.showInfoDialog(message, null);
    }

    private void updateBlockState(Boolean success) {
        // A null result leaves the block action as it is. True switches it to the unblock icon and
        // label.
        if (success == null) {
            return;
        }
      binding.ivBlockAction.setImageResource(success ? R.drawable.ic_unblock_setting : R.drawable.ic_block_setting);
        binding.tvBlockAction.setText(success ? R.string.unblock : R.string.block);
    }

    /**
     * Callback used by the host activity to react to the header actions.
     */
    public interface DetailListener {
        /**
         * Called when the user taps the profile action.
         */
        void onProfileClick(String phoneNumber);

        /**
         * Called when the user taps the message action.
         */
        void onMessageClick(String phoneNumber);

    }
}
