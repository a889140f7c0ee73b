/*
 * Tapping DOWNLOAD on DownloadDemoActivity starts FileDownloaderService, which the test then runs
 * itself from the captured intent. The test waits for the screen's messages view to say
 * "completed". It then opens the saved file as a zip and checks its first entry's name and
 * content.
 */
package com.quavodor.parent.application;

import static com.quavodor.parent.dashboard.SignedInTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.application.downloader.FileDownloaderService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

public class DownloadDemoActivityTest extends BackendTest {

    @Test
    public void downloadSavesTheServersFileInTheAppFolderAndSaysCompleted() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Makes a dcim folder at the storage root before the screen is created. The file itself is
        // looked for under the app's own files/dcim folder below.
        new File(root, "dcim").mkdirs();
        DownloadDemoActivity activity = Robolectric.setupActivity(DownloadDemoActivity.class);

        withText(activity.getWindow().getDecorView(), "DOWNLOAD").performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FileDownloaderService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from that intent and
        // delivers one start command (flags 0, start id 1).
        Robolectric.buildService(FileDownloaderService.class, started).create().startCommand(0, 1);

        final TextView messages = (TextView) activity.findViewById(R.id.messages);
        waitFor(() -> "completed".equals(messages.getText().toString()));
        File saved = new File(root, "Android/data/" + activity.getPackageName() + "/files/dcim/very large file.db");
        // The file is named .db but is read as a zip archive.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(saved))) {
            assertEquals("html_template/index.html", zip.getNextEntry().getName());
            assertEquals("<html><body><h1>Study content</h1></body></html>",
                    new Scanner(zip, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
