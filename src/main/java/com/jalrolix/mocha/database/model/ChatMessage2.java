/*
 * Holds one chat message: its stored columns plus flags the chat list and players set while
 * showing it. Many columns are shared across message types, so one field is read and written under
 * several names. For example, filePath also serves as phone number, amount and left link, and
 * duration as pin type and sticker item id. A write through any alias changes what every other
 * alias returns. A few getters branch on messageType, notably for bank_plus transfers, and the
 * tag, media and sticker JSON is parsed with Gson on request.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import app.chat.MusicRoomManager;
import app.media.model.message.MessageConstants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.message.ServiceBanner;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.media.MediaListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A chat message. The stored fields are the columns of the message table (see MessageDao2); the
 * rest is view state. Generic columns carry type-specific data, as the message.* subclasses
 * describe.
 */
public class ChatMessage2 implements Serializable {
    /**
     * Row id, read by getId and getMessageId; setMessageId(String) writes fileId, not this field.
     */
    private int id;
    /**
     * Message text, written by setContent, setBody, setReserveMsg, setRawBody and setText and read
     * by getContent, getText and getChatContent. parseStickers reads this field as a sticker JSON
     * array.
     */
    private String content;
    /**
     * setRead sets this to 1 or 0 and sets newMessage to the opposite in the same call.
     */
    private int readState;
    private boolean newMessage;
    private String sender;
    private String receiver;
    private long time;
    private int threadId;
    private boolean sent;
    private String fileType;
    private String packetId;
    private int status;
    private int duration;
    private String filePath;
    /**
     * getExtraValue, getDescription, isTransparentBubble, isImageText and isForwardable all branch
     * on this; getType, getContentType and their setters use the same field.
     */
    private MessageConstants.MessageType messageType;
    /**
     * Starts at -1 rather than 0, so a message built without a server id reads -1 through
     * getServerFileId, getRemoteId and getMediaId.
     */
    private int serverFileId = -1;
    private int chatMode;
    private String fileName;
    private long fileSize;
    private String deliveredMembers;
    /**
     * Only received and send are tested. getRemoteJid treats anything but received, null included,
     * as outgoing and returns receiver, and isSendable is true only for send.
     */
    private MessageConstants.MessageDirection direction;
    private int musicState;
    /**
     * Written by setImageUrl, setImage, setThumbUrl and setThumbPath. A voice sticker also keeps
     * its collection id here, so getThumbnail and getStickerCollectionId return the same value.
     */
    private String imageUrl;
    /**
     * One remote link read by nine getters, from getDirectLink to getImageLink, and written by
     * setDirectLinkMedia, setDirectLink and setMediaUrl.
     */
    private String directLinkMedia;
    /**
     * JSON of the MediaModel, written by setMediaModel and read back by getMediaJson and by
     * getMediaModel's lazy parse.
     */
    private String roomInfo;
    private String fileIdNew;
    /**
     * JSON of a ReplyMessage; null or empty means the message quotes nothing, and getReplyMessage
     * then returns null.
     */
    private String replyDetail;
    private long expired;
    /**
     * Gson JSON array of TagMocha, or empty when there are no tags. setTextTag stores any string
     * as is, while setTagList serializes.
     */
    private String tagContent;
    /**
     * Starts as an empty list, not null, so a new message's reactions can be iterated before
     * setReactions is called.
     */
    private ArrayList<Integer> reactions = new ArrayList<>();
    private String targetIdE2E;
    /**
     * Starts at -1 rather than 0, so a new message reads -1 from getMyReaction until setMyReaction
     * is called.
     */
    private int myReaction = -1;
    private int threadType;
    private String contactId;
    private String rawNumber;
    private int enabledState;
    private String extra;
    private String description;
    private String memberNumbers;
    private List<String> memberNames;
    private int videoId;
    private int noticeType;
    private int sizePlayed;
    /**
     * Shared by the file, image, poll, lixi and message-key ids; setMessageId(String) and
     * setIdFileUpload write here too.
     */
    private String fileId;
    private String displayBody;
    private String link;
    private String senderName;
    private String senderAvatar;
    private String partnerMsisdn;
    private String officialInfo;
    private String songId;
    private String talkId;
    private String title;
    private String preview;
    private String ratio;
    private int subtype;
    private int statusCode;
    private int state;
    private int fileState;
    private int progress;
    private int countDownTime;
    private boolean countingDown;
    private String actionLabel;
    private String rightLabel;
    private String rightLink;
    private String alternativeContent;
    private String groupAction;
    private String encryptType;
    private int encryptState;
    private int inviteStatus;
    private int lixiState;
    private int callType;
    private int callState;
    private int previewState;
    private int sendMode;
    private int pollState;
    private int pollVersion;
    private int voteCount;
    private int reactionStatus;
    /**
     * Unlike reactions, this starts null and has no setter here.
     */
    private ArrayList<Integer> reactionCounts;
    /**
     * Defaults to true, so isReactable is true until setReactionEnabled(false).
     */
    private boolean reactionEnabled = true;
    private ArrayList<ServiceBanner> serviceBanners;
    private ArrayList<StickerItem> stickerList;
    private long stickerTime;
    private String translatedContent;
    private String translatedLanguage;
    private boolean translateDisabled;
    private boolean showTranslate;
    private int contactState;
    private int playedSeconds;
    private int progressPercent;
    private long seqNumber;
    private long serverTime;
    private int crbtState;
    private boolean animationStarted;
    private boolean deepLinkShown;
    private boolean displayed;
    private boolean forwarding;
    private boolean gettingMetaData;
    private boolean loading;
    private boolean playing;
    private boolean selected;
    /**
     * Defaults to true until setShowButtons(false).
     */
    private boolean showButtons = true;
    private boolean marked;
    private boolean timeVisible;
    private boolean header;
    /**
     * Defaults to true until setNeedSend(false).
     */
    private boolean needSend = true;
    private int resendState;
    private int replyIndex;
    private boolean expanded;
    private boolean cancelled;
    private String uploadInfo;
    private String uploadResponse;
    /**
     * Both transient fields are skipped by Java serialization, so a deserialized message has
     * neither. getMediaModel rebuilds the model from roomInfo, while the listener stays null until
     * set again.
     */
    private transient MediaModel mediaModel;
    private transient MediaListener mediaListener;

