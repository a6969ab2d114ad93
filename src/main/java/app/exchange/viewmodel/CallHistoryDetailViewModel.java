/*
 * Backs a call history detail screen for one friend's number. setItemId loads the call record and
 * its chat thread, and the other methods read contact, stranger, block and avatar data for that
 * number from app-wide managers. toggleBlock sends a block or unblock request and reports through
 * the loading, success and errorMessage LiveData. It updates the local NumberList only after a 200
 * code. loadItems replaces items with the call details for the current itemId, and setItemId must
 * run before any method that reads the friend number.
 */
package app.exchange.viewmodel;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.chat.AvatarManager;
import app.chat.CallHistoryManager;
import app.chat.CallManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.NumberList;
import app.chat.StrangerManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.database.model.callhistory.CallHistoryDetail;
import com.jalrolix.mocha.helper.api.SocialApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class CallHistoryDetailViewModel extends ViewModel {

    private static final String logTag = "a";
    /**
     * The application's shared block list, read by isBlocked and updated by toggleBlock.
     */
    private NumberList numberList;

    private void addBlockedNumber(String number) {
        numberList.add(number);
    }

    private void removeBlockedNumber(String number) {
        numberList.remove(number);
    }

    /**
     * Both this lookup and getStranger key on the friend number, so they need setItemId first.
     */
    public StrangerInfo getStrangerInfo() {
        return contactManager.getStrangerInfo(getFriendNumber());
    }

    public ContactEntity getStranger() {
        return strangerManager.getStranger(getFriendNumber());
    }
    /**
     * Replaced, not appended to, by loadItems.
     */
    public ArrayList<CallHistoryDetail> items = new ArrayList<>();
    /**
     * Set to true when a block request starts and to false on either reply.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * True after a block and false after an unblock, set only on a 200 response.
     */
    public MutableLiveData<Boolean> success = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public CallManager callManager;
    public long itemId;
    public ContactManager contactManager;
    public CallHistory item;
    public AvatarManager avatarManager;
    private CallHistoryManager callHistoryManager;
    public ThreadModel thread;
    private ChatManager chatManager;
    private StrangerManager strangerManager;

    /**
     * Only the managers are set here. item and thread stay null until setItemId, so anything
     * reading getFriendNumber before then throws.
     */
    public CallHistoryDetailViewModel() {
        numberList = ApplicationController.getInstance().getNumberList();
        callManager = ApplicationController.getInstance().getCallManager();
        contactManager = ApplicationController.getInstance().getContactBusiness();
        avatarManager = ApplicationController.getInstance().getCacheManager();
        chatManager = ApplicationController.getInstance().getThreadManager();
        strangerManager = ApplicationController.getInstance().getStrangerManager();
        callHistoryManager = CallHistoryManager.getInstance();
    }

    public String getFriendNumber() {
        return item.getFriend();
    }

    public Contact getContact() {
        return contactManager.getContact(getFriendNumber());
    }

    /**
     * Checks the friend number against the shared list, so the result changes as soon as
     * toggleBlock updates that list.
     */
    public boolean isBlocked() {
        return numberList.contains(getFriendNumber());
    }

    // API Actions

    public void toggleBlock() {

        // The request and the later local list update both use the friend's number.
        String number = getFriendNumber();

        // 1 adds the number to the list, 0 removes it
        final int flag = !isBlocked() ? 1 : 0;

        // The request carries a single entry for this number.
        ArrayList<BlockItem> reports = new ArrayList<>();
        reports.add(new BlockItem(number, flag));
        // LiveData.setValue must be called on the main thread, so this method and the SocialApi
        // callbacks are expected to run there.
        loading.setValue(true);

        SocialApi.getInstance(ApplicationController.getInstance()).setBlockList(reports,
                new SocialApi.SetBlockCallback() {
                    @Override
                    public void onError(int error) {
                        loading.setValue(false);
                        // Code -2 is reported as a lost connection; any other code gets the
                        // generic undefined-error text.
                        String errorMessage = (error == -2) ?
                                ApplicationController.getInstance().getString(R.string.error_internet_disconnect) :
                                ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
                        CallHistoryDetailViewModel.this.errorMessage.setValue(errorMessage);
                    }

                    @Override
                    public void onResponse(String response) {
                        String message;
                        loading.setValue(false);

                        JSONObject jsonValidate;
                        try {
                            jsonValidate = new JSONObject(response);
                            // optInt returns 0 for a missing code, which is handled like any other
                            // non-200 code.
                            int success = jsonValidate.optInt("code");
                            if (success == 200) {
                                // flag was fixed before the request was sent, so the list follows
                                // that intent rather than checking isBlocked again.
                                if (flag == 1) {
                                    addBlockedNumber(number);
                                } else {
                                    removeBlockedNumber(number);
                                }
                                CallHistoryDetailViewModel.this.success.setValue(flag == 1);
                            } else {
                                message = ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
                                CallHistoryDetailViewModel.this.errorMessage.setValue(message);
                            }
                        } catch (Exception e) {
                            Logger.error(logTag, "Exception", e);
                            message = ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
                            CallHistoryDetailViewModel.this.errorMessage.setValue(message);
                        }
                    }
                });
    }

    /**
     * Does not reload items; loadItems has to be called separately to read the details for the new
     * id.
     */
    public void setItemId(long id) {
        itemId = id;

        // thread is derived from item, so item must be assigned first. The thread is created
        // if none exists yet.
        item = callHistoryManager.findCallById(id);
        thread = chatManager.findOrCreateThread(getFriendNumber());
    }

    // Rendering

    public void bindContactAvatar(ImageView imgAvatar,
                              TextView tvwAvatar,
                              Contact contact,
                              int genderType) {
        // Each bind method forwards to the AvatarManager. The stranger and unknown-number variants
        // also pass the friend number, so they need setItemId first.
        avatarManager.setRoomAvatar(imgAvatar, tvwAvatar, contact, genderType);
    }

    public void bindStrangerAvatar(ImageView imgAvatar,
                              TextView tvwAvatar,
                              ContactEntity detail,
                              String friendName,
                              String friendAvatarUrl,
                              int genderType) {
        avatarManager.setSuggestionAvatar(imgAvatar, tvwAvatar, detail,
                getFriendNumber(), friendName, friendAvatarUrl, genderType);
    }

    public void bindUnknownNumberAvatar(ImageView imgAvatar,
                              TextView tvwAvatar,
                              int genderType) {
        avatarManager.setUnknownNumberAvatarBasic(imgAvatar, tvwAvatar, getFriendNumber(), genderType);
    }

    public void loadItems() {
        // Reads with itemId as set by setItemId; before that call the id is still 0.
        items = callHistoryManager.getCallDetails(itemId);
    }
}
