/*
 * Shows the detail of one package or service passed in the arguments and lets the user buy,
 * register, unsubscribe or download it. onCreateView binds the views, then loadPackageData fills
 * the header from the argument SCPackage and requests the detail, with fromSource choosing which
 * request. The detail response decides the cover, the HTML description, whether the submit button
 * shows, and whether it becomes a download button. Submit either opens the download link, or asks
 * for confirmation and calls sendRegistration. Its reply is handled by PurchaseResponseListener
 * and the Purchase*Task runnables, which read and update this fragment's package-private fields.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.selfcare.loyalty.SelfCareRestService;
import com.jalrolix.mocha.module.selfcare.util.ImageLoaderUtils;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCVasDesciption;
import com.jalrolix.mocha.module.selfcare.model.SCVasPackageRef;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPackageDetail;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.module.selfcare.dialog.ResultDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmRegisterDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.util.List;

public class PackageDetailFragment extends BaseFragment2 {
    private ImageView backButton;
    /**
     * submitButton, packageData and fromSource are package-private so that
     * PurchaseResponseListener and the Purchase*Task runnables can reach them directly.
     */
    TextView submitButton;
    private ImageView imageView, coverImage;
    private TextView titleView, nameView, shortDescView, descriptionView;
    private LoadingViewSC loadingView;
    SCPackage packageData;
    /**
     * 1 marks a service whose registration can be toggled, and 0 a data package to buy. The value
     * picks the detail request, the confirmation text and the button labels.
     */
    int fromSource;
    /**
     * Set to true by the detail response once an Android reference with a non-empty href is found.
     * downloadUrl then holds that href, and submit opens it instead of registering.
     */
    boolean canDownload = false;
    String downloadUrl = "";

    /**
     * Sends the request for packageData. The button is grayed and shows the processing text until
     * a reply arrives. Replies go to PurchaseResponseListener. A network error shows the failure
     * dialog here and restores the button on the UI thread.
     */
    private void sendRegistration() {
        if (packageData != null) {
            // Data packages always send 0. A service from source 1 sends its current state, so a
            // registered service sends 1.
            int isRegister = 0;
            if (fromSource == 1) {
                // xử lý hủy gói
                isRegister = packageData.isRegister() ? 1 : 0;
            }
            submitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_gray));
            submitButton.setText(activity.getString(R.string.sc_processcing));
            // The same dialog serves the success and error paths; its listener only dismisses it.
            final ResultDialog dialog = new ResultDialog(activity);
            dialog.setListener(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object value) {
                    dialog.dismiss();
                }
            });

            SelfCareRestService selfCareService = new SelfCareRestService(activity);
            selfCareService.doActionService(packageData.getCode(), isRegister,
                    new PurchaseResponseListener(PackageDetailFragment.this, dialog), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.setSuccess(false);
                            dialog.setDescription(activity.getString(R.string.error_feature_provided_in_future));
                            dialog.show();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Restores the idle background and the label for the unchanged
                                    // state: unsubscribe for a registered service from source 1,
                                    // register otherwise.
                                    submitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
                                    if (fromSource == 1) {
                                        if (packageData.isRegister()) {
                                            submitButton.setText(activity.getString(R.string.sc_unsubcribe));
                                        } else {
                                            submitButton.setText(activity.getString(R.string.u_Register));
                                        }
                                    } else {
                                        submitButton.setText(activity.getString(R.string.u_Register));
                                    }
                                }
                            });

                        }
                    });
        }
    }

    private void initViews(View view) {
        imageView = view.findViewById(R.id.imvImage);
        coverImage = view.findViewById(R.id.imvCover);
        titleView = view.findViewById(R.id.tvTitle);
        nameView = view.findViewById(R.id.tvName);
        descriptionView = view.findViewById(R.id.tvDescription);
        shortDescView = view.findViewById(R.id.tvShortDes);
        loadingView = view.findViewById(R.id.loading_view);
        submitButton = view.findViewById(R.id.btnSubmit);
        backButton = view.findViewById(R.id.btnBack);

        submitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_button_in_profile));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageData != null) {

                    // A download link found in the detail takes priority over registration for
                    // every source.
                    if (canDownload) {
                        // open the Android download link
                        DomainManager.getInstance(activity);
                        DomainManager.openPaymentWebView(ApplicationController.getInstance(), activity, downloadUrl);
                    } else {
                        final ConfirmRegisterDialog dialog = new ConfirmRegisterDialog(activity);
                        // Message choice, worked: source 0 gives the buy-package text. Any other
                        // source gives the unsubscribe text when the package is registered, and
                        // keeps this register-service text when it is not.
                        String message = activity.getString(R.string.sc_register_service, packageData.getName());
                        if (fromSource == 0) {
                            message = activity.getString(R.string.sc_buy_package, packageData.getName());
                        } else {
                            if (packageData.isRegister()) {
                                message = activity.getString(R.string.sc_unsubscr_package);
                            }
                        }
                        dialog.setMessage(message);
                        dialog.setListener(new ConfirmRegisterDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                sendRegistration();
                                dialog.dismiss();
                            }
                        });
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }

                    }

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        // Tapping the error view runs loadPackageData again, which re-reads the arguments and
        // repeats the detail request.
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPackageData();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reloads packageData and fromSource from the arguments, fills the header and button label,
     * then requests the detail. With no package in the arguments it returns early, and the loading
     * view stays shown.
     */
    private void loadPackageData() {
        loadingView.showLoading();
        Bundle args = getArguments();
        packageData = (SCPackage) args.getSerializable("DATA");
        fromSource = args.getInt("KEY_FROM_SOURCE");
        if (packageData == null) {
            return;
        }
        titleView.setText(packageData.getName());
        nameView.setText(packageData.getName());
        shortDescView.setText(packageData.getShortDes());
        ImageLoaderUtils.loadImageDefault(activity, imageView, packageData.getIconUrl());
        // Initial label: unsubscribe only for a registered service from source 1, register
        // otherwise. The detail response may later hide the button or turn it into a download
        // button.
        if (fromSource == 1) {
            if (packageData.isRegister()) {
                submitButton.setText(activity.getString(R.string.sc_unsubcribe));
            } else {
                submitButton.setText(activity.getString(R.string.u_Register));
            }
        } else {
            submitButton.setText(activity.getString(R.string.u_Register));
        }
        SelfCareRestService selfCareService = new SelfCareRestService(activity);
        Response.Listener<RestSCPackageDetail> listener = new Response.Listener<RestSCPackageDetail>() {
            @Override
            public void onResponse(RestSCPackageDetail response) {
                // A null response changes nothing, so the loading view keeps showing.
                if (response != null) {
                    // Only the first entry of the data list is used, for the cover, description,
                    // registerability and download link.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        loadingView.hide();
                        ImageLoaderUtils.loadImageDefault(activity, coverImage, response.getData().get(0).getIconUrl());
                        // The description is set only when the first VAS description has non-empty
                        // text; otherwise the view keeps its current text.
                        if (response.getData().get(0).getVasDescriptions() != null && response.getData().get(0).getVasDescriptions().size() > 0
                                && !TextUtils.isEmpty(response.getData().get(0).getVasDescriptions().get(0).getDescription())) {
                            setHtmlText(descriptionView, response.getData().get(0).getVasDescriptions().get(0).getDescription());
                        }
                        if (response.getData().get(0).isRegisterable()) {
                            submitButton.setVisibility(View.VISIBLE);
                        } else {
                            submitButton.setVisibility(View.GONE);
                        }

                        List<SCVasPackageRef> list = response.getData().get(0).getVasPackageRefs();
                        // The first Android reference with a non-empty href is used; the break
                        // skips any later ones.
                        for (SCVasPackageRef item : list) {
                            if ("Android".equals(item.getOsType()) && !TextUtils.isEmpty(item.getHref())) {
                                canDownload = true;
                                downloadUrl = item.getHref();
                                break;
                            }
                        }

                        // This runs after the registerability check, so a download link shows the
                        // button even when the package is not registerable.
                        if (canDownload) {
                            submitButton.setVisibility(View.VISIBLE);
                            submitButton.setText(activity.getString(R.string.sc_download));
                        }

                    } else if (response.getStatus() == 401
                            || response.getStatus() == 403) {
                        // Empty data with status 401 or 403 means the token expired. Any other
                        // status with empty data shows the empty view.
                        loadingView.showError(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showEmpty();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors mirror the response handling: HTTP 401 or 403 shows the
                // token-expired error. Other codes, and errors without a network response, show
                // the empty view.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401
                            || error.networkResponse.statusCode == 403) {
                        loadingView.showError(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showEmpty();
                    }
                } else {
                    loadingView.showEmpty();
                }
            }
        };
        // Services (source 1) and data packages use their own detail request.
        if (fromSource == 1) {
            selfCareService.getServiceDetailInfo(packageData.getCode(), listener, errorListener);
        } else {
            selfCareService.getDataPackageInfo(packageData.getCode(), listener, errorListener);
        }
    }

    public static PackageDetailFragment newInstance(Bundle bundle) {
        PackageDetailFragment fragment = new PackageDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        // initViews must run first, because loadPackageData writes into the views it binds.
        loadPackageData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same range with the same flags, so tapping the
     * link opens it through DomainManager.openPaymentWebView instead of the default URL handling.
     * The range is read before removeSpan, because a removed span no longer has a start or an end.
     */
    public void replaceUrlSpan(final SpannableStringBuilder builder, final URLSpan urlSpan) {
        final int spanStart = builder.getSpanStart(urlSpan);
        final int spanEnd = builder.getSpanEnd(urlSpan);
        final int spanFlags = builder.getSpanFlags(urlSpan);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DomainManager.getInstance(widget.getContext());
                DomainManager.openPaymentWebView(ApplicationController.getInstance(), activity, urlSpan.getURL());
            }
        };
        builder.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
        builder.removeSpan(urlSpan);
    }

    /**
     * Parses sContent as HTML and copies it into a mutable builder so that each link span can be
     * replaced. It then sets LinkMovementMethod, without which the clickable spans would not
     * receive taps.
     */
    public void setHtmlText(TextView mContent, String sContent) {
        final Spanned cSpan = Html.fromHtml(sContent);
        final SpannableStringBuilder ssBuilder = new SpannableStringBuilder(cSpan);
        final URLSpan[] urls = ssBuilder.getSpans(0, cSpan.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            replaceUrlSpan(ssBuilder, span);
        }
        mContent.setText(ssBuilder);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getScreenName() {
        return "SCPackageDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_package_detail;
    }
}
