/*
 * Callbacks a host implements for text-editor events: submitted text with its action, dismissal,
 * preview text and a picked color.
 */
package com.android.editor.sticker.textutils;

import androidx.annotation.NonNull;

import com.android.editor.sticker.utils.StickerAction;

public interface TextEditorListener {
    void onDismissed();

    void onPreviewText(@NonNull String inputText);

    void onColorSelected(int color);

    void onTextSubmitted(@NonNull String inputText, StickerAction.ActionType action);
}
