package com.dalvevex.arbstandard;

import android.os.Environment;

import java.io.File;

public class ArbDirctory {

    // The folder under external storage, with its parents
    public static boolean CreateDir(String dir) {
        // mkdirs also gives false when the folder already exists.
        return new File(Environment.getExternalStorageDirectory(), dir).mkdirs();
    }
}
