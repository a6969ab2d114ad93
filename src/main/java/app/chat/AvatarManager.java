package app.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.setting.EditProfileFragmentV2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ContactImageHolder;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ImageConstants;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.module.selfcare.activity.SCEditProfileActivity;
import com.jalrolix.mocha.ui.imageloader.ImageLoader;
import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chooses and loads avatars for contacts, strangers, rooms, threads and the current user. Ten
 * colour placeholders and their option sets are built once in init(). Every placeholder index
 * comes from getColorIndex or a seed mod 10, so it stays within 0-9.
 */
public class AvatarManager {
    private static final String TAG = "k";

    // Application context
    private ApplicationController application;

    // System resources
    private Resources resources;
    /**
     * This is set in init(), which the constructor calls, so it is null only while the constructor
     * runs.
     */
    private ContactManager contactBusiness;

    // Glide request options for different use cases
    private RequestOptions[] placeholderOptions = new RequestOptions[10];
    private RequestOptions contactOptions;
    private RequestOptions grayThreadOptions;
    private RequestOptions threadOptions;
    private RequestOptions keengOptions;
    private RequestOptions homeMenuOptions;
    private RequestOptions defaultAvatarOptions;
    private RequestOptions  strangerMusicOptions;
    private RequestOptions onMediaContentOptions;
    // Color palette for generating placeholder avatars
    private String[] avatarColors = {
            "#93D0AC", "#FFED46", "#FFCC99", "#82D554",
            "#F38AA5", "#B98215", "#CB95C3", "#007DB6",
            "#01B199","#f68d76"
    };

    // Generated placeholder graphics
    private Drawable[] placeholderDrawables = new Drawable[10];
    private Bitmap[] placeholderBitmaps = new Bitmap[10];

    // Cache for failed avatar loads
    private HashSet<String> failedNumbers = new HashSet<>();

    /**
     * Constructor
     * @param app Application context reference
     */
    public AvatarManager(ApplicationController app) {
        // Must be assigned before init(), which reads the contact business and resources from it.
        this.application = app;
        init();
    }

