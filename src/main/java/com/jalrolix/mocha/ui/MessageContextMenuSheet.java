/*
 * Shows a bottom sheet of actions for one chat message: a header with the sender's avatar and the
 * message text, a reaction popup for reactable messages, and a grid of menu items. create builds
 * the sheet and shows it, and the popup appears shortly after the dialog. Tapping a menu item
 * reports it to the ItemViewListener, sometimes after a delete confirmation, and then dismisses
 * the sheet. Dismissing the dialog by any path also dismisses the popup and drops the sheet's
 * references to the message, thread and context. The sheet implements SheetCloseable and hands
 * itself to the popup.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import app.media.model.message.MessageConstants;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import app.listener.ItemViewListener;
import app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageContextMenuSheet implements SheetCloseable {

    private static final String TAG = "a";

    /**
     * Cleared when the dialog is dismissed; bindAvatar returns early while it is null.
     */
    private Context context;
    private View contentView;
    /**
     * Set to null by dismissSheet, so later calls to it do nothing.
     */
    private BottomSheetDialog sheetDialog;

    private ThreadModel thread;
    private ChatMessage2 message;
    private ApplicationController appController;

    private View closeButton;
    private CircleImageView avatarView;
    private TextView avatarText;
    private EllipsisTextView contentText;
    private View headerView;
    private View dividerView;
    private View reactionRootView;
    private View anchorView;
    /**
     * Only created for reactable messages; reset to null when the dialog is dismissed.
     */
    private MenuPopup menuPopup;
    private RecyclerView menuRecycler;


    /**
     * context, appController and thread must be assigned before bindAvatar runs below, because it
     * returns early when any of them is null. The dialog is created after the header is bound, and
     * the popup and menu grid are set up once the dialog holds the content view.
     */
    public MessageContextMenuSheet(BaseSlidingFragmentActivity activity, ThreadModel thread,
                                   ChatMessage2 message, ArrayList<MenuItem> menuItems,
                                   ItemViewListener listener, MenuPopup.Callback callback) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_context_menu, null, false);
        this.context = activity;
        appController = ((ApplicationController) activity.getApplicationContext());

        closeButton = contentView.findViewById(R.id.image_close_sheet);
        avatarView = contentView.findViewById(R.id.image_avatar);
        avatarText = contentView.findViewById(R.id.text_avatar);
        contentText = contentView.findViewById(R.id.tv_content);
        headerView = contentView.findViewById(R.id.bottom_sheet_header);
        dividerView = contentView.findViewById(R.id.bottom_sheet_divider);
        reactionRootView = contentView.findViewById(R.id.avatar_frame);
        anchorView = contentView.findViewById(R.id.reaction_popup_anchor_view);

        this.thread = thread;
        this.message = message;

        menuRecycler = contentView.findViewById(R.id.recycler_menu);

        String textMessage = appController.getThreadManager().getMessageContent(message, appController.getResources(), appController);
        // A non-empty content string is shown as is for text messages and wrapped in brackets for
        // every other type, so a returned string s becomes [s]. An empty string leaves the text
        // view as inflated.
        if (!TextUtils.isEmpty(textMessage)) {
            if (message.getMessageType() != MessageConstants.MessageType.text) {
                textMessage = "[" + textMessage + "]";
            }
            contentText.setEmoticon(activity, textMessage, textMessage.hashCode(), textMessage);
        }

        bindAvatar(avatarView, avatarText, message, thread);

        // The cleanup lives in this override so it runs however the dialog is closed. The popup is
        // detached from this sheet before it is dismissed, and any exception is logged so the
        // references below are still cleared.
        sheetDialog = new ExpandedBottomSheetDialog(activity, R.style.BottomSheetDialogTheme) {
            @Override
            public void dismiss() {
                super.dismiss();

                try {
                    if (menuPopup != null) {
                        menuPopup.setSheetCloseable(null);
                        menuPopup.dismiss();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "dismiss: Exception!", e);
                }

                menuPopup = null;
                MessageContextMenuSheet.this.message = null;
                MessageContextMenuSheet.this.thread = null;
                context = null;
            }
        };

        sheetDialog.setContentView(contentView);

        // The popup starts with the current user's reaction bitset for this message, looked up by
        // packet id, thread id and the account's phone number.
        if (isPopupEnabled()) {
            String myNumber = appController.getAccountBusinessSafe().getPhoneNumber();
            int bitset = appController.getThreadManager().getSelectedReaction(message.getPacketId(), message.getThreadId(), myNumber);

            menuPopup = new MenuPopup(activity);
            menuPopup.setAnchorView(anchorView);
            menuPopup.setShowAbove(false);
            menuPopup.setMessage(this.message);
            menuPopup.setCallback(callback);
            menuPopup.setSelectedReaction(bitset);
            menuPopup.setSheetCloseable(this);
        }

        // Dismisses through the dialog so its cleanup override runs; unlike dismissSheet, this
        // leaves the sheetDialog field set.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetDialog != null) {
                    sheetDialog.dismiss();
                }
            }
        });

        // x is the number of items in the last, incomplete row of four. With 6 items, x = 2:
        // positions 0–3 span 3 columns each, and positions 4 and 5 span 6 each. When x is 0, every
        // position is below numberItem, so the division by x is never reached.
        int spanCount = 12;
        int numberItem = menuItems.size();
        int x = numberItem % (spanCount / 3);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        // full rows hold 4 items; the items of the last, incomplete row share its width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < numberItem - x) {
                    return 3;
                } else {
                    return spanCount / x;
                }
            }
        });
        menuRecycler.setLayoutManager(layoutManager);
        // The adapter receives the sheet so that a tap on any item can dismiss it.
        ContextMenuAdapter contextMenuAdapter = new ContextMenuAdapter(activity, menuItems, listener, this);
        menuRecycler.setAdapter(contextMenuAdapter);
    }


    private boolean isPopupEnabled() {
        return message != null && message.isReactable();
    }

    /**
     * The popup is posted 150 ms after the dialog is shown. The null check in the runnable skips
     * it if the sheet was dismissed first, since dismissal sets menuPopup to null.
     */
    private void showSheet() {
        if (sheetDialog == null) {
            return;
        }

        sheetDialog.show();
        if (anchorView != null) {
            anchorView.postDelayed(new Runnable(){
                @Override
                public void run(){
                    if (menuPopup != null) {
                        menuPopup.show();
                    }
                }
            }, 150);
        }
    }

    /**
     * Builds the sheet and shows it at once; the returned instance can later be closed with
     * dismissSheet or close.
     */
    public static MessageContextMenuSheet create(BaseSlidingFragmentActivity activity, ThreadModel mThreadMessage,
                                                 ChatMessage2 message, ArrayList<MenuItem> menuItems,
                                                 ItemViewListener listener, MenuPopup.Callback callback) {
        MessageContextMenuSheet sheet = new MessageContextMenuSheet(activity, mThreadMessage, message, menuItems,
                listener, callback);
        sheet.showSheet();
        return sheet;
    }

    /**
     * Entry point for SheetCloseable callers; exceptions from dismissing are swallowed so the
     * caller is not interrupted.
     */
    @Override
    public void close() {
        try {
            dismissSheet();
        } catch (Exception e) {

        }
    }

    /**
     * dismiss triggers the cleanup in the dialog's override; nulling the field makes repeated
     * calls no-ops.
     */
    public void dismissSheet() {
        if (sheetDialog != null) {
            sheetDialog.dismiss();
            sheetDialog = null;
        }
    }

    /**
     * Notification messages and messages with no sender hide the header, text, close button and
     * divider instead of showing an avatar. Messages whose sender matches the account's phone
     * number use the current account's avatar. Otherwise the avatar loader is chosen by the thread
     * type and by whether the sender is a saved contact.
     */
    protected void bindAvatar(final CircleImageView image, TextView text, ChatMessage2 message,
                              ThreadModel threadModel) {
        if (threadModel == null || message == null || context == null
                || appController == null || thread == null) {
            return;
        }

        int avatarSize = (int) context.getResources().getDimension(R.dimen.avatar_small_size);

        String msgSender = message.getSender();
        if (message.getMessageType() == MessageConstants.MessageType.notification
                || message.getMessageType() == MessageConstants.MessageType.notification_fake_mo
                || TextUtils.isEmpty(msgSender)) {
            if (reactionRootView != null) {
                reactionRootView.setVisibility(View.GONE);
            }
            if (contentText != null) {
                contentText.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            return;
        }

        if (msgSender != null
                && msgSender.equals(appController.getAccountBusinessSafe().getPhoneNumber())) {
            appController.getCacheManager().setHomeMenuAvatar(image,
                    appController.getAccountBusinessSafe().getCurrentAccount());
            return;
        }

        Contact contact = appController.getContactBusiness().getContactFromNumber(message.getSender());

        // Types 1, 2 and 3 each pick their own avatar loader; any other type falls through to the
        // contact, stranger or plain-number chain at the end.
        int typeThread = thread.getThreadType();
        if (typeThread == 2) {
            appController.getCacheManager().setContactAvatarSmall(image,
                    avatarSize, threadModel.getDraftText(), null, false);
        } else if (typeThread == 3) {
            if (TextUtils.isEmpty(msgSender)) {
                String name = !TextUtils.isEmpty(message.getSenderName())
                        ? message.getSenderName() : appController.getContactDataManager().getOfficialName(threadModel.getDraftText());
                appController.getCacheManager().setOfficialThreadAvatar(image, name, avatarSize);
            } else {
                // Room member avatars use the larger thumbnail dimension instead of the small
                // avatar size read above.
                avatarSize = (int) context.getResources().getDimension(R.dimen.avatar_thumbnail_size);
                appController.getCacheManager().setRoomMemberAvatar(image,
                        text,
                        message.getSender(),
                        message.getSenderAvatar(),
                        contact, avatarSize, message.getSenderName());
            }
        } else if (typeThread == 1) {
            if (contact != null) {
                appController.getCacheManager().displayContactAvatar(image, text, contact, avatarSize);
            } else {
                appController.getCacheManager().setUnknownNumberGroupAvatar(image, text, msgSender, message.getSenderName(), avatarSize);
            }
        } else {
            // A saved contact wins over stranger info; with neither, the avatar is built from the
            // sender number alone.
            if (contact != null) {
                appController.getCacheManager().displayContactAvatar(image, text, contact, avatarSize);
            } else if (threadModel.isStranger()) {
                appController.getCacheManager().displayStrangerAvatar(image, text,
                        threadModel.getExtraInfo(), message.getSender(), message.getSender(), null, avatarSize);
            } else {
                appController.getCacheManager().displayNumberAvatar(image, text, msgSender, avatarSize);
            }
        }
    }

    /**
     * Bottom sheet dialog that opens fully expanded rather than stopping at its peek height.
     */
    public static class ExpandedBottomSheetDialog extends BottomSheetDialog {

        public ExpandedBottomSheetDialog(@NonNull Context context, int themeId) {
            super(context, themeId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        public void show() {
            // The expanded state is set after super.show. If finding the sheet or its behavior
            // throws, the error is logged and the sheet keeps its default state.
            super.show();

            try {
                FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            } catch (Exception e) {
                Logger.warn(TAG, "show: Can not expand", e);
            }
        }
    }

    /**
     * Binds menu items to grid cells and handles taps. The tap handling is one-shot: the listener,
     * the sheet reference and the context are cleared after the first tap. The sheet is held
     * weakly so the adapter does not keep it alive.
     */
    private static class ContextMenuAdapter extends RecyclerView.Adapter<ContextMenuAdapter.ContextMenuViewHolder> {

        private LayoutInflater inflater;
        private ItemViewListener listener = null;
        private ArrayList<MenuItem> items;
        private WeakReference<MessageContextMenuSheet> sheetRef;
        private Context context;

        ContextMenuAdapter(Context context, ArrayList<MenuItem> items, ItemViewListener listener,
                           MessageContextMenuSheet sheet) {
            inflater = LayoutInflater.from(context);
            // Used only to build the delete confirmation dialog; set to null after the first tap.
            this.context = context;
            this.items = items;
            this.listener = listener;
            this.sheetRef = new WeakReference<>(sheet);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull ContextMenuViewHolder holder, int position) {
            MenuItem item = getItem(position);
            if (item != null) {
                holder.label.setText(item.getTitle());
                // Icon ids of 0 or below leave the icon view untouched.
                if (item.getIconRes() > 0) {
                    holder.icon.setImageResource(item.getIconRes());
                }
            }
        }

        @NonNull
        @Override
        public ContextMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.message_context_menu_grid_item, parent, false);
            return new ContextMenuViewHolder(view, itemClickListener);
        }

        private ContextMenuViewHolder.ItemClickListener itemClickListener = new ContextMenuViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions at or past the end of the list are ignored.
                if (items == null || items.size() <= pos) {
                    return;
                }

                MenuItem item = items.get(pos);

                if (listener != null && item != null) {
                    // delete item: when the menu also has item 170, ask which of the two deletions to run
                    if (item.getId() == 115) {
                        MenuItem deleteItem = null;
                        for (MenuItem deleteItem2 : items) {
                            if (deleteItem2.getId() == 170) {
                                deleteItem = deleteItem2;
                                break;
                            }
                        }

                        // The negative button, labelled with the delete_for_me string, reports the
                        // tapped item 115; the positive one, labelled delete_for_all, reports item
                        // 170. Each callback clears listener, so only the first button pressed is
                        // reported.
                        if (deleteItem != null) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(context, true);
                            confirmDialog.setMessage(context.getString(R.string.delete_message));
                            confirmDialog.setNegativeText(context.getString(R.string.delete_for_me));
                            confirmDialog.setPositiveText(context.getString(R.string.delete_for_all));
                            MenuItem finalDeleteItem = item;
                            confirmDialog.setNegativeCallback(new ValueCallback2() {
                                @Override
                                public void onValue(Object value) {
                                    if (listener != null && finalDeleteItem != null) {
                                        listener.onViewItemSelected(null, finalDeleteItem.getTag(), finalDeleteItem.getId());
                                    }

                                    listener = null;
                                }
                            });
                            MenuItem finalDeleteItem1 = deleteItem;
                            confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                                @Override
                                public void onValue(Object value) {
                                    if (listener != null && finalDeleteItem1 != null) {
                                        listener.onViewItemSelected(null, finalDeleteItem1.getTag(), finalDeleteItem1.getId());
                                    }

                                    listener = null;
                                }
                            });
                            confirmDialog.show();
                        } else {
                            // Without item 170 in the menu, item 115 is reported directly with no
                            // confirmation.
                            listener.onViewItemSelected(null, item.getTag(), item.getId());
                            listener = null;
                        }
                    } else {
                        listener.onViewItemSelected(null, item.getTag(), item.getId());
                        listener = null;
                    }
                }

                // The sheet is dismissed after every tap, including the tap that opens the
                // confirmation dialog. That dialog already holds its strings, and its callbacks
                // use listener rather than context.
                if (sheetRef != null) {
                    MessageContextMenuSheet sheet = sheetRef.get();
                    if (sheet != null) {
                        sheet.dismissSheet();
                    }
                    sheetRef.clear();
                    sheetRef = null;
                }

                context = null;
            }
        };

        /**
         * Forwards a click with its adapter position, then drops its click listener so further
         * taps on this holder do nothing.
         */
        public static class ContextMenuViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            TextView label;
            ImageView icon;
            ContextMenuViewHolder.ItemClickListener clickListener;

            ContextMenuViewHolder(View itemView, ContextMenuViewHolder.ItemClickListener clickListener) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_context_menu);
                icon = itemView.findViewById(R.id.img_context_menu);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(getAdapterPosition());
                }

                clickListener = null;
            }

            private interface ItemClickListener {
                void onItemClick(int pos);
            }
        }
    }

}
