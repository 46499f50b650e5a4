package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's API server (the address com.kx.tts.http.Url / BasisInfo.ip name, base path /api/v1/).
 * JDK only. Serves the protocol of the shared contracts: form-urlencoded POSTs answered with
 * {"code","msg","info"} JSON, plus GET xy.html, zc.html and files/<name>. Its data are tab-separated files in
 * the directory named by the system property "tts.api.data" (default stubs/apiserver/data). Sms codes are printed
 * to stdout and kept per phone (readable through lastCode); nothing ever marks a user paid.
 */
public class ApiServer {

    private static final SecureRandom rnd = new SecureRandom();
    private static final Path dir = Paths.get(System.getProperty("tts.api.data", "stubs/apiserver/data"));
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static Map<String, List<String[]>> samples, bgs, vips;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("http://127.0.0.1:" + port + "/api/v1/");
    }

    /** Starts the server once per JVM on 127.0.0.1:port; returns quietly when the port is already taken. */
    public static synchronized void ensureStarted(int port) {
        if (server != null) {
            return;
        }
        // Threads inherit the daemon flag of the thread that starts them, the server's dispatcher included.
        Thread t = new Thread(() -> {
            try {
                start(port);
            } catch (BindException e) {
                // another instance (another Robolectric sandbox or process) already serves this port
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The last sms code sent to phone, or null. Kept in the system properties so that every class loader sees it. */
    public static String lastCode(String phone) {
        return System.getProperty("tts.api.sms." + phone);
    }

    private static void start(int port) throws IOException {
        samples = load("samples.tsv");
        bgs = load("bg.tsv");
        vips = load("vip.tsv");
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/api/v1/", ApiServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(Thread::new)); // plain threads keep their creator's daemon flag
        s.start();
        server = s;
    }

    /** Rows of a tab-separated file grouped by their first column; '#' lines are comments. */
    private static Map<String, List<String[]>> load(String file) throws IOException {
        Map<String, List<String[]>> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] c = line.split("\t", -1);
                m.computeIfAbsent(c[0], k -> new ArrayList<>()).add(c);
            }
        }
        return m;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/v1/".length());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/v1/";
        if (name.startsWith("files/")) {
            String f = name.substring(6);
            Path p = dir.resolve("files").resolve(f);
            if (f.isEmpty() || f.contains("/") || f.contains("..") || !Files.isRegularFile(p)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = f.endsWith(".wav") ? "audio/wav" : f.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(p));
            }
            return;
        }
        if (name.equals("xy.html") || name.equals("zc.html")) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dir.resolve(name)));
            return;
        }
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        send(ex, 200, "application/json; charset=utf-8", answer(name, p, base).getBytes(StandardCharsets.UTF_8));
    }

    private static String answer(String name, Map<String, String> p, String base) {
        String phone = p.getOrDefault("phone", "");
        String owner = tokens.get(p.getOrDefault("token", ""));
        switch (name) {
            case "peiyin-list":
            case "peiyin-bg-list": {
                boolean bg = name.equals("peiyin-bg-list");
                List<String[]> rows = (bg ? bgs : samples).get(p.get("class_id"));
                int page;
                try {
                    page = Integer.parseInt(p.get("page"));
                } catch (NumberFormatException e) {
                    page = 0;
                }
                if (rows == null || page < 1) {
                    return err(400, "参数错误");
                }
                return ok(obj("data", rows.stream().skip((page - 1L) * 10).limit(10).map(c -> bg
                        ? obj("name", q(c[1]), "url", q(base + "files/" + c[2]))
                        : obj("title", q(c[1]), "content", q(c[2]), "url", q(base + "files/" + c[3]),
                        "bgUrl", q(c[4].isEmpty() ? "" : base + "files/" + c[4])))
                        .collect(Collectors.joining(",", "[", "]"))));
            }
            case "sms": {
                if (!phone.matches("\\d{11}")) {
                    return err(400, "手机号错误");
                }
                String code = String.format("%06d", rnd.nextInt(1000000));
                System.setProperty("tts.api.sms." + phone, code);
                System.out.println("sms code for " + phone + ": " + code);
                return ok("{}");
            }
            case "mobile-login": {
                String code = lastCode(phone);
                if (code == null || !code.equals(p.get("code"))) {
                    return err(400, "验证码错误");
                }
                String token = hex(16);
                tokens.put(token, phone);
                return ok(obj("token", q(token), "user", user(phone, base)));
            }
            case "user-info":
                return owner == null ? err(401, "请先登录") : ok(obj("user", user(owner, base)));
            case "vip-list":
                return ok(obj("data", vips.values().stream().map(l -> l.get(0))
                        .map(c -> obj("id", q(c[0]), "name", q(c[1]), "zfbMoney", q(c[2]), "wxMoney", q(c[3])))
                        .collect(Collectors.joining(",", "[", "]"))));
            case "pay-type":
                return ok(obj("wx", "true", "zfb", "true"));
            case "order": {
                List<String[]> plan = vips.get(p.get("vip_id"));
                String type = p.getOrDefault("pay_type", "");
                if (owner == null) {
                    return err(401, "请先登录");
                }
                if (plan == null || !(type.equals("zfb") || type.equals("wx"))) {
                    return err(400, "参数错误");
                }
                String[] c = plan.get(0);
                if (type.equals("zfb")) {
                    return ok(obj("orderInfo", q("app_id=zfb_standin&vip_id=" + c[0] + "&total_amount=" + c[2]
                            + "&out_trade_no=" + hex(12))));
                }
                return ok(obj("appid", q("wx_standin"), "partnerid", q("1900000000"), "prepayid", q("wx" + hex(14)),
                        "package", q("Sign=WXPay"), "noncestr", q(hex(16)),
                        "timestamp", q(String.valueOf(System.currentTimeMillis() / 1000)), "sign", q(hex(16))));
            }
            default:
                return err(404, "接口不存在");
        }
    }

    private static String user(String phone, String base) {
        return obj("name", q("用户" + phone.substring(phone.length() - 4)), "photo", q(base + "files/user.png"),
                "time", "0", "vipId", q(""));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String ok(String info) {
        return "{\"code\":200,\"msg\":\"ok\",\"info\":" + info + "}";
    }

    private static String err(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + "}";
    }

    /** A JSON object from key, raw-JSON-value pairs. */
    private static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(q(kv[i])).append(':').append(kv[i + 1]);
        }
        return b.append('}').toString();
    }

    /** A JSON string literal. */
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    private static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            b.append(String.format("%02x", rnd.nextInt(256)));
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
