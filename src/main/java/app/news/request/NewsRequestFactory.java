/*
 * Starts a request builder on the application context with two headers already set: the account
 * token from getAccountBusinessSafe and the shared uuid; callers add the rest and build it.
 */
package app.news.request;

import app.game.iq.http.HttpRequest;
import app.util.ListUtils;

import com.jalrolix.mocha.app.ApplicationController;

public final class NewsRequestFactory {
    public static HttpRequest.RequestBuilder createBuilder(ApplicationController application) {
        HttpRequest.RequestBuilder builder = HttpRequest.newContextRequest(application);
        builder.addHeader("mocha-api", application.getAccountBusinessSafe().getToken());
        builder.addHeader("uuid", ListUtils.getUuid());
        return builder;
    }
}
