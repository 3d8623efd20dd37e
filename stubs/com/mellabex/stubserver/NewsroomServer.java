// Stand-in for the newsroom server (and the reverse geocoder) the app talks to; runs on loopback for tests and the start command.
package com.mellabex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The newsroom API (encrypted JSON calls, multipart uploads, AQI) under /api/, plus the plain
 * news feed, placeholder images, the microsite page and a Google-shaped reverse geocoder.
 */
public class NewsroomServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();
    private static final Set<String> JSON_CALLS = Set.of("Categories", "ApplicationStatus", "Register", "SubmitStory");
    private static final Set<String> UPLOADS = Set.of("SaveImage", "SaveVideo", "SaveAudio");
    private static final Set<String> MEDIA_TYPES = Set.of("photo", "video", "audio");
    private static final Pattern PHOTO_PART = Pattern.compile("image\\d+");
    private static final int PAGE_SIZE = 5;
    private static final double MAX_DISTANCE_KM = 100;
    private static final String SUCCESS = "114";

    /** A monitoring station of stations.json. */
    private static final class Station {
        String city;
        String area;
        String state;
        String date;
        double lat;
        double lng;
        Map<String, Double> readings;
    }

    private record Reply(int status, String contentType, byte[] body) {
        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;
    private final String keyPrefix;
    private final String keySuffix;
    private final File storageDir;
    private final File filesDir;
    private final List<Map<String, Object>> categories;
    private final List<Station> stations;
    private final List<Map<String, Object>> news;

    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    private final Map<String, String> fileHashes = new HashMap<>();
    private int nextUserId = 1;
    private int nextReportId = 1;
    private int nextFileId = 1001;

    private NewsroomServer(int port, String aesKey, String keyPrefix, String keySuffix, File storageDir) throws IOException {
        byte[] key = aesKey.getBytes();
        this.keySpec = new SecretKeySpec(key, "AES");
        this.ivSpec = new IvParameterSpec(key);
        this.keyPrefix = keyPrefix;
        this.keySuffix = keySuffix;
        this.storageDir = storageDir;
        this.filesDir = new File(storageDir, "files");
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) {
            throw new IOException("Cannot create " + filesDir);
        }
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.categories = GSON.fromJson(lenient(resource("categories.json")),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        this.stations = GSON.fromJson(lenient(resource("stations.json")), new TypeToken<List<Station>>() { }.getType());
        this.news = GSON.fromJson(lenient(resource("news.json").replace("{server}", baseUrl)),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "newsroom-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static NewsroomServer start(int port, String aesKey, String keyPrefix, String keySuffix, File storageDir) throws IOException {
        NewsroomServer newsroom = new NewsroomServer(port, aesKey, keyPrefix, keySuffix, storageDir);
        newsroom.server.start();
        return newsroom;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized List<Map<String, Object>> reports() {
        List<Map<String, Object>> copy = new ArrayList<>();
        reports.forEach(report -> copy.add(new LinkedHashMap<>(report)));
        return copy;
    }

    public synchronized Map<String, Map<String, Object>> users() {
        return deepCopy(users);
    }

    public synchronized Map<String, Map<String, Object>> files() {
        return deepCopy(files);
    }

    // ---- dispatch -------------------------------------------------------------------------

    private void handle(HttpExchange exchange) {
        try {
            Reply reply;
            try {
                reply = route(exchange);
            } catch (HttpError e) {
                reply = Reply.text(e.status, "text/plain", e.status == 404 ? "Not found" : "Error " + e.status);
            } catch (Exception e) {
                reply = Reply.text(500, "text/plain", "Internal error: " + e);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) {
                exchange.getResponseBody().write(reply.body());
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/api/")) {
            return api(exchange, path.substring("/api/".length()), method);
        }
        if (!method.equals("GET")) {
            throw new HttpError(404);
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/cities")) {
            return json(cities());
        } else if (path.startsWith("/feed/")) {
            return json(feed(path.substring("/feed/".length()), query.get("curpg")));
        } else if (path.startsWith("/images/")) {
            return new Reply(200, "image/png", png(path.substring("/images/".length())));
        } else if (path.equals("/geocode")) {
            return geocode(query.get("latlng"));
        } else if (path.equals("/microsite")) {
            return Reply.text(200, "text/html", "<!DOCTYPE html><html><head><title>Community Newsdesk</title></head>"
                    + "<body><h1>Community Newsdesk</h1><p>Stories from our readers: send us what you see in your city"
                    + " as text, photos, video or audio.</p></body></html>");
        }
        throw new HttpError(404);
    }

    private Reply api(HttpExchange exchange, String name, String method) throws Exception {
        boolean post = method.equals("POST");
        if (!(post && (JSON_CALLS.contains(name) || UPLOADS.contains(name))) && !(name.equals("AQI") && method.equals("GET"))) {
            throw new HttpError(404);
        }
        String userId = authorise(exchange.getRequestHeaders().getFirst("param"));
        if (name.equals("AQI")) {
            Map<String, String> data = dataQuery(exchange);
            return encrypted(GSON.toJson(aqi(number(data.get("lat")), number(data.get("long")), userId)));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (UPLOADS.contains(name)) {
            Map<String, String> data = dataQuery(exchange);
            List<Multipart.Part> parts;
            try {
                parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } catch (IOException e) {
                throw new HttpError(400);
            }
            String id = data.getOrDefault("id", "");
            String answer = switch (name) {
                case "SaveImage" -> saveImage(id, parts);
                case "SaveVideo" -> saveMedia(id, parts, "videoFile", "video");
                default -> saveMedia(id, parts, "audioFile", "audio");
            };
            return encrypted(answer);
        }
        Map<String, Object> request;
        try {
            request = GSON.fromJson(decryptOr400(new String(body, StandardCharsets.UTF_8).trim()), MAP);
        } catch (RuntimeException e) {
            throw new HttpError(400);
        }
        if (request == null) {
            throw new HttpError(400);
        }
        Object answer = switch (name) {
            case "Categories" -> map("data", List.of(map("Value", categories)), "header", map("ErrorId", 114));
            case "ApplicationStatus" -> map("data", map("Status", 1));
            case "Register" -> register(request);
            default -> submitStory(request);
        };
        return encrypted(GSON.toJson(answer));
    }

    /** Returns the user id carried by the "param" header, or throws 403. */
    private String authorise(String header) throws HttpError {
        String plain = header == null ? null : decrypt(header.trim());
        if (plain == null || plain.length() < keyPrefix.length() + keySuffix.length()
                || !plain.startsWith(keyPrefix) || !plain.endsWith(keySuffix)) {
            throw new HttpError(403);
        }
        return plain.substring(keyPrefix.length(), plain.length() - keySuffix.length());
    }

    /** Decodes the "data" query parameter: URL-decoded, decrypted, then split as k=v&k=v. */
    private Map<String, String> dataQuery(HttpExchange exchange) throws HttpError {
        String data = query(exchange.getRequestURI().getRawQuery()).get("data");
        if (data == null) {
            throw new HttpError(400);
        }
        // A '+' left unencoded by a client turns into a space; Base64 never holds spaces.
        String plain = decryptOr400(data.replace(' ', '+'));
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return result;
    }

    // ---- JSON calls -----------------------------------------------------------------------

    private synchronized Map<String, Object> register(Map<String, Object> request) {
        for (String field : List.of("Name", "Email", "Mobile")) {
            if (str(request.get(field)).isBlank()) {
                return error("106", field + " is required");
            }
        }
        String userId = str(request.get("UserId")).trim();
        Map<String, Object> profile;
        if (userId.isEmpty() || userId.equals("0") || userId.equals("false")) {
            userId = String.valueOf(nextUserId++);
            profile = new LinkedHashMap<>();
            profile.put("UserId", userId);
            users.put(userId, profile);
        } else if (users.containsKey(userId)) {
            profile = users.get(userId);
        } else {
            return error("101", "Unknown user");
        }
        for (String field : List.of("Name", "Email", "Mobile", "City", "DeviceId", "Source")) {
            profile.put(field, str(request.get(field)).trim());
        }
        return map("data", map("ErrorId", SUCCESS, "UserId", userId));
    }

    private synchronized Map<String, Object> submitStory(Map<String, Object> request) throws IOException {
        String type = str(request.get("Type"));
        String userId = str(request.get("UserId"));
        if (!type.equals("text") && !MEDIA_TYPES.contains(type)) {
            return error("100", "Unknown report type");
        }
        if (!users.containsKey(userId)) {
            return error("101", "Unknown user");
        }
        String categoryId = str(request.get("CategoryId"));
        if (categories.stream().noneMatch(category -> str(category.get("Id_Category")).equals(categoryId))) {
            return error("102", "Unknown category");
        }
        if (str(request.get("Title")).isBlank()) {
            return error("103", "Title is required");
        }
        if (str(request.get("Story")).isBlank()) {
            return error("104", "Story is required");
        }
        if (MEDIA_TYPES.contains(type)) {
            String fileType = type.equals("photo") ? "image" : type;
            List<String> fileIds = new ArrayList<>();
            fileIds.add(str(request.get("FileId")));
            if (type.equals("photo")) {
                for (String key : List.of("FileId2", "FileId3")) {
                    if (!str(request.get(key)).isEmpty()) {
                        fileIds.add(str(request.get(key)));
                    }
                }
            }
            for (String fileId : fileIds) {
                Map<String, Object> file = files.get(fileId);
                if (file == null || !file.get("type").equals(fileType) || !file.get("userId").equals(userId)) {
                    return error("105", "Unknown file " + fileId);
                }
            }
        }
        String reportId = String.valueOf(nextReportId++);
        Map<String, Object> report = new LinkedHashMap<>(request);
        report.put("ReportId", reportId);
        report.put("ReceivedAt", Instant.now().toString());
        reports.add(report);
        Files.writeString(new File(storageDir, "reports.jsonl").toPath(), GSON.toJson(report) + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return map("data", map("ErrorId", SUCCESS, "ReportId", reportId));
    }

    // ---- uploads --------------------------------------------------------------------------

    /** Photo upload (parts image0..imageN, id = user id) or video thumbnail (part image, id = file id). */
    private synchronized String saveImage(String id, List<Multipart.Part> parts) throws IOException {
        List<Multipart.Part> images = parts.stream().filter(part -> PHOTO_PART.matcher(part.name).matches()).toList();
        Multipart.Part thumbnail = field(parts, "image");
        if (images.isEmpty() && thumbnail != null) {
            Map<String, Object> video = files.get(id);
            if (video == null || !video.get("type").equals("video")) {
                return "-1";
            }
            File stored = new File(filesDir, id + "_thumb_" + safeName(thumbnail));
            Files.write(stored.toPath(), thumbnail.data);
            video.put("thumbnail", stored.getPath());
            return id;
        }
        if (!users.containsKey(id)) {
            return "-1";
        }
        if (images.isEmpty()) {
            return "-2";
        }
        for (Multipart.Part image : images) {
            if (isDuplicate(id, image.data)) {
                return "0";
            }
        }
        List<String> ids = new ArrayList<>();
        for (Multipart.Part image : images) {
            ids.add(store(id, image, "image", parts));
        }
        return String.join(",", ids);
    }

    private synchronized String saveMedia(String userId, List<Multipart.Part> parts, String partName, String type) throws IOException {
        Multipart.Part media = field(parts, partName);
        if (!users.containsKey(userId) || media == null) {
            return "-1";
        }
        if (isDuplicate(userId, media.data)) {
            return "0";
        }
        return store(userId, media, type, parts);
    }

    private String store(String userId, Multipart.Part part, String type, List<Multipart.Part> parts) throws IOException {
        String fileId = String.valueOf(nextFileId++);
        File stored = new File(filesDir, fileId + "_" + safeName(part));
        Files.write(stored.toPath(), part.data);
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("type", type);
        file.put("userId", userId);
        file.put("path", stored.getPath());
        file.put("name", part.filename != null ? part.filename : part.name);
        Multipart.Part formType = field(parts, "type");
        Multipart.Part dateTime = field(parts, "dateTime");
        if (formType != null) {
            file.put("formType", formType.text());
        }
        if (dateTime != null) {
            file.put("dateTime", dateTime.text());
        }
        files.put(fileId, file);
        fileHashes.put(fileId, sha256(part.data));
        return fileId;
    }

    private boolean isDuplicate(String userId, byte[] data) {
        String hash = sha256(data);
        return files.entrySet().stream().anyMatch(entry ->
                entry.getValue().get("userId").equals(userId) && hash.equals(fileHashes.get(entry.getKey())));
    }

    private static Multipart.Part field(List<Multipart.Part> parts, String name) {
        return parts.stream().filter(part -> part.name.equals(name)).findFirst().orElse(null);
    }

    private static String safeName(Multipart.Part part) {
        String name = part.filename == null ? part.name : part.filename;
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() || name.startsWith(".") ? "file" + name : name;
    }

    // ---- air quality and geocoding ----------------------------------------------------------

    private synchronized Map<String, Object> aqi(double lat, double lng, String userId) {
        Station station = nearestStation(lat, lng);
        int categoryId = categories.stream().filter(category -> "Air Pollution".equals(category.get("Name")))
                .map(category -> Integer.parseInt(str(category.get("Id_Category")))).findFirst().orElse(0);
        int user = users.containsKey(userId) && userId.matches("\\d{1,9}") ? Integer.parseInt(userId) : 0;
        List<Object> data = station == null ? List.of()
                : List.of(AqiCalculator.datum(station.city, station.date, station.readings));
        return map("data", data, "header", map("AqiCategoryId", categoryId, "UserId", user, "Id_JournalInfo", 0));
    }

    /**
     * Unlike Google's reverse geocoder, which requires an API key and usually answers with several
     * results carrying fields such as geometry and place_id, this stub ignores any key. It returns
     * at most one result, built from the nearest station within 100 km, and gives ZERO_RESULTS
     * beyond that distance. The result has only locality, state and country components, and the
     * country is always India.
     */
    private Reply geocode(String latlng) throws HttpError {
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        if (parts.length != 2) {
            return new Reply(400, "application/json; charset=utf-8",
                    GSON.toJson(map("results", List.of(), "status", "INVALID_REQUEST")).getBytes(StandardCharsets.UTF_8));
        }
        Station station = nearestStation(number(parts[0].trim()), number(parts[1].trim()));
        if (station == null) {
            return json(map("results", List.of(), "status", "ZERO_RESULTS"));
        }
        List<Object> components = List.of(
                map("long_name", station.city, "short_name", station.city, "types", List.of("locality", "political")),
                map("long_name", station.state, "short_name", station.state,
                        "types", List.of("administrative_area_level_1", "political")),
                map("long_name", "India", "short_name", "IN", "types", List.of("country", "political")));
        Map<String, Object> result = map("formatted_address",
                station.area + ", " + station.city + ", " + station.state + ", India", "address_components", components);
        return json(map("results", List.of(result), "status", "OK"));
    }

    /** The station nearest to the point by great-circle distance, or null if none is within 100 km. */
    private Station nearestStation(double lat, double lng) {
        Station nearest = null;
        double best = MAX_DISTANCE_KM;
        for (Station station : stations) {
            double dLat = Math.toRadians(station.lat - lat);
            double dLng = Math.toRadians(station.lng - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(station.lat)) * Math.pow(Math.sin(dLng / 2), 2);
            double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
            if (km <= best) {
                best = km;
                nearest = station;
            }
        }
        return nearest;
    }

    // ---- news feed and images -----------------------------------------------------------------

    private Map<String, Object> cities() {
        List<Object> list = new ArrayList<>();
        list.add(map("name", "All", "news_list", baseUrl + "feed/all"));
        news.stream().map(item -> str(item.get("city"))).distinct()
                .forEach(city -> list.add(map("name", city, "news_list", baseUrl + "feed/" + slug(city))));
        return map("city_list", list);
    }

    private Map<String, Object> feed(String city, String curpg) throws HttpError {
        List<Map<String, Object>> items = news.stream()
                .filter(item -> city.equals("all") || slug(str(item.get("city"))).equals(city.toLowerCase(Locale.ROOT)))
                .toList();
        if (items.isEmpty()) {
            throw new HttpError(404);
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(curpg.trim()));
        } catch (RuntimeException ignored) {
            // missing or not a number: the first page
        }
        long from = (long) (page - 1) * PAGE_SIZE;
        List<Map<String, Object>> pageItems = from >= items.size() ? List.of()
                : items.subList((int) from, (int) Math.min(items.size(), from + PAGE_SIZE));
        return map("disclaimer", "Stories are sent in by readers; the views expressed are the contributors' own.",
                "data", pageItems);
    }

    private static String slug(String city) {
        return city.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static byte[] png(String name) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- crypto and helpers -------------------------------------------------------------------

    private String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain text of standard Base64 cipher text, or null if it doesn't decrypt. */
    private String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String decryptOr400(String cipherText) throws HttpError {
        String plain = decrypt(cipherText);
        if (plain == null) {
            throw new HttpError(400);
        }
        return plain;
    }

    /** An encrypted answer: Base64 cipher text with "/" sent as ",," and "+" as "~". */
    private Reply encrypted(String plain) throws Exception {
        return Reply.text(200, "text/plain", encrypt(plain).replace("/", ",,").replace("+", "~"));
    }

    private static Reply json(Object value) {
        return Reply.text(200, "application/json", GSON.toJson(value));
    }

    private static Map<String, Object> error(String errorId, String message) {
        return map("data", map("ErrorId", errorId, "ErrorMessage", message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Map<String, Object>> deepCopy(Map<String, Map<String, Object>> source) {
        Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
        source.forEach((key, value) -> copy.put(key, new LinkedHashMap<>(value)));
        return copy;
    }

    /** A JSON value as text; whole numbers without ".0", null as "". */
    private static String str(Object value) {
        if (value instanceof Double number && number == Math.rint(number) && !Double.isInfinite(number)) {
            return String.valueOf(number.longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static double number(String text) throws HttpError {
        try {
            double value = Double.parseDouble(text);
            if (Double.isFinite(value)) {
                return value;
            }
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw new HttpError(400);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = NewsroomServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Missing data file " + name + " next to " + NewsroomServer.class.getName());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A reader that accepts the // comment heading each data file. */
    private static JsonReader lenient(String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        return reader;
    }
}
