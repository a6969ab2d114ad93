/*
 * Binds a list section header whose title style and optional action text depend on the section's
 * type, read from a Contact used as the header model. bind() resets the title's background and
 * text appearance before applying type-specific styling, so a recycled header does not keep the
 * previous type's look. Taps on the description go to the listener's onItemAttached with the
 * section, and only when both the listener and the section are present.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import app.listener.ItemEventListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.Contact;
import androidx.core.widget.TextViewCompat;

public class SectionHeaderHolder extends IndexedHolder implements View.OnClickListener {
    private Context context;
    private Resources resources;
    private ItemEventListener listener;
    private TextView nameText;
    private TextView descText;
    private Contact section;
    /**
     * When false, a type 5 section shows no description; only the four-argument constructor can
     * turn it on.
     */
    private boolean syncEnabled = false;

    public SectionHeaderHolder(View convertView, Context context, ItemEventListener listener) {
        super(convertView);
        this.context = context;
        resources = context.getResources();
        this.listener = listener;
        initViews(convertView);
    }

    public SectionHeaderHolder(View convertView, Context context, ItemEventListener listener, boolean syncEnabled) {
        super(convertView);
        this.context = context;
        resources = context.getResources();
        this.listener = listener;
        this.syncEnabled = syncEnabled;
        initViews(convertView);
    }

    private void initViews(View convertView) {
        nameText = convertView.findViewById(R.id.holder_section_name);
        descText = convertView.findViewById(R.id.holder_section_desc);
    }

    @Override
    public void bind(Object item) {
        section = (Contact) item;
        if (section == null) {
            return;
        }
        // Reset to a white background and the main title style first, because the branches below
        // change them only for types -2 and -3.
        nameText.setBackgroundColor(resources.getColor(com.prisator.R.color.white));
        TextViewCompat.setTextAppearance(nameText, R.style.V5_List_Main_Tittle);
        nameText.setText(section.getName());
        // section types -1, -2 and -3 show no description text
        if (section.getType() != -1 && section.getType() != -2 && section.getType() != -3) {
            // Made visible before the type 5 check so that type 5 can hide it again when sync is
            // off; every other type outside -1, -2 and -3 keeps it.
            descText.setVisibility(View.VISIBLE);
            if (section.getType() == 5) {
                if (syncEnabled) {
                    descText.setText(resources.getString(R.string.section_sync));
                    // Clears any view-all icon a recycled header may still carry from another
                    // type.
                    descText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    descText.setVisibility(View.GONE);
                }
            } else {
                // For example, a section of type 2 shows the view-all string with its icon at the
                // end and 5 dp of right padding converted to pixels.
                descText.setText(resources.getString(R.string.view_all));
                descText.setPadding(0, 0, ListUtils.convertDpToPixel(5.0F), 0);
                descText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v5_view_all_video, 0);
            }
        } else {
            if (section.getType() == -2) {
                // Type -2 gets its own background color and the alphabet title style, while -3 and
                // -1 stay white with different title styles.
                nameText.setBackgroundColor(resources.getColor(R.color.v5_pre_select));
                TextViewCompat.setTextAppearance(nameText, R.style.V5_List_Tittle_Alphabet);
            } else if (section.getType() == -3) {
                nameText.setBackgroundColor(resources.getColor(com.prisator.R.color.white));
                TextViewCompat.setTextAppearance(nameText, R.style.V5_List_Tittle_Sub_Section);
            } else {
                nameText.setBackgroundColor(resources.getColor(com.prisator.R.color.white));
                TextViewCompat.setTextAppearance(nameText, R.style.V5_List_Main_Tittle);
            }
            descText.setVisibility(View.GONE);
        }

        // Attached on every bind, even when the description is GONE and cannot be tapped.
        descText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Skips the callback when no listener was given, or when the last bind received a null
        // item.
        if (listener != null && section != null) {
            switch (v.getId()) {
                case R.id.holder_section_desc:
                    listener.onItemAttached(section);
                    break;
                default:
                    break;
            }
        }
    }
}
