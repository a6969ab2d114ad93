/*
 * Lists a mix of contacts and plain strings for invitations. Each kind gets its own row holder,
 * and both holders receive the shared invite listener.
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
import com.jalrolix.mocha.module.myviettel.holder.NonContactDetailHolder;

public class ContactInviteAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * Handed to holders when they are created, so setListener must be called before rows are first
     * laid out. Holders built earlier keep the value they got.
     */
    private ContactInviteListener listener;

    public ContactInviteAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Contact items use type 1 and String items use type 2. Anything else, including null,
        // gets -1 and so an EmptyViewHolder.
        if (item instanceof Contact) {
            return 1;
        } else if (item instanceof String) {
            return 2;
        }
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
        } else if (viewType == 2) {
            // The non-contact row gets only the inflated view and the listener, not the activity.
            return new NonContactDetailHolder(inflater.inflate(R.layout.holder_invite_non_contact_mvt_dc, parent, false), listener);
        }

        return new EmptyViewHolder(inflater, parent);
    }

    public void setListener(ContactInviteListener listener) {
        this.listener = listener;
    }
}
