/*
 * Shows the game rules as a full-screen dialog. onCreate removes the title bar, inflates the rule
 * layout and wires the back icon to close the dialog through a debounced click. It then loads a
 * scaled background image.
 */
package com.jalrolix.mocha.module.gameLive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;

public class GameRuleDialog extends Dialog {

    public GameRuleDialog(@NonNull Context context) {
        super(context, R.style.DialogFullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_game_rule);

        findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
            }
        });

        ImageBusiness.setImageResourceScaled((ImageView) findViewById(R.id.iv_background), R.drawable.bg_game_live_result);
    }
}
