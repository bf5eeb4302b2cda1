package com.my.sdk.stpush.business.statistical.storage;

/**
 * Holds the storage provider of the statistics layer.
 */
public class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    private volatile StorageProvider provider;

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public void setStorageProvider(StorageProvider provider) {
        this.provider = provider;
    }

    public StorageProvider getProvider() {
        return provider;
    }
}
