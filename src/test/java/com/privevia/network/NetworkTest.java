/*
 * Tests the network layer against a local TestServer, created fresh for each test, that the JVM
 * proxy settings send requests to. Callbacks append strings to `events`, and TestServer.awaitSize
 * runs the main looper until enough entries arrive, so one string comparison checks both order and
 * content. The tests cover several things. A form POST is parsed and delivered on the main thread.
 * Server, API and parse errors each reach onFail with their own code, and a refused connection
 * gives code -1. Raw bodies are passed through, files are sent as multipart, and downloads write
 * the target file.
 */
package com.privevia.network;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.privevia.network.api.smart.ApiCallback;
import com.privevia.network.api.smart.ApiResult;
import com.privevia.network.api.smart.BaseApi;
import com.privevia.network.api.smart.BaseSmartApi;
import com.privevia.network.api.smart.SmartApi;
import com.privevia.network.api.smart.SmartCallback;
import com.privevia.network.download.DownloadCallback;
import com.privevia.network.download.FileDownloader;
import com.privevia.network.http.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTest {

    private static final String URL = "http://user.api.example/user/fetchUserInfo";
    private TestServer server;
    /**
     * Shared by all callbacks in a test; JUnit builds a new test instance for each test, so the
     * list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ApiCallback<JSONObject> recorder() {
        return new ApiCallback<JSONObject>() {
            @Override
            public void onResult(ApiResult<JSONObject> result) {
                events.add("result");
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Records whether the callback ran on the main looper.
                events.add("success " + data.getString("nickname") + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code);
            }
        };
    }

    @Test
    public void executePostsFormAndDeliversParsedResultOnMainThread() throws Exception {
        server.on("user.api.example/user/fetchUserInfo", 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"nickname\":\"小明\"}}");
        HttpRequest request = HttpRequest.post(URL).addParam("user_id", "7").addParam("token", "t");
        request.build();
        request.addParam("late", "x");
        // The anonymous TypeReference subclass keeps the full generic type for parsing.
        new BaseApi().execute(request, new TypeReference<ApiResult<JSONObject>>() {
        }, recorder());
        TestServer.awaitSize(events, 2);
        assertEquals("POST", server.method);
        assertEquals("user_id=7&token=t", server.body);
        // onResult comes before onSuccess, and onSuccess runs on the main thread.
        assertEquals("[result, success 小明 main=true]", events.toString());
    }

    @Test
    public void apiErrorsReachOnFail() throws Exception {
        // Three routes: a fails with HTTP 500 and no body, b returns an API error code, and c
        // returns text that is not JSON.
        server.on("user.api.example/user/a", 500, "")
                .on("user.api.example/user/b", 200, "{\"code\":3,\"msg\":\"用户不存在\"}")
                .on("user.api.example/user/c", 200, "<html>");
        for (String path : new String[]{"a", "b", "c"}) {
            new SmartApi().requestAsync(HttpRequest.post("http://user.api.example/user/" + path), new TypeReference<ApiResult<JSONObject>>() {
            }, recorder());
            // Waits for at least one new event before the next request, so events stay in path
            // order.
            TestServer.awaitSize(events, events.size() + 1);
        }
        // Path a gives only "fail 500". Path b gives "result" and then "fail 3". Path c gives
        // "fail -2".
        assertEquals("[fail 500, result, fail 3, fail -2]", events.toString());

        // The proxy properties still point at the stopped server's port, so the next requests
        // cannot connect.
        server.stop();
        ApiResult<Object> refused = new SmartApi().requestSync(HttpRequest.post(URL), new TypeReference<ApiResult<Object>>() {
        });
        assertEquals(-1, refused.code);
        // A request with a plain TypeReference and a SmartCallback, whose error ends up at index 4
        // after the four earlier events.
        new SmartApi().request("http://appdata.example/x.json", new TypeReference<JSONObject>() {
        }, new SmartCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onError(String msg) {
                events.add("error");
            }
        });
        TestServer.awaitSize(events, 5);
        assertEquals("error", events.get(4));
    }

    @Test
    public void rawExecuteHandsOverTheBody() throws Exception {
        server.on("user.api.example/user_payment/fetchAliPaymentInfo", 200, "{\"code\":0,\"data\":\"order\"}");
        // The raw ApiCallback overrides onResult(String), so it receives the response body without
        // any parsing.
        new BaseSmartApi().execute(HttpRequest.create("http://user.api.example/user_payment/fetchAliPaymentInfo"), new ApiCallback() {
            @Override
            public void onResult(String result) {
                events.add(result);
            }
        });
        TestServer.awaitSize(events, 1);
        assertEquals("{\"code\":0,\"data\":\"order\"}", events.get(0));
    }

    @Test
    public void fileIsSentAsMultipart() throws Exception {
        server.on("user.api.example/user/uploadHeadimg", 200, "{\"code\":0}");
        File file = File.createTempFile("head", ".jpeg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.post("http://user.api.example/user/uploadHeadimg")
                .addFile("head_img", file, "cropImage.jpeg").addParam("user_id", "7");
        ApiResult<Object> result = new SmartApi().requestSync(request, new TypeReference<ApiResult<Object>>() {
        });
        assertTrue(result.isSuccess());
        assertTrue(server.contentType.startsWith("multipart/form-data"));
        assertTrue(server.body.contains("name=\"head_img\"; filename=\"cropImage.jpeg\""));
        assertTrue(server.body.contains("JPEGDATA"));
        // The text part has a Content-Length header of 1 for the one-byte value "7", then a blank
        // line, then the value.
        assertTrue(server.body.contains("name=\"user_id\"\r\nContent-Length: 1\r\n\r\n7"));
    }

    @Test
    public void downloaderWritesTheFile() throws Exception {
        server.on("img.example/a.jpg", 200, "IMAGE");
        File target = File.createTempFile("download", ".jpg");
        FileDownloader.getInstance().download("http://img.example/a.jpg", target, new DownloadCallback() {
            @Override
            public void onProgress(long total, long current, boolean isCompleted) {
                // Only the completed progress call is recorded, so the count of events does not
                // depend on how many partial updates arrive.
                if (isCompleted) {
                    events.add("done " + current + "/" + total);
                }
            }

            @Override
            public void onSuccess(File file) {
                events.add("success");
            }

            @Override
            public void onFailure(Exception e) {
                events.add("failure " + e);
            }
        });
        TestServer.awaitSize(events, 2);
        // "IMAGE" is 5 bytes, so the completed progress reads 5 of 5, and it comes before
        // onSuccess.
        assertEquals("[done 5/5, success]", events.toString());
        assertEquals("IMAGE", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
