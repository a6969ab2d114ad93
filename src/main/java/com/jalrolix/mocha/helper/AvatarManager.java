/*
 * Loads and caches chat-thread avatars as bitmaps. Solo, group and official-account threads
 * resolve to a URL that the avatar business loads. Group threads without a stored avatar are built
 * as a composite of member pictures. Callers go through loadAvatar and loadGroupAvatarAsync,
 * backed by an LruCache keyed by thread id and an AsyncTask on the thread pool. Separately,
 * enqueueGroupAvatar feeds a queue drained by one lazily started worker thread, which builds a
 * composite, saves it as PNG, drops Glide's cached copy and posts the bitmap to the holder's
 * ImageView. Group avatar URLs are also kept in shared preferences under a per-thread key.
 */
package com.jalrolix.mocha.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.GroupAvatarHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import app.chat.ContactManager;
import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The instance itself is the Runnable given to the worker thread, so run() executes on that
 * thread, never on the main thread.
 */
public class AvatarManager implements Runnable {
    public static final String TAG = AvatarManager.class.getSimpleName();
    private static AvatarManager instance;
    /**
     * Loop flag for run(); set to false each time the worker thread is created.
     */
    private boolean stopped;
    /**
     * Pending group-avatar requests; the queue object is also the monitor that takeRequest waits
     * on and enqueueGroupAvatar notifies.
     */
    private final Queue<ContactImageHolder> requestQueue;
    /**
     * Fallback returned whenever input is null or empty, a load fails or a group has a single
     * member.
     */
    private Bitmap defaultBitmap;
    private ApplicationController app;
    private SharedPreferences preferences;
    /**
     * Pixel size read from the avatar_small_size dimension, used as Glide's target width and
     * height for member pictures.
     */
    private int avatarSize;
    /**
     * Group and loaded avatars keyed by thread id; with LruCache's default sizeOf, each entry
     * counts as 1, so the 2048 capacity is an entry count, not bytes.
     */
    private LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Created on the first enqueue and then reused for all later requests.
     */
    private Thread workerThread = null;

