/*
 * Process-wide key/value cache that stores Serializable objects as files in a directory whose path
 * is built from the app's cache directory. Each key is MD5-hashed into a file name, and put, get
 * and contains pass that name and the directory to SerialStore. The holder class builds the
 * singleton on the first getInstance call, which also creates the directory, so AppContextProvider
 * must be able to supply a context by then.
 */
package com.privevia.assemble.cache.serializable;

import android.content.Context;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.security.HashUtil;

import java.io.File;
import java.io.Serializable;

public class SerializableCache {
    private String cachePath;

    /**
     * Hashing gives a fixed-length file name whatever characters the key holds, and equal keys
     * always map to the same file.
     */
    private String hashKey(String key) {
        return HashUtil.hash(key, HashUtil.HashType.MD5.toString());
    }

    private static class SingletonHolder {
        public static final SerializableCache instance = new SerializableCache();
    }

    private SerializableCache() {
        this.cachePath = initCachePath();
    }

    public static SerializableCache getInstance() {
        return SingletonHolder.instance;
    }

    private String initCachePath() {
        String cachePath2 = getCachePath(AppContextProvider.getContext());
        new File(cachePath2).mkdirs();
        return cachePath2;
    }

    public boolean contains(String key) {
        return SerialStore.exists(this.cachePath, hashKey(key));
    }

    public <T> T get(String key) {
        Object ret = SerialStore.read(this.cachePath, hashKey(key));
        if (ret != null) {
            // The cast is unchecked: if the caller asks for the wrong type, the ClassCastException
            // is thrown where the caller uses the result, not here. A missing entry returns null.
            return (T) ret;
        }
        return null;
    }

    public String getCachePath(Context context) {
        String path = context.getCacheDir().getPath() + File.separator + "SERIAL_CACHE";
        Logger.debug("cachePath:" + path);
        return path;
    }

    public boolean put(String key, Serializable serializable) {
        return SerialStore.save(this.cachePath, hashKey(key), serializable);
    }
}
