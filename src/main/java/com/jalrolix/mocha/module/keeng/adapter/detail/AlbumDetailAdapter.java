/*
 * Binds a list of AllModel items into album detail rows, where models of type 1 show as song rows
 * and type 3 as video rows. getItemViewType turns the model type into view type 30 or 32, or 0 for
 * anything else. onCreateViewHolder inflates the layout that matches that number, and
 * onBindViewHolder fills the row from the same model. Row and option taps are passed to the
 * KeengActionListener given through setListener. The listener is read when the tap happens, so it
 * can be set before or after binding; while none is set, taps do nothing.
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

import app.util.ListUtils;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.base.KeengActionListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class AlbumDetailAdapter extends KeengBaseAdapter<DetailViewHolder> {
    /**
     * The list is kept by reference as passed in; a null list counts as empty in both getModel and
     * getItemCount.
     */
    private List<AllModel> models;
    private KeengActionListener listener;

    public AlbumDetailAdapter(Context context, List<AllModel> models) {
        super(context);
        this.models = models;
    }

    /**
     * Sends the option-button tap together with the row's model, and does nothing while no
     * listener is set.
     */
    private void onOptionClick(AllModel model, View view) {
        if (listener != null) {
            listener.onMoreClick(view, model);
        }
    }

    /**
     * The position passed on is the one captured when the row was bound, not one looked up at tap
     * time.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }


    /**
     * Lookup with bounds checks: it returns null for a negative position, a null list or a
     * position at or past the end, so callers get null instead of an exception.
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
        // These numbers must match the cases in onCreateViewHolder: 30 picks the song layout, 32
        // the video layout, and the default 0 falls to the empty layout, so a type 2 model gets an
        // empty row.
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
                            // Visibility and the left drawable are both set again on every bind
                            // because holders are reused. Without this, a reused row could keep a
                            // description hidden by an empty-singer item or the exclusive icon of
                            // an earlier model.
                            tvDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(singer);
                            if (model.isDocQuyen()) {
                                tvDesc.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                            } else {
                                tvDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }

                    // There are three cases: below 1 hides the counter, exactly 1 uses the
                    // singular string with a literal "1", and anything larger uses the plural
                    // string filled from getListenNo(). For example, getListened() of 5 shows
                    // m_listens_no.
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
                        // The cover gets rounded corners with a radius of 19 dp, converted to
                        // pixels for the screen density.
                        ImageBusiness.loadSongImageRounded(model.getImage(), (ImageView) holder.getView(R.id.iv_cover), position, ListUtils.dpToPx(19.0F));
                    }
                    // Only song rows get an option-button handler; the video layout is not given
                    // one.
                    holder.setOnClickListener(R.id.button_option, view -> onOptionClick(model, view));
                    break;
                // Video rows fill the title and singer the same way as song rows but have no
                // listen counter, and getImage() is passed to the thumbnail loader along with the
                // position.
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
            // This is set for every non-null model, including types that got the empty layout, so
            // those rows still report taps.
            holder.rootView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 30 or 32, including 0, inflates holder_empty.
        int layout = R.layout.holder_empty;
        switch (viewType) {
            case 30:
                layout = R.layout.holder_detail_album_type_song;
                break;
            case 32:
                layout = R.layout.holder_detail_album_type_video;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return new DetailViewHolder(view);
    }

    public void setListener(KeengActionListener listener) {
        this.listener = listener;
    }
}
