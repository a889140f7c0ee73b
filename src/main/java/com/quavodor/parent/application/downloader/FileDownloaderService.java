/*
 * Runs each download on the IntentService's worker thread, so requests queue up and finish one
 * after another. onHandleIntent looks up the saved DownloadState by URL to decide whether to
 * resume, sends a Range request, writes the body to the file and saves the state every few hundred
 * milliseconds, at the end and on failure. Events for preparing, progress, completion and error
 * are broadcast only to this app's package. Lookups and saves go through ParentApp's ORM helper,
 * and their failures are logged without stopping the download.
 */
package com.quavodor.parent.application.downloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.downloader.data.DownloadState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one URL to a file, one request at a time, and broadcasts its progress and result
 * (action ACTION, read by FileDownloadReceiver). The bytes saved so far are kept in the
 * downloading_state table, so a download that broke off resumes where it stopped.
 */
public class FileDownloaderService extends IntentService {

    /**
     * Action of every broadcast; the EXTRA_ and EVENT_ names below are what FileDownloadReceiver
     * reads, so both classes must change together.
     */
    public static final String ACTION = "com.quavodor.FILE_DOWNLOAD_RECEIVER";
    static final String EXTRA_URL = "url";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_EVENT = "event";
    static final String EXTRA_DOWNLOADED = "downloaded";
    static final String EXTRA_TOTAL = "total";
    static final String EXTRA_MESSAGE = "message";
    static final int EVENT_PREPARING = 0;
    static final int EVENT_PROGRESS = 1;
    static final int EVENT_COMPLETED = 2;
    static final int EVENT_ERROR = 3;
    /** Values of DownloadState.downloadState. */
    static final int STATE_DOWNLOADING = 1;
    static final int STATE_COMPLETED = 2;
    /**
     * Minimum gap between progress broadcasts, and between state saves, while bytes arrive.
     */
    private static final long PROGRESS_INTERVAL_MS = 300;

    public FileDownloaderService() {
        super("FileDownloaderService");
    }

    /**
     * Returns at once; the download runs later on the service's thread.
     */
    public static void downloadFile(Context context, String url, String path, String title) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_TITLE, title);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        String path = intent.getStringExtra(EXTRA_PATH);
        String title = intent.getStringExtra(EXTRA_TITLE);
        File file = new File(path);
        DownloadState state = findState(url);
        long downloaded = 0;
        // Resumes only when an unfinished state names the same path and the file still exists, and
        // the starting count comes from the file's length, not the saved byte count. A completed
        // state or a different path starts from 0.
        if (state != null && state.getDownloadState() != STATE_COMPLETED
                && path.equals(state.getDownloadFilePath()) && file.exists()) {
            downloaded = file.length();
        }
        // With no row for this URL, a new state is built; the first saveState call stores it.
        if (state == null) {
            state = new DownloadState();
            state.setDownloadUrl(url);
        }
        state.setDownloadFilePath(path);
        state.setDownloadState(STATE_DOWNLOADING);
        // This first preparing event has a total of 0, because the size is not known yet.
        send(event(EVENT_PREPARING).putExtra(EXTRA_DOWNLOADED, downloaded).putExtra(EXTRA_TOTAL, 0L));

        HttpURLConnection connection = null;
        try {
            File folder = file.getParentFile();
            // Missing folders are created; if that fails, an error event follows, as for any other
            // exception below.
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                throw new java.io.IOException("Cannot create " + folder);
            }
            // Like the request queue, the backend setting takes the scheme and host; path stays.
            String backend = ParentApp.getBackend();
            URL target = new URL(backend == null ? url : new ParentApp.BackendRewriter(backend).rewriteUrl(url));
            connection = (HttpURLConnection) target.openConnection();
            if (downloaded > 0) {
                // Asks the server for the rest of the file, starting at the first missing byte.
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("Server answered " + code);
            }
            // A full answer to a range request starts the file again.
            boolean append = downloaded > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                // A 200 answer carries the whole file, so counting restarts and the file is
                // overwritten.
                downloaded = 0;
            }
            long length = connection.getContentLength();
            // A known length covers only the remaining part: 4,000 bytes on disk and a 206 answer
            // of 6,000 bytes gives a total of 10,000. A length of -1, meaning unknown, gives a
            // total of 0.
            long total = length >= 0 ? downloaded + length : 0;
            state.setTotalBytes(total);
            send(event(EVENT_PREPARING).putExtra(EXTRA_DOWNLOADED, downloaded).putExtra(EXTRA_TOTAL, total));

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                // lastSent starts at 0, so the first chunk always triggers a save and a progress
                // event.
                long lastSent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    long now = System.currentTimeMillis();
                    if (now - lastSent >= PROGRESS_INTERVAL_MS) {
                        lastSent = now;
                        state.setDownloadedBytesSoFar(downloaded);
                        saveState(state);
                        send(event(EVENT_PROGRESS).putExtra(EXTRA_DOWNLOADED, downloaded)
                                .putExtra(EXTRA_TOTAL, total).putExtra(EXTRA_TITLE, title));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The total becomes the bytes written, so the last progress event shows a full bar
            // even when the size was unknown.
            state.setDownloadedBytesSoFar(downloaded);
            state.setTotalBytes(downloaded);
            state.setDownloadState(STATE_COMPLETED);
            saveState(state);
            send(event(EVENT_PROGRESS).putExtra(EXTRA_DOWNLOADED, downloaded)
                    .putExtra(EXTRA_TOTAL, downloaded).putExtra(EXTRA_TITLE, title));
            send(event(EVENT_COMPLETED).putExtra(EXTRA_PATH, path));
        } catch (Exception e) {
            // Saves the bytes actually on disk, where the next attempt resumes. The state value
            // set earlier stays, so the row still counts as unfinished.
            state.setDownloadedBytesSoFar(file.exists() ? file.length() : 0);
            saveState(state);
            String message = e.getMessage();
            // An exception without a message is reported by its class name, so the error text is
            // not null.
            send(event(EVENT_ERROR).putExtra(EXTRA_MESSAGE,
                    message == null ? e.getClass().getSimpleName() : message));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Intent event(int event) {
        return new Intent(ACTION).putExtra(EXTRA_EVENT, event);
    }

    private void send(Intent intent) {
        // Setting the package keeps the broadcast within this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private DownloadState findState(String url) {
        try {
            // Looks up by the downloadUrl column and uses the first matching row. A database error
            // counts as no saved state, so the download then starts from 0.
            List<DownloadState> states = dao().queryForEq("downloadUrl", url);
            return states.isEmpty() ? null : states.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The download goes on without its saved state if the database fails.
     */
    private void saveState(DownloadState state) {
        try {
            dao().createOrUpdate(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dao<DownloadState, Integer> dao() throws java.sql.SQLException {
        return ParentApp.getInstance().getHelper().getDownloadStatesDao();
    }
}
