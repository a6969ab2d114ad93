/*
 * Renders one RecyclerView row for either a Contact or a ThreadSummary and passes its taps to an
 * ItemActionListener along with the row's adapter position. The constructor binds the views
 * through ButterKnife and wires the remove button and row clicks. Only when type is 2 does it also
 * relabel the button, build the Glide options, make the avatar clickable and show the second text
 * line. bind then fills in the name, the first line and the avatar; for thread summaries the
 * avatar source is chosen from the thread type and the avatar string.
 */
package com.jalrolix.mocha.v5.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ListUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.message.ThreadSummary;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.adapter.MessageListAdapter.ItemActionListener;

import java.io.File;

public class BlockContactViewHolder extends ClickableViewHolder {

    private ApplicationController application;

    /**
     * Built only in the type 2 constructor branch; each direct Glide load in bind applies these
     * options.
     */
    private RequestOptions avatarOptions;

    @BindView(R.id.imgAvatar)
    RoundedImageView imgAvatar;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvAvatar)
    AppCompatTextView tvAvatar;
    @BindView(R.id.tvFirst)
    AppCompatTextView tvFirst;
    @BindView(R.id.tvSecond)
    AppCompatTextView tvSecond;
    @BindView(R.id.btnRemove)
    RoundTextView btnRemove;
    @BindView(R.id.viewRoot)
    View viewRoot;

    /**
     * Stays null until setActionListener is called, and each click handler checks for null, so
     * taps before that do nothing.
     */
    private ItemActionListener actionListener;

    public BlockContactViewHolder(View itemView, int type) {
        super(itemView);
        // Must run before the listener calls below, since it assigns btnRemove, viewRoot and the
        // other @BindView fields.
        ButterKnife.bind(this, itemView);
        application = ApplicationController.getInstance();
        btnRemove.setOnClickListener(view -> onRemoveClick(view));
        viewRoot.setOnClickListener(view -> onRootClick(view));

        if (type == 2) {
            btnRemove.setText(R.string.unarchive);
            avatarOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_avatar_default)
                    .error(R.drawable.ic_avatar_default)
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.DEFAULT)
                    .skipMemoryCache(false);
            // Returning true consumes long presses on the row, while plain row taps still reach
            // onRootClick.
            viewRoot.setOnLongClickListener(view -> true);
            imgAvatar.setClickable(true);
            imgAvatar.setOnClickListener(view -> onAvatarClick(view));
            tvSecond.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each handler passes getAdapterPosition(), which RecyclerView reports as NO_POSITION (-1)
     * when the row has no bound position; the listener receives that value unchecked.
     */
    private void onRemoveClick(View view) {
        if (actionListener != null) {
            actionListener.removeItem(getAdapterPosition());
        }
    }

    /**
     * A plain tap on the row is reported as onItemLongClick, while a tap on the avatar (type 2
     * only) is reported as onItemClick.
     */
    private void onRootClick(View v) {
        if (actionListener != null) {
            actionListener.onItemLongClick(getAdapterPosition());
        }
    }

    private void onAvatarClick(View v) {
        if (actionListener != null) {
            actionListener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public void bind(Object object) {
        if (object != null && object instanceof Contact) {
            Contact contact = (Contact) object;
            tvName.setText(contact.getName());
            tvFirst.setText(contact.getNumber());
            application.getCacheManager().displayContactAvatar(imgAvatar, tvAvatar, contact, ListUtils.getDimension(R.dimen.v5_avatar_normal_size, application.getResources()));
        } else if (object instanceof ThreadSummary) {
            ThreadSummary threadSummary = (ThreadSummary) object;
            // An empty avatar string, or thread type 4 whatever the avatar, shows the default
            // image; clearing Glide for the view cancels a load started when this recycled row
            // showed another thread, so that load cannot replace the default later.
            if (TextUtils.isEmpty(threadSummary.getThreadAvatar()) || threadSummary.getThreadType() == 4) {
                imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                com.bumptech.glide.Glide.with(application).clear(imgAvatar);
            } else {
                // Types 0 and 2 load the avatar string directly through Glide and type 3 goes
                // through the cache manager; any other type leaves imgAvatar as it was.
                if (threadSummary.getThreadType() == 0) {
                    com.bumptech.glide.Glide.with(application)
                            .load(threadSummary.getThreadAvatar())
                            .apply(avatarOptions)
                            .into(imgAvatar);
                } else if (threadSummary.getThreadType() == 1) {
                    // check file local hay file tren http
                    if (new File(threadSummary.getThreadAvatar()).exists()) {
                        com.bumptech.glide.Glide.with(application)
                                .load("file://" + threadSummary.getThreadAvatar())
                                .apply(avatarOptions)
                                .into(imgAvatar);
                    } else if (threadSummary.getThreadAvatar().contains("http://") || threadSummary.getThreadAvatar().contains("https://")) {
                        com.bumptech.glide.Glide.with(application)
                                .load(threadSummary.getThreadAvatar())
                                .apply(avatarOptions)
                                .into(imgAvatar);
                    } else {
                        imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                        com.bumptech.glide.Glide.with(application).clear(imgAvatar);
                    }
                } else if (threadSummary.getThreadType() == 3) {
                    application.getCacheManager().setThreadAvatarSmall(imgAvatar, threadSummary.getThreadAvatar());
                } else if (threadSummary.getThreadType() == 2) {
                    com.bumptech.glide.Glide.with(application)
                            .load(threadSummary.getThreadAvatar())
                            .apply(avatarOptions)
                            .into(imgAvatar);
                }
            }
            tvName.setText(threadSummary.getThreadName());
            // Date and time of the same timestamp, joined by one space, both formatted by
            // TimeUtils.
            tvFirst.setText(TimeUtils.getDateString(threadSummary.getTimestamp()) + " " + TimeUtils.getTimeString(threadSummary.getTimestamp()));
            // Set for every thread row, but tvSecond is made visible only in the type 2
            // constructor branch.
            tvSecond.setText(threadSummary.getContent());
        }
    }

    public void setSelectedState(int selectedState){
        //NO USE
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
