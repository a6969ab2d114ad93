/*
 * Sends signed usage logs to the backend: one for a generic action tied to a screen, one for a
 * banner click with a deep link. Both read msisdn and token from the account and build a
 * SecurityHelper signature over them with a timestamp. Both post form parameters and start the
 * request with build2 without attaching a response callback.
 */
package api.callback;

import android.text.TextUtils;

import app.game.iq.http.HttpRequest.RequestBuilder;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogImpl extends BaseApi implements ConfigService {

    public LogImpl(ApplicationController application) {
        super(application);
    }

    @Override
    public void logAction(ActionType logType, Screen source, String data, final ApiCallback callback) {
        Logger.info("LogImpl", "logAction: " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers msisdn, data, the client type, token and timestamp, but not source,
        // logType, language or country.
        String security = SecurityHelper.buildSecurity(application, getReengAccountBusiness().getMsisdn()
                + data + "Android" + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());
        RequestBuilder request = post(getDomainFile(), "/ReengBackendBiz/bannerClick/saveloghomemocha");
        request.addParam("data", data);
        // Source screen and action type are sent as the VALUE field of their enum constants.
        request.addParam("source", source.VALUE);
        request.addParam("logType", logType.VALUE);
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.addParam("languageCode", getReengAccountBusiness().getLanguage());
        request.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        request.addParam("revision", AppConstants.REVISION);
        request.addParam("clientType", "Android");
        request.addParam("timestamp", timestamp);
        request.addParam("security", security);
        request.build2();
    }

    @Override
    public void saveBannerLog(String deepLink, ServiceType serviceType, ApiCallback callback) {
        final long currentTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(currentTime);
        // One clock reading feeds both the millisecond timestamp and this eight-digit
        // year-month-day date, formatted in the default time zone.
        String dateOnly = new SimpleDateFormat("yyyyMMdd").format(new Date(currentTime));
        // This signature is sent under the dataEncrypt name rather than security. It does not
        // cover deepLink, revision or date.
        String mEncryptData = SecurityHelper.buildSecurity(application, getReengAccountBusiness().getMsisdn()
                        + serviceType.VALUE + getReengAccountBusiness().getToken() + timeStamp,
                getReengAccountBusiness().getToken());
        RequestBuilder request = post(getDomainFile(),
                "/ReengBackendBiz/bannerClick/savelog");
        request.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        request.addParam("serviceType", serviceType.VALUE);
        request.addParam("revision", AppConstants.REVISION);
        request.addParam("deepLink", deepLink);
        request.addParam("clientType", "Android");
        request.addParam("timestamp", timeStamp);
        request.addParam("date", dateOnly);
        request.addParam("dataEncrypt", mEncryptData);
        request.build2();
    }


}
