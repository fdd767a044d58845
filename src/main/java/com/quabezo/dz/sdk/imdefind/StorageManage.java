/*
 * Eager singleton that builds a file path for a uuid in the imsound folder, creating the folder on
 * each call so the file can be written at once.
 */
package com.quabezo.dz.sdk.imdefind;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded voice messages go: /imsound/ on external storage, beside IMServer's /imlog/.
 */
public class StorageManage {
    private static final StorageManage instance = new StorageManage();

    public static StorageManage getInstance() {
        return instance;
    }

    public String getUniquePath(String uuid) {
        File dir = new File(Environment.getExternalStorageDirectory(), "imsound");
        dir.mkdirs();
        return new File(dir, uuid).getPath();
    }
}
