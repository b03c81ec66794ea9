/*
 * Static helpers that take plain path strings. Every call opens and closes its own File or stream,
 * so nothing is kept between calls. Failures come back as false or null, and I/O errors are logged
 * through LogUtils instead of being thrown.
 */
package com.solrotra.sdk.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Whole-file reads and writes by path.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        // False for a folder as well as for a path that does not exist.
        return new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing file counts as deleted; a path that is a folder is never deleted and gives
        // false.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /** Deletes the file if it is there, makes its folders and an empty new file. */
    public static boolean createFileByDeleteOldFile(String path) {
        File file = new File(path);
        // A folder at this path is removed only if it is empty, because File.delete fails on a
        // folder that still has files in it.
        if (file.exists() && !file.delete()) return false;
        File parent = file.getParentFile();
        // Missing folders are made first, because createNewFile throws IOException when they do
        // not exist.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try {
            // False if the file was created again by something else between the delete and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("Create file failed: " + path + " " + e);
            return false;
        }
    }

    /** Writes (or appends) the text in the given charset; false when that fails. */
    public static boolean writeFileFromString(String path, String content, boolean append, String charset) {
        if (content == null) return false;
        // append set to false truncates an existing file. An unknown charset name throws
        // UnsupportedEncodingException, which is an IOException, so that case also returns false.
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes(charset));
            return true;
        } catch (IOException e) {
            LogUtils.e("Write file failed: " + path + " " + e);
            return false;
        }
    }

    /** The whole file as text, or null when it cannot be read. */
    public static String readFile2String(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            // An unknown charset name also ends up in the catch below, so the method returns null.
            return out.toString(charset);
        } catch (IOException e) {
            LogUtils.e("Read file failed: " + path + " " + e);
            return null;
        }
    }
}
