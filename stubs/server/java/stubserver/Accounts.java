// Replacement server: the account, feedback, share, cash and payment API (BASE/user/*, BASE/user_payment/*).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts and everything hanging off them, kept in memory. SMS codes are printed, not sent;
 * payment orders are created unpaid and no request here marks one paid.
 */
public class Accounts {

    private static final long SMS_LIFETIME_MS = 5 * 60 * 1000;

    public static final class User {
        public Integer id;
        public String nickname;
        public String phone;
        public String password;
        public String wxunionid;
        public String wechat;
        public String email;
        public String address;
        public Integer sex;
        public Integer vip = 0;
        public String headimg;
        public String login_type;
        public String create_time;
        public String channel;
        public Token userTokenDO = new Token();
        public transient String cashName;
        public transient String cashAccount;
    }

    public static final class Token {
        public String token;
    }

    private final SecureRandom random = new SecureRandom();
    private final JSONObject payment;
    private final JSONObject share;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private final List<JSONObject> shares = new ArrayList<JSONObject>();
    private final List<JSONObject> cashRequests = new ArrayList<JSONObject>();
    private final List<JSONObject> tracks = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> headImages = new HashMap<String, byte[]>();
    private int nextUserId = 10001;

    Accounts(JSONObject seed) {
        payment = seed.getJSONObject("payment");
        share = seed.getJSONObject("share");
        for (Object record : seed.getJSONArray("shares")) {
            JSONObject r = (JSONObject) record;
            addShare(r.getString("sharer_phone"), r.getString("user_phone"), r.getDoubleValue("pay_money"));
        }
    }

    static JSONObject ok(Object data) {
        JSONObject body = new JSONObject(true);
        body.put("code", 0);
        body.put("msg", "success");
        body.put("data", data);
        return body;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", null);
        return body;
    }

    synchronized JSONObject handle(String path, StubServer.Req req) {
        if ("/user/sendSMS".equals(path)) {
            return sendSms(req.param("phone"));
        } else if ("/user/registerV4NoSmsCode".equals(path)) {
            return register(req);
        } else if ("/user/loginByPhonePassV4".equals(path)) {
            User user = byPhone(dec(req, "phone_encrypt"));
            String password = dec(req, "password_encrypt");
            if (user == null) {
                return fail(1, "账号不存在，请先注册");
            } else if (user.password == null || !user.password.equals(password)) {
                return fail(1, "手机号或密码错误");
            }
            return ok(login(user, "phone"));
        } else if ("/user/loginBySmsV4".equals(path)) {
            String phone = dec(req, "phone_encrypt");
            if (!takeSmsCode(phone, dec(req, "sms_code_encrypt"))) {
                return fail(1, "验证码错误或已过期");
            }
            User user = byPhone(phone);
            return ok(login(user != null ? user : create(phone, null, dec(req, "channel_encrypt")), "sms"));
        } else if ("/user_payment/fetchWXPaymentInfo".equals(path) || "/user_payment/fetchAliPaymentInfo".equals(path)) {
            return payment(req, path.endsWith("WXPaymentInfo") ? "wx" : "alipay");
        } else if ("/user/modPasswordV4".equals(path)) {
            return modPassword(req);
        }
        User user = users.get(parseInt(req.param("user_id")));
        if (user == null) {
            return path.startsWith("/user/") ? fail(1, "用户不存在") : null;
        }
        if ("/user/fetchUserInfo".equals(path)) {
            return user.userTokenDO.token.equals(req.param("token")) ? ok(user) : fail(401, "登录已失效，请重新登录");
        } else if ("/user/modUserInfo".equals(path)) {
            return modUserInfo(user, req.param("mod_type"), req.param("mod_value"));
        } else if ("/user/modPhoneV2".equals(path)) {
            String phone = req.param("phone");
            User owner = byPhone(phone);
            if (!takeSmsCode(phone, req.param("sms_code"))) {
                return fail(1, "验证码错误或已过期");
            } else if (owner != null && owner != user) {
                return fail(1, "该手机号已被其他账号使用");
            }
            user.phone = phone;
            return ok(user);
        } else if ("/user/delAccount".equals(path)) {
            if (!equal(user.phone, req.param("phone")) || (user.password != null && !user.password.equals(req.param("password")))) {
                return fail(1, "账号信息不符，无法注销");
            }
            users.remove(user.id);
            return ok(user.id);
        } else if ("/user/uploadHeadimg".equals(path)) {
            byte[] image = req.files.get("head_img");
            if (image == null || image.length == 0) {
                return fail(1, "请选择头像图片");
            }
            String name = user.id + "-" + (headImages.size() + 1) + ".jpeg";
            headImages.put(name, image);
            user.headimg = "http://" + req.host + "/user/headimg/" + name;
            return ok(user);
        } else if ("/user/feedback".equals(path)) {
            return feedback(user, req);
        } else if ("/user/featchUserAllFeedback".equals(path)) {
            List<JSONObject> list = feedbackOf(user);
            Collections.reverse(list);
            return ok(list);
        } else if ("/user/featchUserUnreadFeedback".equals(path) || "/user/updateFeedbackStatus".equals(path)) {
            int unread = 0;
            for (JSONObject f : feedbackOf(user)) {
                if (f.getIntValue("reply_status") == 1 && !f.getBooleanValue("read")) {
                    unread++;
                    if (path.startsWith("/user/update")) {
                        f.put("read", true);
                    }
                }
            }
            return ok(unread);
        } else if ("/user/fetchUserShare".equals(path)) {
            return ok(shareInfo(user));
        } else if ("/user/cashRequest".equals(path)) {
            return cashRequest(user, req.param("cash_alipay_name"), req.param("cash_alipay_account"));
        } else if ("/user/addUserTrack".equals(path)) {
            JSONObject track = new JSONObject(new HashMap<String, Object>(req.params));
            tracks.add(track);
            return ok(track);
        }
        return null;
    }

