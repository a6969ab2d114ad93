/*
 * List adapter for the contacts chosen in a ChooseNumberFragment. Each row shows an avatar, a
 * name, a remove button and a swipe layout. Swipe, double tap and the remove button all call the
 * fragment's selectItemAt for the row's current position; for swipe and remove, a true result adds
 * the contact to selectedItems. Every getView then runs checkRemoveItem, which deletes the row's
 * contact from both items and selectedItems once it has been selected, so the row vanishes on the
 * next redraw. Locked contacts cannot be swiped and have no remove button.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.SwipeListenerAdapter;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.contact.ChooseNumberFragment;
import com.jalrolix.mocha.ui.SwipeLayout;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class PhoneNumberSelectedAdapter extends AppBaseAdapter {

    private static final String TAG = PhoneNumberSelectedAdapter.class.getSimpleName();
    private ArrayList<Contact> items;
    private ChooseNumberFragment contactFragment;
    /**
     * Jid numbers whose rows hide the remove button; setSelectedNumbers keeps this list from being
     * null.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();

    public PhoneNumberSelectedAdapter(Context context, ChooseNumberFragment frag, ArrayList<Contact> items) {
        super(context);
        this.items = items;
        this.selectedItems = new ArrayList<>();
        contactFragment = frag;
    }

    /**
     * A match removes the contact from both lists while this loop is running; getView catches any
     * ConcurrentModificationException that results.
     */
    private void checkRemoveItem(Contact item) {
        for (Contact itemSelect : selectedItems) {
            removeIfEqual(item, itemSelect);
        }
    }

    /**
     * Matching uses Contact.equals, not reference identity.
     */
    private static boolean isSameItem(Contact item, Contact item2) {
        return item.equals(item2);
    }

    private void removeIfEqual(Contact item1, Contact item2) {
        if (isSameItem(item1, item2)) {
            items.remove(item1);
            selectedItems.remove(item1);
            notifyDataSetChanged();
        }
    }
    /**
     * Contacts marked for removal; selectItem fills this list and checkRemoveItem drains it.
     */
    private ArrayList<Contact> selectedItems;

    /**
     * A double tap only informs the fragment and never adds to selectedItems.
     */
    private void onDoubleClick(final int position, final SwipeLayout view,
                               final boolean isSwiping) {

        contactFragment.selectItemAt(position);
    }

    private void onRemoveClick(int position, final View v) {
        try {
            // The fragment decides whether the contact may go; only a true result marks it.
            if (contactFragment.selectItemAt(position))
                selectItem(position);
        } catch (ConcurrentModificationException ex) {
            Logger.error(TAG, "ConcurrentModificationException", ex);
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
    }

    /**
     * The notify triggers getView. For example, a remove tap at position 2 that the fragment
     * accepts puts items[2] here, the redraw reaches that contact's row, and checkRemoveItem drops
     * it from both lists.
     */
    public void selectItem(int position) {
        selectedItems.add(items.get(position));
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns null instead of throwing for a position at or past the end.
        if (position >= items.size())
            return null;
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Contact contact = (Contact) this.getItem(position);
        SelectedNumberViewHolder holder;
        // Listeners are installed only when a new row view is inflated. They read
        // rowHolder.position, which is updated on every bind, so a recycled view always acts on
        // the row it currently shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_numbers_selected, parent, false);
            holder = new SelectedNumberViewHolder();
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.item_contact_view_avatar_circle);
            holder.avatarText = (TextView) convertView.findViewById(R.id.contact_avatar_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_contact_view_name_text);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.ivRemove);
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeViewId(position));
            final SelectedNumberViewHolder rowHolder = holder;
            // This applies only at inflation; the lines after the holder lookup reapply swipe and
            // button state on every bind.
            if (contact.isLocked()) {
                swipeLayout.setSwipeEnabled(false);
                holder.removeButton.setVisibility(View.GONE);
            }

            swipeLayout.addSwipeListener(new SwipeListenerAdapter() {
                @Override
                public void onSwipe(SwipeLayout view) {
                    try {
                        int current = rowHolder.position;
                        if (contactFragment.selectItemAt(current))
                            selectItem(current);
                    } catch (ConcurrentModificationException ex) {
                        Logger.error(TAG, "ConcurrentModificationException", ex);
                    } catch (Exception ex) {
                        Logger.error(TAG, "Exception", ex);
                    }
                }
            });
            swipeLayout.setOnDoubleClickListener((layout, surface) -> onDoubleClick(rowHolder.position, layout, surface));
            holder.removeButton.setOnClickListener(v -> onRemoveClick(rowHolder.position, v));
            convertView.setTag(holder);
        } else {
            holder = (SelectedNumberViewHolder) convertView.getTag();
        }
        // The position must be refreshed before any listener fires on a reused view.
        holder.position = position;
        ((SwipeLayout) convertView.findViewById(getSwipeViewId(position))).setSwipeEnabled(!contact.isLocked());

        // The remove button is hidden for locked contacts and for contacts whose jid number is
        // already in selectedNumbers.
        if (contact.isLocked() || selectedNumbers.contains(contact.getJidNumber())) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        int radius = (int) resources.getDimension(R.dimen.avatar_small_size);
        // The avatar size comes from a dimension resource converted to whole pixels.
        application.getCacheManager().setContactAvatar(holder.avatar, holder.avatarText,  contact, radius);
        holder.nameText.setText(contact.getName());

        try {
            // Runs on every bind, so a contact marked by selectItem is removed the next time its
            // row is drawn.
            checkRemoveItem(contact);
        } catch (ConcurrentModificationException e) {
            Logger.error(TAG, "ConcurrentModificationException:", e);
        } catch (Exception e) {
            Logger.error(TAG, "Exception:", e);
        }
        return convertView;
    }

    public void setItems(ArrayList<Contact> items) {
        this.items = items;
    }

    public void setSelectedNumbers(ArrayList<String> selectedNumbers) {
        // A null argument becomes an empty list, so the contains check in getView never sees null.
        this.selectedNumbers = (selectedNumbers == null ? new ArrayList<>() : selectedNumbers);
    }

    public int getSwipeViewId(int position) {
        // Every position uses the same swipe view id.
        return R.id.swipe;
    }

    /**
     * Cached in the row's tag; position is rewritten on every bind so that listeners act on the
     * current row.
     */
    private static class SelectedNumberViewHolder {
        public TextView nameText;
        public TextView avatarText;
        public RoundedImageView avatar;
        public ImageView removeButton;
        public int position;
    }
}
