/*
 * Fills a playlist card from a Content or from a TabHomeModel that wraps one, and shows either a
 * single cover image or a four-cell image grid depending on how many images the content lists.
 * Taps on the card and the option button go to an ItemMoveListener with the item stored by the
 * latest bind. The constructor can also force a fixed card width. bindMusic sets the texts, then
 * bindPlaylistImages picks an image mode, calling showImageGrid or showCoverImage to switch
 * visibility before the images load.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.ItemMoveListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.content.convert.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

import java.util.ArrayList;

public class MusicPlaylistDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.layout_root)
    View viewRoot;
    @Nullable
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @Nullable
    @BindView(R.id.tv_total_view)
    TextView tvTotalView;
    @Nullable
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @Nullable
    @BindView(R.id.button_option)
    View btnOption;
    @Nullable
    @BindView(R.id.layout_image)
    View viewImage;
    @Nullable
    @BindView(R.id.layout_left_image)
    View viewLeftImage;
    @Nullable
    @BindView(R.id.layout_right_image)
    View viewRightImage;
    @Nullable
    @BindView(R.id.iv_top_left)
    ImageView ivTopLeft;
    @Nullable
    @BindView(R.id.iv_top_right)
    ImageView ivTopRight;
    @Nullable
    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @Nullable
    @BindView(R.id.iv_bottom_right)
    ImageView ivBottomRight;
    /**
     * Written by bind and read by the click handlers; null until the first bind, so earlier taps
     * are ignored.
     */
    private Object item;


    public MusicPlaylistDetailHolder(View view, Activity activity, final ItemMoveListener listener,
                                     int width) {
        super(view);
        setListeners(listener);
        // Zero or a negative width keeps the layout's own width; a positive value such as 300 sets
        // the root's layout width to 300 pixels.
        if (width > 0) {
            ViewGroup.LayoutParams params = viewRoot.getLayoutParams();
            params.width = width;
            viewRoot.setLayoutParams(params);
            // requestLayout makes the new width apply on the next layout pass.
            viewRoot.requestLayout();
        }
    }

    private void bindMusic(Content vKMusic) {
        if (tvTitle != null)
            tvTitle.setText(vKMusic.getName());
        if (tvDesc != null) {
            // An empty or null singer title hides tvDesc so a recycled card drops the old
            // description.
            if (TextUtils.isEmpty(vKMusic.getSingerTitle())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(vKMusic.getSingerTitle());
                tvDesc.setVisibility(View.VISIBLE);
            }
        }
        // Total views, date and the option button are hidden on every bind of this card.
        if (tvTotalView != null) {
            tvTotalView.setVisibility(View.GONE);
        }
        if (tvDatetime != null) {
            tvDatetime.setVisibility(View.GONE);
        }
        if (btnOption != null) {
            btnOption.setVisibility(View.GONE);
        }
        //Load images
        bindPlaylistImages(vKMusic);
    }

    private void setListeners(final ItemMoveListener listener) {
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (item != null && listener != null) {
                        // The position is read when the tap happens, not taken from bind, so it
                        // follows any moves since binding.
                        listener.onItemRemoved(item, getAdapterPosition());
                    }
                }
            });
        }
        if (btnOption != null) {
            btnOption.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (item != null && listener != null) {
                        listener.onItemSwapped(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Swaps the single cover for the grid container and makes both half columns and all four cells
     * visible, skipping any view the layout lacks.
     */
    private void showImageGrid() {
        // set visible image list
        if (ivCover != null)
            ivCover.setVisibility(View.GONE);
        if (viewImage != null)
            viewImage.setVisibility(View.VISIBLE);
        if (ivTopLeft != null)
            ivTopLeft.setVisibility(View.VISIBLE);
        if (ivTopRight != null)
            ivTopRight.setVisibility(View.VISIBLE);
        if (ivBottomLeft != null)
            ivBottomLeft.setVisibility(View.VISIBLE);
        if (ivBottomRight != null)
            ivBottomRight.setVisibility(View.VISIBLE);
        if (viewLeftImage != null)
            viewLeftImage.setVisibility(View.VISIBLE);
        if (viewRightImage != null)
            viewRightImage.setVisibility(View.VISIBLE);
    }

    private void bindPlaylistImages(Content vKMusic) {
        ArrayList<String> listImages = vKMusic.getListImage();
        // Three cases: four or more images fill the grid from the first four; one to three show
        // only the first as the cover; an empty or absent list shows the cover with an empty path.
        if (ListUtils.isNotEmpty(listImages)) {
            if (listImages.size() >= 4) {
                showImageGrid();
                // Indices map 0 to top-left, 1 to top-right, 2 to bottom-right and 3 to
                // bottom-left; with six images, indices 4 and 5 are never shown.
                ImageBusiness.loadTopLeftPlaylistImage(ivTopLeft, listImages.get(0));
                ImageBusiness.loadTopRightPlaylistImage(ivTopRight, listImages.get(1));
                ImageBusiness.loadBottomRightPlaylistImage(ivBottomRight, listImages.get(2));
                ImageBusiness.loadBottomLeftPlaylistImage(ivBottomLeft, listImages.get(3));
            } else {
                showCoverImage();
                // With three images, for example, only index 0 is used and the other two are
                // dropped.
                ImageBusiness.loadHomeImage(listImages.get(0), ivCover);
            }
        } else {
            showCoverImage();
            ImageBusiness.loadHomeImage("", ivCover);
        }
    }

    /**
     * Only the grid container is hidden; its cells keep their visibility but are not drawn while
     * the container is gone.
     */
    private void showCoverImage() {
        // display cover image
        if (ivCover != null)
            ivCover.setVisibility(View.VISIBLE);
        if (viewImage != null)
            viewImage.setVisibility(View.GONE);
    }


    @Override
    public void bind(Object obj, int pos) {
        // There is no SearchModel branch, unlike MusicDetailHolder; any other type is stored as
        // the tap payload and the views are left unchanged.
        item = obj;
        if (obj instanceof Content) {
            bindMusic((Content) obj);
        } else if (obj instanceof TabHomeModel) {
            TabHomeModel tabHomeModel = (TabHomeModel) obj;
            if (tabHomeModel.getObject() instanceof Content)
                bindMusic((Content) tabHomeModel.getObject());
        }
    }
}