    private JSONObject sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(1, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + code);
        return ok(null);
    }

    private JSONObject register(StubServer.Req req) {
        String phone = dec(req, "phone_encrypt");
        String password = dec(req, "password_encrypt");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(1, "手机号格式错误");
        } else if (password == null || password.isEmpty()) {
            return fail(1, "密码不能为空");
        } else if (byPhone(phone) != null) {
            return fail(1, "该手机号已注册，请直接登录");
        }
        return ok(login(create(phone, password, dec(req, "channel_encrypt")), "phone"));
    }

    private JSONObject modPassword(StubServer.Req req) {
        User user = users.get(parseInt(dec(req, "user_id_encrypt")));
        String password = dec(req, "password_encrypt");
        if (user == null) {
            return fail(1, "用户不存在");
        } else if (!equal(user.phone, dec(req, "phone_encrypt"))) {
            return fail(1, "手机号与账号不符");
        } else if (password == null || password.isEmpty()) {
            return fail(1, "密码不能为空");
        }
        user.password = password;
        return ok(user);
    }

    private JSONObject modUserInfo(User user, String type, String value) {
        if (value == null || value.isEmpty()) {
            return fail(1, "修改内容不能为空");
        }
        if ("nickname".equals(type)) {
            user.nickname = value;
        } else if ("wechat".equals(type)) {
            user.wechat = value;
        } else if ("email".equals(type)) {
            user.email = value;
        } else if ("address".equals(type)) {
            user.address = value;
        } else if ("sex".equals(type) && ("1".equals(value) || "2".equals(value))) {
            user.sex = Integer.valueOf(value);
        } else {
            return fail(1, "不支持的修改: " + type + "=" + value);
        }
        return ok(user);
    }

    private JSONObject feedback(User user, StubServer.Req req) {
        String text = req.param("feedback");
        if (text == null || text.trim().isEmpty()) {
            return fail(1, "反馈内容不能为空");
        }
        JSONObject f = new JSONObject(true);
        f.put("id", feedbacks.size() + 1);
        f.put("user_id", user.id);
        f.put("nickname", req.param("nickname"));
        f.put("feedback", text);
        f.put("app_name", req.param("app_name"));
        f.put("app_package", req.param("app_package"));
        f.put("create_time", now());
        f.put("reply_status", 0);
        f.put("reply_time", null);
        f.put("reply", null);
        f.put("read", false);
        feedbacks.add(f);
        return ok(f);
    }

    private JSONObject shareInfo(User user) {
        double percent = share.getDoubleValue("share_code_percent");
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal cashed = BigDecimal.ZERO;
        JSONArray list = new JSONArray();
        for (JSONObject s : shares) {
            if (equal(s.getString("sharer_phone"), user.phone)) {
                JSONObject item = new JSONObject(true);
                item.putAll(s);
                item.remove("sharer_phone");
                BigDecimal gen = s.getBigDecimal("pay_money").multiply(BigDecimal.valueOf(percent)).setScale(2, BigDecimal.ROUND_HALF_UP);
                item.put("gen_share_money", gen);
                list.add(item);
                if (s.getIntValue("cashed") == 1) {
                    cashed = cashed.add(gen);
                } else {
                    money = money.add(gen);
                }
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("money", money);
        info.put("money_cashed", cashed);
        info.put("share_code", shareCode(user));
        info.put("share_code_percent", percent);
        info.put("share_code_money", share.getDoubleValue("share_code_money"));
        info.put("shareList", list);
        info.put("cash_alipay_name", user.cashName);
        info.put("cash_alipay_account", user.cashAccount);
        return info;
    }

    private JSONObject cashRequest(User user, String name, String account) {
        if (name == null || name.trim().isEmpty() || account == null || account.trim().isEmpty()) {
            return fail(1, "请填写支付宝姓名和账号");
        }
        BigDecimal money = shareInfo(user).getBigDecimal("money");
        if (money.signum() <= 0) {
            return fail(1, "没有可提现金额");
        }
        for (JSONObject s : shares) {
            if (equal(s.getString("sharer_phone"), user.phone)) {
                s.put("cashed", 1);
            }
        }
        user.cashName = name;
        user.cashAccount = account;
        JSONObject request = new JSONObject(true);
        request.put("id", cashRequests.size() + 1);
        request.put("user_id", user.id);
        request.put("cash_alipay_name", name);
        request.put("cash_alipay_account", account);
        request.put("money", money);
        request.put("create_time", now());
        cashRequests.add(request);
        return ok(request);
    }

    private JSONObject payment(StubServer.Req req, String payType) {
        User user = users.get(parseInt(req.param("user_id")));
        String moneyText = AppCipher.decrypt(req.param("encrypt_money"));
        BigDecimal money;
        try {
            money = new BigDecimal(moneyText).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return fail(1, "金额无效");
        }
        if (user == null) {
            return fail(1, "用户不存在");
        } else if (money.signum() <= 0) {
            return fail(1, "金额无效");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        JSONObject order = new JSONObject(true);
        order.put("order_no", orderNo);
        order.put("user_id", user.id);
        order.put("money", money);
        order.put("desc", req.param("desc"));
        order.put("extra", req.param("extra"));
        order.put("app_package", req.param("app_package"));
        order.put("pay_type", payType);
        order.put("status", "unpaid");
        order.put("create_time", now());
        orders.put(orderNo, order);
        String key = payment.getString("sign_key");
        if ("wx".equals(payType)) {
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put("appid", payment.getString("wx_app_id"));
            p.put("noncestr", new BigInteger(64, random).toString(16));
            p.put("package", "Sign=WXPay");
            p.put("partnerid", payment.getString("wx_mch_id"));
            // The prepay id is built from the order number here, whereas WeChat Pay returns it
            // from the merchant's unified order request.
            p.put("prepayid", "wx" + orderNo);
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JSONObject info = new JSONObject(true);
            info.put("appId", p.get("appid"));
            info.put("mchId", p.get("partnerid"));
            info.put("prepayId", p.get("prepayid"));
            info.put("nonceStr", p.get("noncestr"));
            info.put("timeStamp", p.get("timestamp"));
            info.put("sign", md5(join(p, false) + "&key=" + key).toUpperCase());
            return ok(info);
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", orderNo);
        biz.put("total_amount", money.toPlainString());
        biz.put("subject", req.param("desc"));
        biz.put("body", req.param("extra"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("app_id", payment.getString("ali_app_id"));
        p.put("biz_content", biz.toJSONString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        // Alipay's app payment signs with RSA2 or RSA and a private key, but this stub appends an
        // MD5 of the unencoded parameters followed by the shared sign key.
        p.put("sign_type", "MD5");
        p.put("timestamp", now());
        p.put("version", "1.0");
        return ok(join(p, true) + "&sign=" + md5(join(p, false) + key));
    }

    // ---- test and operator hooks: what the backend's staff or other apps would do ----

    /** The last SMS code sent to this phone (the server logs it instead of sending it). */
    public synchronized String smsCode(String phone) {
        String[] entry = smsCodes.get(phone);
        return entry == null ? null : entry[0];
    }

    /** Staff reply to a feedback: it shows as replied and unread. */
    public synchronized void replyFeedback(int feedbackId, String reply) {
        JSONObject f = feedbacks.get(feedbackId - 1);
        f.put("reply", reply);
        f.put("reply_status", 1);
        f.put("reply_time", now());
        f.put("read", false);
    }

    /** A purchase by someone who used the sharer's share code. */
    public synchronized void addShare(String sharerPhone, String userPhone, double payMoney) {
        JSONObject s = new JSONObject(true);
        s.put("sharer_phone", sharerPhone);
        s.put("user_id", shares.size() + 1);
        s.put("user_phone", userPhone);
        s.put("pay_money", BigDecimal.valueOf(payMoney));
        s.put("create_time", now());
        s.put("cashed", 0);
        shares.add(s);
    }

    public synchronized JSONObject order(String orderNo) {
        return orders.get(orderNo);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<JSONObject>(orders.values());
    }

    public synchronized List<JSONObject> cashRequests() {
        return new ArrayList<JSONObject>(cashRequests);
    }

    synchronized byte[] headImage(String name) {
        return headImages.get(name);
    }

    // ---- helpers ----

    private User create(String phone, String password, String channel) {
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.password = password;
        user.nickname = "用户" + phone.substring(phone.length() - 4);
        user.channel = channel;
        user.create_time = now();
        users.put(user.id, user);
        return user;
    }

    private User login(User user, String loginType) {
        user.login_type = loginType;
        user.userTokenDO.token = new BigInteger(128, random).toString(16);
        return user;
    }

    private boolean takeSmsCode(String phone, String code) {
        String[] entry = smsCodes.get(phone);
        if (entry == null || !entry[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(entry[1]) > SMS_LIFETIME_MS) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private List<JSONObject> feedbackOf(User user) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject f : feedbacks) {
            if (user.id.equals(f.getInteger("user_id"))) {
                list.add(f);
            }
        }
        return list;
    }

    private static String shareCode(User user) {
        return Long.toString(user.id * 7919L + 100000, 36).toUpperCase();
    }

    private static String dec(StubServer.Req req, String name) {
        return AppCipher.decrypt(req.param(name));
    }

    private static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
