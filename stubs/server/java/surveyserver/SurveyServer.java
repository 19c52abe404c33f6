/*
 * Stand-in for the survey server the app talks to (UpdateManager.IP and the pages' base address):
 * a small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Accounts, persons, their
 * review notes and the pages list are read from the data folder at start; uploaded rows and files are
 * kept in memory.
 */
package surveyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SurveyServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Survey modules whose completing tablet dcdx_getpro reports, and the uploaded table each is read from. */
    static final String[][] MODULES = {
            {"知情同意书", "TSNSZ_知情同意书"}, {"签到表", "TSNSZ_签到表"},
            {"个人问卷", "TSNSZ_首页"}, {"体格检查", "TSNSZ_体格检查"}};

    private final HttpServer server;
    private final File dataDir;
    private final List<Map<String, String>> accounts;
    private final Map<String, List<Map<String, String>>> persons;
    private final List<Map<String, String>> reviews;
    private final List<Map<String, String>> pages;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private SurveyServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        accounts = GSON.fromJson(read("accounts.json"), new TypeToken<List<Map<String, String>>>() {}.getType());
        persons = GSON.fromJson(read("persons.json"), new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
        reviews = GSON.fromJson(read("reviews.json"), new TypeToken<List<Map<String, String>>>() {}.getType());
        pages = GSON.fromJson(read("pages.json"), new TypeToken<List<Map<String, String>>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SurveyServer start(int port, File dataDir) {
        try {
            return new SurveyServer(port, dataDir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Rows received by /appservice/add for a table (e.g. "TSNSZ_首页"), in arrival order. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, Map<String, String>> t = tables.get(table);
        if (t != null) {
            for (Map<String, String> row : t.values()) {
                list.add(new LinkedHashMap<>(row));
            }
        }
        return list;
    }

    /** Bytes of a file received by /appservice/upload, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        SurveyServer s = start(port, dir);
        System.out.println("Survey server on http://127.0.0.1:" + s.getPort() + " with data " + dir.getAbsolutePath());
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** An error answer: its message reaches the app's ApiException. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/appservice/")) {
                Map<String, String> p = params(ex);
                Map<String, Object> answer = new LinkedHashMap<>();
                try {
                    Object data = api(path.substring("/appservice/".length()), p, ex.getRequestHeaders().getFirst("Authorization"), ex);
                    answer.put("Code", 0);
                    answer.put("Msg", "ok");
                    answer.put("Data", data);
                } catch (Refused r) {
                    answer.put("Code", r.code);
                    answer.put("Msg", r.getMessage());
                    answer.put("Data", null);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                File f = staticFile(path);
                if (f != null && f.isFile()) {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Pages under /snsz22/, the version files and the apk at the root; nothing else. */
    private File staticFile(String path) {
        if (path.startsWith("/snsz22/")) {
            String name = path.substring("/snsz22/".length());
            return name.contains("/") || name.startsWith(".") ? null : new File(new File(dataDir, "pages"), name);
        }
        String name = path.substring(1);
        if (name.matches("snsz22_update_(cs|zs)\\.json") || name.matches("[\\w.-]+\\.apk")) {
            return new File(dataDir, name);
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private synchronized Object api(String name, Map<String, String> p, String auth, HttpExchange ex) throws Refused, IOException {
        switch (name) {
            case "reg":
            case "regreleased": {
                checkKey(p);
                Map<String, String> acc = account(p);
                Map<String, String> org = new LinkedHashMap<>();
                org.put("org_id", acc.get("org_id"));
                org.put("dept_name", acc.get("dept_name"));
                return org;
            }
            case "login":
            case "loginreleased": {
                checkKey(p);
                Map<String, String> acc = account(p);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, acc.get("account"));
                return token;
            }
            case "dcdx_getpro":
                checkToken(auth);
                return persons(need(p, "dcd"));
            case "ps_getpro":
                checkToken(auth);
                return reviews(need(p, "dcd"));
            case "wjxz_getpro":
                checkToken(auth);
                return pages;
            case "add":
                checkToken(auth);
                checkKey(p);
                return add(need(p, "table"), need(p, "pkcls"), need(p, "insert"));
            case "upload": {
                checkToken(auth);
                String fname = need(p, "name");
                byte[] body = ex.getRequestBody().readAllBytes();
                files.put(fname, body);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("name", fname);
                r.put("size", body.length);
                return r;
            }
            default:
                throw new Refused(404, "接口不存在：" + name);
        }
    }

    private List<Map<String, String>> personsAt(String dcd) throws Refused {
        List<Map<String, String>> list = persons.get(dcd);
        if (list == null) {
            throw new Refused(1006, "监测点不存在：" + dcd);
        }
        return list;
    }

    /** The review notes (评审记录详情表 rows) of the monitoring point's persons. */
    private List<Map<String, String>> reviews(String dcd) throws Refused {
        Set<String> codes = new HashSet<>();
        for (Map<String, String> person : personsAt(dcd)) {
            codes.add(person.get("个人编码"));
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> note : reviews) {
            if (codes.contains(note.get("个人编码"))) {
                out.add(note);
            }
        }
        return out;
    }

    private List<Map<String, String>> persons(String dcd) throws Refused {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> person : personsAt(dcd)) {
            Map<String, String> row = new LinkedHashMap<>(person);
            for (String[] m : MODULES) {
                String pad = padOf(m[1], person.get("个人编码"));
                if (pad != null) {
                    row.put(m[0] + "完成PAD", pad);
                }
            }
            out.add(row);
        }
        return out;
    }

    /** The tablet name (PAD名称 without its "[user]" part) that uploaded the person's row of a table. */
    private String padOf(String table, String code) {
        Map<String, Map<String, String>> t = tables.get(table);
        if (t == null || code == null) return null;
        for (Map<String, String> row : t.values()) {
            if (code.equals(row.get("个人编码")) && row.get("PAD名称") != null) {
                String pad = row.get("PAD名称");
                return pad.contains("[") ? pad.substring(0, pad.indexOf('[')) : pad;
            }
        }
        return null;
    }

    private String add(String table, String pkcls, String insert) throws Refused {
        Map<String, Object> in;
        try {
            in = GSON.fromJson(insert, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (RuntimeException e) {
            throw new Refused(1005, "insert不是JSON对象");
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            row.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        String pk = row.get(pkcls);
        if (pk == null || pk.isEmpty()) {
            throw new Refused(1005, "缺少主键：" + pkcls);
        }
        Map<String, Map<String, String>> t = tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
        String code = row.get("个人编码");
        if (code != null && !code.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> e : t.entrySet()) {
                if (!e.getKey().equals(pk) && code.equals(e.getValue().get("个人编码"))) {
                    throw new Refused(1004, "个人编码重复：" + code);
                }
            }
        }
        t.put(pk, row);
        return pk;
    }

    private Map<String, String> account(Map<String, String> p) throws Refused {
        String account = need(p, "account");
        for (Map<String, String> acc : accounts) {
            if (account.equals(acc.get("account"))) {
                if (!acc.get("password").equals(p.get("password"))) {
                    throw new Refused(1003, "密码错误");
                }
                return acc;
            }
        }
        throw new Refused(1002, "账号不存在：" + account);
    }

    private void checkToken(String auth) throws Refused {
        if (auth == null || !tokens.containsKey(auth)) {
            throw new Refused(401, "未登录或登录已失效");
        }
    }

    private static void checkKey(Map<String, String> p) throws Refused {
        if (!md5("quest" + need(p, "time")).equals(p.get("key"))) {
            throw new Refused(1001, "密钥错误");
        }
    }

    private static String need(Map<String, String> p, String name) throws Refused {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Refused(1005, "缺少参数：" + name);
        }
        return v;
    }

    /** The shared key rule: lowercase hex MD5 of "quest" + time (SecretUtil.createkey). */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Query-string parameters, then (except for upload's raw body) the form-urlencoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
