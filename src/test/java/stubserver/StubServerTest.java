/*
 * Tests a StubServer started on port 0 with its default data directory, reaching it over real HTTP
 * through an HTTP proxy so that URLs for several hosts all land on it. The call helper sends a
 * form-encoded POST, or a GET when no pairs are given, and parses the JSON reply; enc encrypts
 * values with EncryptUtil. Replies carry code 0 on success here and 1 on rejection, with 401 for a
 * wrong token. SMS codes, orders, feedback replies and app config are read or set directly on the
 * server's accounts and appConfig.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privevia.assemble.security.cipher.EncryptUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Drives the replacement server over HTTP as a proxy client (absolute URIs), the way the app reaches it. */
public class StubServerTest {

    private static final String API = "http://user.api.example";
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, StubServer.defaultDataDir()).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenLoginByPasswordAndBySmsCode() throws Exception {
        JSONObject reg = call(API + "/user/registerV4NoSmsCode", "phone_encrypt", enc("13712345678"), "password_encrypt", enc("pw1"));
        assertEquals(0, reg.getIntValue("code"));
        int id = reg.getJSONObject("data").getIntValue("id");
        // Registering the same phone a second time returns code 1.
        assertEquals(1, call(API + "/user/registerV4NoSmsCode", "phone_encrypt", enc("13712345678"), "password_encrypt", enc("x")).getIntValue("code"));

        JSONObject wrong = call(API + "/user/loginByPhonePassV4", "phone_encrypt", enc("13712345678"), "password_encrypt", enc("bad"));
        assertEquals("手机号或密码错误", wrong.getString("msg"));
        assertEquals(id, call(API + "/user/loginByPhonePassV4", "phone_encrypt", enc("13712345678"), "password_encrypt", enc("pw1"))
                .getJSONObject("data").getIntValue("id"));

        call(API + "/user/sendSMS", "phone", "13712345678");
        String code = server.accounts.smsCode("13712345678");
        // Gives a code that surely differs from the real one: 000000, or 111111 if the real code
        // is 000000.
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertEquals(1, call(API + "/user/loginBySmsV4", "phone_encrypt", enc("13712345678"), "sms_code_encrypt", enc(wrongCode)).getIntValue("code"));
        JSONObject sms = call(API + "/user/loginBySmsV4", "phone_encrypt", enc("13712345678"), "sms_code_encrypt", enc(code));
        assertEquals(id, sms.getJSONObject("data").getIntValue("id"));
        assertNotNull(sms.getJSONObject("data").getJSONObject("userTokenDO").getString("token"));
        assertEquals("a code works once", 1,
                call(API + "/user/loginBySmsV4", "phone_encrypt", enc("13712345678"), "sms_code_encrypt", enc(code)).getIntValue("code"));
    }

    @Test
    public void profileChangePersistsAndNeedsTheToken() throws Exception {
        JSONObject user = register("13700000001");
        String id = user.getString("id");
        String token = user.getJSONObject("userTokenDO").getString("token");
        assertEquals(0, call(API + "/user/modUserInfo", "user_id", id, "mod_type", "nickname", "mod_value", "小明").getIntValue("code"));
        // Sex 3 and an empty email are each rejected with code 1.
        assertEquals(1, call(API + "/user/modUserInfo", "user_id", id, "mod_type", "sex", "mod_value", "3").getIntValue("code"));
        assertEquals(1, call(API + "/user/modUserInfo", "user_id", id, "mod_type", "email", "mod_value", "").getIntValue("code"));

        JSONObject info = call(API + "/user/fetchUserInfo", "user_id", id, "token", token);
        assertEquals("小明", info.getJSONObject("data").getString("nickname"));
        // A wrong token gives code 401, while the other rejections here give 1.
        assertEquals(401, call(API + "/user/fetchUserInfo", "user_id", id, "token", "other").getIntValue("code"));
    }

    @Test
    public void feedbackRepliesAndUnreadCount() throws Exception {
        String id = register("13700000002").getString("id");
        // Feedback made only of a space is rejected.
        assertEquals(1, call(API + "/user/feedback", "user_id", id, "feedback", " ").getIntValue("code"));
        JSONObject sent = call(API + "/user/feedback", "user_id", id, "nickname", "n", "feedback", "投屏卡顿");
        // No reply exists yet, so the unread count is 0 even after sending.
        assertEquals(0, call(API + "/user/featchUserUnreadFeedback", "user_id", id).getIntValue("data"));

        // The reply is written straight into the account store, keyed by the id that the feedback
        // call returned.
        server.accounts.replyFeedback(sent.getJSONObject("data").getIntValue("id"), "已修复");
        assertEquals(1, call(API + "/user/featchUserUnreadFeedback", "user_id", id).getIntValue("data"));
        JSONObject row = call(API + "/user/featchUserAllFeedback", "user_id", id).getJSONArray("data").getJSONObject(0);
        assertEquals("投屏卡顿", row.getString("feedback"));
        assertEquals("已修复", row.getString("reply"));
        assertEquals(1, row.getIntValue("reply_status"));

        // Marking the user's feedback as read brings the unread count back to 0.
        call(API + "/user/updateFeedbackStatus", "user_id", id);
        assertEquals(0, call(API + "/user/featchUserUnreadFeedback", "user_id", id).getIntValue("data"));
    }

    @Test
    public void smallVideosArePagedFromTheDataFile() throws Exception {
        // Pages are fetched by suffix: 0 holds three items, 1 starts at the third tag, and 2 is
        // empty.
        String base = "http://appdata.example/AppData/CallerShow_V2/json_v2_encrypt/qinglv/qinglv";
        JSONArray first = call(base + "0.json").getJSONArray("data");
        assertEquals(3, first.size());
        assertEquals("情侣 1", first.getJSONObject(0).getString("tag"));
        assertTrue(first.getJSONObject(2).getBooleanValue("is_ad"));
        assertEquals("情侣 3", call(base + "1.json").getJSONArray("data").getJSONObject(0).getString("tag"));
        assertEquals(0, call(base + "2.json").getJSONArray("data").size());

        // The video URL taken from the data file is also served by the stub, with type video/mp4.
        HttpURLConnection video = open(first.getJSONObject(0).getString("view_video"));
        assertEquals(200, video.getResponseCode());
        assertEquals("video/mp4", video.getContentType());
    }

    @Test
    public void paymentOrdersStayUnpaid() throws Exception {
        JSONObject user = register("13700000003");
        String id = user.getString("id");
        JSONObject wx = call(API + "/user_payment/fetchWXPaymentInfo", "user_id", id, "encrypt_money", enc("9.9"), "desc", "VIP");
        assertEquals(0, wx.getIntValue("code"));
        assertNotNull(wx.getJSONObject("data").getString("prepayId"));
        JSONObject ali = call(API + "/user_payment/fetchAliPaymentInfo", "user_id", id, "encrypt_money", enc("9.9"), "desc", "VIP");
        assertTrue(ali.getString("data").contains("total_amount"));
        // An amount of 0 is refused with code 1 and adds no order, which leaves two orders.
        assertEquals(1, call(API + "/user_payment/fetchAliPaymentInfo", "user_id", id, "encrypt_money", enc("0")).getIntValue("code"));

        assertEquals(2, server.accounts.orders().size());
        for (JSONObject order : server.accounts.orders()) {
            assertEquals("unpaid", order.getString("status"));
        }
        // The orders stay unpaid, so the user's vip value remains 0.
        assertEquals(0, call(API + "/user/fetchUserInfo", "user_id", id, "token", user.getJSONObject("userTokenDO").getString("token")).getJSONObject("data").getIntValue("vip"));
    }

    @Test
    public void appConfigDataDecryptsWithTheSharedCipher() throws Exception {
        // A change to appConfig on the running server shows in the next response.
        server.appConfig.put("mine2", "0");
        JSONObject body = call("http://config.example/api/appConfigEncrypt?package=p&key=appConfig");
        // The data field decrypts to a JSON array, and the config_value of its first entry is
        // itself a JSON string.
        JSONArray list = JSON.parseArray(EncryptUtil.decrypt(body.getString("data")));
        JSONObject appConfig = JSON.parseObject(list.getJSONObject(0).getString("config_value"));
        assertEquals("appConfig", list.getJSONObject(0).getString("config_key"));
        assertEquals("0", appConfig.getString("mine2"));
        // The key ad_plaform is spelled as the server sends it; gdt comes from the server's own
        // config, not from the put above.
        assertEquals("gdt", appConfig.getString("ad_plaform"));
        assertNotNull(body.getString("timestamp"));
    }

    private JSONObject register(String phone) throws Exception {
        return call(API + "/user/registerV4NoSmsCode", "phone_encrypt", enc(phone), "password_encrypt", enc("pw")).getJSONObject("data");
    }

    private static String enc(String s) {
        return EncryptUtil.encrypt(s);
    }

    private HttpURLConnection open(String url) throws Exception {
        // Each request goes to the local port as an HTTP proxy, so whatever host the URL names,
        // the stub answers it.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort()));
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }

    /** POSTs the name/value pairs as a form (GET when there are none) and returns the JSON body. */
    private JSONObject call(String url, String... pairs) throws Exception {
        HttpURLConnection c = open(url);
        if (pairs.length > 0) {
            StringBuilder form = new StringBuilder();
            // Pairs are read two at a time as name, then value; only values are URL-encoded, and
            // an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pairs.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            // Enabling output turns the request into a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // getInputStream throws on HTTP error statuses, so the 401 checked above arrives as a JSON
        // code inside a successful response.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops when read returns -1; for a non-empty buffer a blocking stream does not
        // return 0.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
