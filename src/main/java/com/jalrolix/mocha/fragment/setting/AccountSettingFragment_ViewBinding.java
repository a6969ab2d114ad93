/*
 * Binds four rows of an account-settings layout to an AccountSettingFragment, on top of the
 * toolbar views that the base binding handles. The constructor looks up each row by id and stores
 * three of them in the fragment's fields. It keeps all four rows in private fields and sends their
 * clicks through debouncing listeners to the single onViewClicked method, which has to tell the
 * rows apart by view id. unbind undoes this work and then calls the base unbind; calling it a
 * second time throws.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class AccountSettingFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  /**
   * Held apart from the base class's target so that this class can detect a repeated unbind before
   * it touches any view.
   */
  private AccountSettingFragment target3;

  private View backupView;

  private View deactiveAccountView;

  private View hideThreadChatView;

  private View lockAppView;

  @UiThread
  public AccountSettingFragment_ViewBinding(final AccountSettingFragment target, View source) {
    super(target, source);

    this.target3 = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so each of the four rows must exist in
    // the fragment's layout.
    view = Utils.findRequiredView(source, R.id.setting_backup, "field 'settingBackup' and method 'onViewClicked'");
    target.settingBackup = Utils.castView(view, R.id.setting_backup, "field 'settingBackup'", LinearLayoutCompat.class);
    this.backupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_deactive_account, "field 'settingDeactiveAccount' and method 'onViewClicked'");
    target.settingDeactiveAccount = Utils.castView(view, R.id.setting_deactive_account, "field 'settingDeactiveAccount'", LinearLayoutCompat.class);
    this.deactiveAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_hide_thread_chat, "field 'settingHideThreadChat' and method 'onViewClicked'");
    target.settingHideThreadChat = Utils.castView(view, R.id.setting_hide_thread_chat, "field 'settingHideThreadChat'", LinearLayoutCompat.class);
    this.hideThreadChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lock-app row gets only a click listener and no fragment field, so unbind has no field to
    // clear for it.
    view = Utils.findRequiredView(source, R.id.settingLockApp, "method 'onViewClicked'");
    this.lockAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountSettingFragment target = this.target3;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target.settingBackup = null;
    target.settingDeactiveAccount = null;
    target.settingHideThreadChat = null;

    // Listeners are detached as well as the references, because each anonymous listener holds the
    // fragment.
    this.backupView.setOnClickListener(null);
    this.backupView = null;
    this.deactiveAccountView.setOnClickListener(null);
    this.deactiveAccountView = null;
    this.hideThreadChatView.setOnClickListener(null);
    this.hideThreadChatView = null;
    this.lockAppView.setOnClickListener(null);
    this.lockAppView = null;

    // The base unbind runs last so that it can clear the shared toolbar fields and the back-button
    // listener.
    super.unbind();
  }
}
