/*
 * Shows a swipeable, full-screen gallery of a chat thread's images inside PreviewImageActivity,
 * opened at a chosen image. onAttach takes the host activity, the application and the thread
 * manager. onCreateView then binds views, builds the ordered list imagePaths in loadImages and
 * passes it to setupPager, which owns the ImagePagerAdapter and the page counter. Each entry is a
 * local file path or an image-domain URL, and getCurrentMessageImage maps the visible entry back
 * to its ChatMessage2 so download, share, forward and delete can act on it. Tapping an image
 * toggles the top bar with fade animations, tracked by the hidden flag.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.ChatManager;
import app.listener.ItemViewListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.ImagePagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.module.share.ShareContentBusiness;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PreviewImageFragment extends Fragment implements View.OnClickListener, ItemViewListener {
    private static final String TAG = PreviewImageFragment.class.getSimpleName();
    /**
     * Thread looked up by threadMessageId in loadImages; deletes also edit its full message list.
     */
    private ThreadModel threadMessage;
    /**
     * Messages the thread manager returns for this thread; this is the only list
     * getCurrentMessageImage searches.
     */
    private ArrayList<ChatMessage2> messages;
    private ChatManager messageBusiness;
    /**
     * Pager entries in display order, each an existing local file path or the image domain plus a
     * direct link; the adapter is given this list.
     */
    private ArrayList<String> imagePaths;
    private ImagePagerAdapter adapter;
    private TextView counterView;
    private TextView titleView;
    private View previewImageBar;
    private ViewPager viewPager;
    private PreviewImageActivity activity;
    private ApplicationController app;
    private View backButton, downloadButton, shareButton;
    private Animation fadeInAnimation, fadeOutAnimation;
    /**
     * True while the top bar is hidden or fading out; hideControls and showControls flip it and
     * the tap callback reads it.
     */
    private boolean hidden = false;
    /**
     * Number of pager entries, recomputed in loadImages and setupPager and used as the total in
     * the counter.
     */
    private int pageCount;
    private String linkImage;
    private String currentImage;
    private int threadMessageId;

    /**
     * Works out which thread and image to show, builds imagePaths and picks the start page.
     * Arguments take precedence over saved state, and a missing thread finishes the host activity
     * before any pager setup.
     */
    private void loadImages(Bundle savedInstance) {

        int currentIndex = 0;

        if (getArguments() != null) {
            threadMessageId = getArguments().getInt("thread_message_id");
            currentImage = getArguments().getString("current_image");
            linkImage = getArguments().getString("link_image");
        } else if (savedInstance != null) {
            threadMessageId = savedInstance.getInt("thread_message_id");
            currentImage = savedInstance.getString("current_image");
            linkImage = savedInstance.getString("link_image");
        }

        threadMessage = messageBusiness.findThreadById(threadMessageId);
        if (threadMessage == null) {
            activity.finish();
            return;
        }
        // Each message adds at most one entry: its file path when that file exists, otherwise the
        // image domain plus its direct link, and nothing if it has neither.
        messages = messageBusiness.getMessages(String.valueOf(threadMessageId), true);
        imagePaths = new ArrayList<>();
        ChatMessage2 message;
        for (ChatMessage2 msg : messages) {
            message = msg;
            if (new File(message.getFilePath()).exists()) {
                imagePaths.add(message.getFilePath());
            } else {
                if (!TextUtils.isEmpty(message.getDirectLink())) {
                    imagePaths.add(DomainManager.getInstance(app).getImageDomain() + message.getDirectLink());
                }
            }
        }
        // For threads of type 3 the thread's full message list is scanned too, adding image
        // messages whose file path is not yet listed. Each is inserted at index 0, so with
        // messages [A, B] and extras [X, Y] the list becomes [Y, X, A, B] before the reverse
        // below.
        if (threadMessage.getThreadType() == 3 && threadMessage.getAllMessages() != null) {
            for (ChatMessage2 msg : threadMessage.getAllMessages()) {
                if (msg.getMessageType() == MessageConstants.MessageType.image
                        && msg.getFilePath() != null && !imagePaths.contains(msg.getFilePath())) {
                    if (new File(msg.getFilePath()).exists()) {
                        imagePaths.add(0, msg.getFilePath());
                    } else {
                        if (!TextUtils.isEmpty(msg.getDirectLink())) {
                            imagePaths.add(0, DomainManager.getInstance(app).getImageDomain() + msg.getDirectLink());
                        }
                    }
                }
            }
        }
        // Reversing puts the thread messages in the reverse of their returned order, followed by
        // any type-3 extras in scan order; for example, [Y, X, A, B] becomes [B, A, X, Y].
        Collections.reverse(imagePaths);
        pageCount = imagePaths.size();
        // When currentImage is not an existing file it is treated as remote, and linkImage is also
        // accepted as a match. The first match wins, and the start page stays 0 if nothing
        // matches. An empty list falls back to showing currentImage alone.
        if (currentImage != null) {
            boolean useLink = !new File(currentImage).exists();
            if (imagePaths.isEmpty()) {
                imagePaths.add(currentImage);
                pageCount = imagePaths.size();
            }
            for (int i = 0; i < pageCount; i++) {
                if ((useLink && linkImage != null && linkImage.equals(imagePaths.get(i)))
                        || (currentImage.equals(imagePaths.get(i)))) {
                    currentIndex = i;
                    break;
                }
            }
        }
        titleView.setText(threadMessage.getThreadName());
        setupPager(currentIndex);
    }

    /**
     * Builds the fragment for a thread id and the image to open first; with no link, a non-local
     * currentImage only matches an entry equal to it.
     */
    public static PreviewImageFragment newInstance(int threadMessageId, String currentImage) {
        PreviewImageFragment f = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putInt("thread_message_id", threadMessageId);
        args.putString("current_image", currentImage);
        f.setArguments(args);
        return f;
    }

    /**
     * Like newInstance, but also passes linkImage, which loadImages compares with entries when
     * currentImage is not a local file.
     */
    public static PreviewImageFragment newInstanceWithLink(int threadMessageId, String currentImage, String linkImage) {
        PreviewImageFragment f = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putInt("thread_message_id", threadMessageId);
        args.putString("current_image", currentImage);
        args.putString("link_image", linkImage);
        f.setArguments(args);
        return f;
    }

    /**
     * Fade-in shows the bar as it starts, while fade-out hides it only once finished, so the bar
     * stays visible while it fades.
     */
    private void setAnimationListeners() {
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                previewImageBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previewImageBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Binds the toolbar and pager views and loads both fade animations; it must run before
     * loadImages and setListeners, which use these fields. A private host hides download and
     * share.
     */
    private void initViews(View rootView) {
        previewImageBar = rootView.findViewById(R.id.ab_preview_image);
        titleView = (TextView) rootView.findViewById(R.id.ab_preview_image_title);
        counterView = (TextView) rootView.findViewById(R.id.ab_preview_image_counter);
        viewPager = (ViewPager) rootView.findViewById(R.id.preview_image_view_pager);
        backButton = rootView.findViewById(R.id.ab_preview_image_back_btn);
        downloadButton = rootView.findViewById(R.id.ab_download_btn);
        shareButton = rootView.findViewById(R.id.img_ab_share);
        if (activity.isPrivate()) {
            downloadButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        fadeInAnimation = AnimationUtils.loadAnimation(app, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(app, R.anim.fade_out);
        rootView.findViewById(R.id.layout_preview_image)
                .setBackgroundColor(ContextCompat.getColor(app, com.prisator.R.color.black));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Keeps the "n/total" counter in step with swipes; setupPager sets it for the first page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateCounter(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        setAnimationListeners();
    }


    /**
     * Wraps the file in a content URI from FileProviderHelper and grants read permission on it, so
     * the app chosen for ACTION_SEND can open it.
     */
    private void shareImage(String imagePath) {
        final Uri image = FileProviderHelper.getUriForFile(app, new File(imagePath));
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_STREAM, image);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }

    /**
     * Deletes the message on the current page from the list, the thread's cached messages and
     * storage, then rebuilds the pager one page back. Does nothing when the page maps to no
     * message.
     */
    private void deleteCurrentImage() {
        ChatMessage2 message = getCurrentMessageImage();
        if (message != null) {
            String path = message.getFilePath();
            String currentPath = imagePaths.get(viewPager.getCurrentItem());
            // Each removal loop stops right after removing, so the for-each iterator is never
            // advanced after its list changes.
            for (String p : imagePaths) {
                if (p.equals(currentPath)) {
                    imagePaths.remove(p);
                    break;
                }
            }
            // Removes the first image message in the thread's full list that shares the deleted
            // file path, and then the message object itself from that list and from messages.
            if (threadMessage.getAllMessages() != null) {
                for (ChatMessage2 msg : threadMessage.getAllMessages()) {
                    if (msg.getMessageType() == MessageConstants.MessageType.image
                            && msg.getFilePath() != null && msg.getFilePath().equals(path)) {
                        threadMessage.getAllMessages().remove(msg);
                        break;
                    }
                }
            }
            if (threadMessage.getAllMessages() != null) {
                threadMessage.getAllMessages().remove(message);
            }
            messages.remove(message);
            Logger.debug(TAG, "mListMessageImage.size(): " + messages.size());
            messageBusiness.deleteMessage(threadMessage, message);
            // Stepping back one page lands on the image before the deleted one. Deleting page 0
            // gives -1, which setupPager clamps to 0, and deleting the last image finishes the
            // activity.
            int currentIndex = viewPager.getCurrentItem();
            setupPager(currentIndex - 1);

        }

    }

    /**
     * Shows a 1-based position; for example, index 2 with 5 pages gives "3/5 " followed by the
     * message_image string.
     */
    private void updateCounter(int index) {
        String counter = (index + 1) + "/" + pageCount + " " +
                getResources().getString(R.string.message_image);
        counterView.setText(counter);
    }

    /**
     * Refreshes the pager from imagePaths and moves to currentIndex. The first call creates the
     * adapter in local mode; later calls, such as after a delete, swap in the list and notify the
     * existing adapter.
     */
    private void setupPager(int currentIndex) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        pageCount = imagePaths.size();
        if (pageCount <= 0) {// khong co anh nao thi thoat
            activity.finish();
            return;
        }
        // Negative indexes come from deleteCurrentImage on page 0.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        updateCounter(currentIndex);
        if (adapter == null) {
            adapter = new ImagePagerAdapter(app, imagePaths);
            adapter.setLocal(true);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
        } else {
            adapter.setImages(imagePaths);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
        }
        // Registered again on every call; tapping an image toggles the top bar, animating both
        // ways.
        adapter.setTapCallback(new ImagePagerAdapter.PhotoTapCallback() {

            @Override
            public void onTap() {
                if (hidden) {
                    showControls();
                } else {
                    hideControls(true);
                }
            }
        });
    }

    private void forwardCurrentImage() {
        ChatMessage2 message = getCurrentMessageImage();
        if (message != null) {
            forwardMessage(message);
        }
    }

    /**
     * Finds the message behind the visible page by comparing its entry with each message's file
     * path, or with the image domain plus its direct link, the same two forms loadImages builds.
     * Returns null for an empty entry, no messages or no match, such as a page added only from a
     * type-3 thread's full list.
     */
    private ChatMessage2 getCurrentMessageImage() {
        String pathCurrent = imagePaths.get(viewPager.getCurrentItem());
        Logger.debug(TAG, "getCurrentMessageImage: " + pathCurrent);
        if (TextUtils.isEmpty(pathCurrent) || messages.isEmpty()) {
            return null;
        }
        for (ChatMessage2 msg : messages) {
            if (msg.getFilePath().equals(pathCurrent)) {// anh local
                return msg;
            } else if (!TextUtils.isEmpty(msg.getDirectLink())) {
                if ((DomainManager.getInstance(app).getImageDomain()
                        + msg.getDirectLink()).equals(pathCurrent)) {// anh link
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * Opens the contact chooser with the message and the thread type, using 26 as both the action
     * type and the request code.
     */
    private void forwardMessage(ChatMessage2 message) {
        Intent intent = new Intent(app, ChooseContactActivity.class);
        intent.putExtra("action_type", 26);
        intent.putExtra("thread_type", threadMessage.getThreadType());
        intent.putExtra("reeng_message", message);
        activity.startActivityForResultWith(intent, 26, true);
    }

    /**
     * With animation the bar fades out and the fade-out listener hides it; otherwise it is hidden
     * at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideControls(boolean animation) {
        Logger.info(TAG, "hide");
        hidden = true;
        if (animation) {
            previewImageBar.clearAnimation();
            previewImageBar.startAnimation(fadeOutAnimation);
        } else {
            previewImageBar.setVisibility(View.GONE);
        }
    }

    /**
     * Always animated; the fade-in listener makes the bar visible as soon as the animation starts.
     */
    public void showControls() {
        Logger.info(TAG, "show");
        hidden = false;
        previewImageBar.clearAnimation();
        previewImageBar.startAnimation(fadeInAnimation);
    }

    /**
     * Runs the menu action chosen for the visible page. Share and both crop actions get its path,
     * and crop photo also receives the thread id.
     */
    @Override
    public void onViewItemSelected(View v, Object action, int id) {
        int currentIndex = viewPager.getCurrentItem();
        String currentPath = imagePaths.get(currentIndex);
        Logger.debug(TAG, "onIconClickListener-> mViewPager.getCurrentItem: "
                + currentIndex + " path: " + currentPath);
        // id is the selected menu action
        switch (id) {
            case 223:
                deleteCurrentImage();
                break;
            case 231:
                forwardCurrentImage();
                break;
            case 220:
                shareImage(currentPath);
                break;
            case 221:
                activity.startCropAvatar(currentPath);
                break;
            case 222:
                activity.startCropPhoto(currentPath, threadMessageId);
                break;
            // Only logs, then falls through to the empty default.
            case 247:
                Logger.info(TAG, "onIconClickListener PostSocial: ");
            default:
                break;
        }
    }

    /**
     * The host must be a BaseSlidingFragmentActivity, and it is cast to PreviewImageActivity.
     * onCreateView and loadImages use activity, app and messageBusiness, so they need a host of
     * that type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            this.activity = (PreviewImageActivity) context;
            this.app = (ApplicationController) activity.getApplication();
            this.messageBusiness = app.getThreadManager();
        }
    }

    /**
     * Ignores clicks once the host is gone or finishing. Download and share act on the current
     * page's message and do nothing when the page maps to none. Anonymous users get a login prompt
     * instead of the share dialog.
     */
    @Override
    public void onClick(View v) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ab_preview_image_back_btn:
                activity.onBackPressed();
                break;
            case R.id.ab_download_btn:
                ChatMessage2 message = getCurrentMessageImage();
                if (message != null) {
                    FileProviderHelper.downloadImage(activity, app, message);
                }
                break;
            case R.id.img_ab_share:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                } else {
                    ChatMessage2 message1 = getCurrentMessageImage();
                    if (message1 != null) {
                        // Marks the message for sharing before ShareContentBusiness builds the
                        // dialog from it, with source type 6.
                        message1.setForShare(true);
                        ShareContentBusiness shareContentBusiness = new ShareContentBusiness(activity, message1);
                        shareContentBusiness.setSourceType(6);
                        shareContentBusiness.setTitleText(activity.getString(R.string.share));
                        shareContentBusiness.showShareDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views must exist before loadImages sets the title and pager, and the animations must be
     * loaded before setListeners attaches their listeners.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_preview_image, container, false);
        activity.applyStatusBarTheme(true);
        initViews(rootView);
        loadImages(savedInstanceState);
        setListeners();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }

    /**
     * Closes any open menu popup when the fragment stops.
     */
    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }
}
