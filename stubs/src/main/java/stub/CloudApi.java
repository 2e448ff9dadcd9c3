/*
 * Stand-in for the BelriFen cloud REST API: servers, players, friendships, the shop and the lobby signs, kept in
 * memory and seeded from cloud-seed.json beside this class. Every answer is computed from what it was told.
 * Every request must carry the key it was started with in X-API-Key; errors answer 4xx with {"error": "..."}.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudApi {

    private static final String DEFAULT_KEY = "dev-plugin-key-change-in-production";

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final String key;
    private final int startCoins;
    private final JsonArray servers;
    private final JsonArray shop;
    private final JsonArray friendships = new JsonArray();
    private final JsonArray signs = new JsonArray();
    private final Map<String, JsonObject> players = new LinkedHashMap<>();
    private int nextId = 1;

    private CloudApi(int port, String key) throws IOException {
        this.key = key;
        try (InputStreamReader in = new InputStreamReader(
                CloudApi.class.getResourceAsStream("cloud-seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            this.startCoins = seed.get("start_coins").getAsInt();
            this.servers = seed.getAsJsonArray("servers");
            this.shop = seed.getAsJsonArray("shop");
        }
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the API on the loopback address; port 0 takes a free one. */
    public static CloudApi start(int port, String key) throws IOException {
        return new CloudApi(port, key);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        CloudApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000, args.length > 1 ? args[1] : DEFAULT_KEY);
        System.out.println("Cloud API stand-in on http://localhost:" + api.port());
    }

    private static final class ApiError extends RuntimeException {
        private final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            if (!key.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
                throw new ApiError(401, "Invalid API key");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            answer = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), in);
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String route, JsonObject in) {
        String[] g;
        if (route.equals("GET /api/servers")) return servers;
        if ((g = match("POST /api/servers/(\\d+)/status", route)) != null) {
            JsonObject server = server(Integer.parseInt(g[1]));
            server.addProperty("status", in.get("status").getAsString());
            server.addProperty("player_count", in.get("player_count").getAsInt());
            return server;
        }
        if ((g = match("POST /api/servers/(\\d+)/maintenance", route)) != null) {
            JsonObject server = server(Integer.parseInt(g[1]));
            server.addProperty("maintenance", in.get("maintenance").getAsBoolean());
            return server;
        }
        if (route.equals("GET /api/players")) return GSON.toJsonTree(players.values());
        if (route.equals("POST /api/players/join")) return join(in);
        if ((g = match("POST /api/players/([^/]+)/quit", route)) != null) {
            JsonObject player = players.get(g[1]);
            if (player == null) throw new ApiError(404, "Unknown player");
            leave(player);
            return player;
        }
        if ((g = match("GET /api/friends/([^/]+)", route)) != null) return friendsOf(g[1]);
        if ((g = match("POST /api/friends/([^/]+)/add", route)) != null) return addFriend(g[1], in);
        if ((g = match("POST /api/friends/([^/]+)/accept/(\\d+)", route)) != null) {
            String to = g[1];
            int id = Integer.parseInt(g[2]);
            JsonObject request = find(friendships, f -> f.get("id").getAsInt() == id
                    && is(f, "status", "PENDING") && is(f, "to", to), "No such friend request");
            request.addProperty("status", "ACCEPTED");
            return request;
        }
        if ((g = match("DELETE /api/friends/([^/]+)/remove/([^/]+)", route)) != null) {
            String a = g[1];
            String b = g[2];
            JsonObject friendship = find(friendships, f -> is(f, "status", "ACCEPTED")
                    && (is(f, "from", a) && is(f, "to", b) || is(f, "from", b) && is(f, "to", a)), "No such friendship");
            friendships.remove(friendship);
            return message("Friend removed");
        }
        if (route.equals("GET /api/shop/active")) {
            JsonArray active = new JsonArray();
            for (JsonElement item : shop) {
                if (!item.getAsJsonObject().get("active").getAsBoolean()) continue;
                JsonObject copy = item.getAsJsonObject().deepCopy();
                copy.remove("active");
                active.add(copy);
            }
            return active;
        }
        if (route.equals("POST /api/shop/buy")) return buy(in);
        if (route.equals("GET /api/signs")) {
            JsonArray answer = new JsonArray();
            for (JsonElement sign : signs) {
                JsonObject copy = sign.getAsJsonObject().deepCopy();
                copy.add("server", server(copy.get("server_id").getAsInt()));
                answer.add(copy);
            }
            return answer;
        }
        if (route.equals("POST /api/signs")) {
            server(in.get("server_id").getAsInt());
            JsonObject sign = new JsonObject();
            sign.addProperty("id", nextId++);
            for (String field : new String[] {"world", "x", "y", "z", "server_id"}) sign.add(field, in.get(field));
            signs.add(sign);
            return sign;
        }
        if ((g = match("DELETE /api/signs/(\\d+)", route)) != null) {
            int id = Integer.parseInt(g[1]);
            signs.remove(find(signs, s -> s.get("id").getAsInt() == id, "Unknown sign"));
            return message("Sign removed");
        }
        throw new ApiError(404, "Not found: " + route);
    }

    /** The player comes online on a server: that server counts one more, the one it was on one less. */
    private JsonObject join(JsonObject in) {
        String uuid = in.get("uuid").getAsString();
        JsonObject player = players.computeIfAbsent(uuid, u -> {
            JsonObject created = new JsonObject();
            created.addProperty("uuid", u);
            created.addProperty("coins", startCoins);
            return created;
        });
        leave(player);
        player.addProperty("name", in.get("name").getAsString());
        player.addProperty("online", true);
        player.addProperty("server", in.get("server").getAsString());
        count(in.get("server").getAsString(), 1);
        return player;
    }

    private void leave(JsonObject player) {
        if (player.has("online") && player.get("online").getAsBoolean()) count(player.get("server").getAsString(), -1);
        player.addProperty("online", false);
        player.add("server", JsonNull.INSTANCE);
    }

    private void count(String serverName, int change) {
        for (JsonElement element : servers) {
            JsonObject server = element.getAsJsonObject();
            if (is(server, "name", serverName)) {
                server.addProperty("player_count", Math.max(0, server.get("player_count").getAsInt() + change));
            }
        }
    }

    /** Accepted friendships on either side and the requests sent to the player, each naming the other player. */
    private JsonArray friendsOf(String uuid) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : friendships) {
            JsonObject f = element.getAsJsonObject();
            boolean accepted = is(f, "status", "ACCEPTED");
            String other;
            if (is(f, "to", uuid)) other = f.get("from").getAsString();
            else if (accepted && is(f, "from", uuid)) other = f.get("to").getAsString();
            else continue;
            JsonObject friend = players.get(other);
            JsonObject entry = new JsonObject();
            entry.add("id", f.get("id"));
            entry.add("status", f.get("status"));
            entry.addProperty("friend_uuid", other);
            entry.add("friend_name", friend.get("name"));
            entry.add("friend_online", friend.get("online"));
            entry.add("friend_server", friend.get("server"));
            answer.add(entry);
        }
        return answer;
    }

    private JsonObject addFriend(String uuid, JsonObject in) {
        String target = in.get("target_uuid").getAsString();
        if (target.equals(uuid)) throw new ApiError(400, "You cannot befriend yourself");
        if (!players.containsKey(uuid) || !players.containsKey(target)) throw new ApiError(400, "Unknown player");
        for (JsonElement element : friendships) {
            JsonObject f = element.getAsJsonObject();
            if (is(f, "from", uuid) && is(f, "to", target) || is(f, "from", target) && is(f, "to", uuid)) {
                throw new ApiError(400, "A request or friendship already exists");
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", nextId++);
        request.addProperty("from", uuid);
        request.addProperty("to", target);
        request.addProperty("status", "PENDING");
        friendships.add(request);
        return request;
    }

    private JsonObject buy(JsonObject in) {
        JsonObject player = players.get(in.get("uuid").getAsString());
        if (player == null) throw new ApiError(400, "Unknown player");
        int itemId = in.get("item_id").getAsInt();
        JsonObject item = find(shop, i -> i.get("id").getAsInt() == itemId && i.get("active").getAsBoolean(), null);
        int price = item.get("price").getAsInt();
        int coins = player.get("coins").getAsInt();
        if (coins < price) throw new ApiError(400, "Not enough coins");
        player.addProperty("coins", coins - price);
        JsonObject answer = message("Purchase successful");
        answer.add("permission", item.get("permission"));
        answer.addProperty("coins", coins - price);
        return answer;
    }

    private JsonObject server(int id) {
        return find(servers, s -> s.get("id").getAsInt() == id, "Unknown server");
    }

    /** The first object that matches; none answers 404 with the reason, or 400 "Unknown item" without one. */
    private static JsonObject find(JsonArray array, Predicate<JsonObject> test, String notFound) {
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) return element.getAsJsonObject();
        }
        throw notFound != null ? new ApiError(404, notFound) : new ApiError(400, "Unknown item");
    }

    private static boolean is(JsonObject object, String field, String value) {
        JsonElement element = object.get(field);
        return element != null && !element.isJsonNull() && element.getAsString().equals(value);
    }

    private static String[] match(String pattern, String route) {
        Matcher m = Pattern.compile(pattern).matcher(route);
        if (!m.matches()) return null;
        String[] groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) groups[i] = m.group(i);
        return groups;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", text);
        return answer;
    }
}
