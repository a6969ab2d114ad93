/*
 * Lists AvnoIntro entries as information rows inflated from holder_item_info_avno. Each row has a
 * title, a description, an optional deeplink button and a divider. Binding decides whether the
 * button and the divider show, and a button tap hands the entry's deeplink to DeeplinkHandler
 * together with the activity. setItems replaces the list reference, so the adapter must be
 * notified before rows change.
 */
package com.jalrolix.mocha.adapter.avno;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseSlidingFragmentActivity activity;
    private ArrayList<AvnoIntro> items;
    private ApplicationController application;

    /**
     * The activity is kept for opening deeplinks; the application, cast from it, is the context
     * used to inflate rows.
     */
    public InfoListAdapter(BaseSlidingFragmentActivity activity, ArrayList<AvnoIntro> items) {
        this.activity = activity;
        this.application = (ApplicationController) activity.getApplication();
        this.items = items;
    }

    public void setItems(ArrayList<AvnoIntro> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder never reads from it.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only InfoViewHolder is created, so this cast holds for every position.
        InfoViewHolder reloadHolder = (InfoViewHolder) holder;
        reloadHolder.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(application).inflate(R.layout.holder_item_info_avno, parent, false);
        return new InfoViewHolder(view);
    }

    class InfoViewHolder extends ClickableViewHolder {
        private TextView titleView;
        private TextView descView;
        private RoundTextView deeplinkButton;
        private View dividerView;

        public InfoViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvTitleInfo);
            descView = (TextView) itemView.findViewById(R.id.tvDescInfo);
            deeplinkButton = (RoundTextView) itemView.findViewById(R.id.btnDeeplink);
            dividerView = itemView.findViewById(R.id.view_divider_info);
        }

        @Override
        public void bind(Object item) {
            AvnoIntro info = (AvnoIntro) item;

            titleView.setText(info.getTitle());
            descView.setText(info.getDescription());
            // The button shows only when both the deeplink and the label are non-empty.
            // TextUtils.isEmpty treats null as empty, so if either is missing the button becomes
            // GONE and frees its space.
            if (TextUtils.isEmpty(info.getDeeplink()) || TextUtils.isEmpty(info.getLabel())) {
                deeplinkButton.setVisibility(View.GONE);
            } else {
                deeplinkButton.setVisibility(View.VISIBLE);
                deeplinkButton.setText(info.getLabel());
            }

            // The entry's isLast flag, not its position, decides whether the divider shows. A
            // flagged entry gets no divider below it.
            if (info.isLast()) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            // The listener is attached even when the button is GONE, but a GONE view takes no
            // taps. The click uses the deeplink of the entry bound in this call.
            deeplinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeeplinkHandler.getInstance().openUrl(activity, info.getDeeplink());
                }
            });
        }
    }
}
