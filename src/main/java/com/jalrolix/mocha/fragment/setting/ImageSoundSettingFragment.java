/*
 * Shows the image-and-sound settings screen: five switches mirror boolean preferences in
 * AppSettings, and a separate row launches the system ringtone picker for the notification sound.
 * bindViews loads the saved values, then setListeners wires rows to onClick and switches to
 * onCheckedChanged. A row tap only flips its switch, and the checked-change callback writes the
 * new value. The picked ringtone comes back through onActivityResult under request code 10 and is
 * stored before the notification sound is refreshed.
 */
package com.jalrolix.mocha.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.AppSettings;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.v5.widget.SwitchButton;

public class ImageSoundSettingFragment extends BaseSettingFragment implements View.OnClickListener,
    SwitchButton.OnCheckedChangeListener {

  private static final String TAG = ImageSoundSettingFragment.class.getSimpleName();

  // ===== Domain =====
  private AppSettings preferences;

  // ===== Views =====
  private ConstraintLayout systemSoundLayout;
  private ConstraintLayout selectSoundLayout;
  private ConstraintLayout imageQualityLayout;
  private ConstraintLayout showMediaLayout;
  private ConstraintLayout autoPlayStickerLayout;
  private ConstraintLayout playMusicInRoomLayout;

  private SwitchButton systemSoundToggle;
  private SwitchButton imageQualityToggle;
  private SwitchButton showMediaToggle;
  private SwitchButton autoPlayStickerToggle;
  private SwitchButton playMusicInRoomToggle;

  // ===== Factory =====

  public static ImageSoundSettingFragment newInstance() {
    return new ImageSoundSettingFragment();
  }

  // ===== Initialization =====

  private void refreshToggles() {
    // The system-sound and select-sound rows are hidden on every refresh, though their switch
    // state and enabled flag are still kept in step with preferences.
    systemSoundLayout.setVisibility(View.GONE);
    selectSoundLayout.setVisibility(View.GONE);
    systemSoundToggle.setChecked(preferences.isSystemSoundEnabled());
    // The sound-picker row is enabled only while system sound is on; saveSystemSound keeps this in
    // step on later changes.
    selectSoundLayout.setEnabled(preferences.isSystemSoundEnabled());
    imageQualityToggle.setChecked(preferences.isHighImageQuality());
    showMediaToggle.setChecked(preferences.isShowMediaEnabled());
    autoPlayStickerToggle.setChecked(preferences.isAutoPlaySticker());
    playMusicInRoomToggle.setChecked(preferences.isPlayMusicInRoom());
    // Calls refreshNotificationSound each time the screen loads, as onActivityResult does after a
    // new sound is stored.
    commitPreferences();
  }

  private void commitPreferences() {
    AppSettings.getInstance(settingActivity).refreshNotificationSound();
  }

  // ===== View Binding =====

  private void bindViews(View view) {
    prepareViews();

    systemSoundLayout = view.findViewById(R.id.setting_system_sound);
    selectSoundLayout = view.findViewById(R.id.setting_select_sound);
    imageQualityLayout = view.findViewById(R.id.setting_image_quality);
    showMediaLayout = view.findViewById(R.id.setting_show_media);
    autoPlayStickerLayout = view.findViewById(R.id.setting_auto_play_sticker);
    playMusicInRoomLayout = view.findViewById(R.id.setting_playmusic_in_room);

    systemSoundToggle = view.findViewById(R.id.setting_system_sound_toggle);
    imageQualityToggle = view.findViewById(R.id.setting_image_quality_toggle);
    showMediaToggle = view.findViewById(R.id.setting_show_media_toggle);
    autoPlayStickerToggle = view.findViewById(R.id.setting_auto_play_sticker_toggle);
    playMusicInRoomToggle = view.findViewById(R.id.setting_playmusic_in_room_toggle);

    // Runs after all lookups and, in setupView, before setListeners, so filling the switches does
    // not trigger the save methods.
    refreshToggles();
  }

  // ===== Preference Setters =====

  private void saveAutoPlaySticker() {
    boolean isChecked = autoPlayStickerToggle.isChecked();
    preferences.setAutoPlaySticker(isChecked);
  }

  private void saveShowMedia() {
    boolean isChecked = showMediaToggle.isChecked();
    preferences.setShowMediaEnabled(isChecked);
  }

  private void savePlayMusicInRoom() {
    boolean isChecked = playMusicInRoomToggle.isChecked();
    preferences.setPlayMusicInRoom(isChecked);
  }

  private void saveImageQuality() {
    boolean isChecked = imageQualityToggle.isChecked();
    preferences.setHighImageQuality(isChecked);
  }

  /**
   * Opens the platform ringtone picker limited to notification sounds, preselecting the stored
   * sound and offering the system default notification sound as the default entry.
   */
  private void pickRingtone() {
    AppSettings preferences = AppSettings.getInstance(settingActivity);

    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
        settingActivity.getResources().getString(R.string.setting_select_sound_summary));
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, preferences.getNotificationSoundUri());
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

    // Request code 10 must match the check in onActivityResult, otherwise the picked sound is
    // ignored.
    startActivityForResult(intent, 10);
  }

  private void saveSystemSound() {
    boolean isChecked = systemSoundToggle.isChecked();
    // The select-sound row follows the switch, matching the rule set in refreshToggles.
    selectSoundLayout.setEnabled(isChecked);
    preferences.setSystemSoundEnabled(isChecked);
  }

  // ===== Listeners =====

  private void setListeners() {
    systemSoundLayout.setOnClickListener(this);
    selectSoundLayout.setOnClickListener(this);
    imageQualityLayout.setOnClickListener(this);
    showMediaLayout.setOnClickListener(this);
    autoPlayStickerLayout.setOnClickListener(this);
    playMusicInRoomLayout.setOnClickListener(this);

    systemSoundToggle.setOnCheckedChangeListener(this);
    imageQualityToggle.setOnCheckedChangeListener(this);
    showMediaToggle.setOnCheckedChangeListener(this);
    autoPlayStickerToggle.setOnCheckedChangeListener(this);
    playMusicInRoomToggle.setOnCheckedChangeListener(this);
  }

  @Override
  public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
    // Dispatch by switch id. Every row tap except select-sound ends here by flipping its switch,
    // so each of the five preferences has a single write path.
    switch (switchButton.getId()) {
      case R.id.setting_system_sound_toggle:
        saveSystemSound();
        break;

      case R.id.setting_image_quality_toggle:
        saveImageQuality();
        break;

      case R.id.setting_show_media_toggle:
        saveShowMedia();
        break;

      case R.id.setting_auto_play_sticker_toggle:
        saveAutoPlaySticker();
        break;

      case R.id.setting_playmusic_in_room_toggle:
        savePlayMusicInRoom();
        break;

      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.debug(TAG, "onActivityResult requestCode: " + requestCode);

    // Only a successful pick for request 10 with result data is stored; a cancelled picker returns
    // a non-OK result and leaves the old sound in place. The picked URI is null when the user
    // chooses silent, and that null is passed on as is.
    if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
      Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
      AppSettings.getInstance(settingActivity).setNotificationSoundUri(pickedUri);
      commitPreferences();
      Logger.debug(TAG, "onActivityResult: -data!=null-->uri:" + pickedUri);
    }

    // Handed to super for every request code, including 10, after the local handling.
    super.onActivityResult(requestCode, resultCode, data);
  }

  // ===== Lifecycle =====

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Store read by refreshToggles and written by the save methods.
    preferences = AppSettings.getInstance(app);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_image_sound_setting_v5;
  }

  @Override
  protected void setupView(View view) {
    bindViews(view);
    setListeners();
    setTitle(R.string.setting_image_and_sound);
  }

  @Override
  public String getScreenName() {
    return "";
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.setting_system_sound:
        // Row taps flip the switch only; onCheckedChanged performs the save.
        systemSoundToggle.setChecked(!systemSoundToggle.isChecked());
        break;

      case R.id.setting_select_sound:
        pickRingtone();
        break;

      case R.id.setting_image_quality:
        imageQualityToggle.setChecked(!imageQualityToggle.isChecked());
        break;

      case R.id.setting_show_media:
        showMediaToggle.setChecked(!showMediaToggle.isChecked());
        break;

      case R.id.setting_auto_play_sticker:
        autoPlayStickerToggle.setChecked(!autoPlayStickerToggle.isChecked());
        break;

      case R.id.setting_playmusic_in_room:
        playMusicInRoomToggle.setChecked(!playMusicInRoomToggle.isChecked());
        break;

      default:
        break;
    }
  }

  private void prepareViews() {
  }
}
