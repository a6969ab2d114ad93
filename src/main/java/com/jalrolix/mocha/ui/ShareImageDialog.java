/*
 * Builds its whole layout in code: a gradient card with three centred lines, plus a share button
 * and a send button. Either button renders the card view into a bitmap at its laid-out size and
 * closes the dialog. Share passes the bitmap on, while send writes it as a PNG into the cache
 * directory and passes the file path. A card with no size yet, or a failed write, goes to onError
 * instead.
 */
package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;

import java.io.File;
import java.io.FileOutputStream;

import app.util.Logger;

/**
 * Shows a card (the contact's name, a title and a text) and offers to share it as a picture or to
 * send it into the chat: the card is drawn into a bitmap; sending first saves it as a PNG.
 */
public class ShareImageDialog extends Dialog {

    private static final String TAG = ShareImageDialog.class.getSimpleName();

    private final Activity activity;
    private final LinearLayout card;
    private final ShareListener listener;

    public ShareImageDialog(Activity activity, Object contact, String title, String content, ShareListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // Must come before setContentView, which runs at the end of this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(pad, pad, pad, pad);
        // A top-left to bottom-right gradient between two fixed colours. It is the card's own
        // background, so the rendered bitmap includes it.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.parseColor("#6C3CE1"), Color.parseColor("#3C8CE1")});
        bg.setCornerRadius(12 * density);
        card.setBackground(bg);
        // The name line depends on the contact object's type. The title follows at a larger size
        // and the content at the normal size.
        card.addView(text(nameOf(contact), 15));
        card.addView(text(title, 20));
        card.addView(text(content, 15));
        root.addView(card);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setPadding(0, pad / 2, 0, 0);
        Button share = new Button(activity);
        share.setText(R.string.share);
        share.setOnClickListener(v -> onShareClicked());
        Button send = new Button(activity);
        send.setText(R.string.send);
        send.setOnClickListener(v -> onSendClicked());
        buttons.addView(share, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // These values of 4 are raw pixels, unlike the dp-scaled padding elsewhere.
        view.setPadding(0, 4, 0, 4);
        return view;
    }

    /**
     * The three known contact types give their name. Any other non-null object falls back to its
     * string form, and null gives an empty string.
     */
    private static String nameOf(Object contact) {
        if (contact instanceof Contact) return ((Contact) contact).getName();
        if (contact instanceof StrangerInfo) return ((StrangerInfo) contact).getName();
        if (contact instanceof ContactEntity) return ((ContactEntity) contact).getName();
        return contact == null ? "" : String.valueOf(contact);
    }

    private Bitmap drawCard() {
        // A card that hasn't been laid out yet has zero width or height and can't size a bitmap,
        // so this returns null.
        if (card.getWidth() == 0 || card.getHeight() == 0) return null;
        // ARGB_8888 keeps the area outside the rounded corners transparent. For example, a 600 by
        // 300 card takes 600*300*4 = 720,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void onShareClicked() {
        Bitmap bitmap = drawCard();
        // The dialog closes whether or not the capture worked.
        dismiss();
        if (bitmap == null) {
            listener.onError();
        } else {
            listener.onShare(bitmap);
        }
    }

    private void onSendClicked() {
        Bitmap bitmap = drawCard();
        dismiss();
        if (bitmap == null) {
            listener.onError();
            return;
        }
        // The timestamp in the name gives each save its own file.
        File file = new File(activity.getCacheDir(), "share_card_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream on every path. An exception from writing or from
        // onSend is logged and turned into onError.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            listener.onSend(file.getAbsolutePath());
        } catch (Exception e) {
            Logger.error(TAG, "save card", e);
            listener.onError();
        }
    }

    public interface ShareListener {
        void onShare(Bitmap bitmap);

        void onSend(String filePath);

        void onError();
    }
}
