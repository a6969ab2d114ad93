/*
 * Shows a full-screen dialog that lists why the app wants certain permissions, one icon-and-text
 * row per reason, with a request button that reports back through OnResultListener. A caller
 * creates it with a numeric type and, optionally, the permission names. onCreateDialog inflates
 * the layout, fills the shared items list through buildItems, binds that list through
 * PermissionAdapter and sets the text through updateDescription. The listener fires at most once:
 * on the request tap, or from onDestroy with false. onResume closes the dialog when
 * PermissionHelper reports every listed permission denied.
 */
package com.jalrolix.mocha.ui.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * dismissByTag looks up the dialog under this tag, so it only finds an instance that was added
     * with this same tag.
     */
    public final static String TAG = PermissionDialog.class.getSimpleName();
    ListView listView;
    TextView descriptionView;
    View requestButton;
    View cancelButton;
    /**
     * Nulled after the request tap, after the cancel tap and in onDestroy, which is what keeps
     * onResult from firing more than once per instance.
     */
    OnResultListener listener;
    PermissionAdapter adapter;
    /**
     * The adapter holds this same list object, so buildItems refills it in place instead of
     * replacing it.
     */
    ArrayList<PermissionItem> items = new ArrayList<>();
    /**
     * Selects the fixed set of rows in buildItems. A value with no case there, such as 0 or 11,
     * leaves the list empty. Only type 1 gets a description built from the permissions.
     */
    int type;
    /**
     * Held by reference, not copied. When null, type 1 shows no rows and the generic description,
     * and onResume skips its check.
     */
    List<String> permissions;
    /**
     * Passed negated to the builder's setCancelable, and also required for onDestroy to report
     * false.
     */
    boolean cancelable = false;
    /**
     * Set on the request tap. It stops onDestroy from reporting false afterwards.
     */
    boolean granted = false;
    /**
     * Reported before it is incremented, so the first report carries 0.
     */
    int requestCount = 0;

    /**
     * Swallows every exception, including a ClassCastException when a fragment under TAG is not a
     * DialogFragment.
     */
    public static void dismissByTag(FragmentManager fm) {
        if (fm == null) return;
        try {
            DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(TAG);
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaves permissions null. For type 1 that gives no rows, and onResume never auto-dismisses.
     */
    public static PermissionDialog newInstance(int type, boolean cancelable, OnResultListener listener) {
        PermissionDialog fragment = new PermissionDialog();
        fragment.type = type;
        fragment.listener = listener;
        fragment.cancelable = cancelable;
        return fragment;
    }

    /**
     * The same as newInstance, but also keeps the caller's list, which drives the type 1 rows and
     * description and the onResume check.
     */
    public static PermissionDialog newInstanceWithPermissions(int type, boolean cancelable, List<String> permissions, OnResultListener listener) {
        PermissionDialog fragment = new PermissionDialog();
        fragment.type = type;
        fragment.listener = listener;
        fragment.cancelable = cancelable;
        fragment.permissions = permissions;
        return fragment;
    }

    /**
     * Calls getContext() and getString(), so it must run while the fragment is attached;
     * onCreateDialog calls it after buildItems.
     */
    private void updateDescription(){
        int sdkInt = Build.VERSION.SDK_INT;
        if (type == 1) {
            if (descriptionView != null) {
                String permissionDetail = "";
                // Either contacts permission adds the contacts label. Example: READ_CONTACTS plus
                // WRITE_EXTERNAL_STORAGE gives "contacts, storage", joined by the comma logic
                // before each append.
                if (permissions != null && (permissions.contains(Manifest.permission.READ_CONTACTS) || permissions.contains(Manifest.permission.WRITE_CONTACTS))) {
                    if (!TextUtils.isEmpty(permissionDetail)) permissionDetail += ", ";
                    permissionDetail += getContext().getString(R.string.permission_setting_contact);
                }
                // The phone label depends on the SDK. Below API 30 (R) it needs READ_PHONE_STATE,
                // from 30 on it needs READ_PHONE_NUMBERS, so READ_PHONE_STATE alone adds nothing
                // on a newer device.
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_STATE) && sdkInt < android.os.Build.VERSION_CODES.R) {
                    if (!TextUtils.isEmpty(permissionDetail)) permissionDetail += ", ";
                    permissionDetail += getContext().getString(R.string.permission_setting_phone);
                }
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_NUMBERS) && sdkInt >= android.os.Build.VERSION_CODES.R) {
                    if (!TextUtils.isEmpty(permissionDetail)) permissionDetail += ", ";
                    permissionDetail += getContext().getString(R.string.permission_setting_phone);
                }
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!TextUtils.isEmpty(permissionDetail)) permissionDetail += ", ";
                    permissionDetail += getContext().getString(R.string.permission_setting_storage);
                }
                // No matching permission, or an empty list, falls back to the generic text instead
                // of a formatted string with an empty detail.
                if(TextUtils.isEmpty(permissionDetail)){
                    descriptionView.setText(getString(R.string.permission_allow_access_to));
                }else{
                    descriptionView.setText(getString(R.string.permission_all_description_custom, permissionDetail));
                }
            }
        } else {
            if (descriptionView != null) {
                descriptionView.setText(getString(R.string.permission_allow_access_to));
            }
        }
    }

    /**
     * Rows follow list order. Type 1 is the only case that reads permissions, and it uses the same
     * SDK split for the phone row as updateDescription.
     */
    private void buildItems() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Clearing first keeps a second call from duplicating rows.
        items.clear();
        switch (type) {
            case 1:
                // Only WRITE_CONTACTS adds the sync row here, while the description also accepts
                // READ_CONTACTS. So READ_CONTACTS alone gives a description but no row.
                if(permissions != null && permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                }
                if(permissions != null && permissions.contains(Manifest.permission.READ_PHONE_STATE) && sdkInt < android.os.Build.VERSION_CODES.R) {
                    items.add(new PermissionItem(R.drawable.ic_permission_call, getString(R.string.permission_send_receive_msg_and_make_call)));
                }
                if(permissions != null && permissions.contains(Manifest.permission.READ_PHONE_NUMBERS) && sdkInt >= android.os.Build.VERSION_CODES.R) {
                    items.add(new PermissionItem(R.drawable.ic_permission_call, getString(R.string.permission_send_receive_msg_and_make_call)));
                }
                // Storage adds two rows, files and video upload.
                if(permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                    items.add(new PermissionItem(R.drawable.ic_permission_upload, getString(R.string.permission_to_upload_video)));
                }
                break;
            case 2:
                items.add(new PermissionItem(R.drawable.ic_permission_share_location, getString(R.string.permission_to_share)));
                items.add(new PermissionItem(R.drawable.ic_permission_location_find_friends, getString(R.string.permission_to_find_friends)));
                break;
            case 3:
                items.add(new PermissionItem(R.drawable.ic_permission_call, getString(R.string.permission_to_free_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_camera, getString(R.string.permission_to_video_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_mic, getString(R.string.permission_to_send_voice_msg)));
                break;
            case 4:
                items.add(new PermissionItem(R.drawable.ic_permission_camera, getString(R.string.permission_to_video_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_take_photo, getString(R.string.permission_to_take_photo)));
                break;
            case 5:
                items.add(new PermissionItem(R.drawable.ic_permission_camera, getString(R.string.permission_to_video_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_take_photo, getString(R.string.permission_to_take_photo)));
                break;
            case 6:
                items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                items.add(new PermissionItem(R.drawable.ic_permission_chat, getString(R.string.permission_to_free_msg_call)));
                break;
            case 7:
                items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                items.add(new PermissionItem(R.drawable.ic_permission_chat, getString(R.string.permission_to_free_msg_call)));
                break;
            case 8:
                items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                items.add(new PermissionItem(R.drawable.ic_permission_chat, getString(R.string.permission_to_free_msg_call)));
                break;
            case 9:
                items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                items.add(new PermissionItem(R.drawable.ic_permission_upload, getString(R.string.permission_to_upload_video)));
                break;
            case 10:
                items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                break;
            case 14:
                items.add(new PermissionItem(R.drawable.ic_permission_camera, getString(R.string.permission_to_video_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_take_photo, getString(R.string.permission_to_take_photo)));
                break;
            case 15:
                items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                items.add(new PermissionItem(R.drawable.ic_permission_upload, getString(R.string.permission_to_upload_video)));
                break;
            case 16:
                items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                items.add(new PermissionItem(R.drawable.ic_permission_upload, getString(R.string.permission_to_upload_video)));
                break;
            case 17:
                items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                items.add(new PermissionItem(R.drawable.ic_permission_upload, getString(R.string.permission_to_upload_video)));
                break;
            case 18:
                items.add(new PermissionItem(R.drawable.ic_permission_chat, getString(R.string.permission_to_smsout)));
                items.add(new PermissionItem(R.drawable.ic_permission_smsin, getString(R.string.permission_to_smsin)));
                break;
            case 19:
                items.add(new PermissionItem(R.drawable.ic_permission_call, getString(R.string.permission_to_free_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_camera, getString(R.string.permission_to_video_call)));
                break;
            case 100:
                items.add(new PermissionItem(R.drawable.ic_permission_take_photo, getString(R.string.permission_to_take_photo)));
                items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                break;
            case 101:
                items.add(new PermissionItem(R.drawable.ic_permission_call, getString(R.string.permission_to_free_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_camera, getString(R.string.permission_to_video_call)));
                items.add(new PermissionItem(R.drawable.ic_permission_mic, getString(R.string.permission_to_send_voice_msg)));
                break;
            case 102:
                items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                items.add(new PermissionItem(R.drawable.ic_permission_file, getString(R.string.permission_send_receive_img_and_files)));
                items.add(new PermissionItem(R.drawable.ic_permission_upload, getString(R.string.permission_to_upload_video)));
                break;
            case 104:
                items.add(new PermissionItem(R.drawable.ic_permission_sync, getString(R.string.permission_sync_and_connect_friend)));
                break;
        }
    }

    /**
     * Logs instead of throwing. dismissByTag, onResume and the cancel tap all go through this
     * override.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.d(TAG, "dismissAllowingStateLoss ", e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an attached activity; getActivity() returning null would throw here.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_permission, null, false);
        listView = (ListView) mView.findViewById(R.id.permission_listview);
        cancelButton = mView.findViewById(R.id.btn_cancel_permission);
        requestButton = mView.findViewById(R.id.btn_request_permission);
        descriptionView = (TextView) mView.findViewById(R.id.tv_permission_description);
        // Together with the unconditional call below, the cancel button ends up hidden for both
        // values of cancelable.
        if(cancelable){
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setVisibility(View.GONE);//khong cho phep huy

        // Clears the listener before dismissing, so onDestroy sends no false result for a cancel
        // tap.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener = null;
                dismissAllowingStateLoss();
            }
        });
        // Reports true on the tap itself, then drops the listener so further taps do nothing. The
        // dialog stays open; closing it is up to the caller.
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onResult(true, requestCount);
                    granted = true;
                    requestCount++;
                }
                listener = null;
            }
        });

        // The adapter is built on the empty list, then buildItems fills that same list before
        // setAdapter, so the list view reads the full count when attached.
        adapter = new PermissionAdapter(getContext(), items);
        buildItems();
        listView.setAdapter(adapter);
        updateDescription();
        int style = R.style.PermissionDialog;
        // Only API 23 (M) exactly uses the alternate style.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            style = R.style.PermissionDialog_m;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), style);
        builder.setView(mView);
        // Builder cancelability is the inverse of the cancelable flag.
        builder.setCancelable(!cancelable);
        builder.setOnKeyListener(this);
        final AlertDialog mRegisterWarningDialog = builder.create();
        // Makes the dialog window fill the screen in both directions.
        mRegisterWarningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams wlp = mRegisterWarningDialog.getWindow().getAttributes();
        wlp.windowAnimations = R.style.PermissionDialogAnimation;
        return mRegisterWarningDialog;
    }

    @Override
    public void onDestroy() {
        // A false result goes out only when a listener is still set, the dialog was created
        // cancelable, and the request tap never happened. So it comes from dismissal paths other
        // than the two buttons, such as dismissByTag or onResume.
        if (listener != null && cancelable && !granted) {
            listener.onResult(false, requestCount);
        }
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including a return from the system permission screen. The dialog
        // closes itself when PermissionHelper.areAllPermissionsDenied returns true for the list.
        if (permissions != null && !permissions.isEmpty()) {
            if (PermissionHelper.areAllPermissionsDenied(getContext(), permissions)) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Returning false leaves every key, including back, to the dialog's default handling under its
     * cancelable setting.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * granted is true from the request tap and false from onDestroy. requestCount is the count of
     * earlier request taps, 0 on the first report.
     */
    public interface OnResultListener {
        public void onResult(boolean granted, int requestCount);
    }

    /**
     * One row: a drawable resource id and already-resolved text.
     */
    private static class PermissionItem {
        String text;
        int iconRes;

        public PermissionItem(int iconRes, String text) {
            this.text = text;
            this.iconRes = iconRes;
        }
    }

    /**
     * Caches the row's two views on the row view's tag so recycled rows skip findViewById.
     */
    private static class PermissionItemHolder {
        ImageView icon;
        TextView text;
    }

    /**
     * Reads the list it was given by reference, so changes to that list show up on the next layout
     * pass.
     */
    public static class PermissionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ArrayList<PermissionItem> items;

        PermissionAdapter(Context context, ArrayList<PermissionItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Only the upper bound is checked; a negative position would still reach items.get and
            // throw.
            if (items != null && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermissionItemHolder holder;
            View itemView = convertView;
            // A new row is inflated only when no recycled view is offered, and its holder is
            // stored in the tag for reuse.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.item_request_permission, parent, false);
                holder = new PermissionItemHolder();
                // find view
                holder.icon = (ImageView) itemView.findViewById(R.id.item_permission_image);
                holder.text = (TextView) itemView.findViewById(R.id.item_permission_text);
                // set view holder
                itemView.setTag(holder);
            } else {
                holder = (PermissionItemHolder) itemView.getTag();
            }
            // Unlike getItem, this indexes the list directly, relying on the list view asking only
            // for positions below getCount.
            holder.text.setText(items.get(position).text);
            holder.icon.setImageResource(items.get(position).iconRes);
            return itemView;
        }
    }
}
