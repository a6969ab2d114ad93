/*
 * Butter Knife view binding for SettingNotificationFragment: the constructor binds the base
 * fragment's views through the superclass, then looks up fourteen text views by id and stores each
 * in a field of the target. unbind clears those fields and then the base bindings, and may be
 * called only once.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class SettingNotificationFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private SettingNotificationFragment target;

  /**
   * Each lookup throws an exception naming the field if the layout lacks the id or the view is not
   * an AppCompatTextView, so the layout and these ids must stay in step.
   */
  @UiThread
  public SettingNotificationFragment_ViewBinding(SettingNotificationFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tvNotificationOnOff = Utils.findRequiredViewAsType(source, R.id.txtStateNotification, "field 'tvNotificationOnOff'", AppCompatTextView.class);
    target.tvNotificationDes = Utils.findRequiredViewAsType(source, R.id.tvNotificationDescription, "field 'tvNotificationDes'", AppCompatTextView.class);
    target.tvTitleQuickReply = Utils.findRequiredViewAsType(source, R.id.tvTitleQuickReply, "field 'tvTitleQuickReply'", AppCompatTextView.class);
    target.tvQuickReplyDescription = Utils.findRequiredViewAsType(source, R.id.tvQuickReplyDes, "field 'tvQuickReplyDescription'", AppCompatTextView.class);
    target.tvQuickReplyUnlock = Utils.findRequiredViewAsType(source, R.id.txtQuickReplyUnlock, "field 'tvQuickReplyUnlock'", AppCompatTextView.class);
    target.tvQuickReplyUnlockDes = Utils.findRequiredViewAsType(source, R.id.txtQuickReplyUnlockDes, "field 'tvQuickReplyUnlockDes'", AppCompatTextView.class);
    target.tvAllowPreviewMessage = Utils.findRequiredViewAsType(source, R.id.txtAllowPreviewMessage, "field 'tvAllowPreviewMessage'", AppCompatTextView.class);
    target.tvAllowPreviewMessageDes = Utils.findRequiredViewAsType(source, R.id.txtAllowPreviewMessageDes, "field 'tvAllowPreviewMessageDes'", AppCompatTextView.class);
    target.tvNotifyNewUser = Utils.findRequiredViewAsType(source, R.id.txtNotifyNewUser, "field 'tvNotifyNewUser'", AppCompatTextView.class);
    target.tvNofityNewUserDes = Utils.findRequiredViewAsType(source, R.id.txtNotifyNewUserDes, "field 'tvNofityNewUserDes'", AppCompatTextView.class);
    target.tvSettingRingtone = Utils.findRequiredViewAsType(source, R.id.txtSettingRingtone, "field 'tvSettingRingtone'", AppCompatTextView.class);
    target.tvSettingRingtoneDes = Utils.findRequiredViewAsType(source, R.id.txtSettingRingtoneDes, "field 'tvSettingRingtoneDes'", AppCompatTextView.class);
    target.tvSettingVibrate = Utils.findRequiredViewAsType(source, R.id.txtSettingVibrate, "field 'tvSettingVibrate'", AppCompatTextView.class);
    target.tvSettingVibrateDes = Utils.findRequiredViewAsType(source, R.id.txtSettingVibrateDes, "field 'tvSettingVibrateDes'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // The stored target doubles as the bound flag: a second unbind finds null and throws. Fields
    // are cleared before super.unbind, so the base bindings go last.
    SettingNotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotificationOnOff = null;
    target.tvNotificationDes = null;
    target.tvTitleQuickReply = null;
    target.tvQuickReplyDescription = null;
    target.tvQuickReplyUnlock = null;
    target.tvQuickReplyUnlockDes = null;
    target.tvAllowPreviewMessage = null;
    target.tvAllowPreviewMessageDes = null;
    target.tvNotifyNewUser = null;
    target.tvNofityNewUserDes = null;
    target.tvSettingRingtone = null;
    target.tvSettingRingtoneDes = null;
    target.tvSettingVibrate = null;
    target.tvSettingVibrateDes = null;

    super.unbind();
  }
}
