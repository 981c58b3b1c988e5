/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement of the
 * HTTP API that model/ExchangeService calls, with real state (users, SMS codes, tokens, pairing,
 * pictures) and a push outbox per user that a run delivers to MyFirebaseMessagingService itself.
 * Also stands in for the SMS gateway: codes are written to its log.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private static final String SMS_PREFIX = "SMS code for ";

    static class User {
        final String phone;
        String name;
        String picture;
        User partner;
        String token;
        String pushId;

        User(String phone) {
            this.phone = phone;
        }
    }

    static class Request {
        final User from;
        final User to;
        final String confirmationHash;

        Request(User from, User to, String confirmationHash) {
            this.from = from;
            this.to = to;
            this.confirmationHash = confirmationHash;
        }
    }

    /** Ends a request with an error status; the message goes to the log and the body. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, List<Map<String, String>>> outboxes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;
    private int port;

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.port = server.http.getAddress().getPort();
        server.http.createContext("/", server::handle);
        server.http.start();
        server.log("backend listening on http://localhost:" + server.port + "/");
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<Map<String, String>> takeOutbox(String phoneHash) {
        List<Map<String, String>> box = outboxes.remove(phoneHash);
        return box == null ? new ArrayList<Map<String, String>>() : box;
    }

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    public synchronized String lastSmsCode(String phoneHash) {
        String prefix = SMS_PREFIX + phoneHash + ": ";
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    /** The push id the user's device last registered, or null. */
    public synchronized String pushIdOf(String phoneHash) {
        User user = users.get(phoneHash);
        return user == null ? null : user.pushId;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body = new byte[0];
        String type = "application/json";
        try {
            if (method.equals("GET") && path.startsWith("/pictures/")) {
                body = pictures.get(path.substring("/pictures/".length()));
                if (body == null) {
                    throw new ApiError(404, "no such picture");
                }
                type = "image/jpeg";
            } else {
                Object answer = route(method, path, ex);
                body = answer == null ? body : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        log(method + " " + path + " " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Dispatches an API call; returns the object to send as JSON, or null for an empty 200. */
    private Object route(String method, String path, HttpExchange ex) throws IOException {
        String route = method + " " + path;
        User me = tokens.get(ex.getRequestHeaders().getFirst("X-Auth-Token"));
        switch (route) {
            case "POST /auth/phone/":
                return requestCode(body(ex));
            case "POST /auth/phone/verify/":
                return verify(body(ex));
            case "POST /beat/":
                push(partnerOf(signedIn(me)), "action", "beat_request");
                return null;
            case "POST /beat/response/":
                push(partnerOf(signedIn(me)), "action", "beat_response", "beat", beat(body(ex)));
                return null;
            case "POST /user/me/":
                return updateMe(signedIn(me), body(ex));
            case "POST /user/me/device":
                signedIn(me).pushId = field(body(ex), "push_id");
                return null;
            case "POST /pairing/":
                return requestPairing(signedIn(me), body(ex));
            case "GET /pairing/pending-requests/":
                return pendingFor(signedIn(me));
            case "POST /pairing/accept/":
                return answerPairing(signedIn(me), body(ex), true);
            case "POST /pairing/reject/":
                return answerPairing(signedIn(me), body(ex), false);
            case "GET /user/me/":
                return info(signedIn(me));
            case "GET /user/paired/":
                return info(partnerOf(signedIn(me)));
            case "DELETE /pairing/":
                partnerOf(signedIn(me));
                unpair(me);
                return null;
            case "DELETE /user/me/":
                deleteUser(signedIn(me));
                return null;
            default:
                throw new ApiError(404, "no such endpoint");
        }
    }

    private static User signedIn(User me) {
        if (me == null) {
            throw new ApiError(403, "unknown token");
        }
        return me;
    }

    private static String beat(JsonObject body) {
        try {
            return String.valueOf(Integer.parseInt(field(body, "beat")));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "beat is not a number");
        }
    }

    private Object requestCode(JsonObject body) {
        String phone = field(body, "phone_hash");
        if (phone == null) {
            throw new ApiError(400, "phone_hash missing");
        }
        users.putIfAbsent(phone, new User(phone));
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log(SMS_PREFIX + phone + ": " + code);
        return null;
    }

    private Object verify(JsonObject body) {
        String phone = field(body, "phone_hash");
        String code = field(body, "sms_key");
        User user = users.get(phone);
        if (user == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw new ApiError(400, "wrong sms code");
        }
        smsCodes.remove(phone);
        if (user.token != null) {
            tokens.remove(user.token);
            push(user, "action", "device_deactivated");
        }
        user.token = hex(16);
        user.pushId = field(body, "push_id");
        tokens.put(user.token, user);
        return map("token", user.token);
    }

    private Object updateMe(User me, JsonObject body) {
        String name = field(body, "name");
        String picture = field(body, "picture");
        if (name == null && picture == null) {
            throw new ApiError(400, "neither name nor picture");
        }
        if (name != null) {
            me.name = name;
        }
        if (picture != null) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(picture);
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "picture is not base64");
            }
            String file = hex(8) + ".jpg";
            pictures.put(file, bytes);
            me.picture = "http://localhost:" + port + "/pictures/" + file;
        }
        if (me.partner != null) {
            push(me.partner, "action", "pair_user_update");
        }
        return null;
    }

    private Object requestPairing(User me, JsonObject body) {
        User target = users.get(field(body, "phone_hash"));
        if (target == null || target == me) {
            throw new ApiError(404, "no such user");
        }
        Request request = new Request(me, target, hex(16));
        requests.add(request);
        push(target, "action", "pairing_request", "phone_hash", me.phone,
                "confirmation_hash", request.confirmationHash, "user_name", me.name);
        return null;
    }

    private Object pendingFor(User me) {
        List<Map<String, String>> pending = new ArrayList<>();
        for (Request request : requests) {
            if (request.to == me) {
                pending.add(map("phone_hash", request.from.phone, "confirmation_hash", request.confirmationHash,
                        "action", "pairing_request", "user_name", request.from.name));
            }
        }
        return pending;
    }

    private Object answerPairing(User me, JsonObject body, boolean accept) {
        String phone = field(body, "phone_hash");
        String hash = field(body, "confirmation_hash");
        Request found = null;
        for (Request request : requests) {
            if (request.to == me && request.from.phone.equals(phone) && request.confirmationHash.equals(hash)) {
                found = request;
            }
        }
        if (found == null) {
            throw new ApiError(400, "no such pairing request");
        }
        requests.remove(found);
        User from = found.from;
        if (accept && me.partner != from) {
            unpair(me);
            unpair(from);
            me.partner = from;
            from.partner = me;
        }
        push(from, "action", "pairing_response", "status", accept ? "accepted" : "rejected",
                "phone_hash", me.phone, "user_name", me.name);
        return null;
    }

    private void deleteUser(User me) {
        unpair(me);
        requests.removeIf(request -> request.from == me || request.to == me);
        tokens.remove(me.token);
        smsCodes.remove(me.phone);
        users.remove(me.phone);
    }

    /** Breaks the user's pair, if any, and tells the ex-partner. */
    private void unpair(User user) {
        User partner = user.partner;
        if (partner != null) {
            user.partner = null;
            partner.partner = null;
            push(partner, "action", "pairing_delete");
        }
    }

    private static User partnerOf(User me) {
        if (me.partner == null) {
            throw new ApiError(400, "not paired");
        }
        return me.partner;
    }

    private static Map<String, String> info(User user) {
        return map("name", user.name, "picture", user.picture, "phone_hash", user.phone);
    }

    /** Appends a push of data keys (action first, then key/value pairs) to the user's outbox. */
    private void push(User to, String... keysAndValues) {
        Map<String, String> data = map(keysAndValues);
        outboxes.computeIfAbsent(to.phone, phone -> new ArrayList<>()).add(data);
        log("push to " + to.phone + ": " + data);
    }

    /** A map from key/value pairs, leaving out null values (absent in JSON and in push data alike). */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = gson.fromJson(in, JsonObject.class);
            return body == null ? new JsonObject() : body;
        } catch (JsonParseException e) {
            throw new ApiError(400, "body is not a JSON object");
        }
    }

    private static String field(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (!value.isJsonPrimitive()) {
            throw new ApiError(400, name + " is not a plain value");
        }
        return value.getAsString();
    }

    private String hex(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return String.format("%0" + 2 * bytes + "x", new BigInteger(1, raw));
    }

    private synchronized void log(String line) {
        System.out.println(line);
        log.add(line);
    }
}
