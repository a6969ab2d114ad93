/*
 * Lists font names, drawing each row in its own typeface from TextStyleProvider. A row shows the
 * shared preview text, or the font name when there is no preview. A check marks the row whose name
 * equals selectedFont, and rows are reused through a holder kept in the view tag.
 */
package com.android.editor.sticker.textutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.editor.sticker.LayoutIds;
import com.android.editor.sticker.ViewIds;

import java.util.List;

public class FontPickerAdapter extends ArrayAdapter<String> {

    private String previewText;
    private TextStyleProvider fontProvider;
    private LayoutInflater inflater;
    private String selectedFont;

    public FontPickerAdapter(Context context, List<String> fonts, TextStyleProvider fontProvider, String previewText, String selectedFont) {
        // Resource id 0 is passed because getView below inflates its own row layout instead of
        // relying on ArrayAdapter's default view.
        super(context, 0, fonts);

        inflater = LayoutInflater.from(context);
        this.fontProvider = fontProvider;
        this.previewText = previewText;
        this.selectedFont = selectedFont;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        FontHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.holder_select_font, parent, false);
            holder = new FontHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FontHolder) convertView.getTag();
        }
        // previewText and selectedFont are the same for every row; only the font name varies by
        // position.
        holder.bind(getItem(position), previewText, selectedFont);
        return convertView;
    }

    private class FontHolder {
        private TextView fontLabel;
        private ImageView checkedIcon;

        public FontHolder(View view) {
            fontLabel = view.findViewById(ViewIds.holder_select_font_text);
            checkedIcon = view.findViewById(ViewIds.holder_select_font_checked);
        }

        public void bind(String fontName, String previewText, String selectedFont) {
            // The provider falls back to Roboto for a null, empty or unknown name, so each row
            // still gets a typeface.
            fontLabel.setTypeface(fontProvider.getTypeface(fontName));
            // A null or empty preview both fall back to showing the font's own name.
            if (TextUtils.isEmpty(previewText)) {
                fontLabel.setText(fontName);
            } else {
                fontLabel.setText(previewText);
            }
            // The null check guards a null list entry. INVISIBLE, not GONE, keeps the icon's space
            // so unchecked rows stay aligned.
            if (fontName != null && fontName.equals(selectedFont)) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
