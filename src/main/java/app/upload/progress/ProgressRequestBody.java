/*
 * Writes an upload body for OkHttp and reports its progress, in one of two modes chosen by the
 * constructor. In file mode the file is copied to the sink in 2048-byte chunks and a percentage is
 * stored in a volatile field. A main-looper Handler reads that field and passes it to a
 * ProgressCallback until it reaches 100, and cancel stops this polling. In wrapped mode another
 * RequestBody is written through a counting sink that reports each chunk to the upload notifier.
 * contentLength and contentType delegate to the wrapped body when one is set.
 */
package app.upload.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.game.iq.http.HttpCallback;
import app.game.iq.http.ProgressCallback;

import com.jalrolix.mocha.network.file.UploadQueue;
import com.jalrolix.mocha.network.file.UploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private File file;
    private HttpCallback callback;
    private int requestId;
    /**
     * Written by the thread that runs writeTo and read by the handler on the main thread, which is
     * why it is volatile.
     */
    private volatile int progress;
    /**
     * Passed to onProgress unchanged; the percentage does not use it.
     */
    private int total;
    private Handler handler;
    private RequestBody body;
    private UploadRequest uploadRequest;
    private UploadQueue.UploadNotifier notifier;

    public ProgressRequestBody(File file, HttpCallback callback, int requestId, int total) {
        this.file = file;
        this.callback = callback;
        this.requestId = requestId;
        progress = 0;
        this.total = total;
        String.valueOf(System.currentTimeMillis());
        if (this.callback != null) {
            // Reports the upload progress every 800 ms until it reaches 100
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 100) {
                        // A callback that is not a ProgressCallback keeps the polling running but
                        // receives no progress.
                        if (ProgressRequestBody.this.callback instanceof ProgressCallback) {
                            ((ProgressCallback) ProgressRequestBody.this.callback).onProgress(ProgressRequestBody.this.requestId, ProgressRequestBody.this.total,
                                    ProgressRequestBody.this.progress);
                        }

                        // At 100 the handler clears its pending messages and drops itself, so a
                        // later cancel finds nothing to remove.
                        if (ProgressRequestBody.this.progress >= 100) {
                            handler.removeMessages(100);
                            handler = null;
                        } else {
                            handler.sendEmptyMessageDelayed(100, 800);
                        }
                    }
                }
            };
            // The first poll is queued at once instead of after 800 ms.
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Wraps an already built body (a multipart form) and reports every written chunk to the upload
     * queue: bytes sent, total bytes, percentage and speed in bytes per second.
     */
    public ProgressRequestBody(RequestBody body, UploadRequest request, UploadQueue.UploadNotifier notifier) {
        this.body = body;
        this.uploadRequest = request;
        this.notifier = notifier;
    }

    @Override
    public long contentLength() throws IOException {
        if (body != null) return body.contentLength();
        return file.length();
    }

    @Override
    public MediaType contentType() {
        if (body != null) return body.contentType();
        return MediaType.parse("image/*");
    }

    /**
     * Stops the polling and drops the callback so no more onProgress calls arrive; any write
     * already in progress goes on.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeMessages(100);
            handler = null;
        }
        callback = null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (body != null) {
            // Read once so every chunk uses the same total; a length of 0 or less, which OkHttp
            // uses for an unknown length, reports 0 percent.
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Elapsed time is clamped to at least 1 ms so the speed division never divides
                    // by zero. For example, 50000 bytes after 500 ms with a total of 200000 report
                    // 25 percent and 100000 bytes per second.
                    long elapsed = Math.max(System.currentTimeMillis() - start, 1);
                    int percent = total > 0 ? (int) (100 * written / total) : 0;
                    if (notifier != null) notifier.notifyProgress(uploadRequest, written, total, percent, written * 1000 / elapsed);
                }
            });
            body.writeTo(counting);
            // Okio.buffer holds bytes back, so this flush pushes the last of them through the
            // counting sink; without it the final chunk would be neither written nor reported
            // before returning.
            counting.flush();
            return;
        }
        long fileLength = contentLength();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;

        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // The percentage is recomputed after each chunk: 2048 of 10000 bytes gives 20.
                progress = (int) (100 * uploaded / fileLength);
            }
        } finally {
            // The stream is closed even when writing to the sink throws.
            in.close();
        }
    }
}
