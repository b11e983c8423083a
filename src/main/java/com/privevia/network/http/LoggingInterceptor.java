/*
 * Wraps each OkHttp call to time it and record the outcome as a JSON-style log line containing
 * network type, URL, duration, begin and end times, error text and retry count. A failure whose
 * message contains "unexpected end of stream" is retried once in the same loop. Failures whose
 * message contains "Canceled" are rethrown without logging, and a RuntimeException from the chain
 * is turned into an IOException so callers only see I/O failures.
 */
package com.privevia.network.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.privevia.network.util.NetworkUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志埋点
 */

public class LoggingInterceptor implements Interceptor {

    /**
     * Used only to look up the current network type for each log line.
     */
    private Context context;

    public LoggingInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // uptimeMillis gives the duration and ignores wall-clock changes; currentTimeMillis gives
        // the begin and end timestamps.
        long t1 = SystemClock.uptimeMillis();
        String startTimeStr = String.valueOf(System.currentTimeMillis());
        HttpUrl httpUrl = request.url();
        // Scheme, host and path only, so query string and port never reach the log.
        StringBuffer url = new StringBuffer().append(httpUrl.scheme())
                .append("://")
                .append(httpUrl.host())
                .append(httpUrl.encodedPath());
        String requestUrl = url.toString();
        // Number of retries made, reported in each log line.
        int repeat = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                // Logged as "success" even for non-2xx replies; a 404, for example, logs error
                // "response 404".
                logRequest(requestUrl, SystemClock.uptimeMillis() - t1, "success",
                        startTimeStr, String.valueOf(System.currentTimeMillis()), response.isSuccessful() ? "" : "response " + response.code(), String.valueOf(repeat));
                return response;
            } catch (IOException ex) {
                // 重试机制
                String exMessage = ex.getMessage();
                if (!TextUtils.isEmpty(exMessage)) {
                    if (exMessage.contains("unexpected end of stream")) {
                        // First such failure makes repeat 1 and retries; a second makes it 2 and
                        // falls through to be logged and thrown.
                        if (++repeat <= 1) {
                            continue;
                        }
                    }
                    // A message containing "Canceled" is rethrown here, so it is never logged.
                    if (exMessage.contains("Canceled")) {
                        // 取消错误上报
                        throw ex;
                    }
                }
                // A failure with no message is thrown without a log line.
                if (!TextUtils.isEmpty(exMessage)) {
                    logRequest(requestUrl, SystemClock.uptimeMillis() - t1, "fail", startTimeStr,
                            String.valueOf(System.currentTimeMillis()), ex.getMessage(), String.valueOf(repeat));
                }
                throw ex;
            } catch (RuntimeException e) {
                // Not retried; the cause's message is preferred, for example "OKHTTP3
                // RuntimeException "boom"is wrapped IOException throw" when the cause says "boom".
                Throwable cause = e.getCause();
                IOException throwError = new IOException("OKHTTP3 RuntimeException \"" + (cause != null ? cause.getMessage() : e.getMessage()) + "\"is wrapped IOException throw");
                String exMessage = throwError.getMessage();
                if (!TextUtils.isEmpty(exMessage) && !exMessage.contains("Canceled")) {
                    logRequest(requestUrl, SystemClock.uptimeMillis() - t1, "fail", startTimeStr,
                            String.valueOf(System.currentTimeMillis()), throwError.getMessage(), String.valueOf(repeat));
                }
                throw throwError;
            }
        }

    }

    /**
     * 构造日志
     *
     * @param errorInfo 错误日志
     * @param repeatNum 重试次数
     */
    private void logRequest(String url, long time, String isSuccess, String startTime,
                            String endTime, String errorInfo, String repeatNum) {
        String net = NetworkUtil.getNetworkType(context);
        String osTypeName = "android";
        // Placeholders 1 to 8 follow the argument order: net, url, time, load, beginTime, endTime,
        // error, repeat; values go in as given, without escaping.
        String log = String.format("{\"net\":\"%1$s\",\"sys\":\"" + osTypeName + "\",\"url\":\"%2$s\",\"time\":\"%3$s\",\"load\":\"%4$s\",\"beginTime\":\"%5$s\",\"endTime\":\"%6$s\",\"error\":\"%7$s\",\"repeat\":\"%8$s\"}", net, url, String.valueOf(time), isSuccess, startTime, endTime, errorInfo, repeatNum);
    }

}
