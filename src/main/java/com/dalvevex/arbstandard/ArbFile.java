/*
 * Copies files and finds raw resources by name, logging failures to ArbSetting's message store
 * instead of throwing. copyFile opens the source and hands it to copyFileStream, which copies in 8
 * KB chunks and closes both streams. A failure anywhere returns false, with the exception's
 * message logged.
 */
package com.dalvevex.arbstandard;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ArbFile {

    // 0 when no raw resource has that name
    public static int getRawID(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public static boolean copyFile(File from, File to, Context context) {
        try {
            return copyFileStream(new FileInputStream(from), to);
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbFile copyFile: " + e.getMessage());
            return false;
        }
    }

    // Writes the stream into the file and closes both; true on success
    public static boolean copyFileStream(InputStream in, File to) {
        try {
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            // The loop stops at end of stream, where read returns -1; a 20000-byte source takes
            // writes of 8192, 8192 and 3616 bytes.
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            ArbSetting.AddMessage("Error ArbFile copyFileStream: " + e.getMessage());
            return false;
        }
    }
}
