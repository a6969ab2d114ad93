/*
 * Builds the self-care home screen as a fixed list of seven sections: user info, a menu, banners,
 * and four package carousels for data, free talk, free SMS and VAS services. getItemViewType maps
 * positions 0 to 6 onto view types 1 to 7, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder pushes the data stored by the setters into it. Each setter only replaces a
 * field, so new data appears when the affected rows are bound again. The holders and the
 * carousels' "all" links share the SelfCareListener given at construction.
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
import com.jalrolix.mocha.module.selfcare.event.SelfCareListener;
import com.jalrolix.mocha.module.selfcare.holder.BannerHolder;
import com.jalrolix.mocha.module.selfcare.holder.MenuHolder;
import com.jalrolix.mocha.module.selfcare.holder.UserInfoHolder;
import com.jalrolix.mocha.module.selfcare.holder.PackageListHolder;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;
import com.jalrolix.mocha.module.selfcare.model.SCLoyaltyModel;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCSubListModel;

import java.util.ArrayList;

public class SelfcareHomeAdapter extends KeengBaseAdapter<DetailViewHolder> {

    /**
     * Bound into the user info row together with the three info strings and the loyalty model.
     */
    ArrayList<SCSubListModel> subLists = new ArrayList<>();

    String firstInfo = "";
    String secondInfo = "";
    String thirdInfo = "";

    ArrayList<SCBanner> banners = new ArrayList<>();

    /**
     * Passed to the user info holder on each bind of that row.
     */
    SCLoyaltyModel loyaltyModel;

    private ArrayList<SCPackage> dataPackages = new ArrayList<>();
    /**
     * Unlike dataPackages, these three lists start as null and are passed to their carousels as
     * they are until their setters run.
     */
    private ArrayList<SCPackage> freeTalkPackages;
    private ArrayList<SCPackage> freeSmsPackages;
    private ArrayList<SCPackage> vasPackages;


    SelfCareListener presenter;

    public SelfcareHomeAdapter(Context context, SelfCareListener presenter) {
        super(context);
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DetailViewHolder holder = null;
        switch (viewType) {
            case 1:
                // Inflated from the adapter's context without a parent, so the root's own layout
                // parameters are not applied.
                View infoView = LayoutInflater.from(context).inflate(R.layout.layout_sc_home_info, null);
                holder = new UserInfoHolder(context, infoView, presenter);
                break;
            case 2:
                View menuView = LayoutInflater.from(context).inflate(R.layout.layout_sc_home_control, null);
                holder = new MenuHolder(context, menuView, presenter);
                break;
            case 3:
                View bannerView = LayoutInflater.from(context).inflate(R.layout.layout_sc_home_banner, null);
                holder = new BannerHolder(context, bannerView, presenter);
                break;
            // All four package sections share one layout and holder type; onBindViewHolder fills
            // them differently by view type.
            case 4:
            case 5:
            case 6:
            case 7:
                View packageView = LayoutInflater.from(context).inflate(R.layout.item_sc_home_package_holder, null);
                holder = new PackageListHolder(context, packageView);
                break;
            default:
                // Unlike the other cases this inflates against the parent without attaching, so
                // the layout's own parameters are kept.
                View viewDefault = LayoutInflater.from(context).inflate(R.layout.holder_empty, parent, false);
                holder = new DetailViewHolder(viewDefault);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // The view type is recomputed from the position rather than read from the holder, and each
        // case still checks the holder's class before casting. The menu row (type 2) has no case
        // here, so its holder is only set up in its constructor.
        int vt = getItemViewType(position);
        switch (vt) {
            case 1:
                if (holder instanceof UserInfoHolder) {
                    UserInfoHolder userInfoHolder = (UserInfoHolder) holder;
                    userInfoHolder.loadUserInfo(firstInfo, secondInfo, thirdInfo);
                    userInfoHolder.bindSubscriptions(subLists);
                    userInfoHolder.bindLoyalty(loyaltyModel);
                }
                break;

            case 3:
                if (holder instanceof BannerHolder) {
                    BannerHolder bannerHolder = (BannerHolder) holder;
                    bannerHolder.bindBanners(this.banners);
                }
                break;

            case 4:
                if (holder instanceof PackageListHolder) {
                    PackageListHolder packageHolder = (PackageListHolder) holder;
                    packageHolder.bindPackages(dataPackages);
                    // Source type 0 marks the data carousel; the other three carousels pass 1.
                    packageHolder.setSourceType(0);
                    packageHolder.setTitle("Data Package");
                    // The "all" link is wired again on every bind, replacing any handler from an
                    // earlier bind of this holder.
                    holder.findView(R.id.tv_all).setOnClickListener(this::onDataAllClicked);
                }
                break;

            case 5:
                if (holder instanceof PackageListHolder) {
                    PackageListHolder packageHolder = (PackageListHolder) holder;
                    packageHolder.bindPackages(freeTalkPackages);
                    packageHolder.setSourceType(1);
                    packageHolder.setTitle("FreeTalk");
                    holder.findView(R.id.tv_all).setOnClickListener(this::onFreeTalkAllClicked);
                }

                break;
            case 6:
                if (holder instanceof PackageListHolder) {
                    PackageListHolder packageHolder = (PackageListHolder) holder;
                    packageHolder.bindPackages(freeSmsPackages);
                    packageHolder.setSourceType(1);
                    packageHolder.setTitle("FreeSMS");
                    holder.findView(R.id.tv_all).setOnClickListener(this::onFreeSmsAllClicked);
                }
                break;
            case 7:
                if (holder instanceof PackageListHolder) {
                    PackageListHolder packageHolder = (PackageListHolder) holder;
                    packageHolder.bindPackages(vasPackages);
                    packageHolder.setSourceType(1);
                    packageHolder.setTitle("VAS services");
                    holder.findView(R.id.tv_all).setOnClickListener(this::onVasAllClicked);
                }
                break;
        }
    }

    private void onDataAllClicked(View view) {
        presenter.onMyPackageClick();
    }

    /**
     * The free talk and free SMS links share one presenter call, told apart by its argument: 0 for
     * talk, 1 for SMS.
     */
    private void onFreeTalkAllClicked(View view) {
        presenter.onCheapCallClick(0);
    }

    private void onFreeSmsAllClicked(View view) {
        presenter.onCheapCallClick(1);
    }

    private void onVasAllClicked(View view) {
        presenter.onServicesClick();
    }

    @Override
    public int getItemCount() {

        // The section count is fixed at seven whatever the lists hold, so empty sections still get
        // a row.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position p below 7 maps to type p + 1, leaving 0 for any other position.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else if (position == 2) {
            return 3;
        } else if (position == 3) {
            return 4;
        } else if (position == 4) {
            return 5;
        } else if (position == 5) {
            return 6;
        } else if (position == 6) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Setters only swap references; no redraw is requested here.
     */
    public void setBanners(ArrayList<SCBanner> banners) {
        this.banners = banners;
    }

    public void setDataPackages(ArrayList<SCPackage> dataPackages) {
        this.dataPackages = dataPackages;
    }

    public void setFreeSmsPackages(ArrayList<SCPackage> freeSmsPackages) {
        this.freeSmsPackages = freeSmsPackages;
    }

    public void setFreeTalkPackages(ArrayList<SCPackage> freeTalkPackages) {
        this.freeTalkPackages = freeTalkPackages;
    }

    public void setSubLists(ArrayList<SCSubListModel> subLists) {
        this.subLists = subLists;
    }

    /**
     * Stored in order as the first, second and third info strings for the user info row.
     */
    public void setInfo(String firstInfo, String second, String third) {
        this.firstInfo = firstInfo;
        this.secondInfo = second;
        this.thirdInfo = third;
    }

    public void setVasPackages(ArrayList<SCPackage> packages) {
        this.vasPackages = packages;
    }
}
