/*
 * Shows the loyalty profile header: avatar, account name, rank and point balance from the customer
 * info of a LoyaltyDataResponse, plus history, introduction, news, avatar and rank taps that call
 * a LoyaltyHomeListener. The constructor looks up the views once; bind either fills them and
 * attaches the click handlers or, when customer info is absent, blanks them and detaches the
 * handlers.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.LoyaltyHomeListener;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class ProfileHolder extends BaseRecyclerAdapter.BaseViewHolder {
    /**
     * Used only to read string resources for the points label.
     */
    private Activity activity;
    private RoundedImageView avatarView;
    private AppCompatTextView nameText;
    private AppCompatTextView categoryText;
    private AppCompatTextView amountText;
    private RoundTextView introButton;
    private RoundTextView historyButton;
    private RoundTextView newsButton;
    /**
     * May be null; each click handler checks it at tap time and then does nothing.
     */
    private LoyaltyHomeListener listener;

    public ProfileHolder(View itemView, Activity activity, LoyaltyHomeListener lister) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_name);
        categoryText = itemView.findViewById(R.id.tv_category);
        amountText = itemView.findViewById(R.id.tv_amount);
        introButton = itemView.findViewById(R.id.tv_introduction);
        historyButton = itemView.findViewById(R.id.tv_history);
        newsButton = itemView.findViewById(R.id.tv_news);
        this.listener = lister;
        this.activity = activity;
    }

    @Override
    public void bind(Object object, int position) {
        // Objects of any other type leave the views and handlers from the previous bind unchanged.
        if (object instanceof LoyaltyDataResponse) {
            if (((LoyaltyDataResponse) object).getCustomerInfo() != null) {

                nameText.setText(((LoyaltyDataResponse) object).getCustomerInfo().getAccountName());
                categoryText.setText(((LoyaltyDataResponse) object).getCustomerInfo().getRankName());
                // The balance label is the point value, a space and the unit word, e.g. 250
                // becomes "250 <unit>".
                amountText.setText(((LoyaltyDataResponse) object).getCustomerInfo().getPointValue() + " " + activity.getString(R.string.sc_unit_point));
                // The avatar is requested again on each bind with customer info, so a recycled row
                // asks for the new customer's picture.
                ImageBusiness.loadImage(avatarView, ((LoyaltyDataResponse) object).getCustomerInfo().getAvatar());
                // Handlers are reattached on each bind; a new setOnClickListener call replaces the
                // one from the earlier bind rather than adding a second.
                historyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onHistoryClicked();
                        }
                    }
                });
                introButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onIntroductionClicked();
                        }
                    }
                });
                newsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onNewsClicked();
                        }
                    }
                });
                // This handler calls getCustomerInfo() again at tap time on the bound object
                // instead of using a value saved during bind.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAvatarClicked(((LoyaltyDataResponse) object).getCustomerInfo());
                        }
                    }
                });
                // The rank text itself is clickable and reports onRankClicked.
                categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRankClicked();
                        }
                    }
                });
            } else {
                // Without customer info the amount is reset to zero and name, rank, avatar and
                // handlers set by an earlier bind on this recycled view are cleared.
                amountText.setText("0 " + activity.getString(R.string.sc_unit_point));
                nameText.setText("");
                categoryText.setText("");
                avatarView.setImageDrawable(null);
                historyButton.setOnClickListener(null);
                introButton.setOnClickListener(null);
                newsButton.setOnClickListener(null);
                avatarView.setOnClickListener(null);
                categoryText.setOnClickListener(null);
            }
        }
    }
}