    public ChatMessage2() {
    }

    /**
     * threadType has no setter, so this constructor is the only code shown that sets it; the
     * no-argument constructor leaves it at 0.
     */
    public ChatMessage2(int threadType, MessageConstants.MessageType messageType) {
        this.threadType = threadType;
        this.messageType = messageType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBody(String content) {
        this.content = content;
    }

    public String getText() {
        return content;
    }

    public void setReserveMsg(String content) {
        this.content = content;
    }

    public void setRawBody(String content) {
        this.content = content;
    }

    /**
     * Goes through getDescription, so a bank_plus message returns its note from fileName.
     */
    public String getPaymentContent() {
        return getDescription();
    }

    public String getChatContent() {
        return content;
    }

    public void setText(String content) {
        this.content = content;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderJid() {
        return sender;
    }

    public String getSenderNumber() {
        return sender;
    }

    public void setSenderNumber(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getRecipientJid() {
        return receiver;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimestamp() {
        return time;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Returns fileType, the same value as getFileType.
     */
    public String getSubType() {
        return fileType;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setStanzaId(String packetId) {
        this.packetId = packetId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSendState(int status) {
        this.status = status;
    }

    /**
     * Reads status, the value setStatus and setSendState write.
     */
    public int getMediaState() {
        return status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMediaDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Pin type and setting value live in the duration column, so setDuration or setMediaDuration
     * on such a message changes them.
     */
    public int getPinType() {
        return duration;
    }

    public int getSettingValue() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMediaPath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * filePath holds a different value per type: a local path, a phone number, a transfer amount,
     * or a left deep link; each getter down to getLeftLink returns the same string.
     */
    public String getPhoneNumber() {
        return filePath;
    }

    /**
     * Returns the stored text unparsed; getExtraValue returns the same string for bank_plus
     * messages.
     */
    public String getAmount() {
        return filePath;
    }

    public String getLocalUri() {
        return filePath;
    }

    public String getThumbnailPath() {
        return filePath;
    }

    public String getFullPath() {
        return filePath;
    }

    public void setFullPath(String filePath) {
        this.filePath = filePath;
    }

    public void setLixiAmount(String filePath) {
        this.filePath = filePath;
    }

    public String getLeftDeepLink() {
        return filePath;
    }

    public String getDeepLinkLeftAction() {
        return filePath;
    }

    public String getLeftLink() {
        return filePath;
    }

    public MessageConstants.MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageConstants.MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageConstants.MessageType getType() {
        return messageType;
    }

    public void setType(MessageConstants.MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageConstants.MessageType getContentType() {
        return messageType;
    }

    public void setContentType(MessageConstants.MessageType messageType) {
        this.messageType = messageType;
    }

    public int getServerFileId() {
        return serverFileId;
    }

    public void setServerFileId(int serverFileId) {
        this.serverFileId = serverFileId;
    }

    public int getRemoteId() {
        return serverFileId;
    }

    public int getMediaId() {
        return serverFileId;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public int getMessageMode() {
        return chatMode;
    }

    public void setSourceType(int chatMode) {
        this.chatMode = chatMode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A location splits its coordinates: latitude in fileName and longitude in extra, read by
     * getLongitude.
     */
    public String getLatitude() {
        return fileName;
    }

    public String getContentName() {
        return fileName;
    }

    public String getSettingKey() {
        return fileName;
    }

    public String getLeftLabel() {
        return fileName;
    }

    public String getDeepLinkLeftLabel() {
        return fileName;
    }

    public String getLeftText() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getSize() {
        return fileSize;
    }

    public String getDeliveredMembers() {
        return deliveredMembers;
    }

    public void setDeliveredMembers(String deliveredMembers) {
        this.deliveredMembers = deliveredMembers;
    }

    public MessageConstants.MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageConstants.MessageDirection direction) {
        this.direction = direction;
    }

    public int getMusicState() {
        return musicState;
    }

    public void setMusicState(int musicState) {
        this.musicState = musicState;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnail() {
        return imageUrl;
    }

    public void setThumbPath(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDirectLinkMedia() {
        return directLinkMedia;
    }

    public void setDirectLinkMedia(String directLinkMedia) {
        this.directLinkMedia = directLinkMedia;
    }

    public String getDirectLink() {
        return directLinkMedia;
    }

    public String getServerPath() {
        return directLinkMedia;
    }

    public String getRemotePath() {
        return directLinkMedia;
    }

    public String getMediaUrl() {
        return directLinkMedia;
    }

    public String getFileUrl() {
        return directLinkMedia;
    }

    public String getVideoUri() {
        return directLinkMedia;
    }

    public String getImageLink() {
        return directLinkMedia;
    }

    public void setDirectLink(String directLinkMedia) {
        this.directLinkMedia = directLinkMedia;
    }

    public void setMediaUrl(String directLinkMedia) {
        this.directLinkMedia = directLinkMedia;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * The raw media JSON from roomInfo, without the parse and cache that getMediaModel performs.
     */
    public String getMediaJson() {
        return roomInfo;
    }

    public String getFileIdNew() {
        return fileIdNew;
    }

    public void setFileIdNew(String fileIdNew) {
        this.fileIdNew = fileIdNew;
    }

    public String getReplyDetail() {
        return replyDetail;
    }

    public void setReplyDetail(String replyDetail) {
        this.replyDetail = replyDetail;
    }

    public long getExpired() {
        return expired;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public String getTag() {
        return tagContent;
    }

    /**
     * Stores the string unchecked; if it is not a TagMocha JSON array, getTagList later returns an
     * empty list.
     */
    public void setTextTag(String tagContent) {
        this.tagContent = tagContent;
    }

    public ArrayList<Integer> getReactions() {
        return reactions;
    }

    public void setReactions(ArrayList<Integer> reactions) {
        this.reactions = reactions;
    }

    public String getTargetIdE2E() {
        return targetIdE2E;
    }

    public void setTargetIdE2E(String targetIdE2E) {
        this.targetIdE2E = targetIdE2E;
    }

    public int getMyReaction() {
        return myReaction;
    }

    public void setMyReaction(int myReaction) {
        this.myReaction = myReaction;
    }

    public int getThreadType() {
        return threadType;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getRawNumber() {
        return rawNumber;
    }

    public void setRawNumber(String rawNumber) {
        this.rawNumber = rawNumber;
    }

    public void setEnabledState(int enabledState) {
        this.enabledState = enabledState;
    }

    public void setExtraData(String extra) {
        this.extra = extra;
    }

    public String getExtraContent() {
        return extra;
    }

    public String getExtraInfo() {
        return extra;
    }

    public String getExtraText() {
        return extra;
    }

    /** A transfer keeps its amount in the file path column, which the database stores (getAmount reads it too). */
    public String getExtraValue() {
        if (messageType == MessageConstants.MessageType.bank_plus) return filePath;
        // Every other type, null included, returns extra, the same field that getExtraContent,
        // getExtraInfo, getExtraText, getInfo and getLongitude read.
        return extra;
    }

    public String getInfo() {
        return extra;
    }

    public String getLongitude() {
        return extra;
    }

    /** A transfer's note is kept in the file name column, which the database stores; none reads as empty. */
    public String getDescription() {
        if (messageType == MessageConstants.MessageType.bank_plus) return fileName == null ? "" : fileName;
        // setDescription writes only this field, never fileName, so for a bank_plus message its
        // value is not what this getter returns.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMemberNumbers(String memberNumbers) {
        this.memberNumbers = memberNumbers;
    }

    public void setMemberNames(List<String> memberNames) {
        this.memberNames = memberNames;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNotificationType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setSizePlayed(int sizePlayed) {
        this.sizePlayed = sizePlayed;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setIdFileUpload(String fileId) {
        this.fileId = fileId;
    }

    public String getImageId() {
        return fileId;
    }

    public void setImageId(String fileId) {
        this.fileId = fileId;
    }

    public String getMessageKey() {
        return fileId;
    }

    public String getPollId() {
        return fileId;
    }

    /**
     * Writes fileId, so getPollId, getMessageKey, getLixiId and getImageId see the new value,
     * while getMessageId still reads the row id.
     */
    public void setMessageId(String fileId) {
        this.fileId = fileId;
    }

    public String getLixiId() {
        return fileId;
    }

    public void setDisplayBody(String displayBody) {
        this.displayBody = displayBody;
    }

    public void setDisplayContent(String displayBody) {
        this.displayBody = displayBody;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getPartnerMsisdn() {
        return partnerMsisdn;
    }

    public void setPartnerMsisdn(String partnerMsisdn) {
        this.partnerMsisdn = partnerMsisdn;
    }

    public String getOfficialInfo() {
        return officialInfo;
    }

    public String getSongId() {
        return songId;
    }

    public String getMusicId() {
        return songId;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMusicName() {
        return title;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessageState(int state) {
        this.state = state;
    }

    /**
     * Action type and pin action are both read from state, the field setState, setMessageState and
     * setActionType write.
     */
    public int getActionType() {
        return state;
    }

    public int getPinAction() {
        return state;
    }

    public void setActionType(int state) {
        this.state = state;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public void setSaveState(int fileState) {
        this.fileState = fileState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setTimeLeft(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    /**
     * isCountDownRunning and isCountDownStarted return the same flag; setCountingDown is its only
     * writer.
     */
    public boolean isCountDownRunning() {
        return countingDown;
    }

    public boolean isCountDownStarted() {
        return countingDown;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getRightLabel() {
        return rightLabel;
    }

    public String getDeepLinkRightLabel() {
        return rightLabel;
    }

    public String getRightText() {
        return rightLabel;
    }

    public String getRightDeepLink() {
        return rightLink;
    }

    public String getDeepLinkRightAction() {
        return rightLink;
    }

    public String getRightLink() {
        return rightLink;
    }

    public String getAlternativeContent() {
        return alternativeContent;
    }

    public String getAlternateContent() {
        return alternativeContent;
    }

    public String getAlternativeText() {
        return alternativeContent;
    }

    public String getGroupAction() {
        return groupAction;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public int getEncryptState() {
        return encryptState;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public int getLixiState() {
        return lixiState;
    }

    public int getLixiStatus() {
        return lixiState;
    }

    public void setLixiStatus(int lixiState) {
        this.lixiState = lixiState;
    }

    public int getCallType() {
        return callType;
    }

    public int getCallState() {
        return callState;
    }

    public int getPreviewState() {
        return previewState;
    }

    public void setPreviewState(int previewState) {
        this.previewState = previewState;
    }

    public int getSendMode() {
        return sendMode;
    }

    public int getPollState() {
        return pollState;
    }

    public int getPollVersion() {
        return pollVersion;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public int getReactionStatus() {
        return reactionStatus;
    }

    public ArrayList<Integer> getReactionCounts() {
        return reactionCounts;
    }

    public boolean isReactable() {
        return reactionEnabled;
    }

    public void setReactionEnabled(boolean reactionEnabled) {
        this.reactionEnabled = reactionEnabled;
    }

    public ArrayList<ServiceBanner> getServiceBanners() {
        return serviceBanners;
    }

    public ArrayList<StickerItem> getStickerList() {
        return stickerList;
    }

    public void setStickerList(ArrayList<StickerItem> stickerList) {
        this.stickerList = stickerList;
    }

    /**
     * A voice sticker keeps its collection id in the image field and its item id in the duration
     * (VoiceStickerMessage).
     */
    public String getStickerCollectionId() {
        return imageUrl;
    }

    /**
     * Widens the int duration to long: a stored 42 comes back as 42L, and getStickerId returns the
     * same value.
     */
    public long getStickerItemId() {
        return duration;
    }

    public long getStickerId() {
        return duration;
    }

    public long getStickerTime() {
        return stickerTime;
    }

    public String getTranslatedContent() {
        return translatedContent;
    }

    public String getTranslatedLanguage() {
        return translatedLanguage;
    }

    public boolean isTranslateDisabled() {
        return translateDisabled;
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    public void setShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
    }

    public void setContactState(int contactState) {
        this.contactState = contactState;
    }

    public void setPlayedSeconds(int playedSeconds) {
        this.playedSeconds = playedSeconds;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setSeqNumber(long seqNumber) {
        this.seqNumber = seqNumber;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setCrbtState(int crbtState) {
        this.crbtState = crbtState;
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }

    public void setAnimationStarted(boolean animationStarted) {
        this.animationStarted = animationStarted;
    }

    public boolean isDeepLinkShown() {
        return deepLinkShown;
    }

    public void setDeepLinkShown(boolean deepLinkShown) {
        this.deepLinkShown = deepLinkShown;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    /**
     * Returns forwarding, which six setters write, from setForwarding through setForwardEnabled;
     * isForwardPending reads the same flag.
     */
    public boolean isForwardingMessage() {
        return forwarding;
    }

    public void setForwarding(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public void setForwarded(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public void setForShare(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public void setSharing(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public boolean isForwardPending() {
        return forwarding;
    }

    public void setForwardEnabled(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public boolean isGettingMetaData() {
        return gettingMetaData;
    }

    public void setGettingMetaData(boolean gettingMetaData) {
        this.gettingMetaData = gettingMetaData;
    }

    /**
     * Reads loading, the one flag written by setLoading, setInProgress, setUploading and
     * setSending.
     */
    public boolean isPlayingAnimation() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setInProgress(boolean loading) {
        this.loading = loading;
    }

    public void setUploading(boolean loading) {
        this.loading = loading;
    }

    public void setSending(boolean loading) {
        this.loading = loading;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isTimeVisible() {
        return timeVisible;
    }

    public boolean hasHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setNeedSend(boolean needSend) {
        this.needSend = needSend;
    }

    public int getResendState() {
        return resendState;
    }

    public void setResendState(int resendState) {
        this.resendState = resendState;
    }

    public void setReplyIndex(int replyIndex) {
        this.replyIndex = replyIndex;
    }

    /**
     * Writes replyIndex, the same field as setReplyIndex.
     */
    public void setReceiverState(int replyIndex) {
        this.replyIndex = replyIndex;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setUploadInfo(String uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public void setUploadResponse(String uploadResponse) {
        this.uploadResponse = uploadResponse;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Stores the listener in mediaListener, the same field setMediaListener writes.
     */
    public void setVideoInfo(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setRead(boolean read) {
        // read true gives readState 1 and newMessage false; read false gives readState 0 and
        // newMessage true.
        this.readState = read ? 1 : 0;
        this.newMessage = !read;
    }

    public void setDuration(String duration) {
        // "15" gives 15; null, "" and "1.5" give 0. A digit string beyond int range, such as
        // "3000000000", makes parseInt throw NumberFormatException to the caller.
        this.duration = !TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration) ? Integer.parseInt(duration) : 0;
    }

    /**
     * The other party: the sender of a received message, else its receiver.
     */
    public String getRemoteJid() {
        return direction == MessageConstants.MessageDirection.received ? sender : receiver;
    }

    public String getRoomUsername() {
        return getRemoteJid();
    }

    public String getCreatedDate() {
        // The decimal milliseconds of time as text, for example time 1500 gives "1500"; no date
        // formatting is applied.
        return String.valueOf(time);
    }

    public String getTimeText() {
        // Builds a new SimpleDateFormat on each call, so no formatter state is shared between
        // threads. It uses the default locale and time zone, and the 24-hour pattern turns five
        // past two in the afternoon into "14:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public boolean hasAlternativeContent() {
        return !TextUtils.isEmpty(alternativeContent);
    }

    public boolean isShowAlternateContent() {
        return hasAlternativeContent();
    }

    public boolean isShowAlternativeText() {
        return hasAlternativeContent();
    }

    public boolean isTransparentBubble() {
        // Only the two voice sticker types are drawn without a bubble background.
        return messageType == MessageConstants.MessageType.voiceSticker
                || messageType == MessageConstants.MessageType.greeting_voicesticker;
    }

    public boolean isGifImage() {
        // Lowercasing with Locale.US keeps the result independent of the device language, so
        // "PIC.GIF" matches; only the ending is checked, so "a.gif.jpg" does not.
        return filePath != null && filePath.toLowerCase(Locale.US).endsWith(".gif");
    }

    public boolean isImageText() {
        return messageType == MessageConstants.MessageType.image_link;
    }

    public boolean canForward() {
        // Same result as isForwardable.
        return isForwardable();
    }

    /**
     * Only the user's own messages can be sent again.
     */
    public boolean isSendable() {
        return direction == MessageConstants.MessageDirection.send;
    }

    public void setReplyMessage(ReplyMessage replyMessage) {
        // A null reply clears replyDetail to null, which makes getReplyMessage return null.
        this.replyDetail = replyMessage == null ? null : replyMessage.toJson();
    }

    public boolean isForwardable() {
        // Text, media, shared contact, shared location, voice sticker and image-link messages can
        // be forwarded; every other type, including bank_plus, cannot.
        return messageType == MessageConstants.MessageType.text
                || MessageConstants.MessageType.isMediaMessage(messageType)
                || messageType == MessageConstants.MessageType.shareContact
                || messageType == MessageConstants.MessageType.shareLocation
                || messageType == MessageConstants.MessageType.voiceSticker
                || messageType == MessageConstants.MessageType.image_link;
    }

    /**
     * The reply this message quotes, read from its reply detail; null when it quotes none.
     */
    public ReplyMessage getReplyMessage() {
        if (TextUtils.isEmpty(replyDetail)) {
            return null;
        }
        // Parses a new object on each call, so changes made to the returned ReplyMessage are not
        // stored until passed back to setReplyMessage.
        ReplyMessage replyMessage = new ReplyMessage();
        replyMessage.parseJson(replyDetail);
        return replyMessage;
    }

    /**
     * Tags mentioned in the content, read from the tag content JSON (see TagHelper.toJson).
     */
    public ArrayList<TagMocha> getTagList() {
        ArrayList<TagMocha> tags = null;
        if (!TextUtils.isEmpty(tagContent)) {
            try {
                // The anonymous TypeToken subclass keeps the element type, so Gson builds TagMocha
                // objects rather than generic maps.
                tags = new Gson().fromJson(tagContent, new TypeToken<ArrayList<TagMocha>>() {
                }.getType());
            } catch (Exception e) {
                tags = null;
            }
        }
        // Malformed JSON and an empty column both give an empty list, never null, so callers can
        // iterate without checking.
        return tags != null ? tags : new ArrayList<TagMocha>();
    }

    public ArrayList<TagMocha> getTags() {
        return getTagList();
    }

    public ArrayList<TagMocha> getListTagContent() {
        return getTagList();
    }

    public void setTagList(ArrayList<TagMocha> tags) {
        // null or an empty list stores "", so getTagList then returns an empty list; a non-empty
        // list survives the round trip through Gson.
        this.tagContent = tags == null || tags.isEmpty() ? "" : new Gson().toJson(tags);
    }

    public List<StickerItem> getStickers() {
        return stickerList;
    }

    /**
     * Reads the sticker list carried as JSON in the content of a suggest message.
     */
    public void parseStickers() {
        // With empty content, stickerList keeps whatever it held before; it is not cleared.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            stickerList = new Gson().fromJson(content, new TypeToken<ArrayList<StickerItem>>() {
            }.getType());
        } catch (Exception e) {
            // JSON that does not parse sets the list to null, so getStickers and getStickerList
            // return null afterwards.
            stickerList = null;
        }
    }

    /**
     * The media of a music or video message, kept as JSON in the room info column.
     */
    public void setMediaModel(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
        // Writing the JSON into roomInfo lets the model survive storage and serialization, since
        // the mediaModel field itself is transient.
        this.roomInfo = mediaModel == null ? null : new Gson().toJson(mediaModel);
    }

    public MediaModel getMediaModel(MusicRoomManager roomManager) {
        // The model is parsed only while the cache is empty. Once cached it is returned as is, and
        // setRoomInfo does not clear the cache.
        if (mediaModel == null && !TextUtils.isEmpty(roomInfo)) {
            try {
                mediaModel = new Gson().fromJson(roomInfo, MediaModel.class);
            } catch (Exception e) {
                // A failed parse leaves the cache null, so the next call parses roomInfo again.
                mediaModel = null;
            }
        }
        return mediaModel;
    }

    public MediaModel getSongModel(MusicRoomManager roomManager) {
        // getSongModel, getMedia and toMediaModel all return getMediaModel's result for the same
        // room manager.
        return getMediaModel(roomManager);
    }

    public MediaModel getMedia(MusicRoomManager roomManager) {
        return getMediaModel(roomManager);
    }

    public MediaModel toMediaModel(MusicRoomManager roomManager) {
        return getMediaModel(roomManager);
    }
}