    /**
     * Sets avatar for any view with customizable callbacks
     * @param avatarView ImageView to display avatar
     * @param defaultTextView TextView showing avatar initials (shown as fallback)
     * @param name Text shown in the fallback TextView
     * @param number Phone number to load avatar from
     * @param token Avatar token
     * @param size Desired avatar dimensions
     * @param avatarType Avatar type (not used here)
     * @param colorSeed Seed value for color generation
     */
    private void setAvatar(final ImageView avatarView, final TextView defaultTextView,
                           final String name, String number, String token, int size,
                           final int avatarType, int colorSeed) {
        // Any exception while building the URL or loading is logged, and the view is left as it
        // was. The text is set first so that the failure callback can simply reveal it.
        try {
            // Set initials as default
            if (defaultTextView != null) {
                defaultTextView.setText(name);
            }

            // Load avatar from network if token available
            if (number != null && token != null && token.length() > 0) {
                String avatarUrl = buildAvatarUrl(token, number, size);
                // The placeholder colour comes from the number's last character, not from
                // colorSeed. Two callers passing different seeds for the same number therefore get
                // the same colour while loading.
                int colorIndex = getColorIndex(number);
                RequestOptions options = placeholderOptions[colorIndex].clone().override(size, size);

                // On failure the initials are shown over the placeholder, and on success they are
                // hidden.
                ImageLoader loader = new ImageLoader(avatarView, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onLoadFailed(GlideException exception) {
                        if (defaultTextView != null) {
                            defaultTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadSucceeded() {
                        if (defaultTextView != null) {
                            defaultTextView.setVisibility(View.GONE);
                        }
                    }
                });
                loader.load(avatarUrl, options);
            } else {
                // Use placeholder if no network avatar available
                int colorIndex = colorSeed % 10;
                Glide.with(application).clear(avatarView);
                avatarView.setImageBitmap(placeholderBitmaps[colorIndex]);

                if (defaultTextView != null) {
                    defaultTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "setAvatar", e);
        }
    }

    /**
     * Sets two avatars side by side (for dual-person threads)
     * @param layoutView Container view with avatar placeholders
     * @param avatars List of avatar URLs/resources to display
     */
    private void setDoubleAvatars(View layoutView, ArrayList<Object> avatars) {
        // With a null or empty list, both views show the default. Entries after the second are
        // ignored.
        ImageView leftAvatar = layoutView.findViewById(R.id.ivDouble1);
        ImageView rightAvatar = layoutView.findViewById(R.id.ivDouble2);

        Object leftAvatarData = null;
        Object rightAvatarData = null;

        if (avatars != null && !avatars.isEmpty()) {
            if (avatars.size() == 1) {
                leftAvatarData = avatars.get(0);
            } else {
                leftAvatarData = avatars.get(0);
                rightAvatarData = avatars.get(1);
            }
        }

        loadAvatarOrDefault(leftAvatarData, leftAvatar);
        loadAvatarOrDefault(rightAvatarData, rightAvatar);
    }

    /**
     * Loads avatar from URL or falls back to default image
     * @param avatarData URL string or resource ID
     * @param imageView Target image view
     */
    private void loadAvatarOrDefault(Object avatarData, ImageView imageView) {
        // Only String entries are loaded as URLs. A null or any other type, including an Integer,
        // shows ic_avatar_default.
        if (avatarData != null && avatarData instanceof String) {
            Glide.with(application)
                    .load((String) avatarData)
                    .into(imageView);
        } else {
            Glide.with(application)
                    .load(R.drawable.ic_avatar_default)
                    .into(imageView);
        }
    }

    /**
     * Sets three avatars in triangular arrangement (for group threads)
     * @param layoutView Container view with avatar placeholders
     * @param avatars List of avatar URLs/resources to display
     */
    private void setTripleAvatars(View layoutView, ArrayList<Object> avatars) {
        // Missing entries and null padding from collectGroupMembers show the default. Entries
        // after the third are ignored.
        ImageView firstAvatar = layoutView.findViewById(R.id.ivTriple1);
        ImageView secondAvatar = layoutView.findViewById(R.id.ivTriple2);
        ImageView thirdAvatar = layoutView.findViewById(R.id.ivTriple3);

        Object firstData = null;
        Object secondData = null;
        Object thirdData = null;

        if (avatars != null && !avatars.isEmpty()) {
            if (avatars.size() == 1) {
                firstData = avatars.get(0);
            } else if (avatars.size() == 2) {
                firstData = avatars.get(0);
                secondData = avatars.get(1);
            } else {
                firstData = avatars.get(0);
                secondData = avatars.get(1);
                thirdData = avatars.get(2);
            }
        }

        loadAvatarOrDefault(firstData, firstAvatar);
        loadAvatarOrDefault(secondData, secondAvatar);
        loadAvatarOrDefault(thirdData, thirdAvatar);
    }

    /**
     * Configures avatar for system-blocked contacts
     * @param avatarView Avatar image view
     * @param nameText Name display text view
     */
    private void setSystemBlockAvatar(ImageView avatarView, TextView nameText) {
        Logger.logDebug(TAG, "setAvatarSystemBlock");
        Glide.with(application).clear(avatarView);
        avatarView.setImageResource(R.drawable.ic_avatar_default);

        if (nameText != null) {
            nameText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets group member avatar based on stranger info
     * @param avatarView Avatar image view
     * @param nameText Name display text view
     * @param strangerInfo Member details containing avatar token
     * @param memberNumber Member identifier
     * @param fallbackAvatarUrl Fallback avatar token if the stranger has none
     * @param size Desired avatar size
     */
    private void setGroupMemberAvatar(ImageView avatarView, TextView nameText,
                                      StrangerInfo strangerInfo, String memberNumber,
                                      String fallbackAvatarUrl, int size) {
        // A type 4 stranger is always shown as blocked, even when a fallback token is supplied.
        if (strangerInfo != null && strangerInfo.getType() == 4) {
            setSystemBlockAvatar(avatarView, nameText);
            return;
        }

        String avatarToken = null;
        // Only a type 1 stranger contributes its own token. Any other type, or missing info, uses
        // the fallback.
        if (strangerInfo != null && strangerInfo.getType() == 1) {
            avatarToken = strangerInfo.getAvatarToken();
        } else {
            avatarToken = fallbackAvatarUrl;
        }

        if (!TextUtils.isEmpty(avatarToken)) {
            setAvatar(avatarView, nameText, memberNumber, memberNumber, avatarToken, size, 1, 5);
        } else {
            // Without a token, the last three characters are shown, so "0912345678" shows "678". A
            // null number or one shorter than three characters sets nothing, and the view keeps
            // its previous content.
            if (memberNumber != null && memberNumber.length() >= 3) {
                String displayName = memberNumber.substring(memberNumber.length() - 3);
                // The token here is null or empty, so setAvatar takes the placeholder branch with
                // seed 5 and shows placeholder 5.
                setAvatar(avatarView, nameText, displayName, memberNumber, avatarToken, size, 1, 5);
            }
        }
    }

    /**
     * Loads avatar bitmap and notifies listener when ready
     * @param url Avatar URL to load
     * @param listener Callback for avatar load results
     * @param size Desired bitmap dimensions
     */
    public void loadAvatarBitmap(String url, final ImageLoader.ImageLoadCallback listener, int size) {
        // The result goes only to the listener, and no view is touched.
        ImageLoader imageLoader = new ImageLoader(listener);
        RequestOptions loadOptions = new RequestOptions().override(size, size);
        imageLoader.loadBitmap(url, loadOptions);
    }

    /**
     * Loads thread avatar as bitmap for external use
     * @param thread Conversation thread
     * @param time Server avatar identifier of the thread
     * @param listener Bitmap load callback
     */
    public void loadThreadAvatarBitmap(ThreadModel thread, String time, final ImageLoader.ImageLoadCallback listener) {
        ImageLoader imageLoader = new ImageLoader(listener);
        // The URL is "" when the thread's group id or the given identifier is empty.
        String avatarUrl = getThreadAvatarUrl(thread, time);
        imageLoader.loadBitmapWithoutOptions(avatarUrl);
    }

    /**
     * Returns the log tag
     * @return Class TAG reference
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Configures avatar display for unknown numeric senders in media items
     * @param avatarView Avatar image view
     * @param nameText Name display text view
     * @param phoneNumber Unknown caller's number
     * @param displayName Name to display if number not found
     * @param size Desired avatar size
     */
    private void setUnknownNumberAvatarOnMedia(final ImageView avatarView,
                                               final TextView nameText,
                                               String phoneNumber, String displayName, int size) {
        Logger.logDebug(TAG, "setUnknownNumberAvatarOnMedia");
        StrangerInfo info = contactBusiness.getStrangerInfo(phoneNumber);

        // Blocked (type 4) strangers get the default image and hidden text whatever avatar they
        // have.
        if (info != null && info.getType() == 4) {
            setSystemBlockAvatar(avatarView, nameText);
        } else {
            // The text shown on failure is formatted from displayName, while the colour comes from
            // phoneNumber.
            final String formattedName = PhoneNumberHelper.getInstance().formatNumber(displayName);
            String avatarUrl = null;

            int colorIndex = getColorIndex(phoneNumber);

            // Only type 1 strangers give a URL. An empty token makes buildAvatarUrl return "", so
            // the placeholder branch runs.
            if (info != null && info.getType() == 1) {
                avatarUrl = buildAvatarUrl(info.getAvatarToken(), phoneNumber, size);
            }

            if (!TextUtils.isEmpty(avatarUrl)) {
                if (nameText != null) {
                    nameText.setVisibility(View.GONE);
                }

                RequestOptions loadOptions = placeholderOptions[colorIndex].clone().override(size, size);
                ImageLoader loader = new ImageLoader(avatarView, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadStarted() {}

                    @Override
                    public void onLoadFailed(GlideException exception) {
                        if (nameText != null) {
                            nameText.setVisibility(View.VISIBLE);
                            nameText.setText(formattedName);
                        }
                    }

                    @Override
                    public void onLoadSucceeded() {
                        if (nameText != null) {
                            nameText.setVisibility(View.GONE);
                        }
                    }
                });
                loader.load(avatarUrl, loadOptions);
            } else {
                if (nameText != null) {
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(formattedName);
                }

                Logger.logDebug(TAG, "set vatar bitmap");
                Glide.with(application).clear(avatarView);
                avatarView.setImageBitmap(placeholderBitmaps[colorIndex]);
            }
        }
    }

    /**
     * Loads avatar from network and saves to local storage
     * @param avatarUrl Network URL of avatar
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param size Target dimensions
     * @param name Suffix for the saved file name
     * @param saveToDisk Whether the saved file also becomes the user's stored avatar
     */
    private void loadAndCacheAvatar(String avatarUrl, final ImageView avatarView,
                                    final TextView nameText, int size, final String name,
                                    final boolean saveToDisk) {
        // The same URL is requested twice: once as a bitmap, which is written to disk, and once
        // straight into the view. The second request uses its own option set at the same size.
        RequestOptions loadOptions = homeMenuOptions.clone().override(size, size);
        new ImageLoader(new ImageLoader.ImageLoadCallback() {
            @Override
            public void onRequestStarted() {}

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (nameText != null) nameText.setVisibility(View.GONE);
                // With saveToDisk true, the file also becomes the user's stored avatar and
                // listeners are notified. With false, only the file is written.
                saveAvatarBitmap(bitmap, name, saveToDisk);
            }

            @Override
            public void onBitmapFailed(String id, GlideException e) {
            }
        }).loadBitmap(avatarUrl, loadOptions);

        try {
            RequestOptions glideOptions = new RequestOptions()
                    .placeholder(R.color.v5_avatar_default)
                    .error(R.color.v5_avatar_default)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(size, size)
                    .dontAnimate()
                    .dontTransform()
                    .fitCenter()
                    .clone();

            Glide.with(avatarView.getContext())
                    .load(avatarUrl)
                    .apply(glideOptions)
                    .into(avatarView);
        } catch (OutOfMemoryError e) {
            ((Logger) null).logException(TAG, e);
        } catch (IllegalArgumentException e2) {
            ((Logger) null).logException(TAG, e2);
        } catch (Exception e1) {
            ((Logger) null).logException(TAG, e1);
        }
    }

    /**
     * Constructs group avatar URL using media service endpoints
     * @param groupId Group thread ID
     * @param myPhone Server avatar identifier of the thread
     * @param size Target dimensions
     * @param version Hashed thread key
     * @return Formatted avatar URL
     */
    private String buildGroupAvatarUrl(String groupId, String myPhone, int size, String version) {
        // This returns "" when either id is empty, so callers get an empty URL instead of a
        // formatting failure.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(myPhone)) return "";

        String userId = application.getAccountBusinessSafe().getMyNumber();
        userId = SecurityHelper.encode(userId);
        groupId = SecurityHelper.encode(groupId);
        myPhone = SecurityHelper.encode(myPhone);
        // The template from DomainManager receives six values in this order: size, size, version,
        // own user, thread avatar id, group id. Reordering these arguments breaks the URL.
        return String.format(DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.AVATAR_GROUP_DOWNLOAD),
                size, size, version, userId, myPhone, groupId);
    }

    /**
     * Gets color index for consistent placeholder coloring
     * @param number Phone number to generate color from
     * @return Color index (0-9)
     */
    private int getColorIndex(String number) {
        // A null or empty number gets index 3. Otherwise only the last character counts, so
        // numbers ending in the same digit share a colour.
        if (TextUtils.isEmpty(number) || number.length() < 1) {
            return 3;
        }
        String colorKey = number.charAt(number.length() - 1) + "";
        // Mod 10 keeps the index inside the ten placeholders.
        return TextHelper.toIndex(colorKey, 3) % 10;
    }

    /**
     * Collects group member avatars for display
     * @param conversation Group conversation
     * @return List of avatar URLs/paths (max 3 members)
     */
    private ArrayList<Object> collectGroupMembers(ThreadModel conversation) {
        ArrayList<Object> memberAvatars = new ArrayList<>();
        // This iterates over a snapshot, so later changes to the recipient list do not affect this
        // loop.
        CopyOnWriteArrayList<String> recipients = new CopyOnWriteArrayList<>(
                conversation.buildRecipients(application));

        for (String memberId : recipients) {
            if (memberId.equals(application.getAccountBusinessSafe().getMyNumber())) {
                UserInfo2 userInfo = application.getAccountBusinessSafe().getUserInfo();
                String localPath = userInfo.getLocalAvatarPath();

                if (TextUtils.isEmpty(localPath)) {
                    String avatarUrl = buildThumbnailUrl(userInfo.getAvatarId(),
                            userInfo.getPhoneNumber(),
                            com.jalrolix.mocha.helper.AvatarManager.getInstance(application).getAvatarSize(),
                            userInfo.getAvatarHash());
                    memberAvatars.add(avatarUrl);
                } else {
                    memberAvatars.add("file://" + localPath);
                }
            } else {
                // A contact without a token adds nothing, so the list can end up shorter than the
                // number of recipients.
                Contact member = application.getContactBusiness().getContactByNumber(memberId);
                if (member != null) {
                    String avatarUrl;
                    String token = member.getAvatarToken();
                    if (!TextUtils.isEmpty(token)) {
                        avatarUrl = application.getCacheManager().buildAvatarUrl(
                                token, member.getNumber(),
                                com.jalrolix.mocha.helper.AvatarManager.getInstance(application).getAvatarSize());
                        memberAvatars.add(avatarUrl);
                    }
                } else {
                    // For strangers, the URL is built with the stranger's name in the phone-number
                    // position.
                    StrangerInfo stranger = application.getContactBusiness().getStrangerInfo(memberId);
                    if (stranger != null) {
                        String token = stranger.getAvatarToken();
                        if (!TextUtils.isEmpty(token)) {
                            String url = application.getCacheManager().buildAvatarUrl(
                                    token,
                                    stranger.getName(),
                                    com.jalrolix.mocha.helper.AvatarManager.getInstance(application).getAvatarSize());
                            memberAvatars.add(url);
                        }
                    }
                }
            }

            // Collection stops as soon as three avatars are found, because only three slots exist
            // in the triple layout.
            if (memberAvatars.size() >= 3) {
                break;
            }
        }

        // This pads the list with nulls up to exactly three only when the thread has at least
        // three recipients. Each null is drawn as the default avatar. Smaller threads may return 0
        // to 2 entries.
        while (memberAvatars.size() < 3 && recipients.size() >= 3) {
            Logger.logDebug(TAG, "chua du 3 member");
            memberAvatars.add(null);
        }
        // Clearing the reset flag makes getAvatarMembers reuse the cached list until the thread is
        // marked reset again.
        conversation.setIsReset(false);
        return memberAvatars;
    }

    /**
     * Generates placeholder avatars with solid color backgrounds
     */
    private void createPlaceholders() {
        for (int i = 0; i < 10; i++) {
            int colorInt = Color.parseColor(avatarColors[i]);

            // Create drawable
            GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{colorInt, colorInt}
            );
            // The drawables and the bitmaps drawn from them are always 50x50. The views scale them
            // to size.
            drawable.setSize(50, 50); // Default size
            placeholderDrawables[i] = drawable;

            // Create bitmap
            Bitmap bitmap = Bitmap.createBitmap(50, 50, ImageConstants.Bitmaps.CONFIG);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            placeholderBitmaps[i] = bitmap;
        }
    }

