/*
 * Resolves a Uri to a file path by its scheme: file Uris and Uris without a scheme give their own
 * path, content Uris are queried for their data column, and every other case gives null.
 */
package com.solrotra.sdk.oversea.line.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solrotra.sdk.library.utils.LogUtils;

/**
 * Turns a shared file's Uri into the file path that LINE's "line://msg/image/" address takes.
 */
public class FilePathResolver {

    /**
     * A file Uri (or one without scheme) gives its path, a content Uri the file column of its
     * row; anything else, or a row that can't be read, gives null.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        // try-with-resources closes the cursor on every path, including the return from inside the
        // block.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, and a null column value comes back as null.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query is logged and ends in the null below.
            LogUtils.e("Resolve file path failed: " + e.getMessage());
        }
        return null;
    }
}
