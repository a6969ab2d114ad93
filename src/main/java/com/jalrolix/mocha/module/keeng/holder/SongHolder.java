/*
 * Binds one AllModel music item into a list row, choosing per item type which labels to show and
 * which image loader to use. A caller configures the holder through chained setters and then calls
 * bindModel for each item; the flags decide whether listen count, position, option button,
 * lossless and showDocQuyen icons, and song images appear. The detail button, total-song label,
 * media layout and duration may be absent from the layout and are null-checked. Clicks on the
 * option button and the media layout go to the inherited item listener with the current adapter
 * position.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengItemClickListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;

public class SongHolder extends BaseViewHolder implements View.OnClickListener {
    public ImageView image;
    /**
     * Set by bindModel on every call, including when the model is null.
     */
    protected AllModel model;
    private TextView title;
    private TextView singer;
    private TextView listenCount;
    private TextView position;
    private View optionButton;
    private View detailButton;
    private TextView totalSong;
    private View mediaLayout;
    private TextView duration;

    /**
     * Flags read by bindModel on each bind, so a change takes effect on the next bind.
     */
    private boolean showListens = true;
    private boolean showImage = true;
    private boolean showPosition = false;
    private boolean showOption = false;
    private boolean showLossless = false;
    private boolean showDocQuyen = true;
    private boolean highQuality = false;
    private boolean playerMode = false;

    /**
     * When true, types 1 and 415 load getImage310 instead of getImage. Types 3, 911 and 416 also
     * need at least 100000 listens before they use the slide image.
     */
    public boolean isHighQuality() {
        return highQuality;
    }

    /**
     * Each setter returns this, so calls can be chained after the holder is created.
     */
    public SongHolder setPlayerMode(boolean playerMode) {
        this.playerMode = playerMode;
        return this;
    }

    public SongHolder setShowDocQuyen(boolean isShow) {
        showDocQuyen = isShow;
        return this;
    }

    public SongHolder setShowListens(boolean showListens) {
        this.showListens = showListens;
        return this;
    }

    public SongHolder setShowLossless(boolean showLossless) {
        this.showLossless = showLossless;
        return this;
    }

    public SongHolder setShowOption(boolean showOption) {
        this.showOption = showOption;
        return this;
    }

    public SongHolder setShowPosition(boolean showPosition) {
        this.showPosition = showPosition;
        return this;
    }

    public SongHolder setShowImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    /**
     * bind data vao view
     */
    public void bindModel(Context context, AllModel model) {
        this.model = model;
        // With no context or model, only the media layout is hidden, and the other views keep what
        // they showed before.
        if (context == null || model == null) {
            if (mediaLayout != null) {
                mediaLayout.setVisibility(View.GONE);
            }
            return;
        }

        int type = model.getType();

        title.setText(this.model.getName());
        // Clears icons left over from a previous bind, because a recycled holder would otherwise
        // keep the lossless or docquyen drawables.
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        singer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // TextUtils.isEmpty treats null as empty, so a null singer also hides the label.
        if (TextUtils.isEmpty(this.model.getSinger())) {
            singer.setVisibility(View.GONE);
        } else {
            singer.setVisibility(View.VISIBLE);
            singer.setText(this.model.getSinger());
        }

        // Fewer than 1 listens hides the count. Exactly 1 uses the singular string with the
        // literal "1". Any larger number, such as 5, uses the plural string filled with
        // getListenNo.
        if (isShowListens()) {
            // types 3 and 909 count views, the others count listens
            if (type == 3 || type == 909) {
                if (this.model.getListened() < 1) {
                    listenCount.setVisibility(View.GONE);
                } else if (this.model.getListened() == 1) {
                    listenCount.setText(context.getString(R.string.m_view_no, "1"));
                    listenCount.setVisibility(View.VISIBLE);
                } else {
                    listenCount.setText(context.getString(R.string.m_views_no, this.model.getListenNo()));
                    listenCount.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.model.getListened() < 1) {
                    listenCount.setVisibility(View.GONE);
                } else if (this.model.getListened() == 1) {
                    listenCount.setText(context.getString(R.string.m_listen_no, "1"));
                    listenCount.setVisibility(View.VISIBLE);
                } else {
                    listenCount.setText(context.getString(R.string.m_listens_no, this.model.getListenNo()));
                    listenCount.setVisibility(View.VISIBLE);
                }
            }
        } else {
            listenCount.setVisibility(View.GONE);
        }

        // hien thi vi tri
        if (isShowPosition()) {
            position.setVisibility(View.VISIBLE);
            // The shown position is 1-based: adapter position 0 displays "1".
            position.setText((getAdapterPosition() + 1) + "");
        } else {
            position.setVisibility(View.GONE);
        }

        // hien thi nut option
        if (isShowOption()) {
            optionButton.setVisibility(View.VISIBLE);
        } else {
            optionButton.setVisibility(View.GONE);
        }

        // Both labels are hidden first, so only type 2 (total songs) and type 3 (duration) can
        // show them again.
        if (totalSong != null) {
            totalSong.setVisibility(View.GONE);
        }
        if (duration != null) {
            duration.setVisibility(View.GONE);
        }

        switch (type) {
            // Albums load the 310 image with a 19dp corner transform.
            case 2:
                // show button more
                if (detailButton != null) {
                    detailButton.setVisibility(View.VISIBLE);
                }
                // show total song
                if (totalSong != null) {
                    // For type 2, getSongList() must not be null. With size 0, the total-song
                    // label stays hidden.
                    int songSize = this.model.getSongList().size();
                    if (songSize > 0) {
                        totalSong.setVisibility(View.VISIBLE);
                        totalSong.setText(context.getString(R.string.music_total_song, songSize));
                    }
                }
                ImageBusiness.loadAlbumImageWithTransform(image, this.model.getImage310(), getAdapterPosition(),
                        ListUtils.dpToPx(19.0F));
                break;
            // When showImage is false, the image view keeps whatever was loaded before.
            case 1:
            case 415:
                if (isShowImage()) {
                    if (isHighQuality()) {
                        ImageBusiness.loadSongImageWithTransform(image, this.model.getImage310(), getAdapterPosition(), ListUtils.dpToPx(19.0F));
                    } else {
                        ImageBusiness.loadSongImageWithTransform(image, this.model.getImage(), getAdapterPosition(), ListUtils.dpToPx(19.0F));
                    }
                }

                // hien thi icon lossless
                if (isShowLossless() && this.model.isLossless()) {
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_lossless), null);
                }
                // show docquyen
                if (showDocQuyen && this.model.isDocQuyen()) {
                    singer.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                }
                break;
            // Type 3 adds the duration and then falls through to the image logic shared with 911
            // and 416.
            case 3:
                // show duration
                if (duration != null && this.model.getDuration() > 0) {
                    duration.setVisibility(View.VISIBLE);
                    duration.setText(TimeUtils.formatDuration(this.model.getDuration()));
                }
                // fall through
            case 911:
            case 416:
                // For example, with highQuality set and 150000 listens, the slide image is loaded
                // from getImage310; with 99999 listens, the video thumbnail is loaded from
                // getImage.
                if (isHighQuality() && this.model.getListened() >= 100000) {
                    ImageBusiness.loadSlideImage(this.model.getImage310(), image, getAdapterPosition());
                } else {
                    ImageBusiness.loadVideoThumbnailById(this.model.getImage(), image, getAdapterPosition());
                }
                break;
            // These types share the album image loader with type 2.
            case 20:
            case 50:
            case 51:
            case 52:
                ImageBusiness.loadAlbumImageWithTransform(image, this.model.getImage310(),
                        getAdapterPosition(), ListUtils.dpToPx(19.0F));
                break;
            case 909:
                // Type 909 returns before any image is loaded, so the image view is left
                // untouched.
                return;
            default:
                ImageBusiness.loadImageWithLongDefault(this.model.getImage(), image, getAdapterPosition());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the option button and the media layout get this listener in the constructor, so
        // these are the only ids handled.
        switch (view.getId()) {
            case R.id.button_option:
                if (itemClickListener != null) {
                    itemClickListener.onOptionClick(view, getAdapterPosition());
                }
                break;
            case R.id.layout_media:
                if (itemClickListener != null) {
                    itemClickListener.onMediaClick(view, getAdapterPosition());
                }
                break;
        }
    }

    /**
     * The title, singer, listen count, position and option views are used in bindModel without
     * null checks, so any layout used with this holder must contain them.
     */
    public SongHolder(View view, KeengItemClickListener listener) {
        super(view, listener);

        image = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);
        singer = view.findViewById(R.id.singer);
        listenCount = view.findViewById(R.id.listen_no);
        position = view.findViewById(R.id.position);
        optionButton = view.findViewById(R.id.button_option);
        detailButton = view.findViewById(R.id.button_detail);
        totalSong = view.findViewById(R.id.tv_total_song);
        mediaLayout = view.findViewById(R.id.layout_media);
        duration = view.findViewById(R.id.tvDuration);

        // Listeners are attached only to optional views that the layout actually contains.
        if (mediaLayout != null) {
            mediaLayout.setOnClickListener(this);
        }

        if (optionButton != null) {
            optionButton.setOnClickListener(this);
        }
    }

    public boolean isShowListens() {
        return showListens;
    }

    public boolean isShowLossless() {
        return showLossless;
    }

    public boolean isShowOption() {
        return showOption;
    }

    public boolean isShowPosition() {
        return showPosition;
    }

    public boolean isShowImage() {
        return showImage;
    }
}
