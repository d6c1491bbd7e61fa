// Stand-in for the app's own HTTP API (/frontend/web/?r=... and /frontend/web/index.php?r=...): the routes the
// account, report, OTA, reminder, setting, pet, blog, data, device, feed, task, friend, rank and custody managers call,
// over in-memory accounts, codes, pets, devices, firmware, blogs, comments, blog messages, reminders, reports, files,
// pet activity and tracks, feedings, feed plans and tips, weather, food brands and foods, lost-pet tasks, friends and requests, likes and
// custody links, on 127.0.0.1. ret "0" is success; an unknown access_token gives ret "1005".
package standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class ApiServer implements AutoCloseable {

    /** One account of the app. */
    public static final class Account {
        public final int uid;
        public String account;
        String authToken;
        public String username = "";
        public String icon = "";
        public int gender;
        public String location = "";
        public long birthday;
        public String[] labels = new String[0];
        final Set<Integer> blacks = new LinkedHashSet<>();
        final Map<String, String> remindSettings = new HashMap<>();
        final List<Map<String, Object>> reminders = new ArrayList<>();
        int showPets = 1;
        /** When the account last read its system messages (seconds), as user/read type 1 marks it. */
        long systemMessagesReadAt;

        Account(int uid, String account, String authToken) {
            this.uid = uid;
            this.account = account;
            this.authToken = authToken;
            this.username = account;
        }
    }

    private final HttpServer http;
    private HttpServer second;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Integer, Map<String, String>> devices = new HashMap<>();
    private final List<Map<String, String>> firmware = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> phoneReports = new ArrayList<>();
    private final List<Map<String, String>> blogReports = new ArrayList<>();
    private final List<Object> usageReports = new ArrayList<>();
    private int nextUid = 1000;
    private int nextMid = 1;
    private int nextPid = 1;
    private int nextDid = 1;
    private final Map<Integer, Map<String, Object>> pets = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> blogs = new LinkedHashMap<>();
    private final List<Map<String, Object>> blogComments = new ArrayList<>();
    private final List<Map<String, Object>> blogMessages = new ArrayList<>();
    private int nextBid = 1;
    private int nextCommentId = 1;
    private int nextMessageId = 1;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        addFoodBrand(1, "皇家", "HUANGJIA");
        addFoodBrand(2, "渴望", "KEWANG");
        addFoodBrand(3, "爱肯拿", "AIKENNA");
        addFoodBrand(4, "宝路", "BAOLU");
        addFood(101, 1, "室内成犬粮", "成犬", "法国", 14, 25, 38);
        addFood(102, 1, "幼犬粮", "幼犬", "法国", 18, 30, 32);
        addFood(201, 2, "六种鱼全犬粮", "全犬", "加拿大", 18, 38, 20);
        addFood(301, 3, "草原盛宴全犬粮", "全犬", "加拿大", 17, 31, 30);
        addFood(401, 4, "牛肉味成犬粮", "成犬", "中国", 10, 20, 50);
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Scheme, host and port, ending in "/": the app's server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        http.stop(0);
        if (second != null) {
            second.stop(0);
        }
    }

    /**
     * Answers on this port too, with the same data: the app reads its base URL for xutils requests
     * (Resource.SERVER_BASE_URL) once per process, so a later server in the same process listens there as well.
     */
    public synchronized void alsoListenOn(int port) throws IOException {
        second = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        second.createContext("/", this::handle);
        second.start();
    }

    // ---- what a person or an operator does outside the app ----

    /** The last code the server sent by SMS to the phone number. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized Account account(String account) {
        return accounts.get(account);
    }

    /** A tracker with its firmware version, bound to the account; its device id. */
    public synchronized int addDevice(String account, String ble, String ver) {
        Map<String, String> device = new HashMap<>();
        device.put("kind", "tracker");
        device.put("ble", ble);
        device.put("ver", ver);
        device.put("owner", account);
        int did = nextDid++;
        devices.put(did, device);
        return did;
    }

    /** A bowl bound to the account. */
    public synchronized void addBowl(String account, String devId) {
        Map<String, String> device = new HashMap<>();
        device.put("kind", "bowl");
        device.put("ble", devId);
        device.put("owner", account);
        devices.put(nextDid++, device);
    }

    /** A pet the account created (elsewhere); its pet id. */
    public synchronized int addPet(String account, String name) {
        Map<String, Object> pet = new LinkedHashMap<>();
        int pid = nextPid++;
        pet.put("pid", pid);
        pet.put("uid", accounts.get(account).uid);
        pet.put("name", name);
        pet.put("weight", 0);
        pet.put("height", 0);
        pets.put(pid, pet);
        return pid;
    }

    /** The account's pets, as the server holds them. */
    public synchronized List<Map<String, Object>> pets(String account) {
        return petsOf(accounts.get(account).uid);
    }

    /** A text blog the account published (from another phone); its blog id. */
    public synchronized int addBlog(String account, String content) {
        return createBlog(accounts.get(account), content, new ArrayList<>(), false);
    }

    /** A blog with pictures the account published (from another phone): media as the app sends it (type, url); its blog id. */
    public synchronized int addBlog(String account, String content, List<Map<String, Object>> media) {
        return createBlog(accounts.get(account), content, new ArrayList<>(media), false);
    }

    /** How many of the account's blog messages are unread. */
    public synchronized int unreadBlogMessages(String account) {
        int count = 0;
        for (Map<String, Object> m : blogMessages) {
            if (m.get("to").equals(accounts.get(account).uid) && Boolean.FALSE.equals(m.get("read"))) {
                count++;
            }
        }
        return count;
    }

    /** The comments and replies on the blog: id, parent (0 for a comment), uid, content. */
    public synchronized List<Map<String, Object>> blogComments(int bid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : blogComments) {
            if (((Number) c.get("bid")).intValue() == bid) {
                list.add(commentView(c));
            }
        }
        return list;
    }

    /** The uids of the users who like the blog. */
    @SuppressWarnings("unchecked")
    public synchronized List<Integer> blogLikers(int bid) {
        return new ArrayList<>(((Map<Integer, Long>) blogs.get(bid).get("likers")).keySet());
    }

    public synchronized boolean hasBlog(int bid) {
        return blogs.containsKey(bid);
    }

    public synchronized boolean hasPet(int pid) {
        return pets.containsKey(pid);
    }

    /** A firmware release; its file is served at the returned URL. */
    public synchronized String addFirmware(String name, String ver, byte[] image) {
        String path = "/files/firmware/" + name + "-" + ver + ".bin";
        files.put(path, image);
        Map<String, String> release = new HashMap<>();
        release.put("name", name);
        release.put("ver", ver);
        release.put("url", url() + path.substring(1));
        release.put("md5", md5Hex(image));
        firmware.add(release);
        return release.get("url");
    }

    /** A file served to GET at the returned URL. */
    public synchronized String putFile(String name, byte[] content) {
        files.put("/files/" + name, content);
        return url() + "files/" + name;
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Blogs and comments users reported: bid, commentId (0 for the blog itself), uid. */
    public synchronized List<Map<String, String>> blogReports() {
        return new ArrayList<>(blogReports);
    }

    public synchronized List<Map<String, String>> phoneReports() {
        return new ArrayList<>(phoneReports);
    }

    /** The parsed "data" of each /report/all upload. */
    public synchronized List<Object> usageReports() {
        return new ArrayList<>(usageReports);
    }

    /** The account's reminders as the server holds them. */
    public synchronized List<Map<String, Object>> reminders(String account) {
        return new ArrayList<>(accounts.get(account).reminders);
    }

    public synchronized Map<String, String> remindSettings(String account) {
        return new HashMap<>(accounts.get(account).remindSettings);
    }

    public synchronized String deviceVersion(String ble) {
        Map<String, String> device = deviceById(ble);
        return device == null ? null : device.get("ver");
    }

    // ---- data: what trackers and bowls upload, feed plans, feed tips and weather ----

    /** Daily goals the sport progress is measured against. */
    static final int METER_GOAL = 3000;
    static final int MINUTE_GOAL = 60;
    static final int CAL_GOAL = 200;
    /** Per pet: {time, steps, meters, minutes, cal} records the tracker uploaded. */
    private final Map<Integer, List<double[]>> activity = new HashMap<>();
    /** Per pet: {time, grams} of each meal the bowl served. */
    private final Map<Integer, List<long[]>> feedings = new HashMap<>();
    private final List<String> feedTips = new ArrayList<>();
    /** Per city: the weather of today and the days after. */
    private final Map<String, List<Map<String, Object>>> weather = new HashMap<>();

    /** What the pet's tracker uploaded for the time from {@code time} on. */
    public synchronized void addActivity(int pid, long time, int steps, int meters, int minutes, double cal) {
        activity.computeIfAbsent(pid, k -> new ArrayList<>()).add(new double[]{time, steps, meters, minutes, cal});
    }

    /** Where the pet's tracker last placed it (Baidu coordinates), as the pet list and pet view show it. */
    public synchronized void setPetLocation(int pid, double lat, double lng) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("lat", lat);
        point.put("lng", lng);
        point.put("coor_type", 0);
        point.put("happened_at", System.currentTimeMillis() / 1000);
        pets.get(pid).put("location", point);
    }

    /** Per pet: {time in seconds, lat, lng} of each place its tracker reported. */
    private final Map<Integer, List<double[]>> track = new HashMap<>();

    /** A place the pet's tracker reported at {@code time} (seconds; Baidu coordinates), as the pet's track of that day shows it. */
    public synchronized void addTrackPoint(int pid, long time, double lat, double lng) {
        track.computeIfAbsent(pid, k -> new ArrayList<>()).add(new double[]{time, lat, lng});
    }

    /** The pet's feed setting as the feeding page saves it: meals a day, moving mode (1 to 3) and food id. */
    public synchronized void setFeedSetting(int pid, int count, int movingMode, int foodId) {
        feedSettings.put(pid, new int[]{count, movingMode, foodId});
    }

    /** A meal the pet's bowl served at {@code time}. */
    public synchronized void addFeeding(int pid, long time, int grams) {
        feedings.computeIfAbsent(pid, k -> new ArrayList<>()).add(new long[]{time, grams});
    }

    /** A feeding tip; each day has one of them. */
    public synchronized void addFeedTip(String tip) {
        feedTips.add(tip);
    }

    /** The weather service's forecast for a city, today first (fields as the app reads them: weather, templow, temphigh, ...). */
    @SafeVarargs
    public final synchronized void setWeather(String city, Map<String, Object>... days) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> day : days) {
            list.add(new LinkedHashMap<>(day));
        }
        weather.put(city, list);
    }

    /** The pet's activity sums {steps, meters, minutes, cal} per hour of the day, or per day of the month when day is 0. */
    private double[][] activitySlots(int pid, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        double[][] slots = new double[day > 0 ? 24 : c.getActualMaximum(Calendar.DAY_OF_MONTH)][4];
        for (double[] r : activity.getOrDefault(pid, new ArrayList<>())) {
            c.setTimeInMillis((long) r[0]);
            if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month - 1 || (day > 0 && c.get(Calendar.DAY_OF_MONTH) != day)) {
                continue;
            }
            double[] slot = slots[day > 0 ? c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.DAY_OF_MONTH) - 1];
            for (int i = 0; i < 4; i++) {
                slot[i] += r[i + 1];
            }
        }
        return slots;
    }

    private static double[] total(double[][] slots) {
        double[] total = new double[4];
        for (double[] slot : slots) {
            for (int i = 0; i < 4; i++) {
                total[i] += slot[i];
            }
        }
        return total;
    }

    /** The pet's place among all pets by metres walked in the same day or month. */
    private String sportRank(int pid, int year, int month, int day) {
        double meters = total(activitySlots(pid, year, month, day))[1];
        int rank = 1;
        for (int other : pets.keySet()) {
            if (other != pid && total(activitySlots(other, year, month, day))[1] > meters) {
                rank++;
            }
        }
        return String.valueOf(rank);
    }

    /** The title art of a rank, as the share card shows it: a placeholder, one solid bar whose hue tells the rank. */
    private static byte[] rankPicture(int rank) {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(300, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(java.awt.Color.getHSBColor(rank * 0.15f, 0.6f, 0.9f));
        g.fillRect(0, 0, 300, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int progress(double count, int goal) {
        return (int) Math.min(100, Math.round(count * 100 / goal));
    }

    private static String goalTip(double count, int goal, String unit) {
        return count >= goal ? "goal reached" : Math.round(goal - count) + " " + unit + " to go";
    }

    /** One chart series {progress, count, values} under the given name for the values. */
    private static Map<String, Object> series(double[][] slots, int index, int goal, String name) {
        int[] values = new int[slots.length];
        double count = 0;
        for (int i = 0; i < slots.length; i++) {
            values[i] = (int) Math.round(slots[i][index]);
            count += slots[i][index];
        }
        Map<String, Object> series = new LinkedHashMap<>();
        series.put("progress", progress(count, goal));
        series.put("count", (int) Math.round(count));
        series.put(name, values);
        return series;
    }

    /** Grams the bowl served the pet on the day {@code daysAgo} days before today, meal by meal. */
    private List<Integer> mealsOn(int pid, int daysAgo) {
        long target = day(System.currentTimeMillis()) - daysAgo;
        List<Integer> meals = new ArrayList<>();
        for (long[] feeding : feedings.getOrDefault(pid, new ArrayList<>())) {
            if (day(feeding[0]) == target) {
                meals.add((int) feeding[1]);
            }
        }
        return meals;
    }

    private static String feedTip(int fed, int min, int max) {
        if (fed < min) {
            return (min - fed) + "g more to feed";
        }
        return fed > max ? (fed - max) + "g over the recommendation" : "fed as recommended";
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String route = query.get("r");
            if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/frontend/web/") || route == null) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            if (route.startsWith("/")) {
                route = route.substring(1);
            }
            Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(route, form);
            }
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Map<String, Object> answer(String route, Map<String, String> f) {
        switch (route) {
            case "register/validate": {
                Map<String, Object> ok = ok();
                ok.put("registered", accounts.containsKey(f.get("account")));
                return ok;
            }
            case "register/code": {
                String phone = f.containsKey("phone") ? f.get("phone") : f.get("account");
                if (empty(phone)) {
                    return fail("1", "phone number missing");
                }
                // the SMS a person would read: a number's code is its last six digits, so a start script can type it
                codes.put(phone, phone.substring(Math.max(0, phone.length() - 6)));
                return ok();
            }
            case "register": {
                String account = f.get("account");
                if (empty(account) || empty(f.get("auth_token"))) {
                    return fail("1", "account and password required");
                }
                if (accounts.containsKey(account)) {
                    return fail("1", "account already registered");
                }
                if (!takeCode(account, f.get("code"))) {
                    return fail("1", "wrong code");
                }
                Account a = new Account(nextUid++, account, f.get("auth_token"));
                accounts.put(account, a);
                return loginAnswer(a);
            }
            case "login": {
                Account a = accounts.get(f.get("account"));
                if (a == null || !a.authToken.equals(f.get("auth_token"))) {
                    return fail("1", "wrong account or password");
                }
                return loginAnswer(a);
            }
            case "register/reset": {
                Account a = accounts.get(f.get("account"));
                if (a == null) {
                    return fail("1", "account not registered");
                }
                if (!takeCode(a.account, f.get("code"))) {
                    return fail("1", "wrong code");
                }
                a.authToken = f.get("auth_token");
                return ok();
            }
            default:
                break;
        }
        Account a = tokens.get(f.get("access_token"));
        if (a == null) {
            return fail("1005", "please log in again");
        }
        switch (route) {
            case "login/refresh":
                tokens.remove(f.get("access_token"));
                return loginAnswer(a);
            case "login/logout":
                tokens.remove(f.get("access_token"));
                return ok();
            case "register/check-password":
                return a.account.equals(f.get("account")) && a.authToken.equals(f.get("auth_token"))
                        ? ok() : fail("1", "wrong password");
            case "register/password":
                if (!a.account.equals(f.get("account")) || !a.authToken.equals(f.get("auth_token_old"))) {
                    return fail("1", "wrong password");
                }
                a.authToken = f.get("auth_token");
                return ok();
            case "register/phone": {
                String phone = f.get("phone_new");
                if (!a.account.equals(f.get("account")) || !a.authToken.equals(f.get("auth_token"))) {
                    return fail("1", "wrong password");
                }
                if (empty(phone) || accounts.containsKey(phone)) {
                    return fail("1", "phone number not available");
                }
                if (!takeCode(phone, f.get("code"))) {
                    return fail("1", "wrong code");
                }
                accounts.remove(a.account);
                a.account = phone;
                accounts.put(phone, a);
                return ok();
            }
            case "user/update": {
                Map<?, ?> data = gson.fromJson(f.get("data"), Map.class);
                a.username = string(data.get("username"), a.username);
                a.location = string(data.get("location"), a.location);
                if (data.get("gender") instanceof Number) {
                    a.gender = ((Number) data.get("gender")).intValue();
                }
                if (data.get("birthday") instanceof Number) {
                    a.birthday = ((Number) data.get("birthday")).longValue();
                }
                if (data.get("labels") instanceof List) {
                    a.labels = ((List<?>) data.get("labels")).stream().map(String::valueOf).toArray(String[]::new);
                }
                a.icon = string(f.get("album"), a.icon);
                return userAnswer(a);
            }
            case "user/view": {
                Account other = byUid(parseInt(f.get("uid")));
                return other == null ? fail("1", "no such user") : userAnswer(other);
            }
            case "report":
                phoneReports.add(new HashMap<>(f));
                return ok();
            case "user/feedback": {
                if (empty(f.get("content"))) {
                    return fail("1", "content required");
                }
                Map<String, String> item = new HashMap<>(f);
                item.put("uid", String.valueOf(a.uid));
                feedback.add(item);
                return ok();
            }
            case "black/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int uid : a.blacks) {
                    Account b = byUid(uid);
                    if (b != null) {
                        list.add(userModel(b));
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("data", list);
                return ok;
            }
            case "black/check": {
                Map<String, Object> ok = ok();
                ok.put("data", a.blacks.contains(parseInt(f.get("uid"))) ? 1 : 0);
                return ok;
            }
            case "black/add":
                if (byUid(parseInt(f.get("uid"))) == null) {
                    return fail("1", "no such user");
                }
                a.blacks.add(parseInt(f.get("uid")));
                return ok();
            case "black/remove":
                a.blacks.remove(parseInt(f.get("uid")));
                return ok();
            case "report/all":
                usageReports.add(gson.fromJson(JsonParser.parseString(f.get("data")), Object.class));
                return ok();
            case "ota/list": {
                List<Map<String, Object>> updates = new ArrayList<>();
                for (Map<String, String> device : devices.values()) {
                    if (!a.account.equals(device.get("owner")) || !"tracker".equals(device.get("kind"))) {
                        continue;
                    }
                    Map<String, String> latest = latestFirmware();
                    Map<String, Object> item = new HashMap<>();
                    item.put("ble", device.get("ble"));
                    item.put("broadcast_ble_id", device.get("ble"));
                    item.put("oldver", device.get("ver"));
                    item.put("hasUpdate", latest != null && compareVersions(latest.get("ver"), device.get("ver")) > 0);
                    if (latest != null) {
                        item.put("name", latest.get("name"));
                        item.put("ver", latest.get("ver"));
                        item.put("url", latest.get("url"));
                        item.put("md5", latest.get("md5"));
                    }
                    updates.add(item);
                }
                Map<String, Object> ok = ok();
                ok.put("updates", updates);
                return ok;
            }
            case "ota/upgrade":
                for (Map<String, String> device : devices.values()) {
                    if (a.account.equals(device.get("owner")) && device.get("ble").equals(f.get("ble"))) {
                        device.put("ver", f.get("ver"));
                        return ok();
                    }
                }
                return fail("1", "no such device");
            case "setting/remind":
                for (String key : new String[]{"accept_new_msg", "sound", "vibrate", "show_content"}) {
                    a.remindSettings.put(key, f.get(key));
                }
                return ok();
            case "memorandum":
                return reminders(a.reminders);
            case "memorandum/today": {
                int pid = parseInt(f.get("pid"));
                List<Map<String, Object>> today = new ArrayList<>();
                for (Map<String, Object> reminder : a.reminders) {
                    if (hasPet(reminder, pid) && dueToday(reminder)) {
                        today.add(reminder);
                    }
                }
                return reminders(today);
            }
            case "memorandum/add": {
                if (empty(f.get("title"))) {
                    return fail("1", "title required");
                }
                Map<String, Object> reminder = new LinkedHashMap<>();
                reminder.put("mid", nextMid++);
                fillReminder(reminder, f);
                a.reminders.add(reminder);
                return ok();
            }
            case "memorandum/update":
            case "memorandum/delete": {
                int mid = parseInt(f.get("mid"));
                for (Map<String, Object> reminder : a.reminders) {
                    if (((Number) reminder.get("mid")).intValue() == mid) {
                        if (route.endsWith("delete")) {
                            a.reminders.remove(reminder);
                        } else {
                            fillReminder(reminder, f);
                        }
                        return ok();
                    }
                }
                return fail("1", "no such reminder");
            }
            case "pet/list": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("pet", petsOf(a.uid));
                List<Map<String, Object>> trackers = new ArrayList<>();
                List<Map<String, Object>> bowls = new ArrayList<>();
                for (Map.Entry<Integer, Map<String, String>> e : devices.entrySet()) {
                    Map<String, String> device = e.getValue();
                    if (!a.account.equals(device.get("owner"))) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("dev_id", device.get("ble"));
                    item.put("name", device.get("kind") + " " + device.get("ble"));
                    item.put("uid", a.uid);
                    item.put("battery", 100);
                    item.put("pet", device.get("pid") == null ? null : pets.get(parseInt(device.get("pid"))));
                    if ("tracker".equals(device.get("kind"))) {
                        item.put("did", e.getKey());
                        item.put("ble_id", device.get("ble"));
                        trackers.add(item);
                    } else {
                        bowls.add(item);
                    }
                }
                data.put("tracker", trackers);
                data.put("bowl", bowls);
                Map<String, Object> ok = ok();
                ok.put("data", data);
                return ok;
            }
            case "pet": {
                // a user's pets; without a uid (the older data tab), the signed-in user's own, with the tracker each wears
                if (f.get("uid") == null) {
                    List<Map<String, Object>> own = new ArrayList<>();
                    for (Map<String, Object> pet : petsOf(a.uid)) {
                        Map<String, Object> item = new LinkedHashMap<>(pet);
                        for (Map<String, String> device : devices.values()) {
                            if ("tracker".equals(device.get("kind")) && String.valueOf(pet.get("pid")).equals(device.get("pid"))) {
                                item.put("ble_id", device.get("ble"));
                            }
                        }
                        own.add(item);
                    }
                    Map<String, Object> ok = ok();
                    ok.put("data", own);
                    return ok;
                }
                Map<String, Object> ok = ok();
                ok.put("data", petsOf(parseInt(f.get("uid"))));
                return ok;
            }
            case "pet/update": {
                // a pid of 0 adds a pet; weight and height come in tenths, and are kept as numbers, 0 until set
                int pid = parseInt(f.get("pid"));
                Map<String, Object> pet = pid == 0 ? new LinkedHashMap<>() : pets.get(pid);
                if (pet == null || (pid != 0 && ((Number) pet.get("uid")).intValue() != a.uid)) {
                    return fail("1", "no such pet");
                }
                Map<String, Object> data = gson.fromJson(f.get("data"), Map.class);
                if (data == null || empty((String) data.get("name"))) {
                    return fail("1", "name required");
                }
                if (pid == 0) {
                    pid = nextPid++;
                    pet.put("pid", pid);
                    pet.put("uid", a.uid);
                    pets.put(pid, pet);
                }
                for (String key : new String[]{"name", "vname", "nation", "mark", "labels"}) {
                    pet.put(key, data.get(key));
                }
                for (String key : new String[]{"gender", "type", "vid", "birthday"}) {
                    pet.put(key, data.get(key) == null ? 0 : ((Number) data.get(key)).longValue());
                }
                for (String key : new String[]{"weight", "height"}) {
                    pet.put(key, data.get(key) == null ? 0 : Float.parseFloat(String.valueOf(data.get(key))) / 10);
                }
                if (f.containsKey("album")) {
                    pet.put("icon", f.get("album"));
                } else if (f.containsKey("album[0]")) {
                    // the form names the phone's file (xutils sends a file among other fields as its path);
                    // on this machine the server reads it and serves it as the upload
                    try {
                        pet.put("icon", putFile("pet/" + pid + ".jpg", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f.get("album[0]")))));
                    } catch (IOException e) {
                        return fail("1", "no such file");
                    }
                }
                return ok();
            }
            case "pet/view": {
                Map<String, Object> pet = pets.get(parseInt(f.get("pid")));
                if (pet == null) {
                    return fail("1", "no such pet");
                }
                Map<String, Object> ok = ok();
                ok.put("data", pet);
                return ok;
            }
            case "pet/delete": {
                Map<String, Object> pet = pets.get(parseInt(f.get("pid")));
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                pets.remove(parseInt(f.get("pid")));
                for (Map<String, String> device : devices.values()) {
                    if (String.valueOf(pet.get("pid")).equals(device.get("pid"))) {
                        device.remove("pid");
                    }
                }
                return ok();
            }
            case "device/wear":
            case "bowl/bowl/wear": {
                Map<String, Object> pet = pets.get(parseInt(f.get("pid")));
                Map<String, String> device = route.startsWith("device") ? devices.get(parseInt(f.get("did"))) : deviceById(f.get("dev_id"));
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid || device == null || !a.account.equals(device.get("owner"))) {
                    return fail("1", "no such pet or device");
                }
                device.put("pid", String.valueOf(pet.get("pid")));
                return ok();
            }
            case "device/unbind":
            case "bowl/bowl/unbind": {
                Map<String, String> device = route.startsWith("device") ? devices.get(parseInt(f.get("did"))) : deviceById(f.get("dev_id"));
                if (device == null || !a.account.equals(device.get("owner"))) {
                    return fail("1", "no such device");
                }
                if (empty(f.get("code"))) {
                    return fail("1", "code required");
                }
                device.remove("owner");
                device.remove("pid");
                return ok();
            }
            case "pet/is-show": {
                Map<String, Object> ok = ok();
                ok.put("is_show", a.showPets);
                return ok;
            }
            case "pet/show": {
                a.showPets = parseInt(f.get("show")) == 1 ? 1 : 0;
                Map<String, Object> ok = ok();
                ok.put("is_show", a.showPets);
                return ok;
            }
            case "blog/create": {
                List<?> media = gson.fromJson(f.get("media"), List.class);
                if (empty(f.get("content")) && (media == null || media.isEmpty())) {
                    return fail("1", "nothing to publish");
                }
                int bid = createBlog(a, f.get("content"), media == null ? new ArrayList<>() : media, "1".equals(f.get("advertisement")));
                if (!empty(f.get("lat")) && !empty(f.get("lng"))) {
                    blogs.get(bid).put("lat", Double.parseDouble(f.get("lat")));
                    blogs.get(bid).put("lng", Double.parseDouble(f.get("lng")));
                }
                return ok();
            }
            case "blog/list": {
                int uid = f.containsKey("uid") ? parseInt(f.get("uid")) : 0;
                int type = parseInt(f.get("type"));
                int bType = f.containsKey("bType") ? parseInt(f.get("bType")) : 0;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> blog : blogs.values()) {
                    if (uid != 0 && ((Number) blog.get("uid")).intValue() != uid) {
                        continue;
                    }
                    if (bType == 100 ? !Boolean.TRUE.equals(blog.get("ad")) : bType != 0 && bType != mediaType(blog)) {
                        continue;
                    }
                    // friends' blogs (and the user's own) for type 3, those published within 5 km for type 2
                    int author = ((Number) blog.get("uid")).intValue();
                    if (type == 3 && author != a.uid && !friendsOf(a.uid).contains(author)) {
                        continue;
                    }
                    if (type == 2 && (!blog.containsKey("lat") || empty(f.get("lat")) || empty(f.get("lng"))
                            || distanceKm((Double) blog.get("lat"), (Double) blog.get("lng"), Double.parseDouble(f.get("lat")), Double.parseDouble(f.get("lng"))) > 5)) {
                        continue;
                    }
                    list.add(blogFor(blog, a));
                }
                list.sort((x, y) -> type == 1
                        ? ((BlogLikeView) y.get("like")).like_num - ((BlogLikeView) x.get("like")).like_num
                        : (Integer) y.get("bid") - (Integer) x.get("bid"));
                int page = Math.max(parseInt(f.get("page")), 0);
                Map<String, Object> ok = ok();
                ok.put("data", new ArrayList<>(list.subList(Math.min(page * 20, list.size()), Math.min(page * 20 + 20, list.size()))));
                // the page to ask for next, -1 after the last
                ok.put("page", page * 20 + 20 < list.size() ? page + 1 : -1);
                return ok;
            }
            case "blog/like": {
                Map<String, Object> blog = blogs.get(parseInt(f.get("bid")));
                if (blog == null) {
                    return fail("1", "no such blog");
                }
                boolean like = parseInt(f.get("like")) == 1;
                Map<?, ?> target = blog;
                if (f.containsKey("commentId")) {
                    target = comment(parseInt(f.get("commentId")));
                    if (target == null) {
                        return fail("1", "no such comment");
                    }
                }
                @SuppressWarnings("unchecked")
                Map<Integer, Long> likers = (Map<Integer, Long>) target.get("likers");
                if (like && !likers.containsKey(a.uid)) {
                    likers.put(a.uid, System.currentTimeMillis() / 1000);
                    if (target == blog) {
                        message(blog, a, "like");
                    }
                } else if (!like) {
                    likers.remove(a.uid);
                }
                Map<String, Object> ok = ok();
                ok.put("data", blogFor(blog, a));
                ok.put("totalCount", likers.size());
                return ok;
            }
            case "blog/view": {
                Map<String, Object> blog = blogs.get(parseInt(f.get("bid")));
                if (blog == null) {
                    return fail("1", "no such blog");
                }
                blog.put("views", ((Number) blog.get("views")).intValue() + 1);
                Map<String, Object> ok = ok();
                ok.put("view", blog.get("views"));
                return ok;
            }
            case "blog/comment": {
                Map<String, Object> blog = blogs.get(parseInt(f.get("bid")));
                int parent = parseInt(f.get("commentId"));
                if (blog == null || (parent != 0 && comment(parent) == null)) {
                    return fail("1", "no such blog or comment");
                }
                if (empty(f.get("content"))) {
                    return fail("1", "content required");
                }
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("id", nextCommentId++);
                comment.put("bid", blog.get("bid"));
                comment.put("parent", Math.max(parent, 0));
                comment.put("uid", a.uid);
                comment.put("content", f.get("content"));
                comment.put("time", System.currentTimeMillis() / 1000);
                comment.put("likers", new LinkedHashMap<Integer, Long>());
                blogComments.add(comment);
                message(blog, a, "comment");
                Map<String, Object> ok = ok();
                ok.put("data", commentView(comment));
                return ok;
            }
            case "blog/detail":
            case "blog/comment-list":
            case "blog/like-list": {
                Map<String, Object> blog = blogs.get(parseInt(f.get("bid")));
                if (blog == null) {
                    return fail("1", "no such blog");
                }
                int parent = f.containsKey("commentId") ? parseInt(f.get("commentId")) : 0;
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Map<String, Object> comment : blogComments) {
                    if (comment.get("bid").equals(blog.get("bid")) && (parent == 0 || comment.get("parent").equals(parent))) {
                        comments.add(commentView(comment));
                    }
                }
                List<Map<String, Object>> stars = new ArrayList<>();
                @SuppressWarnings("unchecked")
                Map<Integer, Long> likers = (Map<Integer, Long>) blog.get("likers");
                for (Map.Entry<Integer, Long> liker : likers.entrySet()) {
                    Account u = byUid(liker.getKey());
                    Map<String, Object> star = new LinkedHashMap<>();
                    star.put("uid", u.uid);
                    star.put("username", u.username);
                    star.put("usericon", u.icon);
                    star.put("usergender", u.gender);
                    star.put("time", liker.getValue());
                    stars.add(star);
                }
                Map<String, Object> ok = ok();
                if (route.equals("blog/like-list")) {
                    ok.put("data", stars);
                } else {
                    ok.put("comments", comments);
                    if (route.equals("blog/detail")) {
                        ok.put("stars", stars);
                    }
                }
                return ok;
            }
            case "blog/delete": {
                Map<String, Object> blog = blogs.get(parseInt(f.get("bid")));
                if (blog == null || ((Number) blog.get("uid")).intValue() != a.uid) {
                    return fail("1", "not your blog");
                }
                blogs.remove(parseInt(f.get("bid")));
                blogComments.removeIf(c -> c.get("bid").equals(blog.get("bid")));
                return ok();
            }
            case "blog/delete-comment": {
                Map<String, Object> comment = comment(parseInt(f.get("commentId")));
                if (comment == null || ((Number) comment.get("uid")).intValue() != a.uid) {
                    return fail("1", "not your comment");
                }
                blogComments.removeIf(c -> c == comment || c.get("parent").equals(comment.get("id")));
                Map<String, Object> ok = ok();
                ok.put("data", commentView(comment));
                return ok;
            }
            case "blog/message": {
                int count = 0;
                for (Map<String, Object> m : blogMessages) {
                    if (m.get("to").equals(a.uid) && Boolean.FALSE.equals(m.get("read"))) {
                        count++;
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("messageCount", count);
                return ok;
            }
            case "blog/message-clear":
            case "blog/read":
                for (Map<String, Object> m : blogMessages) {
                    if (m.get("to").equals(a.uid) && (route.endsWith("clear") || m.get("id").equals(parseInt(f.get("messageId"))))) {
                        m.put("read", true);
                    }
                }
                return ok();
            case "blog/list-message": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : blogMessages) {
                    if (m.get("to").equals(a.uid)) {
                        Map<String, Object> view = new LinkedHashMap<>(m);
                        view.remove("to");
                        list.add(0, view);
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("messages", list);
                return ok;
            }
            // mgr-device
            case "device/list": {
                List<Map<String, Object>> trackers = new ArrayList<>();
                List<Map<String, Object>> bowls = new ArrayList<>();
                for (Map.Entry<Integer, Map<String, String>> e : devices.entrySet()) {
                    if (a.account.equals(e.getValue().get("owner"))) {
                        ("tracker".equals(e.getValue().get("kind")) ? trackers : bowls).add(deviceView(e.getKey(), e.getValue(), a));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("tracker", trackers);
                data.put("bowl", bowls);
                Map<String, Object> ok = ok();
                ok.put("data", data);
                return ok;
            }
            case "device/activate": {
                Map<String, String> device = devices.get(parseInt(f.get("did")));
                if (device == null || !a.account.equals(device.get("owner")) || !"tracker".equals(device.get("kind"))) {
                    return fail("1", "no such device");
                }
                if (device.containsKey("expired_at")) {
                    return fail("1", "device already activated");
                }
                device.put("expired_at", String.valueOf(System.currentTimeMillis() / 1000 + ACTIVATION_DAYS * 24L * 3600));
                Map<String, Object> ok = ok();
                ok.put("expire", expireDays(device));
                return ok;
            }
            case "device/update":
            case "bowl/bowl/update": {
                Map<String, String> device = route.startsWith("device") ? devices.get(parseInt(f.get("did"))) : deviceById(f.get("dev_id"));
                if (device == null || !a.account.equals(device.get("owner"))) {
                    return fail("1", "no such device");
                }
                int pid = parseInt(f.get("pid"));
                Map<String, Object> pet = pets.get(pid);
                if (pid > 0 && (pet == null || ((Number) pet.get("uid")).intValue() != a.uid)) {
                    return fail("1", "no such pet");
                }
                if (!empty(f.get("name"))) {
                    device.put("name", f.get("name"));
                }
                if (pid > 0) {
                    device.put("pid", String.valueOf(pid));
                } else {
                    device.remove("pid");
                }
                return ok();
            }
            case "device/bind":
            case "bowl/bowl/bind": {
                String code = route.startsWith("device") ? f.get("code") : f.get("dev_id");
                Map<String, String> device = empty(code) ? null : deviceById(code);
                // the factory made every device whose code has its form: a tracker's 6 letters or digits, a bowl's 8
                if (device == null && code != null && code.matches(route.startsWith("device") ? "[A-Z0-9]{6}" : "[A-Z0-9]{8}")) {
                    if (route.startsWith("device")) {
                        addDevice(null, code, "1.0.3");
                    } else {
                        addBowl(null, code);
                    }
                    device = deviceById(code);
                }
                if (device == null || !(route.startsWith("device") ? "tracker" : "bowl").equals(device.get("kind"))) {
                    return fail("1", "no such device");
                }
                if (device.get("owner") != null) {
                    return fail("1", a.account.equals(device.get("owner")) ? "device already bound" : "device bound to another account");
                }
                device.put("owner", a.account);
                return ok();
            }
            case "device/position": {
                // a phone saw these trackers (ids, comma-separated): each one's pet is where the phone is, whose
                // GCJ-02 place is kept in Baidu coordinates as a tracker's
                LatLng phone = CoordTrans.gcjToBaidu(new LatLng(Double.parseDouble(f.get("lat")), Double.parseDouble(f.get("lng"))));
                for (String ble : f.get("ble").split(",")) {
                    Map<String, String> device = deviceById(ble);
                    if (device != null && device.get("pid") != null) {
                        setPetLocation(parseInt(device.get("pid")), phone.latitude, phone.longitude);
                    }
                }
                return ok();
            }
            case "user/qrc": {
                if (f.containsKey("show")) {
                    qrcShown.put(a.uid, parseInt(f.get("show")) == 1 ? 1 : 0);
                }
                Map<String, Object> ok = ok();
                ok.put("show", qrcShown.getOrDefault(a.uid, 1));
                return ok;
            }
            case "feed/settings": {
                Map<String, Object> pet = pets.get(parseInt(f.get("pid")));
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                int[] settings = feedSettings.get(parseInt(f.get("pid")));
                Map<String, Object> ok = ok();
                if (settings != null) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("count", settings[0]);
                    s.put("movingMode", settings[1]);
                    s.put("foodId", settings[2]);
                    data.put("settings", s);
                    Map<String, Object> food = foods.get(settings[2]);
                    if (food != null) {
                        data.putAll(feedAnalysis(food, ageDays(pet)));
                    }
                    ok.put("data", data);
                }
                return ok;
            }
            case "feed/update": {
                int pid = parseInt(f.get("pid"));
                Map<String, Object> pet = pets.get(pid);
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                int foodId = parseInt(f.get("food_id"));
                if (foodId > 0 && !foods.containsKey(foodId)) {
                    return fail("1", "no such food");
                }
                feedSettings.put(pid, new int[]{parseInt(f.get("count")), parseInt(f.get("moving_mode")), foodId});
                return ok();
            }
            case "feed/query": {
                Map<String, Object> food = foods.get(parseInt(f.get("food_id")));
                if (food == null) {
                    return fail("1", "no such food");
                }
                Map<String, Object> ok = ok();
                ok.put("data", feedAnalysis(food, parseInt(f.get("days"))));
                return ok;
            }
            case "task/publish":
            case "task/update": {
                Map<String, Object> task = route.endsWith("update") ? task(parseInt(f.get("qid")), a) : new LinkedHashMap<>();
                if (task == null) {
                    return fail("1", "no such task");
                }
                Map<String, Object> data = gson.fromJson(f.get("data"), Map.class);
                int pid = data == null || !(data.get("pid") instanceof Number) ? -1 : ((Number) data.get("pid")).intValue();
                Map<String, Object> pet = pets.get(pid);
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                for (Map<String, Object> other : tasks) {
                    if (other != task && ((Number) other.get("pid")).intValue() == pid && ((Number) other.get("status")).intValue() == 0) {
                        return fail("1", "the pet already has an open task");
                    }
                }
                if (task.isEmpty()) {
                    task.put("qid", nextQid++);
                    task.put("uid", a.uid);
                    task.put("type", 1);
                    task.put("created_at", System.currentTimeMillis() / 1000);
                    task.put("albums", new ArrayList<String>());
                    tasks.add(task);
                }
                task.put("pid", pid);
                task.put("status", 0);
                task.put("share", parseInt(f.get("share")));
                task.put("data", data);
                if (f.containsKey("album")) {
                    List<String> albums = new ArrayList<>();
                    for (String url : f.get("album").split(",")) {
                        if (!url.isEmpty()) {
                            albums.add(url);
                        }
                    }
                    task.put("albums", albums);
                }
                return taskAnswer(task);
            }
            case "task/view": {
                Map<String, Object> task = task(parseInt(f.get("qid")), a);
                return task == null ? fail("1", "no such task") : taskAnswer(task);
            }
            case "task/list": {
                List<Map<String, Object>> quest = new ArrayList<>();
                for (Map<String, Object> task : tasks) {
                    if (task.get("uid").equals(a.uid) && task.get("type").equals(parseInt(f.get("type")))) {
                        Map<String, Object> data = (Map<String, Object>) task.get("data");
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("qid", task.get("qid"));
                        item.put("type", task.get("type"));
                        item.put("title", String.valueOf(pets.containsKey(task.get("pid")) ? pets.get(task.get("pid")).get("name") : ""));
                        item.put("created_at", task.get("created_at"));
                        item.put("address", data.get("address"));
                        item.put("pid", task.get("pid"));
                        item.put("date", data.get("date"));
                        item.put("time", data.get("time"));
                        item.put("status", task.get("status"));
                        item.put("only_read", 0);
                        quest.add(0, item);
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("quest", quest);
                return ok;
            }
            case "task/shut": {
                Map<String, Object> task = task(parseInt(f.get("qid")), a);
                int finished = parseInt(f.get("finished"));
                if (task == null || ((Number) task.get("status")).intValue() != 0) {
                    return fail("1", "no open task");
                }
                if (finished != 1 && finished != 2) {
                    return fail("1", "finished must be 1 (found) or 2 (closed)");
                }
                task.put("status", finished);
                return ok();
            }
            case "task/cancel":
                for (Map<String, Object> task : tasks) {
                    if (task.get("uid").equals(a.uid) && task.get("type").equals(parseInt(f.get("type"))) && task.get("status").equals(0)) {
                        task.put("status", 2);
                    }
                }
                return ok();
            case "task/delete": {
                Map<String, Object> task = task(parseInt(f.get("qid")), a);
                if (task == null) {
                    return fail("1", "no such task");
                }
                tasks.remove(task);
                return ok();
            }
            // mgr-social
            case "friend": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int uid : friendsOf(a.uid)) {
                    Map<String, Object> friend = userModel(byUid(uid));
                    friend.put("lv", 0);
                    friend.put("data", userModel(byUid(uid)));
                    list.add(friend);
                }
                Map<String, Object> ok = ok();
                ok.put("data", list);
                ok.put("system", new ArrayList<>());
                return ok;
            }
            case "friend/request-list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> request : friendRequests) {
                    if (request.get("to").equals(a.uid)) {
                        Map<String, Object> view = new LinkedHashMap<>(request);
                        view.remove("to");
                        view.putAll(userModel(byUid((Integer) request.get("uid"))));
                        list.add(0, view);
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("data", list);
                return ok;
            }
            case "friend/add": {
                Account other = byUid(parseInt(f.get("uid")));
                if (other == null || other == a) {
                    return fail("1", "no such user");
                }
                if (friendsOf(a.uid).contains(other.uid)) {
                    return fail("1", "already friends");
                }
                friendRequests.removeIf(r -> r.get("uid").equals(a.uid) && r.get("to").equals(other.uid));
                Map<String, Object> request = new LinkedHashMap<>();
                request.put("id", nextFriendRequestId++);
                request.put("uid", a.uid);
                request.put("to", other.uid);
                request.put("source", parseInt(f.get("source")));
                request.put("greeting", f.get("greeting"));
                request.put("created_at", System.currentTimeMillis() / 1000);
                request.put("read", false);
                friendRequests.add(request);
                return ok();
            }
            case "friend/answer":
            case "friend/refuse": {
                Map<String, Object> request = friendRequest(a, parseInt(f.get("id")));
                if (request == null || (route.endsWith("answer") && !request.get("uid").equals(parseInt(f.get("uid"))))) {
                    return fail("1", "no such request");
                }
                friendRequests.remove(request);
                if (route.endsWith("answer")) {
                    friendsOf(a.uid).add((Integer) request.get("uid"));
                    friendsOf((Integer) request.get("uid")).add(a.uid);
                }
                return ok();
            }
            case "user/read": {
                if (parseInt(f.get("type")) == 1) {
                    a.systemMessagesReadAt = System.currentTimeMillis() / 1000;
                }
                int from = parseInt(f.get("uid"));
                for (Map<String, Object> request : friendRequests) {
                    if (parseInt(f.get("type")) == 0 && request.get("to").equals(a.uid) && (from <= 0 || request.get("uid").equals(from))) {
                        request.put("read", true);
                    }
                }
                return ok();
            }
            case "friend/delete": {
                int uid = parseInt(f.get("uid"));
                if (!friendsOf(a.uid).remove(uid)) {
                    return fail("1", "not a friend");
                }
                friendsOf(uid).remove(a.uid);
                return ok();
            }
            case "rank/nationwide":
            case "rank/friends": {
                boolean nationwide = route.endsWith("nationwide");
                int type = parseInt(f.get("type"));
                int days = nationwide ? (type == 0 ? 1 : type == 1 ? 7 : 30) : Math.max(parseInt(f.get("day")), 1);
                List<Map<String, Object>> ranked = new ArrayList<>();
                for (Map<String, Object> pet : pets.values()) {
                    int owner = ((Number) pet.get("uid")).intValue();
                    if (nationwide || owner == a.uid || friendsOf(a.uid).contains(owner)) {
                        ranked.add(rankItem(pet, days, a));
                    }
                }
                ranked.sort((x, y) -> Integer.parseInt((String) y.get("distance")) - Integer.parseInt((String) x.get("distance")));
                List<Map<String, Object>> mine = new ArrayList<>();
                for (int i = 0; i < ranked.size(); i++) {
                    Map<String, Object> item = ranked.get(i);
                    item.put("rank", String.valueOf(i + 1));
                    if (nationwide ? item.get("uid").equals(String.valueOf(a.uid)) : item.get("pid").equals(f.get("id"))) {
                        mine.add(item);
                    }
                }
                int len = nationwide ? ranked.size() : Math.max(parseInt(f.get("len")), 0);
                Map<String, Object> ok = ok();
                ok.put("mine", mine);
                ok.put("data", new ArrayList<>(ranked.subList(0, Math.min(len, ranked.size()))));
                return ok;
            }
            case "rank/history": {
                Map<String, Object> pet = pets.get(parseInt(f.get("id")));
                if (pet == null) {
                    return fail("1", "no such pet");
                }
                Map<String, Object> petData = new LinkedHashMap<>();
                petData.put("pid", pet.get("pid"));
                petData.put("icon", string(pet.get("icon"), ""));
                petData.put("vname", pet.get("name"));
                List<Map<String, Object>> sport = new ArrayList<>();
                for (double[] r : activity.getOrDefault((Integer) pet.get("pid"), new ArrayList<>())) {
                    Map<String, Object> view = new LinkedHashMap<>();
                    view.put("distance", (int) r[2]);
                    view.put("duration", (int) Math.round(r[3] * 60));
                    view.put("kcal", (float) r[4]);
                    view.put("time", (long) r[0] / 1000);
                    sport.add(view);
                }
                sport.sort((x, y) -> Long.compare(((Number) y.get("time")).longValue(), ((Number) x.get("time")).longValue()));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("pet", petData);
                data.put("sport", sport);
                Map<String, Object> ok = ok();
                ok.put("data", data);
                return ok;
            }
            case "rank/like": {
                int pid = parseInt(f.get("pid"));
                if (!pets.containsKey(pid)) {
                    return fail("1", "no such pet");
                }
                boolean liked = petLikes.stream().anyMatch(l -> l.get("pid").equals(pid) && l.get("uid").equals(a.uid));
                if (parseInt(f.get("status")) == 1 && !liked) {
                    Map<String, Object> like = new LinkedHashMap<>();
                    like.put("pid", pid);
                    like.put("uid", a.uid);
                    like.put("time", System.currentTimeMillis() / 1000);
                    like.put("cleared", false);
                    petLikes.add(like);
                } else if (parseInt(f.get("status")) != 1) {
                    petLikes.removeIf(l -> l.get("pid").equals(pid) && l.get("uid").equals(a.uid));
                }
                Map<String, Object> ok = ok();
                ok.put("totalCount", petLikes.stream().filter(l -> l.get("pid").equals(pid)).count());
                return ok;
            }
            case "rank/like-list": {
                int pid = parseInt(f.get("id"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> like : petLikes) {
                    Map<String, Object> pet = pets.get((Integer) like.get("pid"));
                    if (((Number) pet.get("uid")).intValue() == a.uid && (pid <= 0 || pet.get("pid").equals(pid))
                            && Boolean.FALSE.equals(like.get("cleared"))) {
                        Map<String, Object> liker = userModel(byUid((Integer) like.get("uid")));
                        liker.put("updated_at", like.get("time"));
                        list.add(0, liker);
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("data", new ArrayList<>(list.subList(0, Math.min(Math.max(parseInt(f.get("len")), 0), list.size()))));
                return ok;
            }
            case "rank/like-clear":
                for (Map<String, Object> like : petLikes) {
                    if (((Number) pets.get((Integer) like.get("pid")).get("uid")).intValue() == a.uid) {
                        like.put("cleared", true);
                    }
                }
                return ok();
            case "custody/add": {
                Account other = accounts.get(f.get("account"));
                if (other == null || other == a) {
                    return fail("1", "account not registered");
                }
                if (custodyLink(a.uid, other.uid) != null) {
                    return fail("1", "already added");
                }
                Map<String, Integer> link = new HashMap<>();
                link.put("main", a.uid);
                link.put("custody", other.uid);
                link.put("status", 0);
                custodyLinks.add(link);
                custodyMessage(other.uid, "request");
                return ok();
            }
            case "custody/main-list":
            case "custody/list": {
                boolean mains = route.endsWith("main-list");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Integer> link : custodyLinks) {
                    if (link.get(mains ? "custody" : "main") == a.uid) {
                        Account other = byUid(link.get(mains ? "main" : "custody"));
                        Map<String, Object> mode = userModel(other);
                        mode.remove("gender");
                        mode.put("account", other.account);
                        mode.put("status", link.get("status"));
                        list.add(mode);
                    }
                }
                Map<String, Object> ok = ok();
                ok.put("data", list);
                return ok;
            }
            case "custody/answer": {
                int main = parseInt(f.get("uid"));
                Map<String, Integer> link = custodyLink(main, a.uid);
                if (link == null || link.get("status") != 0) {
                    return fail("1", "no such request");
                }
                if (parseInt(f.get("answer")) == 1) {
                    link.put("status", 1);
                } else {
                    custodyLinks.remove(link);
                }
                custodyMessage(main, "answer");
                return ok();
            }
            case "custody/unbind-main":
            case "custody/unbind": {
                int other = parseInt(f.get("uid"));
                Map<String, Integer> link = route.endsWith("main") ? custodyLink(other, a.uid) : custodyLink(a.uid, other);
                if (link == null) {
                    return fail("1", "not bound");
                }
                custodyLinks.remove(link);
                return ok();
            }
            case "custody/read":
                for (Map<String, Object> m : custodyMessages) {
                    if (m.get("to").equals(a.uid) && String.valueOf(m.get("id")).equals(f.get("id"))) {
                        m.put("read", true);
                        return ok();
                    }
                }
                return fail("1", "no such message");
            // presenters
            case "blog/report": {
                Map<String, Object> blog = blogs.get(parseInt(f.get("bid")));
                int commentId = parseInt(f.get("commentId"));
                if (blog == null || (commentId != 0 && comment(commentId) == null)) {
                    return fail("1", "no such blog or comment");
                }
                Map<String, String> report = new HashMap<>();
                report.put("bid", f.get("bid"));
                report.put("commentId", String.valueOf(commentId));
                report.put("uid", String.valueOf(a.uid));
                blogReports.add(report);
                return ok();
            }
            // data
            case "pet/trackday": {
                int pid = parseInt(f.get("pid"));
                Map<String, Object> pet = pets.get(pid);
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                Calendar c = Calendar.getInstance();
                List<Map<String, Object>> gps = new ArrayList<>();
                for (double[] r : track.getOrDefault(pid, new ArrayList<>())) {
                    c.setTimeInMillis((long) r[0] * 1000);
                    if (c.get(Calendar.YEAR) != parseInt(f.get("year")) || c.get(Calendar.MONTH) + 1 != parseInt(f.get("month"))
                            || c.get(Calendar.DAY_OF_MONTH) != parseInt(f.get("day"))) {
                        continue;
                    }
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("lat", r[1]);
                    point.put("lng", r[2]);
                    point.put("coor_type", 0);
                    point.put("happened_at", (long) r[0]);
                    gps.add(point);
                }
                // the newest first
                gps.sort((x, y) -> Long.compare((long) y.get("happened_at"), (long) x.get("happened_at")));
                Map<String, Object> ok = ok();
                ok.put("gps", gps);
                ok.put("has_latest_gps", !gps.isEmpty());
                return ok;
            }
            case "data/sport":
            case "pet/step": {
                int pid = parseInt(f.get("pid"));
                Map<String, Object> pet = pets.get(pid);
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                int year = parseInt(f.get("year"));
                int month = parseInt(f.get("month"));
                int day = parseInt(f.get("day"));
                double[][] slots = activitySlots(pid, year, month, day);
                int days = day > 0 ? 1 : slots.length;
                String rank = sportRank(pid, year, month, day);
                Map<String, Object> ok = ok();
                if (route.equals("data/sport")) {
                    ok.put("distance", series(slots, 1, METER_GOAL * days, "distances"));
                    ok.put("time", series(slots, 2, MINUTE_GOAL * days, "times"));
                    ok.put("cal", series(slots, 3, CAL_GOAL * days, "cals"));
                    ok.put("rank", rank);
                    return ok;
                }
                double[] total = total(slots);
                ok.put("step", (int) Math.round(total[0]));
                ok.put("meter", (int) Math.round(total[1]));
                ok.put("min", (int) Math.round(total[2]));
                ok.put("cal", Math.round(total[3] * 10) / 10.0);
                ok.put("meterProgress", progress(total[1], METER_GOAL * days));
                ok.put("minProgress", progress(total[2], MINUTE_GOAL * days));
                ok.put("calProgress", progress(total[3], CAL_GOAL * days));
                ok.put("meterTips", goalTip(total[1], METER_GOAL * days, "m"));
                ok.put("minTips", goalTip(total[2], MINUTE_GOAL * days, "min"));
                ok.put("calTips", goalTip(total[3], CAL_GOAL * days, "kcal"));
                ok.put("rank", rank);
                ok.put("tips", putFile("sport/rank-" + rank + ".png", rankPicture(Integer.parseInt(rank))));
                return ok;
            }
            case "data/feed-recommend":
            case "data/feed-history": {
                int pid = parseInt(f.get("pid"));
                Map<String, Object> pet = pets.get(pid);
                if (pet == null || ((Number) pet.get("uid")).intValue() != a.uid) {
                    return fail("1", "no such pet");
                }
                List<int[]> plan = feedPlan(pet);
                if (plan == null) {
                    return fail("1035", "no feed setting");
                }
                int min = 0;
                int max = 0;
                List<Map<String, Object>> ranges = new ArrayList<>();
                for (int[] meal : plan) {
                    min += meal[0];
                    max += meal[1];
                    Map<String, Object> range = new LinkedHashMap<>();
                    range.put("min", meal[0]);
                    range.put("max", meal[1]);
                    ranges.add(range);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("foodId", feedSettings.get(pid)[2]);
                int fed = 0;
                for (int grams : mealsOn(pid, 0)) {
                    fed += grams;
                }
                int type = parseInt(f.get("day"));
                if (route.equals("data/feed-recommend")) {
                    data.put("hasFedWeight", fed);
                    data.put("hasFedCount", mealsOn(pid, 0).size());
                    data.put("tips", feedTip(fed, min, max));
                    data.put("feed", ranges);
                } else if (type == 2 || type == 3) {
                    int n = type == 2 ? 7 : 30;
                    int[] mins = new int[n];
                    int[] maxs = new int[n];
                    int[] real = new int[n];
                    int under = 0;
                    for (int i = 0; i < n; i++) {
                        mins[i] = min;
                        maxs[i] = max;
                        for (int grams : mealsOn(pid, n - 1 - i)) {
                            real[i] += grams;
                        }
                        under += real[i] < min ? 1 : 0;
                    }
                    data.put("minRecommend", mins);
                    data.put("maxRecommend", maxs);
                    data.put("realFeed", real);
                    data.put("tips", new String[]{"under-fed on " + under + " of " + n + " days"});
                } else {
                    int[] mins = new int[plan.size()];
                    int[] maxs = new int[plan.size()];
                    for (int i = 0; i < plan.size(); i++) {
                        mins[i] = plan.get(i)[0];
                        maxs[i] = plan.get(i)[1];
                    }
                    data.put("minRecommend", mins);
                    data.put("maxRecommend", maxs);
                    data.put("realFeed", mealsOn(pid, 0));
                    data.put("tips", new String[]{feedTip(fed, min, max)});
                }
                Map<String, Object> ok = ok();
                ok.put("data", data);
                return ok;
            }
            case "data/feed-tip": {
                if (feedTips.isEmpty()) {
                    return fail("1", "no feeding tip");
                }
                Map<String, Object> ok = ok();
                ok.put("data", feedTips.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % feedTips.size()));
                return ok;
            }
            case "data/weather": {
                String city = empty(f.get("city")) ? a.location : f.get("city");
                Map<String, Object> ok = ok();
                ok.put("weathers", weather.getOrDefault(city, new ArrayList<>()));
                ok.put("city", city);
                return ok;
            }
            default:
                return fail("404", "unknown route " + route);
        }
    }

    // mgr-device: device activation and code visibility, feed settings and foods, lost-pet tasks.
    private static final int ACTIVATION_DAYS = 365;
    private final Map<Integer, Integer> qrcShown = new HashMap<>();
    private final Map<Integer, int[]> feedSettings = new HashMap<>();
    private final Map<Integer, Map<String, Object>> foods = new HashMap<>();
    private final List<Map<String, Object>> foodBrands = new ArrayList<>();
    private final List<Map<String, Object>> brandFoods = new ArrayList<>();
    private final List<Map<String, Object>> tasks = new ArrayList<>();
    private int nextQid = 1;

    /** A food of the catalogue: its origin and its content in percent. */
    public synchronized void addFood(int id, String location, double fat, double protein, double carbohydrate) {
        Map<String, Object> food = new LinkedHashMap<>();
        food.put("location", location);
        food.put("fat", fat);
        food.put("protein", protein);
        food.put("carbohydrate", carbohydrate);
        foods.put(id, food);
    }

    /** A food brand of the catalogue that sign-in hands to the app; its index letter is the pinyin's first. */
    public synchronized void addFoodBrand(int id, String name, String pinyin) {
        Map<String, Object> brand = new LinkedHashMap<>();
        brand.put("id", id);
        brand.put("name", name);
        brand.put("abbr", pinyin.substring(0, 1));
        brand.put("pinyin", pinyin);
        brand.put("show", 1);
        foodBrands.add(brand);
    }

    /** A brand's food (a formula) of the catalogue that sign-in hands to the app: for which pets, its origin and content. */
    public synchronized void addFood(int id, int brandId, String name, String applyRange, String location, double fat, double protein, double carbohydrate) {
        addFood(id, location, fat, protein, carbohydrate);
        Map<String, Object> food = new LinkedHashMap<>();
        food.put("id", id);
        food.put("brandId", brandId);
        food.put("name", name);
        food.put("apply_range", applyRange);
        food.put("show", 1);
        brandFoods.add(food);
    }

    /** Who owns the device with this code now (null: nobody). */
    public synchronized String deviceOwner(String devId) {
        Map<String, String> device = deviceById(devId);
        return device == null ? null : device.get("owner");
    }

    /** The device with this code as the server keeps it (owner, name, pid ...; null: no such device). */
    public synchronized Map<String, String> device(String devId) {
        Map<String, String> device = deviceById(devId);
        return device == null ? null : new HashMap<>(device);
    }

    /** Whether the account shows its pets to others (1) or not (0). */
    public synchronized int showsPets(String account) {
        return accounts.get(account).showPets;
    }

    /** The pet's feed setting: {meals a day, moving mode, food id}; null when none is set. */
    public synchronized int[] feedSetting(int pid) {
        return feedSettings.get(pid);
    }

    private Map<String, Object> deviceView(int did, Map<String, String> device, Account owner) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("dev_id", device.get("ble"));
        item.put("name", device.containsKey("name") ? device.get("name") : device.get("kind") + " " + device.get("ble"));
        item.put("uid", owner.uid);
        item.put("battery", 100);
        item.put("pet", device.get("pid") == null ? null : pets.get(parseInt(device.get("pid"))));
        if ("tracker".equals(device.get("kind"))) {
            item.put("did", did);
            item.put("ble_id", device.get("ble"));
            item.put("broadcast_ble_id", device.get("ble"));
            item.put("light", 1);
            item.put("type", device.get("kind"));
            item.put("status", device.containsKey("expired_at") ? 1 : 0);
            item.put("expire", expireDays(device));
            item.put("expired_at", device.containsKey("expired_at") ? parseInt(device.get("expired_at")) : 0);
            item.put("visiable", qrcShown.getOrDefault(owner.uid, 1));
        }
        return item;
    }

    /** Days of service left; -1 for a tracker never activated. */
    private static long expireDays(Map<String, String> device) {
        if (!device.containsKey("expired_at")) {
            return -1;
        }
        long left = Long.parseLong(device.get("expired_at")) - System.currentTimeMillis() / 1000;
        return (left + 24L * 3600 - 1) / (24L * 3600);
    }

    /** Age in days from the pet's birthday (seconds); a pet without one counts as grown. */
    private static int ageDays(Map<String, Object> pet) {
        Object birthday = pet.get("birthday");
        if (!(birthday instanceof Number) || ((Number) birthday).longValue() <= 0) {
            return ACTIVATION_DAYS;
        }
        return (int) ((System.currentTimeMillis() / 1000 - ((Number) birthday).longValue()) / (24L * 3600));
    }

    /** The food's content and its verdicts (0 low, 1 fit, 2 high) for a pet of that age: a young pet (under a year) needs more. */
    private static Map<String, Object> feedAnalysis(Map<String, Object> food, int days) {
        boolean young = days < 365;
        Map<String, Object> analysis = new LinkedHashMap<>();
        analysis.put("fat", nutrient("crude fat", (Double) food.get("fat"), young ? 8.5 : 5.5, young ? 17 : 11));
        analysis.put("protein", nutrient("crude protein", (Double) food.get("protein"), young ? 22.5 : 18, young ? 45 : 36));
        analysis.put("carbohydrate", nutrient("carbohydrate", (Double) food.get("carbohydrate"), 0, 50));
        Map<String, Object> data = new LinkedHashMap<>(food);
        data.put("analysis", analysis);
        return data;
    }

    /**
     * Each meal's recommended {min, max} grams from the pet's feed setting (null without a setting or its food): the
     * day's energy, 70 kcal times the weight in kg to the power 0.75 (10 kg without a weight), times 1 + 0.3 for each
     * step of the moving mode (the middle one when not given), half again for a young pet; in grams of the food (8.5
     * kcal a gram of fat, 3.5 of protein and carbohydrate), shared among the meals (3 when not given), 10% either way.
     */
    private List<int[]> feedPlan(Map<String, Object> pet) {
        int[] setting = feedSettings.get(((Number) pet.get("pid")).intValue());
        Map<String, Object> food = setting == null ? null : foods.get(setting[2]);
        if (food == null) {
            return null;
        }
        double kg = ((Number) pet.get("weight")).doubleValue();
        double kcal = 70 * Math.pow(kg > 0 ? kg : 10, 0.75) * (1 + 0.3 * (setting[1] > 0 ? setting[1] : 2)) * (ageDays(pet) < 365 ? 1.5 : 1);
        double kcalPerGram = (8.5 * (Double) food.get("fat") + 3.5 * ((Double) food.get("protein") + (Double) food.get("carbohydrate"))) / 100;
        int meals = setting[0] > 0 ? setting[0] : 3;
        double grams = kcal / kcalPerGram / meals;
        List<int[]> plan = new ArrayList<>();
        for (int i = 0; i < meals; i++) {
            plan.add(new int[]{(int) Math.round(grams * 0.9), (int) Math.round(grams * 1.1)});
        }
        return plan;
    }

    private static Map<String, Object> nutrient(String name, double percent, double min, double max) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("state", percent < min ? 0 : percent > max ? 2 : 1);
        n.put("desc", name + " " + percent + "%, fit from " + min + "% to " + max + "%");
        return n;
    }

    private Map<String, Object> task(int qid, Account a) {
        for (Map<String, Object> task : tasks) {
            if (task.get("qid").equals(qid) && task.get("uid").equals(a.uid)) {
                return task;
            }
        }
        return null;
    }

    /** The task as TaskModel, and whether the pet wears a tracker that can show it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> taskAnswer(Map<String, Object> task) {
        Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) task.get("data"));
        data.put("pid", task.get("pid"));
        data.put("albums", task.get("albums"));
        data.put("pet", pets.get(task.get("pid")));
        boolean tracked = false;
        for (Map<String, String> device : devices.values()) {
            tracked |= "tracker".equals(device.get("kind")) && String.valueOf(task.get("pid")).equals(device.get("pid"));
        }
        Map<String, Object> ok = ok();
        ok.put("data", data);
        ok.put("hasGps", tracked && data.get("wear") instanceof Number && ((Number) data.get("wear")).intValue() == 1);
        return ok;
    }
    // end mgr-device

    // ---- mgr-social: friends and friend requests, pet sport and likes, custody accounts ----

    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    private final List<Map<String, Object>> friendRequests = new ArrayList<>();
    private final List<Map<String, Object>> petLikes = new ArrayList<>();
    private final List<Map<String, Integer>> custodyLinks = new ArrayList<>();
    private final List<Map<String, Object>> custodyMessages = new ArrayList<>();
    private int nextFriendRequestId = 1;
    private int nextCustodyMessageId = 1;

    /** The ids of the account's unread custody messages (sent to the phone by push). */
    public synchronized List<String> unreadCustodyMessages(String account) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> m : custodyMessages) {
            if (m.get("to").equals(accounts.get(account).uid) && Boolean.FALSE.equals(m.get("read"))) {
                ids.add(String.valueOf(m.get("id")));
            }
        }
        return ids;
    }

    private Set<Integer> friendsOf(int uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Map<String, Object> friendRequest(Account to, int id) {
        for (Map<String, Object> request : friendRequests) {
            if (request.get("id").equals(id) && request.get("to").equals(to.uid)) {
                return request;
            }
        }
        return null;
    }

    /** The badges a login reports: unread friend requests, custody requests, custody answers. */
    private Map<String, Object> news(Account a) {
        Map<String, Object> news = new HashMap<>();
        news.put("new_friend_badge", friendRequests.stream().anyMatch(r -> r.get("to").equals(a.uid) && Boolean.FALSE.equals(r.get("read"))) ? 1 : 0);
        for (String kind : new String[]{"request", "answer"}) {
            boolean unread = custodyMessages.stream().anyMatch(m -> m.get("to").equals(a.uid) && m.get("kind").equals(kind) && Boolean.FALSE.equals(m.get("read")));
            news.put(kind.equals("request") ? "new_guardian_badge" : "new_guardian_answer_badge", unread ? 1 : 0);
        }
        return news;
    }

    /** The pet's sport totals over the last days, its likes, and whether the viewer likes it. */
    private Map<String, Object> rankItem(Map<String, Object> pet, int days, Account viewer) {
        long since = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        int distance = 0;
        int duration = 0;
        float kcal = 0;
        for (double[] r : activity.getOrDefault((Integer) pet.get("pid"), new ArrayList<>())) {
            if (r[0] > since) {
                distance += (int) r[2];
                duration += (int) Math.round(r[3] * 60);
                kcal += (float) r[4];
            }
        }
        long likes = petLikes.stream().filter(l -> l.get("pid").equals(pet.get("pid"))).count();
        boolean iLike = petLikes.stream().anyMatch(l -> l.get("pid").equals(pet.get("pid")) && l.get("uid").equals(viewer.uid));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pid", String.valueOf(pet.get("pid")));
        item.put("uid", String.valueOf(pet.get("uid")));
        item.put("icon", string(pet.get("icon"), ""));
        item.put("name", pet.get("name"));
        item.put("distance", String.valueOf(distance));
        item.put("duration", String.valueOf(duration));
        item.put("kcal", String.valueOf(kcal));
        item.put("i_like", iLike ? "1" : "0");
        item.put("like_count", String.valueOf(likes));
        return item;
    }

    private Map<String, Integer> custodyLink(int main, int custody) {
        for (Map<String, Integer> link : custodyLinks) {
            if (link.get("main") == main && link.get("custody") == custody) {
                return link;
            }
        }
        return null;
    }

    private void custodyMessage(int to, String kind) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextCustodyMessageId++);
        m.put("to", to);
        m.put("kind", kind);
        m.put("read", false);
        custodyMessages.add(m);
    }

    // ---- end mgr-social ----

    private boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The breed dictionary (weights in kg) and the labels (type 2: a pet's personality) that sign-in hands out. */
    private static final List<Map<String, Object>> BREEDS = new ArrayList<>();
    private static final List<Map<String, Object>> LABELS = new ArrayList<>();

    static {
        Object[][] breeds = {{1, "柯基", 10, 14}, {2, "金毛", 25, 34}, {3, "泰迪", 3, 6}, {4, "英短", 3, 8}, {5, "布偶", 4, 9}};
        for (Object[] b : breeds) {
            Map<String, Object> breed = new LinkedHashMap<>();
            breed.put("vid", b[0]);
            breed.put("vname", b[1]);
            breed.put("minWeight", b[2]);
            breed.put("maxWeight", b[3]);
            breed.put("show", 1);
            breed.put("updateTime", 1);
            BREEDS.add(breed);
        }
        String[] labels = {"活泼", "粘人", "贪吃", "安静"};
        for (int i = 0; i < labels.length; i++) {
            Map<String, Object> label = new LinkedHashMap<>();
            label.put("lid", i + 1);
            label.put("type", 2);
            label.put("name", labels[i]);
            label.put("show", 1);
            label.put("updateTime", 1);
            LABELS.add(label);
        }
    }

    private Map<String, Object> loginAnswer(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", userDetails(a));
        data.put("friends_num", friendsOf(a.uid).size());
        data.put("news", news(a));
        Map<String, Object> ok = ok();
        ok.put("access_token", token);
        ok.put("data", data);
        ok.put("food", new ArrayList<>(brandFoods));
        ok.put("food_brand", new ArrayList<>(foodBrands));
        ok.put("pet_types", BREEDS);
        ok.put("labels", LABELS);
        return ok;
    }

    private Map<String, Object> userAnswer(Account a) {
        Map<String, Object> ok = ok();
        ok.put("data", userDetails(a));
        ok.put("pets", petsOf(a.uid));
        return ok;
    }

    private Map<String, Object> userDetails(Account a) {
        Map<String, Object> user = userModel(a);
        user.put("location", a.location);
        user.put("birthday", a.birthday);
        user.put("labels", a.labels);
        return user;
    }

    private Map<String, Object> userModel(Account a) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", a.uid);
        user.put("username", a.username);
        user.put("icon", a.icon);
        user.put("gender", a.gender);
        return user;
    }

    private int createBlog(Account a, String content, List<?> media, boolean ad) {
        Map<String, Object> blog = new LinkedHashMap<>();
        int bid = nextBid++;
        blog.put("bid", bid);
        blog.put("uid", a.uid);
        blog.put("content", content);
        blog.put("created_at", System.currentTimeMillis() / 1000);
        blog.put("media", media);
        blog.put("ad", ad);
        blog.put("views", 0);
        blog.put("likers", new LinkedHashMap<Integer, Long>());
        blogs.put(bid, blog);
        return bid;
    }

    /** The like count and the asking user's own like, as the app reads them. */
    static final class BlogLikeView {
        int like_num;
        int i_like;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> blogFor(Map<String, Object> blog, Account viewer) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("bid", blog.get("bid"));
        view.put("uid", blog.get("uid"));
        view.put("user", userModel(byUid(((Number) blog.get("uid")).intValue())));
        view.put("content", blog.get("content"));
        view.put("created_at", blog.get("created_at"));
        view.put("media", blog.get("media"));
        BlogLikeView like = new BlogLikeView();
        Map<Integer, Long> likers = (Map<Integer, Long>) blog.get("likers");
        like.like_num = likers.size();
        like.i_like = likers.containsKey(viewer.uid) ? 1 : 0;
        view.put("like", like);
        int comments = 0;
        for (Map<String, Object> c : blogComments) {
            if (c.get("bid").equals(blog.get("bid"))) {
                comments++;
            }
        }
        view.put("comment", comments);
        return view;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static int mediaType(Map<String, Object> blog) {
        List<?> media = (List<?>) blog.get("media");
        return media.isEmpty() ? 0 : ((Number) ((Map<?, ?>) media.get(0)).get("type")).intValue();
    }

    private Map<String, Object> comment(int id) {
        for (Map<String, Object> c : blogComments) {
            if (((Number) c.get("id")).intValue() == id) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> commentView(Map<String, Object> comment) {
        Map<String, Object> view = new LinkedHashMap<>(comment);
        view.remove("likers");
        return view;
    }

    /** The blog's author hears of another user's like or comment. */
    private void message(Map<String, Object> blog, Account from, String kind) {
        int to = ((Number) blog.get("uid")).intValue();
        if (to == from.uid) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextMessageId++);
        m.put("bid", blog.get("bid"));
        m.put("uid", from.uid);
        m.put("content", kind);
        m.put("time", System.currentTimeMillis() / 1000);
        m.put("to", to);
        m.put("read", false);
        blogMessages.add(m);
    }

    private List<Map<String, Object>> petsOf(int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pet : pets.values()) {
            if (((Number) pet.get("uid")).intValue() == uid) {
                list.add(pet);
            }
        }
        return list;
    }

    private Map<String, String> deviceById(String devId) {
        for (Map<String, String> device : devices.values()) {
            if (device.get("ble").equals(devId)) {
                return device;
            }
        }
        return null;
    }

    private Account byUid(int uid) {
        for (Account a : accounts.values()) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    private Map<String, String> latestFirmware() {
        Map<String, String> latest = null;
        for (Map<String, String> release : firmware) {
            if (latest == null || compareVersions(release.get("ver"), latest.get("ver")) > 0) {
                latest = release;
            }
        }
        return latest;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? parseInt(x[i]) : 0) - (i < y.length ? parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private void fillReminder(Map<String, Object> reminder, Map<String, String> f) {
        reminder.put("title", f.get("title"));
        reminder.put("notify_at", Long.parseLong(f.get("notify_at")));
        reminder.put("repeat", parseInt(f.get("repeat")));
        reminder.put("status", parseInt(f.get("status")));
        List<Map<String, Object>> pets = new ArrayList<>();
        for (String pid : f.get("pids").split(",")) {
            if (!pid.isEmpty()) {
                Map<String, Object> pet = new HashMap<>();
                pet.put("pid", parseInt(pid));
                Map<String, Object> petData = this.pets.get(parseInt(pid));
                pet.put("icon", petData != null ? string(petData.get("icon"), "") : "");
                pets.add(pet);
            }
        }
        reminder.put("pets", pets);
    }

    private static boolean hasPet(Map<String, Object> reminder, int pid) {
        for (Object pet : (List<?>) reminder.get("pets")) {
            if (((Number) ((Map<?, ?>) pet).get("pid")).intValue() == pid) {
                return true;
            }
        }
        return false;
    }

    /** Due today: first due today, or repeating every "repeat" days from its first day. */
    private static boolean dueToday(Map<String, Object> reminder) {
        long startDay = day(((Number) reminder.get("notify_at")).longValue() * 1000L);
        long today = day(System.currentTimeMillis());
        int repeat = ((Number) reminder.get("repeat")).intValue();
        return today == startDay || (repeat > 0 && today > startDay && (today - startDay) % repeat == 0);
    }

    private static long day(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / (24L * 3600 * 1000);
    }

    private Map<String, Object> reminders(List<Map<String, Object>> list) {
        Map<String, Object> ok = ok();
        ok.put("data", new ArrayList<>(list));
        return ok;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", "0");
        m.put("message", "ok");
        return m;
    }

    private static Map<String, Object> fail(String ret, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", ret);
        m.put("message", message);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String string(Object value, String fallback) {
        return value instanceof String ? (String) value : fallback;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A form or query string; a repeated name keeps its first value. */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.putIfAbsent(name, value);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
