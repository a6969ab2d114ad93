/*
 * Renders the page's mixed sections in one RecyclerView, choosing each row layout from the item's
 * class and filling it through the holder's bind(). Package sections nest a second, vertical
 * RecyclerView. Its rows share one holder type, and a hot flag fixed at creation decides which
 * listener methods a tap or the register button calls. All clicks go to one SelfCareListener that
 * is read at click time, so it can be set after the rows exist, and taps made before it is set are
 * ignored.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.listener.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.model.AccountInfo;
import com.jalrolix.mocha.module.selfcare.model.DataPlusSection;
import com.jalrolix.mocha.module.selfcare.model.HotPackageSection;
import com.jalrolix.mocha.module.selfcare.model.ServicePackage;
import com.jalrolix.mocha.module.selfcare.model.UtilitySection;

import java.util.ArrayList;

/**
 * The My Viettel page: the account row, the data packages, the shortcuts and the hot packages.
 * Each item's class picks its row.
 */
public class SelfCareAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    /**
     * The values only need to differ from each other and from 0, which getItemViewType returns for
     * unknown items and onCreateViewHolder turns into an empty row.
     */
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_DATA_PLUS = 2;
    private static final int TYPE_UTILITY = 3;
    private static final int TYPE_HOT_PACKAGE = 4;

    private SelfCareListener listener;

    public SelfCareAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(SelfCareListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each holder casts its item to the class that chose its view type, so this mapping and
        // the holders must change together.
        Object item = getItem(position);
        if (item instanceof AccountInfo) return TYPE_ACCOUNT;
        if (item instanceof DataPlusSection) return TYPE_DATA_PLUS;
        if (item instanceof UtilitySection) return TYPE_UTILITY;
        if (item instanceof HotPackageSection) return TYPE_HOT_PACKAGE;
        return 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ACCOUNT:
                return new AccountHolder(inflater.inflate(R.layout.holder_selfcare_account, parent, false));
            case TYPE_DATA_PLUS:
            // One holder class serves both package sections, and the hot flag is set from the view
            // type. RecyclerView reuses holders only within a view type, so a recycled holder
            // keeps getting items of its own section.
            case TYPE_HOT_PACKAGE:
                return new SectionHolder(inflater.inflate(R.layout.holder_selfcare_packages, parent, false),
                        viewType == TYPE_HOT_PACKAGE);
            case TYPE_UTILITY:
                return new UtilityHolder(inflater.inflate(R.layout.holder_utilities_mvt, parent, false));
            default:
                return new EmptyViewHolder(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    private class AccountHolder extends BaseViewHolder {
        private final TextView tvName;
        private final TextView tvPhone;
        private final TextView tvDesc;
        private final View btnSwitch;

        AccountHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            tvDesc = view.findViewById(R.id.tv_desc);
            btnSwitch = view.findViewById(R.id.button_switch);
            // The button is gone for Viettel accounts (see bind), so this tap only comes from
            // non-Viettel rows.
            btnSwitch.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.onSwitchToViettel();
                }
            });
        }

        @Override
        public void bind(Object object, int index) {
            AccountInfo info = (AccountInfo) object;
            tvName.setText(info.getUserName());
            tvPhone.setText(info.getPhoneNumber());
            // There are three outcomes. A non-Viettel account gets the switch prompt. A Viettel
            // account with no balances gets the not-registered text. Otherwise only the first
            // balance's name is shown, inserted into an HTML string.
            btnSwitch.setVisibility(info.isViettel() ? View.GONE : View.VISIBLE);
            if (!info.isViettel()) {
                tvDesc.setText(R.string.msg_switch_to_viettel_network);
            } else if (ListUtils.isEmpty(info.getBalances())) {
                tvDesc.setText(R.string.msg_not_registered_any_data_package);
            } else {
                tvDesc.setText(Html.fromHtml(activity.getString(R.string.text_package_name,
                        info.getBalances().get(0).getName())));
            }
        }
    }

    private class SectionHolder extends BaseViewHolder {
        private final boolean hot;
        private final TextView tvTitle;
        private final PackageAdapter adapter;

        SectionHolder(View view, boolean hot) {
            super(view);
            this.hot = hot;
            tvTitle = view.findViewById(R.id.tv_title);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            // The inner adapter is made once per holder and refilled on each bind, so rebinding
            // swaps the package list without a new RecyclerView.
            adapter = new PackageAdapter(activity, hot);
            BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, true);
        }

        @Override
        public void bind(Object object, int index) {
            ArrayList<ServicePackage> packages;
            if (hot) {
                tvTitle.setText(R.string.hot_packages);
                packages = ((HotPackageSection) object).getPackages();
            } else {
                DataPlusSection section = (DataPlusSection) object;
                // The data section's title depends on whether the account already has a balance:
                // buy more data if it does, register now if not.
                tvTitle.setText(section.isHasBalance() ? R.string.buy_more_data : R.string.register_now);
                packages = section.getPackages();
            }
            // The whole inner list is redrawn on each bind, as the new list may differ in length
            // and content.
            adapter.setItems(packages);
            adapter.notifyDataSetChanged();
        }
    }

    private class UtilityHolder extends BaseViewHolder {

        UtilityHolder(View view) {
            super(view);
            // Each shortcut tile calls its listener method directly. The tiles are fixed in the
            // layout, so this holder keeps the base bind.
            view.findViewById(R.id.layout_top_up).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.onTopUp();
                }
            });
            view.findViewById(R.id.layout_charging_history).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.onChargingHistory();
                }
            });
            view.findViewById(R.id.layout_viettel_plus).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.onViettelPlus();
                }
            });
            view.findViewById(R.id.layout_shop).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) listener.onShop();
                }
            });
        }
    }

    private class PackageAdapter extends BaseRecyclerAdapter<PackageHolder, ServicePackage> {
        private final boolean hot;

        PackageAdapter(Activity activity, boolean hot) {
            super(activity);
            this.hot = hot;
        }

        @NonNull
        @Override
        public PackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each inner row inherits its section's hot flag, so one PackageAdapter never mixes
            // hot rows and data rows.
            return new PackageHolder(inflater.inflate(R.layout.item_selfcare_package, parent, false), hot);
        }

        @Override
        public void onBindViewHolder(@NonNull PackageHolder holder, int position) {
            holder.bind(getItem(position), position);
        }
    }

    private class PackageHolder extends BaseViewHolder {
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final TextView btnSubmit;
        /**
         * Set by bind. Until the first bind it is null, and both click handlers do nothing.
         */
        private ServicePackage data;

        PackageHolder(View view, boolean hot) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_desc);
            btnSubmit = view.findViewById(R.id.button_submit);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener == null || data == null) return;
                    // A row tap and the register button call different listener methods, and each
                    // is split by section: hot packages go to the hot-package pair, data packages
                    // to the data-package pair.
                    if (hot) listener.onHotPackageClick(data);
                    else listener.onDataPackageClick(data);
                }
            });
            btnSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener == null || data == null) return;
                    if (hot) listener.onRegisterHotPackage(data);
                    else listener.onRegisterDataPackage(data);
                }
            });
        }

        @Override
        public void bind(Object object, int index) {
            data = (ServicePackage) object;
            tvTitle.setText(data.getCode());
            // A null description shows as empty text. Otherwise it is parsed as HTML, like the
            // package line on the account row.
            tvDesc.setText(data.getDescription() == null ? "" : Html.fromHtml(data.getDescription()));
            btnSubmit.setText(data.getActionLabel());
        }
    }
}
