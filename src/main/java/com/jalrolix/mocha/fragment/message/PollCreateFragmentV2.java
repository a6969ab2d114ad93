/*
 * Builds the first screen of poll creation: a name field plus a list of answer options. The user
 * grows the list through an inline input and trims it through each row's close icon, and the name
 * and option strings then go to the host activity. The list mixes entered option strings with one
 * placeholder object that renders as the add-option row. The placeholder is removed while the
 * input is open and appended again when the input closes. The adapter and its holders pass row
 * clicks back to the fragment only while linked, and onDestroyView cuts that link before the views
 * are unbound.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.PollMessageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;

import java.util.ArrayList;

public class PollCreateFragmentV2 extends BaseVideoFragment implements View.OnClickListener {
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rec_options)
    RecyclerView recOptions;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_add)
    EditText etAdd;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_add_vote)
    LinearLayout llAddVote;
    /**
     * Backing list shared with the adapter. It holds entered option strings and, while the input
     * row is hidden, the addItem placeholder, and every change is pushed with adapter.updateItems.
     */
    private ArrayList<Object> options;
    /**
     * Thread the poll is created for; it is read from the "thread_id" argument and passed on to
     * showPollSettings.
     */
    private int threadId;
    /**
     * Toolbar views inflated in setupToolbar; onClick tells them apart by identity.
     */
    private View backButton;
    private TextView agreeText;
    private OptionAdapter adapter;
    Unbinder unbinder;
    // Placeholder item that shows the "add option" row in the list
    private Object addItem;

    /**
     * The thread id travels in the arguments Bundle under "thread_id" so that onCreate can read it
     * back, including after the fragment is recreated.
     */
    public static PollCreateFragmentV2 newInstance(int threadId) {
        Bundle args = new Bundle();
        args.putInt("thread_id", threadId);
        PollCreateFragmentV2 fragment = new PollCreateFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Handles only the two toolbar views: back is delegated to the activity, and "next"
        // validates the input before moving on.
        if (view == backButton) {
            activity.onBackPressed();
        } else if (view == agreeText) {
            // A blank or whitespace-only name is rejected.
            if (etName.getText() == null || etName.getText().toString().trim().length() <= 0) {
                activity.showToast(R.string.poll_create_notify_please_enter_name);
                return;
            }

            // The placeholder counts toward size, so both branches demand at least two real
            // options. With the input row hidden, [1, "A"] has size 2 and is rejected, while [1,
            // "A", "B"] passes. With the input open, ["A"] fails and ["A", "B"] passes.
            if (this.options.contains(addItem)) {
                if (this.options.size() <= 2) {
                    activity.showToast(R.string.poll_create_notify_please_add_the_option);
                    return;
                }
            } else {
                if (this.options.size() <= 1) {
                    activity.showToast(R.string.poll_create_notify_please_add_the_option);
                    return;
                }
            }
            // Copies only the String entries, in list order, leaving out the placeholder. The host
            // activity must be a PollMessageActivity, or the cast below throws.
            ArrayList<String> options = new ArrayList<>();
            for (int i = 0; i < this.options.size(); i++) {
                Object item = this.options.get(i);
                if (item instanceof String) {
                    options.add((String) item);
                }
            }
            ((PollMessageActivity) activity).showPollSettings(threadId, etName.getText().toString(), options);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The placeholder is the boxed Integer 1, the value getItemViewType matches to choose the
        // add-option row. It is set before onCreateView so that initView can insert it.
        addItem = 1;
        // Defaults to 0 when no arguments Bundle was set.
        threadId = getArguments() != null ? getArguments().getInt("thread_id") : 0;
        app.getThreadManager().getThreadById(threadId);
        app.getAccountBusinessSafe().initIfNeeded();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poll_create_v2, container, false);
        // Binding must come before initView, which reads the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // hideKeyboard reads etAdd's window token, so it must run before unbind nulls etAdd.
        // Clearing the adapter's fragment stops any still-attached row from calling removeOption
        // or showAddOptionInput on a fragment without views.
        hideKeyboard();
        adapter.setFragment(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        // Closing the input hides it and appends the placeholder at the end, so the add-option row
        // reappears after the options entered so far.
        llAddVote.setVisibility(View.GONE);
        options.add(addItem);
        adapter.updateItems(options);
        hideKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        // Empty or whitespace-only input gets the enter-option toast instead.
        if (etAdd.getText() != null && etAdd.getText().toString().trim().length() > 0) {
            String text = etAdd.getText().toString();
            for (int i = 0; i < options.size(); i++) {
                Object item = options.get(i);
                // The duplicate check ignores case and surrounding spaces: with "Yes" already
                // listed, entering " yes " is refused. An accepted option is stored exactly as
                // typed, untrimmed.
                if (item instanceof String && ((String) item).trim().toLowerCase().equals(text.trim().toLowerCase())) {
                    activity.showToast(R.string.poll_detail_notify_exist_vote);
                    return;
                }
            }
            // The field is cleared only when the option is accepted; on rejection the typed text
            // stays for editing.
            if (!options.contains(text)) {
                etAdd.setText("");
                options.add(text);
                adapter.updateItems(options);
            } else {
                activity.showToast(R.string.poll_detail_notify_exist_vote);
            }
        } else {
            activity.showToast(R.string.poll_detail_notify_enter_vote);
        }
    }


    private void showAddOptionInput() {
        llAddVote.setVisibility(View.VISIBLE);
        // addItem is typed Object, so this calls remove(Object) and drops the placeholder by
        // equality rather than treating 1 as an index.
        options.remove(addItem);
        adapter.updateItems(options);
        // Focus moves to the input before showSoftInput, which targets etAdd.
        etAdd.requestFocus();
        showKeyboard();
    }

    private void removeOption(String option) {
        // Removes the first entry equal to the string. Because onTvAddClicked refuses equal
        // strings, that entry is the row that was tapped.
        options.remove(option);
        adapter.updateItems(options);
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(etAdd, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void initView() {
        setupToolbar();
        // A new list is built each time the view is created, starting with only the placeholder,
        // so options entered before the view was destroyed are not kept.
        options = new ArrayList<>();
        options.add(addItem);
        adapter = new OptionAdapter(activity);
        adapter.setFragment(this);
        adapter.updateItems(options);
        recOptions.setAdapter(adapter);
        recOptions.setNestedScrollingEnabled(true);
        recOptions.setLayoutManager(new LinearLayoutManager(activity));

        ApplicationController app = ((ApplicationController) activity.getApplication());
        app.getCacheManager().setHomeMenuAvatar(ivAvatar, ((ApplicationController) activity.getApplication()).getAccountBusinessSafe().getCurrentAccount());
        // Posting defers focus and the keyboard until etName has been laid out. The null check
        // covers the views being unbound before the message runs.
        etName.post(new Runnable() {
            @Override
            public void run() {
                if (etName == null) return;
                etName.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(etAdd.getWindowToken(), 0);
        }
    }

    @SuppressLint("InflateParams")
    private void setupToolbar() {
        // The toolbar is inflated without a parent, which is why the lint warning is suppressed,
        // and it is installed on the activity. Its children are then looked up through
        // getToolBarView.
        View toolbar = getLayoutInflater().inflate(R.layout.ab_vote_detail, null);
        activity.setCustomViewToolBar(toolbar);
        TextView tvTitle = (TextView) activity.getToolBarView().findViewById(R.id.ab_title);
        TextView btnStatus = (TextView) activity.getToolBarView().findViewById(R.id.ab_status_text);
        backButton = activity.getToolBarView().findViewById(R.id.ab_back_btn);
        agreeText = (TextView) activity.getToolBarView().findViewById(R.id.ab_agree_text);
        tvTitle.setText(R.string.poll_create_title);
        agreeText.setText(R.string.next);
        agreeText.setTextColor(ContextCompat.getColor(app, R.color.videoColorSelect));
        btnStatus.setVisibility(View.GONE);
        // Both toolbar views report to this fragment's onClick.
        backButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
    }

    /**
     * Renders the mixed options list. Holders reach the fragment only through this adapter, whose
     * fragment reference is null after onDestroyView, so late clicks do nothing.
     */
    static class OptionAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder> {
        @Nullable
        private PollCreateFragmentV2 fragment;

        OptionAdapter(Activity activity) {
            super(activity);
        }

        // Type 1 is the "add option" row, type 0 an entered option
        @Override
        public int getItemViewType(int position) {
            // Items equal to 1 get the add-option row; strings fall through to type 0.
            if (ListUtils.isEqual(items.get(position), 1)) return 1;
            return 0;
        }

        void onAddOptionClick() {
            if (fragment != null) {
                fragment.showAddOptionInput();
            }
        }

        void onOptionRemove(String option) {
            if (fragment != null) {
                fragment.removeOption(option);
            }
        }

        void setFragment(@Nullable PollCreateFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only BaseViewHolder instances are bound; both holder types here extend it.
            if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).bind(items, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // Any type other than 1 gets an option row.
            if (viewType != 1) {
                vh = new OptionHolder(inflater, parent);
            } else {
                vh = new AddOptionHolder(inflater, parent);
            }
            return vh;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // A holder keeps the adapter only while attached to the window, so a detached or
            // recycled holder ignores clicks.
            if (holder instanceof OptionHolder) {
                ((OptionHolder) holder).setAdapter(this);
            } else if (holder instanceof AddOptionHolder) {
                ((AddOptionHolder) holder).setAdapter(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof OptionHolder) {
                ((OptionHolder) holder).setAdapter(null);
            } else if (holder instanceof AddOptionHolder) {
                ((AddOptionHolder) holder).setAdapter(null);
            }
        }

        /**
         * Tapping anywhere on this row opens the add-option input through the adapter.
         */
        static class AddOptionHolder extends BaseViewHolder {
            @Nullable
            private OptionAdapter adapter;

            AddOptionHolder(LayoutInflater inflater, ViewGroup parent) {
                super(inflater.inflate(R.layout.item_poll_create_add_option, parent, false));
            }

            void setAdapter(@Nullable OptionAdapter adapter) {
                this.adapter = adapter;
            }

            @OnClick(R.id.root_item_poll_create)
            public void onViewClicked() {
                if (adapter != null) {
                    adapter.onAddOptionClick();
                }
            }
        }

        static class OptionHolder extends BaseViewHolder {
            @BindView(R.id.tv_option_name)
            TextView tvOptionName;
            /**
             * Last string bound to this row. The close click removes the option by this value, so
             * it is refreshed on each bind.
             */
            private String optionText;
            @Nullable
            private OptionAdapter adapter;

            OptionHolder(LayoutInflater inflater, ViewGroup parent) {
                super(inflater.inflate(R.layout.item_poll_create_option, parent, false));
            }

            @Override
            public void bind(ArrayList<Object> data, int position) {
                super.bind(data, position);
                Object item = data.get(position);
                // Non-string items leave the previous text in place; getItemViewType keeps the
                // placeholder out of this holder type.
                if (item instanceof String) {
                    optionText = (String) item;
                    tvOptionName.setText(optionText);
                }
            }

            void setAdapter(@Nullable OptionAdapter adapter) {
                this.adapter = adapter;
            }

            @OnClick(R.id.iv_close)
            public void onViewClicked() {
                if (adapter != null) {
                    adapter.onOptionRemove(optionText);
                }
            }
        }
    }
}
