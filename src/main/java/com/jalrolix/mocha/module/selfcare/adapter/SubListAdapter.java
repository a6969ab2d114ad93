/*
 * Feeds a recycling list with one view per subscription, showing its number, subscription type
 * with product code, balances with unit labels and a voice amount. Views are recycled through the
 * tag pattern: a new view gets a SubListViewHolder of looked-up TextViews stored as its tag, and a
 * reused view reads it back. A tap on any bound row calls the presenter's onMyAccountClick, if a
 * presenter has been set.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseRecyclingAdapter;
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.module.selfcare.model.SCSubListModel;

import java.util.ArrayList;
import java.util.List;

public class SubListAdapter extends BaseRecyclingAdapter {

    private List<SCSubListModel> subList;

    /**
     * Taken from the context's system service once in the constructor and reused for every new
     * row.
     */
    private LayoutInflater inflater;

    private SelfCareListener presenter;

    /**
     * Only set in the constructor, to false, so getCount returns the list size.
     */
    private boolean showUnlimited;

    public SubListAdapter(Context context) {
        this.subList = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showUnlimited = false;
    }

    /**
     * Caches the row's TextViews so a recycled view skips the findViewById lookups.
     */
    static class SubListViewHolder {
        public TextView accountView;

        public TextView prepaidView;

        public TextView mainDataView;


        public TextView promotionDataView;


        public TextView dataView;


        public TextView mainBalanceView;


        public TextView promotionBalanceView;


        public TextView dataBalanceView;


        public TextView voiceView;

    }

    /**
     * Any failure, such as a position outside the list or a null list, yields null, which
     * getItemView treats as a row to leave unbound.
     */
    public SCSubListModel getSubListModel(int position) {
        try {
            return subList.get(position);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public int getCount() {
        return showUnlimited ? Integer.MAX_VALUE : subList.size();

    }

    public void setSubList(List<SCSubListModel> subList) {
        // Only the reference is kept; the adapter does not refresh itself here.
        this.subList = subList;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        SubListViewHolder holder;

        // A null view means nothing can be recycled, so the layout is inflated and its views
        // looked up once; otherwise the holder comes from the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_sc_home_info, viewGroup, false);
            holder = new SubListViewHolder();


            holder.accountView = (TextView) view.findViewById(R.id.tvAccount);
            holder.prepaidView = (TextView) view.findViewById(R.id.tvPrepaid);

            holder.mainDataView = (TextView) view.findViewById(R.id.tvMainData);
            holder.promotionDataView = (TextView) view.findViewById(R.id.tvPromotionData);
            holder.dataView = (TextView) view.findViewById(R.id.tvData);


            holder.mainBalanceView = (TextView) view.findViewById(R.id.tvMainBalance);
            holder.promotionBalanceView = (TextView) view.findViewById(R.id.tvPromotionBalance);
            holder.dataBalanceView = (TextView) view.findViewById(R.id.tvDataBalance);
            holder.voiceView = (TextView) view.findViewById(R.id.tvVoice);
            view.setTag(holder);
        } else {
            holder = (SubListViewHolder) view.getTag();
        }

        SCSubListModel data = getSubListModel(i);

        if (data != null) {

            holder.accountView.setText(SelfCareUtils.toNationalNumberLA(data.getIsdn()));

            SCSubListModel.OcsAccount ocsAccount = data.getOcsAccount();
            if (ocsAccount != null) {
                // Without a product code only the subscription type is shown; with one the text
                // becomes type/code, e.g. type "Prepaid" and code "ABC" show "Prepaid/ABC".
                if (TextUtils.isEmpty(ocsAccount.getProductCode())) {
                    holder.prepaidView.setText(data.getSubType());
                } else {
                    holder.prepaidView.setText(data.getSubType() + "/" + ocsAccount.getProductCode());
                }

                holder.mainDataView.setText(SelfCareUtils.formatNumber(ocsAccount.getBalance()));
                holder.promotionDataView.setText(SelfCareUtils.formatNumber(ocsAccount.getPromotion()));
                holder.dataView.setText(SelfCareUtils.formatNumber(ocsAccount.getData()));
                // Unit labels sit in their own views next to the formatted amounts.
                holder.mainBalanceView.setText(" Fbu");
                holder.promotionBalanceView.setText(" Fbu");
                holder.dataBalanceView.setText(" MB");

                holder.voiceView.setText(String.valueOf(ocsAccount.getVoiceInt()));
            } else {
                // With no OCS account the amounts and voice are cleared, since a recycled view may
                // still show another subscription's values; the unit labels are left as they were.
                holder.prepaidView.setText(data.getSubType());
                holder.mainDataView.setText("");
                holder.promotionDataView.setText("");
                holder.dataView.setText("");
                holder.voiceView.setText("");
            }

            // Set on every bind, replacing the handler of a recycled view; the presenter is
            // checked at tap time, so setPresenter may come after binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        presenter.onMyAccountClick();
                    }
                }
            });
        }

        return view;
    }

    public void setPresenter(SelfCareListener presenter) {
        this.presenter = presenter;
    }
}
