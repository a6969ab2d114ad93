/*
 * Adapter for a share-target list of ContactProvisional rows that picks each row's layout from the
 * runtime type of the row's wrapped contact object. getItemViewType maps that type to a code,
 * onCreateViewHolder turns the code into a holder, and onBindViewHolder fills only the two
 * selectable holders. The select listener is read when a holder is created, so it must be set
 * before rows are built.
 */
package com.jalrolix.mocha.module.share.content;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ItemClickListener;
import com.jalrolix.mocha.module.share.holder.ChooseContactShareContentHolder;
import com.jalrolix.mocha.module.share.holder.ChooseNonContactShareContentHolder;

public class ShareContactAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, ContactProvisional> {

    /**
     * Passed into each selectable holder when the holder is created; holders built before
     * setSelectListener was called were given whatever value this field held then.
     */
    private ItemClickListener selectListener;

    public ShareContactAdapter(Activity activity, boolean isWrap) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Codes are thread 1, contact 2, null contact 3 (a title row) and String 4. A null item or
        // any other contact type gives -1, which onCreateViewHolder sends to EmptyViewHolder. For
        // example, a row wrapping a String gets 4 and the non-contact layout.
        ContactProvisional item = getItem(position);
        if (item != null) {
            if (item.getContact() instanceof ThreadModel) {
                return 1;
            } else if (item.getContact() instanceof Contact) {
                return 2;
            }else
                if (item.getContact() instanceof String) {
                return 4;
            }else if (item.getContact() == null){
                return 3;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Title and empty rows fall through unbound; both selectable holders receive the row and
        // its position.
        if (holder instanceof ChooseContactShareContentHolder) {
            holder.bind(getItem(position), position);
        }else if(holder instanceof ChooseNonContactShareContentHolder){
            holder.bind(getItem(position), position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Threads and saved contacts share one selectable layout.
            case 1:
            case 2:
                return new ChooseContactShareContentHolder(inflater.inflate(R.layout.holder_choose_contact_share_content, parent, false), activity, selectListener);
            case 3:
                return new BaseViewHolder(inflater.inflate(R.layout.holder_title_contact_share_content, parent, false));
            case 4:
                return new ChooseNonContactShareContentHolder(inflater.inflate(R.layout.holder_choose_non_contact_share_content, parent, false), activity, selectListener);
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    public void setSelectListener(ItemClickListener itemClickListener) {
        this.selectListener = itemClickListener;
    }


}
