/*
 * Groups the message enums for type, direction, attached-file kind, reaction and chat-sync action,
 * plus two SQL strings built from enum names. The type enum also sorts types into media, content
 * and notification groups and maps them to display string resources.
 */
package app.media.model.message;

import app.util.Logger;

import com.lumitel.superapp.R;

/**
 * Hằng số cho các loại tin nhắn và trạng thái.
 */
public class MessageConstants {
  private static final String TAG = "a";

  public enum MessageType {
    text, file, image, voicemail, notification, shareContact, shareVideo, voiceSticker, greeting_voicesticker, shareLocation, restore, watch_video,
    suggestShareMusic, inviteShareMusic, actionShareMusic, transferMoney, event_follow_room, crbt_gift, deep_link, gift, fake_mo, notification_fake_mo, image_link, advertise, poll_create, poll_action,
    call, talk_stranger, luckywheel_help, bank_plus, lixi, message_banner, pin_message, suggest_voice_sticker, update_app, enable_e2e;

    /**
     * The media, content and notification groups share no member, and several types, such as call
     * or lixi, belong to none of them.
     */
    public static boolean isMediaMessage(MessageType type) {
      return type == file || type == image || type == voicemail || type == shareVideo;
    }

    public static boolean isContentMessage(MessageType type) {
      return type == text || type == shareContact || type == transferMoney || type == voiceSticker || type == shareLocation || type == gift || type == image_link || type == bank_plus;
    }

    public static boolean isNotificationMessage(MessageType type) {
      return type == notification || type == notification_fake_mo || type == poll_action || type == pin_message || type == enable_e2e;
    }

    /**
     * Any failure, including an unknown name or a null value that makes valueOf throw, is logged
     * and answered with text, so callers never see an exception.
     */
    public static MessageType parseType(String value) {
      try {
        return valueOf(value);
      } catch (Exception exception) {
        Logger.error(TAG, "Exception", exception);
        return text;
      }
    }

    public static int getDisplayStringRes(MessageType type) {
      // Types without a case, such as file or gift, keep this default text resource.
      int resId = R.string.message_text;
      switch (type) {
        case image:
          resId = R.string.message_image;
          break;
        case voicemail:
          resId = R.string.message_voice_mail;
          break;
        case voiceSticker:
          resId = R.string.message_voice_sticker;
          break;
        case shareContact:
          resId = R.string.message_share_contact;
          break;
        case shareVideo:
          resId = R.string.message_share_video;
          break;
        case shareLocation:
          resId = R.string.message_share_location;
          break;
        case transferMoney:
          resId = R.string.message_transfer_money;
          break;
        case event_follow_room:
          resId = R.string.message_event_follow_room;
          break;
      }
      return resId;
    }
  }

  public enum MessageDirection {
    send, received;

    /**
     * Unlike parseType there is no fallback here: an unknown name throws IllegalArgumentException
     * and null throws NullPointerException.
     */
    public static MessageDirection fromName(String name) {
      return MessageDirection.valueOf(name);
    }
  }

  public enum FileType {
    doc, xls, ppt, pdf, txt;

    public static boolean isSupported(String name) {
      // Accepts every name, null included.
      return true;
    }

    /**
     * Matching is exact and case-sensitive, and anything unmatched, null included, becomes txt:
     * "docx" gives doc but "DOCX" gives txt.
     */
    public static FileType fromExtension(String extension) {
      if ("doc".equals(extension) || "docx".equals(extension)) {
        return doc;
      } else if ("xls".equals(extension) || "xlsx".equals(extension)) {
        return xls;
      } else if ("ppt".equals(extension) || "pptx".equals(extension)) {
        return ppt;
      } else if ("pdf".equals(extension)) {
        return pdf;
      }
      return txt;
    }
  }

  public enum Reaction {
    LIKE(0), LOVE(1), SMILE(2), SURPRISE(3), SAD(4), HUH(5), DEFAULT(6);

    public int VALUE;

    Reaction(int value) {
      this.VALUE = value;
    }

    /**
     * Values 0 to 5 map to their own reactions; 6 and every other value, such as -1, map to
     * DEFAULT.
     */
    public static Reaction fromValue(int value) {
      switch (value) {
        case 0:
          return LIKE;
        case 1:
          return LOVE;
        case 2:
          return SMILE;
        case 3:
          return SURPRISE;
        case 4:
          return SAD;
        case 5:
          return HUH;
        default:
          return DEFAULT;
      }
    }
  }

  /**
   * Compares against the enum name received; the %d is the row limit and must be filled with
   * String.format before use.
   */
  public static final String QUERY_RECEIVED_PACKET_IDS = "SELECT packet_id FROM message WHERE MESSAGE_DIRECTION = '" + MessageDirection.received + "' ORDER BY id DESC LIMIT %d";

  public static final String QUERY_UPDATE_APP_MESSAGES = "SELECT * FROM message WHERE type like '" + MessageType.update_app.toString() + "'";

  public enum ChatSyncAction {
    saveContact, createChat, syncChat;
  }
}
