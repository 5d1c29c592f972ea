/*
 * Stand-in for the kiosk vendor's web API, which cannot be had here. A small working replacement
 * written from the app's callers (api/*.java, retrofithelper/* and the Gson models in
 * responseObjectModel/ and dataObjectModel/), not the vendor's code: it keeps its state in memory,
 * loaded from stubs/kiosk-data.json, stores what the app sends and answers from that state, on
 * 127.0.0.1 only. Replies use the ServerResponse envelope; failures are non-2xx with Error true.
 */
package kioskserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KioskApiServer {

    private static final String SESSION_EXPIRED = "Session Has Exprired";
    /** The app's Constants.DATE_TIME_FORMAT: records keep their timestamps as sent, in this form. */
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String UPLOAD_PATH = "TimeClock/image/";
    /** Form fields of TimeClock/insert and TimeClock/insertdetails (api/ClockInOutApi). */
    private static final String[] CLOCK_FIELDS = {"UserGuid", "Timestamp", "LocationX", "LocationY", "ProjectGuid",
            "Remarks", "ImageGuid", "DeviceSerialNumber"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JsonObject> companies = new ArrayList<>();
    /** AccessToken -> [company, user] of a live session. */
    private final Map<String, JsonObject[]> sessions = new HashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    /** GUIDs of the companies granted a kiosk subscription by setSubscription; the data file grants none. */
    private final Set<String> subscribed = new HashSet<>();

    private KioskApiServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement company : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("companies")) {
                companies.add(company.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "kiosk-api");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static KioskApiServer start(int port, File dataFile) {
        try {
            return new KioskApiServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Copies of every stored clock record, in arrival order (request field names plus CompanyGuid, TransactionId, ServerTime, Completed). */
    public synchronized List<JsonObject> records() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject record : records) {
            copies.add(record.deepCopy());
        }
        return copies;
    }

    /** Copies of every stored fingerprint of every company, as Retrieve/all gives them. */
    public synchronized List<JsonObject> fingerprints() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject company : companies) {
            for (JsonElement fingerprint : company.getAsJsonArray("Fingerprints")) {
                copies.add(fingerprint.getAsJsonObject().deepCopy());
            }
        }
        return copies;
    }

    /** The only way to grant a company's kiosk subscription; none is granted until this is called. */
    public synchronized void setSubscription(String companyName, boolean on) {
        JsonObject company = companyByName(companyName);
        if (company == null) {
            throw new IllegalArgumentException("No company " + companyName);
        }
        if (on) {
            subscribed.add(company.get("CompanyGuid").getAsString());
        } else {
            subscribed.remove(company.get("CompanyGuid").getAsString());
        }
    }

    /** Ends every live session, so the next call with any token gets 401 "Session Has Exprired". */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/kiosk-data.json");
        System.out.println(start(port, dataFile).baseUrl());
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            byte[] body = readAll(exchange.getRequestBody());
            JsonElement data;
            synchronized (this) {
                data = route(exchange.getRequestMethod() + " " + path, exchange.getRequestHeaders().getFirst("AccessToken"), body);
            }
            envelope.add("data", data == null ? JsonNull.INSTANCE : data);
            envelope.addProperty("Error", false);
            envelope.addProperty("ErrorMsg", "");
            envelope.addProperty("ErrorCode", "");
        } catch (ApiError e) {
            status = e.status;
            envelope.addProperty("Error", true);
            envelope.addProperty("ErrorMsg", e.getMessage());
            envelope.addProperty("ErrorCode", String.valueOf(e.status));
        } catch (RuntimeException e) {
            status = 400;
            envelope.addProperty("Error", true);
            envelope.addProperty("ErrorMsg", "Bad request: " + e);
            envelope.addProperty("ErrorCode", "400");
        }
        envelope.addProperty("ErrorID", "");
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonElement route(String call, String token, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        if (call.equals("POST Kiosk/login")) {
            return login(form(text));
        }
        if (call.startsWith("PUT " + UPLOAD_PATH)) {
            return uploadImage(call.substring(("PUT " + UPLOAD_PATH).length()), body);
        }
        JsonObject[] session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw new ApiError(401, SESSION_EXPIRED);
        }
        JsonObject company = session[0];
        switch (call) {
            case "POST Kiosk/logout":
                return logout(token, company, form(text));
            case "GET Token/invalidate":
                sessions.remove(token);
                return null;
            case "POST Kiosk/transform": {
                sessions.remove(token);
                JsonObject result = new JsonObject();
                result.addProperty("KeyId", newSession(company, session[1]));
                return result;
            }
            case "GET Subscription/kiosk": {
                JsonObject result = new JsonObject();
                result.addProperty("Success", subscribed.contains(company.get("CompanyGuid").getAsString()));
                return result;
            }
            case "GET Pin/all":
                return pins(company);
            case "GET TimeClockUser/all":
                return staff(company, null, true);
            case "POST User/allimages":
                return staffImages(company, text);
            case "GET TimeClockConfig/all":
                return company.get("TimeClockConfig").deepCopy();
            case "GET Project/all":
                return projects(company);
            case "GET GeoFence/geofence": {
                JsonObject result = new JsonObject();
                result.add("geoPoints", company.get("GeoPoints").deepCopy());
                return result;
            }
            case "GET Retrieve/all":
                return fingerprintsOf(company, null);
            case "POST Retrieve/fingerprint":
                return fingerprintsOf(company, form(text).get("UserGuid"));
            case "POST Register/fingerprint":
                return registerFingerprint(company, form(text));
            case "POST TimeClock/insertmany":
                return insertMany(company, text);
            case "POST TimeClock/insert":
                return insertForm(company, form(text), false);
            case "POST TimeClock/insertdetails":
                return insertForm(company, form(text), true);
            case "POST TimeClock/move":
                return move(company, form(text).get("TransactionId"));
            case "GET TimeClock/allday":
                return latestLogs(company);
            default:
                throw new ApiError(404, "No such endpoint: " + call);
        }
    }

    private JsonElement login(Map<String, String> form) {
        JsonObject company = companyByName(form.get("CompanyId"));
        JsonObject user = company == null ? null : user(company, form.get("UserId"), form.get("Password"));
        if (user == null) {
            throw new ApiError(400, "Invalid Company, User Id or Password");
        }
        JsonObject result = new JsonObject();
        result.addProperty("KeyId", newSession(company, user));
        result.addProperty("CompanyGUID", company.get("CompanyGuid").getAsString());
        result.addProperty("UserGUID", user.get("UserGuid").getAsString());
        return result;
    }

    private JsonElement logout(String token, JsonObject company, Map<String, String> form) {
        if (!company.get("Name").getAsString().equalsIgnoreCase(form.get("CompanyId").trim())
                || user(company, form.get("UserId"), form.get("Password")) == null) {
            throw new ApiError(400, "Invalid User Id or Password");
        }
        sessions.remove(token);
        return null;
    }

    private JsonElement pins(JsonObject company) {
        JsonArray pins = new JsonArray();
        for (JsonElement element : company.getAsJsonArray("Staff")) {
            JsonObject pin = new JsonObject();
            pin.addProperty("UserGUID", element.getAsJsonObject().get("UserGuid").getAsString());
            pin.addProperty("Pin", element.getAsJsonObject().get("Pin").getAsString());
            pins.add(pin);
        }
        JsonObject result = new JsonObject();
        result.add("Pins", pins);
        return result;
    }

    /** TimeClockUser/all (with Designation) and User/allimages (only the GUIDs asked for, all when none). */
    private JsonElement staff(JsonObject company, List<String> ids, boolean withDesignation) {
        JsonArray users = new JsonArray();
        for (JsonElement element : company.getAsJsonArray("Staff")) {
            JsonObject member = element.getAsJsonObject();
            String guid = member.get("UserGuid").getAsString();
            if (ids != null && !ids.isEmpty() && !ids.contains(guid)) {
                continue;
            }
            JsonObject user = new JsonObject();
            user.addProperty("FullName", member.get("FullName").getAsString());
            if (withDesignation) {
                user.addProperty("Designation", member.get("Designation").getAsString());
            }
            user.addProperty("UserGuid", guid);
            user.addProperty("Image", member.get("Image").getAsString());
            user.addProperty("Individual", member.get("Individual").getAsBoolean());
            users.add(user);
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        return result;
    }

    /**
     * The app hands an org.json JSONObject to the Gson converter, which writes its inner map, so
     * {"Ids": [...]} may arrive wrapped as {"nameValuePairs": {"Ids": [...]}}.
     */
    private JsonElement staffImages(JsonObject company, String text) {
        List<String> ids = new ArrayList<>();
        if (!text.trim().isEmpty()) {
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            if (request.has("nameValuePairs")) {
                request = request.getAsJsonObject("nameValuePairs");
            }
            if (request.has("Ids")) {
                for (JsonElement id : request.getAsJsonArray("Ids")) {
                    ids.add(id.getAsString());
                }
            }
        }
        return staff(company, ids, false);
    }

    private JsonElement projects(JsonObject company) {
        JsonArray users = new JsonArray();
        for (JsonElement element : company.getAsJsonArray("Staff")) {
            JsonObject user = new JsonObject();
            user.addProperty("User", element.getAsJsonObject().get("UserGuid").getAsString());
            user.add("Projects", element.getAsJsonObject().get("Projects").deepCopy());
            users.add(user);
        }
        JsonObject result = new JsonObject();
        result.add("Users", users);
        result.add("Projects", company.get("Projects").deepCopy());
        return result;
    }

    private JsonElement fingerprintsOf(JsonObject company, String userGuid) {
        JsonArray fingerprints = new JsonArray();
        for (JsonElement fingerprint : company.getAsJsonArray("Fingerprints")) {
            if (userGuid == null || userGuid.equals(fingerprint.getAsJsonObject().get("UserGuid").getAsString())) {
                fingerprints.add(fingerprint.deepCopy());
            }
        }
        JsonObject result = new JsonObject();
        result.add("fingerprints", fingerprints);
        return result;
    }

    /** Stores or replaces the user's finger at that index (or the print with the given GUID). */
    private JsonElement registerFingerprint(JsonObject company, Map<String, String> form) {
        String userGuid = form.get("UserGuid");
        if (staffMember(company, userGuid) == null) {
            throw new ApiError(400, "User not found in this company");
        }
        if (form.get("Finger").isEmpty()) {
            throw new ApiError(400, "Fingerprint template missing");
        }
        int index = Integer.parseInt(form.get("Index"));
        String guid = form.get("FingerprintGuid");
        JsonArray stored = company.getAsJsonArray("Fingerprints");
        for (int i = stored.size() - 1; i >= 0; i--) {
            JsonObject old = stored.get(i).getAsJsonObject();
            boolean sameSlot = old.get("UserGuid").getAsString().equals(userGuid) && old.get("Index").getAsInt() == index;
            if (sameSlot || (!guid.isEmpty() && old.get("FingerprintGuid").getAsString().equals(guid))) {
                if (guid.isEmpty()) {
                    guid = old.get("FingerprintGuid").getAsString();
                }
                stored.remove(i);
            }
        }
        JsonObject fingerprint = new JsonObject();
        fingerprint.addProperty("Index", index);
        fingerprint.addProperty("FingerprintGuid", guid.isEmpty() ? UUID.randomUUID().toString() : guid);
        fingerprint.addProperty("UserGuid", userGuid);
        fingerprint.addProperty("Finger", form.get("Finger"));
        fingerprint.addProperty("BioId", form.get("BioId"));
        stored.add(fingerprint);
        return fingerprint.deepCopy();
    }

    /** Each record of a staff member of the company is stored; one result per record, in request order. */
    private JsonElement insertMany(JsonObject company, String text) {
        JsonArray results = new JsonArray();
        for (JsonElement element : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("clockInOutSet")) {
            JsonObject record = element.getAsJsonObject().deepCopy();
            JsonObject result = new JsonObject();
            result.addProperty("LocalId", record.has("LocalId") ? record.get("LocalId").getAsString() : "");
            String problem = recordProblem(company, record);
            if (problem == null) {
                result.addProperty("TransactionId", store(company, record, true));
                result.addProperty("Message", "Stored");
            } else {
                result.addProperty("TransactionId", "");
                result.addProperty("Message", problem);
            }
            result.addProperty("UploadUrl", "");
            results.add(result);
        }
        return results;
    }

    /** insert leaves the record waiting for its image (PUT UploadUrl) and TimeClock/move; insertdetails carries the image. */
    private JsonElement insertForm(JsonObject company, Map<String, String> form, boolean withImage) {
        JsonObject record = new JsonObject();
        for (String field : CLOCK_FIELDS) {
            record.addProperty(field, form.get(field));
        }
        record.addProperty("OperationType", Integer.parseInt(form.get("OperationType")));
        record.addProperty("UploadRequired", Boolean.parseBoolean(form.get("UploadRequired")));
        if (withImage) {
            record.addProperty("Image", form.get("Image"));
        }
        String problem = recordProblem(company, record);
        if (problem != null) {
            throw new ApiError(400, problem);
        }
        String transactionId = store(company, record, withImage);
        JsonObject result = new JsonObject();
        result.addProperty("TransactionId", transactionId);
        result.addProperty("UploadUrl", withImage ? "" : baseUrl() + UPLOAD_PATH + transactionId);
        return result;
    }

    private String recordProblem(JsonObject company, JsonObject record) {
        if (!record.has("UserGuid") || staffMember(company, record.get("UserGuid").getAsString()) == null) {
            return "User not found in this company";
        }
        if (!record.has("Timestamp") || parseTime(record.get("Timestamp").getAsString()) == null) {
            return "Invalid Timestamp";
        }
        return null;
    }

    private String store(JsonObject company, JsonObject record, boolean completed) {
        String transactionId = UUID.randomUUID().toString();
        record.addProperty("CompanyGuid", company.get("CompanyGuid").getAsString());
        record.addProperty("TransactionId", transactionId);
        record.addProperty("ServerTime", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
        record.addProperty("Completed", completed);
        records.add(record);
        return transactionId;
    }

    private JsonElement uploadImage(String transactionId, byte[] body) {
        JsonObject record = recordByTransaction(null, transactionId);
        record.addProperty("Image", Base64.getEncoder().encodeToString(body));
        JsonObject result = new JsonObject();
        result.addProperty("TransactionId", transactionId);
        return result;
    }

    private JsonElement move(JsonObject company, String transactionId) {
        JsonObject record = recordByTransaction(company, transactionId);
        record.addProperty("Completed", true);
        JsonObject result = new JsonObject();
        result.addProperty("TransactionId", transactionId);
        return result;
    }

    private JsonObject recordByTransaction(JsonObject company, String transactionId) {
        for (JsonObject record : records) {
            if (record.get("TransactionId").getAsString().equals(transactionId)
                    && (company == null || record.get("CompanyGuid").equals(company.get("CompanyGuid")))) {
                return record;
            }
        }
        throw new ApiError(404, "Transaction not found");
    }

    /**
     * Each staff member's latest completed record, found by comparing the timestamps as sent, in
     * the JSON names of dataObjectModel/ClockInOutLastAction.
     */
    private JsonElement latestLogs(JsonObject company) {
        JsonArray logs = new JsonArray();
        for (JsonElement member : company.getAsJsonArray("Staff")) {
            String userGuid = member.getAsJsonObject().get("UserGuid").getAsString();
            JsonObject latest = null;
            for (JsonObject record : records) {
                if (record.get("Completed").getAsBoolean()
                        && record.get("CompanyGuid").equals(company.get("CompanyGuid"))
                        && record.get("UserGuid").getAsString().equals(userGuid)
                        && (latest == null || !parseTime(record.get("Timestamp").getAsString())
                                .before(parseTime(latest.get("Timestamp").getAsString())))) {
                    latest = record;
                }
            }
            if (latest != null) {
                JsonObject log = new JsonObject();
                log.addProperty("companyid", latest.get("CompanyGuid").getAsString());
                log.addProperty("userid", userGuid);
                log.addProperty("timestamp", latest.get("Timestamp").getAsString());
                log.addProperty("operationtype", latest.get("OperationType").getAsInt());
                log.addProperty("servertime", latest.get("ServerTime").getAsString());
                log.addProperty("transactionid", latest.get("TransactionId").getAsString());
                logs.add(log);
            }
        }
        JsonObject result = new JsonObject();
        result.add("ClockInOutLatestLogs", logs);
        return result;
    }

    private String newSession(JsonObject company, JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new JsonObject[]{company, user});
        return token;
    }

    private JsonObject companyByName(String name) {
        for (JsonObject company : companies) {
            if (name != null && company.get("Name").getAsString().equalsIgnoreCase(name.trim())) {
                return company;
            }
        }
        return null;
    }

    private static JsonObject user(JsonObject company, String userId, String password) {
        for (JsonElement element : company.getAsJsonArray("Users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("UserId").getAsString().equals(userId) && user.get("Password").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject staffMember(JsonObject company, String userGuid) {
        for (JsonElement element : company.getAsJsonArray("Staff")) {
            if (element.getAsJsonObject().get("UserGuid").getAsString().equals(userGuid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Date parseTime(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(timestamp);
        } catch (ParseException e) {
            return null;
        }
    }

    /** application/x-www-form-urlencoded; a field Retrofit left out (null argument) reads as "". */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return containsKey(key) ? super.get(key) : "";
            }
        };
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int split = pair.indexOf('=');
            String name = URLDecoder.decode(split < 0 ? pair : pair.substring(0, split), "UTF-8");
            fields.put(name, split < 0 ? "" : URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
