// Stand-in for the Mus game server (the real one is not part of this project and no machine here
// has it). It listens on 127.0.0.1 only: the HTTP API that MusApiClient calls, with a cookie
// session, and the WebSocket chat that RoomsActivity opens. Everything is kept in memory, seeded
// from seed.json beside this file (users, couples, tournaments); nothing of a game table is played.
// Run: mvn -q test-compile exec:java -Dexec.args=PORT (HTTP on PORT, WebSocket on PORT + 1).
package musserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class MusServer {
    static final String SEATS = "###<<>>###@@@#< & ";
    static final String GAME_START = "<<<>>><<<>>> & ";
    static final int PAGE = 50;
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;

    static class User {
        int id;
        String name, password, lastSeen = "0";
        int points, played, won;
        long promoUntil;
        Couple couple;
        final Set<String> blackList = new LinkedHashSet<>();
        final List<JSONObject> notifications = new ArrayList<>();
    }

    static class Couple {
        User user1, user2;
        int played, won;

        String name() {
            return user1.name + " - " + user2.name;
        }

        double points() {
            return (user1.points + user2.points) / 2.0;
        }
    }

    static class Room {
        int id;
        final User[] seats = new User[4];
        String password;
        long privateUntil;
        boolean started;
    }

    static class Request {
        int id, status;
        User requester, requested;
    }

    static class Game {
        int id, round, roomId;
        Couple home, away;
        long launch;
        Integer homeGames, awayGames;
    }

    static class Tournament {
        int id, matches, participants;
        String name, hour;
        long inscriptionCloses, start;
        final List<Couple> couples = new ArrayList<>();
        final List<Game> games = new ArrayList<>();

        int rounds() {
            return Integer.numberOfTrailingZeros(participants);
        }

        String champions() {
            for (Game g : games) {
                if (g.round == rounds() && g.homeGames != null) {
                    return (g.homeGames > g.awayGames ? g.home : g.away).name();
                }
            }
            return null;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, User> devices = new HashMap<>();
    final List<Room> rooms = new ArrayList<>();
    final List<Request> requests = new ArrayList<>();
    final List<Tournament> tournaments = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    String lastLoginQuery;
    final SecureRandom random = new SecureRandom();
    long clockOffset;

    private final HttpServer http;
    private final WebSocketServer ws;
    private final CountDownLatch wsStarted = new CountDownLatch(1);
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor();

    public MusServer(int httpPort, int wsPort, JSONObject seed) throws IOException, JSONException {
        seed(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                broadcast(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                wsStarted.countDown();
            }
        };
        ws.setReuseAddr(true);
    }

    /** The seed beside this file, read from the project's folder. */
    public static JSONObject defaultSeed() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        MusServer server = new MusServer(port, port + 1, defaultSeed());
        server.start();
        System.out.println("Servidor de Mus: " + server.httpUrl() + "  WebSocket: " + server.wsUrl());
    }

    public void start() throws InterruptedException {
        http.start();
        ws.start();
        wsStarted.await(10, TimeUnit.SECONDS);
        heartbeat.scheduleAtFixedRate(() -> ws.broadcast("heartbeat"), 30, 30, TimeUnit.SECONDS);
    }

    public void stop() throws InterruptedException {
        heartbeat.shutdownNow();
        http.stop(0);
        ws.stop(1000);
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort() + "/ws/";
    }

    /** Moves the server's clock on, as time passing would. */
    public synchronized void passMinutes(int minutes) {
        clockOffset += minutes * MINUTE;
    }

    /** The last report received: who reported, whom, and why. */
    public synchronized String[] lastReport() {
        return reports.get(reports.size() - 1);
    }

    /** What the last login carried in its address, null when nothing. */
    public synchronized String lastLoginQuery() {
        return lastLoginQuery;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    static String date(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date(time));
    }

    // ---------------------------------------------------------------- seed

    void seed(JSONObject seed) throws JSONException {
        for (int i = 1; i <= seed.getInt("rooms"); i++) {
            Room room = new Room();
            room.id = i;
            rooms.add(room);
        }
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            User user = addUser(u.getString("name"), u.getString("password"));
            user.points = u.getInt("points");
            user.played = u.getInt("played");
            user.won = u.getInt("won");
        }
        JSONArray seedCouples = seed.getJSONArray("couples");
        for (int i = 0; i < seedCouples.length(); i++) {
            JSONObject c = seedCouples.getJSONObject(i);
            Couple couple = pair(users.get(c.getJSONArray("users").getString(0)), users.get(c.getJSONArray("users").getString(1)));
            couple.played = c.getInt("played");
            couple.won = c.getInt("won");
        }
        long now = now();
        JSONArray seedTournaments = seed.getJSONArray("tournaments");
        for (int i = 0; i < seedTournaments.length(); i++) {
            JSONObject t = seedTournaments.getJSONObject(i);
            Tournament tournament = new Tournament();
            tournament.id = i + 1;
            tournament.name = t.getString("name");
            tournament.hour = t.getString("hour");
            tournament.matches = t.getInt("matches");
            tournament.participants = t.getInt("participants");
            tournament.inscriptionCloses = now + t.getInt("inscription_closes_in_days") * DAY;
            tournament.start = now + t.getInt("starts_in_days") * DAY;
            JSONArray enrolled = t.getJSONArray("couples");
            for (int j = 0; j < enrolled.length(); j++) {
                tournament.couples.add(users.get(enrolled.getString(j)).couple);
            }
            JSONArray games = t.getJSONArray("games");
            for (int j = 0; j < games.length(); j++) {
                JSONObject g = games.getJSONObject(j);
                Game game = new Game();
                game.id = 100 * tournament.id + j + 1;
                game.round = g.getInt("round");
                game.roomId = g.getInt("room_id");
                game.home = users.get(g.getString("home")).couple;
                game.away = users.get(g.getString("away")).couple;
                game.launch = now + g.getInt("launch_in_minutes") * MINUTE;
                game.homeGames = g.has("home_games") ? g.getInt("home_games") : null;
                game.awayGames = g.has("away_games") ? g.getInt("away_games") : null;
                tournament.games.add(game);
            }
            tournaments.add(tournament);
        }
    }

    User addUser(String name, String password) {
        User user = new User();
        user.id = users.size() + 1;
        user.name = name;
        user.password = password;
        users.put(name, user);
        return user;
    }

    static Couple pair(User a, User b) {
        Couple couple = new Couple();
        couple.user1 = a;
        couple.user2 = b;
        a.couple = couple;
        b.couple = couple;
        return couple;
    }

    // ---------------------------------------------------------------- HTTP

    interface Call {
        JSONObject answer(Map<String, String> params, User user, HttpExchange exchange) throws Exception;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            if (path.startsWith("/avatar/")) {
                send(exchange, 200, "image/png", avatar(path.substring(8)));
                return;
            }
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            User user = sessionUser(exchange);
            if (user != null) {
                user.lastSeen = date(now());
            }
            Call call = calls.get(path);
            JSONObject answer;
            if (call == null) {
                send(exchange, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (user == null && !PUBLIC_CALLS.contains(path)) {
                answer = error("Debes iniciar sesión");
            } else {
                answer = call.answer(params, user, exchange);
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Set<String> PUBLIC_CALLS = Set.of("/api/login", "/api/register", "/recover_password",
            "/api/register_android_device");

    final Map<String, Call> calls = new HashMap<>();

    {
        calls.put("/api/login", this::login);
        calls.put("/api/register", this::register);
        calls.put("/recover_password", this::recoverPassword);
        calls.put("/api/register_android_device", this::registerDevice);
        calls.put("/api/get_notifications", this::notifications);
        calls.put("/api/update_activity", this::updateActivity);
        calls.put("/api/get_user_rooms_new", this::rooms);
        calls.put("/api/join", this::join);
        calls.put("/reward_user", this::reward);
        calls.put("/get_black_list", this::blackList);
        calls.put("/report_user_by_name", this::reportByName);
        calls.put("/send_message", this::sendMessage);
        calls.put("/api/update_promo", this::updatePromo);
        calls.put("/room_status", this::roomStatus);
        calls.put("/api/is_there_tournament_game", this::tournamentGame);
        calls.put("/has_game_started", this::hasGameStarted);
        calls.put("/api/partner", this::partner);
        calls.put("/api/search", this::search);
        calls.put("/api/make_request", this::makeRequest);
        calls.put("/api/accept_request", (p, u, e) -> answerRequest(p, u, 1));
        calls.put("/api/reject_request", (p, u, e) -> answerRequest(p, u, 2));
        calls.put("/api/break_couple", this::breakCouple);
        calls.put("/report_user", this::reportUser);
        calls.put("/api/tournaments", this::tournaments);
        calls.put("/api/tournament", this::tournament);
        calls.put("/api/join_tournament", this::joinTournament);
        calls.put("/api/draw", this::draw);
        calls.put("/api/tournament_registered", this::registered);
        calls.put("/api/ranking", (p, u, e) -> ranking(p, u, false));
        calls.put("/api/ranking_multi", (p, u, e) -> ranking(p, u, true));
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    User sessionUser(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "OK");
    }

    /** Each screen reads its error from another key, so all of them carry it. */
    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("status", "ERROR").put("message", text).put("error_message", text).put("msg", text);
    }

    static int intParam(Map<String, String> params, String key, int otherwise) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    byte[] avatar(String file) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---------------------------------------------------------------- accounts

    JSONObject login(Map<String, String> params, User current, HttpExchange exchange) throws JSONException {
        lastLoginQuery = exchange.getRequestURI().getRawQuery();
        String name = params.get("username");
        User user = users.get(name);
        if (user == null || !user.password.equals(params.get("password"))) {
            return error("Usuario o contraseña incorrectos");
        }
        startSession(user, exchange);
        return ok();
    }

    void startSession(User user, HttpExchange exchange) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        user.lastSeen = date(now());
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
    }

    JSONObject register(Map<String, String> params, User current, HttpExchange exchange) throws JSONException {
        String name = params.getOrDefault("username", "").trim();
        String password = params.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return error("Hay datos obligatorios sin rellenar.");
        }
        if (users.containsKey(name)) {
            return error("El nombre de usuario ya está en uso.");
        }
        User user = addUser(name, password);
        String device = params.getOrDefault("registration_id", "");
        if (!device.isEmpty()) {
            devices.put(device, user);
        }
        startSession(user, exchange);
        return ok();
    }

    JSONObject recoverPassword(Map<String, String> params, User current, HttpExchange exchange) throws JSONException {
        User user = users.get(params.get("username"));
        if (user == null) {
            return error("No existe ningún usuario con ese nombre.");
        }
        user.password = String.valueOf(10_000_000 + random.nextInt(90_000_000));
        return ok().put("message", user.password);
    }

    JSONObject registerDevice(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        devices.put(params.getOrDefault("registration_id", ""), user);
        return ok();
    }

    void notify(User to, User from, String text) throws JSONException {
        to.notifications.add(new JSONObject().put("text", text).put("date", date(now()))
                .put("user_avatar", "/avatar/" + from.name + ".png").put("game_id", "0").put("group_id", "0"));
    }

    JSONObject notifications(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        return ok().put("notifications", new JSONArray(user.notifications));
    }

    JSONObject updateActivity(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        user.notifications.clear();
        return ok();
    }

    // ---------------------------------------------------------------- rooms and chat

    boolean isPrivate(Room room) {
        return room.privateUntil > now();
    }

    JSONArray seatsOf(Room room) throws JSONException {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < 4; i++) {
            if (room.seats[i] != null) {
                seats.put(new JSONObject().put("position", i + 1).put("user_name", room.seats[i].name));
            }
        }
        return seats;
    }

    Room roomOf(User user) {
        for (Room room : rooms) {
            for (User seated : room.seats) {
                if (seated == user) {
                    return room;
                }
            }
        }
        return null;
    }

    JSONObject rooms(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        JSONArray data = new JSONArray();
        for (Room room : rooms) {
            data.put(new JSONObject().put("id", room.id).put("name", "Mesa " + room.id)
                    .put("p", isPrivate(room) ? "1" : "0").put("users", seatsOf(room)));
        }
        Room mine = roomOf(user);
        Couple couple = user.couple;
        String partner = couple == null ? "null" : (couple.user1 == user ? couple.user2 : couple.user1).name;
        return ok().put("playing", mine != null && mine.started).put("data", data).put("partner", partner)
                .put("user_id", String.valueOf(user.id)).put("played", user.played).put("won", user.won);
    }

    JSONObject join(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        int roomId = intParam(params, "room_id", 0);
        int position = intParam(params, "position", 0);
        if (roomId < 1 || roomId > rooms.size() || position < 1 || position > 4) {
            return error("Esa mesa no existe.");
        }
        Room room = rooms.get(roomId - 1);
        if (room.started) {
            return error("La partida de esta mesa ya ha empezado.");
        }
        if (isPrivate(room) && !room.password.equals(params.get("password"))) {
            return error("La contraseña no es correcta.");
        }
        User partner = null;
        int opposite = (position + 1) % 4;
        if ("1".equals(params.get("p"))) {
            if (user.couple == null) {
                return error("No tienes pareja de juego.");
            }
            partner = user.couple.user1 == user ? user.couple.user2 : user.couple.user1;
            if (room.seats[opposite] != null && room.seats[opposite] != partner) {
                return error("El asiento de enfrente está ocupado.");
            }
        }
        if (room.seats[position - 1] != null && room.seats[position - 1] != user) {
            return error("El asiento está ocupado.");
        }
        leaveSeat(user);
        room.seats[position - 1] = user;
        if (partner != null) {
            leaveSeat(partner);
            room.seats[opposite] = partner;
        }
        broadcastSeats();
        if (seatsOf(room).length() == 4) {
            room.started = true;
            StringBuilder ids = new StringBuilder();
            for (User seated : room.seats) {
                ids.append(ids.length() == 0 ? "" : " ").append(seated.id);
            }
            ws.broadcast(GAME_START + ids);
        }
        return ok();
    }

    void leaveSeat(User user) {
        Room room = roomOf(user);
        if (room != null && !room.started) {
            for (int i = 0; i < 4; i++) {
                if (room.seats[i] == user) {
                    room.seats[i] = null;
                }
            }
        }
    }

    void broadcastSeats() throws JSONException {
        JSONArray all = new JSONArray();
        for (Room room : rooms) {
            all.put(seatsOf(room));
        }
        ws.broadcast(SEATS + all.toString().replace('"', '\''));
    }

    JSONObject reward(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        int code = 104729 % (user.played + user.won + user.name.length());
        if (!String.valueOf(code).equals(params.get("code"))) {
            return error("El código no es válido.");
        }
        int roomId = intParam(params, "room_id", 0);
        if (roomId < 1 || roomId > rooms.size()) {
            return error("Esa mesa no existe.");
        }
        Room room = rooms.get(roomId - 1);
        if (isPrivate(room) || seatsOf(room).length() > 0) {
            return error("La mesa no está libre.");
        }
        room.password = params.getOrDefault("password", "");
        room.privateUntil = now() + 15 * MINUTE;
        return ok();
    }

    JSONObject blackList(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        return ok().put("my_name", user.name).put("black_list", new JSONArray(user.blackList));
    }

    JSONObject reportByName(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        User reported = users.get(params.get("name"));
        if (reported == null || reported == user) {
            return error("No se puede reportar a ese usuario.");
        }
        user.blackList.add(reported.name);
        reports.add(new String[] {user.name, reported.name, "chat"});
        return ok();
    }

    JSONObject sendMessage(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        String text = params.getOrDefault("message", "").trim();
        if (text.isEmpty()) {
            return error("El mensaje está vacío.");
        }
        ws.broadcast(new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(now())) + " - " + user.name + " : " + text);
        return ok();
    }

    JSONObject updatePromo(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        user.promoUntil = now() + 7 * DAY;
        return ok();
    }

    JSONObject roomStatus(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        int roomId = intParam(params, "room_id", 0);
        if (roomId < 1 || roomId > rooms.size()) {
            return error("Esa mesa no existe.");
        }
        Room room = rooms.get(roomId - 1);
        JSONArray seated = new JSONArray();
        for (User u : room.seats) {
            if (u != null) {
                seated.put(new JSONObject().put("name", u.name).put("points", u.points));
            }
        }
        return ok().put("started", room.started).put("users", seated);
    }

    // ---------------------------------------------------------------- tournament games

    Game pendingGame(Couple couple) {
        for (Tournament t : tournaments) {
            for (Game g : t.games) {
                if (couple != null && g.homeGames == null && (g.home == couple || g.away == couple)) {
                    return g;
                }
            }
        }
        return null;
    }

    Tournament tournamentOf(Game game) {
        return tournaments.get(game.id / 100 - 1);
    }

    JSONObject tournamentGame(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        Game game = pendingGame(user.couple);
        if (game == null) {
            return new JSONObject().put("status", "NO");
        }
        Tournament t = tournamentOf(game);
        return ok().put("data", new JSONObject().put("tournament", tournamentJson(t))
                .put("rounds", t.rounds()).put("game_id", String.valueOf(game.id)));
    }

    JSONObject hasGameStarted(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        int id = intParam(params, "game_id", 0);
        for (Tournament t : tournaments) {
            for (Game game : t.games) {
                if (game.id == id) {
                    JSONArray players = new JSONArray();
                    for (User u : new User[] {game.home.user1, game.away.user1, game.home.user2, game.away.user2}) {
                        players.put(new JSONObject().put("name", u.name).put("heartbeat", u.lastSeen));
                    }
                    long left = game.launch - now();
                    return ok().put("started", left <= 0 ? String.valueOf(game.roomId) : "null")
                            .put("gameusers", players).put("timediff", Math.max(0, (left + MINUTE - 1) / MINUTE));
                }
            }
        }
        return error("Esa partida no existe.");
    }

    // ---------------------------------------------------------------- couples

    JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("id", String.valueOf(u.id)).put("name", u.name).put("points", u.points)
                .put("played", u.played).put("won", u.won);
    }

    JSONObject requestJson(Request r, boolean received) throws JSONException {
        User other = received ? r.requester : r.requested;
        return new JSONObject().put("id", String.valueOf(r.id)).put("req_type", received ? "1" : "2")
                .put("requester", r.requester.name).put("requested", r.requested.name)
                .put("points", other.points).put("played", other.played).put("won", other.won)
                .put("status", String.valueOf(r.status)).put("action", received && r.status == 0 ? "0" : "1");
    }

    JSONObject partner(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        JSONObject data = new JSONObject();
        Couple c = user.couple;
        data.put("couple", c == null ? JSONObject.NULL : new JSONObject().put("user_1", c.user1.name)
                .put("user_2", c.user2.name).put("points", c.points()).put("played", c.played).put("won", c.won));
        JSONArray received = new JSONArray();
        JSONArray made = new JSONArray();
        for (Request r : requests) {
            if (r.requested == user) {
                received.put(requestJson(r, true));
            } else if (r.requester == user) {
                made.put(requestJson(r, false));
            }
        }
        return ok().put("data", data.put("requests", received).put("my_propositions", made));
    }

    JSONObject search(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (User u : users.values()) {
            if (!query.isEmpty() && u != user && u.name.toLowerCase(Locale.ROOT).contains(query)) {
                found.put(userJson(u));
            }
        }
        return ok().put("data", found);
    }

    User userById(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    JSONObject makeRequest(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        User requested = userById(params.get("requested_id"));
        if (requested == null || requested == user || user.couple != null || requested.couple != null) {
            return error("No se puede proponer esa pareja.");
        }
        Request r = new Request();
        r.id = requests.size() + 1;
        r.requester = user;
        r.requested = requested;
        requests.add(r);
        notify(requested, user, user.name + " quiere formar pareja contigo");
        return ok().put("data", new JSONObject().put("success_message", "Propuesta enviada a " + requested.name));
    }

    JSONObject answerRequest(Map<String, String> params, User user, int status) throws JSONException {
        int id = intParam(params, "request_id", 0);
        Request r = id >= 1 && id <= requests.size() ? requests.get(id - 1) : null;
        if (r == null || r.requested != user || r.status != 0) {
            return error("Esa propuesta no existe.");
        }
        if (status == 1 && (r.requester.couple != null || user.couple != null)) {
            return error("Uno de los dos ya tiene pareja.");
        }
        r.status = status;
        if (status == 1) {
            pair(r.requester, user);
            notify(r.requester, user, user.name + " ha aceptado tu propuesta de pareja");
            return ok().put("data", new JSONObject().put("success_message", "Ahora " + r.requester.name + " es tu pareja"));
        }
        notify(r.requester, user, user.name + " ha rechazado tu propuesta de pareja");
        return ok().put("data", new JSONObject().put("success_message", "Propuesta rechazada"));
    }

    JSONObject breakCouple(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        Couple c = user.couple;
        if (c == null) {
            return error("No tienes pareja de juego");
        }
        c.user1.couple = null;
        c.user2.couple = null;
        return ok().put("msg", "La pareja se ha deshecho");
    }

    JSONObject reportUser(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        User reported = userById(params.get("reported_id"));
        if (reported == null || reported == user) {
            return error("No se puede reportar a ese usuario.");
        }
        reports.add(new String[] {user.name, reported.name, params.getOrDefault("reason", "")});
        return ok();
    }

    // ---------------------------------------------------------------- tournaments

    Tournament tournamentParam(Map<String, String> params) {
        int id = intParam(params, "tournament_id", 0);
        return id >= 1 && id <= tournaments.size() ? tournaments.get(id - 1) : null;
    }

    JSONObject tournamentJson(Tournament t) throws JSONException {
        String champions = t.champions();
        return new JSONObject().put("id", String.valueOf(t.id)).put("name", t.name)
                .put("participants", String.valueOf(t.participants)).put("registered", String.valueOf(t.couples.size()))
                .put("start_date", date(t.start)).put("inscription_date", date(t.inscriptionCloses))
                .put("hour", t.hour).put("matches", String.valueOf(t.matches))
                .put("champions", champions == null ? JSONObject.NULL : champions);
    }

    JSONObject tournaments(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        int page = Math.max(1, intParam(params, "page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(tournaments.size(), page * 10); i++) {
            list.put(tournamentJson(tournaments.get(i)));
        }
        return ok().put("data", new JSONObject().put("tournaments", list).put("now", date(now())));
    }

    JSONObject tournament(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        Tournament t = tournamentParam(params);
        if (t == null) {
            return error("Ese torneo no existe.");
        }
        String days = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(t.start)) + " - "
                + new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(t.start + (t.rounds() - 1) * DAY));
        return ok().put("data", new JSONObject().put("date_str", days).put("tournament", tournamentJson(t)));
    }

    JSONObject joinTournament(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        Tournament t = tournamentParam(params);
        if (t == null) {
            return error("Ese torneo no existe.");
        }
        if (user.couple == null) {
            return error("Necesitas una pareja para inscribirte en un torneo.");
        }
        if (t.couples.contains(user.couple)) {
            return error("Tu pareja ya está inscrita en este torneo.");
        }
        if (t.inscriptionCloses <= now() || t.couples.size() >= t.participants) {
            return error("La inscripción de este torneo está cerrada.");
        }
        t.couples.add(user.couple);
        return ok().put("message", "Pareja " + user.couple.name() + " inscrita en " + t.name);
    }

    JSONObject draw(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        Tournament t = tournamentParam(params);
        if (t == null) {
            return error("Ese torneo no existe.");
        }
        JSONArray games = new JSONArray();
        for (Game g : t.games) {
            games.put(new JSONObject().put("tournament_round", g.round)
                    .put("names", new JSONArray(List.of(g.home.user1.name, g.away.user1.name, g.home.user2.name, g.away.user2.name)))
                    .put("launch_date", date(g.launch)).put("room_id", String.valueOf(g.roomId))
                    .put("home_games", g.homeGames == null ? JSONObject.NULL : g.homeGames)
                    .put("away_games", g.awayGames == null ? JSONObject.NULL : g.awayGames));
        }
        return ok().put("data", new JSONObject().put("tournament", tournamentJson(t)).put("rounds", t.rounds()).put("games", games));
    }

    JSONObject registered(Map<String, String> params, User user, HttpExchange exchange) throws JSONException {
        Tournament t = tournamentParam(params);
        if (t == null) {
            return error("Ese torneo no existe.");
        }
        JSONArray couples = new JSONArray();
        for (Couple c : t.couples) {
            couples.put(new JSONObject().put("user_1", c.user1.name).put("user_2", c.user2.name).put("points", c.points()));
        }
        return ok().put("data", new JSONObject().put("tournament", tournamentJson(t)).put("couples", couples));
    }

    // ---------------------------------------------------------------- ranking

    JSONObject ranking(Map<String, String> params, User user, boolean couples) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        if (couples) {
            Set<Couple> seen = new LinkedHashSet<>();
            for (User u : users.values()) {
                if (u.couple != null && seen.add(u.couple)) {
                    rows.add(row(u.couple.name(), u.couple.points(), u.couple.played, u.couple.won));
                }
            }
        } else {
            for (User u : users.values()) {
                rows.add(row(u.name, u.points, u.played, u.won));
            }
        }
        rows.sort((a, b) -> Double.compare(b.optDouble("points"), a.optDouble("points")));
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        int page = Math.min(pages, Math.max(1, intParam(params, "page", 1)));
        long promoDays = Math.max(0, (user.promoUntil - now() + DAY - 1) / DAY);
        String me = couples ? (user.couple == null ? "" : user.couple.name()) : user.name;
        return ok().put("number", page).put("num_pages", pages).put("promo_remaining", String.valueOf(promoDays))
                .put("user", me).put("user_data", new JSONArray(rows.subList((page - 1) * PAGE, Math.min(rows.size(), page * PAGE))));
    }

    static JSONObject row(String name, double points, int played, int won) throws JSONException {
        return new JSONObject().put("name", name).put("points", points).put("played", played).put("won", won)
                .put("per", played == 0 ? 0.0 : 100.0 * won / played);
    }
}
