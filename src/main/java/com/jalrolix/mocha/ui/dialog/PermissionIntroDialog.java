/*
 * Shows a non-cancelable alert that lists, one row per permission group, the settings the user
 * should enable. When exactly one permission is given, the header names that group. The static
 * show method stores the context, the permission type and the permission list. createDialog then
 * inflates the view, fills the shared items list through buildItems, sets the header and attaches
 * the adapter. The adapter holds the same list object, so it shows the rows buildItems adds. The
 * single button dismisses the dialog, finishes the hosting activity when it is a
 * BaseSlidingFragmentActivity, and drops the stored context.
 */
package com.jalrolix.mocha.ui.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

import java.util.ArrayList;

public class PermissionIntroDialog {

    private Context context;
    /**
     * Rows shown in the list. This exact ArrayList is handed to PermissionAdapter, so buildItems
     * must clear and refill it in place; assigning a new list would leave the adapter showing the
     * old one.
     */
    ArrayList<PermissionItem> items = new ArrayList<>();
    View understoodButton;
    ListView listView;
    TextView headerText;
    /**
     * Chooses the branch in buildItems. show sets it before createDialog runs.
     */
    int permissionType;
    /**
     * Requested permission names. It is replaced by whatever show receives and may be null, so
     * every read below checks for null first.
     */
    ArrayList<String> permissions = new ArrayList<>();
    PermissionAdapter adapter;

    public PermissionIntroDialog(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Inflates with a null parent because AlertDialog.Builder.setView adds the view itself.
     */
    private Dialog createDialog() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_permission_setting_intro, null);
        listView = (ListView) v.findViewById(R.id.permission_setting_listview);
        understoodButton = v.findViewById(R.id.btn_understood_permission);
        headerText = (TextView) v.findViewById(R.id.dialog_permission_settings_header);

        // The adapter is built before buildItems fills the list. This works because it keeps a
        // reference to the list, and setAdapter runs only after the rows exist.
        adapter = new PermissionAdapter(context, items);
        buildItems();
        updateHeader();
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        builder.setCancelable(false);

        final Dialog alertDialog = builder.create();
        // For any context other than a BaseSlidingFragmentActivity, only the dialog closes.
        // Clearing the context afterwards makes a later updateHeader return early.
        understoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();

