/*
 * Renders a received image message. In compact mode it shows a text-and-icon row. Otherwise it
 * shows the image with an optional blur or loading overlay and a caption. The image is sized from
 * the message's ratio string and the screen sides, and the thumbnail is loaded at that size. The
 * blur check needs a ThreadModel, which only the second constructor supplies.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.StatusChangedListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;

public class ReceivedImageHolder extends BaseMessageHolder {

	private static final String TAG = "o";
	private RoundedImageView contentImage;
	private RoundRelativeLayout loadingLayout;
	private ProgressLoading loadingProgress;
	private TextView loadingLabel;
	private ImageView attachmentIcon;
	private TextView nameView;
	private ChatMessage2 message;
	private EmoTextViewListChat contentText;
	/**
	 * Null when the first constructor is used, so those holders never take the blur branch.
	 */
	private ThreadModel thread;
	private StatusChangedListener emoticonListener;
	private ApplicationController application;

	public ReceivedImageHolder(Context context,
			StatusChangedListener emoticonListener, boolean showingHistory) {
		this.compact = showingHistory;
		this.emoticonListener = emoticonListener;
		init(context);
		application = (ApplicationController) context.getApplicationContext();
	}

	@Override
	public void createView(ViewGroup viewGroup, View convertView, int position,
			LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.holder_image_received,
				viewGroup, false);
		initBaseViews(view);
		contentImage = (RoundedImageView) view
				.findViewById(R.id.message_detail_file_item_content);
		loadingLayout = (RoundRelativeLayout) view
				.findViewById(R.id.message_detail_file_loading);
		loadingProgress = (ProgressLoading) view
				.findViewById(R.id.message_detail_file_loading_progress);
		loadingLabel = ((TextView) view
				.findViewById(R.id.message_detail_file_loading_label));
		nameView = (TextView) view
				.findViewById(R.id.message_detail_file_item_file_name);
		attachmentIcon = (ImageView) view
				.findViewById(R.id.message_detail_file_item_attachment);
		contentText = ((EmoTextViewListChat) view
			 .findViewById(R.id.message_text_content));
		view.setTag(this);
		setRootView(view);
	}

	@Override
	public void bindData(Object item) {
		message = (ChatMessage2) item;
		// Built per bind and passed to the caption, so a long press previews the message. It
		// returns false, so the press is not reported as consumed.
		View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (getFeedListener() != null) {
					getFeedListener().onItemPreviewed(message);
				}
				return false;
			}
		};
		bindBase(item);

		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MessageHelper.getTextSizeForLevel(context, 5));
		loadingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MessageHelper.getTextSizeForLevel(context, 5));

		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				MessageHelper.getTextSizeForLevel(context, 4));

		// compact comes from the first constructor's showingHistory argument; the second
		// constructor does not set it.
		if (compact) {
			contentImage.setVisibility(View.GONE);
			attachmentIcon.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(context.getString(R.string.image_message));
			attachmentIcon.setImageResource(R.drawable.ic_sendimage);

			loadingLayout.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
		} else {
			contentImage.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
			attachmentIcon.setVisibility(View.GONE);
			boolean applyBlur = false;
			// Blur chỉ apply với thread stranger và phải là tin nhắn đầu tiên
			if (thread != null && getPosition() == 0 && thread.isStranger()
					&& !thread.isEnabled()) {
				applyBlur = true;
			}
			// Blur keeps the overlay in the blur colour, dims the image to 0.8 alpha and shows the
			// label instead of the spinner.
			if (applyBlur) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.setBackgroundColorAndPress(ContextCompat.getColor(context,R.color.bg_color_blur_holder), 0);

				ImageManager.setImageAlpha(contentImage, 0.8f);
				loadingLabel.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
			} else {
				loadingLabel.setVisibility(View.GONE);
				ImageManager.setImageAlpha(contentImage, 1f);
				// Statuses 5 and 6 show the spinner over the image on the loading colour; any
				// other status hides the overlay.
				if ((message.getStatus() == 6)
						|| (message.getStatus() == 5)) {

					loadingLayout.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.VISIBLE);
					loadingLayout.setBackgroundColorAndPress(ContextCompat.getColor(context,R.color.bg_color_loading_holder), 0);
				} else {
					loadingLayout.setVisibility(View.GONE);
					loadingProgress.setVisibility(View.GONE);
				}
			}
			// A null or empty content hides the caption, so a reused view keeps no old text.
			if(TextUtils.isEmpty(message.getContent())){
				contentText.setVisibility(View.GONE);
			}else{
				contentText.setVisibility(View.VISIBLE);
				contentText.setEmoticon(message.getContent(), message.getId(), emoticonListener, longClickListener,message);
			}
			Logger.info(TAG , "ratio: " + message.getRatio() + " id: "  + message.getId());
			// Without a ratio the image is a square two thirds of the short side, for example 720
			// by 720 on a 1080 short side.
			if(TextUtils.isEmpty(message.getRatio())){
				contentImage.getLayoutParams().width = 2 * application.getScreenShortSide() / 3;
				contentImage.getLayoutParams().height = contentImage.getLayoutParams().width;
			}else {
				// A ratio of 1 or more fixes the width at two thirds of the short side and is
				// capped at 2. A ratio below 1 fixes the height at half the long side and is
				// floored at 0.5. On a 1080 by 1920 screen: 1.5 gives 720 by 480, 3 gives 720 by
				// 360, and 0.25 gives 480 by 960. A non-numeric string makes parseFloat throw
				// NumberFormatException.
				float ratio = Float.parseFloat(message.getRatio());
				if(ratio >= 1){
					if (ratio >= 2)
						ratio = 2;
					contentImage.getLayoutParams().width = 2 * application.getScreenShortSide() / 3;
					contentImage.getLayoutParams().height = Math.round(contentImage.getLayoutParams().width/ratio);
				} else {
					// clamp ratio to at least 1/2
					if (ratio <= 1f/2)
						ratio = 1/2f;
					contentImage.getLayoutParams().height = application.getScreenLongSide() / 2;
					contentImage.getLayoutParams().width = Math.round(contentImage.getLayoutParams().height * ratio);
				}
			}

			// The layout params were edited in place, so both views re-lay out before the
			// thumbnail is requested at the new size.
			contentImage.requestLayout();
			loadingLayout.requestLayout();
			loadThumbnail(message, contentImage, contentImage.getLayoutParams().width, contentImage.getLayoutParams().height);
		}
	}

	/**
	 * Keeps the thread for the blur check and casts the given context itself to
	 * ApplicationController.
	 */
	public ReceivedImageHolder(Context context,
                               StatusChangedListener emoticonListener, ThreadModel mStrangerModel) {
		this.thread = mStrangerModel;
		this.emoticonListener = emoticonListener;
		init(context);
		application = (ApplicationController) context;
	}
}
