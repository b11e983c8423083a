/*
 * Catches uncaught exceptions process-wide, stores the stack trace in preferences and tries to
 * upload it with CrashUploader before passing control to the previously installed handler. init
 * must run first: it records the user details and context and installs this instance as the
 * default handler. The stored text also serves as a retry cache: uploadCachedCrash sends a stored
 * report later and deletes it once the server accepts it, and a successful upload from the crash
 * path deletes it too.
 */
package com.privevia.biz_base.crash;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.privevia.assemble.util.DeviceUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.SpUtil;
import com.privevia.assemble.utils.ThreadUtil;
import com.privevia.network.api.smart.ApiResult;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One instance per process, created lazily by getInstance.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private String userId = "";
    private String userPhone = "";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Keeps the handler installed before this one, so uncaughtException can pass the crash on to
     * it after recording it.
     */
    public void init(Context context, String userId, String userPhone) {
        this.userId = userId;
        this.userPhone = userPhone;
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Does nothing when no crash text is stored; the entry is removed only in the success
     * callback, so a failed upload leaves it for the next call.
     */
    public void uploadCachedCrash() {
        String crashInfo = SpUtil.getString("sp_name_crash_info", "sp_key_crash_info", "");
        if (!TextUtils.isEmpty(crashInfo)) {
            String deviceInfo = DeviceUtil.getDeviceInfo(context);
            new CrashUploader().upload(userId, userPhone, crashInfo, deviceInfo, new CrashUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    SpUtil.remove("sp_name_crash_info", "sp_key_crash_info");
                }
            });
        }
    }

    @Override
    public void uncaughtException(@NonNull final Thread t, @NonNull final Throwable e) {
        String threadName = t.getName();
        //拿到堆栈信息
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Walks the cause chain to its end, appending each cause's trace to the same buffer.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        // Example: a crash on a thread named main yields text starting with 【main】: followed by
        // the traces.
        final String crashInfo = "【" + threadName + "】: " + sw.toString();
        Logger.debug("uncaughtException：" + crashInfo);
        final String deviceInfo = DeviceUtil.getDeviceInfo(context);
        // Saved before the upload starts so the report survives if the process dies before the
        // network call finishes.
        SpUtil.putString("sp_name_crash_info", "sp_key_crash_info", crashInfo);
        //上传错误信息到服务器
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // uploadSync waits for the server's answer on this background thread; only a
                // successful result clears the stored report.
                ApiResult<Object> result = new CrashUploader().uploadSync(userId, userPhone, crashInfo, deviceInfo);
                if (result.isSuccess()) {
                    SpUtil.remove("sp_name_crash_info", "sp_key_crash_info");
                    Logger.debug("uncaughtException：上传成功了！！！");
                }
            }
        });
        // give the background upload time before handing over to the default handler
        try {
            Thread.sleep(3000);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        // Hands the thread and throwable to the handler captured in init.
        defaultHandler.uncaughtException(t, e);
    }

}