                    if (PermissionIntroDialog.this.context != null &&
                            PermissionIntroDialog.this.context instanceof BaseSlidingFragmentActivity) {
                        ((BaseSlidingFragmentActivity) PermissionIntroDialog.this.context).finish();
                    }
                    PermissionIntroDialog.this.context = null;
                }
            }
        });
        return alertDialog;
    }

    /**
     * Maps permissionType to list rows, each an icon id plus a resolved label string. Some types
     * add rows unconditionally, for example 2 adds location and 3 adds the mic; others add a row
     * only when the matching permission is in the list, so the list can end up empty.
     */
    private void buildItems() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Cleared first so that building again does not duplicate rows.
        items.clear();
        switch (permissionType) {
            case 1:
                // READ_PHONE_STATE counts only below API 30 (R) and READ_PHONE_NUMBERS only from
                // 30 up, so at most one phone row appears. Example: type 1 with
                // [READ_PHONE_NUMBERS, WRITE_CONTACTS] on API 31 gives a phone row, then a contact
                // row.
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_STATE)
                        && sdkVersion < Build.VERSION_CODES.R) { //READ_PHONE_STATE or READ_PHONE_NUMBERS
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_phone, context.getString(R.string.permission_setting_phone)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_NUMBERS)
                        && sdkVersion >= Build.VERSION_CODES.R) { //READ_PHONE_STATE or READ_PHONE_NUMBERS
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_phone, context.getString(R.string.permission_setting_phone)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                break;
            case 2:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_location, context.getString(R.string.permission_setting_location)));
                break;
            case 3:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_mic, context.getString(R.string.permission_setting_mic)));
                break;
            // Types 4, 5 and 100 always show a camera row, plus a storage row when
            // WRITE_EXTERNAL_STORAGE is requested.
            case 4:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_camera, context.getString(R.string.permission_setting_camera)));
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                break;
            case 5:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_camera, context.getString(R.string.permission_setting_camera)));
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                break;
            case 6:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                break;
            case 7:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                break;
            case 8:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                break;
            // Types 9 and 10 add a row only when their permission is present; otherwise the dialog
            // shows just the header and the button.
            case 9:
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                break;
            case 10:
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                }
                break;
            case 14:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_camera, context.getString(R.string.permission_setting_camera)));
                break;
            case 15:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                break;
            case 16:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                break;
            case 17:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                break;
            case 18:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_sms, context.getString(R.string.permission_setting_sms)));
                break;
            case 19:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_phone, context.getString(R.string.permission_setting_phone)));
                break;
            case 100:
                items.add(new PermissionItem(R.drawable.ic_permission_settings_camera, context.getString(R.string.permission_setting_camera)));
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                break;
            // Type 101 adds camera and mic rows only for the permissions actually in the list, in
            // that order.
            case 101:
                if (permissions != null && permissions.contains(Manifest.permission.CAMERA)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_camera, context.getString(R.string.permission_setting_camera)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_mic, context.getString(R.string.permission_setting_mic)));
                }
                break;
            case 102:
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                }
                break;
            // Every other type, including 0 and 11 to 13, derives rows from the list in a fixed
            // order: phone, contact, storage, location, mic, camera. Example: [CAMERA,
            // ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] gives a location row, then a camera
            // row.
            default:
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_STATE)
                        && sdkVersion < Build.VERSION_CODES.R) { //READ_PHONE_STATE or READ_PHONE_NUMBERS
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_phone, context.getString(R.string.permission_setting_phone)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_NUMBERS)
                        && sdkVersion >= Build.VERSION_CODES.R) { //READ_PHONE_STATE or READ_PHONE_NUMBERS
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_phone, context.getString(R.string.permission_setting_phone)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_contact, context.getString(R.string.permission_setting_contact)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_storage, context.getString(R.string.permission_setting_storage)));
                }
                // Either location permission, or both together, yields a single location row.
                if (permissions != null && (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_location, context.getString(R.string.permission_setting_location)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_mic, context.getString(R.string.permission_setting_mic)));
                }
                if (permissions != null && permissions.contains(Manifest.permission.CAMERA)) {
                    items.add(new PermissionItem(R.drawable.ic_permission_settings_camera, context.getString(R.string.permission_setting_camera)));
                }
                break;
        }
    }

    /**
     * Creates a new instance on each call, so separate dialogs share no state. Type and
     * permissions must be set before createDialog, because buildItems and updateHeader read them
     * there.
     */
    public static void show(Context context, ArrayList<String> permissions, int permissionType) {
        PermissionIntroDialog dialog = new PermissionIntroDialog(context);
        dialog.context = context;
        dialog.permissionType = permissionType;
        dialog.permissions = permissions;

        Dialog alertDialog = dialog.createDialog();
        alertDialog.show();
    }

    /**
     * ListView adapter over the shared rows. getCount treats a null list as empty, and getItem
     * returns null for positions past the end.
     */
    public static class PermissionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ArrayList<PermissionItem> items;

        PermissionAdapter(Context context, ArrayList<PermissionItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its ItemViewHolder in the view tag, so findViewById runs only when
         * a row is first inflated.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_permission_setting_intro, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.icon = (ImageView) view.findViewById(R.id.item_permission_image);
                viewHolder.text = (TextView) view.findViewById(R.id.item_permission_text);
                viewHolder.step2Icon = (ImageView) view.findViewById(R.id.item_permission_step_2);
                viewHolder.handlerIcon = (ImageView) view.findViewById(R.id.item_permission_image_handler);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }
            // The step-2 image shows only on the first row and the handler image only on the last;
            // with one row, both show on it. INVISIBLE keeps their space, so every row lays out
            // alike.
            viewHolder.step2Icon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            viewHolder.handlerIcon.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
            viewHolder.text.setText(items.get(position).text);
            viewHolder.icon.setImageResource(items.get(position).imageRes);
            return view;
        }
    }

    /**
     * One row: the drawable id for the icon and a label already resolved from resources.
     */
    private static class PermissionItem {
        int imageRes;
        String text;

        public PermissionItem(int imageRes, String text) {
            this.text = text;
            this.imageRes = imageRes;
        }
    }

    /**
     * Child views of one row, cached in that row view's tag.
     */
    private static class ItemViewHolder {
        ImageView handlerIcon;
        ImageView icon;
        TextView text;
        ImageView step2Icon;
    }

    /**
     * Changes the header only when the list holds exactly one permission, inserting its group
     * label into the permission_setting_header format string. With no list, several permissions or
     * an unmatched name, the text stays empty and the layout's own header text stays. Example:
     * [RECORD_AUDIO] inserts the mic label, while [READ_PHONE_STATE] on API 30 or later matches no
     * branch and leaves the header unchanged.
     */
    public void updateHeader() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (context == null) {
            return;
        }
        String text = "";
        if (permissions != null && permissions.size() == 1) {
            String s = permissions.get(0);
            if (s == null) {
                return;
            }
            if (s.equals(Manifest.permission.READ_PHONE_STATE) && sdkVersion < Build.VERSION_CODES.R) {
                text = context.getString(R.string.permission_setting_phone);
            } else if (s.equals(Manifest.permission.READ_PHONE_NUMBERS) && sdkVersion >= Build.VERSION_CODES.R) {
                text = context.getString(R.string.permission_setting_phone);
            } else if (s.equals(Manifest.permission.WRITE_CONTACTS) || s.equals(Manifest.permission.READ_CONTACTS)) {
                text = context.getString(R.string.permission_setting_contact);
            } else if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                text = context.getString(R.string.permission_setting_storage);
            } else if (s.equals(Manifest.permission.CAMERA)) {
                text = context.getString(R.string.permission_setting_camera);
            } else if (s.equals(Manifest.permission.ACCESS_FINE_LOCATION) || s.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                text = context.getString(R.string.permission_setting_location);
            } else if (s.equals(Manifest.permission.RECORD_AUDIO)) {
                text = context.getString(R.string.permission_setting_mic);
            }
        }

        // headerText is null only if the layout lacks that id, so the check keeps a missing header
        // from stopping the dialog.
        if (headerText != null && !TextUtils.isEmpty(text)) {
            headerText.setText(context.getString(R.string.permission_setting_header, text));
        }
    }
}
