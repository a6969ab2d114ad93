/*
 * Renders one account block of the self-care detail list: a title, a RecyclerView of values fed
 * through AccountInfoAdapter, and a main-package row. bind drives all of it. For a block not
 * titled ACCOUNTS whose layout lacks btnBuyMoreDay, bind queries SelfCareRestService and fills in
 * the package name when the reply arrives. The caller's BuyMoreListener is given both to that
 * button and to the adapter.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.DebouncedClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.adapter.AccountInfoAdapter;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.model.SCAccountDataInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubContentModel;

import java.util.TreeMap;

public class AccountInfoHolder extends DetailViewHolder {

    private TextView title;
    private RecyclerView recycler;
    private LinearLayoutManager layoutManager;
    private AccountInfoAdapter adapter;
    /**
     * 0, the default, shows the title when there are values; any other value hides it. It must be
     * set before bind to take effect.
     */
    private int titleMode = 0;
    private View buyMoreButton;
    private View mainPackageLayout;
    private AppCompatTextView packageName;
    private Context context;
    /**
     * Rebuilt by initProductNames at the start of every bind and read later by the sub-account
     * reply callback.
     */
    private TreeMap<String, String> productNames;

    public AccountInfoHolder(Context context, View itemView, BuyMoreListener buyMoreListener) {
        super(itemView);

        this.context = context;
        title = (TextView) itemView.findViewById(R.id.tvTitle);
        recycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        mainPackageLayout = itemView.findViewById(R.id.layoutMainPackage);
        buyMoreButton = itemView.findViewById(R.id.btnBuyMoreDay);
        packageName = (AppCompatTextView) itemView.findViewById(R.id.tvNameOfPackage);

        adapter = new AccountInfoAdapter(context);
        adapter.setListener(buyMoreListener);

        // Layout manager, fixed size and disabled nested scrolling are applied only when the
        // RecyclerView has no item decorations. Otherwise none of them are set here and the
        // layoutManager field stays null; the adapter is attached either way.
        if (recycler.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recycler.setHasFixedSize(true);
            recycler.setNestedScrollingEnabled(false);
            recycler.setLayoutManager(layoutManager);
        }

        recycler.setAdapter(adapter);

        // btnBuyMoreDay is optional in the layout, and a null listener makes the click do nothing.
        if (buyMoreButton != null) {
            buyMoreButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (buyMoreListener != null)
                        buyMoreListener.onBuyMoreClick();
                }
            });
        }
    }

    // Maps product codes to the package names shown to the user.
    private void initProductNames() {
        // Keys are matched exactly and case-sensitively, so gold_plus is not found and would be
        // shown raw.
        productNames = new TreeMap<>();

        productNames.put("AGAFIX5K_VIP", "AGAFIX 5000");
        productNames.put("Free_Hos_school", "LUMITEL SPONSOR");
        productNames.put("GOLD_4G", "GOLD");
        productNames.put("GOLD_PLUS", "GOLD PLUS");
        productNames.put("HandSet2G", "YELLOW");
        productNames.put("HP", "AGAFIX");
        productNames.put("PRE_3000", "BRONZE");
        productNames.put("PRE_4G", "YELLOW");
        productNames.put("PRE_STK", "YELLOW");
        productNames.put("SILVER_4G", "SILVER");
        productNames.put("TUGUMANE_4G", "TUGUMANE");
    }

    public void bind(SCAccountDataInfo data) {
        initProductNames();
        // data, its title and its values must be non-null. The title check ignores case, so
        // accounts also hides the package row.
        if (data.getTitle().equalsIgnoreCase("ACCOUNTS")) {
            mainPackageLayout.setVisibility(View.GONE);
        } else {
            mainPackageLayout.setVisibility(View.VISIBLE);

            // With no dedicated button, the adapter is told to show its buy-more option and the
            // package name is fetched here.
            if (buyMoreButton == null) {
                adapter.setShowBuyMoreDay(true);
                SelfCareRestService restService = new SelfCareRestService(context);
                restService.getSubAccountInfo(new Response.Listener<RestSCSubContentModel>() {
                    @Override
                    public void onResponse(RestSCSubContentModel response) {
                        // Only the first content item's OCS account is read; a missing link
                        // anywhere in this chain shows ---.
                        if ((response != null) && (response.getData() != null)
                                && (response.getData().getContent() != null)
                                && (response.getData().getContent().size() > 0)
                                && (response.getData().getContent().get(0).getOcsAccount() != null)) {
                            // Example: GOLD_PLUS shows GOLD PLUS, an unmapped code XYZ shows XYZ,
                            // and an empty or null code shows ---.
                            String productCode = response.getData().getContent().get(0).getOcsAccount().getProductCode();
                            if (TextUtils.isEmpty(productCode)) {
                                packageName.setText("---");
                            } else if (productNames.containsKey(productCode)) {
                                packageName.setText(productNames.get(productCode));
                            } else {
                                packageName.setText(productCode);
                            }
                        } else {
                            packageName.setText("---");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request shows the same placeholder as an empty reply.
                        packageName.setText("---");
                    }
                });
            }
        }

        // An empty value list hides the title and the list without replacing the adapter's values.
        if (data.getValues().size() > 0) {
            if (titleMode == 0) {
                title.setVisibility(View.VISIBLE);
                title.setText(data.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
            recycler.setVisibility(View.VISIBLE);
            adapter.setValues(data.getValues());
        } else {
            title.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setTitleMode(int titleMode) {
        this.titleMode = titleMode;
    }

    /**
     * Supplied to the constructor; fired by the btnBuyMoreDay click and handed to the adapter.
     */
    public interface BuyMoreListener {
        void onBuyMoreClick();
    }
}
