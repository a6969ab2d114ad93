/*
 * Lists an account's detail rows first, then at most one row for services and one for packages.
 * Each of those two rows is a `SubscribedPackagesHolder` given the whole list. View types are 0
 * for an info row, 2 for the services row, 1 for the packages row and 3 for an empty placeholder.
 * The detail must be set with `setAccountDetail`, and the caller refreshes the list itself.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.PackageListener;
import com.jalrolix.mocha.module.selfcare.holder.AccountInfoHolder;
import com.jalrolix.mocha.module.selfcare.holder.SubscribedPackagesHolder;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDetail;

public class AccountDetailAdapter extends KeengBaseAdapter<DetailViewHolder> {
    private SCAccountDetail accountDetail;
    private PackageListener callback;
    /**
     * Handed to each `AccountInfoHolder` when it is created, so it must be set before the rows are
     * built; holders that already exist keep the old value.
     */
    AccountInfoHolder.BuyMoreListener listener;
    public AccountDetailAdapter(Context context, PackageListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        if (holder instanceof AccountInfoHolder) {
            AccountInfoHolder infoHolder  = (AccountInfoHolder) holder;
            // Info rows occupy positions 0 to size−1, so the position indexes the info list
            // directly.
            infoHolder.bind(accountDetail.getAccountDataInfo().get(position));
        } else if (holder instanceof SubscribedPackagesHolder) {
            SubscribedPackagesHolder packagesHolder = (SubscribedPackagesHolder) holder;
            // The packages row gets the package list; the services row gets the services list.
            if (getItemViewType(position) == 1) {
                // package
                packagesHolder.bindPackages(accountDetail.getPackageList());
            } else {
                packagesHolder.bindPackages(accountDetail.getSevicesList());
            }
        }
    }

    @Override
    public @NonNull
    DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 2 share one layout and differ only by the mode number passed to the holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_account_detail_info, null);
            return new AccountInfoHolder(context, view, listener);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_account_detail_sevices, null);
            return new SubscribedPackagesHolder(context, view, callback, 2);
        } else if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_account_detail_sevices, null);
            return new SubscribedPackagesHolder(context, view, callback, 1);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, null);
            return new DetailViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // With no detail set the list is empty, which also keeps `getItemViewType` from being
        // called on null.
        if (accountDetail == null) {
            return 0;
        }
        // Info rows plus one row for each non-empty list. Example: 2 info, 3 packages, 1 service
        // gives 4; with no services it gives 3.
        return accountDetail.getAccountDataInfo().size() + (accountDetail.getPackageList().size() > 0 ? 1 : 0)
                + (accountDetail.getSevicesList().size() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With no info rows, position 0 is the services row when services exist, otherwise the
        // packages row; later positions are packages.
        if (accountDetail.getAccountDataInfo().size() == 0) {
            if (position == 0) {
                if (accountDetail.getSevicesList().size() > 0) {
                    return 2;
                }
                return 1;
            } else if (position > 0) {
                return 1;
            } else {
                return 3;
            }
        } else if (position < accountDetail.getAccountDataInfo().size()) {
            return 0;
        } else if (position == accountDetail.getAccountDataInfo().size()) {
            if (accountDetail.getSevicesList().size() > 0) {
                return 2;
            }
            return 1;
        } else if (position > accountDetail.getAccountDataInfo().size()) {
            return 1;
        } else {
            return 3;
        }
    }
    public void setListener(AccountInfoHolder.BuyMoreListener listener) {
        this.listener = listener;
    }

    public void setAccountDetail(SCAccountDetail accountDetail) {
        this.accountDetail = accountDetail;
    }
}
