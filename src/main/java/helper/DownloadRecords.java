package helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.LongConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The downloaded resources on the device: their packages unzipped into folders. */
public final class DownloadRecords {

    private DownloadRecords() {
    }

    /**
     * Unzips the package at zipPath into the folder dir, made if missing. If it fails, the folder
     * is deleted, so that no half-unzipped package counts as ready.
     */
    public static void unzip(String zipPath, String dir) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        String folderPath = folder.getCanonicalPath();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(folder, entry.getName());
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(folderPath) && !targetPath.startsWith(folderPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(zip, out, null);
                    }
                }
            }
        } catch (IOException e) {
            deleteAll(folder);
            throw e;
        }
    }

    /** Whether the package at zipPath lies unzipped in dir, unzipping it first if it is not. */
    public static boolean ensureUnzipped(String zipPath, String dir) {
        if (new File(dir).isDirectory()) {
            return true;
        }
        try {
            unzip(zipPath, dir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes file and, if it is a folder, everything in it. */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * Whether a downloaded version of a package (see DownloadManager.startDownload(key, version, ..))
     * can be used: it lies unzipped at path, unzipped from path.zip first if need be.
     */
    public static boolean isDownloadable(int version, String path) {
        return ensureUnzipped(path + ".zip", path);
    }

    /** Copies in to out, telling progress (if any) of the bytes copied so far. */
    public static void copy(InputStream in, OutputStream out, LongConsumer progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
            done += read;
            if (progress != null) {
                progress.accept(done);
            }
        }
    }
}
