package com.nortatec.app.commonapp.storage;

import android.content.Context;

/**
 * Cache folders per StorageType.
 */
public class StoragePathManager {

    private static final StoragePathManager instance = new StoragePathManager();

    public static StoragePathManager getInstance() {
        return instance;
    }

    private StoragePathManager() {
    }

    /**
     * The cache folder of the type, created when missing.
     */
    public String getCacheTypeDirectory(Context context, StorageType type) {
        return StorageUtils.createDirectoryPath(StorageUtils.getExternalCacheRoot(context), type.getDirectoryName());
    }
}
