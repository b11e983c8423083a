/*
 * Streams one URL's body into a file with OkHttp and reports through DownloadCallback on OkHttp's
 * worker thread, not the main thread. A single shared instance is exposed. Each download issues
 * its own GET built by HttpRequest, so the global params copied there are added to the query.
 */
package com.privevia.network.download;

import com.privevia.network.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把地址的内容下载到文件, 回调在下载线程
 */
public class FileDownloader {

    private static final FileDownloader instance = new FileDownloader();

    public static FileDownloader getInstance() {
        return instance;
    }

    public void download(String url, final File target, final DownloadCallback callback) {
        HttpRequest.get(url).newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it takes the same onFailure path
                    // as read errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, so total can be -1 in
                    // every progress call.
                    long total = response.body().contentLength();
                    long current = 0;
                    InputStream in = response.body().byteStream();
                    // Opening target overwrites an existing file; if it cannot be opened, the
                    // FileNotFoundException goes to onFailure.
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Reports after each read of up to 8192 bytes with isCompleted false. For
                        // example, a 20000-byte body gives 8192, 16384 and 20000 if each read
                        // fills the buffer, and then one more call with true.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            callback.onProgress(total, current, false);
                        }
                    } finally {
                        out.close();
                    }
                    // Completion is reported only after the output stream is closed, so target
                    // holds all the written bytes when onSuccess runs.
                    callback.onProgress(total, current, true);
                    callback.onSuccess(target);
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
