/*
 * Holds the single text view of a spinner row and writes a label into it for a country code, an
 * air time entry or a date range. createView inflates the row, caches the text view, tags the row
 * view with this holder and attaches it. bind and bindShortName write to that cached view, so they
 * work only after createView has run. Other item types leave the text unchanged.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.CountryCode;
import com.jalrolix.mocha.module.datachallenge.model.DateRangeItem;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;

public class SpinnerItemHolder extends BaseHolder {

    /**
     * self always points to this instance, so the self.contentText writes below touch this
     * holder's own field.
     */
    private SpinnerItemHolder self;

    private TextView contentText;

    public SpinnerItemHolder(Context context) {
        context.getResources();
        this.self = this;
    }

    @Override
    public void createView(ViewGroup parent, View view, final int position, LayoutInflater inflater) {
        // Create a new holder
        view = inflater.inflate(R.layout.holder_spinner_region, parent, false);
        self.contentText = (TextView) view.findViewById(R.id.spinner_content);
        // The tag lets the holder be fetched back from the row view when that view is reused.
        view.setTag(self);
        attachView(view);
    }

    @Override
    public void bind(Object item) {
        if (item instanceof CountryCode) {
            String content = ((CountryCode) item).getDisplayName();
            self.contentText.setText(content);
        } else if (item instanceof SCAirTimeInfo) {
            String content = ((SCAirTimeInfo) item).getName();
            self.contentText.setText(content);
        } else if (item instanceof DateRangeItem) {
            self.contentText.setText(((DateRangeItem) item).getLabel());
        }
    }

    // Shows only the text inside the last parentheses for country codes
    public void bindShortName(Object item) {
        // For country codes, the text shown is what follows the last "(" with the final character
        // removed. The other types show the same text as bind.
        if (item instanceof CountryCode) {
            String content = ((CountryCode) item).getDisplayName();
            // Example: in "Vietnam (+84)" the "(" is at index 8, so substring(9, 12) gives "+84".
            // With no "(", lastIndexOf returns -1 and the start becomes 0, so only the last
            // character is cut. An empty name makes the end -1, and substring throws.
            content = content.substring(content.lastIndexOf("(") + 1, content.length() - 1);
            self.contentText.setText(content);
        } else if (item instanceof SCAirTimeInfo) {
            String content = ((SCAirTimeInfo) item).getName();
            self.contentText.setText(content);
        } else if (item instanceof DateRangeItem) {
            self.contentText.setText(((DateRangeItem) item).getLabel());
        }
    }

}
