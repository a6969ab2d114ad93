/*
 * Shows a grid of color swatches in a dialog without a title bar and reports a newly picked color
 * to the hosting context. The host must implement TextEditorListener; onAttach checks this and
 * keeps the context. When the view is created, the starting color and title come from saved state
 * or the newInstance arguments. The provider's colors are then flagged against that color, and
 * only after that are the adapter and click handler attached. A tap reports the color only when it
 * differs from the starting one, and every tap closes the dialog.
 */
package com.android.editor.sticker.textutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.editor.sticker.LayoutIds;
import com.android.editor.sticker.ViewIds;

import java.util.ArrayList;

public class ColorPickerDialog extends DialogFragment {

    private TextView titleView;
    private GridView gridView;
    private ColorPickerAdapter adapter;
    /**
     * Color the dialog opened with. readArguments sets it, and it is used both to flag the
     * matching swatch and to skip the callback when that swatch is tapped again.
     */
    private int selectedColor;
    /**
     * markSelectedColor replaces this empty initial list with the provider's list before
     * setupAdapter hands it to the adapter.
     */
    private ArrayList<ColorItem> colors = new ArrayList<>();
    // Strings.
    private String title;
    private String yesLabel;
    private String noLabel;
    private Context context;
    private TextEditorListener listener;

    public ColorPickerDialog() {
    }

    private void setItemClickListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                ColorItem colorItem = (ColorItem) parent.getItemAtPosition(position);
                // Re-tapping the current color skips the callback: if the dialog opened with
                // Color.BLACK, tapping the black swatch only dismisses. The listener is null after
                // onDetach, so nothing is reported then.
                if (listener != null && colorItem.getColor() != selectedColor) {
                    listener.onColorSelected(colorItem.getColor());
                }
                dismiss();
            }
        });
    }

    /**
     * Initialize views with proper strings.
     */
    private void initViews() {
        titleView.setText(title);
        setupAdapter();
        setItemClickListener();
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments on recreation. A missing color key
            // falls back to Color.BLACK, and missing string keys read back as null.
            selectedColor = savedInstanceState.getInt("input_color", Color.BLACK);
            title = savedInstanceState.getString("dialog_title_label");
            yesLabel = savedInstanceState.getString("dialog_yes_label");
            noLabel = savedInstanceState.getString("dialog_no_label");
        } else if (getArguments() != null) {
            selectedColor = getArguments().getInt("input_color", Color.BLACK);
            title = getArguments().getString("dialog_title_label");
            yesLabel = getArguments().getString("dialog_yes_label");
            noLabel = getArguments().getString("dialog_no_label");
        }
        // Runs for both branches and also when neither exists. In that case selectedColor keeps
        // its field default of 0, so a swatch is flagged only if it parses to 0.
        markSelectedColor();
    }

    /**
     * Initialize adapter.
     */
    private void setupAdapter() {
        adapter = new ColorPickerAdapter(context, colors);
        gridView.setAdapter(adapter);
    }

    private void markSelectedColor() {
        // Needs the context stored in onAttach. Each returned item is set or cleared in place, so
        // a flag left from an earlier selection does not survive.
        colors = TextStyleProvider.getInstance(context).getColors();
        for (ColorItem item : colors) {
            if (item.getColor() == selectedColor) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * Creates dialog instance.
     *
     * @param color of text input (Color color)
     * @return ColorPickerDialog dialog instance
     */
    public static ColorPickerDialog newInstance(int color, String title) {
        // Only the color and title are passed, so the yes and no labels read back as null from
        // these arguments.
        final ColorPickerDialog dialog = new ColorPickerDialog();
        final Bundle args = new Bundle();
        args.putInt("input_color", color);
        args.putString("dialog_title_label", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so the cast below cannot throw.
        if (!(context instanceof TextEditorListener)) {
            throw new IllegalStateException(context.getClass().getName() + " must implement " + TextEditorListener.class.getName());
        }

        listener = (TextEditorListener) context;
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the system title bar; the layout's own title view is filled in initViews.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Initialize view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.dialog_select_color, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Clean up memory.
     */
    @Override
    public void onDetach() {
        // Clearing the listener keeps a tap that arrives after detach from reaching the old host,
        // since the click handler checks for null.
        listener = null;
        super.onDetach();
    }

    /**
     * Save instance state.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Keys must match those in newInstance and readArguments; renaming one breaks restore
        // after recreation.
        outState.putInt("input_color", selectedColor);
        outState.putString("dialog_title_label", title);
        outState.putString("dialog_yes_label", yesLabel);
        outState.putString("dialog_no_label", noLabel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialize views and dialog text strings.
     */
    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String s = "width: " + getDialog().getWindow().getDecorView().getWidth() +
                " view: " + view.getWidth();
        // Must run before initViews, because setupAdapter and the title rely on the colors list
        // and strings filled in here.
        readArguments(savedInstanceState);
        titleView = view.findViewById(ViewIds.dialog_title);
        gridView = view.findViewById(ViewIds.dialog_grid_view);
        initViews();

    }
}
