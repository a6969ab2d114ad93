/*
 * Declares two view fields, an upload layout and a close image, that the matching ViewBinding
 * class fills by resource id and sets back to null on unbind.
 */
package com.jalrolix.mocha.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.hoanganhtuan95ptit.upload.UploadLayout;
import com.lumitel.superapp.R;

public class FeedbackActivity$PhotoAdapter$PhotoHolder extends ActivityTabBase implements View.OnClickListener {

    @BindView(R.id.upload_layout)
    UploadLayout uploadLayout;

    @BindView(R.id.iv_close)
    ImageView ivClose;
}
