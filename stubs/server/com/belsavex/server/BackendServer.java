// Stand-in for the app's backend, which can't be had here: the REST host (/v3, RetrofitAPI), the
// web host (/api, RetrofitWWW) and the statistics host (/log.gif, /pt.gif), plus the files their
// replies point at. A JDK HttpServer on a free loopback port, started in-process by the tests and
// by the start command; not part of the app.
package com.belsavex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * State lives in memory; courses come from stubs/server/catalogue.json. Replies use the app's
 * model field names; an error is a ServerInfo {name, message, code, status} (under /api:
 * {error_code, error_msg}) with a non-2xx status. A ticket (query or form field) names one login:
 * a second login of the account ends the first (then 80201) and pushes a kick-off to the MQTT
 * topic belsavex/user/{uid}. The JVM reaches the stats host (https, 127.0.0.1:443, see
 * startStats) with -Djdk.net.hosts.file=stubs/server/hosts and
 * -Djavax.net.ssl.trustStore=stubs/server/stats-trust.jks (password changeit).
 */
public final class BackendServer {

    private static final int PER_PAGE = 10;
    private static final String KICK_OFF = "您的账号已在其他设备登录";
    private static final List<String> PROFILE = Arrays.asList("nickname", "username", "avatar", "gender",
            "birthday", "province", "city", "county");

    private HttpServer mHttp;
    private HttpsServer mStats;
    private ExecutorService mPool;
    private String mBase;
    private Catalogue mCatalogue;
    private String mBroker = System.getProperty("belsavex.mqtt.broker", "tcp://127.0.0.1:1883");
    private final SecureRandom mRandom = new SecureRandom();
    /** Generated and uploaded files by path. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();

    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    /** Live ticket to uid, uid to its live ticket, ended ticket to the reason it ended. */
    private final Map<String, String> mTickets = new HashMap<>();
    private final Map<String, String> mLive = new HashMap<>();
    private final Map<String, String> mEnded = new HashMap<>();
    /** Contact to {code, time sent}. */
    private final Map<String, String[]> mCodes = new HashMap<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    /** Progress and mark time, keyed "uid/videoId". */
    private final Map<String, Progress> mProgress = new HashMap<>();
    private final Map<String, Long> mMarks = new HashMap<>();
    private final List<Talk> mTalks = new ArrayList<>();
    private final List<Map<String, Object>> mComments = new ArrayList<>();
    private final List<Map<String, String>> mErrorLogs = new ArrayList<>();
    private final List<Map<String, String>> mStatRequests = new ArrayList<>();
    private final List<Map<String, String>> mFeedbacks = new ArrayList<>();
    private int mNextUid = 10001;
    private int mNextId = 1;
    /** The page size of requests that name none. */
    private int mPerPage = PER_PAGE;

    static final class Account {
        String uid, password;
        double coins, frozen;
        /** The User fields but uid, and the rest of PROFILE. */
        final Map<String, Object> info = new LinkedHashMap<>();
        /** Course id to the time it was bought or collected, in ms. */
        final Map<String, Long> purchased = new LinkedHashMap<>();
        final Map<String, Long> collected = new LinkedHashMap<>();
    }

    static final class Order {
        String id, uid, tn;
        List<String> items;
        double coins;
        /** 201 waiting for the payment channel, 200 paid, 0 cancelled. */
        int status;
    }

    static final class Progress {
        String vid;
        int pt, mpt, cpt;
        long ts;
    }

    static final class Talk {
        String id, uid, subject, picture;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    /** An error reply. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- lifecycle and test calls

    /** Starts the server (and the stats host) and prints where it listens. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start();
        server.startStats();
        System.out.println("BackendServer listening on " + server.baseUrl() + " (server_api_url " + server.hostPort() + ")");
    }

    public synchronized BackendServer start() throws IOException {
        if (mHttp == null) {
            mPool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mBase = "http://" + hostPort();
            mCatalogue = new Catalogue(new File(dir(), "catalogue.json"), mBase);
            mHttp.createContext("/", this::handle);
            mHttp.setExecutor(mPool);
            mHttp.start();
            log("listening on " + mBase);
        }
        return this;
    }

    /** Starts the stats host (tj.learning.example certificate in stats-key.jks); false, logged, if it can't. */
    public synchronized boolean startStats() {
        try {
            if (mStats == null) {
                char[] pass = "changeit".toCharArray();
                KeyStore keys = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream(new File(dir(), "stats-key.jks"))) {
                    keys.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                kmf.init(keys, pass);
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer stats = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                stats.setHttpsConfigurator(new HttpsConfigurator(ssl));
                stats.createContext("/", this::handle);
                stats.setExecutor(mPool);
                stats.start();
                mStats = stats;
                log("statistics host on https://127.0.0.1:443");
            }
            return true;
        } catch (Exception e) {
            log("statistics host not started: " + e);
            return false;
        }
    }

