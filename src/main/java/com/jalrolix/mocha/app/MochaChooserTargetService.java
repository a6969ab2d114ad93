/*
 * Gives the system share sheet up to four direct-share targets, one per conversation thread.
 * onGetChooserTargets checks the OS level and that app data is ready, then copies the threads that
 * have messages into the threads field. It sorts them with a thread comparator and passes them to
 * buildTargets. buildTargets first loads the avatar size and two fallback bitmaps into fields,
 * then builds targets in sorted order; buildChooserTarget and loadAvatarBitmap read those fields,
 * so they must only run after buildTargets sets them. Each target opens HomeActivity with extras
 * that name the thread.
 */
package com.jalrolix.mocha.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;
import android.text.TextUtils;

import app.chat.AvatarManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.image.ImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(23)
public class MochaChooserTargetService extends ChooserTargetService {

    private static final String TAG = MochaChooserTargetService.class.getSimpleName();

    /**
     * Rebuilt on every chooser request so it holds only threads with messages; the starting empty
     * list is replaced before it is used.
     */
    private ArrayList<ThreadModel> threads = new ArrayList<>();

    /**
     * Set at the start of buildTargets; avatar URLs are built for this pixel size.
     */
    private int avatarSize;
    /**
     * Fallback for a type 0 thread that resolves no avatar URL.
     */
    private Bitmap defaultAvatar;
    /**
     * Fallback for every other case where no bitmap is found, including a cache miss on a URL.
     */
    private Bitmap defaultThreadIcon;

    /**
     * Set when a request starts, so buildTargets can log how many milliseconds the work took.
     */
    private long startTime;

