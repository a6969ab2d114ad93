package app.onmedia.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.Logger;

import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.lumitel.superapp.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Writes an OnMedia post: a status with a link, with picked images, or a share of an existing
 * feed item. The post goes out through WSOnMedia.logAppV6 like the share sheet's posts.
 */
public class WriteStatusFragment extends Fragment {
    private static final String TAG = WriteStatusFragment.class.getSimpleName();

    private ApplicationController app;
    private BaseSlidingFragmentActivity activity;
    private EditText statusEditor;
    private View postButton;
    private FeedModelOnMedia oldFeed;
    private FeedContent feedContent;
    private String url;
    private ArrayList<String> images;
    private boolean posted;

    public static WriteStatusFragment newInstanceWithMedia(int type, FeedModelOnMedia feed) {
        Bundle args = new Bundle();
        args.putInt("action_type", type);
        args.putSerializable("feeds_data", feed);
        return newInstance(args);
    }

    public static WriteStatusFragment newInstanceWithUrl(int type, String url, FeedContent content) {
        Bundle args = new Bundle();
        args.putInt("action_type", type);
        args.putString("data", url);
        args.putSerializable("content_data", content);
        return newInstance(args);
    }

    public static WriteStatusFragment newInstanceWithImages(ArrayList<String> images) {
        Bundle args = new Bundle();
        args.putStringArrayList("list_image", images);
        return newInstance(args);
    }

    private static WriteStatusFragment newInstance(Bundle args) {
        WriteStatusFragment fragment = new WriteStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ApplicationController.getInstance();
        activity = (BaseSlidingFragmentActivity) getActivity();
        Bundle args = getArguments();
        if (args != null) {
            oldFeed = (FeedModelOnMedia) args.getSerializable("feeds_data");
            feedContent = (FeedContent) args.getSerializable("content_data");
            url = args.getString("data");
            images = args.getStringArrayList("list_image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onmedia_write_status, container, false);
        statusEditor = view.findViewById(R.id.edit_status);
        postButton = view.findViewById(R.id.button_post);
        TextView previewText = view.findViewById(R.id.tv_content_preview);
        previewText.setText(buildPreview());
        postButton.setOnClickListener(v -> postStatus());
        view.findViewById(R.id.ab_close).setOnClickListener(v -> {
            if (canNavigateBack()) {
                activity.onBackPressed();
            }
        });
        return view;
    }

    private String buildPreview() {
        if (oldFeed != null && oldFeed.getFeedContent() != null) {
            return oldFeed.getFeedContent().getItemName();
        }
        if (images != null && !images.isEmpty()) {
            return getString(R.string.onmedia_write_status_images, images.size());
        }
        if (feedContent != null && !TextUtils.isEmpty(feedContent.getItemName())) {
            return feedContent.getItemName();
        }
        return url == null ? "" : url;
    }

    /**
     * Leaving is allowed once the post went out or while nothing is typed; otherwise the user is
     * asked to drop the text first.
     */
    public boolean canNavigateBack() {
        if (posted || statusEditor == null || TextUtils.isEmpty(statusEditor.getText().toString().trim())) {
            return true;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setMessage(getString(R.string.onmedia_write_status_discard));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.ok));
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object data) {
                posted = true;
                activity.onBackPressed();
            }
        });
        dialog.show();
        return false;
    }

    private FeedContent buildContent(String timeStamp) {
        FeedContent content;
        if (oldFeed != null && oldFeed.getFeedContent() != null) {
            content = oldFeed.getFeedContent().clone();
        } else if (images != null && !images.isEmpty()) {
            content = new FeedContent();
            content.setItemType("social");
            content.setItemSubType("social_image");
            for (String path : images) {
                content.addImageContent(null, path, path, 1f);
            }
            content.setUrl(timeStamp);
        } else if (feedContent != null || !TextUtils.isEmpty(url)) {
            content = feedContent != null ? feedContent.clone() : new FeedContent();
            content.setItemType("social");
            content.setItemSubType("social_link");
            content.setContentUrl(url);
            content.setLink(url);
            content.setUrl(timeStamp);
        } else {
            content = new FeedContent();
            content.setItemType("social");
            content.setItemSubType("social_status");
            content.setUrl(timeStamp);
        }
        return content;
    }

    private void postStatus() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        String status = statusEditor.getText().toString().trim();
        if (oldFeed == null && TextUtils.isEmpty(status) && (images == null || images.isEmpty())
                && TextUtils.isEmpty(url) && feedContent == null) {
            return;
        }
        postButton.setEnabled(false);
        String timeStamp = app.getFriendBusiness().getTimeStamp();
        final FeedContent content = buildContent(timeStamp);
        content.setContentStatus(status);
        FeedModelOnMedia.ActionLogApp action = oldFeed != null ? FeedModelOnMedia.ActionLogApp.SHARE
                : FeedModelOnMedia.ActionLogApp.POST;
        String rowId = oldFeed != null ? oldFeed.getBase64RowId() : "";
        activity.showLoadingDialogRes("", R.string.processing);
        new WSOnMedia(app).logAppV6(content.getUrl(), rowId, content, action, "", "", "", null,
                response -> onPostResponse(response, content, action), this::onPostError);
    }

    private void onPostResponse(String response, FeedContent content, FeedModelOnMedia.ActionLogApp action) {
        boolean success = false;
        try {
            success = new JSONObject(response).optInt("code", -1) == 200;
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        postButton.setEnabled(true);
        if (!success) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        posted = true;
        long now = System.currentTimeMillis();
        UserInfo me = new UserInfo(app.getAccountBusinessSafe().getPhoneNumber(), app.getAccountBusinessSafe().getUserName());
        content.setUserInfo(me);
        content.setStamp(now);
        FeedModelOnMedia feed = new FeedModelOnMedia();
        feed.setFeedContent(content);
        feed.setBase64RowId("");
        feed.setUserInfo(me);
        feed.setActionType(action);
        feed.setTimeStamp(now);
        feed.setTimeServer(now);
        ListenerHub.getInstance().notifyFeedPosted(feed);
        activity.onBackPressed();
    }

    private void onPostError(VolleyError error) {
        Logger.error(TAG, "logAppV6", error);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        postButton.setEnabled(true);
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }
}
