/*
 * Binds one accumulate-point list row and sends taps on its button to an
 * AccumulateAdapter.AccumulateListener. bind casts the item to AccumulatePointItem and keeps it in
 * a field. It then uses the point type (0, 1 or 2) and, for type 1, the gift type to pick which of
 * the icon, button, divider, balance, date and history views are shown and what they hold. onClick
 * reads that same stored field, so it always acts on the item most recently bound to this holder.
 * The button's click listener is registered again on every bind.
 */
package com.jalrolix.mocha.holder.accumulate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.AccumulateAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class AccumulateHolder extends ClickableViewHolder implements View.OnClickListener {
    private Context context;
    private AccumulatePointItem accumulateItem;
    private AccumulateAdapter.AccumulateListener listener;
    private ImageView iconView;
    private TextView labelText;
    private TextView descText;
    private View historyView;
    private TextView dateText;
    private TextView buttonText;
    private ApplicationController app;
    private int iconSize;
    private ImageView dividerView;
    private TextView balanceText;
    private TextView pointText;
    private TextView unitText;

    public AccumulateHolder(View view, Context context, AccumulateAdapter.AccumulateListener listener) {
        super(view);
        this.context = context;
        // The application context must be an ApplicationController, or this cast throws
        // ClassCastException.
        this.app = (ApplicationController) context.getApplicationContext();
        this.listener = listener;
        labelText =  view.findViewById(R.id.holder_accumulate_label);
        descText =  view.findViewById(R.id.holder_accumulate_desc);
        buttonText =  view.findViewById(R.id.holder_accumulate_button);
        iconView = view.findViewById(R.id.img_icon_accumulate);
        dividerView = view.findViewById(R.id.tvDividerText);
        balanceText = view.findViewById(R.id.tvBalance);
        dateText = view.findViewById(R.id.tvDate);
        pointText = view.findViewById(R.id.tvPoint);
        unitText = view.findViewById(R.id.tvUnit);
        historyView = view.findViewById(R.id.llHistory);
        // Pixel size for both sides of the Glide override in point type 0, read once per holder;
        // the int cast drops any fractional part of the dimension.
        iconSize = (int) app.getResources().getDimension(R.dimen.size_image_intro_group);
    }

    private void setListeners() {
        // The holder is its own listener. onClick ignores any view except this button, so
        // registering again on each bind has no other effect.
        buttonText.setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        // data must be an AccumulatePointItem, or this throws ClassCastException. The stored item
        // is what onClick reports later.
        accumulateItem = (AccumulatePointItem) data;

        labelText.setText(accumulateItem.getTitle());
        // Holders are reused, so each branch sets the visibility of all six optional views it
        // touches. A row first bound as type 2 and then as type 0 therefore hides its history
        // block again. A point type outside 0 to 2 only updates the title and leaves every other
        // view as the previous bind left it.
        switch (accumulateItem.getPointType()) {
            case 0:
                descText.setText(accumulateItem.getPointDesc());
                buttonText.setText(accumulateItem.getLabel());
                buttonText.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                // Clearing the pending Glide request before setting the default drawable stops an
                // earlier load for this reused row from overwriting it later.
                if (TextUtils.isEmpty(accumulateItem.getIcon())) {
                    Glide.with(app).clear(iconView);
                    iconView.setImageResource(R.drawable.ic_accumulate_default);
                } else {
                    // Loads the icon URL scaled to an iconSize by iconSize square.
                    Glide.with(app).load(accumulateItem.getIcon()).apply(new RequestOptions().override(iconSize, iconSize)).into(iconView);
                }
                dividerView.setVisibility(View.GONE);
                balanceText.setVisibility(View.GONE);
                historyView.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                break;
            case 1:
                historyView.setVisibility(View.GONE);
                // Gift types 1 to 4 all hide the icon and show the balance beside the divider.
                // Only type 1 shows the button, and only type 2 shows the created date, when it is
                // non-empty. Any other gift type shows the icon and button with no balance, like
                // point type 0.
                if (accumulateItem.getGiftType() == 1) {
                    iconView.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    buttonText.setText(accumulateItem.getLabel());
                    buttonText.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(accumulateItem.getBalance());
                } else if (accumulateItem.getGiftType() == 2) {
                    iconView.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(accumulateItem.getCreatedDate())) {
                        dateText.setVisibility(View.GONE);
                    } else {
                        dateText.setVisibility(View.VISIBLE);
                        dateText.setText(accumulateItem.getCreatedDate());
                    }
                    buttonText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(accumulateItem.getBalance());
                } else if (accumulateItem.getGiftType() == 3) {
                    iconView.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    buttonText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(accumulateItem.getBalance());
                } else if (accumulateItem.getGiftType() == 4) {
                    iconView.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    buttonText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(accumulateItem.getBalance());
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    dateText.setVisibility(View.GONE);
                    buttonText.setText(accumulateItem.getLabel());
                    buttonText.setVisibility(View.VISIBLE);
                    // Either the default drawable id or the icon URL goes to the same load call,
                    // here with no size override.
                    Glide.with(context).load(TextUtils.isEmpty(accumulateItem.getIcon()) ? R.drawable.ic_accumulate_default : accumulateItem.getIcon()).into(iconView);
                    dividerView.setVisibility(View.GONE);
                    balanceText.setVisibility(View.GONE);
                }
                // The description is set after the gift-type branch, so every gift type gets it.
                descText.setText(accumulateItem.getPointDesc());
                break;
            case 2:
                // History rows put the created date in the description slot and fill the point and
                // unit texts inside the history block; the button is hidden, so these rows never
                // reach onClick's listener calls.
                descText.setText(accumulateItem.getCreatedDate());
                buttonText.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                historyView.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                balanceText.setVisibility(View.GONE);
                pointText.setText(accumulateItem.getPoint());
                unitText.setText(accumulateItem.getUnit());
                break;

        }
        setListeners();
    }

    @Override
    public void onClick(View v) {
        // Only the button's id is handled, and nothing happens when no listener was given.
        if (v.getId() == R.id.holder_accumulate_button && listener != null) {
            if (accumulateItem.getPointType() == 0) {
                // The literal-first equals treats a null mission type as a non-match, so only
                // INSTALLAPP opens details and every other mission type counts as a selection.
                if ("INSTALLAPP".equals(accumulateItem.getMissionType())) {
                    listener.onAccumulateDetail(accumulateItem);
                } else {
                    listener.onAccumulateSelected(accumulateItem);
                }
            } else if (accumulateItem.getPointType() == 1) {
                // For point type 1, the point count picks the callback. Counts 0 and 1 both call
                // onAccumulateAction, 2 selects, 3 opens details, and any other count does
                // nothing.
                if (accumulateItem.getPointCount() == 0) {
                    listener.onAccumulateAction(accumulateItem);
                } else if (accumulateItem.getPointCount() == 1) {
                    listener.onAccumulateAction(accumulateItem);
                } else if (accumulateItem.getPointCount() == 2) {
                    listener.onAccumulateSelected(accumulateItem);
                } else if (accumulateItem.getPointCount() == 3) {
                    listener.onAccumulateDetail(accumulateItem);
                }
            }
        }
    }
}
