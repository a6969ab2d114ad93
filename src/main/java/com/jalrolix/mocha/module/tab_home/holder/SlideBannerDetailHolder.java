/*
 * Draws one banner page: a cover image, an optional title and an optional live badge. bind accepts
 * a Content, a TabHomeModel wrapping a Content, a Film or an SCBannerLoyalty. It stores the item
 * so that a tap on the root view can pass it, with the adapter position, to the ReplaceListener.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.ReplaceListener;
import app.listener.DebouncedClickListener;
import app.home.model.film.Film;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.selfcare.model.SCBannerLoyalty;

public class SlideBannerDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.layout_root)
    View viewRoot;
    @BindView(R.id.iv_cover)
    @Nullable
    ImageView ivCover;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.iv_live_stream)
    @Nullable
    View ivLiveStream;

    /**
     * The last item bound; while it is null, taps on the root are ignored.
     */
    private Object item;

    public SlideBannerDetailHolder(View itemView, ReplaceListener listener) {
        super(itemView);

        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null && item != null) {
                        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the
                        // holder's position is unknown, and that value is passed on unchanged.
                        listener.onItemReplaced(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object item, int position) {

        // Stored before the type checks, so a tap still passes on types that have no branch below,
        // even though nothing is drawn for them.
        this.item = item;

        if (item instanceof Content) {
            Content content = (Content) item;
            if (tvTitle != null) {
                tvTitle.setText(content.getName());
            }
            // A local drawable id above zero wins over the image URL; with getResImage() 0, the
            // cover is loaded from getImage() at 21:9.
            if (content.getResImage() > 0) {
                ImageBusiness.setImageResourceScaled(ivCover, content.getResImage());
            } else {
                ImageBusiness.loadImage21x9(content.getImage(), ivCover);
            }

            if (ivLiveStream != null) {
                ivLiveStream.setVisibility(content.isLive() ? View.VISIBLE : View.GONE);
            }
        } else if (item instanceof TabHomeModel) {
            TabHomeModel thm = (TabHomeModel) item;
            if (thm.getObject() instanceof Content) {
                Content content = (Content) thm.getObject();
                if (tvTitle != null) {
                    tvTitle.setText(content.getName());
                }
                if (content.getResImage() > 0) {
                    ImageBusiness.setImageResourceScaled(ivCover, content.getResImage());
                } else {
                    ImageBusiness.loadImage21x9(content.getImage(), ivCover);
                }

                if (ivLiveStream != null) {
                    ivLiveStream.setVisibility(content.isLive() ? View.VISIBLE : View.GONE);
                }
            } else {
                // A wrapper holding no Content is not clickable, and the title and cover keep what
                // the previous bind showed.
                this.item = null;
                if (ivLiveStream != null) {
                    ivLiveStream.setVisibility(View.GONE);
                }
            }
        }else if(item instanceof Film){
            Film film = (Film) item;
            if (tvTitle != null) {
                tvTitle.setText(film.getName());
            }
            // Films use a 16:9 loader and never show the live badge.
            ImageBusiness.loadImage16x9Reversed(film.getImagePath(), ivCover);
            if (ivLiveStream != null) {
                ivLiveStream.setVisibility(View.GONE);
            }
        } else if(item instanceof SCBannerLoyalty){
            SCBannerLoyalty scBannerLoyalty = (SCBannerLoyalty) item;
            // Only the cover is set; the title and badge keep their earlier state.
            ImageBusiness.loadImage21x9(scBannerLoyalty.getBannerUrl(), ivCover);
        }
    }
}
