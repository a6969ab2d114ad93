/*
 * Shows a paged, pull-to-refresh list of account charges for one category, chosen by the POST_TYPE
 * argument, or the recharge history when that type is 5. onCreate reads the type. onCreateView
 * then wires the views, reads dates and fee from the same arguments, clears the lists and loads
 * page 0. loadData asks SelfCareRestService for pages of 10, and the scroll listener and onRefresh
 * drive it by moving pageIndex; each callback drops replies for a page that is no longer current.
 * Charge pages pile up in detailList and are regrouped into dated sections in infoList for
 * PostageDetailAdapter, while recharge pages pile up in rechargeItems for RechargeHistoryAdapter.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.adapter.PostageDetailAdapter;
import com.jalrolix.mocha.module.selfcare.adapter.RechargeHistoryAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCPostageDetail;
import com.jalrolix.mocha.module.selfcare.model.SCPostageDetailInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestRechargeHistory;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPostageDetail;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PostageDetailFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingViewSC loadingView;


    /**
     * Zero-based page being shown or requested. The scroll listener raises it, refresh resets it
     * to 0, and a failed page rolls it back by one so the next scroll asks for the same page
     * again.
     */
    private int pageIndex = 0;

    /**
     * True while a request is in flight; the scroll listener does nothing while it is set, so the
     * same page is not requested twice.
     */
    private boolean loading;
    /**
     * Set once a later page comes back empty, which stops further load-more requests until a
     * refresh clears it.
     */
    private boolean endReached;

    /**
     * Range bounds in epoch milliseconds, taken from the arguments and sent with every request.
     */
    private long startDate;
    private long endDate;
    private double fee;
    private double count;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


    /**
     * Category code from the POST_TYPE argument; it picks the adapter, the endpoint, the title and
     * the row icon.
     */
    private int postType;


    public PostageDetailFragment() {

    }

    /**
     * Must run after onCreate has set postType, which picks the adapter, and before bindArguments,
     * which writes into titleView.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            refreshLayout.setOnRefreshListener(this);
        }

        backButton = (ImageView) view.findViewById(R.id.btnBack);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Type 5 is the recharge history, every other type is a postage detail list
        if (postType != 5) {
            adapter = new PostageDetailAdapter(activity);
        } else {
            adapter = new RechargeHistoryAdapter(activity);
        }
        // A layout manager is only created when the list has no item decoration yet; otherwise the
        // existing setup is left as it is.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.setAdapter(adapter);
        // Paired with the removal in onDestroyView.
        recyclerView.addOnScrollListener(loadMoreListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        // Tapping the loading view in its error state retries the current page.
        loadingView.setLoadingErrorListener((view1) -> loadData());
        loadingView.setBtnRetryListener((view1) -> {

        });
    }

    /**
     * The full-screen loader is only shown for the first page of a normal load; during a
     * pull-to-refresh the swipe indicator is used instead.
     */
    private void loadData() {

        loading = true;
        // Captured so each callback can tell whether its page is still current. If a refresh
        // resets pageIndex to 0 while page 2 is in flight, the page 2 reply is ignored.
        final int requestPage = pageIndex;
        if (pageIndex == 0 && !isRefresh) {
            loadingView.showLoading();
        }
        SelfCareRestService service = new SelfCareRestService(activity);
        if (postType != 5) {
            service.getPostageDetailInfo(startDate, endDate, postType, pageIndex, 10, "desc", new Response.Listener<RestSCPostageDetail>() {
                @Override
                public void onResponse(RestSCPostageDetail restSCPostageDetail) {
                    if (requestPage != pageIndex) {
                        return;
                    }
                    hideRefresh();
                    loading = false;
                    loadingView.hide();
                    // A missing body or a non-zero error code is treated as a failed page: the
                    // page number is rolled back so the next scroll retries it, and the list is
                    // left unchanged.
                    if (restSCPostageDetail == null || restSCPostageDetail.getErrorCode() != 0) {
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        return;
                    }
                    if (restSCPostageDetail.getData() != null) {
                        loadingView.hide();
                        if (restSCPostageDetail.getData().size() > 0) {
                            // Page 0 replaces the list, so after a refresh the old rows stay until
                            // fresh data arrives.
                            if (pageIndex == 0) {
                                detailList.clear();
                            }
                            detailList.addAll(restSCPostageDetail.getData());
                            // Regrouping runs over all loaded details, not only the new page, so a
                            // date section that spans two pages ends up as one section.
                            groupDetailsByDate();
                            PostageDetailAdapter adapter = (PostageDetailAdapter) PostageDetailFragment.this.adapter;
                            adapter.setRange(postType, startDate, endDate, fee);
                            adapter.setPostageDetails(infoList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page means nothing is in range; an empty later page
                            // marks the end of the list.
                            if (pageIndex == 0) {
                                loadingView.showNoResult();
                            } else {
                                endReached = true;
                            }
                        }
                    } else if (restSCPostageDetail.getStatus() == 401 || restSCPostageDetail.getStatus() == 403) {
                        loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                    } else {
                        if (pageIndex == 0) {
                            loadingView.showEmpty();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (requestPage != pageIndex) {
                        return;
                    }
                    hideRefresh();
                    loading = false;
                    // The page is rolled back first, so a failed later page is requested again on
                    // the next scroll.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    if (volleyError != null && volleyError.networkResponse != null) {
                        if (volleyError.networkResponse.statusCode == 401 || volleyError.networkResponse.statusCode == 403) {
                            loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                        } else {
                            if (pageIndex == 0) {
                                loadingView.showEmpty();
                            }
                        }
                    } else {
                        if (pageIndex == 0) {
                            loadingView.showEmpty();
                        }
                    }
                }
            });
        } else {
            // The account comes from the static field on SCAccountDetailFragment. Pages are
            // accumulated in rechargeItems, and detailList and infoList are not used for this
            // type.
            service.getRefillHistoryInfo(String.valueOf(SCAccountDetailFragment.currentSubId), startDate, endDate, pageIndex, 10, new Response.Listener<RestRechargeHistory>() {
                @Override
                public void onResponse(RestRechargeHistory restRechargeHistory) {
                    if (requestPage != pageIndex) {
                        return;
                    }
                    hideRefresh();
                    loading = false;
                    loadingView.hide();
                    if (restRechargeHistory == null || restRechargeHistory.getErrorCode() != 0) {
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        return;
                    }
                    if (restRechargeHistory.getData() != null) {
                        loadingView.hide();
                        if (restRechargeHistory.getData().size() > 0) {
                            if (pageIndex == 0) {
                                rechargeItems.clear();
                            }
                            rechargeItems.addAll(restRechargeHistory.getData());
                            RechargeHistoryAdapter adapter = (RechargeHistoryAdapter) PostageDetailFragment.this.adapter;
                            adapter.setItems(rechargeItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (pageIndex == 0) {
                                loadingView.showNoResult();
                            } else {
                                endReached = true;
                            }
                        }
                    } else if (restRechargeHistory.getStatus() == 401 || restRechargeHistory.getStatus() == 403) {
                        loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                    } else {
                        // Unlike the charge branch, a reply with no data and no auth status shows
                        // the no-result state rather than the empty state.
                        if (pageIndex == 0) {
                            loadingView.showNoResult();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (requestPage != pageIndex) {
                        return;
                    }
                    hideRefresh();
                    loading = false;
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    if (volleyError != null && volleyError.networkResponse != null) {
                        if (volleyError.networkResponse.statusCode == 401 || volleyError.networkResponse.statusCode == 403) {
                            loadingView.showSignInError(activity.getString(R.string.sc_token_expire));
                        } else {
                            if (pageIndex == 0) {
                                loadingView.showEmpty();
                            }
                        }
                    } else {
                        if (pageIndex == 0) {
                            loadingView.showEmpty();
                        }
                    }
                }
            });
        }
    }

    /**
     * With no START_DATE, the range starts at now minus the current hour of the day; at 14:35 it
     * subtracts 14 hours, giving 00:35 today. With no END_DATE, the range ends now.
     */
    private void bindArguments() {
        Bundle args = getArguments();
        startDate = args.getLong("START_DATE", System.currentTimeMillis() - Calendar.getInstance().getTime().getHours() * 60 * 60 * 1000);
        endDate = args.getLong("END_DATE", System.currentTimeMillis());
        fee = args.getDouble("FEE", 0);
        count = args.getDouble("COUNT", 0);
        if (postType == 0) {
            titleView.setText(activity.getString(R.string.sc_charge_call));
        } else if (postType == 1) {
            titleView.setText(activity.getString(R.string.sc_charge_sms));
        } else if (postType == 3) {
            titleView.setText(activity.getString(R.string.sc_charge_data));
        } else if (postType == 4) {
            titleView.setText(activity.getString(R.string.sc_charge_services));
        } else if (postType == 2) {
            titleView.setText(activity.getString(R.string.sc_charge_other));
        } else if (postType == 5) {
            titleView.setText(activity.getString(R.string.sc_recharge));
        } else {
            titleView.setText(activity.getString(R.string.sc_charge_search));
        }
    }


    /**
     * The bundle must not be null, because onCreate and bindArguments read getArguments() without
     * a check. The keys read are POST_TYPE, START_DATE, END_DATE, FEE and COUNT.
     */
    public static PostageDetailFragment newInstance(Bundle bundle) {
        PostageDetailFragment postageDetailFragment = new PostageDetailFragment();
        postageDetailFragment.setArguments(bundle);
        return postageDetailFragment;
    }

    /**
     * Loads the next page when the list nears its end, unless a request is already running or the
     * last page came back empty.
     */
    private LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(3) {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            if (loading || endReached) {
                return;
            }
            pageIndex++;
            loadData();
        }
    };
    /**
     * Dated sections built from detailList and handed to PostageDetailAdapter.
     */
    private ArrayList<SCPostageDetailInfo> infoList = new ArrayList<>();
    /**
     * All charge rows loaded so far, across pages.
     */
    private ArrayList<SCPostageDetail> detailList = new ArrayList<>();
    private ArrayList rechargeItems = new ArrayList();

    /**
     * Start time of the previous row during grouping; an empty value marks the first row.
     */
    private String lastStartTime = "";

    // Groups consecutive details with the same start time under one titled section
    private void groupDetailsByDate() {
        // Rebuilt from scratch each time, since detailList holds every loaded page.
        infoList.clear();
        lastStartTime = "";
        // The first section takes its title from the first row, and each change of start time
        // closes the open section and opens a new one titled with the new time. For start times A,
        // A, B the result is section A with rows 0 and 1, then section B with row 2.
        SCPostageDetailInfo info = new SCPostageDetailInfo();
        for (int i = 0; i < detailList.size(); i++) {
            SCPostageDetail detail = detailList.get(i);
            // Icons follow postType; type 2, type 5 and any other code get the generic icon.
            if (postType == 0) {
                detail.setIcon(R.drawable.ic_sc_call);
            } else if (postType == 1) {
                detail.setIcon(R.drawable.ic_sc_sms);
            } else if (postType == 3) {
                detail.setIcon(R.drawable.ic_sc_data);
            } else if (postType == 4) {
                detail.setIcon(R.drawable.ic_sc_services);
            } else {
                detail.setIcon(R.drawable.ic_sc_other);
            }
            String date = detail.getStart_time();
            if (TextUtils.isEmpty(lastStartTime)) {
                info.setTitle(date);
            }
            if (!date.equals(lastStartTime) && !TextUtils.isEmpty(lastStartTime)) {
                infoList.add(info);

                info = new SCPostageDetailInfo();
                info.setTitle(date);
                info.getData().add(detail);


                // The last row closes whichever section is open, since no later change of start
                // time will add it.
                if (i == detailList.size() - 1) {
                    infoList.add(info);
                }

            } else {
                info.getData().add(detail);
                if (i == detailList.size() - 1) {
                    infoList.add(info);
                }
            }

            lastStartTime = date;
        }
    }


    /**
     * Clears paging and all three lists so that a new view starts from page 0.
     */
    private void resetState() {
        pageIndex = 0;
        endReached = false;
        infoList.clear();
        detailList.clear();
        rechargeItems.clear();
        lastStartTime = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the type is known before onCreateView builds the adapter.
        postType = getArguments().getInt("POST_TYPE", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views first, since bindArguments writes the title; then the
        // arguments, since the request needs the dates; then a reset before the first page is
        // loaded.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        bindArguments();
        resetState();
        loadData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests tagged with the charge-detail endpoint path and resets paging
        // as the view goes away.
        KeengRequestManager.getInstance().cancelRequests("/lumitelApi/selfcare/wsGetPostageDetailInfo");
        pageIndex = 0;
        if (loadMoreListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
        }
        super.onDestroyView();
    }


    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_postage_detail;
    }

    @Override
    public void onRefresh() {
        // isRefresh keeps the full-screen loader hidden during the reload. The lists are kept, so
        // the rows stay on screen until page 0 replaces them.
        isRefresh = true;
        pageIndex = 0;
        endReached = false;
        lastStartTime = "";
        loadData();
    }
}
