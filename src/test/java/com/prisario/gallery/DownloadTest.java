/*
 * Checks the download manager against files the test device serves, and the unzipping of a
 * package. One served text file is fetched while a listener records each callback, and a missing
 * package then fails and leaves no file. getState reports 0 before a download and again after a
 * failed one, 2 as soon as startDownload returns, and 3 after a successful end. So startDownload
 * finishes in the background, and the test waits on the recorded end status.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import download.DownloadManager;
import download.FrameConstants;
import downloader.DownloadListener;
import helper.DownloadRecords;

/** The editors' resource downloads, from the stand-in of the maker's server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Holds the callbacks in the order they come. JUnit makes a fresh test instance for each
     * method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStart(String key) {
            heard.add("start");
        }

        @Override
        public void onDownloadProgress(String key, long done, long total) {
            heard.add("progress");
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            // The status is kept in the entry, so "end 0" marks the served file and "end 2" the
            // missing one.
            heard.add("end " + status);
        }
    };

    @Before
    public void startTheServer() throws Exception {
        TestDevice.install();
    }

    @Test
    public void aServedFileIsDownloadingThenDownloadedAndAMissingOneFails() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        String url = FrameConstants.BASE_URL + "config/template_new_version_editor_lib.txt";
        File saved = new File(folder, "config/version.txt");
        assertEquals(0, DownloadManager.getState(url, saved.getPath()));
        DownloadManager.startDownload(url, saved.getPath(), false, listener);
        assertEquals(2, DownloadManager.getState(url, saved.getPath()));
        await(() -> heard.contains("end 0"));
        // The exact list also pins a single progress call for this small file.
        assertEquals(List.of("start", "progress", "end 0"), heard);
        assertEquals(3, DownloadManager.getState(url, saved.getPath()));
        // The saved text is trimmed before the comparison, so a trailing newline in the served
        // file does not matter.
        assertEquals("1&86400000", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());

        String missing = FrameConstants.BASE_URL + "frame/none.zip";
        File nothing = new File(folder, "frame/none.zip");
        DownloadManager.startDownload(missing, nothing.getPath(), true, listener);
        await(() -> heard.contains("end 2"));
        // After the failure the state falls back to 0, the same as for a download never started.
        assertEquals(0, DownloadManager.getState(missing, nothing.getPath()));
        assertFalse(nothing.exists());
    }

    @Test
    public void aPackageIsUnzippedIntoItsFolder() throws Exception {
        File zip = File.createTempFile("frame", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("frame/preview"));
            out.write("picture".getBytes(StandardCharsets.UTF_8));
        }
        // The nanoTime suffix gives a new folder on each run, so files left by an earlier run
        // cannot make the check pass.
        File folder = new File(zip.getParent(), "unzipped" + System.nanoTime());
        DownloadRecords.unzip(zip.getPath(), folder.getPath());
        // The folder part of the entry name is recreated, so "frame/preview" lands at
        // folder/frame/preview.
        assertEquals("picture", new String(Files.readAllBytes(new File(folder, "frame/preview").toPath()), StandardCharsets.UTF_8));
    }
}
