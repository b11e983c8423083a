/*
 * Stores one string per key as a file under the app cache's "http" directory, named by the MD5
 * hash of the key and encrypted with 3DES before it is written. init must run before any HttpCache
 * is built; otherwise the instance has no file, read returns "" and write returns false.
 * cleanCache starts a background CacheCleaner that deletes files older than maxAge and, if the
 * rest total more than 75% of maxSize, deletes the oldest files until the total drops below that
 * mark.
 */
package com.privevia.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.jni.Native;
import com.privevia.assemble.security.HashUtil;
import com.privevia.assemble.security.des.ThreeDesUtil;
import com.privevia.network.util.FileIoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HttpCache {

    /**
     * Stays null until init runs, which the constructor and CacheCleaner both check.
     */
    private static File cacheDir;// 磁盘缓存根目录
    private static int maxSize = 10 * 1024 * 1024; // 10MB
    /**
     * Both limits keep these defaults unless init replaces them; cleanCache reads whatever values
     * are current when it is called.
     */
    private static long maxAge = 3 * 24 * 3600 * 1000L; // 3天

    private File cacheFile; // 缓存文件
    /**
     * Loaded once, when the class is first initialized, and used for both encrypting and
     * decrypting, so every instance shares the same key.
     */
    static byte[] key = Native.getThreeDesKey(AppContextProvider.getContext()); // 对称加密密钥

    /**
     *
     * @param key url 或 缓存名
     */
    public HttpCache(String key) {
        // Without init, cacheFile stays null, so this instance reads "" and refuses writes.
        if (cacheDir == null) {
            return; // 没有初始化
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Hashing the key means a given URL or name maps to the same file every time.
        cacheFile = new File(cacheDir, HashUtil.hash(key, "MD5")); // md5加密作为文件名
        if (!cacheFile.exists()) {
            try {
                // Creates an empty file so the exists checks in read and write pass; if creation
                // fails, the error is only printed and later reads return "" while writes return
                // false.
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once; the scan and deletes run on the new thread.
     */
    static void cleanCache() {
        CacheCleaner cleaner = new CacheCleaner(maxSize, maxAge);
        cleaner.start();
    }

    /**
     * @param context 用户上下文
     * @param maxSize 缓存大小
     * @param maxAge  缓存失效毫秒数
     */
    static void init(Context context, int maxSize, long maxAge) {
        // A null context leaves cacheDir and both limits as they were.
        if (context == null) {
            return;
        }
        cacheDir = new File(context.getCacheDir(), "http");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // maxSize is in bytes and maxAge in milliseconds.
        HttpCache.maxSize = maxSize;
        HttpCache.maxAge = maxAge;
    }

    /**
     * 读缓存内容
     */
    public String read() {
        if (cacheFile != null && cacheFile.exists()) {
            String content = FileIoUtil.readString(cacheFile);
            content = ThreeDesUtil.decrypt(content, key);
            return content;
        } else {
            return "";
        }
    }

    /**
     * 写缓存内容
     */
    public boolean write(String content) {
        // Null or empty content is rejected, so the file keeps its earlier content.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (cacheFile != null && cacheFile.exists()) {
            content = ThreeDesUtil.encrypt(content, key);
            return FileIoUtil.writeString(cacheFile, content);
        } else {
            return false;
        }
    }

    /**
     * Takes its own copy of the limits when built but reads the shared static cacheDir while
     * running.
     */
    static class CacheCleaner extends Thread {

        private final int maxSize;
        private final long maxAge;

        public CacheCleaner(int maxSize, long maxAge) {
            this.maxSize = maxSize;
            this.maxAge = maxAge;
        }

        @Override
        public void run() {
            // 删除过期的文件
            // 删除大于maxSize的文件
            long current;
            // Target size after trimming; with the 10 MB default this is 10,485,760 × 0.75 =
            // 7,864,320 bytes.
            long baseSize = (long) (maxSize * 0.75F);
            long fileSize = 0L;
            List<File> cacheList = new ArrayList<>();
            if (cacheDir != null && cacheDir.exists()) {
                current = System.currentTimeMillis();
                File[] listFiles = cacheDir.listFiles();
                for (File file : listFiles) {
                    if (".".equals(file.getName()) || "..".equals(file.getName())) {
                        continue;
                    }
                    long time = current - file.lastModified();
                    // An expired file whose delete fails falls through and still counts toward the
                    // total.
                    if (time >= maxAge && file.delete()) {
                        continue;
                    }
                    fileSize += file.length();
                    cacheList.add(file);
                }
                // Under the target, no further files are removed.
                if (fileSize <= baseSize) {
                    return;
                }
                // Oldest last-modified first; write changes lastModified and read does not, so
                // files are removed by age of last write.
                Collections.sort(cacheList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.lastModified() == o2.lastModified() ? 0 : (o1.lastModified() < o2.lastModified() ? -1 : 1);
                    }
                });
                // With 9 MB left (9,437,184 bytes), 1,572,864 bytes must be freed.
                long diffSize = fileSize - baseSize;
                long size = 0;
                Iterator<File> iterator = cacheList.iterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    // Length is taken before the delete, because a deleted file reports length 0.
                    long length = file.length();
                    if (file.delete()) {
                        size += length;
                    }
                    // The loop stops only once freed bytes exceed the needed amount; failed
                    // deletes add nothing.
                    if (size > diffSize) {
                        break;
                    }
                }
            }
        }
    }

}
