/*
 * Stand-in for the vehicle platform's server (the server that commands the vehicles; it cannot be
 * had here): plain Java on 127.0.0.1. It keeps its state in memory, loaded from seed.json beside
 * this file, and answers every call from that state and the request, in the app's protocol: a form
 * POST to /<prefix>/<method>, answered {"success":true,"data":[...]} or
 * {"success":false,"message":"..."}.
 * The seed's dates are written for its "day"; at start they are moved so that day is today.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PlatformServer {

    /** A refusal: the call is answered {"success":false,"message":...}. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final JSONArray users;
    /** banners and productConfigs */
    private final JSONObject seed;
    /** token -> logged-in user */
    private final Map<String, JSONObject> sessions = new HashMap<>();

    private PlatformServer(JSONObject seed) throws IOException, JSONException {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(seed.getString("day")), LocalDate.now());
        shiftDates(seed, days);
        users = seed.optJSONArray("users");
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
    }

    /** Starts a server on a free port of 127.0.0.1 with the state of the seed file. */
    public static PlatformServer start(File seed) throws IOException, JSONException {
        PlatformServer server = new PlatformServer(new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8")));
        server.http.start();
        return server;
    }

    /** The address the app's server setting points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestBody());
            JSONArray data = call(path.substring(path.lastIndexOf('/') + 1), params);
            reply.put("success", true).put("data", data);
        } catch (Refused refused) {
            putRefusal(reply, refused.getMessage());
        } catch (JSONException e) {
            putRefusal(reply, "Bad data: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Moves every date ("yyyy-MM-dd..." strings, epoch milliseconds) in the tree by the days given. */
    private static Object shiftDates(Object value, long days) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, shiftDates(object.get(key), days));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) array.put(i, shiftDates(array.get(i), days));
        } else if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            String text = (String) value;
            return LocalDate.parse(text.substring(0, 10)).plusDays(days) + text.substring(10);
        } else if (value instanceof Long && (Long) value > 1000000000000L) {
            return (Long) value + days * 86400000L;
        }
        return value;
    }

    private static void putRefusal(JSONObject reply, String message) {
        try {
            reply.put("success", false).put("message", message);
        } catch (JSONException ignored) {
            // keys and values are plain strings
        }
    }

    private JSONArray call(String method, Map<String, String> params) throws Refused, JSONException {
        switch (method) {
            case "Login":
                return login(params);
            case "LoginOut":
                if (sessions.remove(required(params, "token")) == null) throw new Refused("Not logged in");
                return new JSONArray();
            case "Register":
                return register(params);
            case "GetCars":
                return cars(user(params));
            case "GetHomeData":
                return new JSONArray().put(user(params).getJSONObject("homeData"));
            case "SetOilPrice":
                user(params).getJSONObject("homeData").put("oilPrice", required(params, "oilPrice"));
                return new JSONArray().put(user(params).getJSONObject("homeData"));
            case "GetRoutes":
                return routes(car(params), Long.parseLong(required(params, "startTime")), Long.parseLong(required(params, "endTime")));
            case "GetMileage":
                return mileage(user(params), required(params, "date"));
            case "GetStops":
                return car(params).getJSONArray("stops");
            case "GetProductConfigs":
                user(params);
                return new JSONArray().put(seed.getJSONObject("productConfigs"));
            case "GetBanners":
                user(params);
                JSONArray banners = new JSONArray();
                for (int i = 0; i < seed.getJSONArray("banners").length(); i++) {
                    banners.put(withAddress(seed.getJSONArray("banners").getJSONObject(i), "imgUrl"));
                }
                return banners;
            case "GetDeviceState":
                return deviceState(car(params));
            case "SendCommand":
                return command(car(params), params);
            case "GetTrack":
                return track(car(params), params);
            case "GetDeviceInfo":
                return deviceInfo(car(params));
            case "GetDefence":
                return new JSONArray().put(car(params).getJSONObject("defence"));
            case "GetObdInfo":
                return new JSONArray().put(car(params).getJSONObject("obd"));
            case "GetPictures":
                return page(car(params), "pictures", "PicName", params);
            case "DeletePicture":
                return remove(car(params), "pictures", "Id", required(params, "id"));
            case "GetVideos":
                return page(car(params), "videos", "VideoName", params);
            case "DeleteVideo":
                return remove(car(params), "videos", "VideoName", required(params, "videoName").replace(url() + "/", ""));
            default:
                throw new Refused("Unknown call: " + method);
        }
    }

    private JSONArray login(Map<String, String> params) throws Refused, JSONException {
        JSONObject user;
        if ("1".equals(params.get("tourist"))) {
            user = find("tourist", true);
        } else {
            user = find(required(params, "userName"), false);
            if (user == null || !user.getString("loginType").equals(required(params, "loginType"))) {
                throw new Refused("No such account");
            }
            if (!user.getString("psw").equals(required(params, "psw"))) throw new Refused("Wrong password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JSONObject answer = new JSONObject().put("token", token);
        for (String key : new String[]{"userName", "userId", "userType", "loginType", "mds"}) {
            answer.put(key, user.getString(key));
        }
        answer.put("payEnabled", user.optBoolean("payEnabled"));
        return new JSONArray().put(answer);
    }

    private JSONArray register(Map<String, String> params) throws Refused, JSONException {
        String userName = required(params, "userName");
        String psw = required(params, "psw");
        if (find(userName, false) != null) throw new Refused("The account exists");
        JSONObject user = new JSONObject().put("userName", userName).put("psw", psw).put("loginType", "ENTERPRISE")
                .put("userId", String.valueOf(9000 + users.length())).put("userType", "0").put("mds", "")
                .put("cars", new JSONArray());
        users.put(user);
        return new JSONArray().put(new JSONObject().put("userName", userName));
    }

    /** The logged-in user of the call's token. */
    private JSONObject user(Map<String, String> params) throws Refused {
        JSONObject user = sessions.get(params.get("token"));
        if (user == null) throw new Refused("Not logged in");
        return user;
    }

    /** The user's car that the call's deviceId names. */
    private JSONObject car(Map<String, String> params) throws Refused, JSONException {
        String deviceId = required(params, "deviceId");
        JSONArray cars = user(params).getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            if (deviceId.equals(cars.getJSONObject(i).getString("sim_id"))) return cars.getJSONObject(i);
        }
        throw new Refused("No such device: " + deviceId);
    }

    private static final String[] CAR_KEYS = {"sim_id", "user_name", "product_type", "motionState", "lat", "lng",
            "heart_time", "status", "expire", "enable"};

    /** The user's cars as the app lists them (no tracks, trips or other records). */
    private static JSONArray cars(JSONObject user) throws JSONException {
        JSONArray cars = user.getJSONArray("cars");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < cars.length(); i++) answer.put(pick(cars.getJSONObject(i), CAR_KEYS));
        return answer;
    }

    private static JSONObject pick(JSONObject from, String[] keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) picked.put(key, from.opt(key));
        return picked;
    }

    /** The car's trips that start (UTC) within [start, end] (ms), with their totals. */
    private static JSONArray routes(JSONObject car, long start, long end) throws Refused, JSONException {
        JSONArray trips = car.getJSONArray("trips");
        JSONArray rows = new JSONArray();
        double mil = 0, fuel = 0, time = 0;
        for (int i = 0; i < trips.length(); i++) {
            JSONObject trip = trips.getJSONObject(i);
            long at = utc(trip.getString("startTime"));
            if (at < start || at > end) continue;
            rows.put(trip);
            mil += trip.getDouble("mil");
            fuel += trip.getDouble("fuel");
            time += trip.getDouble("driveTime");
        }
        return new JSONArray().put(new JSONObject().put("rows", rows).put("totalmil", String.valueOf(mil))
                .put("totalfuel", String.valueOf(fuel)).put("totalDriveTime", String.valueOf(time)));
    }

    /** Each of the user's cars with its mileage on the day ("yyyy-M-d"). */
    private static JSONArray mileage(JSONObject user, String date) throws JSONException {
        LocalDate day = LocalDate.parse(date, java.time.format.DateTimeFormatter.ofPattern("y-M-d"));
        JSONArray cars = user.getJSONArray("cars");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < cars.length(); i++) {
            JSONArray days = cars.getJSONObject(i).getJSONArray("mileage");
            double mil = 0;
            for (int j = 0; j < days.length(); j++) {
                if (day.toString().equals(days.getJSONObject(j).getString("date"))) mil += days.getJSONObject(j).getDouble("mil");
            }
            answer.put(new JSONObject().put("fullname", cars.getJSONObject(i).getString("user_name")).put("mil", mil));
        }
        return answer;
    }

    /** The car's state; while it is online each call moves it to the next point of its track. */
    private JSONArray deviceState(JSONObject car) throws JSONException {
        JSONArray track = car.getJSONArray("track");
        int next = car.optInt("trackIndex", -1) + 1;
        if (!"0".equals(car.getString("motionState")) && next < track.length()) {
            JSONObject point = track.getJSONObject(next);
            for (String key : new String[]{"lat", "lng", "heart_time", "status"}) car.put(key, point.get(key));
            car.put("trackIndex", next);
        }
        return new JSONArray().put(pick(car, CAR_KEYS));
    }

    /**
     * The car's track points with heart_time from startTime to endTime ("yyyy-MM-dd HH:mm:ss"; the
     * platform's times are UTC, as the seed's epoch times are written).
     */
    private static JSONArray track(JSONObject car, Map<String, String> params) throws Refused, JSONException {
        long from = utc(required(params, "startTime"));
        long to = utc(required(params, "endTime"));
        JSONArray track = car.getJSONArray("track");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < track.length(); i++) {
            long time = track.getJSONObject(i).getLong("heart_time");
            if (time >= from && time <= to) answer.put(track.getJSONObject(i));
        }
        return answer;
    }

    private static long utc(String time) throws Refused {
        try {
            return LocalDateTime.parse(time.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Refused("Bad time: " + time);
        }
    }

    /** The device's name and plate, URL-encoded as the platform gives them. */
    private static JSONArray deviceInfo(JSONObject car) throws JSONException {
        try {
            return new JSONArray().put(new JSONObject().put("fullName", URLEncoder.encode(car.getString("user_name"), "UTF-8"))
                    .put("plateNumber", URLEncoder.encode(car.optString("plate"), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A command to the car: recorded in its "commands" and applied to the state it commands. */
    private JSONArray command(JSONObject car, Map<String, String> params) throws Refused, JSONException {
        String name = required(params, "command");
        String parameter = params.containsKey("parameter") ? params.get("parameter") : "";
        JSONObject defence = car.getJSONObject("defence");
        switch (name) {
            case "SAFEON":
            case "SAFEOFF":
                defence.put("defenceStatus", "SAFEON".equals(name) ? 1 : 0);
                break;
            case "INVISIBLE":
                defence.put("carInvisible", parameter);
                break;
            case "OPENRELAY":
            case "CLOSERELAY":
                if (!car.getString("password").equals(params.get("password"))) throw new Refused("Wrong device password");
                defence.put("relay", "OPENRELAY".equals(name) ? "1" : "0");
                break;
            case "VEHICLERESTRICTION":
                defence.put("restriction", parameter);
                break;
            case "SPEEDLIMIT":
                if (!parameter.matches("\\d{1,3}")) throw new Refused("Bad speed limit: " + parameter);
                defence.put("speedLimit", Integer.parseInt(parameter));
                break;
            case "PICTURE":
            case "VIDEO":
                // the device takes the picture or video (camera,resolution[,seconds]) and uploads it later
                break;
            default:
                throw new Refused("Unknown command: " + name);
        }
        if (!car.has("commands")) car.put("commands", new JSONArray());
        car.getJSONArray("commands").put(new JSONObject().put("command", name).put("parameter", parameter));
        return new JSONArray().put(new JSONObject().put("command", name).put("result", "OK"));
    }

    /**
     * Up to "count" of the car's pictures or videos taken before "time" (ms), newest first; the
     * address field names the file on this server.
     */
    private JSONArray page(JSONObject car, String kind, String address, Map<String, String> params)
            throws Refused, JSONException {
        int count = Integer.parseInt(required(params, "count"));
        long time = Long.parseLong(required(params, "time"));
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = car.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("Time") < time) items.add(all.getJSONObject(i));
        }
        items.sort((a, b) -> Long.compare(b.optLong("Time"), a.optLong("Time")));
        JSONArray answer = new JSONArray();
        for (JSONObject item : items.subList(0, Math.min(count, items.size()))) {
            answer.put(withAddress(item, address));
        }
        return answer;
    }

    /** A copy of the item whose address field names the file on this server. */
    private JSONObject withAddress(JSONObject item, String address) throws JSONException {
        return new JSONObject(item.toString()).put(address, url() + "/" + item.getString(address));
    }

    /** Deletes the car's picture or video whose key has that value. */
    private static JSONArray remove(JSONObject car, String kind, String key, String value) throws Refused, JSONException {
        JSONArray all = car.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).getString(key))) return new JSONArray().put(all.remove(i));
        }
        throw new Refused("No such file: " + value);
    }

    /** GET /files/...: a picture is a small grey image, a video a few placeholder bytes. */
    private static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (path.endsWith(".mp4")) {
            body.write(new byte[32]);
        } else {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int[] grey = new int[64 * 48];
            Arrays.fill(grey, 0x808080);
            image.setRGB(0, 0, 64, 48, grey, 0, 64);
            ImageIO.write(image, "jpg", body);
        }
        exchange.sendResponseHeaders(200, body.size());
        OutputStream out = exchange.getResponseBody();
        body.writeTo(out);
        out.close();
    }

    /** The commands the device was sent (for tests); null when none. */
    public synchronized JSONArray deviceCommands(String deviceId) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONArray cars = users.getJSONObject(i).getJSONArray("cars");
            for (int j = 0; j < cars.length(); j++) {
                JSONObject car = cars.getJSONObject(j);
                if (deviceId.equals(car.getString("sim_id")) && car.has("commands")) return car.getJSONArray("commands");
            }
        }
        return null;
    }

    /** The user with that name, or the tourist account; null when there is none. */
    private JSONObject find(String userName, boolean tourist) {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (tourist ? user.optBoolean("tourist") : userName.equals(user.optString("userName"))) return user;
        }
        return null;
    }

    private static String required(Map<String, String> params, String name) throws Refused {
        String value = params.get(name);
        if (value == null || value.isEmpty()) throw new Refused("Missing parameter: " + name);
        return value;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
