/*
 * Shows one AVNO number entry in a RecyclerView row: the constructor looks up the row's views
 * once, and bind copies the number and its price into them each time the row is reused.
 */
package com.jalrolix.mocha.holder;

import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class AvnoNumberHolder extends ClickableViewHolder {
    private TextView numberText;
    private TextView priceText;
    private RoundTextView selectButton;

    public AvnoNumberHolder(View view) {
        // Cache view items
        super(view);
        numberText = view.findViewById(R.id.tvw_number_avno);
        priceText = view.findViewById(R.id.tvw_avno_price);
        selectButton = view.findViewById(R.id.tvw_select_number);
    }

    @Override
    public void bind(Object item) {
        // The item must be an AvnoNumber; any other type fails here with a ClassCastException
        // before any view is touched.
        AvnoNumber number = (AvnoNumber) item;
        this.numberText.setText(number.getNumber());
        this.priceText.setText(number.getPrice());
    }
}
