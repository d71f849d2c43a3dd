// Stand-in for the shop's server: the HTTP side (start, request fields, sign check, replies,
// picture host). The shop's state and its paths live in Shop.java.
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

    /** The secret the app's stand-in ApiSecretLib hands to its signer. */
    public static final String SECRET = "stand-in-secret";
    /** Reply code for a request whose sign does not match. */
    public static final String BAD_SIGN = "1010";
    /** Where the seed data is read from, relative to the project directory (overridable). */
    public static final String DATA_FILE = "stubs/server/shop-data.json";

    private static Shop shop;
    private static HttpServer server;

    /**
     * Starts the stand-in on 127.0.0.1 (port 0 = any free port) with fresh state from the seed
     * data and returns the port. A running instance is stopped first.
     */
    public static synchronized int start(int port) {
        stop();
        Shop.clockOffset = 0;
        try {
            Path data = Paths.get(System.getProperty("shopserver.data", DATA_FILE));
            shop = new Shop(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ShopServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("shop stand-in could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code sent to this phone number, or null. */
    public static String lastSmsCode(String phone) {
        return shop == null ? null : shop.lastSmsCode(phone);
    }

    /** The addresses that this phone's user reported shared (completeShare), oldest first. */
    public static List<String> sharesOf(String phone) {
        return shop == null ? new ArrayList<>() : shop.sharesOf(phone);
    }

    /** The K-coin balance of the user with this phone number. */
    public static double kb(String phone) {
        synchronized (shop) {
            for (Shop.User u : shop.users.values()) if (u.phone.equals(phone)) return u.kb;
        }
        throw new IllegalArgumentException("no user " + phone);
    }

    /** The number of the payment that an order was last put up for ("" before any). */
    public static String payNo(String orderNo) {
        synchronized (shop) {
            for (Orders.Order o : shop.orders.orders) if (o.orderNo.equals(orderNo)) return o.payNo;
        }
        throw new IllegalArgumentException("no order " + orderNo);
    }

    /** The shops a user has collected. */
    public static java.util.Set<Integer> favouriteShops(String userId) {
        return shop.users.get(Integer.parseInt(userId)).favShops;
    }

    /** Moves the stand-in's clock forward, for payment windows, refund deadlines, help-buy expiry. */
    public static void advanceClock(long millis) {
        Shop.clockOffset += millis;
    }

    /** The seller refuses the application with this number, as the seller's own backend would. */
    public static void sellerRefuses(String orderReturnNo, String why) {
        synchronized (shop) {
            shop.orders.tick();
            shop.orders.sellerRefuses(orderReturnNo, why);
        }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("shop stand-in at http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- requests

    /** One request's fields, alike from the query string, a urlencoded body or multipart. */
    static class Req {
        final String path;
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final Map<String, List<Upload>> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        void add(String k, String v) {
            fields.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        /** A scalar field, or "" when absent. */
        String get(String k) {
            List<String> v = fields.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        boolean has(String k) {
            return !get(k).isEmpty();
        }

        /** An array field sent as repeated k[]. */
        List<String> list(String k) {
            List<String> v = fields.get(k + "[]");
            return v == null ? new ArrayList<>() : v;
        }

        List<Upload> uploads() {
            List<Upload> all = new ArrayList<>();
            for (List<Upload> l : files.values()) all.addAll(l);
            return all;
        }
    }

    static class Upload {
        final String field, fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            if (!shop.isApi(path)) {
                servePicture(ex, path);
                return;
            }
            Req req = new Req(path);
            parseUrlEncoded(req, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(req, body, type);
            } else if (body.length > 0) {
                parseUrlEncoded(req, new String(body, StandardCharsets.UTF_8));
            }
            JsonObject reply;
            if (!signOk(req)) {
                reply = Shop.envelope(BAD_SIGN, "签名错误", null);
            } else {
                reply = shop.call(req);
            }
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void parseUrlEncoded(Req req, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            req.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(Req req, byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.computeIfAbsent(name, x -> new ArrayList<>()).add(new Upload(name, fileName, content));
                } else {
                    req.add(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(param + "=")) {
                    String v = p.substring(param.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * The app's signParams / signParamsWithArrays: keys in TreeMap order, k=v joined by '&', an
     * array as k[]=v per element, file parts and sign left out, then '&' + secret, md5 lower hex.
     */
    static boolean signOk(Req req) {
        TreeMap<String, List<String>> sorted = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : req.fields.entrySet()) {
            String k = e.getKey();
            if (k.equals("sign")) continue;
            if (k.endsWith("[]")) {
                String base = k.substring(0, k.length() - 2);
                List<String> parts = sorted.computeIfAbsent(base, x -> new ArrayList<>());
                for (String v : e.getValue()) parts.add(base + "[]=" + v);
            } else {
                List<String> parts = sorted.computeIfAbsent(k, x -> new ArrayList<>());
                for (String v : e.getValue()) parts.add(k + "=" + v);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (List<String> parts : sorted.values()) for (String p : parts) sb.append('&').append(p);
        sb.append('&').append(SECRET);
        sb.deleteCharAt(0);
        return md5(sb.toString()).equals(req.get("sign"));
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- replies and pictures

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static void servePicture(HttpExchange ex, String path) throws IOException {
        byte[] uploaded = shop.uploaded(path);
        if (uploaded != null) {
            send(ex, 200, "application/octet-stream", uploaded);
        } else if (shop.isPicture(path)) {
            send(ex, 200, "image/png", png(path.hashCode()));
        } else {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 16x16 PNG of one colour, the colour taken from the seed. */
    static byte[] png(int seed) {
        int w = 16, h = 16;
        byte r = (byte) (0x40 + (seed & 0x7f)), g = (byte) (0x40 + ((seed >> 8) & 0x7f)), b = (byte) (0x40 + ((seed >> 16) & 0x7f));
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
