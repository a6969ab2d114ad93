package app.core.common.request.stack;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.jalrolix.mocha.helper.DummySSLSocketFactory;

/**
 * The app's Volley stack: HTTP connections whose TLS sockets come from the app's socket factory.
 */
public class AppHttpStack extends HurlStack {

    public AppHttpStack(Context context) {
        super(null, new DummySSLSocketFactory());
    }
}