    /**
     * Initializes placeholders and Glide options
     */
    private void initPlaceholdersAndOptions() {
        createPlaceholders();
        initRequestOptions();
    }

    /**
     * Configures Glide request options for different use cases
     */
    private void initRequestOptions() {
        // Each colour uses the same drawable as placeholder and error, so loading and failure look
        // identical.
        for (int i = 0; i < 10; i++) {
            placeholderOptions[i] = new RequestOptions()
                    .placeholder(placeholderDrawables[i])
                    .error(placeholderDrawables[i])
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                    .skipMemoryCache(false);
        }

        // Stranger avatar options
        contactOptions = new RequestOptions()
                .placeholder(placeholderDrawables[3])
                .error(placeholderDrawables[3])
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // Gray thread placeholder
        grayThreadOptions = new RequestOptions()
                .placeholder(R.drawable.ic_thread_mocha_gray)
                .error(R.drawable.ic_thread_mocha_gray)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // Built but never used
        RequestOptions grayColorOptions = new RequestOptions()
                .placeholder(R.color.gray)
                .error(R.color.gray)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // Thread avatar options
        threadOptions = new RequestOptions()
                .placeholder(R.drawable.ic_thread_mocha)
                .error(R.drawable.ic_thread_mocha)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        keengOptions = new RequestOptions()
                .placeholder(R.drawable.ic_keeng)
                .error(R.drawable.ic_keeng)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // Unlike the other sets, this one sets only the error drawable (colour 3) and no placeholder.
        homeMenuOptions = new RequestOptions()
                .error(placeholderDrawables[3])
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        defaultAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        // Built but never used
        RequestOptions plainOptions = new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        strangerMusicOptions = new RequestOptions()
                .placeholder(R.drawable.ic_stranger_music_wait)
                .error(R.drawable.ic_stranger_music_wait)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);

