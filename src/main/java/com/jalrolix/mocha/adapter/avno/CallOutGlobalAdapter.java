/*
 * Shows PackageInfo entries in a RecyclerView with two row kinds: type -1 entries get a compact
 * row with title, icon and HTML content, and all others get a full row that adds up to two action
 * buttons and an active badge. onCreateViewHolder picks the layout from getItemViewType, and
 * onBindViewHolder casts back to the matching holder, so both must agree on the 0/1 codes. Links
 * in the content open through DeeplinkHandler, while button taps go to the DeeplinkCallback.
 * setItems only swaps the list reference.
 */
package com.jalrolix.mocha.adapter.avno;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoAction;
import com.jalrolix.mocha.database.model.avno.DeeplinkButton;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class CallOutGlobalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for opening links from the content text, and the source of the application used for
     * inflation, colors and image loading.
     */
    private BaseSlidingFragmentActivity activity;
    private ArrayList<PackageInfo> items;
    private ApplicationController application;
    /**
     * May be null, in which case button taps do nothing.
     */
    private AvnoHelper.DeeplinkCallback listener;

    public CallOutGlobalAdapter(BaseSlidingFragmentActivity activity, ArrayList<PackageInfo> items, AvnoHelper.DeeplinkCallback listener) {
        this.activity = activity;
        this.application = ((ApplicationController) activity.getApplication());
        this.items = items;
        application.getResources();
        this.listener = listener;
    }

    /**
     * Puts a ClickableSpan over the same start, end and flags as the URLSpan, so the link keeps
     * its text range but a tap sends the span's URL to DeeplinkHandler with the activity.
     */
    private void replaceUrlSpan(SpannableStringBuilder spannable, final URLSpan oldSpan) {
        int start = spannable.getSpanStart(oldSpan);
        int end = spannable.getSpanEnd(oldSpan);
        int flags = spannable.getSpanFlags(oldSpan);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String originalUrl = oldSpan.getURL();
                DeeplinkHandler.getInstance().openUrl(activity, originalUrl);

            }
        }, start, end, flags);

        // Removing the old span leaves only the custom span on that range for LinkMovementMethod
        // to find.
        spannable.removeSpan(oldSpan);
    }

    /**
     * Copies the parsed HTML into an editable builder so its link spans can be swapped. The
     * holders set LinkMovementMethod on the target view, which is what lets the new spans receive
     * taps.
     */
    private void setHtmlContent(TextView tvContent, String html) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        // getSpans returns its own array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] oldSpans = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : oldSpans) {
            replaceUrlSpan(builder, span);
        }

        tvContent.setText(builder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows until items are set.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 maps to view type 0, the compact row; any other type, such as 0 or 3, maps to 1,
        // the full row.
        if (items.get(position).getType() == -1) {
            return 0; //View xem thêm
        }
        return 1; //View còn lại
    }

    /**
     * Replaces the reference only; nothing here tells the RecyclerView to redraw.
     */
    public void setItems(ArrayList<PackageInfo> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts rely on onCreateViewHolder having built a ViewHolder for type 1 and a
        // ViewMoreHolder for anything else.
        if (getItemViewType(position) == 1){
            ((ViewHolder) holder).bind(items.get(position));
        } else {
            ((ViewMoreHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        // Any view type other than 1 falls through to the compact layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(application).inflate(R.layout.holder_avno_package_international, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(application).inflate(R.layout.holder_avno_more, parent, false);
            holder = new ViewMoreHolder(view);
        }
        return holder;
    }

    /**
     * Full row: title, icon, HTML content, two button slots and the active badge.
     */
    public class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.tvTitlePackage)
        TextView tvTitlePackage;
        @BindView(R.id.tvContentPackage)
        TextView tvContentPackage;
        @BindView(R.id.ivPackage)
        ImageView ivPackage;
        @BindView(R.id.tvAction)
        RoundTextView tvDeeplinkFirst;
        @BindView(R.id.tvDeeplink)
        RoundTextView tvDeeplinkSecond;
        @BindView(R.id.tvIsActive)
        TextView tvIsActive;
        @BindView(R.id.rlDeeplink)
        RelativeLayout rlDeeplinkSecond;
        @BindView(R.id.rlAction)
        RelativeLayout rlDeeplinkFirst;

        ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            // Without this, the ClickableSpans set by setHtmlContent would not react to taps.
            tvContentPackage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Maps a state code to a look: 1 is a white background with a colored outline and text, 2
         * is gray and disabled, and any other value is a filled colored background with white
         * text, enabled. Every branch sets background, stroke, text color and enabled, so a
         * recycled button keeps nothing from its last item.
         */
        private void styleButton(RoundTextView button, int state) {
            switch (state) {
                case 1: // Enabled, outlined
                    button.setBackgroundColorAndPress(
                            ContextCompat.getColor(application, com.prisator.R.color.white),
                            ContextCompat.getColor(application, R.color.bg_mocha_focus)
                    );
                    button.setStroke(ContextCompat.getColor(application, R.color.bg_mocha), 1);
                    button.setTextColor(ContextCompat.getColor(application, R.color.bg_mocha));
                    button.setEnabled(true);
                    break;
                case 2: // Disabled
                    button.setBackgroundColorAndPress(
                            ContextCompat.getColor(application, com.prisator.R.color.gray_light),
                            ContextCompat.getColor(application, R.color.bg_mocha_focus)
                    );
                    button.setStroke(ContextCompat.getColor(application, com.prisator.R.color.gray_light), 0);
                    button.setTextColor(ContextCompat.getColor(application, R.color.color_text_singer));
                    button.setEnabled(false);
                    break;
                default: // Enabled, filled
                    button.setBackgroundColorAndPress(
                            ContextCompat.getColor(application, R.color.bg_mocha),
                            ContextCompat.getColor(application, R.color.bg_mocha_focus)
                    );
                    button.setStroke(ContextCompat.getColor(application, R.color.bg_mocha), 0);
                    button.setTextColor(ContextCompat.getColor(application, com.prisator.R.color.white));
                    button.setEnabled(true);
                    break;
            }
        }

        /**
         * Shows the slot and makes the button report its AvnoAction through onDeeplinkSelected.
         */
        private void bindLinkButton(View container, RoundTextView button, AvnoAction action) {
            container.setVisibility(View.VISIBLE);

            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeeplinkSelected(action);
                    }
                }
            });
            styleButton(button, action.getState());
        }

        /**
         * Like bindLinkButton, but reports the DeeplinkButton through onFakeMoSelected.
         */
        private void bindCommandButton(View container, RoundTextView button, DeeplinkButton action) {
            container.setVisibility(View.VISIBLE);

            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFakeMoSelected(action);
                    }
                }
            });
            styleButton(button, action.getState());
        }

        /**
         * Fills at most two button slots, deeplinks first, then fake MOs in whatever slots remain,
         * and sets the active badge.
         */
        private void bindDeeplinks(PackageInfo item) {
            // Both slots are hidden first so a recycled row does not keep buttons from an earlier
            // item.
            rlDeeplinkFirst.setVisibility(View.GONE);
            rlDeeplinkSecond.setVisibility(View.GONE);

            // Number of button slots still free
            int slot = 2;

            if (item.getDeeplinks() != null && !item.getDeeplinks().isEmpty()) {
                AvnoAction action1 = item.getDeeplinks().get(0);
                bindLinkButton(rlDeeplinkFirst, tvDeeplinkFirst, action1);
                slot = 1;

                if (item.getDeeplinks().size() > 1) {
                    AvnoAction action2 = item.getDeeplinks().get(1);
                    bindLinkButton(rlDeeplinkSecond, tvDeeplinkSecond, action2);
                    slot = 0;
                }
            }

            // Example: one deeplink leaves slot at 1, so the first fake MO goes into the second
            // slot and a second fake MO is skipped. With no deeplinks, slot is 2 and up to two
            // fake MOs fill both slots in order.
            if (slot > 0 && item.getFakeMos() != null && !item.getFakeMos().isEmpty()) {
                DeeplinkButton dl1 = item.getFakeMos().get(0);
                if (slot == 2) {
                    bindCommandButton(rlDeeplinkFirst, tvDeeplinkFirst, dl1);
                    slot--;
                } else if (slot == 1) {
                    bindCommandButton(rlDeeplinkSecond, tvDeeplinkSecond, dl1);
                    slot--;
                }

                // Reached with slot still 1 only when the first fake MO took the first slot.
                if (slot > 0 && item.getFakeMos().size() > 1) {
                    DeeplinkButton dl2 = item.getFakeMos().get(1);
                    bindCommandButton(rlDeeplinkSecond, tvDeeplinkSecond, dl2);
                }
            }

            // Only an active value of exactly 1 shows the badge; any other value hides it.
            if (item.getActive() == 1) {
                tvIsActive.setVisibility(View.VISIBLE);
            } else {
                tvIsActive.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(Object item) {
            // The cast assumes onBindViewHolder passes a PackageInfo.
            PackageInfo info = (PackageInfo) item;
            tvTitlePackage.setText(info.getTitle());

            // Glide shows the launcher icon while loading and when the load fails.
            com.bumptech.glide.Glide.with(application).
                    load(info.getIconUrl()).
                    apply(new com.bumptech.glide.request.RequestOptions().
                            placeholder(R.mipmap.ic_launcher).
                            error(R.mipmap.ic_launcher))
                    .into(ivPackage);

            setHtmlContent(tvContentPackage, info.getContent());

            bindDeeplinks(info);
        }
    }

    /**
     * Compact row for type -1 entries: title, icon and HTML content, with no buttons or badge.
     */
    public class ViewMoreHolder extends ClickableViewHolder {
        @BindView(R.id.tvTitlePackage)
        TextView tvTitlePackage;
        @BindView(R.id.tvContentPackage)
        TextView tvContentPackage;
        @BindView(R.id.ivPackage)
        ImageView ivPackage;

        public ViewMoreHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Lets the custom link spans in the content respond to taps.
            tvContentPackage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void bind(Object item) {
            PackageInfo info = (PackageInfo) item;
            tvTitlePackage.setText(info.getTitle());

            com.bumptech.glide.Glide.with(application).
                    load(info.getIconUrl()).
                    apply(new com.bumptech.glide.request.RequestOptions().
                            placeholder(R.mipmap.ic_launcher).
                            error(R.mipmap.ic_launcher))
                    .into(ivPackage);

            setHtmlContent(tvContentPackage, info.getContent());
        }
    }
}
