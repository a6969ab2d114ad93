/*
 * Lists suggested contacts. Each non-null Contact is drawn by a ContactDetailHolder with the same
 * layout the invite list uses for contacts, plus the activity and the invite listener.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.myviettel.listener.ContactInviteListener;
import com.jalrolix.mocha.module.myviettel.holder.ContactDetailHolder;

public class SuggestUserAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Contact> {

    /**
     * Read in onCreateViewHolder only, so call setListener before rows are first created.
     */
    private ContactInviteListener listener;

    public SuggestUserAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {

        Contact contact = getItem(position);
        // Null entries return -1, and the else branch in onCreateViewHolder gives them an
        // EmptyViewHolder.
        if (contact != null) return 1;
        else return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ContactDetailHolder(inflater.inflate(R.layout.holder_suggest_user_mvt_dc, parent, false), activity, listener);
        } else return new EmptyViewHolder(inflater, parent);

    }

    public void setListener(ContactInviteListener listener) {
        this.listener = listener;
    }
}
