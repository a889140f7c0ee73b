/*
 * Turns each progress broadcast from FileDownloaderService into one call on a
 * FileDownloaderListener, chosen by the event number in the intent. Missing sizes read as 0, and
 * an intent without a known event number is ignored. The constructor takes a DownloadDemoActivity
 * as the listener.
 */
package com.quavodor.parent.application.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavodor.parent.application.DownloadDemoActivity;

/**
 * Receives FileDownloaderService's broadcasts (action FileDownloaderService.ACTION) and hands
 * each one to the listener: preparing, progress, completed or error.
 */
public class FileDownloadReceiver extends BroadcastReceiver {

    /**
     * Sizes are in bytes; a total of 0 means the size is not known yet.
     */
    public interface FileDownloaderListener {
        void onDownloadCompleted(String result);

        void onError(String errorMessage);

        void onPreparingDownload(long downloadedFileSize, long totalFileSize);

        void onProgress(long downloadedFileSize, long totalFileSize, String title);
    }

    /**
     * Must not be null: onReceive calls it without a check.
     */
    private FileDownloaderListener listener;

    public FileDownloadReceiver(DownloadDemoActivity listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read for every event, although completed and error events carry no sizes and therefore
        // read as 0.
        long downloaded = intent.getLongExtra(FileDownloaderService.EXTRA_DOWNLOADED, 0);
        long total = intent.getLongExtra(FileDownloaderService.EXTRA_TOTAL, 0);
        // The service never sends -1, so an intent without an event number falls through to
        // default.
        switch (intent.getIntExtra(FileDownloaderService.EXTRA_EVENT, -1)) {
            case FileDownloaderService.EVENT_PREPARING:
                listener.onPreparingDownload(downloaded, total);
                break;
            case FileDownloaderService.EVENT_PROGRESS:
                // The service adds the title to every progress broadcast; preparing events carry
                // none.
                listener.onProgress(downloaded, total, intent.getStringExtra(FileDownloaderService.EXTRA_TITLE));
                break;
            case FileDownloaderService.EVENT_COMPLETED:
                listener.onDownloadCompleted(intent.getStringExtra(FileDownloaderService.EXTRA_PATH));
                break;
            case FileDownloaderService.EVENT_ERROR:
                listener.onError(intent.getStringExtra(FileDownloaderService.EXTRA_MESSAGE));
                break;
            default:
                break;
        }
    }
}
