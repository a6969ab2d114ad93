/*
 * Shows CountryCode entries as rows, each with a name and a radio button, for picking a language.
 * A row is inflated once and then reused. Each bind sets the row's name and its checked state from
 * the entry's selected flag, and installs a click handler. That handler reports the row's position
 * to the OnPositionSelectedListener given at construction.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.CountryCode;
import com.jalrolix.mocha.ui.OnLanguageSelectedListener;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CountryCode> languages;
    private OnLanguageSelectedListener listener;
    private OnPositionSelectedListener positionListener;

    public LanguageAdapter(Context context, ArrayList<CountryCode> languages, OnPositionSelectedListener positionListener ) {
        this.context = context;
        this.languages = languages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.positionListener = positionListener;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountryCode language = languages.get(position);
        View view;
        // A null convertView means there is no recycled row, so the layout is inflated without
        // attaching it; otherwise the old row is reused and every field below is overwritten.
        if (convertView == null) {
            view = inflater.inflate(R.layout.holder_language, parent, false);
        } else {
            view = convertView;
        }
        TextView txtName = (TextView) view.findViewById(R.id.txt_language);
        txtName.setText(language.getName());
        RadioButton btnCheck = (RadioButton) view.findViewById(R.id.cb_language);
        // The handler is replaced on every bind, so a recycled button reports its current position
        // rather than the one it was first built for.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionListener != null) {
                    positionListener.onPositionSelected(position);
                }
                if (listener != null) {
                    listener.onLanguageSelected(languages.get(position));
                }
            }
        });
        // The checked state is set explicitly each time because a reused RadioButton would
        // otherwise keep the state of the entry it showed before.
        if (language.isSelected()) {
            btnCheck.setChecked(true);
        } else btnCheck.setChecked(false);
        return view;
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected(int pos);
    }

}
