/*
 * Binds one share-target row whose contact is shown only by name. bind styles the action button
 * from the ContactProvisional's integer type, using the same mapping as the contact holder, and
 * sets the title when the contact object is a String. The bound item and its index are kept so
 * that a tap on the action button, routed through ChooseNonContactShareContentHolder_ViewBinding,
 * hands both to the ItemClickListener.
 */
package com.jalrolix.mocha.module.share.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ItemClickListener;

public class ChooseNonContactShareContentHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * Optional; it stays null when the layout lacks tv_title, hence the guard in bind.
     */
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_root)
    View viewRoot;
    @Nullable
    @BindView(R.id.thread_avatar)
    ImageView ivThreadAvatar;
    @Nullable
    @BindView(R.id.contact_avatar_text)
    TextView tvAvatar;
    /**
     * Required view whose clicks are routed to onClickItem.
     */
    @BindView(R.id.button_action)
    TextView btnAction;

    /**
     * Index from the latest bind, returned to the listener on click.
     */
    private int position;
    /**
     * Null after binding a non-ContactProvisional object, which makes onClickItem ignore taps.
     */
    private ContactProvisional shareItem;

    private ApplicationController app;
    private Resources resources;
    private ItemClickListener shareListener;

    /**
     * The activity's application must be an ApplicationController, otherwise the cast throws
     * ClassCastException.
     */
    public ChooseNonContactShareContentHolder(View view, Activity activity, ItemClickListener shareListener) {
        super(view);
        this.shareListener = shareListener;
        app = (ApplicationController) activity.getApplication();
        resources = app.getResources();
    }

    /**
     * Type mapping: 1 uses the send style, 2 and 5 the open-chat style, 3 the sent style with the
     * button disabled, 4 the retry style; any other value hides and disables the button.
     */
    @Override
    public void bind(Object object, int index) {
        this.position = index;
        if (object instanceof ContactProvisional) {
            shareItem = (ContactProvisional) object;
            switch (shareItem.getType()) {
                case 1:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_send));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_send));
                        btnAction.setText(R.string.btn_share_content_state_send);
                    }
                    break;
                case 2:
                case 5:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_open_chat));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_open_chat));
                        btnAction.setText(R.string.btn_share_content_state_open_chat);
                    }
                    break;

                case 3:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        // The only visible state that disables the button, so no click reaches
                        // onClickItem.
                        btnAction.setEnabled(false);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_sent));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_sent));
                        btnAction.setText(R.string.btn_share_content_state_sent);
                    }
                    break;
                case 4:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_retry));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_retry));
                        btnAction.setText(R.string.btn_share_content_state_retry);
                    }
                    break;
                default:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.GONE);
                        btnAction.setEnabled(false);
                    }
                    break;
            }

            // A contact of any other class, or null, leaves the title unchanged from an earlier
            // bind. This holder never loads an avatar.
            if (shareItem.getContact() instanceof String) {
                if (tvTitle != null) {
                    tvTitle.setText((String) shareItem.getContact());
                }
            }
        }else{
            // Only the item is cleared; the title and button keep their last state.
            shareItem = null;
        }
    }

    /**
     * Forwards the stored item and index; does nothing when either the listener or the item is
     * missing.
     */
    @OnClick(R.id.button_action)
    public void onClickItem() {
        if(shareListener != null && shareItem != null){
            shareListener.onItemClick(shareItem, position);
        }
    }
}
