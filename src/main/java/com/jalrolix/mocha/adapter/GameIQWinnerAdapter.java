/*
 * Shows a list of quiz game winners, one row per UserInfo, each with an avatar, a display name and
 * a prize. onCreateViewHolder inflates holder_winner_gameiq and hands any listener to each new
 * holder, and onBindViewHolder passes the item at each position to the holder for drawing and
 * listener wiring. The holder picks the name, its color and the avatar source by whether the
 * winner is the signed-in account, a saved contact or neither.
 */
package com.jalrolix.mocha.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.ItemClickListener;

import app.util.ListUtils;

import java.util.ArrayList;

public class GameIQWinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ApplicationController app;
    private Resources resources;
    private ArrayList<UserInfo> items;
    private ItemClickListener listener;

    /**
     * Keeps a reference to the given list, not a copy; resources serve the dimension lookups in
     * rows.
     */
    public GameIQWinnerAdapter(ArrayList<UserInfo> results, ApplicationController app) {
        this.items = results;
        this.app = app;
        resources = app.getResources();
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so get is never reached on a null list.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    /**
     * Only swaps the reference and notifies nothing, so rows already shown stay until the caller
     * notifies the adapter.
     */
    public void setItems(ArrayList<UserInfo> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((WinnerHolder) holder).bind(items.get(position));
        ((WinnerHolder) holder).bindListeners(position, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(app).inflate(R.layout.holder_winner_gameiq, parent, false);
        WinnerHolder holder = new WinnerHolder(view);
        // The listener is handed over only at creation, so one set later reaches only holders
        // created afterwards.
        if (listener != null)
            holder.setListener(listener);
        return holder;
    }

    class WinnerHolder extends ClickableViewHolder {

        @BindView(R.id.imgAvatar)
        CircleImageView imgAvatar;
        @BindView(R.id.tvAvatar)
        TextView tvAvatar;
        @BindView(R.id.flAvatar)
        FrameLayout flAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvPrize)
        TextView tvPrize;
        @BindView(R.id.rlViewHolder)
        RelativeLayout rlViewHolder;

        public WinnerHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void bindUserInfo(UserInfo userInfo) {
            // getDimension returns pixels as a float, and the cast truncates, e.g. 40.5 becomes
            // 40.
            int avatarDimension = (int) resources.getDimension(R.dimen.avatar_small_size);
            if (userInfo != null) {
                // Avatar
                String userWinMsisdn = userInfo.getMsisdn();
                String userWinName = userInfo.getName();

                // displayName starts as the account's own user name and is kept only when the
                // winner's number matches the account's.
                String keyMsisdnTab = app.getAccountBusinessSafe().getJidNumber();
                String displayName = app.getAccountBusinessSafe().getUserName();

                // A winner without a msisdn returns early after clearing name, prize, avatar and
                // color left by the recycled row.
                if (TextUtils.isEmpty(userWinMsisdn)) {
                    tvName.setTextColor(ContextCompat.getColor(app, com.prisator.R.color.white));
                    tvName.setText("");
                    tvPrize.setText("");
                    imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                    return;
                } else {
                    if (userWinMsisdn.equals(keyMsisdnTab)) {
                        app.getCacheManager().setMyAvatarMenu(imgAvatar, tvAvatar, tvAvatar,
                                app.getAccountBusinessSafe().getUser(), null);
                        tvName.setTextColor(ContextCompat.getColor(app, R.color.color_iq_game_green));
                    } else {
                        tvName.setTextColor(ContextCompat.getColor(app, com.prisator.R.color.white));
                        // A saved contact supplies both name and avatar; otherwise the winner's
                        // own name is used, or the formatted number when that name is empty.
                        Contact newPhoneNumber = app.getContactBusiness().getContactByMsisdn(userWinMsisdn);
                        if (newPhoneNumber != null) {
                            displayName = newPhoneNumber.getName();
                            app.getCacheManager().setRoomAvatar(imgAvatar, tvAvatar, newPhoneNumber, avatarDimension);
                        } else {
                            displayName = TextUtils.isEmpty(userWinName)
                                    ? ListUtils.formatMsisdn(userWinMsisdn) : userWinName;
                            // An avatar value of "0" means no avatar and shows the default image;
                            // any other value is built into an avatar URL.
                            if (!"0".equals(userInfo.getAvatar())) {
                                String content = app.getCacheManager().buildAvatarUrl(userInfo.getAvatar(), userWinMsisdn, avatarDimension);
                                app.getCacheManager().setAvatarByJid(imgAvatar, tvAvatar,
                                        content, userWinMsisdn, displayName, avatarDimension);
                            } else {
                                imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                            }
                        }
                    }
                }

                tvName.setText(displayName);
                tvPrize.setText(userInfo.getPrize());
            } else {
                tvName.setText("");
                tvPrize.setText("");
                imgAvatar.setImageResource(R.drawable.ic_avatar_default);
            }
        }

        @Override
        public void bind(Object item) {
            // The cast holds for every item this adapter passes, since its list only holds
            // UserInfo.
            this.bindUserInfo((UserInfo) item);
        }
    }
}