    /**
     * Picks an avatar bitmap by thread type. Type 0 resolves a URL from the display name through
     * getAvatarPath. Type 1 uses the group avatar file path when the thread has no server id, or
     * else a URL keyed by that id. Type 2 asks the contact data manager, passing the thread's
     * draft text. A URL yields whatever getCachedBitmap returns for it and the thread id. Any
     * other type, or any miss, ends in defaultThreadIcon.
     */
    private Bitmap loadAvatarBitmap(ApplicationController app, ThreadModel thread) {
        int type = thread.getThreadType();
        AvatarManager avatarManager = app.getCacheManager();
        String avatarUrl = null;
        String avatarFolderPath = null;
        if (type == 0) {
            avatarUrl = getAvatarPath(app, avatarManager, thread.getDisplayName());
        } else if (type == 1) {
            if (TextUtils.isEmpty(thread.getServerId())) {
                avatarFolderPath = ImageManager.getAvatarGroupPath(thread.getThreadId());
            } else {
                avatarUrl = avatarManager.getThreadAvatarUrl(thread, thread.getServerId());
            }
        } else if (type == 2) {
            avatarUrl = app.getContactDataManager().getAvatarUrl(thread.getDraftText());
        }
        // Example: a type 1 thread with no server id has no URL but does have a file path, so the
        // file is decoded. A type 0 thread with no URL gets defaultAvatar instead.
        if (TextUtils.isEmpty(avatarUrl)) {
            if (!TextUtils.isEmpty(avatarFolderPath)) {
                try {
                    // decodeFile returns null for a missing or undecodable file, and that case
                    // falls through to defaultThreadIcon.
                    Bitmap groupBitmap = BitmapFactory.decodeFile(avatarFolderPath);
                    if (groupBitmap != null) {
                        return groupBitmap;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            } else if (type == 0) {
                return defaultAvatar;
            }
        } else {
            Bitmap bitmap = avatarManager.getCachedBitmap(avatarUrl, thread.getThreadId());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return defaultThreadIcon;
    }

    /**
     * Resolves an avatar URL for a name in priority order. First comes a saved contact that has a
     * last avatar change time, then stored stranger info, then a stranger record. A contact whose
     * change time is null falls through to the stranger lookups. A stranger of type
     * other_app_stranger keeps its avatar value as it is; the other matches build a URL sized to
     * avatarSize. Returns null when nothing matches.
     */
    private String getAvatarPath(ApplicationController app, AvatarManager avatarManager, String nameStranger) {
        String avartarUrl = null;
        Contact contact = app.getContactBusiness().getContact(nameStranger);
        if (contact != null && contact.getLastChangeAvatar() != null) {
            avartarUrl = avatarManager.buildAvatarUrl(contact.getAvatar(),
                    nameStranger, avatarSize);
        } else {
            StrangerInfo strangerInfo = app.getContactBusiness()
                    .getStrangerInfo(nameStranger);
            if (strangerInfo != null) {
                avartarUrl = avatarManager.buildAvatarUrl(strangerInfo.getAvatar(),
                        nameStranger, avatarSize);
            } else {
                ContactEntity phoneNumber = app.getStrangerManager().findStranger(nameStranger);
                if (phoneNumber != null && phoneNumber.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                    avartarUrl = phoneNumber.getAvatar();
                } else if (phoneNumber != null) {
                    avartarUrl = avatarManager.buildAvatarUrl(phoneNumber.getAvatar(), nameStranger, avatarSize);
                }
            }
        }
        return avartarUrl;
    }

    private ChooserTarget buildChooserTarget(ApplicationController app, ThreadModel thread) {
        // The target launches HomeActivity in this package. The two extras let it recognise a
        // chooser launch and find the chosen thread.
        ComponentName componentName = new ComponentName(getPackageName(), HomeActivity.class.getCanonicalName());

        Bundle bundle = new Bundle();
        bundle.putBoolean("from_chooser_target", true);
        bundle.putInt("chooser_target_thread_id", thread.getThreadId());

        // The score handed to the system is a fresh random value from 0 up to 1, so the ranking
        // among this app's targets can change on each request. The icon comes from
        // loadAvatarBitmap.
        return new ChooserTarget(
                thread.getThreadName(),
                Icon.createWithBitmap(loadAvatarBitmap(app, thread)),
                new Random().nextFloat(),
                componentName,
                bundle
        );
    }

    /**
     * Must run before any buildChooserTarget call, because it fills avatarSize and the two
     * fallback bitmaps that those calls read. Threads that fail canDisplay are skipped and not
     * counted.
     */
    private List<ChooserTarget> buildTargets(ApplicationController app, ArrayList<ThreadModel> threadList) {
        avatarSize = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
        defaultAvatar = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_avatar_default);
        defaultThreadIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_thread_mocha);
        List<ChooserTarget> finalParent = new ArrayList<>();

        for (ThreadModel thread : threadList) {
            if (thread.canDisplay(app.getThreadManager())) {
                ChooserTarget target = buildChooserTarget(app, thread);
                finalParent.add(target);
            }

            // The cap is checked after every thread, so the result holds at most four targets, or
            // fewer when the list runs out. For example, with seven threads where the second fails
            // canDisplay, the targets come from threads one, three, four and five.
            if (finalParent.size() >= 4) { // just get 4 most top threads, but not ensure,  because of some account maybe has less 4 threads
                break;
            }
        }
        Logger.debug(TAG, "processTargets take: " + (System.currentTimeMillis() - startTime));
        return finalParent;
    }

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter matchedFilter) {
        // Each case with nothing to offer returns null rather than an empty list: an older OS,
        // data not ready, or no threads.
        if (!AndroidVersionUtils.hasMarshmallow()) {
            return null;
        }

        startTime = System.currentTimeMillis();
        ApplicationController app = (ApplicationController) getApplicationContext();
        if (!app.isDataReady()) {
            return null;
        }

        CopyOnWriteArrayList<ThreadModel> threads = app.getThreadManager().getThreadList();
        if (threads == null || threads.isEmpty()) {
            return null;
        }

        // A new list on each request, so threads from an earlier request never carry over; threads
        // whose message list is null or empty are dropped.
        this.threads = new ArrayList<>();
        for (ThreadModel thread : threads) {
            if (thread.getMessages() == null || thread.getMessages().isEmpty()) {
                continue;
            } else {
                this.threads.add(thread);
            }
        }

        // The sort order decides which four threads make the cut, since buildTargets stops after
        // the fourth target.
        Collections.sort(this.threads, StickerComparators.getThreadComparator());
        // Build chooser-target
        return buildTargets(app, this.threads);
    }
}
