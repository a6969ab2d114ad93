/*
 * Bottom-sheet dialog that declares one bound layout field, frameContent, and has only a protected
 * no-argument constructor, which passes null as the context.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;

public class SpeedVideoDialog extends BottomSheetDialog {
    @BindView(R.id.frame_content)
    LinearLayout frameContent;

    protected SpeedVideoDialog() {
        super(null);
    }
}
