/*
 * Lists the provider's font names in a dialog without a title bar, previews them with
 * caller-supplied text, and reports a newly chosen font to the host. onAttach requires the host
 * context to implement TextEditorListener and keeps that context. onViewCreated then reads the
 * current font, title and preview text from saved state or arguments and loads the font names.
 * Only after that does it build the adapter and click handler. A tap reports the font only when it
 * is non-null and differs from the current one, and every tap closes the dialog.
 */
package com.android.editor.sticker.textutils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.editor.sticker.LayoutIds;
import com.android.editor.sticker.ViewIds;

import java.util.ArrayList;

public class FontPickerDialog extends DialogFragment {

    private TextView titleView;
    private ListView listView;
    private FontPickerAdapter adapter;
    private ArrayList<String> fonts = new ArrayList<>();
    // Strings.
    private String title;
    private String content;
    /**
     * Font the dialog opened with; it is passed to the adapter and compared on each tap. It is
     * null when no font was given.
     */
    private String currentFont;
    private TextEditorListener listener;
    private Context context;
    /**
     * Obtained in readArguments and handed to the adapter along with the names it supplied.
     */
    TextStyleProvider fontManager;

    public FontPickerDialog() {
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
        // Fetched before the state branch, so the provider is set even when neither saved state
        // nor arguments exist; it needs the context from onAttach.
        fontManager = TextStyleProvider.getInstance(context);
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments; absent keys read back as null.
            currentFont = savedInstanceState.getString("input_font");
            title = savedInstanceState.getString("dialog_title_label");
            content = savedInstanceState.getString("input_content");
        } else if (getArguments() != null) {
            currentFont = getArguments().getString("input_font");
            title = getArguments().getString("dialog_title_label");
            content = getArguments().getString("input_content");
        }
        // Replaces the empty initial list before setupAdapter passes it on.
        fonts = fontManager.getFontNames();
    }

    /**
     * Initialize adapter.
     */
    private void setupAdapter() {
        // Both content, the preview text, and currentFont come straight from readArguments and may
        // be null.
        adapter = new FontPickerAdapter(context, fonts, fontManager,
                content, currentFont);
        listView.setAdapter(adapter);
    }

    /**
     * Creates dialog instance.
     *
     * @param fontInfo font info of text input
     * @param content  content to preview
     * @return FontPickerDialog dialog instance
     */
    public static FontPickerDialog newInstance(final String fontInfo,
                                               final String title,
                                               final String content) {
        final FontPickerDialog dialog = new FontPickerDialog();
        final Bundle args = new Bundle();
        args.putString("input_font", fontInfo);
        args.putString("dialog_title_label", title);
        args.putString("input_content", content);
        dialog.setArguments(args);
        return dialog;
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                String font = (String) parent.getItemAtPosition(position);
                // When currentFont is null, equals returns false, so a tap on any non-null font
                // triggers onPreviewText. Re-tapping the opening font only dismisses.
                if (listener != null && font != null
                        && !font.equals(currentFont)) {
                    listener.onPreviewText(font);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof TextEditorListener)) {
            // Fails at attach rather than on the first tap, so the cast below cannot throw.
            throw new IllegalStateException(
                    context.getClass().getName() + " must implement " + TextEditorListener.class.getName());
        }

        listener = (TextEditorListener) context;
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the system title bar; the layout's title view shows the title instead.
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
        return inflater.inflate(LayoutIds.dialog_select_font, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDetach() {
        // Stops taps after detach from calling the old host, because the click handler checks for
        // null.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Same keys as newInstance and readArguments; they must stay in sync for restore to work.
        outState.putString("input_font", currentFont);
        outState.putString("dialog_title_label", title);
        outState.putString("input_content", content);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, because setupAdapter uses the fonts, fontManager, content and
        // currentFont set here.
        readArguments(savedInstanceState);
        titleView = view.findViewById(ViewIds.dialog_title);
        listView = view.findViewById(ViewIds.dialog_list_view);
        initViews();
    }
}