    private AvatarManager(ApplicationController application) {
        new HashMap<>();
        this.app = application;
        requestQueue = new LinkedBlockingQueue<>();
        defaultBitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable
                .ic_avatar_default);
        // Private preferences file that holds the saved group avatar URLs (see
        // saveGroupAvatarUrl).
        preferences = application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        avatarSize = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        bitmapCache = new LruCache<>(2048);
    }


    /**
     * Receives the resulting bitmap, or the default bitmap when no URL is found, the thread is
     * null or a URL load fails.
     */
    public interface AvatarCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application argument is
     * used only by the call that creates it.
     */
    public static synchronized AvatarManager getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new AvatarManager(application);
        }
        return instance;
    }

    /**
     * When at most one image was collected, slot 0 is overwritten with the default bitmap; the
     * holder argument is not read. The list passed from run() always holds at least one image,
     * because getTopMembers never returns an empty list.
     */
    private void fillDefaultAvatar(ContactImageHolder cacheable,
                                   ArrayList<Bitmap> listBitmap) {
        if (listBitmap.size() <= 1) {
            listBitmap.set(0, defaultBitmap);
        }
    }


    /**
     * Blocking Glide load (submit().get()), so it must run off the main thread; only String data
     * is loaded, and any other type, null or exception yields the default bitmap.
     */
    private Bitmap load1AvatarSync(Object mData) {
        Bitmap bmDefault = null;
        try {
            if (mData != null) {
                if (mData instanceof String) {
                    bmDefault = Glide.with(app)
                            .asBitmap()
                            .load((String) mData)
                            .submit(avatarSize, avatarSize)
                            .get();
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, "setAvatar", e);
        }
        if (bmDefault == null) return defaultBitmap;
        return bmDefault;
    }

    /**
     * Builds the URL from the avatar token and phone number through the avatar business; a null
     * number, null or empty token, or null URL skips loading and returns the default bitmap.
     */
    private Bitmap load1AvatarSync(String phoneNumberm, String mData, int threadId) {
        Bitmap bmDefault = null;
        try {
            if (phoneNumberm != null && mData != null) {
                if (mData.length() > 0) {
                    String url = app.getAvatarBusiness().buildAvatarUrl(mData, phoneNumberm, avatarSize);
                    if (url != null) {
                        bmDefault = Glide.with(app)
                                .asBitmap()
                                .load(url)
                                .submit(avatarSize, avatarSize)
                                .get();
                    }
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, "setAvatar", e);
        }
        if (bmDefault == null){
            return defaultBitmap;
        }
        return bmDefault;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Logger.info(TAG, "run requestGenGroupAvatar");
                // Blocks until a request is available.
                ContactImageHolder holder = takeRequest();
                ThreadModel item = holder.getModel();

                // The key goes to updateAvatarFile, which decides whether the file needs
                // refreshing; the composite is rebuilt when that returns true or the holder
                // reports isLoaded().
                String key = item.getAvatarKey(app);

                int threadId = item.getId();
                //create avatar group
                Logger.debug(TAG, "G-" + threadId + " Runnable ");
                if (app.getAvatarBusiness().updateAvatarFile(this, key, item, avatarSize) || holder.isLoaded()) {
                    Logger.debug(TAG, "G-" + threadId + " token changed ");

                    ArrayList<Bitmap> listImages = new ArrayList<>();
                    // getTopMembers orders members with avatars first, so the up to four pictures
                    // loaded here favour real avatars.
                    List<Contact> listMember = getTopMembers(item.getMemberNumbers());
                    for (int i = 0; i < listMember.size() && i < 4; i++) {
                        Contact contactAvatar = listMember.get(i);

                        String mData = null;
                        // Non-app users keep a null token, which makes load1AvatarSync return the
                        // default bitmap for that slot.
                        if (contactAvatar.isAppUser()) {
                            mData = contactAvatar.getLastChangeAvatar();
                        }

                        Bitmap resource = load1AvatarSync(
                                contactAvatar.getPhoneNumber(),
                                mData,
                                threadId);
                        listImages.add(resource);
                    }
                    //check and fill default avatar
                    fillDefaultAvatar(holder, listImages);

                    generateAndSaveAvatar(listImages, holder, threadId);
                }

                // The holder is cleared after every request, whether or not a composite was
                // generated.
                holder.clearImageView();

            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
    }


    /**
     * Asks Glide for the downloaded file of the URL, which blocks and may trigger a download, then
     * deletes that file so the next load re-reads the source. Execution or interrupt errors are
     * printed and the delete is skipped.
     */
    private void clearGlideCache(String url) {
        File cacheFile = null;
        try {
            cacheFile = Glide.with(app)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    private void generateAndSaveAvatar(
            ArrayList<Bitmap> listImages,
            ContactImageHolder holder, int threadId) {
        // The holder's position and size plus the 0.15f factor are passed straight to the
        // composite helper; a null result skips saving and display.
        final Bitmap finalBitmap = GroupAvatarHelper.createGroupAvatar(null, holder.getPosition(), listImages, holder.getSize(), 0.15f);


        if (finalBitmap != null) {
            Logger.debug(TAG, "G-" + threadId + " gen AndSaveAvatar: success ");

            ImageManager.getInstance(app);
            final String path = ImageManager.getAvatarGroupPath(threadId);
            ImageManager.saveBitmap(finalBitmap, path, Bitmap.CompressFormat.PNG);

            Logger.debug(TAG, "G-" + threadId + " gen AndSaveAvatar: clear cache: " + path);

            // Drops the Glide cache entry for the file URL of the PNG just written, so later loads
            // of that URL show the new composite.
            clearGlideCache("file://" + path);

            final ImageView imageView = holder.getImageView();
            // The view may have been rebound to another thread; the bitmap is applied only if its
            // tag still equals this thread id as a string. setImageBitmap is posted to the main
            // looper because this code runs on the worker thread.
            if (imageView.getTag() != null && imageView.getTag().equals(String.valueOf(threadId))) {
                imageView.postInvalidate();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(finalBitmap);
                    }
                });
            }
        }
    }

    /**
     * Resolution order: saved contact with an id, then stranger info, then stranger entity. An
     * other-app stranger's avatar is returned as is, other entities go through buildAvatarUrl, and
     * null is returned when nothing matches.
     */
    private String getAvatarUrl(app.chat.AvatarManager avatarBusiness, String phoneNumber) {
        int size = (int) app.getResources()
                .getDimension(R.dimen.avatar_small_size);
        Contact contact = app.getContactManager().getContactByNumber(phoneNumber);
        if (contact != null && contact.getContactId() != null) {
            return avatarBusiness.buildAvatarUrl(contact.getLastChangeAvatar(), phoneNumber, size);
        } else {
            StrangerInfo withStranger =
                    app.getContactManager().getStrangerInfo
                            (phoneNumber);
            if (withStranger != null) {//số bị lạ
                return avatarBusiness.buildAvatarUrl(withStranger.getLastChangeAvatar(), phoneNumber,
                        size);
            }
            ContactEntity entity = app.getStrangerBusiness().getContactEntity(phoneNumber);
            if (entity != null && entity.getStrangerType() == ContactEntity.StrangerType
                    .other_app_stranger) {
                return entity.getAvatar();
            }
            if (entity != null) {
                return avatarBusiness.buildAvatarUrl(entity.getAvatar(), phoneNumber, size);
            }
            return null;
        }
    }

    public void loadAvatar(ThreadModel threadModel, AvatarCallback callback) {
        if (threadModel == null) {
            callback.onBitmapLoaded(defaultBitmap);
            return;
        }
        // Type 0 uses the solo number, type 1 the group avatar, and type 2 the official-account
        // id; any other type leaves the URL null and gets the default bitmap.
        int threadType = threadModel.getThreadType();
        String avatarUrl = null;

        app.chat.AvatarManager avatarBusiness = app.getAvatarBusiness();


        if (threadType == 0) {
            avatarUrl = getAvatarUrl(avatarBusiness,
                    threadModel.getSoloNumber());
        }else if (threadType == 1) {
            // A group with no stored avatar is served from the cache or composed asynchronously;
            // the callback then fires later from onPostExecute.
            if (TextUtils.isEmpty(threadModel.getGroupAvatar())) {
                Bitmap cachedGroupBitmap = bitmapCache.get(threadModel.getId());
                if (cachedGroupBitmap != null) {
                    callback.onBitmapLoaded(cachedGroupBitmap);
                    return;
                }
                loadGroupAvatarAsync(threadModel, callback);
                return;
            } else {
                avatarUrl = avatarBusiness.getThreadAvatarUrl(threadModel, threadModel.getGroupAvatar());
            }
        } else if (threadType == 2) {
            avatarUrl = app.getOfficialAccountBusiness().getUrlByName(threadModel.getOfficialAccountId());
        }

        if (TextUtils.isEmpty(avatarUrl)) {
            callback.onBitmapLoaded(defaultBitmap);
            return;
        }

        int avatarSize = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
        avatarBusiness.loadAvatarBitmap(avatarUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap resource) {
                //store
                putBitmapCache(threadModel.getId(), resource);
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(String message, GlideException exception) {
                callback.onBitmapLoaded(defaultBitmap);
            }

            @Override
            public void onLoadStarted() {
            }
        }, avatarSize);
    }

    /**
     * On a cache hit the bitmap is returned and the callback is not invoked. Otherwise a task
     * starts and the default bitmap is returned as a placeholder, while the callback receives the
     * real bitmap later on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public synchronized Bitmap loadGroupAvatarAsync(final ThreadModel threadModel, AvatarCallback callback) {
        Bitmap cacheBitmap = bitmapCache.get(threadModel.getId());
        if (cacheBitmap != null) {
            return cacheBitmap;
        }
        (new AsyncTask<ThreadModel, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(ThreadModel... mes) {
                ThreadModel message = mes[0];

                if (message == null) return defaultBitmap;

                String hashId = message.getGroupAvatar();

                if (TextUtils.isEmpty(hashId)) {
                    ArrayList<Bitmap> listImages = new ArrayList<>();
                    // The member list only bounds the loop; pictures come from getAvatarUrls, at
                    // most three, and indexes beyond that list are skipped.
                    ArrayList<Object> listMember = app.getAvatarBusiness().getAvatarMembers(message);
                    for (int i = 0; i < listMember.size() && i < 3; i++) {
                        if(message.getAvatarUrls().size()>i)
                        {
                            Object url = message.getAvatarUrls().get(i);
                            Bitmap resource = load1AvatarSync(url);
                            listImages.add(resource);
                        }
                    }

                    int size = (int) app.getResources()
                            .getDimension(R.dimen.item_thread_avatar_height);
                    int memberCount = message.getMemberList(app).size();

                    if (memberCount == 1) {
                        return defaultBitmap;
                    }
                    // Example: 5 members give 3 required images; if only one URL was loaded, two
                    // default bitmaps are appended below. One member returns the default bitmap
                    // above.
                    int numberOfImageRequired =
                            memberCount > 3 ? 3 : memberCount;
                    Logger.debug(TAG, "before size bitmap: " + listImages.size() + " size " +
                            "group: " + numberOfImageRequired);
                    while (listImages.size() < numberOfImageRequired) {
                        listImages.add(defaultBitmap);
                    }
                    Logger.debug(TAG, "after size bitmap: " + listImages.size() + " size " +
                            "group: " + numberOfImageRequired);

                    return GroupAvatarHelper.createGroupAvatar(null, size,listImages, numberOfImageRequired, 0.15f);

                } else {
                    //lấy từ file
                    Bitmap cachedBitmap = app.getAvatarBusiness().getCachedBitmap(hashId, message.getId());
                    if (cachedBitmap != null) {
                        return cachedBitmap;
                    }
                    return  load1AvatarSync(hashId);
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Whatever the task returns is cached, including the default bitmap, and stays
                // under that id until removed or evicted.
                bitmapCache.put(threadModel.getId(), bitmap);
                callback.onBitmapLoaded(bitmap);
            }
        })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, threadModel);

        return defaultBitmap;
    }

    public void putBitmapCache(int id, Bitmap bitmap) {
        bitmapCache.put(id, bitmap);
    }

    public Bitmap getBitmapCache(int id) {
        return bitmapCache.get(id);
    }

    public void removeBitmapCache(int id) {
        bitmapCache.remove(id);
    }

    /**
     * Only sets the avatar-changed flag on group threads (type 1) whose numbers include the given
     * one; regenerating the avatar is left to code that reads the flag.
     */
    public void markGroupAvatarsChanged(String phoneNumber) {
        Logger.info(TAG, "changeInfoAvatarGroup: " + phoneNumber);
        for (ThreadModel threadMessage : app.getMessageBusiness().getAllThreads()) {
            if (threadMessage.getThreadType() == 1
                    && threadMessage.getPhoneNumbers()
                    .contains(phoneNumber)) {
                threadMessage.setAvatarChanged(true);
            }
        }
    }

    public void clearCache() {
        bitmapCache.evictAll();
    }


    public void deleteGroupAvatarFile(ThreadModel threadMessage) {
        // Non-group threads and null are ignored; the file removed is the PNG written by
        // generateAndSaveAvatar.
        if (threadMessage == null || threadMessage.getThreadType() != 1) return;
        //delete file
        String path = ImageManager.getAvatarGroupPath(threadMessage.getId());
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        clearGlideCache(path);
    }

    public void saveGroupAvatarUrl(int threadId, String url) {
        // The key scheme avatar_group_<threadId> is shared with getSavedAvatarUrl; apply() writes
        // asynchronously.
        String key = "avatar_group_" + threadId;
        preferences.edit().putString(key, url).apply();
    }

    public String getSavedAvatarUrl(int threadId) {
        String key = "avatar_group_" + threadId;
        try {
            // A missing key returns an empty string. A non-string value under the key throws
            // ClassCastException, after which the entry is removed and an empty string is
            // returned.
            return preferences.getString(key, "");
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            preferences.edit().remove(key).apply();
            return "";
        }
    }

    private ContactImageHolder takeRequest() {
        for (; ; ) {
            // Polls first without locking. If empty, it waits on the queue monitor after
            // rechecking isEmpty inside the lock; the outer loop absorbs wakeups that find no
            // item.
            ContactImageHolder cacheable = requestQueue.poll();
            if (cacheable != null) {
                return cacheable;
            }
            synchronized (requestQueue) {
                try {
                    if (requestQueue.isEmpty()) {
                        requestQueue.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop keeps waiting, so the worker does not
                    // exit on interruption.
                    Logger.error(TAG, "InterruptedException", e);
                }
            }
        }
    }


    /**
     * The first call starts the worker thread; later calls wake it through notifyAll on the queue
     * monitor.
     */
    public void enqueueGroupAvatar(ContactImageHolder holder) {
        Logger.info(TAG, "requestGenGroupAvatar");
        requestQueue.offer(holder);
        if (workerThread == null) {
            stopped = false;
            workerThread = new Thread(this);
            workerThread.start();
        } else {
            synchronized (requestQueue) {
                requestQueue.notifyAll();
            }
        }
    }


    /**
     * Members with an avatar are inserted at index avatarCount, so they stay ahead of the others
     * in arrival order. The scan stops once more than three such members were placed. Example: A
     * has a contact but no avatar, B has one, C is unknown; the list goes [A], then [B,A], then
     * [B,A,C].
     */
    public List<Contact> getTopMembers(ArrayList<String> numbers) {
        List<Contact> avatars = new ArrayList<Contact>();
        int totalSpace = 3;
        ContactManager store = app.getContactManager();

        int avatarCount = 0;
        for (String roomMemberNumber : numbers) {
            if (avatarCount > totalSpace) { //over 3
                break;
            }
            Contact contact = store.getContactByNumber
                    (roomMemberNumber);
            if (contact != null) {//dang ky contact
                if (contact.isAppUser() && !TextUtils.isEmpty(contact.getLastChangeAvatar())) {
                    avatars.add(avatarCount, contact);
                    avatarCount++;
                } else {
                    avatars.add(contact);
                }
                continue;
            }
            StrangerInfo withStranger = store.getStrangerInfo(roomMemberNumber);
            // A stranger counts only with state 1 and a non-empty avatar token; otherwise the
            // member becomes a bare contact with just the phone number.
            if (withStranger != null && withStranger.getState() == 1 && !TextUtils
                    .isEmpty(withStranger.getLastChangeAvatar())) {
                contact = store.createContactFromStranger(withStranger);
                avatars.add(avatarCount, contact);
                avatarCount++;
                continue;
            }

            contact = new Contact();
            contact.setPhoneNumber(roomMemberNumber);
            avatars.add(contact);
        }


        // The current user's profile is appended only when fewer than four entries were collected,
        // so an empty number list still yields one entry; in the example above the result is
        // [B,A,C,self].
        if (avatars.size() < 1 + totalSpace) {
            UserInfo2 userinfo = app.getAccountBusiness().getUserInfo();
            Contact contact = new Contact();
            contact.setPhoneNumber(userinfo.getPhoneNumber());
            contact.setState(1);
            contact.setLastChangeAvatar(userinfo.getLastChangeAvatar());
            avatars.add(contact);
        }

        return avatars;
    }

    public int getAvatarSize() {
        return avatarSize;
    }
}