    public synchronized void stop() {
        if (mStats != null) {
            mStats.stop(0);
            mStats = null;
        }
        if (mHttp != null) {
            mHttp.stop(0);
            mHttp = null;
            mPool.shutdownNow();
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value for the app's server_api_url setting. */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    public String baseUrl() {
        return mBase;
    }

    /** Default tcp://127.0.0.1:1883 or -Dbelsavex.mqtt.broker. */
    public void setBroker(String uri) {
        mBroker = uri;
    }

    /** Forgets every account, ticket, order and record; the catalogue stays. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(mAccounts, mTickets, mLive, mEnded, mCodes, mOrders, mProgress, mMarks)) {
            m.clear();
        }
        for (List<?> l : Arrays.asList(mTalks, mComments, mErrorLogs, mStatRequests, mFeedbacks)) {
            l.clear();
        }
        mPerPage = PER_PAGE;
    }

    /** Sets the page size of requests that name none, until the next reset. */
    public synchronized void setPerPage(int perPage) {
        mPerPage = perPage;
    }

    /** The last verification code sent to the contact, or null. */
    public synchronized String lastCode(String contact) {
        return mCodes.containsKey(contact) ? mCodes.get(contact)[0] : null;
    }

    /** Registers a mobile number or e-mail address with a plain password (nickname "学员" + uid); returns the uid. */
    public synchronized String createUser(String contact, String password) {
        return newAccount(contact, null, password).uid;
    }

    public synchronized void addCoins(String uid, double amount) {
        Account a = mAccounts.get(uid);
        a.coins = cents(a.coins + amount);
    }

    /** Opens a conversation with no messages for the user. */
    public synchronized void addTalk(String uid, String subject) {
        Talk t = new Talk();
        t.id = String.valueOf(mNextId++);
        t.uid = uid;
        t.subject = subject;
        t.picture = "";
        mTalks.add(t);
    }

    /** Uploaded crash logs: _idt, device, file_name, content. */
    public synchronized List<Map<String, String>> errorLogs() {
        return new ArrayList<>(mErrorLogs);
    }

    /** Requests to log.gif, pt.gif and /v3/dc/upload/log: their fields, and "_path". */
    public synchronized List<Map<String, String>> statRequests() {
        return new ArrayList<>(mStatRequests);
    }

    /** Feedback sent to /api/other/feedback: its fields, and "uid" when logged in. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(mFeedbacks);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) {
        try {
            Call c = new Call(ex);
            try {
                if (c.path.startsWith("/files/") || c.path.startsWith("/v3/videos/")) {
                    file(c);
                    return;
                }
                Object reply;
                synchronized (this) {
                    reply = c.path.startsWith("/api/") ? www(c) : c.path.startsWith("/v3/sso/")
                            || c.path.startsWith("/v3/storage/") ? sso(c) : route(c);
                }
                if (reply instanceof byte[]) {
                    c.send(200, "image/gif", (byte[]) reply);
                } else {
                    c.json(200, reply);
                }
            } catch (Fail f) {
                log(c.method + " " + c.path + " -> " + f.status + " " + f.code + " " + f.getMessage());
                c.json(f.status, c.path.startsWith("/api/")
                        ? map("error_code", String.valueOf(f.code), "error_msg", f.getMessage(), "success", false)
                        : map("name", f.status == 401 ? "Unauthorized" : f.status == 404 ? "Not Found" : "Bad Request",
                        "message", f.getMessage(), "code", f.code, "status", f.status));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // closed below
            }
            ex.close();
        }
    }

    /** Throws the error reply unless the condition holds. */
    private static void need(boolean condition, int status, int code, String message) {
        if (!condition) {
            throw new Fail(status, code, message);
        }
    }

    private Object route(Call c) {
        Matcher m;
        if (c.match("GET /v3/els/course-categories") != null) {
            return mCatalogue.categories();
        }
        if ((m = c.match("GET /v3/els/course-categories/([^/]+)/courses")) != null) {
            List<String> ids = mCatalogue.categoryIds(m.group(1));
            return courses(c, course -> ids.contains(Catalogue.str(course, "course_category_id")), false);
        }
        if (c.match("GET /v3/els/courses/free") != null) {
            return courses(c, course -> course.get("course_price").getAsDouble() == 0, false);
        }
        if (c.match("GET /v3/els/courses/hot") != null) {
            return courses(c, course -> true, true);
        }
        if ((m = c.match("GET /v3/els/courses/([^/]+)/related")) != null) {
            JsonObject course = course(m.group(1));
            String top = mCatalogue.topCategory(Catalogue.str(course, "course_category_id"));
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject other : byStudents()) {
                if (other != course && mCatalogue.topCategory(Catalogue.str(other, "course_category_id")).equals(top)) {
                    related.add(mCatalogue.brief(other, students(other), c.p("fields"), false));
                }
            }
            return related;
        }
        if ((m = c.match("GET /v3/els/courses/([^/]+)/chapters")) != null) {
            return mCatalogue.chapters(course(m.group(1)));
        }
        if (c.match("GET /v3/els/search/courses") != null) {
            String keyword = c.s("keyword");
            return courses(c, course -> !keyword.isEmpty() && mCatalogue.matches(course, keyword), true);
        }
        if (c.match("GET /v3/els/search/hot-keywords") != null) {
            return mCatalogue.root.get("hot_keywords");
        }
        if ((m = c.match("(POST|DELETE) /v3/els/rel-courses-students/([^/]+)/collection")) != null) {
            Account a = user(c);
            String cid = Catalogue.str(course(m.group(2)), "id");
            if (m.group(1).equals("DELETE")) {
                a.collected.remove(cid);
                return ok("已取消收藏");
            }
            a.collected.put(cid, System.currentTimeMillis());
            return ok("收藏成功");
        }
        if ((m = c.match("GET /v3/assembler/courses/([^/]+)")) != null) {
            JsonObject course = course(m.group(1));
            return map("course_brief", mCatalogue.brief(course, students(course), null, true),
                    "chapters", mCatalogue.chapters(course), "lecturers", mCatalogue.lecturers(course));
        }
        if (c.match("GET /v3/marketing/advertisements") != null) {
            return mCatalogue.ads(c.s("ad_position_uri"));
        }
        if ((m = c.match("GET /v3/analysis/courses/([^/]+)")) != null) {
            return judge(user(c), course(m.group(1)));
        }
        if ((m = c.match("GET /v3/analysis/my-courses/(purchased|learning|collection)-list")) != null) {
            return myCourses(c, user(c), m.group(1));
        }
        if (c.match("GET /v3/commerce/coins/account") != null) {
            Account a = user(c);
            return map("user_id", a.uid, "available_amount", money(a.coins), "frozen_amount", money(a.frozen),
                    "total_amount", money(a.coins + a.frozen));
        }
        if (c.match("POST /v3/commerce/orders") != null) {
            return order(c, user(c));
        }
        if ((m = c.match("DELETE /v3/commerce/orders/([^/]+)")) != null) {
            Order o = order(user(c), m.group(1));
            need(o.status != 200, 400, 80303, "订单已支付，不能取消");
            if (o.status == 201) {
                Account a = mAccounts.get(o.uid);
                a.frozen = cents(a.frozen - o.coins);
                a.coins = cents(a.coins + o.coins);
                o.status = 0;
            }
            return ok("订单已取消");
        }
        if (c.match("GET /v3/mobiles/apps/android/version") != null) {
            return mCatalogue.root.get("version");
        }
        return dc(c);
    }

