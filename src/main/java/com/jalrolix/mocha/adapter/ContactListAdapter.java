/*
 * Contact list adapter that mixes Contact rows with other objects in one list and picks a holder
 * per item: a selectable contact, a section header, a divider, or a fallback holder for items that
 * are not Contacts. getItemViewType encodes the kind as 0, 2, 9 or 1, and onCreateViewHolder maps
 * each code back to a layout and an IndexedHolder subclass. Every holder receives viewMode as its
 * index, the item count at creation as its span, and the click listener when one is set.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.holder.contact.ContactHolder;
import com.jalrolix.mocha.holder.contact.ContactSelectHolder;
import com.jalrolix.mocha.holder.contact.IndexedHolder;
import com.jalrolix.mocha.holder.contact.SectionHeaderHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import app.listener.ItemViewListener;
import app.util.Logger;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "f0";
	private LayoutInflater inflater;
	private ApplicationController app;
	private ArrayList<Object> items;
	private ItemViewListener clickListener;
	private int viewMode;
	private ArrayList<String> sectionTitles = new ArrayList<>();
	private boolean showAvatars;
	private ItemClickListener listener;

	public ContactListAdapter(ApplicationController app, ArrayList<Object> items, ItemViewListener clickListener, int viewMode, boolean showAvatars) {
		this.app = app;
		// Keeps the caller's list itself, so a later setContacts call clears and refills that same
		// list object.
		this.items = items;
		this.clickListener = clickListener;
		this.viewMode = viewMode;
		this.showAvatars = showAvatars;
		this.inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList<Object> items) {
		this.items = items;
	}
	/**
	 * Clears in place instead of replacing the list, so a list given to the first constructor or
	 * to setItems is emptied too; a null argument leaves the adapter empty. Nothing is notified.
	 */
	public void setContacts(ArrayList<Contact> items) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		} else {
			this.items.clear();
		}
		if(items == null) return;
		this.items.addAll(items);
	}

	/**
	 * No bounds check: an out-of-range index or a null list throws.
	 */
	public Object getItem(int index) {
		return this.items.get(index);
	}


	@Override
	public int getItemCount() {
		if (this.items == null) return 0;
		return this.items.size();
	}

	@Override
	public int getItemViewType(final int position) {
		// Example: a Contact with type -4 gives 9 even when its number is null, because the type
		// is tested first; a Contact with a number gives 0; any object that is not a Contact gives
		// 1.
		final Object item = getItem(position);

		if (item instanceof Contact) {
			Contact contact = (Contact) item;

			// -4 marks a divider, a contact without number a section header
			return contact.getType() == -4 ? 9 : contact.getPhoneNumber() == null ? 2 : 0;
		}

		return 1;
	}

	public void setSectionTitles(ArrayList<String> sectionTitles) {
		if (sectionTitles == null) {
			this.sectionTitles = new ArrayList<>();
		} else {
			this.sectionTitles = sectionTitles;
		}
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setShowAvatars(boolean showAvatars) {
		this.showAvatars = showAvatars;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final Object object = getItem(position);
		IndexedHolder holder = (IndexedHolder) viewHolder;
		if(this.listener != null) holder.bindListeners(position, object);
		holder.bind(object);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change whenever rows shift and do not identify a contact.
		return (long) position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		Logger.debug(TAG, "onCreateViewHolder: " + viewType);

		IndexedHolder holder;

		if (viewType == 0) {
			View view = inflater.inflate(R.layout.holder_contact_viewer, viewGroup, false);
			// The section title list is passed to the holder as its selected numbers only at
			// creation; a later setSectionTitles call reaches only holders created after it.
			holder = new ContactSelectHolder(view, app, this.clickListener, showAvatars);
			((ContactSelectHolder) holder).setSelectedNumbers(this.sectionTitles);
		} else if (viewType == 2) {
			View view = inflater.inflate(R.layout.holder_contact_section, viewGroup, false);
			holder = new SectionHeaderHolder(view, app, null);
		} else if (viewType == 9) {
			View view = inflater.inflate(R.layout.holder_divider, viewGroup, false);
			holder = new DividerViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.holder_officer_viewer, viewGroup, false);
			holder = new ContactHolder(view, app, this.clickListener);
		}

		holder.setIndex(this.viewMode);
		// The span is the item count at the moment the holder is made, so a recycled holder keeps
		// the old count after the list changes size.
		holder.setSpan(getItemCount());
        if (this.listener != null) holder.setListener(this.listener);

		return holder;
	}

	/**
	 * Unlike the first constructor, copies contacts into a new list, and it leaves showAvatars
	 * false; a null contacts list throws in addAll.
	 */
	public ContactListAdapter(ApplicationController app, ArrayList<Contact> contacts, ItemViewListener clickListener, int viewMode) {
		this.app = app;
		this.items = new ArrayList<>();
		this.items.addAll(contacts);
		this.clickListener = clickListener;
		this.viewMode = viewMode;
		this.inflater = (LayoutInflater) this.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Divider rows show only their static layout; bind does nothing.
	 */
	public static class DividerViewHolder extends IndexedHolder {

		DividerViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bind(final Object object) {}
	}

}
