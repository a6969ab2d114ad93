/*
 * Shows PackageInfo entries as detail cards inflated from holder_avno. Each card has a title,
 * minutes, number, price and one action button. Binding takes the button label from the first
 * action and picks a card and button background pair from the entry's background type. Types 1 to
 * 8 each have their own pair, and any other value gets a default pair. Tapping the button passes
 * the entry to the PackageSelectCallback's onPackageSelected, and setPackages replaces the list
 * reference, so the adapter must be notified afterwards.
 */
package com.jalrolix.mocha.adapter.avno;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.holder.ClickableViewHolder;

import java.util.ArrayList;

public class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PackageInfo> packages;
    private ApplicationController application;
    private AvnoHelper.PackageSelectCallback listener;

    public PackageListAdapter(BaseSlidingFragmentActivity baseSlidingFragmentActivity, ArrayList<PackageInfo> packages, AvnoHelper.PackageSelectCallback packageSelectCallback) {
        // The cast assumes the activity's Application is an ApplicationController, which is used
        // as the context for inflating cards.
        this.application = (ApplicationController) baseSlidingFragmentActivity.getApplication();
        this.packages = packages;
        this.application.getResources();
        this.listener = packageSelectCallback;
    }

    /**
     * Only the reference is replaced; rows show the new list after the adapter is notified.
     */
    public void setPackages(ArrayList<PackageInfo> packages) {
        this.packages = packages;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder never reads from it.
        if (packages != null && !packages.isEmpty()) {
            return packages.size();
        }
        return 0;
    }

    /**
     * onCreateViewHolder makes only PackageDetailViewHolder, so the cast holds for every position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((PackageDetailViewHolder) viewHolder).bind(packages.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(application).inflate(R.layout.holder_avno, parent, false);
        return new PackageDetailViewHolder(view);
    }

    /**
     * Holds the card's text views, its action view and the background container, all looked up
     * once per inflated card.
     */
    private class PackageDetailViewHolder extends ClickableViewHolder {

        private TextView titleView;
        private TextView minutesView;
        private TextView numberView;
        private TextView priceView;
        private TextView actionView;
        private View backgroundView;

        public PackageDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitlePackage);
            minutesView = (TextView) itemView.findViewById(R.id.tvMinutes);
            numberView = (TextView) itemView.findViewById(R.id.tvNumber);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
            actionView = (TextView) itemView.findViewById(R.id.tvActionPackage);
            backgroundView = itemView.findViewById(R.id.llBgHolder);
        }

        @Override
        public void bind(Object item) {
            PackageInfo info = (PackageInfo) item;

            // Title, minutes, number and price are set on every bind, so a recycled card never
            // keeps the previous entry's values.
            titleView.setText(info.getTitle());
            minutesView.setText(info.getMinutes());
            numberView.setText(info.getNumber());
            priceView.setText(info.getPrice());
            // Only the first action supplies the button label. A null or empty action list clears
            // the text.
            if (info.getActions() != null && info.getActions().size() > 0) {
                actionView.setText(info.getActions().get(0).getLabel());
            } else {
                actionView.setText("");
            }
            // The listener is replaced on each bind so the tap reports the entry bound now. The
            // callback is read at click time.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPackageSelected(info);
                }
            });
            // Each case sets both the card background and the button background, so a recycled
            // card never mixes the previous entry's pair with the new one. Example: type 3 selects
            // bg_data_package_detail_3 for the card and bg_button_data_package_detail_3 for the
            // button.
            switch (info.getBackgroundType()) {
                case 1:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_1);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_1);
                    break;
                case 2:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_2);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_2);
                    break;
                case 3:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_3);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_3);
                    break;
                case 4:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_4);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_4);
                    break;
                case 5:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_5);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_5);
                    break;
                case 6:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_6);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_6);
                    break;
                case 7:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_7);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_7);
                    break;
                case 8:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail_8);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail_8);
                    break;
                // Any type outside 1 to 8, such as 0 or 9, falls back to the unnumbered card and
                // button backgrounds.
                default:
                    backgroundView.setBackgroundResource(R.drawable.bg_data_package_detail);
                    actionView.setBackgroundResource(R.drawable.bg_button_data_package_detail);
                    break;
            }
        }
    }
}
