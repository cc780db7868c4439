// Stand-in for the game server (server list, user, casual_games, rewarded_video, giveaways_center and measurement endpoints, and the pages its web views load), in memory on 127.0.0.1.
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Keeps users, sessions and game records in memory and answers from them, in the JSON the client's
 * app.game.data classes read. Form POSTs go to {base}jp/..., the server list is at
 * {@link #serverListUrl()}. Started once per process by {@link #start()}.
 */
public final class GameServer {
    private static final ZoneId ZONE = ZoneId.of("Asia/Tokyo");
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String COOKIE = "fsession";
    private static final int LIMITED_CHANCES = 5;
    private static final long REFILL_PERIOD = 3_600_000L;

    private static HttpServer server;
    private static String baseUrl;
    private static Clock clock = Clock.systemUTC();

    private static final Map<String, User> usersByName = new HashMap<>();
    private static final Map<String, User> sessions = new HashMap<>();
    private static final List<GameRecord> records = new ArrayList<>();
    private static final List<Map<String, String>> adLogs = new ArrayList<>();
    private static Map<String, Object> recommendedGame;
    private static int nextUserId = 1000;
    private static String defaultCountry = "JP";
    private static int webRvEnable = 1; // the web rewarded video's switch, on at first
    private static int rewardLevelsState = 1; // 1 or 2: a challenge's replay of the day offers the web video
    private static long nextGameId = 1;
    private static Integer nextWheelPrize; // the next wheel video's prize when set, else one of the wheel's items

    private GameServer() {
    }

    /** One registered player and everything the server keeps for it. */
    static final class User {
        int id;
        String username;
        String password;
        String nickname;
        String avatar = "";
        int point;
        int gems;
        int accountState; // 0 normal, 1 data transferred, 2 moved to the web game
        String targetPackage; // the newer app the server asks this player to move to
        String gameData;
        String token;
        String hashString;
        int hashStart;
        int hashEnd;
        int totalEntry;
        int remainChances = LIMITED_CHANCES;
        long lastRefill; // when the chances were last full or refilled, in the server clock's millis
        int wheelLeft = 2;
        boolean wheelNeverSpun = true;
        int wheelCountDaily;
        int loginDays;
        boolean solitaire2020Enabled; // the game center's rewards switched on for this player
        boolean solitaire2020Rewards; // rewards wait for this player in the game center
        int firstRateAppCount = 3; // games before the store-rating prompt; then after a yes, after a no
        int clickYesRateAppCount = 10;
        int clickNoRateAppCount = 5;
    }

    /** A web page the app's web views load. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /**
     * The pages the app's web views load, which talk to the app through its JSBridge: the web
     * rewarded video (ready at once, granted and closed once the player agrees) and the
     * challenge result page.
     */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("/games/rewarded.html", "<html><body><script>"
                + "JSBridge.rewardedSlotReady();"
                + "function androidSetUserAgree(agree) {"
                + " if (agree) { JSBridge.rewardedSlotGranted(); }"
                + " JSBridge.rewardedSlotClosed(); }"
                + "</script></body></html>");
        PAGES.put("/games/challenge.html", "<html><body><div id=\"result\"></div>"
                + "<button onclick=\"JSBridge.onChallengeButtonClick()\">OK</button><script>"
                + "JSBridge.updateNativeAdIsReady(true);"
                + "function refreshNativeAd() { JSBridge.updateNativeAdIsReady(true); }"
                + "function updateBattleDisplayInfo(info) {"
                + " document.getElementById('result').textContent = JSON.stringify(info); }"
                + "</script></body></html>");
    }

    /** The store-rating prompt's texts (remote strings game_5_stars_dialog_*), this server's own. */
    private static final Map<String, String> RATE_TEXTS = Map.of(
            "title", "appNameを楽しんでいますか？",
            "reply_origin", "星をタップして評価してください。",
            "reply_low", "ご意見をお聞かせください。",
            "reply_high", "ありがとうございます！ストアで評価をお願いします。",
            "positive_button_low", "意見を送る",
            "positive_button_high", "評価する",
            "negative_button_low", "閉じる",
            "negative_button_high", "あとで");

    /** One add_game_record call. */
    static final class GameRecord {
        User user;
        Instant at;
        boolean finished;
        boolean challenge; // special_event_3: a challenge's record, whose gems the app credits
        int moves;
        double elapsedSeconds;
    }

    /** Starts the server on a free port of 127.0.0.1 (once) and returns its base URL, ending in '/'. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in game server did not start", e);
            }
            server.createContext("/", GameServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-game-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    /** The value for the app's setting FenneTia_SDKSettings/ServerListUrl. */
    public static String serverListUrl() {
        return start() + "SDK_related/server_list_casual_games_jp.json";
    }

    /** The value for the app's setting FenneTia_SDKSettings/MeasurementUrl. */
    public static String measurementUrl() {
        return start() + "mp/";
    }

    /** Marks a stored account as transferred (1) or moved to the web game (2); 0 makes it normal again. */
    public static synchronized void setAccountState(String username, int state) {
        usersByName.get(username).accountState = state;
    }

    /** The server list's default country from now on (JP at first); the list offers JP beside it. */
    public static synchronized void setCountry(String code) {
        defaultCountry = code;
    }

    /** The web rewarded video's switches in the next login answers' configs (1 and 1 at first). */
    public static synchronized void setWebRv(int enable, int levelsState) {
        webRvEnable = enable;
        rewardLevelsState = levelsState;
    }

    /** The next wheel video pays this prize, once, whether or not the wheel shows it. */
    public static synchronized void setNextWheelPrize(int prize) {
        nextWheelPrize = prize;
    }

    /** Sets the clock the server dates records and leaderboard periods by. */
    public static synchronized void setClock(Clock newClock) {
        clock = newClock;
    }

    /** The ad logs received so far (back_interstitial_log, back_rewarded_video_log, collect). */
    public static synchronized List<Map<String, String>> adLogs() {
        return new ArrayList<>(adLogs);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> form = parseForm(exchange);
            Object answer;
            synchronized (GameServer.class) {
                answer = route(exchange, path, form);
            }
            if (answer instanceof Page) {
                send(exchange, 200, "text/html", ((Page) answer).html);
            } else if (answer == null) {
                send(exchange, 404, "{\"status\":\"FAILED\"}");
            } else if (answer instanceof Integer) {
                exchange.sendResponseHeaders((Integer) answer, -1);
                exchange.close();
            } else {
                send(exchange, 200, GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"status\":\"FAILED\"}");
        }
    }

    private static Object route(HttpExchange exchange, String path, Map<String, List<String>> form) {
        if (path.startsWith("/SDK_related/")) {
            return serverList();
        }
        if (path.equals("/mp/collect")) {
            adLogs.add(single(form, "collect"));
            return 204;
        }
        if (PAGES.containsKey(path)) {
            return new Page(PAGES.get(path));
        }
        if (path.equals("/jp/")) {
            return 200;
        }
        if (!path.startsWith("/jp/")) {
            return null;
        }
        String endpoint = path.substring("/jp/".length());
        switch (endpoint) {
            case "user/register_v4":
                return register(exchange, form);
            case "user/login_v4":
                return login(exchange, form);
            case "giveaways_center/get_gems_num":
                return gemsNum(form);
            case "giveaways_center/connect_game":
                return connectGame(form);
            default:
                break;
        }
        User user = sessionUser(exchange);
        if (user == null) {
            return failed(0);
        }
        switch (endpoint) {
            case "user/get_basic_information_v2":
                return profile(user);
            case "user/set_basic_information":
                user.nickname = first(form, "nickname", user.nickname);
                return profile(user);
            case "casual_games/add_game_play":
                return addGamePlay(user);
            case "casual_games/add_game_record":
                return addGameRecord(user, form);
            case "casual_games/consume_chance":
                return consumeChance(user, form);
            case "casual_games/earn_entry":
                return earnEntry(user, form);
            case "casual_games/update_game_data":
                user.gameData = first(form, "game_data", user.gameData);
                return success();
            case "casual_games/get_gc_token":
                if (user.token == null) {
                    user.token = randomString(24);
                }
                Map<String, Object> token = success();
                token.put("token", user.token);
                return token;
            case "casual_games/get_leaderboard":
                return leaderboard(user, Integer.parseInt(first(form, "leaderboard_type", "0")),
                        Integer.parseInt(first(form, "leaderboard_class", "8")));
            case "rewarded_video/back_interstitial_log":
                adLogs.add(single(form, endpoint));
                return success();
            case "rewarded_video/back_rewarded_video_log":
                return rewardedVideoLog(user, form);
            default:
                return null;
        }
    }

    private static Map<String, Object> serverList() {
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("country_code", "JP");
        country.put("base_url", baseUrl + "jp/");
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("announcement_url", baseUrl + "announcement");
        list.put("default", defaultCountry);
        List<Object> countries = new ArrayList<>();
        countries.add(country);
        if (!"JP".equals(defaultCountry)) {
            Map<String, Object> other = new LinkedHashMap<>(country); // one API answers for every country
            other.put("country_code", defaultCountry);
            countries.add(other);
        }
        list.put("list", countries);
        return list;
    }

    private static Object register(HttpExchange exchange, Map<String, List<String>> form) {
        // A player moving from an earlier version registers with that version's game-center token.
        User earlier = null;
        if ("Upgrade_Game".equals(first(form, "utm_medium", ""))) {
            for (User known : usersByName.values()) {
                if (known.token != null && known.token.equals(first(form, "utm_campaign", ""))) {
                    earlier = known;
                }
            }
        }
        User user = new User();
        user.id = nextUserId++;
        user.username = "u" + user.id + randomString(6);
        user.password = randomString(16);
        user.nickname = "Player" + user.id;
        if (earlier != null) {
            user.gameData = earlier.gameData;
        }
        usersByName.put(user.username, user);
        startSession(exchange, user);
        Map<String, Object> answer = userState(user);
        answer.put("username", user.username);
        answer.put("password", user.password);
        answer.put("upgrade_success", earlier != null);
        answer.put("game_data", user.gameData);
        return answer;
    }

    private static Object login(HttpExchange exchange, Map<String, List<String>> form) {
        User user = usersByName.get(first(form, "username", ""));
        if (user == null || !user.password.equals(first(form, "password", null))) {
            return failed(0);
        }
        if (user.accountState != 0) {
            return failed(user.accountState);
        }
        user.loginDays = Math.max(user.loginDays, 1);
        startSession(exchange, user);
        return userState(user);
    }

    private static Map<String, Object> userState(User user) {
        Map<String, Object> answer = success();
        answer.put("id", user.id);
        answer.put("point", user.point);
        answer.put("nickname", user.nickname);
        answer.put("avatar", user.avatar);
        answer.put("entered_times", user.totalEntry);
        answer.put("free_entry_limit", user.remainChances);
        answer.put("continuous_login_days", user.loginDays);
        answer.put("target_package_name", user.targetPackage);
        answer.put("gems_multiplier", 1.0);
        // The remote configs: how many times the earned gems a rewarded video turns them into, the
        // game center's rewards switch, the store-rating prompt's game counts, the web rewarded video's switches.
        answer.put("configs", List.of(Map.of("key", "Rewarded_Multiplier", "value", 10),
                Map.of("key", "Rewarded_Challenge_Multiplier", "value", 2),
                Map.of("key", "solitaire_2020_enabled", "value", user.solitaire2020Enabled ? 1 : 0),
                Map.of("key", "firstRateAppCount", "value", user.firstRateAppCount),
                Map.of("key", "clickYesRateAppCount", "value", user.clickYesRateAppCount),
                Map.of("key", "clickNoRateAppCount", "value", user.clickNoRateAppCount),
                Map.of("key", "webRvEnable", "value", webRvEnable),
                Map.of("key", "rewardLevelsState", "value", rewardLevelsState)));
        answer.put("solitaire_2020_rewards_available", user.solitaire2020Rewards);
        answer.put("token", user.token);
        answer.put("validation_check", newHash(user));
        // The remote strings: the entry screen's web rewarded video is this server's own page.
        List<Map<String, String>> strings = new ArrayList<>();
        Map<String, String> rewardedAdUrl = new LinkedHashMap<>();
        rewardedAdUrl.put("key", "rewarded_ad_url");
        rewardedAdUrl.put("value", baseUrl + "games/rewarded.html");
        strings.add(rewardedAdUrl);
        RATE_TEXTS.forEach((key, text) -> strings.add(Map.of("key", "game_5_stars_dialog_" + key, "value", text)));
        answer.put("strings", strings);
        return answer;
    }

    private static Object gemsNum(Map<String, List<String>> form) {
        User user = usersByName.get(first(form, "username", ""));
        if (user == null || !user.password.equals(first(form, "password", null))) {
            return failed(0);
        }
        if (user.accountState != 0) {
            return failed(user.accountState);
        }
        Map<String, Object> answer = success();
        answer.put("gems", user.gems);
        answer.put("reason", 0);
        answer.put("solitaire_2020_rewards_available", user.solitaire2020Rewards);
        return answer;
    }

    /** The player's game-center token (get_gc_token gives the same), made on first use. */
    public static synchronized String gcTokenOf(String username) {
        User user = usersByName.get(username);
        if (user.token == null) {
            user.token = randomString(24);
        }
        return user.token;
    }

    /** The player's next logins ask it to move to packageName (null: stay). */
    public static synchronized void setTransferTarget(String username, String packageName) {
        usersByName.get(username).targetPackage = packageName;
    }

    /** The player's next answers switch the game center's rewards on or off and say whether rewards wait there. */
    public static synchronized void setSolitaire2020(String username, boolean enabled, boolean rewardsAvailable) {
        User user = usersByName.get(username);
        user.solitaire2020Enabled = enabled;
        user.solitaire2020Rewards = rewardsAvailable;
    }

    /** The player's next logins ask for a store rating after first games, then after clickYes or clickNo more (-1: never). */
    public static synchronized void setRateAppCounts(String username, int first, int clickYes, int clickNo) {
        User user = usersByName.get(username);
        user.firstRateAppCount = first;
        user.clickYesRateAppCount = clickYes;
        user.clickNoRateAppCount = clickNo;
    }

    /** From now on add_game_record answers recommend this game (null: none). */
    public static synchronized void recommendGame(String packageName, String appName) {
        if (packageName == null) {
            recommendedGame = null;
            return;
        }
        recommendedGame = new LinkedHashMap<>();
        recommendedGame.put("package_name", packageName);
        recommendedGame.put("app_name", appName);
    }

    private static Object connectGame(Map<String, List<String>> form) {
        User user = usersByName.get(first(form, "username", ""));
        if (user == null || !user.password.equals(first(form, "password", null))) {
            return failed(0);
        }
        String token = first(form, "token", "");
        if (!token.isEmpty()) {
            user.token = token;
        }
        Map<String, Object> answer = success();
        answer.put("game_data", user.gameData);
        return answer;
    }

    private static Map<String, Object> profile(User user) {
        Map<String, Object> answer = success();
        answer.put("nickname", user.nickname);
        answer.put("avatar", user.avatar);
        return answer;
    }

    /** Gives back one chance for each whole refill period since the last refill, up to the limit. */
    private static void refillChances(User user) {
        long now = clock.millis();
        if (user.remainChances >= LIMITED_CHANCES || now < user.lastRefill) {
            user.lastRefill = now;
            return;
        }
        long periods = (now - user.lastRefill) / REFILL_PERIOD;
        user.remainChances = (int) Math.min(LIMITED_CHANCES, user.remainChances + periods);
        user.lastRefill += periods * REFILL_PERIOD;
    }

    private static Map<String, Object> playerStatus(User user) {
        refillChances(user);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("total_entry", user.totalEntry);
        status.put("limited_chances", LIMITED_CHANCES);
        status.put("refill_period", REFILL_PERIOD);
        status.put("remain_chances", user.remainChances);
        status.put("remain_refill_time", user.remainChances >= LIMITED_CHANCES ? 0L
                : user.lastRefill + REFILL_PERIOD - clock.millis());
        status.put("rewarded_video_wheel_left", user.wheelLeft);
        status.put("rewarded_video_wheel_never_spun", user.wheelNeverSpun);
        status.put("rewarded_video_wheel_count_daily", user.wheelCountDaily);
        status.put("rewarded_video_wheel_items", wheelItems());
        return status;
    }

    private static List<Integer> wheelItems() {
        List<Integer> items = new ArrayList<>();
        for (int item : new int[]{100000, 50000, 10000, 5000, 3500, 2000, 1000}) {
            items.add(item);
        }
        return items;
    }

    private static Object addGamePlay(User user) {
        Map<String, Object> answer = success();
        answer.put("game_id", nextGameId++);
        answer.put("player_status", playerStatus(user));
        return answer;
    }

    private static Object addGameRecord(User user, Map<String, List<String>> form) {
        GameRecord record = new GameRecord();
        record.user = user;
        record.at = clock.instant();
        record.finished = "1".equals(first(form, "special_event_1", "0"));
        record.moves = Integer.parseInt(first(form, "special_event_2", "0"));
        record.challenge = "1".equals(first(form, "special_event_3", "0"));
        record.elapsedSeconds = Double.parseDouble(first(form, "special_event_6", "0"));
        records.add(record);
        // A finished normal game earns entries by its time: 30 within ten seconds, one fewer for each ten more, at least 1; the app credits a challenge's.
        if (record.finished && !record.challenge) {
            user.totalEntry += Math.max(1, 30 - (int) record.elapsedSeconds / 10);
        }
        String gameData = first(form, "game_data", null);
        if (gameData != null) {
            user.gameData = gameData;
        }
        Map<String, Object> answer = success();
        answer.put("game_id", Integer.parseInt(first(form, "game_id", "0")));
        answer.put("player_status", playerStatus(user));
        answer.put("solitaire_2020_rewards_available", user.solitaire2020Rewards);
        if (recommendedGame != null) {
            answer.put("recommended_game", recommendedGame);
        }
        return answer;
    }

    private static Object consumeChance(User user, Map<String, List<String>> form) {
        int chances = Integer.parseInt(first(form, "chance_num", "1"));
        refillChances(user);
        if (user.remainChances < chances) {
            Map<String, Object> answer = failed(0);
            answer.put("msg", "no chances left");
            answer.put("player_status", playerStatus(user));
            return answer;
        }
        user.remainChances -= chances;
        Map<String, Object> answer = success();
        answer.put("msg", "");
        answer.put("player_status", playerStatus(user));
        return answer;
    }

    private static Object earnEntry(User user, Map<String, List<String>> form) {
        if (!validHash(user, first(form, "validation_hash", ""))) {
            return failed(0);
        }
        user.totalEntry += Integer.parseInt(first(form, "entry_num", "0"));
        Map<String, Object> answer = success();
        answer.put("player_status", playerStatus(user));
        answer.put("validation_check", newHash(user));
        return answer;
    }

    private static Object rewardedVideoLog(User user, Map<String, List<String>> form) {
        adLogs.add(single(form, "rewarded_video/back_rewarded_video_log"));
        if (!validHash(user, first(form, "validation_hash", ""))) {
            return failed(0);
        }
        Map<String, Object> answer = success();
        // Only the lucky wheel's video (RewardedVideoPlacement.SOLITAIRE_RV_WHEEL) wins a prize.
        if (Boolean.parseBoolean(first(form, "watched", "false")) && "10005".equals(first(form, "vid_type", ""))
                && user.wheelLeft > 0) {
            List<Integer> items = wheelItems();
            int won = nextWheelPrize != null ? nextWheelPrize : items.get(RANDOM.nextInt(items.size()));
            nextWheelPrize = null;
            user.wheelLeft--;
            user.wheelCountDaily++;
            user.wheelNeverSpun = false;
            user.totalEntry += won;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("item_won", won);
            answer.put("rewarded_video_wheel_result", result);
        }
        answer.put("player_status", playerStatus(user));
        answer.put("validation_check", newHash(user));
        return answer;
    }

    /** leaderboard_type: 0 today, 1 yesterday, 10 this week, 11 last week; class: 8 games, 9 time, 10 moves. */
    private static Object leaderboard(User current, int type, int boardClass) {
        ZonedDateTime now = clock.instant().atZone(ZONE);
        LocalDate day = now.toLocalDate();
        LocalDate from;
        LocalDate to;
        if (type == 0 || type == 1) {
            from = day.minusDays(type);
            to = from.plusDays(1);
        } else {
            from = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(type == 11 ? 1 : 0);
            to = from.plusWeeks(1);
        }
        Instant start = from.atStartOfDay(ZONE).toInstant();
        Instant end = to.atStartOfDay(ZONE).toInstant();

        Map<User, double[]> best = new LinkedHashMap<>(); // user -> {score, time of the record that set it}
        for (GameRecord record : records) {
            if (!record.finished || record.at.isBefore(start) || !record.at.isBefore(end)) {
                continue;
            }
            double value = boardClass == 8 ? 1 : boardClass == 9 ? record.elapsedSeconds : record.moves;
            double[] old = best.get(record.user);
            if (old == null) {
                best.put(record.user, new double[]{value, record.at.toEpochMilli()});
            } else if (boardClass == 8) {
                old[0] += 1;
                old[1] = record.at.toEpochMilli();
            } else if (value < old[0]) {
                old[0] = value;
                old[1] = record.at.toEpochMilli();
            }
        }
        List<Map.Entry<User, double[]>> rows = new ArrayList<>(best.entrySet());
        Comparator<Map.Entry<User, double[]>> byScore = Comparator.comparingDouble(e -> e.getValue()[0]);
        if (boardClass == 8) {
            byScore = byScore.reversed();
        }
        rows.sort(byScore.thenComparingDouble(e -> e.getValue()[1]));

        List<Object> leaders = new ArrayList<>();
        Map<String, Object> currentRow = null;
        Map<String, Object> higherRow = null;
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = row(rows.get(i).getKey(), i + 1, boardClass, rows.get(i).getValue()[0]);
            if (i < 100) {
                leaders.add(row);
            }
            if (rows.get(i).getKey() == current) {
                currentRow = row;
                if (i > 0) {
                    higherRow = row(rows.get(i - 1).getKey(), i, boardClass, rows.get(i - 1).getValue()[0]);
                }
            }
        }
        Map<String, Object> answer = success();
        answer.put("last_update_time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(now) + " (GMT+9)");
        answer.put("leaders", leaders);
        answer.put("current_user", currentRow);
        answer.put("higher_ranked_user", higherRow);
        return answer;
    }

    private static Map<String, Object> row(User user, int rank, int boardClass, double value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user.id);
        row.put("nickname", user.nickname);
        row.put("rank", rank);
        if (boardClass == 9) {
            // Whole seconds, then the rest in sixtieths: 83.5 s is 83"30.
            long sixtieths = Math.round(value * 60);
            row.put("score", (sixtieths / 60) + "\"" + (sixtieths % 60));
        } else {
            row.put("score", String.valueOf((long) value));
        }
        row.put("challengable", false);
        row.put("consume_chances", true);
        return row;
    }

    private static Map<String, Object> newHash(User user) {
        user.hashString = randomString(64);
        user.hashStart = RANDOM.nextInt(16);
        user.hashEnd = user.hashStart + 16 + RANDOM.nextInt(32);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("hashString", user.hashString);
        bean.put("startIndex", user.hashStart);
        bean.put("endIndex", user.hashEnd);
        return bean;
    }

    private static boolean validHash(User user, String hash) {
        if (user.hashString == null) {
            return false;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(user.hashString.substring(user.hashStart, user.hashEnd).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest)).equals(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void startSession(HttpExchange exchange, User user) {
        String session = randomString(32);
        sessions.put(session, user);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
    }

    private static User sessionUser(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> failed(int reason) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "FAILED");
        answer.put("reason", reason);
        return answer;
    }

    private static String randomString(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return sb.toString();
    }

    private static Map<String, List<String>> parseForm(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        String body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        for (String source : new String[]{query, body}) {
            if (source == null || source.isEmpty() || source.startsWith("{")) {
                continue;
            }
            for (String pair : source.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        if (body.startsWith("{")) {
            form.computeIfAbsent("json", k -> new ArrayList<>()).add(body);
        }
        return form;
    }

    private static String first(Map<String, List<String>> form, String key, String fallback) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private static Map<String, String> single(Map<String, List<String>> form, String endpoint) {
        Map<String, String> log = new LinkedHashMap<>();
        log.put("endpoint", endpoint);
        for (Map.Entry<String, List<String>> e : form.entrySet()) {
            log.put(e.getKey(), String.join(",", e.getValue()));
        }
        return log;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json", json);
    }

    private static void send(HttpExchange exchange, int code, String type, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
