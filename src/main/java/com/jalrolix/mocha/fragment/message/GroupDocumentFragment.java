/*
 * Shows the documents of one chat group in a list and lets the user pick one to send. The group id
 * comes from the arguments or saved state, and `requestDocuments` fetches the list over the
 * network with a signed URL. The result reaches `loadCallback`, which stores it in `documents` and
 * calls `loadData` again to show either the list or an empty message. Tapping a document opens a
 * confirm dialog. On confirm, `onViewItemSelected` hands the document to the host activity through
 * `OnDocumentSendListener`.
 */
package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.SessionManager;
import app.home.BaseEmptyFragment;
import app.listener.ItemViewListener;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChooseDocumentActivity;
import com.jalrolix.mocha.adapter.DocumentAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.holder.DocumentHolder;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.RecyclerClickListeners;

import java.util.ArrayList;

/**
 * Purpose: Display all documents in a group when the user chooses to send a document.
 */
public class GroupDocumentFragment extends BaseEmptyFragment implements
        BaseEmptyFragment.EmptyRetryListener, View.OnClickListener, DocumentHolder.OnDocumentClickListener,
        ItemViewListener {

    private final static String TAG = GroupDocumentFragment.class.getSimpleName();

    private ApplicationController app;
    private ChooseDocumentActivity chooseDocumentActivity;
    private GroupDocumentFragment.OnDocumentSendListener listener;
    private Resources resources;

    /**
     * Read in `readGroupId` and written back in `onSaveInstanceState`, so it survives recreation;
     * it is used both in the request signature and in the URL.
     */
    private String groupId;
    private RecyclerView recyclerView;
    private DocumentAdapter adapter;
    /**
     * `null` means not fetched yet and triggers a request in `loadData`. An empty list means
     * fetched with nothing to show.
     */
    private ArrayList<DocumentModel> documents = null;
    private EllipsisTextView titleView;

    /**
     * `initEmptyView` must run before `loadData`, because the loading and empty-message calls
     * there act on the views it sets up.
     */
    private void initRecyclerView(View view, ViewGroup container, LayoutInflater inflater) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initEmptyView(inflater, recyclerView, this);
        hideEmptyView();
    }

    /**
     * Saved state wins over the arguments, so a recreated fragment keeps the id it last saved.
     */
    private void readGroupId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString("group_id");
        } else if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
        }
    }

    /**
     * Acts as a small state machine that runs twice on a fresh load. On the first pass `documents`
     * is `null`, so it shows loading and requests. `loadCallback.onSuccess` then fills `documents`
     * and calls back in, landing in one of the other two branches.
     */
    private void loadData() {
        if (documents == null) {
            showLoading();
            requestDocuments(groupId, loadCallback);
        } else if (documents.isEmpty()) {
            hideEmptyView();
            String emptyText = resources.getString(R.string.document_emtpy);
            showEmptyMessage(emptyText);
        } else {
            hideEmptyView();
            showDocuments();
        }
    }

    /**
     * The id is stored under the same "group_id" key that `readGroupId` and `onSaveInstanceState`
     * use.
     */
    public static GroupDocumentFragment newInstance(String groupId) {
        GroupDocumentFragment fragment = new GroupDocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reports the result only through the callback, with error codes: -2 for no network, -1 for a
     * network or parse failure, otherwise the server's own non-200 code.
     */
    private void requestDocuments(String groupId, final DocumentListCallback callback) {
        SessionManager accountBusiness = app.getAccountBusinessSafe();

        // Fails before any URL is built; the callback runs synchronously in this case, still
        // inside `loadData`.
        if (!NetworkUtils.isNetworkAvailable(app)) {
            callback.onError(-2);
            return;
        }

        String username = SecurityHelper.hash(accountBusiness.getUserJid());
        long timestamp = TimeUtils.currentTimeMillis();
        String token = accountBusiness.getUserJid();

        // The string signed is the user jid, group id, user secret and timestamp joined in that
        // order, signed with the user secret and then hashed.
        String sign = token + groupId + accountBusiness.getUserSecret() + timestamp;
        sign = SecurityHelper.sign(app, sign, accountBusiness.getUserSecret());
        sign = SecurityHelper.hash(sign);

        // `token` is reused here, so the URL carries the hashed group id, not the jid used in the
        // signature.
        token = SecurityHelper.hash(groupId);

        // The URL template's placeholders are filled in the order hashed user, hashed group,
        // timestamp, signature.
        String url = String.format(
                DomainManager.getInstance(app).getFileUrl(AppConstants.UrlKey.GET_GROUP_DOCUMENT),
                username, token,
                String.valueOf(timestamp), sign);

        // Method code 0 is passed as the first argument.
        StringRequest request = new StringRequest(
                0,
                url,
                response -> {
                    Logger.info(TAG, "requestData response: " + response);
                    try {
                        JsonObject resultObject = new JsonParser().parse(response).getAsJsonObject();
                        // A body without "code" is treated as code -1 and goes to `onError`.
                        int code = (resultObject.has("code")) ? resultObject.get("code").getAsInt() : -1;
                        if (code == 200) {
                            ArrayList<DocumentModel> list = new ArrayList<>();

                            // A 200 reply with no "objects_info" still succeeds with an empty
                            // list, which `loadData` shows as the empty message. Each array
                            // element is mapped to a `DocumentModel` by Gson.
                            if (resultObject.has("objects_info")) {
                                JsonArray array = resultObject.getAsJsonArray("objects_info");
                                if (array != null) {
                                    int size = array.size();
                                    Gson gson = new Gson();
                                    for (int i = 0; i < size; i++) {
                                        list.add(gson.fromJson(array.get(i), DocumentModel.class));
                                    }
                                }
                            }

                            callback.onSuccess(list);
                        } else {
                            callback.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        callback.onError(-1);
                    }
                },
                error -> {
                    Logger.warning(TAG, "onErrorResponse" + error.toString());
                    callback.onError(-1);
                });

        // The tag is the same one `onDestroyView` uses to cancel this request.
        VolleyHelper.getInstance(app).addRequest(request, "TAG_GET_DOCUMENT", false);
    }

    /**
     * Reuses the adapter once it is attached to the view. Otherwise it builds the adapter, layout
     * manager and listeners, so those are set up only on the first display for a view.
     */
    private void showDocuments() {
        if (adapter != null && recyclerView.getAdapter() != null) {
            adapter.setDocuments(documents);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new DocumentAdapter(app, documents, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(app));
            recyclerView.setAdapter(adapter);
            setupAdapterListeners();
        }
    }

    private void setupAdapterListeners() {
        adapter.setListener(new RecyclerClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object object) {
            }

            @Override
            public void onItemLongClick(View view, int pos, Object object) {
                Logger.debug(TAG, "onLongClick: " + pos);
            }
        });

        // Called only from the first-display branch of `showDocuments`, so the scroll listener is
        // added once per adapter setup.
        RecyclerView.OnScrollListener endLessScrollListener = app.createRecyclerScrollHelper(null);

        recyclerView.addOnScrollListener(endLessScrollListener);
    }

    /**
     * Installs a custom toolbar view on the host activity, then looks up the title and back button
     * on the activity's toolbar.
     */
    private void setupToolbar(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ab_detail_no_action, null);
        chooseDocumentActivity.setCustomViewToolBar(view);
        View abView = chooseDocumentActivity.getToolbar();

        titleView = abView.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.title_document_group));

        ImageView backButton = (ImageView) abView.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        // Order matters: the group id must be read before `loadData` sends the request, and the
        // empty view must exist before loading is shown.
        readGroupId(savedInstanceState);
        setupToolbar(inflater);
        initRecyclerView(rootView, container, inflater);
        loadData();

        return rootView;
    }

    @Override
    public void onViewItemSelected(View view, Object entry, int menuId) {
        // 141 is the same code `confirmSend` passes to the dialog, so only a confirm from that
        // dialog sends the document.
        if (menuId == 141) {
            DocumentModel document = (DocumentModel) entry;
            listener.onDocumentSelected(document);
        }
    }

    /**
     * The document's name fills the placeholder in the confirm text. The document and code 141 go
     * with the dialog and come back in `onViewItemSelected`.
     */
    private void confirmSend(DocumentModel document) {
        String textPositive = resources.getString(R.string.ok);
        String textNegative = resources.getString(R.string.cancel);
        String message = resources.getString(R.string.document_confirm_send);
        message = String.format(message, document.getName());

        PopupManager.getInstance().showAlertDialog(
                chooseDocumentActivity, null,
                message,
                textPositive,
                textNegative,
                this,
                document,
                141);
    }

    @Override
    public void onDocumentClick(DocumentModel document) {
        confirmSend(document);
    }

    /**
     * The host must be a `ChooseDocumentActivity` that also implements `OnDocumentSendListener`;
     * otherwise attaching throws `ClassCastException`.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");
        super.onAttach(activity);
        chooseDocumentActivity = (ChooseDocumentActivity) activity;
        app = (ApplicationController) activity.getApplicationContext();
        resources = app.getResources();
        try {
            listener = (GroupDocumentFragment.OnDocumentSendListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ab_back_btn) chooseDocumentActivity.onBackPressed();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Drops any pending document request tagged by `requestDocuments` before the views go
        // away.
        VolleyHelper.getInstance(app).cancelPendingRequests("TAG_GET_DOCUMENT");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the group id for `readGroupId` when the fragment is recreated.
        outState.putString("group_id", groupId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRetryClick() {
    }

    /* ================== DATA LOAD ================== */
    public interface DocumentListCallback {
        void onSuccess(ArrayList<DocumentModel> documents);

        void onError(int errorCode);
    }

    /**
     * Success stores the list and calls `loadData` to render it. Failure shows one generic error
     * whatever the code, and leaves `documents` as `null`.
     */
    private final DocumentListCallback loadCallback = new DocumentListCallback() {
        @Override
        public void onSuccess(ArrayList<DocumentModel> loadedDocuments) {
            hideEmptyView();
            documents = loadedDocuments;
            loadData();
        }

        @Override
        public void onError(int errorCode) {
            hideEmptyView();
            chooseDocumentActivity.showErrorRes(R.string.e601_error_but_undefined);
        }
    };

    public interface OnDocumentSendListener {
        void onDocumentSelected(DocumentModel document);
    }
}
