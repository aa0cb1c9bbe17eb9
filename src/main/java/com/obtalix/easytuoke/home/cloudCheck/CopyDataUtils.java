/*
 * Copies a file from a private path into the shared Downloads collection under
 * Download/EasyTuokeExcel through MediaStore. It first inserts an entry with the given name and a
 * spreadsheet MIME type, then streams the source bytes into that entry and finally closes both
 * streams.
 */
package com.obtalix.easytuoke.home.cloudCheck;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CopyDataUtils {


    /**
     * 保存文件到公共目录 此方法为Android10 分区存储提供
     */
    public static void copyPrivateToDownload(Context context, String sourcePath, String fileName) {
        FileInputStream inputStream = null;
        ContentValues contentValues = new ContentValues();
        OutputStream outputStream = null;
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "application/vnd.ms-excel");
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Download/EasyTuokeExcel");
        Uri uri = null;
        // The Downloads collection URI is only chosen when the device runs API level 29 or higher.
        if (Build.VERSION.SDK_INT >= 29) {
            uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The insert creates the target entry before any bytes are read, so the copy below needs
        // its URI.
        Uri insert = contentResolver.insert(uri, contentValues);
        try {
            inputStream = new FileInputStream(new File(sourcePath));
            // If the insert returned null, no output stream is opened and the loop is skipped, so
            // the method returns without writing anything.
            if (insert != null) {
                outputStream = contentResolver.openOutputStream(insert);
            }
            if (outputStream != null) {
                byte[] buffer = new byte[4096];//缓冲区
                int len = 0;
                // Each read returns up to 4096 bytes, and -1 marks the end of the source. Only the
                // first len bytes of the buffer are written, so a short final read is copied
                // exactly.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // copy failed; the incomplete entry is removed and the streams are closed below
            Log.e("CopyDataUtils", "copy to Download failed", e);
            if (insert != null) {
                contentResolver.delete(insert, null, null);
            }
        } finally {
            // Both streams are closed here whether the copy finished or failed. A failing close is
            // swallowed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
