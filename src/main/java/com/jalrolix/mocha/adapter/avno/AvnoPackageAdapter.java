/*
 * Lists PackageInfo entries in two row layouts, chosen by each entry's status. Status 0 or 1 gets
 * a package row with a register or cancel button. Any other status gets a pay-as-you-go price row.
 * getItemViewType picks the layout and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder recomputes the type so its cast matches the holder made for that type. The list
 * can be swapped through setPackages, and taps go to an AvnoHelper.PackageListCallback: the
 * package row's button calls onPackageRemoved, and a tap on its content calls onPackageAdded.
 */
package com.jalrolix.mocha.adapter.avno;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.PackageInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class AvnoPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PackageInfo> packages;
    private ApplicationController application;
    private Resources resources;
    private AvnoHelper.PackageListCallback listener;

    public AvnoPackageAdapter(ApplicationController app, ArrayList<PackageInfo> info, AvnoHelper.PackageListCallback callback) {
        this.application = app;
        this.packages = info;
        // Resources are fetched once and kept to look up the cancel and register labels while
        // binding.
        this.resources = app.getResources();
        this.listener = callback;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so neither getItemViewType nor bind reads from it.
        if (packages != null && !packages.isEmpty()) {
            return packages.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        PackageInfo info = packages.get(position);
        // Statuses 1 and 0 map to type 0, the package row; every other value maps to type 1, the
        // pay-as-you-go row. Example: status -2 gives type 1, and status 1 gives type 0.
        if (info.getStatus() == 1 || info.getStatus() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Only the reference is replaced. Rows change after the adapter is notified, and later counts
     * and binds read the new list.
     */
    public void setPackages(ArrayList<PackageInfo> packages) {
        this.packages = packages;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same rule as onCreateViewHolder, so a type 0 position always holds a
        // PackageViewHolder and any other holds a PayAsGoViewHolder.
        if (getItemViewType(position) == 0) {
            PackageViewHolder reloadHolder = (PackageViewHolder) holder;
            reloadHolder.bind(packages.get(position));
        } else {
            PayAsGoViewHolder reloadHolder = (PayAsGoViewHolder) holder;
            reloadHolder.bind(packages.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        // Type 0 inflates holder_avno_package_new; any other type inflates holder_avno_pay_as_go.
        if (viewType == 0) {
            View view = LayoutInflater.from(application).inflate(R.layout.holder_avno_package_new, parent, false);
            holder = new PackageViewHolder(view);
        } else {
            View view = LayoutInflater.from(application).inflate(R.layout.holder_avno_pay_as_go, parent, false);
            holder = new PayAsGoViewHolder(view);
        }
        return holder;
    }

    class PayAsGoViewHolder extends ClickableViewHolder {
        TextView titleView;
        TextView priceView;
        TextView descView;
        ImageView iconView;

        public PayAsGoViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvTitlePayAsGo);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
            descView = (TextView) itemView.findViewById(R.id.tvDesPayAsGo);
            iconView = (ImageView) itemView.findViewById(R.id.ivThumbPrice);
        }

        /**
         * All four views are made visible before they are filled, because a recycled holder may
         * have been hidden by the last branch of bind.
         */
        private void showPriceInfo(PackageInfo info) {
            descView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            priceView.setText(info.getPrice());
            titleView.setText(info.getTitle());
            descView.setText(info.getDescription());
        }

        @Override
        public void bind(Object item) {
            PackageInfo info = (PackageInfo) item;
            // Status -1 shows the call price icon and -2 the SMS price icon, with the same title,
            // price and description in both cases.
            if (info.getStatus() == -1) {
                showPriceInfo(info);

                iconView.setImageResource(R.drawable.ic_avno_price_call);
            } else if (info.getStatus() == -2) {
                showPriceInfo(info);

                iconView.setImageResource(R.drawable.ic_avno_price_sms);
            } else {
                // Any other status that reaches this holder hides all four views with INVISIBLE,
                // so the row keeps its size but shows nothing.
                iconView.setVisibility(View.INVISIBLE);
                descView.setVisibility(View.INVISIBLE);
                priceView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class PackageViewHolder extends ClickableViewHolder {
        TextView titleView;
        TextView descView;
        RoundTextView actionButton;
        ImageView iconView;
        View contentView;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvTitlePackage);
            descView = (TextView) itemView.findViewById(R.id.tvDescPackage);
            actionButton = (RoundTextView) itemView.findViewById(R.id.btnPackage);
            iconView = (ImageView) itemView.findViewById(R.id.ivThumbPrice);
            contentView = itemView.findViewById(R.id.llContent);
        }

        @Override
        public void bind(Object item) {
            PackageInfo info = (PackageInfo) item;

            // Title and description are set before the status branches, so they show for every
            // status.
            titleView.setText(info.getTitle());
            descView.setText(info.getDescription());

            // Status 1 shows a cancel button in gray with a light gray pressed color. Status 0
            // shows a register button in the bg_mocha colors. Any other status hides the button
            // with INVISIBLE, keeping its space. The icon is GONE in all three cases.
            if (info.getStatus() == 1) {
                actionButton.setText(resources.getString(R.string.cancel));
                actionButton.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                actionButton.setBackgroundColorAndPress(ContextCompat.getColor(application, R.color.gray), ContextCompat.getColor(application, com.prisator.R.color.gray_light));
            } else if (info.getStatus() == 0) {
                actionButton.setText(resources.getString(R.string.register));
                actionButton.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                actionButton.setBackgroundColorAndPress(ContextCompat.getColor(application, R.color.bg_mocha), ContextCompat.getColor(application, R.color.bg_mocha_focus));
            } else {
                actionButton.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.GONE);
            }
            // Both listeners are set anew on every bind, so a recycled holder reports the entry
            // bound now. Each checks the callback at click time and does nothing when there is
            // none.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPackageRemoved(info);
                    }
                }
            });
            // A tap on the content area, not the button, reports the entry through onPackageAdded.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPackageAdded(info);
                    }
                }
            });
        }
    }
}
