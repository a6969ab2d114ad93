/*
 * Wires the ten entries of the self-care menu to SelfCareListener. Each layout's click calls
 * exactly one listener method and passes no data of its own, except the fixed category sent for
 * cheap calls and SMS.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;

public class MenuHolder extends DetailViewHolder{

    /**
     * Package-private view references, one per menu entry, each looked up once in the constructor.
     */
    View myAccountLayout;
    View topupLayout;
    View loyaltyLayout;
    View usageHistoryLayout;
    View servicesLayout;
    View myPackageLayout;
    View storeLayout;
    View utilitiesLayout;
    View registeredServiceLayout;
    View cheapCallLayout;

    /**
     * listener may be null. Every click checks it at click time, so a null listener makes every
     * entry do nothing.
     */
    public MenuHolder(Context context, View itemView, SelfCareListener listener) {
        super(itemView);

        // The item layout must contain all ten ids. A missing one returns null, and its
        // setOnClickListener call below throws NullPointerException.
        myAccountLayout = itemView.findViewById(R.id.layout_my_account);
        topupLayout = itemView.findViewById(R.id.layout_topup);
        loyaltyLayout = itemView.findViewById(R.id.layout_loyalty);
        usageHistoryLayout = itemView.findViewById(R.id.layout_usage_history);
        servicesLayout = itemView.findViewById(R.id.layout_services);
        myPackageLayout = itemView.findViewById(R.id.layout_my_package);
        storeLayout = itemView.findViewById(R.id.layout_store);
        // The utilities entry is looked up as layout_my_utilities and cheap call as
        // layout_cheap_call_and_sms, so renaming those ids must be matched here.
        utilitiesLayout = itemView.findViewById(R.id.layout_my_utilities);
        registeredServiceLayout = itemView.findViewById(R.id.layout_registered_service);
        cheapCallLayout = itemView.findViewById(R.id.layout_cheap_call_and_sms);

        // The anonymous OnClickListener classes and the lambdas further down behave the same way;
        // the lambdas can capture listener because it is effectively final.
        myAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMyAccountClick();
            }
        });

        topupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTopUpClick();
            }
        });

        loyaltyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onLoyaltyClick();
            }
        });

        usageHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUsageHistoryClick();
            }
        });

        servicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onServicesClick();
            }
        });

        myPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMyPackageClick();
            }
        });

        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onStoreClick();
            }
        });

        utilitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUtilitiesClick();
            }
        });

        registeredServiceLayout.setOnClickListener((v) -> {
            if (listener != null)
                listener.onRegisteredServiceClick();
        });

        // Passes the fixed category 0, because this menu entry itself carries no category choice.
        cheapCallLayout.setOnClickListener((v) -> {
            if (listener != null)
                listener.onCheapCallClick(0);
        });
    }

}
