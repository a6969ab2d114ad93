/*
 * Shows a short explanation in a screen-filling dialog, with a small arrow placed near the given
 * coordinates and flipped above or below that point depending on y. Each call builds a fresh
 * Dialog, inflates the explain layout, positions the arrow through its constraint margins and
 * dismisses on any tap, inside the layout or outside it.
 */
package com.jalrolix.mocha.v5.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ListUtils;

import com.lumitel.superapp.R;

public final class ExplainPopup {

    public static void show(AppCompatActivity context, String explain, float x, float y, View anchor) {
        // A null activity is ignored and no dialog is created.
        if (context == null) return;
        final Dialog dialog = new Dialog(context, R.style.V5DialogExplainSettingStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.V5DialogWindowAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_setting_explain_v5, null, false);
        AppCompatTextView txtExplain = layout.findViewById(R.id.txtExplain);
        AppCompatImageView icDownArrow = layout.findViewById(R.id.icDownArrow);
        txtExplain.setText(explain);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icDownArrow.getLayoutParams();
        ConstraintLayout.LayoutParams explainParams = (ConstraintLayout.LayoutParams) txtExplain.getLayoutParams();
        // Above 500, the text is constrained above the arrow, the arrow becomes a downward
        // triangle and its top margin is y minus the 10dp dimension (y = 600 with 30 px gives
        // 570); otherwise the margin is y plus the anchor height (200 + 48 = 248).
        if (y > 500) {
            explainParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            explainParams.bottomToTop = icDownArrow.getId();
            icDownArrow.setImageResource(R.drawable.ic_arrow_down_filled_triangle);
            layoutParams.topMargin = (int) (y - ListUtils.getDimension(R.dimen.dimen10dp, context.getResources()));
            layoutParams.leftMargin = (int) (x + anchor.getPaddingLeft());
        } else {
            layoutParams.topMargin = (int) (y + (anchor.getHeight()));
            layoutParams.leftMargin = (int) (x + anchor.getPaddingLeft());
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

}
