/*
 * Lists the single saving records of one group, and each row shows the recipient, price, time,
 * duration and an icon. The recipient shows as a contact name when the phone number matches a
 * contact with a non-empty name, and as the raw number otherwise. View types follow the promotion
 * list: type 1 for a non-null record, and type 0 with an empty layout for a null entry.
 */
package com.jalrolix.mocha.module.saving.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder2;
import com.jalrolix.mocha.module.saving.model.SavingDetailModel;

import java.util.List;

public class SavingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseSlidingFragmentActivity activity;
    private List<SavingDetailModel.Details> details;
    private ApplicationController app;

    public SavingDetailAdapter(BaseSlidingFragmentActivity activity, List<SavingDetailModel.Details> details) {
        this.activity = activity;
        this.details = details;
        // The activity must be non-null here. Its application is cast to ApplicationController so
        // that onBindViewHolder can look up contacts.
        app = (ApplicationController) this.activity.getApplication();
    }

    /**
     * Returns null when the list is null or the position is out of range.
     */
    public SavingDetailModel.Details getDetail(int position) {
        if (details != null && details.size() > position && position >= 0) {
            return details.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (details != null && !details.isEmpty()) {
            return details.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        SavingDetailModel.Details detail = getDetail(position);
        return detail != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SavingDetailModel.Details detail = getDetail(position);
        int viewType = getItemViewType(position);

        if (detail != null && holder instanceof BaseViewHolder2) {
            BaseViewHolder2 holder2 = ((BaseViewHolder2) holder);

            if (viewType == 1) {
                // The contact lookup runs on every bind. Without a match, or with a blank name,
                // the else branch shows toUser unchanged.
                Contact contact = app.getContactBusiness().findContactByPhone(detail.getToUser());
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    holder2.setText(R.id.tv_user, contact.getName());
                } else {
                    holder2.setText(R.id.tv_user, detail.getToUser());
                }
                holder2.setText(R.id.tv_price, detail.getPrice());
                holder2.setText(R.id.tv_time_detail, detail.getTimeDetail());
                holder2.setText(R.id.tv_duration, detail.getDuration());

                ImageView icon = (ImageView) holder2.getView(R.id.icon);
                if (icon != null) {
                    // The launcher icon serves as both placeholder and error image.
                    com.bumptech.glide.Glide.with(activity).load(detail.getImageUrl())
                            .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)).into(icon);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.holder_saving_detail_of_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.holder_empty, parent, false);
        }
        return new BaseViewHolder2(view);
    }
}
