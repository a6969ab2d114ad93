/*
 * Sends the signed HTTP calls of the quiz game: answering, per-question stats, the winners report,
 * live player counts, subscribing to a game and spending hearts. Each method logs the call and
 * uses the current time as its timestamp. It then builds a signature from the account MSISDN, the
 * call's own values, the client type, the revision, the token and that timestamp, and sends all of
 * them as parameters. The call starts at build2(), and HttpRequest delivers its callbacks on the
 * Android main thread. On success the body is decrypted with the account token and handed to the
 * screen that asked, if that screen is of the expected type; the player counts are broadcast on
 * the default EventBus instead.
 */
package api.callback;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ViettelIQActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.viettelIQ.QuestionViettelIQFragment;
import com.jalrolix.mocha.fragment.viettelIQ.WinViettelIQFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.GameEventHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;

public class GameSocketSender extends BaseApi {
    /**
     * Base URL for every call, taken from the setting "domain.game.iq"; getInstance overwrites it
     * each time, so a changed setting applies to the next request.
     */
    private String domain;
    private static GameSocketSender instance;

    /**
     * Reads the domain once here; callers that go through getInstance get it re-read anyway.
     */
    public GameSocketSender() {
        super(ApplicationController.getInstance());
        domain = ApplicationController.getInstance().getSettingBusiness().getConfigValue("domain.game.iq");
    }

    /**
     * Lazily creates the one shared sender and refreshes its domain on every call, whether the
     * instance is new or reused.
     */
    public static GameSocketSender getInstance() {
        if (instance == null) {
            instance = new GameSocketSender();
        }
        instance.domain = ApplicationController.getInstance().getSettingBusiness().getConfigValue("domain.game.iq");
        return instance;
    }

