/*
 * Shows the current images of ImageBrowserActivity for picking, reading the image list, selection
 * count and options from the activity rather than keeping its own. onBindViewHolder first tells
 * the holder whether the selection is full, then binds the image, then sets edge padding for its
 * position. A tap is passed to the ItemDropListener with the image and its position; the adapter
 * never changes selection itself, so the activity must update it and notify so rows rebind. The
 * selection limit, pick action and size display are read once in the constructor.
 */
package com.jalrolix.mocha.adapter.imagebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemDropListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class ImageViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ImageBrowserActivity activity;
    /**
     * The maximum number of images the activity allows; 1 means single choice, which hides the
     * index badge, while values above 1 turn on numbering and disabling.
     */
    int selectionMode;
    private String pickAction;
    /**
     * From activity.isShowAllVideo(); when true every row shows file size and duration.
     */
    private boolean showSize = false;
    private ItemDropListener listener;

    public ImageViewerAdapter(ImageBrowserActivity imageViewerActivity, ItemDropListener listener) {
        this.activity = imageViewerActivity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pickAction = activity.getParamAction();
        showSize = activity.isShowAllVideo();
        this.listener = listener;
        selectionMode = activity.getMaxImages();
    }

    @Override
    public int getItemCount() {
        if (activity.getCurrentImages() == null || activity.getCurrentImages().isEmpty()) {
            return 0;
        } else {
            return activity.getCurrentImages().size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // True only when the selected count has reached the maximum, e.g. a limit of 5 gives true
        // with 5 selected and false with 4. It must be set before bind, which reads it to disable
        // the unselected images.
        imageViewHolder.setMultiSelect(selectionMode == activity.getSelectedCount());
        imageViewHolder.bind(activity.getCurrentImages().get(position));
        // The first three positions get top padding and the last three get bottom padding, with
        // the top check first. With 10 items, 0 to 2 get top, 7 to 9 get bottom and 3 to 6 get
        // none; with 5 items, getItemCount() - 3 is 2, so 0 to 2 still get top and only 3 and 4
        // get bottom.
        if (position <= 2) {
            imageViewHolder.setTopPaddingVisibility(View.VISIBLE);
            imageViewHolder.setBottomPaddingVisibility(View.GONE);
        } else if (position >= getItemCount() - 3) {
            imageViewHolder.setTopPaddingVisibility(View.GONE);
            imageViewHolder.setBottomPaddingVisibility(View.VISIBLE);
        } else {
            imageViewHolder.setTopPaddingVisibility(View.GONE);
            imageViewHolder.setBottomPaddingVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image_viewer_v5, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends ClickableViewHolder {

        private View itemView;
        private ImageView image;
        AppCompatImageView selectedIcon;
        AppCompatTextView indexText;
        AppCompatTextView sizeText;
        AppCompatTextView durationText;
        View paddingBottom;
        View paddingTop;
        private boolean multiSelect;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.img_image);
            selectedIcon = itemView.findViewById(R.id.img_selected_simple_img);
            sizeText = itemView.findViewById(R.id.txt_media_size);
            durationText = itemView.findViewById(R.id.txt_media_duration);
            indexText = itemView.findViewById(R.id.tvIndexSelect);
            paddingBottom = itemView.findViewById(R.id.viewPaddingBottom);
            paddingTop = itemView.findViewById(R.id.viewPaddingTop);
            // In single-choice mode the index badge is hidden for the holder's lifetime, and bind
            // only shows it when selectionMode is above 1.
            if (selectionMode == 1) {
                // Chế độ chỉ chọn được 1 item
                indexText.setVisibility(View.GONE);
            }
        }

        /**
         * The click only reports the image and its adapter position, read at tap time; the first
         * argument is always null here.
         */
        private void bindClickListener(final ImageInfo imageInfo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemDropping(null, imageInfo, getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(Object object) {
            final ImageInfo imageInfo = (ImageInfo) object;
            selectedIcon.setVisibility(View.GONE);
            pickAction.equals("action.SIMPLE_PICK");
            // Khi đang ở trạng thái vượt quá số lượng lựa chọn thì
            // các item đang không chọn sẽ bị disable ko chọn được nữa
            if (multiSelect && !imageInfo.isSelected()) {
                if (selectionMode > 1) {
                    // Đang ở chế độ chọn được nhiều hơn 1 item
                    // Vượt quá số lượng lựa chọn
                    // Các item còn lại ko đang chọn k chọn dc nữa
                    image.setEnabled(false);
                }
                // isSelected is false in this branch, so this clears any selected state left on
                // the view by an earlier bind.
                image.setSelected(imageInfo.isSelected());
            } else {
                image.setSelected(imageInfo.isSelected());
                // Holders are recycled, so an image disabled while the selection was full must be
                // enabled again once it is not.
                if (selectionMode > 1) {
                    // Đang ở chế độ chọn được nhiều hơn 1 item
                    image.setEnabled(true);
                }
            }
            // In multi-choice mode a selected image shows its selection order from
            // getSelectedIndex; an unselected one hides the badge.
            if (imageInfo.isSelected()) {
                if (selectionMode > 1) {
                    // Đang ở chế độ chọn được nhiều hơn 1 item
                    indexText.setVisibility(View.VISIBLE);
                    indexText.setText(String.valueOf(imageInfo.getSelectedIndex()));
                }
            } else {
                indexText.setVisibility(View.GONE);
            }
            String path = imageInfo.getImagePath();

            if (imageInfo.getVideoContentUri() != null && !TextUtils.isEmpty(imageInfo.getVideoContentUri())) {
                ImageLoader.getInstance(activity).displayVideoSquare(imageInfo.getVideoContentUri(), image);
            } else {
                ImageLoader.getInstance(activity).displayAvatar(path, image);
            }
            bindClickListener(imageInfo);

            if (showSize) {
                // Có hiển thị Thông tin size video
                durationText.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                // getFileSize is divided by 1024 twice to give megabytes, e.g. 3145728 gives 3.0
                // for the file_size_in_mb format; the cast to double comes first, so the fraction
                // is kept.
                sizeText.setText(
                        String.format(
                                activity.getString(R.string.file_size_in_mb),
                                (double) imageInfo.getFileSize() / 1024 / 1024));

                // Lấy thời gian của video
                long duration =imageInfo.getDuration();
                durationText.setText(TimeUtils.formatDuration(duration));
            } else {
                durationText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
            }
        }

        public void setBottomPaddingVisibility(int visibility) {
            paddingBottom.setVisibility(visibility);
        }

        public void setTopPaddingVisibility(int visibility) {
            paddingTop.setVisibility(visibility);
        }

        /**
         * Called from onBindViewHolder before bind; the value only affects the next bind.
         */
        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }
    }
}
