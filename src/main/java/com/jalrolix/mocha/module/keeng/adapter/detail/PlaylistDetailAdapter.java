/*
 * Binds AllModel items into playlist detail rows, in the same way as the album detail adapter but
 * with playlist layouts. getItemViewType maps model type 1 to view type 30 (song) and type 3 to 32
 * (video), with 0 for anything else. onCreateViewHolder picks the layout from that number, and
 * onBindViewHolder fills the row again from the model at that position. Taps go to an optional
 * KeengActionListener, which is read at tap time.
 */
package com.jalrolix.mocha.module.keeng.adapter.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.base.KeengActionListener;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class PlaylistDetailAdapter extends KeengBaseAdapter<DetailViewHolder> {
    /**
     * The list is stored as given; a null list means no rows, and getModel returns null for every
     * position.
     */
    private List<AllModel> models;
    private KeengActionListener listener;

    public PlaylistDetailAdapter(Context context, List<AllModel> models) {
        super(context);
        this.models = models;
    }

    /**
     * Passes the option-button tap and its model to the listener if one is set; otherwise the tap
     * is dropped.
     */
    private void onOptionClick(AllModel model, View view) {
        if (listener != null) {
            listener.onMoreClick(view, model);
        }
    }

    /**
     * The listener receives the bind-time position captured by the row's click lambda.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }


    /**
     * Returns null instead of throwing when the position is negative, the list is null or the
     * position is at or past the end.
     */
    public AllModel getModel(int position) {
        if (position >= 0 && models != null && models.size() > position) {
            return models.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // This mapping must stay in step with onCreateViewHolder. For example, a type 3 model
        // gives 32, which inflates holder_detail_playlist_type_video, and an unmatched type gives
        // 0, which inflates holder_empty.
        int type = 0;
        AllModel model = getModel(position);
        if (model != null) {
            switch (model.getType()) {
                case 1:
                    type = 30;
                    break;
                case 3:
                    type = 32;
                    break;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        AllModel model = getModel(position);
        if (model != null) {
            switch (model.getType()) {
                case 1:
                    holder.setText(R.id.tv_title, model.getName());
                    String singer = model.getSinger();
                    if (TextUtils.isEmpty(singer)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        if (holder.getView(R.id.tv_description) instanceof TextView) {
                            TextView tvDesc = (TextView) holder.getView(R.id.tv_description);
                            // The description is made visible again and its icon is set or cleared
                            // on each bind, because a reused holder may carry state from a
                            // previous model.
                            tvDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(singer);
                            if (model.isDocQuyen()) {
                                tvDesc.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                            } else {
                                tvDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }

                    // A count of 0 or less hides the counter, exactly 1 uses the singular string
                    // with "1", and 2 or more uses the plural string with getListenNo().
                    if (model.getListened() < 1) {
                        holder.setVisible(R.id.tv_listen_no, false);
                    } else if (model.getListened() == 1){
                        holder.setVisible(R.id.tv_listen_no, true);
                        holder.setText(R.id.tv_listen_no, context.getResources().getString(R.string.m_listen_no, "1"));
                    } else {
                        holder.setVisible(R.id.tv_listen_no, true);
                        holder.setText(R.id.tv_listen_no, context.getResources().getString(R.string.m_listens_no, model.getListenNo()));
                    }

                    if (holder.getView(R.id.iv_cover) instanceof ImageView) {
                        // Here the rounding radius is the app's action bar height rather than a
                        // fixed dp value.
                        ImageBusiness.loadSongImageRounded(model.getImage(), (ImageView) holder.getView(R.id.iv_cover), position, ApplicationController.self().getActionBarHeight());
                    }
                    // The option handler is attached only to song rows.
                    holder.setOnClickListener(R.id.button_option, view -> onOptionClick(model, view));
                    break;
                // Video rows show the title and singer with the same exclusivity icon rule, skip
                // the listen counter, and load a thumbnail from getImage().
                case 3:
                    holder.setText(R.id.tv_title, model.getName());
                    String vsinger = model.getSinger();
                    if (TextUtils.isEmpty(vsinger)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        if (holder.getView(R.id.tv_description) instanceof TextView) {
                            TextView tvDesc = (TextView) holder.getView(R.id.tv_description);
                            tvDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(vsinger);
                            if (model.isDocQuyen()) {
                                tvDesc.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                            } else {
                                tvDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }
                    if (holder.getView(R.id.iv_cover) instanceof ImageView) {
                        ImageBusiness.loadVideoThumbnailById(model.getImage(), (ImageView) holder.getView(R.id.iv_cover), position);
                    }
                    break;
            }
            // This is attached for any non-null model, whatever its type, after the type-specific
            // binding.
            holder.rootView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // holder_empty is the fallback for every view type other than 30 and 32.
        int layout = R.layout.holder_empty;
        switch (viewType) {
            case 30:
                layout = R.layout.holder_detail_playlist_type_song;
                break;
            case 32:
                layout = R.layout.holder_detail_playlist_type_video;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return new DetailViewHolder(view);
    }

    public void setListener(KeengActionListener listener) {
        this.listener = listener;
    }
}