        onMediaContentOptions = new RequestOptions()
                .placeholder(R.color.bg_onmedia_content_item)
                .error(R.color.bg_onmedia_content_item)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
    }


    /**
     * Saves avatar bitmap to local storage
     * @param bitmap Image to save
     * @param userName Filename suffix
     * @param isUserAvatar Whether this is user's own avatar
     */
    public void saveAvatarBitmap(Bitmap bitmap, String userName, boolean isUserAvatar) {
        // A null bitmap writes nothing and leaves the user info unchanged.
        if (bitmap == null) {
            return;
        }

        String rootDirectory = AppConstants.StoragePaths.rootDirectory;
        File profileDir = new File(rootDirectory + "/.Profile");

        if (!profileDir.exists()) {
            profileDir.mkdirs();
        }

        // For example, userName "123" gives ".Profile/avatar123.jpg". Saving under the same name
        // overwrites the earlier file.
        String filePath = rootDirectory + "/.Profile/avatar" + userName + ".jpg";
        ImageManager.getInstance(application)
                .saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);

        // The user info is saved before listeners are notified, so a listener reading the user
        // info sees the new path.
        if (isUserAvatar) {
            UserInfo2 currentUser = application.getAccountBusinessSafe().getUserInfo();
            currentUser.setUploaded(false);
            currentUser.setLocalAvatarPath(filePath);
            application.getAccountBusinessSafe().saveUserInfo(currentUser);
            ListenerHub.getInstance()
                    .notifyAvatarChanged(filePath);
        }
    }

    /**
     * Sets avatar from direct JID URL
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param avatarUrl Direct avatar URL
     * @param jid Contact ID for color selection
     * @param size Desired dimensions
     */
    public void setAvatarByJid(ImageView avatarView, TextView nameText,
                               String avatarUrl, String jid, String name, int size) {
        // The jid and URL are logged at info level on every call.
        Logger.logInfo(TAG, "jidNumber" + jid + " url: " + avatarUrl);

        // An empty URL falls back to the stranger lookup using the jid as the number.
        if (TextUtils.isEmpty(avatarUrl)) {
            setUnknownNumberAvatarOnMedia(avatarView, nameText, jid, name, size);
        } else {
            if (nameText != null) {
                nameText.setVisibility(View.GONE);
            }
            // The placeholder colour while loading comes from the jid's last character.
            int colorIndex = getColorIndex(jid);
            RequestOptions options = placeholderOptions[colorIndex].clone().override(size, size);
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(options)
                    .into(avatarView);
        }
    }

    /**
     * Sets conversation thread avatar
     * @param avatarView Target ImageView
     * @param thread Source conversation thread
     * @param serverId Server avatar identifier of the thread
     */
    public void setThreadAvatar(ImageView avatarView, ThreadModel thread, String serverId) {
        // The URL may be empty under the same conditions as in getThreadAvatarUrl.
        String avatarUrl = getThreadAvatarUrl(thread, serverId);
        Glide.with(application)
                .load(avatarUrl)
                .apply(defaultAvatarOptions)
                .into(avatarView);
    }

    /**
     * Configures complex thread avatar view with multiple display types
     * @param fallbackView Single-avatar ImageView
     * @param container Container for multi-avatar views
     * @param thread Source conversation thread
     */
    public void setThreadAvatarView(final ImageView fallbackView, View container,
                                    final ThreadModel thread) {
        // A thread without a server avatar id is drawn from its members' avatars. With an id, a
        // single server image is used.
        if (TextUtils.isEmpty(thread.getServerId())) {
            if (container != null) {
                View doubleContainer = container.findViewById(R.id.llAvatarDouble);
                View tripleContainer = container.findViewById(R.id.llAvatarTriple);
                // The recipient count picks the layout: 2 gives the double view, 3 or more the
                // triple view, and 0 or 1 the default image. fallbackView must be non-null on this
                // branch and on the server-id branch.
                int participantCount = thread.buildRecipients(application).size();

                if (participantCount == 2) {
                    container.setVisibility(View.VISIBLE);
                    fallbackView.setVisibility(View.GONE);
                    doubleContainer.setVisibility(View.VISIBLE);
                    tripleContainer.setVisibility(View.GONE);
                    setDoubleAvatars(doubleContainer, getAvatarMembers(thread));
                } else if (participantCount >= 3) {
                    container.setVisibility(View.VISIBLE);
                    fallbackView.setVisibility(View.GONE);
                    doubleContainer.setVisibility(View.GONE);
                    tripleContainer.setVisibility(View.VISIBLE);
                    setTripleAvatars(tripleContainer, getAvatarMembers(thread));
                } else {
                    fallbackView.setVisibility(View.VISIBLE);
                    fallbackView.setImageResource(R.drawable.ic_avatar_default);
                    container.setVisibility(View.GONE);
                }
            } else if (fallbackView != null) {
                fallbackView.setVisibility(View.VISIBLE);
                fallbackView.setImageResource(R.drawable.ic_avatar_default);
            }
        } else {
            fallbackView.setVisibility(View.VISIBLE);
            setThreadAvatar(fallbackView, thread, thread.getServerId());
        }
    }

    /**
     * Sets thread avatar from local storage
     * @param avatarView Target ImageView
     * @param thread Source conversation thread
     */
    public void setThreadAvatarLocal(final ImageView avatarView, final ThreadModel thread) {
        if (TextUtils.isEmpty(thread.getServerId())) {
            com.jalrolix.mocha.helper.AvatarManager avatarManager = com.jalrolix.mocha.helper.AvatarManager.getInstance(application);
            int threadId = thread.getThreadId();

            String localAvatarPath = com.jalrolix.mocha.helper.image.ImageManager.getAvatarGroupPath(threadId);
            File avatarFile = new File(localAvatarPath);
            ContactImageHolder holder = new ContactImageHolder(thread);
            // If a generated group file exists, it is shown. Otherwise the default is shown and
            // the holder is marked loaded. Either way the holder is enqueued below.
            if (avatarFile.exists()) {
                String filePath = "file://" + localAvatarPath;
                Glide.with(application)
                        .load(filePath)
                        .apply(defaultAvatarOptions)
                        .into(avatarView);
            } else {
                Glide.with(application).clear(avatarView);
                avatarView.setImageResource(R.drawable.ic_avatar_default);
                holder.setLoaded(true);
            }

            int avatarSize = (int) application.getResources().getDimension(R.dimen.item_thread_avatar_height);
            avatarView.setTag(String.valueOf(threadId));
            // The holder gets one more than the member-number count as its size, and the thread
            // avatar height as its position.
            holder.setSize(thread.getMemberNumbers().size() + 1);
            holder.setPosition(avatarSize);
            holder.setImageView(avatarView);

            avatarManager.enqueueGroupAvatar(holder);
        } else {
            setThreadAvatar(avatarView, thread, thread.getServerId());
        }
    }

    /**
     * Sets grayed-out thread avatar (for muted/inactive conversations)
     * @param avatarView Target ImageView
     * @param avatarUrl Avatar URL (or null for default)
     */
    public void setGrayThreadAvatar(ImageView avatarView, String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(grayThreadOptions)
                    .into(avatarView);
        } else {
            Glide.with(application).clear(avatarView);
            avatarView.setImageResource(R.drawable.ic_thread_mocha_gray);
        }
    }

    /**
     * Sets stranger contact avatar with room type support
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param phoneNumber Stranger's phone number
     * @param userName Stranger's display name
     * @param contactEntity Contact entity for room type
     * @param size Desired avatar size
     * @param avatarToken Avatar access token
     */
    public void setStrangerAvatar(ImageView avatarView, final TextView nameText,
                                  final String phoneNumber, final String userName, final Contact contactEntity,
                                  int size, String avatarToken) {
        // A non-null contact always takes the room path. The remaining arguments are then ignored.
        if (contactEntity != null) {
            setRoomAvatar(avatarView, nameText, contactEntity, size);
            return;
        }

        // Check cache for failed numbers
        int colorIndex;
        // A number whose load already failed skips the network entirely and shows its placeholder
        // and formatted name. The set is never cleared here, so this holds for the life of this
        // object.
        if (failedNumbers != null && failedNumbers.contains(phoneNumber)) {
            colorIndex = getColorIndex(phoneNumber);
            Glide.with(application).clear(avatarView);
            avatarView.setImageBitmap(placeholderBitmaps[colorIndex]);
            if (nameText != null) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(PhoneNumberHelper.getInstance().formatNumber(userName));
            }
            return;
        }

        // Prepare for avatar loading
        if (nameText != null) {
            nameText.setVisibility(View.GONE);
        }

        // An empty token is replaced by "1" so that buildAvatarUrl still returns a URL and a
        // request is always made. Without this, buildThumbnailUrl would return "" for an empty
        // token.
        String validatedToken = TextUtils.isEmpty(avatarToken) ?
                "1" : avatarToken;
        String avatarUrl = buildAvatarUrl(validatedToken, phoneNumber, size);

        RequestOptions options = contactOptions.clone().override(size, size);
        ImageLoader loader = new ImageLoader(avatarView, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadStarted() {}

            @Override
            public void onLoadFailed(GlideException exception) {
                if (nameText != null) {
                    nameText.setVisibility(View.VISIBLE);
                    String displayName = PhoneNumberHelper.getInstance().formatNumber(userName);
                    nameText.setText(displayName);
                }
                // The failure is recorded so that the next bind for this number takes the shortcut
                // above.
                failedNumbers.add(phoneNumber);
            }

            @Override
            public void onLoadSucceeded() {
                if (nameText != null) {
                    nameText.setVisibility(View.GONE);
                }
            }
        });
        loader.load(avatarUrl, options);
    }

    /**
     * Sets current user's avatar in home menu from local storage
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param subNameText Optional secondary name TextView
     * @param userInfo Current user info
     * @param localPath Local avatar file path
     */
    public void setMyAvatarMenu(ImageView avatarView, TextView nameText,
                                final TextView subNameText,
                                UserInfo2 userInfo,
                                String localPath) {
        // With a null user, only the name is hidden. The image view keeps whatever it showed
        // before.
        if (userInfo == null) {
            if (nameText != null) {
                nameText.setVisibility(View.GONE);
            }
            return;
        }

        int avatarSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        if (localPath != null) {
            RequestOptions loadOptions = homeMenuOptions.clone().override(avatarSize, avatarSize);
            ImageLoader loader = new ImageLoader(avatarView, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadStarted() {}

                @Override
                public void onLoadFailed(GlideException exception) {
                }

                @Override
                public void onLoadSucceeded() {
                    if (nameText != null) {
                        nameText.setVisibility(View.GONE);
                    }
                    if (subNameText != null) {
                        subNameText.setVisibility(View.GONE);
                    }
                }
            });

            String filePath = "file://" + localPath;
            loader.load(filePath, loadOptions);
        } else {
            String phoneNumber = userInfo.getPhoneNumber();
            String avatarId = userInfo.getAvatarId();
            if (phoneNumber != null && (avatarId != null && avatarId.length() > 0)) {

                if (nameText != null) nameText.setVisibility(View.GONE);
                if (subNameText != null) subNameText.setVisibility(View.GONE);
                String localAvatarPath = userInfo.getLocalAvatarPath();
                // With no stored path, the avatar is downloaded and saved as the user's avatar.
                if (TextUtils.isEmpty(localAvatarPath)) {
                    String avatarUrl = buildThumbnailUrl(avatarId, phoneNumber, avatarSize,
                            userInfo.getAvatarHash());
                    loadAndCacheAvatar(avatarUrl, avatarView, subNameText, avatarSize, avatarId, true);
                } else if (new File(localAvatarPath).exists()) {
                    localAvatarPath = "file://" + localAvatarPath;
                    RequestOptions loadOptions = homeMenuOptions.clone().override(avatarSize, avatarSize);
                    Glide.with(application)
                            .load(localAvatarPath)
                            .apply(loadOptions)
                            .into(avatarView);
                } else {
                    // If a stored path is set but the file is gone, the image is downloaded and
                    // the file rewritten, while the stored path and upload flag stay unchanged.
                    String avatarUrl = buildThumbnailUrl(avatarId, phoneNumber, avatarSize,
                            userInfo.getAvatarHash());
                    loadAndCacheAvatar(avatarUrl, avatarView, subNameText, avatarSize, avatarId, false);
                }
            } else {
                if (nameText != null) nameText.setVisibility(View.GONE);
                if (subNameText != null) subNameText.setVisibility(View.GONE);
                Glide.with(application).clear(avatarView);
                avatarView.setImageResource(R.drawable.ic_avatar_default);
            }
        }
    }

    /**
     * Sets current user's avatar in home menu from network
     * @param avatarView Target ImageView
     * @param userInfo Current user info
     */
    public void setHomeMenuAvatar(ImageView avatarView, final UserInfo2 userInfo) {
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        // userInfo must be non-null. There is no null check here, unlike setMyAvatarMenu.
        String phoneNumber = userInfo.getPhoneNumber();
        String avatarId = userInfo.getAvatarId();
        if (phoneNumber != null && (avatarId != null && avatarId.length() > 0)) {
            String avatarUrl = buildThumbnailUrl(avatarId, phoneNumber, avatarSize, userInfo.getAvatarHash());
            // The full URL, including the encoded numbers and token, goes to the debug log.
            Logger.logDebug(TAG, "----------url avatar: " + avatarUrl);
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(homeMenuOptions)
                    .into(avatarView);
        } else {
            Glide.with(application).clear(avatarView);
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        }
    }

    /**
     * Sets current user's avatar in profile menu
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param subNameText Optional secondary name TextView
     * @param userInfo Current user info
     */
    public void setProfileMenuAvatar(ImageView avatarView, TextView nameText,
                                     final TextView subNameText, final UserInfo2 userInfo) {
        // Unlike the other setters, nameText, and subNameText on the next branch, are used without
        // null checks. Without an avatar id, nothing changes.
        if (userInfo == null) {
            nameText.setVisibility(View.GONE);
            return;
        }

        int avatarSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        String phoneNumber = userInfo.getPhoneNumber();
        String avatarId = userInfo.getAvatarId();
        if (phoneNumber != null && (avatarId != null && avatarId.length() > 0)) {
            nameText.setVisibility(View.GONE);
            subNameText.setVisibility(View.GONE);
            String avatarUrl = buildThumbnailUrl(avatarId, phoneNumber, avatarSize, userInfo.getAvatarHash());
            loadAndCacheAvatar(avatarUrl, avatarView, subNameText, avatarSize, avatarId, true);
        }
    }

    /**
     * Sets small thread avatar thumbnail
     * @param avatarView Target ImageView
     * @param avatarUrl Thumbnail URL
     */
    public void setThreadAvatarSmall(ImageView avatarView, String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            int size = (int) application.getResources().getDimension(R.dimen.avatar_small2_size);
            RequestOptions options = threadOptions.clone().override(size, size);
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(options)
                    .into(avatarView);
        } else {
            Glide.with(application).clear(avatarView);
            avatarView.setImageResource(R.drawable.ic_thread_mocha);
        }
    }

    /**
     * Sets small contact avatar thumbnail
     * @param avatarView Target ImageView
     * @param avatarResource Not used
     * @param phoneNumber Contact's phone number
     * @param avatarModel Cached avatar info
     * @param isAbMocha Whether to use ab_mocha icon
     */
    public void setContactAvatarSmall(ImageView avatarView, int avatarResource,
                                      String phoneNumber, AvatarModel avatarModel, boolean isAbMocha) {
        String avatarUrl = null;
        // A non-null model always wins, even if its URL is empty. In that case the default icons
        // are shown rather than asking the server business.
        if (avatarModel != null) {
            avatarUrl = avatarModel.getUrl();
        } else {
            avatarUrl = application.getContactDataManager().getAvatarUrl(phoneNumber);
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            int size = (int) application.getResources().getDimension(R.dimen.avatar_small2_size);
            RequestOptions options = threadOptions.clone().override(size, size);

            Glide.with(application)
                    .load(avatarUrl)
                    .apply(options)
                    .into(avatarView);
        } else {
            Glide.with(application).clear(avatarView);
            if (isAbMocha) {
                avatarView.setImageResource(R.drawable.ic_ab_mocha);
            } else {
                avatarView.setImageResource(R.drawable.ic_thread_mocha);
            }
        }
    }

    /**
     * Sets official account thread avatar
     * @param avatarView Target ImageView
     * @param avatarUrl Thread avatar URL
     * @param resource Not used
     */
    public void setOfficialThreadAvatar(ImageView avatarView, String avatarUrl, int resource) {
        Logger.logInfo(TAG, "setOfficialThreadAvatar:avatarUrl " + avatarUrl);

        if (!TextUtils.isEmpty(avatarUrl)) {
            int size = (int) application.getResources().getDimension(R.dimen.avatar_small2_size);
            RequestOptions options = threadOptions.clone().override(size, size);
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(options)
                    .into(avatarView);
        } else {
            Glide.with(application).clear(avatarView);
            avatarView.setImageResource(R.drawable.ic_thread_mocha);
        }
    }

    /**
     * Sets avatar for business room/group
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param contact Room contact object
     * @param size Desired avatar size
     */
    public void setRoomAvatar(final ImageView avatarView, final TextView nameText,
                              final Contact contact, int size) {
        // Without a token the contact passes null, so setAvatar shows the placeholder for the room
        // code.
        String avatarToken = contact.hasAvatarToken() ? contact.getAvatarToken() : null;
        String number = contact.getNumber();
        int type = contact.getRoomType();

        // The room code must be a decimal integer string. Its last digit selects the placeholder
        // when the contact has no token. A non-numeric code throws NumberFormatException here,
        // before setAvatar's try block.
        if (contact.getRoomCode() != null) {
            int color = Integer.parseInt(contact.getRoomCode());
            setAvatar(avatarView, nameText, contact.getName(), number, avatarToken, size, type, color);
        } else {
            // Without a room code, the avatar falls back to a stranger lookup by number.
            setUnknownNumberAvatarBasic(avatarView, nameText, number, size);
        }
    }

    /**
     * Loads avatar for music group item
     * @param avatarView Target ImageView
     * @param urlLocation Avatar URL hint
     */
    public void setKeengAvatar(ImageView avatarView, String urlLocation) {
        Glide.with(application)
                .load(urlLocation)
                .apply(keengOptions)
                .into(avatarView);
    }

    /**
     * Sets avatar for conversation suggestion items
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param contactEntity Complete contact entity
     * @param phoneNumber Clean phone number
     * @param userName Display name if contact missing
     * @param avatarToken Optional pre-fetched token
     * @param size Desired avatar size
     */
    public void setSuggestionAvatar(ImageView avatarView, TextView nameText,
                                    ContactEntity contactEntity, String phoneNumber,
                                    String userName, String avatarToken, int size) {
        int colorIndex = getColorIndex(phoneNumber);
        StrangerInfo stranger = contactBusiness.getStrangerInfo(phoneNumber);
        String avatarUrl = null;
        String displayName = null;

        // For other_app_stranger, the fallback token is used directly as the URL without
        // buildAvatarUrl. In all other cases a type 1 stranger's token wins, and with no stranger
        // at all the fallback is used. Any other stranger type yields no token, so buildAvatarUrl
        // returns "" and the placeholder is shown.
        if (contactEntity != null) {
            if (contactEntity.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                avatarUrl = contactEntity.getFallbackToken();
            } else {
                if (stranger != null && stranger.getType() == 1) {
                    avatarUrl = stranger.getAvatarToken();
                } else if (stranger == null) {
                    avatarUrl = contactEntity.getFallbackToken();
                }
                avatarUrl = buildAvatarUrl(avatarUrl, phoneNumber, size);
            }
            displayName = contactEntity.getName();
        } else {
            displayName = PhoneNumberHelper.getInstance().formatNumber(userName);
            // When there is no entity, an explicit token takes priority over stored stranger info.
            if (!TextUtils.isEmpty(avatarToken)) {
                avatarUrl = buildAvatarUrl(avatarToken, phoneNumber, size);
            } else if (stranger != null && stranger.getType() == 1) {
                avatarUrl = buildAvatarUrl(stranger.getAvatarToken(), phoneNumber, size);
            }
        }

        // The blocked check runs after the URL is built, and it overrides every other result.
        if (stranger != null && stranger.getType() == 4) {
            setSystemBlockAvatar(avatarView, nameText);
        } else if (!TextUtils.isEmpty(avatarUrl)) {
            if (nameText != null) nameText.setVisibility(View.GONE);
            RequestOptions loadOptions = placeholderOptions[colorIndex].clone().override(size, size);
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(loadOptions)
                    .into(avatarView);
        } else {
            if (nameText != null) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(displayName);
            }
            Glide.with(application).clear(avatarView);
            avatarView.setImageBitmap(placeholderBitmaps[colorIndex]);
        }
    }

    /**
     * Sets stranger music avatar
     * @param avatarView Target ImageView
     * @param drawable Fallback resource
     */
    public void setStrangerMusicAvatar(ImageView avatarView, int drawable) {
        String avatarUrl = application.getMusicRoomManager().getStrangerBanner();

        // The cancel drawable is always shown as a plain resource, even when a stranger music URL
        // is configured.
        if (TextUtils.isEmpty(avatarUrl) || drawable == R.drawable.ic_stranger_music_cancel) {
            Glide.with(application).clear(avatarView);
            avatarView.setImageResource(drawable);
        } else {
            Glide.with(application)
                    .load(avatarUrl)
                    .apply(strangerMusicOptions)
                    .into(avatarView);
        }
    }

    /**
     * Sets OnMedia content avatar
     * @param avatarView Target ImageView
     * @param urlLocation Avatar URL hint
     */
    public void setOnMediaAvatar(ImageView avatarView, String urlLocation) {
        Glide.with(application)
                .load(urlLocation)
                .apply(onMediaContentOptions)
                .into(avatarView);
    }

    /**
     * Sets avatar for unknown numeric sender
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param strangerInfo Optional stranger info
     * @param phoneNumber Unknown number
     * @param size Desired avatar size
     */
    public void setUnknownNumberAvatar(ImageView avatarView, TextView nameText,
                                       StrangerInfo strangerInfo, String phoneNumber, int size) {
        if (strangerInfo != null && strangerInfo.getType() == 4) {
            setSystemBlockAvatar(avatarView, nameText);
            return;
        }

        String avatarToken = null;
        if (strangerInfo != null && strangerInfo.getType() == 1) {
            avatarToken = strangerInfo.getAvatarToken();
        }

        // The display name is the last three characters of the number, so "0912345678" becomes
        // "678". Shorter numbers are shown whole, and a null number does nothing. The seed is
        // always 5.
        if (phoneNumber != null && phoneNumber.length() >= 3) {
            String displayName = phoneNumber.substring(phoneNumber.length() - 3);
            setAvatar(avatarView, nameText, displayName, phoneNumber, avatarToken, size, 1, 5);
        } else if (phoneNumber != null) {
            setAvatar(avatarView, nameText, phoneNumber, phoneNumber, avatarToken, size, 1, 5);
        }
    }

    /**
     * Simplified version for unknown number avatar
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param phoneNumber Unknown number
     * @param size Desired avatar size
     */
    public void setUnknownNumberAvatarBasic(ImageView avatarView, TextView nameText,
                                            String phoneNumber, int size) {
        Logger.logDebug(TAG, "setUnknownNumberAvatar: " + phoneNumber);
        StrangerInfo strangerInfo = contactBusiness.getStrangerInfo(phoneNumber);
        setUnknownNumberAvatar(avatarView, nameText, strangerInfo, phoneNumber, size);
    }

    /**
     * Sets unknown number avatar
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param phoneNumber Unknown number
     * @param size Desired avatar size
     * @param listener Not used
     */
    public void setUnknownNumberAvatarWithListener(ImageView avatarView, TextView nameText,
                                                   String phoneNumber, int size, final ImageLoader.ImageLoadListener listener) {
        Logger.logDebug(TAG, "setUnknownNumberAvatar: " + phoneNumber);
        // This follows setUnknownNumberAvatar step for step after the lookup.
        StrangerInfo strangerInfo = contactBusiness.getStrangerInfo(phoneNumber);
        if (strangerInfo != null && strangerInfo.getType() == 4) {
            setSystemBlockAvatar(avatarView, nameText);
            return;
        }

        String avatarToken = null;
        if (strangerInfo != null && strangerInfo.getType() == 1) {
            avatarToken = strangerInfo.getAvatarToken();
        }

        if (phoneNumber != null && phoneNumber.length() >= 3) {
            String displayName = phoneNumber.substring(phoneNumber.length() - 3);
            setAvatar(avatarView, nameText, displayName, phoneNumber, avatarToken, size, 1, 5);
        } else if (phoneNumber != null) {
            setAvatar(avatarView, nameText, phoneNumber, phoneNumber, avatarToken, size, 1, 5);
        }
    }

    /**
     * Sets unknown group member avatar
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param memberNumber Member phone number
     * @param fallbackUrl Fallback avatar token
     * @param size Desired avatar size
     */
    public void setUnknownNumberGroupAvatar(ImageView avatarView, TextView nameText,
                                            String memberNumber, String fallbackUrl, int size) {
        Logger.logDebug(TAG, "setUnknownNumberAvatarGroup: " + memberNumber);
        StrangerInfo strangerInfo = contactBusiness.getStrangerInfo(memberNumber);
        setGroupMemberAvatar(avatarView, nameText, strangerInfo, memberNumber, fallbackUrl, size);
    }

    /**
     * Updates saved group avatar file path
     * @param avatarManagerHelper Avatar management helper
     * @param newPath New avatar file path
     * @param thread Target conversation thread
     * @param size Unused parameter
     * @return Whether the saved avatar changed
     */
    public boolean updateAvatarFile(com.jalrolix.mocha.helper.AvatarManager avatarManagerHelper,
                                    String newPath, ThreadModel thread, int size) {
        // The thread's source name serves as the in-memory copy of the saved group avatar URL. It
        // is filled from the helper on first use.
        String currentPath = thread.getSourceName();
        int threadId = thread.getThreadId();

        if (currentPath == null) {
            currentPath = avatarManagerHelper.getSavedAvatarUrl(threadId);
            thread.setSourceName(currentPath);
        }

        // When the URL changes, the local group file is deleted first so that setThreadAvatarLocal
        // does not show the old image. Then the new URL is persisted and cached on the thread. A
        // null current value always counts as a change.
        if (currentPath == null || !currentPath.equals(newPath)) {
            String localAvatarPath = com.jalrolix.mocha.helper.image.ImageManager.getAvatarGroupPath(threadId);
            File avatarFile = new File(localAvatarPath);

            if (avatarFile.exists()) {
                avatarFile.delete();
            }

            avatarManagerHelper.saveGroupAvatarUrl(threadId, newPath);
            thread.setSourceName(newPath);
            return true;
        }
        return false;
    }

    public void setContactAvatar(ImageView avatarView, TextView nameText, Contact contact, int size) {
        setAvatarForItem(contact, avatarView, nameText, size);
    }

    public void displayContactAvatar(ImageView avatarView, TextView nameText, Contact contact, int size) {
        setAvatarForItem(contact, avatarView, nameText, size);
    }

    public void loadContactAvatar(ImageView avatarView, TextView nameText, Contact contact, int size) {
        setAvatarForItem(contact, avatarView, nameText, size);
    }

    public void displayNumberAvatar(ImageView avatarView, TextView nameText, String phoneNumber, int size) {
        setUnknownNumberAvatarBasic(avatarView, nameText, phoneNumber, size);
    }

    public void setNumberAvatar(ImageView avatarView, TextView nameText, String phoneNumber, int size) {
        setUnknownNumberAvatarBasic(avatarView, nameText, phoneNumber, size);
    }

    public void displayStrangerAvatar(ImageView avatarView, TextView nameText, ContactEntity contactEntity,
                                      String phoneNumber, String userName, String avatarToken, int size) {
        setSuggestionAvatar(avatarView, nameText, contactEntity, phoneNumber, userName, avatarToken, size);
    }

    public void displayAvatar(ImageView avatarView, TextView nameText, TextView subNameText, UserInfo2 userInfo,
                              String localPath) {
        setMyAvatarMenu(avatarView, nameText, subNameText, userInfo, localPath);
    }

    public void displaySongAvatar(ImageView avatarView, String url) {
        setKeengAvatar(avatarView, url);
    }

    public String getAvatarUrl(String token, String phoneNumber, int size) {
        return buildAvatarUrl(token, phoneNumber, size);
    }

    public String getAvatarUrl(String token, String phoneNumber, int size, String version) {
        return buildThumbnailUrl(token, phoneNumber, size, version);
    }

    /**
     * A member of a room thread: a saved contact shows as a contact, anyone else by the avatar URL
     * the room message carries.
     */
    public void setRoomMemberAvatar(ImageView avatarView, TextView nameText, String jid, String name,
                                    Contact contact, int size, String avatarUrl) {
        if (contact != null) {
            setAvatarForItem(contact, avatarView, nameText, size);
        } else {
            setAvatarByJid(avatarView, nameText, avatarUrl, jid, name, size);
        }
    }

    /**
     * Builds the small thumbnail URL for a contact; the result is not used
     * @param contact Contact to build the URL for
     */
    void cacheSmallAvatar(Contact contact) {
        // The size comes from avatar_small_size, so the URL goes to the download endpoint rather
        // than download-orginal.
        int size = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        String lastChangeAvatar = contact.getHash();
        String url = buildThumbnailUrl(contact.getAvatarToken(), contact.getNumber(),
                size, lastChangeAvatar);
    }

    /**
     * General-purpose avatar setter for arbitrary item types
     * @param item Data item (Contact, StrangerInfo, etc.)
     * @param avatarView Target ImageView
     * @param nameText Optional name TextView
     * @param size Desired avatar size
     */
    public void setAvatarForItem(Object item, ImageView avatarView, TextView nameText, int size) {
        String avatarToken = null;
        String backupToken = null;
        String identifier = null;
        // With a null item, setAvatar gets a null identifier and an empty name, so it shows
        // placeholder 4 with empty text.
        int colorIndex = 5; // Default color position
        String displayName = "";

        if (item == null) {
            colorIndex = 4;
        } else if (item instanceof Contact) {
            Contact contact = (Contact) item;
            avatarToken = contact.hasAvatarToken() ? contact.getAvatarToken() : null;
            identifier = contact.getNumber();

            // Room contacts use the room code as the colour seed, so the code must parse as an
            // integer. Non-room contacts use a type 1 stranger's token in place of their own.
            if (contact.getRoomCode() != null) {
                colorIndex = Integer.parseInt(contact.getRoomCode());
                displayName = contact.getName();
            } else {
                StrangerInfo stranger = contactBusiness.getStrangerInfo(identifier);
                if (stranger != null && stranger.getType() == 1) {
                    avatarToken = stranger.getAvatarToken();
                }

                if (identifier != null && identifier.length() >= 3) {
                    displayName = identifier.substring(identifier.length() - 3);
                }
            }
        } else if (item instanceof StrangerInfo) {
            StrangerInfo strangerInfo = (StrangerInfo) item;
            // For a stranger, the name serves as the identifier. It is passed to setAvatar as the
            // number, and its last three characters become the display name.
            identifier = strangerInfo.getName();
            avatarToken = strangerInfo.getType() == 1 ? strangerInfo.getAvatarToken() : null;

            if (identifier != null && identifier.length() >= 3) {
                displayName = identifier.substring(identifier.length() - 3);
            }
            colorIndex = 5;
        } else if (item instanceof ContactEntity) {
            ContactEntity contactEntity = (ContactEntity) item;
            identifier = contactEntity.getNumber();

            if (contactEntity.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                // Only this branch sets backupToken. It is later loaded directly as a URL with
                // placeholder 4 instead of going through setAvatar.
                backupToken = contactEntity.getFallbackToken();
            } else {
                StrangerInfo stranger = contactBusiness.getStrangerInfo(identifier);
                if (stranger != null && stranger.getType() == 1) {
                    avatarToken = stranger.getAvatarToken();
                } else if (stranger == null) {
                    avatarToken = contactEntity.getFallbackToken();
                }
            }

            colorIndex = getColorIndex(identifier);
            displayName = contactEntity.getName();
        } else if (item instanceof String) {
            identifier = (String) item;
            Contact contact = contactBusiness.getContactByNumber(identifier);

            if (contact != null) {
                avatarToken = contact.hasAvatarToken() ? contact.getAvatarToken() : null;
                // Room code, name and token come from the contact itself, and no stranger lookup
                // is made.
                if (contact.getRoomCode() != null) {
                    colorIndex = Integer.parseInt(contact.getRoomCode());
                }
                displayName = contact.getName();
            } else {
                StrangerInfo stranger = contactBusiness.getStrangerInfo(identifier);
                avatarToken = (stranger != null && stranger.getType() == 1) ?
                        stranger.getAvatarToken() : null;

                // The identifier cannot be null here because the item is a String.
                if (identifier.length() >= 3) {
                    displayName = identifier.substring(identifier.length() - 3);
                }
            }
        }

        // Load final avatar
        if (!TextUtils.isEmpty(backupToken)) {
            // Placeholder 4 is fixed here, whatever colorIndex the branches computed.
            RequestOptions options = placeholderOptions[4].clone().override(size, size);
            Glide.with(application)
                    .load(backupToken)
                    .apply(options)
                    .into(avatarView);
        } else {
            // On the network path, setAvatar colours by the identifier's last character.
            // colorIndex applies only when there is no token.
            setAvatar(avatarView, nameText, displayName, identifier, avatarToken, size, 1, colorIndex);
        }
    }

    /**
     * Shows avatar in full-screen image viewer
     * @param jid Contact ID
     * @param avatarToken Avatar token used to build the image URL
     * @param name Name passed to the image viewer
     * @param avatarUrl Prebuilt avatar URL, used when present
     * @param altText Alternative text
     */
    public void showAvatarViewer(String jid, String avatarToken, String name, String avatarUrl,
                                 String altText) {
        String imageUrl = null;

        // A prebuilt URL wins over the token. With neither, nothing is opened.
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageUrl = avatarUrl;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }

            // This leaves a 20 px margin on each side, so a 1080 px wide display requests 1040. If
            // no WindowManager is available, the metrics stay 0 and the size is -40. That is below
            // the threshold, so the small thumbnail endpoint is used.
            int screenWidth = metrics.widthPixels - 40;
            imageUrl = TextUtils.isEmpty(avatarToken) ? null :
                    buildAvatarUrl(avatarToken, jid, screenWidth);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<ImageProfile> photos = new ArrayList<>();
            ImageProfile profile = new ImageProfile();
            profile.setImageUrl(imageUrl);

            // The viewer id is the token when present, and otherwise the prebuilt URL.
            if (!TextUtils.isEmpty(avatarToken)) {
                profile.setIdServerString(avatarToken);
            } else {
                profile.setIdServerString(avatarUrl);
            }

            profile.setAltText(altText);
            photos.add(profile);

            int position = 0;
            FeedItemHelper.openImageViewer(application, name, jid,
                    photos, position, "profile_avatar", -1, true);
        }
    }

    /**
     * Downloads and saves Facebook profile picture
     * @param app Application context
     * @param activity Calling activity
     * @param userId Facebook user ID
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void downloadFacebookAvatar(final ApplicationController app, final BaseSlidingFragmentActivity activity, String userId) {
        // The id is inserted as given. The endpoint is asked for 1000x1000, but the local request
        // is sized 800x800.
        String facebookUrl = String.format("https://graph.facebook.com/%s/picture?width=1000&height=1000", userId);

        ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
            @Override
            public void onRequestStarted() {}

            @Override
            public void onBitmapReady(Bitmap resource) {
                if (resource != null) {
                    SharedPreferences prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
                    String rootDirectory = AppConstants.StoragePaths.rootDirectory;
                    File profileDir = new File(rootDirectory + "/.Profile");

                    if (!profileDir.exists()) {
                        profileDir.mkdirs();
                    }

                    // The file name is fixed, so each download overwrites the previous one. The
                    // preference points at this path before the bitmap is written.
                    String savedPath = rootDirectory + "/.Profile/" + "avatar" + "_facebook.jpg";
                    prefs.edit().putString("avatar_facebook", savedPath).apply();
                    ImageManager.getInstance(app).saveBitmap(resource, savedPath, Bitmap.CompressFormat.JPEG);

                    // Update calling activity
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).setAvatarPath(savedPath);
                    } else if (activity instanceof EditProfileFragmentV2) {
                        ((EditProfileFragmentV2) activity).onAvatarSelected(savedPath);
                    } else if (activity instanceof SCEditProfileActivity) {
                        ((SCEditProfileActivity) activity).onAvatarCropped(savedPath);
                    }

                    Logger.logInfo(TAG, "downloadAndSaveAvatar onCompleted: " + savedPath);
                }
            }

            @Override
            public void onBitmapFailed(String id, GlideException e) {
            }
        };

        ImageLoader loader = new ImageLoader(callback);
        RequestOptions options = new RequestOptions().override(800, 800);
        loader.loadBitmap(facebookUrl, options);
    }

    /**
     * Gets array of placeholder bitmaps
     * @return Array of generated placeholder bitmaps
     */
    public Bitmap[] getBitmapPlaceholders() {
        // This returns the live array, so any change made by a caller affects every later
        // placeholder in this class.
        return placeholderBitmaps;
    }

    /**
     * Gets array of placeholder drawables
     * @return Array of generated placeholder drawables
     */
    public Drawable[] getDrawablePlaceholders() {
        // This returns the live array, which initRequestOptions also used to build the option
        // sets.
        return placeholderDrawables;
    }

    /**
     * Builds complete avatar URL with hash verification
     * @param token Avatar access token
     * @param phoneNumber User's phone number
     * @param size Desired image size
     * @return Fully qualified avatar URL
     */
    public String buildAvatarUrl(String token, String phoneNumber, int size) {
        // The version is derived only from the encoded phone number. The same number therefore
        // always yields the same URL for a given token and size.
        String hash = DigestHelper.hash(SecurityHelper.encode(phoneNumber));
        return buildThumbnailUrl(token, phoneNumber, size, hash);
    }

    /**
     * Constructs thumbnail URL with version parameter
     * @param token Avatar access token
     * @param phoneNumber User's phone number
     * @param size Desired image size
     * @param version Cache version hash
     * @return Fully qualified thumbnail URL
     */
    public String buildThumbnailUrl(String token, String phoneNumber, int size, String version) {
        // This returns "" rather than throwing when the token or number is empty. Callers treat an
        // empty result as "no avatar" and fall back to a placeholder.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNumber)) return "";

        String encodedPhone = SecurityHelper.encode(phoneNumber);
        String url = DomainManager.getInstance(application).getImageDomain();
        // The size is compared in pixels with avatar_small_size. Anything larger uses the
        // download-orginal endpoint, and a size equal to or below it uses the download endpoint.
        // For example, 200 against a threshold of 120 takes the original.
        int minThreshold = application.getResources().getDimensionPixelSize(R.dimen.avatar_small_size);

        if (size > minThreshold) {
            // The positional slots are v = version, ac = encoded phone number, t = token and u =
            // the encoded own number. The argument order in String.format below must match these.
            url += "/api/thumbnail/download-orginal?v=%1$s&ac=%2$s&t=%3$s&u=%4$s";
        } else {
            url += "/api/thumbnail/download?v=%1$s&ac=%2$s&t=%3$s&u=%4$s";
        }

        String currentUser = application.getAccountBusinessSafe().getMyNumber();
        currentUser = SecurityHelper.encode(currentUser);

        return String.format(url, version, encodedPhone, token, currentUser);
    }

    /**
     * Gets placeholder bitmap for contact
     * @param contactId Contact identifier
     * @return Color-coded placeholder bitmap
     */
    public Bitmap getPlaceholderBitmap(String contactId) {
        // A null or empty id gives placeholder 3.
        int index = getColorIndex(contactId);
        return placeholderBitmaps[index];
    }

    /**
     * Retrieves cached avatar bitmap
     * @param identifier Not used
     * @param size Desired bitmap size
     * @return Bitmap from the avatar helper's cache
     */
    public Bitmap getCachedBitmap(String identifier, int size) {
        return com.jalrolix.mocha.helper.AvatarManager.getInstance(application)
                .getBitmapCache(size);
    }

    /**
     * Gets URL for conversation thread avatar
     * @param conversation Target conversation
     * @param version Server avatar identifier of the thread
     * @return Full avatar URL
     */
    public String getThreadAvatarUrl(ThreadModel conversation, String version) {
        int avatarSize = (int) application.getResources()
                .getDimension(R.dimen.item_thread_avatar_height);

        // The draft text serves as the group id, and the hash is taken over own number plus group
        // id.
        String groupId = conversation.getDraftText();
        String userId = application.getAccountBusinessSafe().getMyNumber();
        String hashName = conversation.getHashedName(userId + groupId);

        // The arguments shift names here: the server avatar identifier arrives in
        // buildGroupAvatarUrl as myPhone, and hashName arrives there as version. If either the
        // group id or that identifier is empty, the result is "".
        return buildGroupAvatarUrl(groupId, version, avatarSize, hashName);
    }

    /**
     * Retrieves group avatar members
     * @param thread Source conversation
     * @return List of member avatar references
     */
    public ArrayList<Object> getAvatarMembers(ThreadModel thread) {
        ArrayList<Object> members;
        // The list is rebuilt when the thread is flagged reset or nothing is cached yet. An empty
        // result is therefore recomputed on every call.
        if (thread.isReset() || thread.getPendingActions() == null ||
                thread.getPendingActions().isEmpty()) {
            members = collectGroupMembers(thread);
            thread.setPendingActions(members);
        } else {
            members = thread.getPendingActions();
        }
        return members;
    }

    /**
     * Calling this again rebuilds every placeholder and option set. It reads the contact business
     * and resources, so application must already be set.
     */
    public void init() {
        contactBusiness = application.getContactBusiness();
        resources = application.getResources();
        initPlaceholdersAndOptions();
    }

    public void loadMyAvatar(final AvatarCallback callback) {
        UserInfo2 info = this.application.getAccountBusinessSafe().getUserInfo();

        // User not logged in
        if (info == null || !info.isLoggedIn()) {
            // Every branch calls the callback, passing null when not logged in, when there is no
            // URL, or when loading fails.
            callback.onAvatarReady(null);
            return;
        }

        // A pixel offset is used here, so the dimension is truncated to whole pixels.
        int avatarSize = resources.getDimensionPixelOffset(R.dimen.avatar_call);
        String phoneNumber = info.getPhoneNumber();
        String localPath = info.getLocalAvatarPath();
        String avatarId = info.getAvatarId();

        String avatarUrl = null;
        if (phoneNumber != null) {
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                avatarUrl = new File("file://" + localPath).exists() ? "file://" + localPath : localPath;
            } else if (avatarId != null && avatarId.length() > 0) {
                avatarUrl = buildThumbnailUrl(avatarId, phoneNumber, avatarSize, info.getAvatarHash());
            }
        }

        Logger.logInfo(TAG, "loadMyAvatar: " + avatarUrl);

        if (avatarUrl != null) {
            new ImageLoader(new ImageLoader.ImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    callback.onAvatarReady(bitmap);
                }

                @Override
                public void onRequestStarted() {
                }

                @Override
                public void onBitmapFailed(String imageUrl, GlideException exception) {
                    callback.onAvatarReady(null);
                }
            }).loadBitmap(avatarUrl, new RequestOptions().override(avatarSize, avatarSize));
        } else {
            callback.onAvatarReady(null);
        }
    }

    /**
     * Callback for loadMyAvatar, which receives null when no avatar is available.
     */
    public interface AvatarCallback {
        void onAvatarReady(Bitmap bitmap);
    }
}
