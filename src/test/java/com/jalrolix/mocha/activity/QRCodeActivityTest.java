/*
 * Runs the QR screens end to end under Robolectric. The test opens the scanner, follows its button
 * to the user's own code and decodes that bitmap with ZXing to check the profile link it holds. It
 * then feeds the scanner a link and checks the request sent and the screen opened. A MockWebServer
 * serves as the REST host: its dispatcher records the scan request's body in a shared field,
 * answers it with an encrypted sticker link and gives 404 for any other path. setUp signs in and
 * points the app at this server before any activity is built.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    /**
     * One server per test instance; setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher writes this on the server's thread and the test reads it, hence volatile; it
     * stays null until a scan request arrives.
     */
    private volatile String scanned;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        ApplicationController app = ApplicationController.getInstance();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("REQ " + request.getPath());
                // The prefix match answers the scan path whatever query string follows it.
                if (request.getPath().startsWith("/api/scan_qr_code")) {
                    scanned = request.getBody().readUtf8();
                    // The body is encrypted with the signed-in account's token, so the app has to
                    // decrypt it as it would a real answer; type 2 with a sticker link is what
                    // leads to StickerActivity at the end.
                    return new MockResponse().setBody(SecurityHelper.encrypt(app, "{\"code\":200,\"type\":2,"
                            + "\"desc\":\"mocha://sticker?id=0\"}", "token-0987000008"));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        NewsTestSupport.signIn("0987000008");
        NewsTestSupport.useServer(server);
        // Camera permission and feature are both set so the scanner can set itself up without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void myCodeHoldsMyProfileLinkAndScanningALinkOpensWhatTheServerAnswers() throws Exception {
        Intent intent = new Intent(ApplicationController.getInstance(), QRCodeActivity.class).putExtra("KEY_FROM_SOURCE", 0);
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();

        scanner.findViewById(R.id.btn_my_qrcode).performClick();
        Intent mine = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), mine.getComponent().getClassName());
        MyQRCodeActivity myCode = Robolectric.buildActivity(MyQRCodeActivity.class, mine).setup().get();
        // The code is read back from the ImageView's drawable, so this cast relies on it being a
        // BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) myCode.findViewById(R.id.ivMyQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels with a stride equal to the width packs rows back to back, the layout
        // RGBLuminanceSource takes.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://app.example/user/0987000008", link);

        NewsTestSupport.pause();
        // The link is padded with spaces. The recorded body must hold "qrCode=" directly followed
        // by the form-encoded link (':' as %3A, '/' as %2F), so an encoded leading space would
        // fail the check.
        scanner.onQRCodeRead(" https://app.example/user/0987000099 ", new PointF[0]);
        // The scanner finishes once the server's answer is handled, so its finishing marks that
        // the request was sent and answered.
        NewsTestSupport.waitUntil(() -> scanner.isFinishing());
        assertTrue(scanned.contains("qrCode=https%3A%2F%2Fapp.example%2Fuser%2F0987000099"));
        // The server's sticker link is what makes the scanner start StickerActivity.
        assertEquals(StickerActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }
}
