/*
 * End-to-end tests of the OSS transfer helpers. A payload is written to a temporary file and
 * uploaded with an Outcome callback. The request's object key becomes a full URL through
 * OssPathUtils, and VideoDownloader saves that URL into a new folder whose file is compared byte
 * for byte with the payload. Outcome and Saved keep what their callbacks were told in volatile
 * fields, which await and download poll until done. Further tests cover a missing remote object, a
 * missing local file and the key and URL rules.
 */
package com.nortatec.app.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.AppTest;
import com.nortatec.app.common.callback.ActivityCallback;
import com.nortatec.app.oss.callback.ProgressCallback;
import com.nortatec.app.person.oss.OssUploader;
import com.nortatec.app.svideo.transfer.OssVideoTransfer;
import com.nortatec.app.svideo.transfer.VideoDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Uploads through OssTransfer as the app's callers do (small-video resumable upload, feedback
 * put) against the OSS stand-in, and fetches the objects back through VideoDownloader.
 */
public class OssTransferTest extends AppTest {

    /**
     * Each test gets its own folder, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resumableVideoUploadDownloadsBack() throws Exception {
        // Three parts of the SDK's default 256 KB part size.
        byte[] bytes = randomBytes(700 * 1024);
        Outcome<ResumableUploadRequest> upload = new Outcome<>();
        OssVideoTransfer.uploadVideoResumable(write("clip.mp4", bytes).getPath(), upload.callback());
        // await fails on any reported error; the key comes from the request passed to onSuccess.
        String key = upload.await().getObjectKey();

        Saved saved = download(OssPathUtils.toFullUrl(key));
        // A null failure means onSaveFailed was never called.
        assertNull(saved.failure);
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved.path).toPath()));
    }

    @Test
    public void feedbackPictureUploadDownloadsBack() throws Exception {
        byte[] bytes = randomBytes(40 * 1024);
        Outcome<PutObjectRequest> upload = new Outcome<>();
        OssUploader.uploadFeedback(write("picture.jpg", bytes).getPath(), upload.callback());
        String key = upload.await().getObjectKey();

        Saved saved = download(OssPathUtils.toFullUrl(key));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved.path).toPath()));
    }

    @Test
    public void missingObjectFailsTheDownload() throws Exception {
        // A built video key that nothing in this test uploaded; the download must end through
        // onSaveFailed with no path set.
        Saved saved = download(OssPathUtils.toFullUrl(OssPathUtils.buildVideoPath("video")));
        assertEquals("下载失败", saved.failure);
        assertNull(saved.path);
    }

    @Test
    public void missingLocalFileIsReportedThroughOnError() throws Exception {
        Outcome<PutObjectRequest> put = new Outcome<>();
        // Nothing is polled here, so onError must already have run when the call returns null for
        // a missing file.
        assertNull(OssUploader.uploadFeedback(folder.getRoot() + "/none.jpg", put.callback()));
        assertTrue(put.error instanceof FileNotFoundException);

        Outcome<ResumableUploadRequest> resumable = new Outcome<>();
        assertNull(OssVideoTransfer.uploadVideoResumable(folder.getRoot() + "/none.mp4", resumable.callback()));
        assertTrue(resumable.error instanceof FileNotFoundException);
    }

    @Test
    public void objectKeysAndUrlsFollowTheCallersRules() {
        // AuctionPublisher passes keys starting with "appdir" through as already uploaded.
        assertTrue(OssPathUtils.buildImagePath("auction").startsWith("appdir/auction/"));
        // A full URL stays as it is (applied twice to the same avatar); blank gives "".
        String url = OssPathUtils.toFullUrl("appdir/live/image/a.jpg");
        // toFullUrl leaves an already full URL unchanged, so applying it twice is harmless.
        assertEquals(url, OssPathUtils.toFullUrl(url));
        assertEquals("", OssPathUtils.toFullUrl(null));
    }

    /**
     * Starts the download into a new folder, then polls up to 100 times 50 ms, about 5 s. Each
     * round idles the main looper so callbacks posted there can run.
     */
    private Saved download(String url) throws Exception {
        File dir = folder.newFolder();
        Saved saved = new Saved();
        VideoDownloader.downloadVideo(RuntimeEnvironment.getApplication(), url, dir.getPath(), "saved.mp4", saved);
        for (int i = 0; i < 100 && !saved.done; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("download finished", saved.done);
        return saved;
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Seeding with the size gives the same bytes for a given size on every run, so a mismatch can
     * be reproduced.
     */
    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** What an upload callback was told. */
    private static class Outcome<R> {
        /**
         * Volatile so that writes from a callback thread are seen by the polling test thread.
         */
        volatile boolean done;
        volatile R request;
        volatile Exception error;

        <T> ProgressCallback<R, T> callback() {
            // T stays open, so one Outcome serves both put and resumable callers; only the request
            // is kept, for its object key.
            return new ProgressCallback<R, T>() {
                @Override
                public void onProgress(R request, long currentBytesSent, long totalBytesSent) {
                }

                @Override
                public void onSuccess(R req, T result) {
                    request = req;
                    done = true;
                }

                @Override
                public void onFailure(R req, ClientException client, ServiceException service) {
                    // The client exception is kept when present, otherwise the service one.
                    error = client != null ? client : service;
                    done = true;
                }

                @Override
                public void onError(Exception e) {
                    error = e;
                    done = true;
                }
            };
        }

        /**
         * Sleeps up to 200 times 50 ms, about 10 s, without idling the looper; the error is
         * checked before done so a failed upload fails on its exception rather than as a timeout.
         */
        R await() throws Exception {
            for (int i = 0; i < 200 && !done; i++) {
                Thread.sleep(50);
            }
            assertNull(error);
            assertTrue("upload finished", done);
            return request;
        }
    }

    /** What VideoDownloader's callback was told. */
    private static class Saved implements ActivityCallback {
        volatile boolean done;
        volatile String path;
        volatile String failure;

        @Override
        public void onSaveProgress(int progress) {
        }

        @Override
        public void onSaveSuccess(String dir, String path) {
            this.path = path;
            done = true;
        }

        @Override
        public void onSaveFailed(String message) {
            failure = message;
            done = true;
        }
    }
}
