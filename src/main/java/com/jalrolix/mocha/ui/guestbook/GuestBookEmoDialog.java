/*
 * A dialog that shows emoticon collections in a swipeable pager, with one icon tab per collection;
 * choosing an emoticon hands it to the host activity and closes the dialog. onAttach requires the
 * host to implement ModelLoadListener and keeps it as both listener and context. onViewCreated
 * takes the list back from the arguments when the field is empty, looks up the pager and
 * indicator, then builds the adapter and tabs from the same list. onStart sizes the window to full
 * width and two-thirds of the screen's long side.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.listener.ModelLoadListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.guestbook.EmoticonAdapter;
import com.jalrolix.mocha.adapter.guestbook.EmoticonPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.ImageObject;
import com.jalrolix.mocha.database.model.memorytemplate.ObjectCollection;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.ui.viewpagerindicator.IconIndicator;

import java.util.ArrayList;

public class GuestBookEmoDialog extends DialogFragment implements EmoticonAdapter.EmoticonSelectListener {
    /**
     * Key under which newInstance stores the list; restoreState reads the list back with the same
     * key.
     */
    private static final String EMO_LIST = "emo_list";
    /**
     * Null on a dialog the system re-created until restoreState fills it from the arguments.
     */
    protected ArrayList<ObjectCollection> emoList;
    private ViewPager viewPager;
    private EmoPageIndicator pageIndicator;
    private EmoticonPagerAdapter pagerAdapter;
    private ModelLoadListener listener;
    private Context context;

    /**
     * The list is kept in a field and in the arguments, so a dialog that the system re-creates
     * (after a rotation or a restore) takes it back from them.
     */
    public static GuestBookEmoDialog newInstance(ArrayList<ObjectCollection> emoList) {
        GuestBookEmoDialog fragment = new GuestBookEmoDialog();
        fragment.emoList = emoList;
        Bundle args = new Bundle();
        args.putSerializable(EMO_LIST, emoList);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        setupPager();
        setupIndicator();
    }

    private void setupPager() {
        // Tab icons are built in the same order as emoList, and both lists go to the adapter
        // together with this dialog as the selection listener.
        ArrayList<IconIndicator> mTabIcons = makeIndicatorItems(emoList);
        pagerAdapter = new EmoticonPagerAdapter(context, emoList, mTabIcons, this);
        viewPager.setAdapter(pagerAdapter);
        // The pager keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // The indicator is bound only after the pager has its adapter, then it is refreshed and
        // both are moved to the first collection.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.notifyDataSetChanged();
        pageIndicator.setCurrentItem(0);
        viewPager.setCurrentItem(0);
    }

    private void setupIndicator() {
    }

    /**
     * Builds one indicator per collection, turning each avatar path into a full URL through
     * DomainManager and passing that URL for both IconIndicator arguments. An empty list gives no
     * tabs; a null list throws in the for-each.
     */
    private ArrayList<IconIndicator> makeIndicatorItems(ArrayList<ObjectCollection> ds) {
        ArrayList<IconIndicator> mTabIcons = new ArrayList<>();
        String iconUrl;
        for (ObjectCollection s : ds) {
            iconUrl = DomainManager.getInstance(context).getFileUrlWithPath(s.getAvatar());
            mTabIcons.add(new IconIndicator(iconUrl, iconUrl));
        }
        return mTabIcons;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onEmoticonSelected(ImageObject item) {
        // The chosen emoticon reaches the host through onModelError. The listener is set in
        // onAttach and cleared in onDetach, so this runs only while the dialog is attached.
        listener.onModelError(item);
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here, at attach time, not later on the first
        // selection.
        if (context instanceof ModelLoadListener) {
            listener = (ModelLoadListener) context;
            this.context = context;
        } else {
            throw new IllegalStateException(context.getClass().getName() + " must implement " +
                    ModelLoadListener.class.getName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar so the inflated layout fills the dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_emo_sticker, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the reference to the host activity once the fragment leaves it.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Height multiplies before dividing in integer math, so a long side of 1280 gives
                // 2560 / 3 = 853, where 1280 / 3 * 2 would give 852.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ((ApplicationController) getContext()
                                .getApplicationContext())
                                .getScreenLongSide() * 2 / 3);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the views are looked up and the pager is built. A re-created dialog takes
        // its list back from the arguments.
        restoreState(savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.dialog_emo_pager);
        pageIndicator = (EmoPageIndicator) view.findViewById(R.id.dialog_emo_indicator);
        setupViews();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Fills the list from the arguments that newInstance set, and only when the field is still
        // null. The cast is unchecked.
        if (emoList == null) emoList = (ArrayList<ObjectCollection>) getArguments().getSerializable(EMO_LIST);
    }
}