    /**
     * Reports the player's choice for question questInx. The decrypted reply goes to the question
     * screen's onAnswerResponse.
     */
    public void sendAnswer(String gameId, String matchId, String questId, int questInx, String questContent, String selectedContent, String preSelected,String selected, Fragment fragment) {
        ApplicationController.getInstance().logNotifyEvent("answer: " + gameId + " questId: " + questId);
        // One clock reading serves both as the signed timestamp and as the start point for the
        // elapsed time logged on success.
        final long startTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(startTime);
        // The signed string joins its values with no separators, in this order: msisdn, gameId,
        // matchId, questId, questInx, preSelected, selected, "Android", revision, token and
        // timestamp. For example, questInx 2 adds the single character "2". questContent and
        // selectedContent are sent but are not part of the signature.
        String security = SecurityHelper.createSignature(application, getReengAccountBusiness().getMsisdn() + gameId + matchId + questId + questInx + preSelected + selected + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder request = post(domain, "/ReengBackendBiz/game/vtiq/answer/v1");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn())
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("gameId", gameId)
                .addParam("matchId", matchId)
                .addParam("questId", questId)
                .addParam("questInx", String.valueOf(questInx))
                .addParam("questContent", questContent)
                .addParam("preSelected", preSelected)
                .addParam("selected", selected)
                .addParam("selectedContent", selectedContent)
                .addParam("timestamp", timeStamp)
                .addParam("security", security)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        ApplicationController.getInstance().logNotifyEvent("answer onSuccess: " + (System.currentTimeMillis() - startTime));
                        // SecurityHelper.decrypt uses the same token as the signature. If it
                        // throws, HttpRequest routes the exception to onFailure, which this
                        // callback leaves as the empty default, so the screen gets no reply.
                        String decryptedResponse = SecurityHelper.decrypt(response, getReengAccountBusiness().getToken());
                        // A null fragment or one of another type fails instanceof, and the
                        // decrypted reply is then dropped.
                        if (fragment instanceof QuestionViettelIQFragment)
                            ((QuestionViettelIQFragment) fragment).onAnswerResponse(decryptedResponse);
                    }
                }).build2();
    }

    /**
     * Asks for the match's winners report and passes the decrypted body to the winners screen's
     * handleWinnersResponse.
     */
    public void getReport(String gameId, String matchId, Fragment fragment) {
        ApplicationController.getInstance().logNotifyEvent("getReport: " + gameId);
        final long startTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(startTime);
        // Signs msisdn, gameId, matchId, "Android", revision, token and timestamp, in that order.
        String security = SecurityHelper.createSignature(application, getReengAccountBusiness().getMsisdn() + gameId + matchId + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder request = post(domain, "/ReengBackendBiz/game/vtiq/getReport");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn())
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("gameId", gameId)
                .addParam("matchId", matchId)
                .addParam("timestamp", timeStamp)
                .addParam("security", security)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        ApplicationController.getInstance().logNotifyEvent("getReport onSuccess: " + (System.currentTimeMillis() - startTime));
                        String decryptedResponse = SecurityHelper.decrypt(response, getReengAccountBusiness().getToken());
                        if (fragment instanceof WinViettelIQFragment)
                            ((WinViettelIQFragment) fragment).handleWinnersResponse(decryptedResponse);
                        String logMessage = "onSuccess: " + response;
                    }

                    // Runs after HttpRequest has used up its retries. It also runs when decrypting
                    // or handling the body in onSuccess throws. The winners screen then gets an
                    // empty string in place of a body.
                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        if (fragment instanceof WinViettelIQFragment)
                            ((WinViettelIQFragment) fragment).handleWinnersResponse("");
                    }
                }).build2();
    }

    /**
     * Fetches the answer statistics for one question and passes the decrypted body to the question
     * screen's onStatResponse.
     */
    public void getStat(String gameId, String matchId, String questId, int questInx, Fragment fragment) {
        ApplicationController.getInstance().logNotifyEvent("getStat: " + gameId + " questId: " + questId);
        final long startTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(startTime);
        // Same order as the answer signature without the two selection fields: msisdn, gameId,
        // matchId, questId, questInx, client type, revision, token and timestamp.
        String security = SecurityHelper.createSignature(application, getReengAccountBusiness().getMsisdn() + gameId + matchId + questId + questInx + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder request = post(domain, "/ReengBackendBiz/game/vtiq/getStat/v1");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn())
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("gameId", gameId)
                .addParam("matchId", matchId)
                .addParam("questId", questId)
                .addParam("questInx", String.valueOf(questInx))
                .addParam("timestamp", timeStamp)
                .addParam("security", security)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        ApplicationController.getInstance().logNotifyEvent("getStat onSuccess: " + (System.currentTimeMillis() - startTime));
                        String decryptedResponse = SecurityHelper.decrypt(response, getReengAccountBusiness().getToken());
                        if (fragment instanceof QuestionViettelIQFragment)
                            ((QuestionViettelIQFragment) fragment).onStatResponse(decryptedResponse);
                    }
                }).build2();
    }

    /**
     * Polls how many people are playing and watching a game. Earlier polls are cancelled first so
     * their replies do not arrive after this one.
     */
    public void getSubWaiting(String gameId) {
        // Disposes the subscription stored under the same tag that setTag below gives this
        // request, so the earlier call's callbacks are not delivered.
        HttpRequest.cancelByTag("/ReengBackendBiz/game/vtiq/getSub");
        ApplicationController.getInstance().logNotifyEvent("getSubWaiting: " + gameId);
        final long startTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(startTime);
        // The literal "getSub" sits between gameId and the client type, and the same text is sent
        // as the apidef parameter.
        String security = SecurityHelper.createSignature(application, getReengAccountBusiness().getMsisdn() + gameId + "getSub" + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());

        // Uses GET, so HttpService sends these values as query parameters rather than form fields.
        HttpRequest.RequestBuilder request = get(domain, "/ReengBackendBiz/game/vtiq/getSub");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn())
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("gameId", gameId)
                .addParam("apidef", "getSub")
                .addParam("timestamp", timeStamp)
                .addParam("security", security)
                .setTag("/ReengBackendBiz/game/vtiq/getSub")
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        ApplicationController.getInstance().logNotifyEvent("getSubWaiting onSuccess: " + (System.currentTimeMillis() - startTime));
                        response = SecurityHelper.decrypt(response, getReengAccountBusiness().getToken());
                        // An empty decrypted body is ignored, so listeners only hear of successful
                        // replies.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 when "code" is missing, so a reply without a code
                            // posts nothing.
                            int code = json.optInt("code");
                            if (code == 200) {
                                // Missing counts become 0 through optLong, so an event can carry
                                // zeros.
                                long numPlayer = json.optLong("numPlayer");
                                long numViewer = json.optLong("numViewer");
                                // Subscribers to GameEventHelper.GameEvent receive the game id
                                // with both counts; no screen reference is needed here.
                                EventBus.getDefault().post(new GameEventHelper.GameEvent(gameId, numPlayer, numViewer));
                            }
                        }
                    }
                }).build2();
    }

    /**
     * Subscribes the account to a game. The decrypted game information goes to the game activity's
     * parseGameInfo.
     */
    public void subscribeGame(Activity activity, String gameId) {
        ApplicationController.getInstance().logNotifyEvent("Sub game: " + gameId);
        final long startTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(startTime);
        // The first-time flag for this game is read from the account store before signing, so the
        // same value is both signed and sent.
        boolean isFirstTime = ApplicationController.getInstance().getAccountBusinessSafe().isFirstTime(gameId);
        // A boolean concatenates as "true" or "false", which matches the String.valueOf value sent
        // as firstTime.
        String security = SecurityHelper.createSignature(application, getReengAccountBusiness().getMsisdn() + gameId + isFirstTime + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder request = post(domain, "/ReengBackendBiz/game/vtiq/sub/v1");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn())
                .addParam("clientType", "Android")
                .addParam("gameId", gameId)
                .addParam("firstTime", String.valueOf(isFirstTime))
                .addParam("revision", AppConstants.REVISION)
                .addParam("timestamp", timeStamp)
                .addParam("security", security)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        ApplicationController.getInstance().logNotifyEvent("Sub game onSuccess: " + (System.currentTimeMillis() - startTime));
                        String decryptedResponse = SecurityHelper.decrypt(response, getReengAccountBusiness().getToken());
                        if (activity instanceof ViettelIQActivity)
                            ((ViettelIQActivity) activity).parseGameInfo(decryptedResponse);
                    }

                    // Also reached when decrypting or parseGameInfo throws in onSuccess. When the
                    // activity is the game activity, it shows the generic error and closes, so the
                    // player never stays on a game with no data.
                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        if (activity instanceof ViettelIQActivity) {
                            ((ViettelIQActivity) activity).showErrorRes(R.string.e601_error_but_undefined);
                            activity.finish();
                        }
                    }
                }).build2();
    }

    /**
     * Spends hearts on a question and passes the decrypted body to the question screen's
     * onUseHeartResponse.
     */
    public void useHeart(String gameId, String matchId, String questId, int questInx, int hearts, Fragment fragment) {
        ApplicationController.getInstance().logNotifyEvent("useHeart: " + gameId + " questId: " + questId);
        final long startTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(startTime);
        // The literal "breakHeart" is signed between matchId and questId, matching the api
        // parameter. hearts comes after questInx, so 1 heart on question 4 appends "41".
        String security = SecurityHelper.createSignature(application, getReengAccountBusiness().getMsisdn() + gameId + matchId + "breakHeart" + questId + questInx + hearts + "Android" + AppConstants.REVISION + getReengAccountBusiness().getToken() + timeStamp, getReengAccountBusiness().getToken());

        HttpRequest.RequestBuilder request = post(domain, "/ReengBackendBiz/game/vtiq/breakHeart");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn())
                .addParam("clientType", "Android")
                .addParam("revision", AppConstants.REVISION)
                .addParam("gameId", gameId)
                .addParam("matchId", matchId)
                .addParam("questId", questId)
                .addParam("questInx", String.valueOf(questInx))
                .addParam("api", "breakHeart")
                .addParam("hearts", String.valueOf(hearts))
                .addParam("timestamp", timeStamp)
                .addParam("security", security)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        ApplicationController.getInstance().logNotifyEvent("useHeart onSuccess: " + (System.currentTimeMillis() - startTime));
                        String decryptedResponse = SecurityHelper.decrypt(response, getReengAccountBusiness().getToken());
                        if (fragment instanceof QuestionViettelIQFragment)
                            ((QuestionViettelIQFragment) fragment).onUseHeartResponse(decryptedResponse);
                    }
                }).build2();
    }
}
