/*
 * Shows one file or folder as a list row, with an icon and a label, and passes taps to registered
 * listeners. Setting a file copies its name into the label and picks the icon. Toggling selectable
 * swaps between active icons and greyed ones, and between label colours. Taps reach listeners only
 * while the row is selectable, and no icon is assigned until setFile or setSelectable runs.
 */
package com.jalrolix.mocha.ui.choosefile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class FileItem extends LinearLayout {
    /**
     * While the row is not selectable, taps are dropped; otherwise each listener is called in the
     * order it was added, with this row as the argument.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!selectable) {
                return;
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onSelected(FileItem.this);
                }
            }
        }
    };

    private List<SelectionListener> listeners;
    private ImageView iconView;
    private TextView labelView;
    private File file;
    private boolean selectable;

    public FileItem(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.daidalos_file_item, this, true);
        file = null;
        selectable = true;
        iconView = (ImageView) findViewById(R.id.imageViewIcon);
        labelView = (TextView) findViewById(R.id.textViewLabel);
        listeners = new LinkedList<SelectionListener>();
        setOnClickListener(clickListener);
    }

    public FileItem(Context context, File file) {
        this(context);

        setFile(file);
    }

    public FileItem(Context context, File file, String label) {
        this(context, file);

        setLabel(label);
    }

    private void updateIcon() {
        int iconId;

        if ((file != null) && file.isDirectory()) {
            if (selectable) {
                iconId = R.drawable.ic_file_folder_24dp;
            } else {
                iconId = R.drawable.ic_file_folder_brown_24dp;
            }
        } else {
            if (selectable) {
                iconId = R.drawable.ic_file_insert_drive_file_24dp;
            } else {
                iconId = R.drawable.ic_file_insert_drive_file_grey_24dp;
            }
        }

        iconView.setImageDrawable(getResources().getDrawable(iconId));

        // Label colour follows the icon: the two selectable icons give the active colour, and the
        // grey and brown ones give the inactive colour.
        if ((iconId == R.drawable.ic_file_insert_drive_file_24dp) || (iconId == R.drawable.ic_file_folder_24dp)) {
            labelView.setTextColor(getResources().getColor(R.color.daidalos_active_file));
        } else {
            labelView.setTextColor(getResources().getColor(R.color.daidalos_inactive_file));
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice per tap.
     */
    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        // A null file is ignored, leaving the previous file, label and icon as they were.
        if (file == null) {
            return;
        }

        this.file = file;

        // The label is reset to the file name, so a custom label must be set after this call, as
        // the three-argument constructor does.
        setLabel(file.getName());
        updateIcon();
    }

    public void setLabel(String label) {
        if (label == null) {
            label = "";
        }

        labelView.setText(label);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;

        updateIcon();
    }

    public interface SelectionListener {
        void onSelected(FileItem selectedItem);
    }
}
