/*
 * Binds BackupFragment's progress bar on top of the base toolbar bindings. The lookup is required,
 * so a layout without that id makes the constructor throw. unbind clears the bar and then calls
 * the base unbind, and a repeated call throws.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.v5.widget.MochaProgressBarV5;

public class BackupFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private BackupFragment target4;

  @UiThread
  public BackupFragment_ViewBinding(BackupFragment target, View source) {
    super(target, source);

    this.target4 = target;

    target.backupProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'backupProgressBar'", MochaProgressBarV5.class);
  }

  @Override
  public void unbind() {
    BackupFragment target = this.target4;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target.backupProgressBar = null;

    super.unbind();
  }
}