    // ---------------------------------------------------------------- accounts (sso, storage)

    private Object sso(Call c) {
        String contact = c.s("contact");
        switch (c.method + " " + c.path) {
            case "POST /v3/sso/send_register_code":
                need(contact.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 400, 80100, "请输入正确的手机号或邮箱");
                need(find(contact) == null, 400, 80101, "该账号已注册");
                return sendCode(contact);
            case "POST /v3/sso/send_reset_password_code":
                need(find(contact) != null, 404, 80106, "该账号未注册");
                return sendCode(contact);
            case "POST /v3/sso/validate_code":
                checkCode(contact, c.s("code"));
                return ok("验证码正确");
            case "POST /v3/sso/register":
                need(find(contact) == null, 400, 80101, "该账号已注册");
                checkCode(contact, c.s("code"));
                need(!c.s("nickname").isEmpty() && find(c.s("nickname")) == null, 400, 80103, "昵称为空或已被使用");
                need(!c.s("password").isEmpty(), 400, 80105, "密码不能为空");
                mCodes.remove(contact);
                return login(newAccount(contact, c.s("nickname"), c.s("password")));
            case "POST /v3/sso/login": {
                Account a = find(c.s("login_name"));
                need(a != null && hash(a.password).equalsIgnoreCase(c.s("password")), 401, 80113, "用户名或密码错误");
                return login(a);
            }
            case "POST /v3/sso/logout":
                mLive.remove(user(c).uid);
                mTickets.remove(c.s("ticket"));
                mEnded.put(c.s("ticket"), "登录已失效，请重新登录");
                return ok("已退出登录");
            case "POST /v3/sso/change_password": {
                Account a = user(c);
                need(a.password.equals(c.s("old_password")), 400, 80113, "原密码错误");
                need(!c.s("new_password").isEmpty(), 400, 80105, "密码不能为空");
                a.password = c.s("new_password");
                return ok("密码已修改");
            }
            case "POST /v3/sso/get_user_id": {
                Map<String, Object> ticket = userInfo(user(c));
                ticket.put("ticket", c.s("ticket"));
                return ticket;
            }
            case "POST /v3/sso/get_user_info":
                return userInfo(user(c));
            case "POST /v3/sso/update_user_info": {
                Account a = user(c);
                for (String key : PROFILE) {
                    Account other = find(c.s(key));
                    need(!c.form.containsKey(key) || !key.endsWith("name") || (!c.s(key).isEmpty() && (other == null || other == a)),
                            400, 80103, "名称为空或已被使用");
                    need(!c.form.containsKey(key) || !key.equals("gender") || c.s(key).matches("[012]"), 400, 80108, "性别不正确");
                }
                for (String key : PROFILE) {
                    if (c.form.containsKey(key)) {
                        a.info.put(key, key.equals("gender") ? (Object) Integer.parseInt(c.s(key)) : c.s(key));
                    }
                }
                return userInfo(a);
            }
            case "POST /v3/sso/reset_password": {
                Account a = find(contact);
                need(a != null, 404, 80106, "该账号未注册");
                checkCode(contact, c.s("code"));
                need(!c.s("new_password").isEmpty(), 400, 80105, "密码不能为空");
                a.password = c.s("new_password");
                mCodes.remove(contact);
                return ok("密码已重置");
            }
            case "POST /v3/storage/upload/avatar": {
                Account a = user(c);
                byte[] data = c.files.get("avatar");
                need(data != null && data.length > 0, 400, 80107, "请选择头像图片");
                String name = c.fileNames.get("avatar");
                String path = "/files/avatar/" + a.uid + "-" + (mNextId++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
                mFiles.put(path, data);
                a.info.put("avatar", mBase + path);
                return map("avatar", mBase + path);
            }
            default:
                throw new Fail(404, 404, "接口不存在: " + c.method + " " + c.path);
        }
    }

    private Object sendCode(String contact) {
        String code = String.format("%04d", mRandom.nextInt(10000));
        mCodes.put(contact, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("verification code for " + contact + ": " + code);
        return ok("验证码已发送");
    }

    /** A code is good for 10 minutes. */
    private void checkCode(String contact, String code) {
        String[] sent = mCodes.get(contact);
        need(sent != null && sent[0].equals(code) && System.currentTimeMillis() - Long.parseLong(sent[1]) < 600000,
                400, 80112, "验证码错误或已过期");
    }

    /** A new account with its welcome conversation. */
    private Account newAccount(String contact, String nickname, String password) {
        need(find(contact) == null, 400, 80101, "该账号已注册");
        Account a = new Account();
        a.uid = String.valueOf(mNextUid++);
        a.password = password;
        a.info.putAll(map("username", "u" + a.uid, "nickname", nickname == null ? "学员" + a.uid : nickname,
                "email", contact.contains("@") ? contact : "", "mobile", contact.contains("@") ? "" : contact,
                "avatar", "", "gender", 0, "birthday", "", "province", "", "city", "", "county", ""));
        mAccounts.put(a.uid, a);
        Talk t = new Talk();
        t.id = String.valueOf(mNextId++);
        t.uid = a.uid;
        t.subject = "欢迎加入";
        t.picture = mBase + "/files/img/avatar-assistant.png";
        mTalks.add(t);
        long now = System.currentTimeMillis() / 1000;
        t.messages.add(message(t, "0", "学习助手", t.picture, "你好，欢迎加入！首页有热门课程和免费课程，免费课程可以直接加入学习。", now - 60, "1"));
        t.messages.add(message(t, "0", "学习助手", t.picture, "购买课程后可以下载视频离线观看，有问题请在这里留言。", now, "1"));
        return a;
    }

    /** The account whose username, nickname, mobile or e-mail is the name. */
    private Account find(String name) {
        for (Account a : mAccounts.values()) {
            for (String key : new String[]{"username", "nickname", "mobile", "email"}) {
                if (!name.isEmpty() && name.equalsIgnoreCase((String) a.info.get(key))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** A new ticket; the account's previous ticket ends and its holder is told through MQTT. */
    private Map<String, Object> login(Account a) {
        String old = mLive.get(a.uid);
        if (old != null) {
            mTickets.remove(old);
            mEnded.put(old, KICK_OFF);
            push(a.uid, map("tag", "kick_off", "ticket", old, "message", KICK_OFF));
        }
        String ticket = "TGT-" + a.uid + "-" + UUID.randomUUID().toString().replace("-", "");
        mTickets.put(ticket, a.uid);
        mLive.put(a.uid, ticket);
        Map<String, Object> reply = userInfo(a);
        reply.put("ticket", ticket);
        return reply;
    }

    /** Publishes to belsavex/user/{uid}; an unreachable broker is logged and skipped. */
    private void push(String uid, Map<String, Object> message) {
        String topic = "belsavex/user/" + uid;
        String payload = Call.GSON.toJson(message);
        try {
            MqttClient client = new MqttClient(mBroker, "belsavex-server-" + System.nanoTime(), new MemoryPersistence());
            try {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setConnectionTimeout(3);
                client.connect(options);
                client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
                client.disconnect();
                log("pushed to " + topic + ": " + payload);
            } finally {
                client.close();
            }
        } catch (Exception e) {
            log("push to " + topic + " not sent, broker " + mBroker + ": " + e);
        }
    }

    /** The logged-in account of the request's ticket. */
    private Account user(Call c) {
        String ticket = c.s("ticket");
        need(!ticket.isEmpty(), 401, 20001, "请先登录");
        need(mTickets.containsKey(ticket), 401, 80201, mEnded.getOrDefault(ticket, "登录已失效，请重新登录"));
        return mAccounts.get(mTickets.get(ticket));
    }

    private Map<String, Object> userInfo(Account a) {
        Map<String, Object> user = map("uid", a.uid);
        user.putAll(a.info);
        return user;
    }

    // ---------------------------------------------------------------- courses

    private JsonObject course(String id) {
        JsonObject course = mCatalogue.courses.get(id);
        need(course != null, 404, 80404, "课程不存在");
        return course;
    }

    /** The catalogue's count plus the accounts that bought the course. */
    private int students(JsonObject course) {
        int count = course.get("student_count").getAsInt();
        for (Account a : mAccounts.values()) {
            count += a.purchased.containsKey(Catalogue.str(course, "id")) ? 1 : 0;
        }
        return count;
    }

    private List<JsonObject> byStudents() {
        List<JsonObject> all = new ArrayList<>(mCatalogue.courses.values());
        all.sort(Comparator.comparingInt(this::students).reversed());
        return all;
    }

    /** One page of the courses that pass the test, cut to the "fields" parameter. */
    private List<JsonObject> courses(Call c, Predicate<JsonObject> test, boolean byStudents) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : byStudents ? byStudents() : new ArrayList<>(mCatalogue.courses.values())) {
            if (test.test(course)) {
                list.add(mCatalogue.brief(course, students(course), c.p("fields"), false));
            }
        }
        return page(c, list);
    }

    /** Page "page" (from 1) of "per-page" items (default mPerPage, at most 50). */
    private <T> List<T> page(Call c, List<T> list) {
        return c.page(list, Math.max(1, c.i("page", 1)), Math.min(50, Math.max(1, c.i("per-page", mPerPage))));
    }

    // ---------------------------------------------------------------- analysis

    private long expiry(JsonObject course, long bought) {
        return bought + course.get("valid_days").getAsLong() * 24 * 3600 * 1000;
    }

    /**
     * A chapter's progress is 100 when its video is marked, else its furthest position against
     * the video's length; the course's is their mean over its videos.
     */
    private Map<String, Object> judge(Account a, JsonObject course) {
        String cid = Catalogue.str(course, "id");
        Long bought = a.purchased.get(cid);
        Map<String, Object> judge = map("id", cid, "is_purchased", bought != null,
                "is_collected", a.collected.containsKey(cid), "is_expired", false);
        if (bought != null) {
            judge.put("expiring_date", time(expiry(course, bought)));
            judge.put("is_expired", System.currentTimeMillis() > expiry(course, bought));
        }
        Map<String, Object> chapters = new LinkedHashMap<>();
        Progress latest = null;
        int sum = 0;
        List<JsonObject> videoChapters = mCatalogue.videoChapters(course);
        for (JsonObject chapter : videoChapters) {
            JsonObject video = Catalogue.video(chapter);
            String vid = Catalogue.str(video, "id");
            Progress p = mProgress.get(a.uid + "/" + vid);
            boolean marked = mMarks.containsKey(a.uid + "/" + vid);
            int percent = marked ? 100 : p == null ? 0 : Math.min(100, p.mpt * 100 / Math.max(1, video.get("video_duration").getAsInt()));
            sum += percent;
            if (p != null || marked) {
                chapters.put(Catalogue.str(chapter, "id"), map("video_id", vid, "chapter_progress", percent,
                        "last_position", p == null ? 0 : p.cpt));
            }
            latest = p != null && (latest == null || p.ts > latest.ts) ? p : latest;
        }
        judge.put("is_learned", !chapters.isEmpty());
        judge.put("progress", videoChapters.isEmpty() ? 0 : sum / videoChapters.size());
        if (latest != null) {
            JsonObject chapter = mCatalogue.chapterOfVideo.get(latest.vid);
            judge.put("latest_play", map("video_id", latest.vid, "chapter_name", Catalogue.str(chapter, "chapter_name"),
                    "chapter_id", Catalogue.str(chapter, "id"), "last_position", latest.cpt, "max_position", latest.mpt));
        }
        judge.put("chapters_progress", chapters);
        return judge;
    }

    /** When the account last played or marked a video of the course (ms), 0 if never. */
    private long lastStudy(Account a, JsonObject course) {
        long last = 0;
        for (JsonObject chapter : mCatalogue.videoChapters(course)) {
            String key = a.uid + "/" + Catalogue.str(Catalogue.video(chapter), "id");
            last = Math.max(last, Math.max(mProgress.containsKey(key) ? mProgress.get(key).ts : 0, mMarks.getOrDefault(key, 0L)));
        }
        return last;
    }

    /** MyRecord lists (purchased, learning), or Collection records, newest first. */
    private List<Map<String, Object>> myCourses(Call c, Account a, String list) {
        List<JsonObject> courses = new ArrayList<>();
        if (list.equals("learning")) {
            for (JsonObject course : mCatalogue.courses.values()) {
                if (lastStudy(a, course) > 0) {
                    courses.add(course);
                }
            }
            courses.sort(Comparator.comparingLong((JsonObject course) -> lastStudy(a, course)).reversed());
        } else {
            for (String cid : (list.equals("purchased") ? a.purchased : a.collected).keySet()) {
                courses.add(0, mCatalogue.courses.get(cid));
            }
        }
        List<Map<String, Object>> records = new ArrayList<>();
        for (JsonObject course : courses) {
            String cid = Catalogue.str(course, "id");
            Map<String, Object> r = map("id", cid, "title", Catalogue.str(course, "course_name"),
                    "picture", Catalogue.str(course, "course_picture"));
            if (list.equals("collection")) {
                r.put("joined_count", String.valueOf(students(course)));
            } else {
                Map<String, Object> judge = judge(a, course);
                long last = lastStudy(a, course);
                r.putAll(map("course_category_info", mCatalogue.categoryInfo(Catalogue.str(course, "course_category_id")),
                        "progress", judge.get("progress"), "latest_play", judge.get("latest_play"),
                        "expiring_date", judge.get("expiring_date"), "last_study_time", last / 1000,
                        "Learning_time", last == 0 ? "" : time(last)));
                if (list.equals("purchased")) {
                    r.put("purchase_time", a.purchased.get(cid) / 1000);
                }
            }
            records.add(r);
        }
        return page(c, records);
    }

    // ---------------------------------------------------------------- commerce

    /**
     * Coins ("10") pay what they can and the rest goes to the channel named with them (21 Alipay,
     * 31 UnionPay, 41 WeChat). Nothing left to pay settles the order at once (status 200);
     * otherwise it waits (status 201) with its coins frozen until it is cancelled.
     */
    private Object order(Call c, Account a) {
        List<String> items = new ArrayList<>();
        double total = 0;
        for (String id : c.s("items").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject course = course(id.trim());
                Long bought = a.purchased.get(id.trim());
                need(bought == null || System.currentTimeMillis() > expiry(course, bought), 400, 80301, "您已购买该课程");
                items.add(id.trim());
                total += course.get("course_price").getAsDouble();
            }
        }
        List<String> methods = Arrays.asList(c.s("payment_method").split(","));
        need(!items.isEmpty() && Arrays.asList("10", "21", "31", "41").containsAll(methods), 400, 80300, "订单参数不正确");
        double coins = methods.contains("10") ? Math.min(a.coins, total) : 0;
        double due = cents(total - coins);
        need(due == 0 || methods.size() > (methods.contains("10") ? 1 : 0), 400, 80302, "学币余额不足");
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (mNextId++);
        o.uid = a.uid;
        o.items = items;
        o.coins = coins;
        o.status = due == 0 ? 200 : 201;
        a.coins = cents(a.coins - coins);
        if (due == 0) {
            for (String cid : items) {
                a.purchased.put(cid, System.currentTimeMillis());
            }
        } else {
            a.frozen = cents(a.frozen + coins);
        }
        mOrders.put(o.id, o);
        return map("status", o.status, "out_trade_no", o.id, "total_fee", due);
    }

    private Order order(Account a, String id) {
        Order o = mOrders.get(id);
        need(o != null && o.uid.equals(a.uid), 404, 80305, "订单不存在");
        return o;
    }

    // ---------------------------------------------------------------- learning data and logs

    private Object dc(Call c) {
        String vid = c.s("_vid");
        switch (c.method + " " + c.path) {
            case "GET /pt.gif":
                stat(c);
                progress(c);
                return Content.GIF;
            case "GET /v3/dc/upload/player":
                progress(c);
                return ok("ok");
            case "GET /v3/dc/behaviors/progress/device-video": {
                // A guest playing a free trial sends no uid and gets an empty record.
                String uid = c.s("_uid").isEmpty() ? mTickets.getOrDefault(c.s("ticket"), "") : c.s("_uid");
                Progress p = mProgress.getOrDefault(uid + "/" + vid, new Progress());
                return map("_idt", c.s("_idt"), "_uid", uid, "_vid", vid, "_cid", c.s("_cid"), "pt", p.pt, "mpt", p.mpt, "cpt", p.cpt);
            }
            case "GET /v3/dc/upload/mark": {
                Account a = user(c);
                need(mCatalogue.chapterOfVideo.containsKey(vid) && c.s("_mark").matches("[01]"), 400, 80500, "标记参数不正确");
                if (c.s("_mark").equals("1")) {
                    mMarks.put(a.uid + "/" + vid, System.currentTimeMillis());
                } else {
                    mMarks.remove(a.uid + "/" + vid);
                }
                return map("mark", c.s("_mark"));
            }
            case "POST /v3/dc/progress/videos": {
                Account a = user(c);
                Map<String, Object> reply = new LinkedHashMap<>();
                for (String id : c.s("video_ids").split(",")) {
                    JsonObject chapter = mCatalogue.chapterOfVideo.get(id.trim());
                    if (chapter != null) {
                        JsonObject video = Catalogue.video(chapter);
                        Progress p = mProgress.getOrDefault(a.uid + "/" + id.trim(), new Progress());
                        double length = Math.max(1, video.get("video_duration").getAsInt());
                        reply.put(id.trim(), map("video_id", id.trim(), "video_name", Catalogue.str(video, "video_name"),
                                "max_play_time", p.mpt, "current_play_time", p.cpt, "max_progress", Math.min(1, p.mpt / length),
                                "current_progress", Math.min(1, p.cpt / length), "mark", mMarks.containsKey(a.uid + "/" + id.trim()) ? 1 : 0));
                    }
                }
                return reply;
            }
            case "POST /log.gif":
            case "GET /log.gif":
            case "POST /v3/dc/upload/log":
                stat(c);
                return ok("ok");
            case "POST /v3/dc/upload/error": {
                byte[] log = c.files.get("error_log");
                need(log != null, 400, 80501, "缺少日志文件");
                mErrorLogs.add(strings(map("_idt", c.s("_idt"), "device", c.s("device"),
                        "file_name", c.fileNames.get("error_log"), "content", new String(log, StandardCharsets.UTF_8))));
                log("crash log from " + c.s("_idt") + " (" + log.length + " bytes)");
                return ok("日志已上传");
            }
            default:
                throw new Fail(404, 404, "接口不存在: " + c.method + " " + c.path);
        }
    }

    private void stat(Call c) {
        Map<String, String> fields = new LinkedHashMap<>(c.query);
        fields.putAll(c.form);
        fields.put("_path", c.path);
        mStatRequests.add(fields);
    }

    /**
     * A progress report (_uid, _vid, _cid, _pt counted seconds, _mpt furthest and _cpt current
     * position, _ts in ms) of a known account and a video of that course: the newest report sets
     * the current position; the counted seconds and the furthest position only grow.
     */
    private void progress(Call c) {
        if (!mAccounts.containsKey(c.s("_uid")) || !c.s("_cid").equals(mCatalogue.courseOfVideo.get(c.s("_vid")))) {
            log("progress report ignored: " + c.query);
            return;
        }
        Progress p = mProgress.computeIfAbsent(c.s("_uid") + "/" + c.s("_vid"), k -> new Progress());
        p.vid = c.s("_vid");
        long ts = c.s("_ts").matches("\\d+") ? Long.parseLong(c.s("_ts")) : System.currentTimeMillis();
        if (ts >= p.ts) {
            p.ts = ts;
            p.cpt = c.i("_cpt", p.cpt);
        }
        p.pt = Math.max(p.pt, c.i("_pt", 0));
        p.mpt = Math.max(p.mpt, c.i("_mpt", 0));
    }

    // ---------------------------------------------------------------- web host (/api)

    private Object www(Call c) {
        Matcher m;
        if (c.match("POST /api/other/feedback") != null) {
            need(!c.s("message").isEmpty(), 400, 400, "反馈内容不能为空");
            Map<String, String> feedback = strings(map("name", c.s("name"), "mail", c.s("mail"),
                    "message", c.s("message"), "type", c.s("type"), "title", c.s("title")));
            if (mTickets.containsKey(c.s("ticket"))) {
                feedback.put("uid", mTickets.get(c.s("ticket")));
            }
            mFeedbacks.add(feedback);
            return map("error_code", "200", "error_msg", "感谢您的反馈");
        }
        if (c.match("POST /api/course/comment_list") != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> comment : mComments) {
                if (comment.get("nid").equals(c.s("nid"))) {
                    list.add(comment);
                }
            }
            return list;
        }
        Account a = mAccounts.get(mTickets.get(c.s("ticket")));
        need(a != null, 401, 401, "请先登录");
        if (c.match("GET /api/thread") != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Talk t : mTalks) {
                if (t.uid.equals(a.uid)) {
                    Map<String, Object> last = t.messages.isEmpty() ? map("body", "", "timestamp", "0") : t.messages.get(t.messages.size() - 1);
                    list.add(map("thread_id", t.id, "subject", t.subject, "picture", t.picture, "body", last.get("body"),
                            "last_updated", last.get("timestamp"), "is_new", unread(t) > 0 ? "1" : "0"));
                }
            }
            list.sort(Comparator.comparingLong((Map<String, Object> t) -> Long.parseLong((String) t.get("last_updated"))).reversed());
            return list;
        }
        if ((m = c.match("(GET|PUT|DELETE) /api/thread/([^/]+)")) != null) {
            Talk t = talk(a, m.group(2));
            if (m.group(1).equals("GET")) {
                return map("messages", t.messages);
            }
            if (m.group(1).equals("DELETE")) {
                mTalks.remove(t);
                return map("success", true, "is_new", 0);
            }
            for (Map<String, Object> message : t.messages) {
                message.put("is_new", c.s("is_new").equals("1") ? "1" : "0");
            }
            return map("success", true, "is_new", c.s("is_new").equals("1") ? 1 : 0);
        }
        if (c.match("GET /api/message") != null) {
            int count = 0;
            for (Talk t : mTalks) {
                count += t.uid.equals(a.uid) ? unread(t) : 0;
            }
            return map("unread_count", String.valueOf(count));
        }
        if (c.match("POST /api/message") != null) {
            Talk t = talk(a, c.s("thread_id"));
            if (c.s("body").isEmpty()) {
                // A refused send answers 200 with success false, which the app reads (ResponseThread).
                return map("success", false, "is_new", 0);
            }
            Map<String, Object> message = message(t, a.uid, (String) a.info.get("nickname"), (String) a.info.get("avatar"),
                    c.p("body"), System.currentTimeMillis() / 1000, "0");
            t.messages.add(message);
            return map("success", true, "is_new", 0, "message", message);
        }
        if ((m = c.match("(PUT|DELETE) /api/message/([^/]+)")) != null) {
            for (Talk t : mTalks) {
                for (Map<String, Object> message : t.messages) {
                    if (t.uid.equals(a.uid) && message.get("mid").equals(m.group(2))) {
                        if (m.group(1).equals("DELETE")) {
                            t.messages.remove(message);
                        } else {
                            message.put("is_new", c.s("is_new").equals("1") ? "1" : "0");
                        }
                        return map("success", true, "is_new", m.group(1).equals("PUT") && c.s("is_new").equals("1") ? 1 : 0);
                    }
                }
            }
            throw new Fail(404, 404, "消息不存在");
        }
        if (c.match("POST /api/course/comment") != null) {
            course(c.s("nid"));
            need(!c.s("content").isEmpty(), 400, 400, "评论内容不能为空");
            mComments.add(map("id", String.valueOf(mNextId++), "nid", c.s("nid"), "uid", a.uid, "name", a.info.get("nickname"),
                    "picture", a.info.get("avatar"), "content", c.s("content"), "created", String.valueOf(System.currentTimeMillis() / 1000)));
            return map("error_code", "200", "error_msg", "评论成功");
        }
        if (c.match("POST /api/user/recharge") != null) {
            // No recharge card exists: coins come only from a test's own addCoins call.
            throw new Fail(400, 80401, "充值卡号无效");
        }
        if ((m = c.match("GET /api/order/([^/]+)/getTn")) != null) {
            Order o = order(a, m.group(1));
            need(o.status == 201, 400, 80306, "订单不需要支付");
            if (o.tn == null) {
                o.tn = String.format("%015d", new BigInteger(60, mRandom)) + o.id.substring(o.id.length() - 6);
            }
            return map("error_code", "200", "error_msg", "", "data", o.tn);
        }
        throw new Fail(404, 404, "接口不存在: " + c.method + " " + c.path);
    }

    private Talk talk(Account a, String id) {
        for (Talk t : mTalks) {
            if (t.id.equals(id) && t.uid.equals(a.uid)) {
                return t;
            }
        }
        throw new Fail(404, 404, "会话不存在");
    }

    private int unread(Talk t) {
        int count = 0;
        for (Map<String, Object> message : t.messages) {
            count += "1".equals(message.get("is_new")) ? 1 : 0;
        }
        return count;
    }

    private Map<String, Object> message(Talk t, String uid, String name, String picture, String body, long time, String isNew) {
        return map("mid", String.valueOf(mNextId++), "author", map("uid", uid, "name", name, "picture", picture),
                "subject", t.subject, "body", body, "format", "plain_text", "timestamp", String.valueOf(time),
                "has_tokens", "0", "is_new", isNew, "thread_id", t.id, "is_blocked", 0);
    }

    // ---------------------------------------------------------------- files

    /**
     * /files/{img,ppt}/NAME.png, /files/srt/VIDEO_ID.srt, /files/page/NAME.html,
     * /files/app/NAME.apk, uploaded /files/avatar/..., and /v3/videos/{video_origional_ID}/file
     * [?definition=N], each with Range support. A video is served only in the definitions that
     * /v3/videos/{video_origional_ID}/definitions names (name to code), by default in its last.
     */
    private void file(Call c) throws IOException {
        String[] parts = c.path.split("/");
        String name = parts[parts.length - 1];
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        byte[] data = mFiles.get(c.path);
        String type = "image/png";
        JsonObject video = c.path.matches("/v3/videos/[^/]+/(file|definitions)") ? mCatalogue.videoByOrigin.get(parts[3]) : null;
        if (video != null && name.equals("definitions")) {
            c.json(200, video.get("definitions"));
            return;
        } else if (video != null) {
            List<Integer> offered = new ArrayList<>();
            for (JsonElement code : video.getAsJsonObject("definitions").asMap().values()) {
                offered.add(code.getAsInt());
            }
            int definition = c.i("definition", offered.get(offered.size() - 1));
            if (offered.contains(definition)) {
                data = mFiles.computeIfAbsent(c.path + "?" + definition, k -> Content.video(parts[3], definition));
            }
            type = "video/mp4";
        } else if (data == null && c.path.matches("/files/(img|ppt)/[^/]+\\.png")) {
            data = Content.png(base);
            mFiles.put(c.path, data);
        } else if (c.path.matches("/files/srt/[^/]+\\.srt") && mCatalogue.chapterOfVideo.containsKey(base)) {
            data = Content.srt(Catalogue.video(mCatalogue.chapterOfVideo.get(base)));
            type = "application/x-subrip; charset=UTF-8";
        } else if (c.path.matches("/files/page/[^/]+\\.html")) {
            data = Content.html(name);
            type = "text/html; charset=UTF-8";
        } else if (c.path.matches("/files/app/[^/]+\\.apk")) {
            data = Content.apk(name);
            type = "application/vnd.android.package-archive";
        }
        if (data == null || !c.method.matches("GET|HEAD")) {
            c.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            c.file(type, data);
        }
    }

    // ---------------------------------------------------------------- small helpers

    /** stubs/server, or -Dbelsavex.server.dir. */
    static File dir() {
        return new File(System.getProperty("belsavex.server.dir", "stubs/server"));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> strings(Map<String, Object> map) {
        Map<String, String> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, String.valueOf(v)));
        return out;
    }

    private static Map<String, Object> ok(String message) {
        return map("name", "OK", "message", message, "code", 0, "status", 200);
    }

    /** The app's login hash: md5hex("uokoaduw" + reversed password + "auhgniq"). */
    static String hash(String password) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                    ("uokoaduw" + new StringBuilder(password).reverse() + "auhgniq").getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static void log(String text) {
        System.out.println("[server] " + text);
    }
}
