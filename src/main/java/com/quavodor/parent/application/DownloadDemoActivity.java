/*
 * Starts a download through FileDownloaderService and shows its progress. downloadFile, which
 * takes a View as a layout click handler does, finds the first storage root holding a "dcim"
 * folder, builds a destination under the app's Android/data folder on that root and hands the URL
 * and path to the service. FileDownloadReceiver calls back into this activity to update the text
 * view and progress bar. The receiver is registered in onResume and unregistered in onStop.
 */
package com.quavodor.parent.application;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.downloader.FileDownloadReceiver;
import com.quavodor.parent.application.downloader.FileDownloaderService;
import com.quavodor.parent.application.downloader.StorageUtils;

import java.io.File;
import java.util.List;

public class DownloadDemoActivity extends AppCompatActivity implements FileDownloadReceiver.FileDownloaderListener {

    /**
     * Null whenever no receiver is registered; onResume and onStop use it as that flag.
     */
    FileDownloadReceiver fileDownloadReceiver;
    ProgressBar progressBar;
    TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_demo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        tvMessage = (TextView) findViewById(R.id.messages);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }



    @Override protected void onResume() {
        super.onResume();
        // A receiver is registered on resume unless one is already registered. The service's
        // broadcasts must use this exact action string to reach it.
        if (fileDownloadReceiver == null) {
            fileDownloadReceiver = new FileDownloadReceiver(this);
            IntentFilter filter = new IntentFilter("com.quavodor.FILE_DOWNLOAD_RECEIVER");
            registerReceiver(fileDownloadReceiver, filter);
        }
    }

    /**
     * Clearing the field lets the next onResume register a fresh receiver. A pause and resume
     * without a stop keeps the existing one, because of the null check there.
     */
    @Override protected void onStop() {
        super.onStop();
        if (fileDownloadReceiver != null) {
            unregisterReceiver(fileDownloadReceiver);
            fileDownloadReceiver = null;
        }
    }

    public void downloadFile(View view) {

        String url = "http://cms.studyportal.example/img/study_content/html_templates/html_template.zip";
        String fileName = "very large file.db";

        // Custom code demo
        downloadCustomCode(url, fileName);
    }

    /**
     * The result string is not shown, only a fixed "completed".
     */
    @Override public void onDownloadCompleted(String result) {
        tvMessage.setText("completed");
    }

    @Override public void onError(String errorMessage) {
        tvMessage.setText(errorMessage);
    }

    /**
     * A total of 0 means the size is not yet known, so the bar spins instead of showing a
     * percentage.
     */
    @Override public void onPreparingDownload(long downloadedFileSize, long totalFileSize) {
        if (totalFileSize == 0){
            progressBar.setIndeterminate(true);
        }else{
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            float fileSizeInMB = 1024f * 1024f;
            float downloadedFileSizeInMB = downloadedFileSize / fileSizeInMB;
            float totalFileSizeInMB = totalFileSize / fileSizeInMB;
            // Both sizes are divided by the same MB factor, so the percentage is just downloaded
            // over total: 5 MB of 20 MB gives 25, and the int cast drops any fraction.
            int per = (int) (downloadedFileSizeInMB*100/totalFileSizeInMB);
            progressBar.setProgress(per);
        }

    }

    /**
     * Sizes are shown in MB as float text, e.g. 1048576 of 4194304 bytes shows "Downloading 1.0 MB
     * / 4.0 MB " plus the title and sets the bar to 25.
     */
    @Override public void onProgress(long downloadedFileSize, long totalFileSize, String title) {
        float fileSizeInMB = 1024f * 1024f;
        float downloadedFileSizeInMB = downloadedFileSize / fileSizeInMB;
        float totalFileSizeInMB = totalFileSize / fileSizeInMB;
        String message =
                "Downloading " + downloadedFileSizeInMB + " MB" + " / " + totalFileSizeInMB + " MB " + title;
        tvMessage.setText(message);

        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        int per = (int) (downloadedFileSizeInMB*100/totalFileSizeInMB);
        progressBar.setProgress(per);

    }


    /**
     * Custom code to demonstrate how the download file to external storage(SD Card) of the specified application folder
     */
    private void downloadCustomCode(String url, String fileName) {

        // Pick which folder you want to store the downloaded file
        String folderName = "dcim";

        // Read the external storage(SD Card)
        StorageUtils.StorageInfo storageInfo = readExternalStorage(folderName);

        // With no storage holding a "dcim" folder, nothing is downloaded and nothing is shown.
        if (storageInfo != null) {

            // Build path to store the file
            String path = storageInfo.path + File.separator;
            // For a root "/storage/sdcard1" the final path is
            // "/storage/sdcard1/Android/data/<package>/files/dcim/very large file.db"; the
            // existence check looked at the root's own dcim folder, not this one.
            path += "Android/data/" + getPackageName() + "/" + "files" + File.separator;
            path += folderName + File.separator;
            path += fileName;

            // The service receives both the full destination path and the bare file name.
            FileDownloaderService.downloadFile(this, url, path, fileName);
        }
    }


    /**
     * Get the first external storage(SD Card) info which contains the folder type specified
     *
     * @param folderType name of the folder looked up under each storage root
     *
     * @return StorageInfo
     */
    private StorageUtils.StorageInfo readExternalStorage(String folderType) {
        // Roots are tried in the order getStorageList returns them, and the first one with the
        // folder wins.
        List<StorageUtils.StorageInfo> storages = StorageUtils.getStorageList(this);
        for (int i = 0; i < storages.size(); i++) {
            StorageUtils.StorageInfo storageInfo = storages.get(i);
            String path = storageInfo.path + File.separator + folderType;
            File file = new File(path);
            if (file.exists()) return storageInfo;
        }
        return null;
    }

}
