/*
 * A LinearLayout that inflates one layout and switches it between four states: loading spinner,
 * empty message, retry prompt and fully hidden. Each state method sets this container's own
 * visibility and then the visibility of each child view it touches, so callers only pick the state
 * they want. The empty state reads the category id stored by setCategoryId, so that setter must
 * run before showNoData for category-specific text and image to appear. The retry prompt picks one
 * of two texts by asking NetworkUtils whether a network is available at the moment it is shown.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;

public class LoadingViewV5 extends LinearLayout {

    /**
     * Child views looked up in initView; they stay null when inflation is skipped in the layout
     * editor, which is why the state methods null-check them.
     */
    ProgressBar progressBar;
    TextView emptyTitle;
    TextView emptyDesc;
    TextView retryText1;
    TextView retryText2;
    AppCompatImageView retryButton;
    AppCompatImageView imageType;

    /**
     * Starts empty, which matches no case in updateEmptyState, so showNoData then shows only the
     * generic no-data title.
     */
    private String categoryId = "";

    public LoadingViewV5(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingViewV5(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadingViewV5(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor ends here, so the child fields are set before any state method can run.
     */
    public void initView(Context context) {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot true adds the inflated views as children of this layout.
            inflater.inflate(R.layout.include_loading_view_v5, this, true);
            progressBar = getRootView().findViewById(R.id.empty_progress);
            emptyTitle = getRootView().findViewById(R.id.tvEmptyTitle);
            emptyDesc = getRootView().findViewById(R.id.tvEmptyDesc);
            retryText1 = getRootView().findViewById(R.id.empty_retry_text1);
            retryText2 = getRootView().findViewById(R.id.empty_retry_text2);
            retryButton = getRootView().findViewById(R.id.empty_retry_button);
            imageType = getRootView().findViewById(R.id.imgType);
        }
    }

    /**
     * Hides the spinner and every retry view and shows the generic title, then updateEmptyState
     * may replace the title and add a description and image.
     */
    public void showNoData() {
        setVisibility(VISIBLE);

        if (emptyTitle != null) {
            emptyTitle.setVisibility(VISIBLE);
            emptyTitle.setText(R.string.no_data);
        }
        if (emptyDesc != null) {
            emptyDesc.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (retryText1 != null) {
            retryText1.setVisibility(GONE);
        }
        if (retryText2 != null) {
            retryText2.setVisibility(GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(GONE);
        }
        // Category-specific empty text and image
        updateEmptyState();
    }

    /**
     * Shows the retry button and exactly one of the two retry texts, hiding the spinner, image and
     * empty texts.
     */
    public void showRetry() {
        setVisibility(VISIBLE);
        if (retryButton != null) {
            retryButton.setVisibility(VISIBLE);
        }
        if (imageType != null) {
            imageType.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (emptyTitle != null) {
            emptyTitle.setVisibility(GONE);
        }
        if (emptyDesc != null) {
            emptyDesc.setVisibility(GONE);
        }
        if (getContext() != null) {
            // With a network available retryText1 is shown, otherwise retryText2; for example, in
            // airplane mode retryText2 appears.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                if (retryText1 != null) {
                    retryText1.setVisibility(VISIBLE);
                }
                if (retryText2 != null) {
                    retryText2.setVisibility(GONE);
                }
            } else {
                if (retryText1 != null) {
                    retryText1.setVisibility(GONE);
                }
                if (retryText2 != null) {
                    retryText2.setVisibility(VISIBLE);
                }
            }
        } else {
            // Without a context the connection cannot be checked, so this falls back to the same
            // texts as the connected case.
            if (retryText1 != null) {
                retryText1.setVisibility(VISIBLE);
            }
            if (retryText2 != null) {
                retryText2.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets this view GONE so it takes no space, and also resets every child, so the next state
     * method starts from hidden children.
     */
    public void hideAll() {
        setVisibility(GONE);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (emptyTitle != null) {
            emptyTitle.setVisibility(GONE);
        }
        if (emptyDesc != null) {
            emptyDesc.setVisibility(GONE);
        }
        if (retryText1 != null) {
            retryText1.setVisibility(GONE);
        }
        if (retryText2 != null) {
            retryText2.setVisibility(GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(GONE);
        }
        if (imageType != null) {
            imageType.setVisibility(GONE);
        }
    }

    /**
     * Among the children only the progress bar is left visible.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (emptyTitle != null) {
            emptyTitle.setVisibility(GONE);
        }
        if (emptyDesc != null) {
            emptyDesc.setVisibility(GONE);
        }
        if (retryText1 != null) {
            retryText1.setVisibility(GONE);
        }
        if (retryText2 != null) {
            retryText2.setVisibility(GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(GONE);
        }
        if (imageType != null) {
            imageType.setVisibility(GONE);
        }
    }

    /**
     * Makes the picture visible and sets its drawable; updateEmptyState calls it in each category
     * case.
     */
    public void showImage(int imageId) {
        imageType.setVisibility(VISIBLE);
        imageType.setImageResource(imageId);
    }

    /**
     * Strings pass through Html.fromHtml so markup in the resources is rendered rather than shown
     * as text. For example, categoryId "-4" sets the title to no_watching_film, shows the
     * description with no_watching_film_desc and the image ic_empty_film.
     */
    private void updateEmptyState() {
        if (getContext() == null) {
            return;
        }

        // Matches the exact string; a null categoryId would make this switch throw
        // NullPointerException, so setCategoryId needs a non-null value.
        switch (categoryId) {
            case "-6":
                if (emptyTitle != null) {
                    emptyTitle.setText(Html.fromHtml(getContext().getString(R.string.no_saved_film)));
                }
                if (emptyDesc != null) {
                    emptyDesc.setVisibility(VISIBLE);
                    emptyDesc.setText(Html.fromHtml(getContext().getString(R.string.no_saved_film_desc)));
                }
                showImage(R.drawable.ic_empty_film_later);
                break;
            case "-5":
            // "-5", "-7" and "-8" share the liked-film texts and image.
            case "-7":
            case "-8":
                if (emptyTitle != null) {
                    emptyTitle.setText(Html.fromHtml(getContext().getString(R.string.no_liked_film)));
                }
                if (emptyDesc != null) {
                    emptyDesc.setVisibility(VISIBLE);
                    emptyDesc.setText(Html.fromHtml(getContext().getString(R.string.no_liked_film_desc)));
                }
                showImage(R.drawable.ic_empty_film_fav);
                break;
            case "-4":
                if (emptyTitle != null) {
                    emptyTitle.setText(Html.fromHtml(getContext().getString(R.string.no_watching_film)));
                }
                if (emptyDesc != null) {
                    emptyDesc.setVisibility(VISIBLE);
                    emptyDesc.setText(Html.fromHtml(getContext().getString(R.string.no_watching_film_desc)));
                }
                showImage(R.drawable.ic_empty_film);
                break;
            // Unknown ids change nothing, keeping the no_data title from showNoData and the
            // description hidden.
            default:
                break;
        }
    }

    /**
     * Only stores the id; nothing changes on screen until the next showNoData.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Attaches the listener to the retry button only; if inflation was skipped the call does
     * nothing.
     */
    public void setOnClickRetryListener(OnClickListener event) {
        if (retryButton != null) {
            retryButton.setOnClickListener(event);
        }
    }

}
