/*
 * A full-screen dialog that lets the user pick one of ten mood suggestions from a two-column grid
 * and returns the matching full sentence. Once onCreateView has bound the views, onActivityCreated
 * builds the suggestion list and the adapter, then wires the Cancel and Done buttons. The
 * adapter's click callback calls onSuggestionClicked and then selectSuggestion, which keeps at
 * most one item flagged and records its position in selectedIndex. Done looks up
 * getSuggestionText() by that index and passes it to the confirm callback before closing; Cancel
 * just closes.
 */
package com.jalrolix.mocha.ui.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.StrangerTopicAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.FlaggedText;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.ui.GridSpacingItemDecoration;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import app.util.Logger;

import java.util.ArrayList;

public class DialogPostConfide extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.txtTitleToolbar)
    AppCompatTextView tvTitleToolbar;
    @BindView(R.id.btnDone)
    RoundTextView btnDone;
    private DismissListener dismissListener;
    /**
     * Receives the chosen text; it may stay null, in which case Done only closes the dialog.
     */
    private ValueCallback3<String> confirmCallback;
    private ValueCallback2<String> negativeListener;
    private Unbinder unbinder;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private StrangerTopicAdapter adapter;

    /**
     * -1 means nothing has been picked yet; otherwise it holds a list position, and those
     * positions match the case numbers in getSuggestionText.
     */
    private int selectedIndex = -1;
    private ArrayList<FlaggedText> suggestions = new ArrayList<>();

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onDoneClicked(View view) {
        if (confirmCallback != null) {
            // Example: tapping the sixth grid cell sets selectedIndex to 5, so the sad full
            // sentence is sent; with no pick (-1) the default branch sends the happy one.
            confirmCallback.onValue(getSuggestionText());
            // Closes through dismissAllowingStateLoss, not through this class's dismiss()
            // override.
            dismissAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The arguments Bundle is empty; all content comes from resources and the setter.
     */
    public static DialogPostConfide newInstance() {
        Bundle args = new Bundle();
        DialogPostConfide fragment = new DialogPostConfide();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        // On the first call this builds the adapter around the current list and sets up a 2-column
        // grid with 15dp spacing. Later calls only hand the adapter the new list, because
        // loadSuggestions creates a fresh ArrayList each time.
        if (adapter == null) {
            adapter = new StrangerTopicAdapter((BaseSlidingFragmentActivity) getActivity(),
                    suggestions,
                    position -> onSuggestionClicked(position)
            );
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dp2px(getContext(), 15f), false));
        } else {
            adapter.setTopics(suggestions);
            adapter.notifyDataSetChanged();
        }
    }

    private void bindClickListeners() {
        tvCancel.setOnClickListener(view -> onCancelClicked(view));
        btnDone.setOnClickListener(view -> onDoneClicked(view));
    }

    private void styleDoneButton() {
        // Enables and recolours Done; it runs after every selection, so the button keeps this
        // active style from the first tap on.
        btnDone.setEnabled(true);
        btnDone.setTextColor(ContextCompat.getColor(getContext(), R.color.v5_text_7));
        btnDone.setBackgroundColorRound(ContextCompat.getColor(getContext(), R.color.v5_main_color));
        btnDone.setBackgroundColorAndPress(ContextCompat.getColor(getContext(), R.color.v5_main_color),
                ContextCompat.getColor(getContext(), R.color.v5_main_color_press));
    }

    private void selectSuggestion(int position) {
        // An out-of-range position skips the flag change but still refreshes the grid and restyles
        // Done below.
        if (suggestions != null && position >= 0 && position < suggestions.size()) {
            FlaggedText selected = suggestions.get(position);
            // The index is updated even when the item is already flagged, before the early return.
            selectedIndex = position;
            if (selected.isFlagged()) {
                // Tapping the already-flagged item returns here, which skips the grid refresh and
                // the restyle.
                return;
            } else {
                // Clearing every flag first keeps the single-selection rule, so at most one item
                // is ever flagged.
                for (FlaggedText suggestion : suggestions) {
                    suggestion.setFlagged(false);
                }
                selected.setFlagged(true);
            }
        }

        adapter.notifyDataSetChanged();
        styleDoneButton();
    }

    private void setupData() {
        loadSuggestions();
        setupRecyclerView();
    }

    /**
     * Positions 0 to 9 map to the full-sentence strings in the same order that loadSuggestions
     * adds the short labels; any other index, including -1, falls back to the happy sentence.
     */
    private String getSuggestionText(){
        switch (selectedIndex){
            case 0: return getString(R.string.stranger_confide_suggest_happy_full);
            case 1: return getString(R.string.stranger_confide_suggest_excited_full);
            case 2: return getString(R.string.stranger_confide_suggest_wonderful_full);
            case 3: return getString(R.string.stranger_confide_suggest_cool_full);
            case 4: return getString(R.string.stranger_confide_suggest_crazy_full);
            case 5: return getString(R.string.stranger_confide_suggest_sad_full);
            case 6: return getString(R.string.stranger_confide_suggest_disappointed_full);
            case 7: return getString(R.string.stranger_confide_suggest_angry_full);
            case 8: return getString(R.string.stranger_confide_suggest_alone_full);
            case 9: return getString(R.string.stranger_confide_suggest_missing_full);
            default: return getString(R.string.stranger_confide_suggest_happy_full);
        }
    }

    /**
     * Returns the first flagged item, or null when none is flagged.
     */
    private FlaggedText getSelectedSuggestion(){
        for (FlaggedText suggestion : suggestions) {
            if (suggestion.isFlagged()) {
                return suggestion;
            }
        }
        return null;
    }

    private void loadSuggestions(){
        FlaggedText ft1 = new FlaggedText(getString(R.string.stranger_confide_suggest_happy));
        FlaggedText ft2 = new FlaggedText(getString(R.string.stranger_confide_suggest_excited));
        FlaggedText ft3 = new FlaggedText(getString(R.string.stranger_confide_suggest_wonderful));
        FlaggedText ft4 = new FlaggedText(getString(R.string.stranger_confide_suggest_cool));
        FlaggedText ft5 = new FlaggedText(getString(R.string.stranger_confide_suggest_crazy));
        FlaggedText ft6 = new FlaggedText(getString(R.string.stranger_confide_suggest_sad));
        FlaggedText ft7 = new FlaggedText(getString(R.string.stranger_confide_suggest_disappointed));
        FlaggedText ft8 = new FlaggedText(getString(R.string.stranger_confide_suggest_angry));
        FlaggedText ft9 = new FlaggedText(getString(R.string.stranger_confide_suggest_alone));
        FlaggedText ft10 = new FlaggedText(getString(R.string.stranger_confide_suggest_missing));

        // This is a new list object each time, and setupRecyclerView relies on that when it passes
        // the list to an existing adapter.
        suggestions = new ArrayList<>();
        suggestions.add(ft1);
        suggestions.add(ft2);
        suggestions.add(ft3);
        suggestions.add(ft4);
        suggestions.add(ft5);
        suggestions.add(ft6);
        suggestions.add(ft7);
        suggestions.add(ft8);
        suggestions.add(ft9);
        suggestions.add(ft10);
    }

    private void onSuggestionClicked(int pos) {
        selectSuggestion(pos);
    }

    public DialogPostConfide setConfirmCallback(ValueCallback3<String> confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    @Override
    public void dismiss() {
        Logger.log("DialogEditText", "dismiss");
        super.dismiss();
        // The listener runs after super.dismiss(), and only if one was set.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the bound RecyclerView and buttons exist when the data
        // and listeners are set up.
        setupData();
        bindClickListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_button_negative:{
                if (negativeListener != null) {
                    // The negative listener is given a null value before the dialog closes.
                    negativeListener.onValue(null);
                }
                dismiss();
                break;
            }
            case R.id.dialog_button_positive:{
                if (confirmCallback != null) {
                    FlaggedText selectedSuggestion = getSelectedSuggestion();
                    // If a callback is set but nothing is flagged, the dialog stays open and
                    // nothing is sent.
                    if (selectedSuggestion == null){
                        break;
                    }
                    confirmCallback.onValue(selectedSuggestion.getText());
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            }
            case R.id.dialog_button_help:{
                DomainManager.getInstance(getContext());
                // Opens the help URL taken from string resources through DomainManager, then
                // closes the dialog.
                DomainManager.openPaymentWebView((ApplicationController)(getActivity().getApplicationContext()), (BaseSlidingFragmentActivity)getActivity(), getString(R.string.stranger_confide_help_url));
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, using the full-screen dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullscreenV5);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_post_confide_v5, container, false);
        // Binding fills the @BindView fields, and the returned Unbinder is kept in unbinder.
        unbinder = ButterKnife.bind(this, view);

        tvTitleToolbar.setText(R.string.create_invite_confide);
        // The underline flag is ORed into the existing paint flags, so the other flags are kept.
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCancel.setText(R.string.btn_cancel);

        return view;
    }
}
