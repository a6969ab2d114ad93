/*
 * Runs in-chat money transfers and gifts through BplusSdk and reports gift failures and lixi
 * openings to the server. Public entry points such as checkAndTransferMoney and checkAndSendToChat
 * first check connectivity and the user's account. They then run CheckAccountTask off the main
 * thread to ask the SDK whether the user's own number is registered. An unregistered user gets a
 * confirm dialog whose positive button calls BplusSdk.register and, on success, resumes the same
 * flow. A transfer then checks the receiver the same way and either calls the SDK directly, opens
 * TransferBankPlusDialog, or posts a local notice into the receiver's thread. Finished transfers
 * become chat messages through the thread manager, and openLixi and logBplusFailure post signed
 * Volley form requests.
 */
package com.jalrolix.mocha.helper.bplus;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obritec.sdk.BpGift;
import com.obritec.sdk.BpTransfer;
import com.obritec.sdk.BpTransferResult;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.ResultListener;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BankPlusTransfer;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.dialog.GiftLixiDialog;
import com.jalrolix.mocha.ui.dialog.TransferBankPlusDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BplusPaymentHelper {
    static final String TAG = "a";
    private static BplusPaymentHelper instance;
    private ApplicationController controller;
    private Resources resources;

    /**
     * Reached only through getInstance, so the SDK is initialised and given its merchant settings
     * once, before any method here calls into it.
     */
    private BplusPaymentHelper(ApplicationController controller) {
        this.controller = controller;
        resources = controller.getResources();
        BplusSdk.init("YOUR_BPLUS_CLIENT_ID", false);
        BplusSdk.setMerchantSecureKey("YOUR_MERCHANT_SECURE_KEY");
        BplusSdk.setAccessCode("YOUR_MERCHANT_ACCESS_CODE");
    }

    /**
     * Drops the first two characters of both inputs and concatenates them, e.g. "0912345" and
     * 123456 give "12345" + "3456" = "123453456". A sender number shorter than two characters
     * throws StringIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    public static String buildRequestCode(String senderNumber, long time) {
        Logger.info(TAG, "input: " + senderNumber + " " + time);
        String output = senderNumber.substring(2) + String.valueOf(time).substring(2);
        Logger.info(TAG, "request: " + output);
        return output;
    }

    /**
     * Lazy, synchronized singleton. The controller argument is used only on the first call, and
     * later calls return the existing instance whatever they pass.
     */
    public static synchronized BplusPaymentHelper getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new BplusPaymentHelper(controller);
        }
        return instance;
    }

    /**
     * Offers registration before gifting. Skipping closes the dialog with nothing else done, while
     * the positive button registers and then opens the gift screen for the same numbers and
     * thread.
     */
    private void showRegisterDialogForSend(final ChatActivity activity, final ArrayList<String> contactNumbers, final int currentThreadId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitleText(null);
        confirmDialog.setMessage(resources.getString(R.string.bplus_msg_register));
        confirmDialog.setNegativeText(resources.getString(R.string.non_skip));
        confirmDialog.setPositiveText(resources.getString(R.string.non_register));
        confirmDialog.setPositiveCallback(new RegisterAndSendCallback(this, activity, contactNumbers, currentThreadId));
        confirmDialog.show();
    }

    /**
     * Positive-button handler for the gift flow. It keeps just what openGiftLixi needs once
     * BplusSdk.register reports success.
     */
    static class RegisterAndSendCallback implements ValueCallback3<Object> {
        final ChatActivity activity;
        final ArrayList contactNumbers;
        final int currentThreadId;

        RegisterAndSendCallback(BplusPaymentHelper helper, ChatActivity activity, ArrayList contactNumbers,
                                int currentThreadId) {
            this.activity = activity;
            this.contactNumbers = contactNumbers;
            this.currentThreadId = currentThreadId;
        }

        @Override
        public void onValue(Object value) {
            BplusSdk.register(activity, new RegisterAndSendListener(this));
        }

        static class RegisterAndSendListener implements ResultListener<String> {
            final RegisterAndSendCallback owner;

            RegisterAndSendListener(RegisterAndSendCallback owner) {
                this.owner = owner;
            }

            @Override
            public void success(String result) {
                Logger.debug(BplusPaymentHelper.TAG, "BplusSdk.register success - s: " + result);
                // Registration succeeded, so the gift screen opens without re-checking the
                // account.
                owner.activity.openGiftLixi(owner.contactNumbers, owner.currentThreadId);
            }

            @Override
            public void failed(int errorCode, String message) {
                Logger.debug(BplusPaymentHelper.TAG, "BplusSdk.register failed: " + errorCode + " - s: " + message);
            }
        }
    }

    /**
     * Same prompt as the gift flow, but a successful registration resumes the transfer with the
     * original amount, order id and content.
     */
    private void showRegisterDialogForTransfer(final BaseSlidingFragmentActivity activity, final String contactNumber, final String contactName, final long amount, final String orderId, final String content) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitleText(null);
        confirmDialog.setMessage(resources.getString(R.string.bplus_msg_register));
        confirmDialog.setNegativeText(resources.getString(R.string.non_skip));
        confirmDialog.setPositiveText(resources.getString(R.string.non_register));
        confirmDialog.setPositiveCallback(new RegisterAndPayCallback(this, activity, contactNumber, contactName, amount, orderId, content));
        confirmDialog.show();
    }

    /**
     * Carries every transfer argument through the confirm dialog and the SDK registration so the
     * transfer can resume unchanged.
     */
    static class RegisterAndPayCallback implements ValueCallback3<Object> {
        final BplusPaymentHelper helper;
        final BaseSlidingFragmentActivity activity;
        final String friendNumber;
        final String friendName;
        final long amount;
        final String orderId;
        final String content;

        RegisterAndPayCallback(BplusPaymentHelper helper, BaseSlidingFragmentActivity activity, String friendNumber, String friendName, long amount, String orderId, String content) {
            this.helper = helper;
            this.activity = activity;
            this.friendNumber = friendNumber;
            this.friendName = friendName;
            this.amount = amount;
            this.orderId = orderId;
            this.content = content;
        }

        @Override
        public void onValue(Object value) {
            BplusSdk.register(activity, new RegisterAndPayListener(this));
        }

        static class RegisterAndPayListener implements ResultListener<String> {
            final RegisterAndPayCallback owner;

            RegisterAndPayListener(RegisterAndPayCallback owner) {
                this.owner = owner;
            }

            @Override
            public void success(String result) {
                Logger.debug(BplusPaymentHelper.TAG, "BplusSdk.register success - s: " + result);
                // After registering, the flow goes on to check the receiver's account rather than
                // calling the SDK transfer directly.
                owner.helper.transferAfterAccountCheck(owner.activity, owner.friendNumber, owner.friendName, owner.amount, owner.orderId, owner.content);
            }

            @Override
            public void failed(int errorCode, String message) {
                Logger.debug(BplusPaymentHelper.TAG, "BplusSdk.register failed: " + errorCode + " - s: " + message);
            }
        }
    }

    /**
     * Checks that the receiver's number is registered, then chooses a path. Found with a positive
     * amount and non-empty orderId and content means a direct SDK transfer. Found otherwise opens
     * the transfer dialog. Not found posts a local notice into the receiver's thread. The loading
     * dialog shown here is dismissed in both callbacks.
     */
    final void transferAfterAccountCheck(final BaseSlidingFragmentActivity activity, final String friendNumber, final String friendName, final long amount, final String orderId, final String content) {
        activity.showLoadingDialogRes(null, R.string.bplus_waiting);
        new CheckAccountTask(controller, activity, friendNumber, new AccountCheckCallback() {
            @Override
            public void onCheckResult(boolean found) {
                activity.dismissLoadingDialog();
                if (found) {
                    // transferMoney passes amount -1 and null orderId and content, so that entry
                    // point always lands in the dialog branch. Only a caller that supplies all
                    // three skips the dialog.
                    if (amount > 0 && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(content)) {
                        // Type 1 marks a pay transfer, the same value showTransferDialog routes to
                        // the SDK. The display amount is the formatted string of the raw amount.
                        BankPlusTransfer bankPlusTransfer = new BankPlusTransfer(friendNumber, friendName, amount, ParseUtils.formatMoney(String.valueOf(amount)), content, orderId, 1);
                        transfer(activity, bankPlusTransfer);
                    } else {
                        showTransferDialog(activity, friendNumber, friendName);
                    }
                } else {
                    // The format string receives the friend's name for both of its arguments.
                    String msg = String.format(activity.getResources().getString(R.string.bplus_msg_friend_not_used), new Object[]{friendName, friendName});
                    addLocalMessage(friendNumber, msg);
                }
            }

            @Override
            public void onCheckError(int errorCode) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }).execute(new Void[0]);
    }

    /**
     * Lets the user build the transfer. Type 1 goes through the SDK, and any other type is posted
     * straight to chat as a "claim" message with no SDK call. Dismissing the dialog only hides the
     * keyboard after a delay.
     */
    private void showTransferDialog(final BaseSlidingFragmentActivity activity, String friendNumber, String friendName) {
        TransferBankPlusDialog dialog = new TransferBankPlusDialog(activity, true);
        dialog.setFriendNumber(friendNumber);
        dialog.setFriendName(friendName);
        dialog.setTransferListener(new ValueCallback3<BankPlusTransfer>() {
            @Override
            public void onValue(BankPlusTransfer transfer) {
                if (transfer.getType() == 1) {
                    transfer(activity, transfer);
                } else {
                    addTransferMessage(transfer, "claim");
                }

            }
        });
        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                activity.hideKeyboardDelayed();
            }
        });
        dialog.show();
    }

    /**
     * Hands the transfer to BplusSdk. Only the success callback writes the "pay" chat message, so
     * a failed or cancelled transfer leaves the chat unchanged apart from a debug log.
     */
    private void transfer(final BaseSlidingFragmentActivity activity, final BankPlusTransfer transfer) {
        try {
            BplusSdk.transfer(
                    activity,
                    new BpTransfer(transfer.getContent(), transfer.getAmount(), transfer.getFriendNumber(), transfer.getOrderId()),
                    new ResultListener<BpTransferResult>() {
                        @Override
                        public void success(BpTransferResult transResult) {
                            Logger.debug(BplusPaymentHelper.TAG, "BplusSdk.transfer success - s: " + transResult.toString());
                            addTransferMessage(transfer, "pay");
                        }

                        @Override
                        public void failed(int errCode, String errCodeMsg) {
                            Logger.debug(BplusPaymentHelper.TAG, "BplusSdk.transfer failed - s: " + errCodeMsg);
                        }

                    }
            );
        } catch (Exception exception) {
            // Catches exceptions thrown synchronously while starting the SDK call. Errors reported
            // later arrive through failed() instead and show no error to the user.
            Logger.exception(TAG, "Exception", exception);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Posts a notice into the thread for number, creating the thread if needed. Here it only
     * builds the local notify message and notifies listeners; unlike addTransferMessage it calls
     * neither insertNewMessage nor sendMessage.
     */
    private void addLocalMessage(String number, String msg) {
        String accountNumber = controller.getAccountBusinessSafe().getPhoneNumber();
        ThreadModel mThread = controller.getThreadManager().findOrCreateThreadByNumber(number);
        ChatMessage2 ChatMessage2 = controller.getThreadManager().createLocalNotifyMessage(msg, number, accountNumber, mThread, 1, TimeUtils.getCurrentTime());
        controller.getThreadManager().notifyNewMessage(ChatMessage2, mThread);
    }

    /**
     * Turns a completed pay or claim into a bank-plus chat message in the receiver's thread,
     * creating the thread if needed. The amount is stored as its decimal string.
     */
    private void addTransferMessage(BankPlusTransfer transfer, String subType) {
        String number = transfer.getFriendNumber();
        String accountNumber = controller.getAccountBusinessSafe().getPhoneNumber();
        ThreadModel mThread = controller.getThreadManager().findOrCreateThreadByNumber(number);
        ChatMessage2 ChatMessage2 = controller.getThreadManager().createBankPlusMessage(
                accountNumber,
                number,
                mThread,
                String.valueOf(transfer.getAmount()),
                transfer.getOrderId(),
                transfer.getContent(),
                subType,
                TimeUtils.getCurrentTime()
        );
        // The shown text is chosen from the sub type read back from the created message. "pay"
        // gets the pay placeholder, and any other value gets the claim placeholder.
        if ("pay".equals(ChatMessage2.getSubType())) {
            ChatMessage2.setContent(resources.getString(R.string.bplus_holder_pay_send));
        } else {
            ChatMessage2.setContent(resources.getString(R.string.bplus_holder_claim_send));
        }
        // The message is inserted into the thread first, then listeners are notified, then it is
        // sent, so observers and the sender both see the stored message.
        controller.getThreadManager().insertNewMessage(mThread, ChatMessage2);
        controller.getThreadManager().notifyNewMessage(ChatMessage2, mThread);
        controller.getThreadManager().sendMessage(ChatMessage2, mThread);
    }

    /**
     * Transfer with no preset amount, order or content, which always ends in the transfer dialog
     * once both accounts check out.
     */
    public void transferMoney(final BaseSlidingFragmentActivity activity, String contactNumber, String contactName) {
        checkAndTransferMoney(activity, contactNumber, contactName, -1, null, null);
    }

    /**
     * Verifies the user's own registration before checking the receiver. Found goes to
     * transferAfterAccountCheck, and not found shows the register prompt that resumes with the
     * same arguments.
     */
    public void checkAndTransferMoney(final BaseSlidingFragmentActivity activity, final String contactNumber, final String contactName, final long amount, final String orderId, final String content) {
        Logger.debug(TAG, "checkAndTransferMoney: " + contactNumber);
        // Connectivity takes precedence: offline shows the disconnect error even for an invalid
        // account, and an online but invalid account shows the generic error.
        if (NetworkUtils.isConnectedInternet(controller) && controller.getAccountBusinessSafe().isValidAccount()) {
            String accountNumber = controller.getAccountBusinessSafe().getPhoneNumber();
            activity.showLoadingDialogRes(null, R.string.bplus_waiting);
            // Checks the current user's number here, not the contact's; the contact is checked
            // later in transferAfterAccountCheck.
            new CheckAccountTask(controller, activity, accountNumber, new AccountCheckCallback() {
                @Override
                public void onCheckResult(boolean found) {
                    activity.dismissLoadingDialog();
                    if (found) {
                        transferAfterAccountCheck(activity, contactNumber, contactName, amount, orderId, content);
                    } else {
                        showRegisterDialogForTransfer(activity, contactNumber, contactName, amount, orderId, content);
                    }

                }

                @Override
                public void onCheckError(int errorCode) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }).execute(new Void[0]);
        } else if (!NetworkUtils.isConnectedInternet(controller)) {
            activity.showErrorRes(R.string.error_internet_disconnect);
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Checks the current user's number with a caller-supplied callback. This method shows the
     * loading dialog, but only the callback can dismiss it, so callback implementations must call
     * dismissLoadingDialog.
     */
    public void checkAccount(BaseSlidingFragmentActivity activity, AccountCheckCallback callback) {
        String accountNumber = controller.getAccountBusinessSafe().getPhoneNumber();
        activity.showLoadingDialogRes(null, R.string.bplus_waiting);
        new CheckAccountTask(controller, activity, accountNumber, callback).execute(new Void[0]);
    }

    /**
     * Gift counterpart of checkAndTransferMoney. A registered user opens the gift screen for the
     * given numbers and thread, and an unregistered one gets the register prompt.
     */
    public void checkAndSendToChat(final ChatActivity activity, final ArrayList<String> contactNumbers, final int currentThreadId) {
        // The account is tested before connectivity, so an invalid account shows the generic error
        // even when offline.
        if (controller.getAccountBusinessSafe().isValidAccount()) {
            if (NetworkUtils.isConnectedInternet(controller)) {
                String accountNumber = controller.getAccountBusinessSafe().getPhoneNumber();
                activity.showLoadingDialogRes(null, R.string.bplus_waiting);
                new CheckAccountTask(controller, activity, accountNumber, new AccountCheckCallback() {
                    @Override
                    public void onCheckResult(boolean found) {
                        activity.dismissLoadingDialog();
                        if (found) {
                            activity.openGiftLixi(contactNumbers, currentThreadId);
                        } else {
                            showRegisterDialogForSend(activity, contactNumbers, currentThreadId);
                        }

                    }

                    @Override
                    public void onCheckError(int errorCode) {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                }).execute(new Void[0]);
            } else if (!NetworkUtils.isConnectedInternet(controller)) {
                activity.showErrorRes(R.string.error_internet_disconnect);
            }
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * False when the feature setting is off or the thread is null. Type 0 threads allow paying
     * only with a non-stranger, type 1 threads always allow it, and any other type returns false.
     */
    public boolean canPayWithBplus(ThreadModel mThread) {
        boolean isCanPay = false;
        if (controller.getSettingBusiness().isBankPlusEnabled()) {
            if (mThread == null) {
                return false;
            }
            if (mThread.getThreadType() == 0) {
                isCanPay = !mThread.isStranger();
            } else if (mThread.getThreadType() == 1) {
                isCanPay = true;
            }
        }
        return isCanPay;
    }

    /**
     * Posts a failure record as a signed form POST. It does nothing without a valid account and a
     * current user, and the response is only logged.
     */
    public void logBplusFailure(final String requestId, final String orderId, final String receiver, final String amount, final String errorCode, final String msgCode) {
        final UserInfo2 user = controller.getAccountBusinessSafe().getCurrentAccount();
        if (controller.getAccountBusinessSafe().isValidAccount() && user != null) {
            final String applicationTag = "TAG_LOG_BANKPLUS_FAIL";
            // Cancels any still-pending request with this tag first. When sendGift's two log calls
            // come close together, the first one can be dropped.
            VolleyHelper.getInstance(controller).cancelPendingRequests(applicationTag);
            String url = DomainManager.getInstance(controller).getFileUrl(AppConstants.UrlKey.LIXI_LOG_BPLUS_FAIL);
            final String timestamp = String.valueOf(System.currentTimeMillis());
            // The security value covers every field plus the token and timestamp in this fixed
            // order, keyed with the token. Adding or reordering parameters needs a matching change
            // here.
            final String security = SecurityHelper.generateSecurity(controller, user.getMsisdn() + requestId + orderId + receiver + amount + errorCode + msgCode + user.getToken() + timestamp, user.getToken());
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info(BplusPaymentHelper.TAG, "onResponse: " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(BplusPaymentHelper.TAG, "onErrorResponse: " + error.toString());
                }
            }) {
                // Volley asks for these form fields when it encodes the body. They reuse the
                // timestamp captured above so they agree with the security value.
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("msisdn", user.getMsisdn());
                    params.put("timestamp", timestamp);
                    params.put("security", security);
                    params.put("requestid", requestId);
                    params.put("order_id", orderId);
                    params.put("receiver", receiver);
                    params.put("amount", amount);
                    params.put("error_code", errorCode);
                    params.put("msg_code", msgCode);
                    Logger.info(BplusPaymentHelper.TAG, "params: " + params.toString());
                    return params;
                }
            };
            VolleyHelper.getInstance(controller).addRequest(myReq, applicationTag, false);
        }
    }

    /**
     * Asks the server to open the lixi with the given request id and reports the amount through
     * the callback. Without a valid account and a current user it returns with no callback at all,
     * and callback is not null-checked.
     */
    public void openLixi(final String requestId, final LixiOpenCallback callback) {
        final UserInfo2 user = controller.getAccountBusinessSafe().getCurrentAccount();
        if (controller.getAccountBusinessSafe().isValidAccount() && user != null) {
            final String applicationTag = "TAG_LIXI_OPEN";
            VolleyHelper.getInstance(controller).cancelPendingRequests(applicationTag);
            String url = DomainManager.getInstance(controller).getFileUrl(AppConstants.UrlKey.LIXI_OPEN);
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String security = SecurityHelper.generateSecurity(controller, user.getMsisdn() + requestId + user.getToken() + timestamp, user.getToken());

            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info(BplusPaymentHelper.TAG, "onResponse: " + response);
                    try {
                        JSONObject bodyJSON = new JSONObject(response);
                        String code = bodyJSON.optString("code");
                        String desc = bodyJSON.optString("desc");
                        // Only code "200" counts as success. A missing amount reads as 0 through
                        // optLong, and any other code reports error 0 with the server's desc.
                        if ("200".equals(code)) {
                            long amount = bodyJSON.optLong("amount");
                            callback.onOpenSuccess(amount);
                        } else {
                            callback.onOpenFailed(0, desc);
                        }
                    } catch (Exception ex) {
                        Logger.exception(BplusPaymentHelper.TAG, "Exception", ex);
                        callback.onOpenFailed(-1, "");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(BplusPaymentHelper.TAG, "onErrorResponse: " + error.toString());
                    callback.onOpenFailed(-1, error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("msisdn", user.getMsisdn());
                    params.put("timestamp", timestamp);
                    params.put("security", security);
                    params.put("requestid", requestId);
                    Logger.info(BplusPaymentHelper.TAG, "params: " + params.toString());
                    return params;
                }
            };
            VolleyHelper.getInstance(controller).addRequest(myReq, applicationTag, false);
        }
    }

    /**
     * Starts an SDK gift to the receivers' combined order and reports the request id or error to
     * the optional callback.
     */
    public void sendGift(final BaseSlidingFragmentActivity activity, final String content, final long price, final String orderId, final ArrayList<String> receivers, final GiftResultCallback callback) {
        Logger.info(TAG, "conetn: " + content + " price: " + price + " orderId: " + orderId);
        // A record with error code -1 and an empty message code is posted before the gift starts.
        // The real error code is posted only if the gift fails.
        logBplusFailure("", orderId, joinList(receivers), String.valueOf(price), String.valueOf(-1), "");
        // The SDK is told the current user's number before each gift call, as CheckAccountTask
        // also does before checking.
        BplusSdk.setUserPhoneNumber(controller.getAccountBusinessSafe().getPhoneNumber());
        BplusSdk.gift(activity, new BpGift(content, price, orderId), new ResultListener<BpTransferResult>() {

            @Override
            public void success(BpTransferResult result) {
                // originalRequestId from the SDK result is what GiftResultCallback.onSuccess
                // receives.
                Logger.info(TAG, "success: " + result.originalRequestId);
                if (callback != null) {
                    callback.onSuccess(result.originalRequestId);
                }
            }

            @Override
            public void failed(int errCode, String errMsg) {
                Logger.error(TAG, "failed: " + errCode + " msg: " + errMsg);

                logBplusFailure("", orderId, joinList(receivers), String.valueOf(price), String.valueOf(errCode), errMsg);
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }
        });
    }

    public void showMessageDialog(BaseSlidingFragmentActivity parent, ThreadModel threadMessage, ChatMessage2 message, GiftLixiDialog.OnGiftOpenListener listener) {
        GiftLixiDialog dialog = new GiftLixiDialog(parent, threadMessage, message, listener);
        dialog.show();
    }

    /**
     * Joins with commas, e.g. ["a","b","c"] gives "a,b,c" and an empty list gives "". A null list
     * throws NullPointerException.
     */
    private String joinList(ArrayList<String> listNumber) {
        StringBuilder output = new StringBuilder();
        for (String number : listNumber) {
            if (!TextUtils.isEmpty(output.toString())) {
                output.append(",");
            }
            output.append(number);
        }
        return output.toString();
    }

    public interface GiftResultCallback {
        void onSuccess(String requestId);

        void onFailed(int errorCode, String errorMessage);
    }

    /**
     * openLixi reports 0 for a non-200 server code and -1 for a parse or network failure.
     */
    public interface LixiOpenCallback {
        void onOpenSuccess(long amount);

        void onOpenFailed(int errorCode, String errorMessage);
    }

    /**
     * Found reports whether the checked number is registered. onCheckError is called only when the
     * SDK check threw, always with -1.
     */
    public interface AccountCheckCallback {
        void onCheckResult(boolean found);

        void onCheckError(int errorCode);
    }

    /**
     * Runs the SDK account check in the background and delivers the result on the main thread.
     * Callers show a loading dialog before execute, and their callbacks dismiss it.
     */
    private class CheckAccountTask extends AsyncTask<Void, Void, Void> {
        private ApplicationController controller;
        private BaseSlidingFragmentActivity activity;
        private String friendNumber;
        private AccountCheckCallback callback;
        // 1 = registered, 0 = not registered, negative = check failed
        private int result = -1;

        private CheckAccountTask(ApplicationController controller, BaseSlidingFragmentActivity activity, String friendNumber, AccountCheckCallback callback) {
            this.controller = controller;
            this.activity = activity;
            this.friendNumber = friendNumber;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The current user's number is set before the check, so the SDK knows who is
                // asking even when friendNumber is someone else.
                BplusSdk.setUserPhoneNumber(controller.getAccountBusinessSafe().getPhoneNumber());
                result = (BplusSdk.checkAccount(activity, friendNumber)) ? 1 : 0;
            } catch (Exception ex) {
                Logger.exception(TAG, "Exception", ex);
                // -2 marks an exception; onPostExecute folds every negative value into
                // onCheckError(-1).
                result = -2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Logger.debug(TAG, "RequestCheckUserBPlusAsyncTask state: " + result);
            if (result >= 0) {
                callback.onCheckResult(result == 1);
            } else {
                callback.onCheckError(-1);
            }
        }
    }
}
