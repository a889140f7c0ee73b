package com.quavodor.parent.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
        new File(root, "dcim").mkdirs();
        DownloadDemoActivity activity = Robolectric.setupActivity(DownloadDemoActivity.class);

        findByText(activity.getWindow().getDecorView(), "DOWNLOAD").performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FileDownloaderService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FileDownloaderService.class, started).create().startCommand(0, 1);

        final TextView messages = (TextView) activity.findViewById(R.id.messages);
        waitFor(() -> "completed".equals(messages.getText().toString()));
        File saved = new File(root, "Android/data/" + activity.getPackageName() + "/files/dcim/very large file.db");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(saved))) {
            assertEquals("html_template/index.html", zip.getNextEntry().getName());
            assertEquals("<html><body><h1>Study content</h1></body></html>",
                    new Scanner(zip, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
