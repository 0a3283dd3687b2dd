// Stand-in for the road office's web server: a JDK-only HTTP server that signs crews in from a plain users
// file, serves the office's potholes and their photos, stores uploaded report databases, and serves the app version.
// Run: java stubs/server/OfficeServer.java <dataDir> <port> [bindAddress]   (port 0 = any free port)
//
// Data folder layout:
//   users.properties   lines "email=password,uGroup" (blank lines and lines starting with # are ignored)
//   potholes.csv       header line, then uuid,obs_type,cons_type,lat,lon,area,photo_file
//   photos/<name>      pothole photos, served at /photos/<name>
//   uploads/<user>/    where uploaded report databases are stored (made as needed)
//   version.txt        the current app version;  RMSR.apk  the app package to download (optional)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class OfficeServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final long MAX_BODY = 256L * 1024 * 1024;

    private final Path dataDir;

    OfficeServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java OfficeServer.java <dataDir> <port> [bindAddress]");
            System.exit(2);
        }
        Path dir = Paths.get(args[0]).toAbsolutePath().normalize();
        if (!Files.isDirectory(dir)) {
            System.err.println("no such data folder: " + dir);
            System.exit(2);
        }
        int port = Integer.parseInt(args[1]);
        String bind = args.length > 2 ? args[2] : "127.0.0.1";
        OfficeServer office = new OfficeServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 0);
        server.createContext("/", office::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("OfficeServer listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/api/Service/CheckUser")) {
                if (!method.equals("POST")) { methodNotAllowed(ex); return; }
                checkUser(ex);
            } else if (path.equals("/api/Service/CoD")) {
                if (!method.equals("GET")) { methodNotAllowed(ex); return; }
                potholes(ex);
            } else if (path.equals("/api/Service/SyncApi")) {
                if (!method.equals("POST")) { methodNotAllowed(ex); return; }
                upload(ex);
            } else if (path.equals("/version/get_version/RMSR.apk")) {
                if (!method.equals("GET")) { methodNotAllowed(ex); return; }
                version(ex);
            } else if (path.equals("/images/apk/RMSR.apk")) {
                if (!method.equals("GET")) { methodNotAllowed(ex); return; }
                sendFile(ex, dataDir.resolve("RMSR.apk"), "application/vnd.android.package-archive");
            } else if (path.startsWith("/photos/")) {
                if (!method.equals("GET")) { methodNotAllowed(ex); return; }
                photo(ex, path.substring("/photos/".length()));
            } else {
                sendJson(ex, 404, "{\"success\":0,\"message\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, "{\"success\":0,\"message\":" + str(String.valueOf(e.getMessage())) + "}");
            } catch (IOException ignored) {
                // the reply may already have begun
            }
        } finally {
            ex.close();
        }
    }

    // ---- sign-in -------------------------------------------------------------------------------------

    private void checkUser(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readBody(ex), StandardCharsets.UTF_8));
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            sendJson(ex, 200, "{\"success\":1}");
            return;
        }
        String[] user = readUsers().get(email.toLowerCase(Locale.ROOT));
        if (user == null) {
            sendJson(ex, 200, "{\"success\":1}");
        } else if (!user[0].equals(password)) {
            sendJson(ex, 200, "{\"success\":3}");
        } else {
            sendJson(ex, 200, "{\"success\":0,\"uGroup\":" + str(user[1]) + "}");
        }
    }

    /** email (lower case) -> {password, uGroup}, read afresh on each sign-in. */
    private Map<String, String[]> readUsers() throws IOException {
        Map<String, String[]> users = new HashMap<>();
        Path file = dataDir.resolve("users.properties");
        if (!Files.isRegularFile(file)) return users;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String l = line.trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            int eq = l.indexOf('=');
            if (eq <= 0) continue;
            String rest = l.substring(eq + 1);
            int comma = rest.lastIndexOf(',');
            String password = comma < 0 ? rest : rest.substring(0, comma);
            String group = comma < 0 ? "" : rest.substring(comma + 1).trim();
            users.put(l.substring(0, eq).trim().toLowerCase(Locale.ROOT), new String[]{password, group});
        }
        return users;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                // a malformed field is treated as absent
            }
        }
        return form;
    }

    // ---- potholes and photos -------------------------------------------------------------------------

    private void potholes(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        StringBuilder out = new StringBuilder("{\"Success\":1,\"Result\":[");
        Path file = dataDir.resolve("potholes.csv");
        List<String> lines = Files.isRegularFile(file)
                ? Files.readAllLines(file, StandardCharsets.UTF_8) : new ArrayList<>();
        boolean first = true;
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).trim().isEmpty()) continue;
            List<String> f = splitCsv(lines.get(i));
            while (f.size() < 7) f.add("");
            if (!first) out.append(',');
            first = false;
            String photoFile = f.get(6).trim();
            out.append("{\"uuid\":").append(str(f.get(0).trim()))
               .append(",\"obs_type\":").append(str(f.get(1).trim()))
               .append(",\"cons_type\":").append(str(f.get(2).trim()))
               .append(",\"lat\":").append(num(f.get(3)))
               .append(",\"lon\":").append(num(f.get(4)))
               .append(",\"area\":").append(num(f.get(5)))
               .append(",\"photo\":")
               .append(photoFile.isEmpty() ? "null" : str("http://" + host + "/photos/" + urlPart(photoFile)))
               .append('}');
        }
        out.append("]}");
        sendJson(ex, 200, out.toString());
    }

    /** Splits one CSV line; fields may be double-quoted, with "" for a quote inside. */
    private static List<String> splitCsv(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') { cur.append('"'); i++; }
                else if (c == '"') quoted = false;
                else cur.append(c);
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        fields.add(cur.toString());
        return fields;
    }

    private void photo(HttpExchange ex, String name) throws IOException {
        // The path is already decoded; only a plain file name inside photos/ is served.
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || name.indexOf('\0') >= 0) {
            sendJson(ex, 404, "{\"success\":0,\"message\":\"not found\"}");
            return;
        }
        Path photos = dataDir.resolve("photos").normalize();
        Path file = photos.resolve(name).normalize();
        if (!file.getParent().equals(photos)) {
            sendJson(ex, 404, "{\"success\":0,\"message\":\"not found\"}");
            return;
        }
        sendFile(ex, file, imageType(name));
    }

    private static String imageType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        return "image/jpeg";
    }

    // ---- uploads -------------------------------------------------------------------------------------

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? null : boundaryOf(type);
        byte[] body = readBody(ex);
        if (boundary == null) {
            sendJson(ex, 200, "{\"success\":0,\"message\":\"expected a multipart/form-data body\"}");
            return;
        }
        List<Part> parts = parseMultipart(body, boundary);
        if (parts == null) {
            sendJson(ex, 200, "{\"success\":0,\"message\":\"malformed multipart body\"}");
            return;
        }
        Part file = null;
        String username = null;
        for (Part p : parts) {
            if ("db_file".equals(p.name) && p.fileName != null) file = p;
            if ("username".equals(p.name) && p.fileName == null) username = new String(p.data, StandardCharsets.UTF_8).trim();
        }
        if (file == null) {
            sendJson(ex, 200, "{\"success\":0,\"message\":\"missing file part db_file\"}");
            return;
        }
        String user = username == null ? "" : safeName(username);
        if (user.isEmpty()) {
            sendJson(ex, 200, "{\"success\":0,\"message\":\"missing field username\"}");
            return;
        }
        String original = file.fileName.substring(Math.max(file.fileName.lastIndexOf('/'), file.fileName.lastIndexOf('\\')) + 1);
        String fileName = safeName(original);
        if (fileName.isEmpty()) fileName = "upload.db";
        Path dir = dataDir.resolve("uploads").resolve(user);
        Files.createDirectories(dir);
        Path tmp = dir.resolve(".part-" + Thread.currentThread().getId() + "-" + System.nanoTime());
        Files.write(tmp, file.data);
        Files.move(tmp, dir.resolve(fileName), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
        sendJson(ex, 200, "{\"success\":1,\"message\":\"File uploaded\"}");
    }

    /** Keeps letters, digits, '.', '_', '-' and '@'; anything else becomes '_'; no leading dots. */
    private static String safeName(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-' || c == '@';
            b.append(ok ? c : '_');
        }
        String out = b.toString();
        while (out.startsWith(".")) out = out.substring(1);
        return out.length() > 200 ? out.substring(0, 200) : out;
    }

    private static String boundaryOf(String contentType) {
        String[] bits = contentType.split(";");
        if (!bits[0].trim().equalsIgnoreCase("multipart/form-data")) return null;
        for (int i = 1; i < bits.length; i++) {
            String b = bits[i].trim();
            if (b.regionMatches(true, 0, "boundary=", 0, 9)) {
                String v = b.substring(9).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] data;
    }

    /** Parses a multipart/form-data body byte by byte; null when it is not well formed. */
    private static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return null;
        pos += delim.length;
        List<Part> parts = new ArrayList<>();
        while (true) {
            if (pos + 2 <= body.length && body[pos] == '-' && body[pos + 1] == '-') return parts; // closing delimiter
            // rest of the delimiter line (optional whitespace) up to CRLF
            int eol = indexOf(body, new byte[]{'\r', '\n'}, pos);
            if (eol < 0) return null;
            int headersEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, eol);
            Part part = new Part();
            int dataStart;
            if (headersEnd == eol) {
                dataStart = eol + 4; // no headers at all
            } else {
                if (headersEnd < 0) return null;
                String headers = new String(body, eol + 2, headersEnd - eol - 2, StandardCharsets.UTF_8);
                for (String h : headers.split("\r\n")) {
                    int colon = h.indexOf(':');
                    if (colon > 0 && h.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                        part.name = param(h.substring(colon + 1), "name");
                        part.fileName = param(h.substring(colon + 1), "filename");
                    }
                }
                dataStart = headersEnd + 4;
            }
            int end = indexOf(body, nextDelim, dataStart);
            if (end < 0) return null;
            part.data = Arrays.copyOfRange(body, dataStart, end);
            parts.add(part);
            pos = end + nextDelim.length;
        }
    }

    /** The value of name="..." (or name=token) in a Content-Disposition header's parameters. */
    private static String param(String disposition, String key) {
        int i = 0;
        while (i < disposition.length()) {
            int semi = disposition.indexOf(';', i);
            if (semi < 0) return null;
            int start = semi + 1;
            while (start < disposition.length() && disposition.charAt(start) == ' ') start++;
            int eq = disposition.indexOf('=', start);
            if (eq < 0) return null;
            String k = disposition.substring(start, eq).trim();
            String value;
            int next;
            if (eq + 1 < disposition.length() && disposition.charAt(eq + 1) == '"') {
                StringBuilder v = new StringBuilder();
                int j = eq + 2;
                while (j < disposition.length() && disposition.charAt(j) != '"') {
                    if (disposition.charAt(j) == '\\' && j + 1 < disposition.length()) j++;
                    v.append(disposition.charAt(j));
                    j++;
                }
                value = v.toString();
                next = j + 1;
            } else {
                int e = disposition.indexOf(';', eq);
                next = e < 0 ? disposition.length() : e;
                value = disposition.substring(eq + 1, next).trim();
            }
            if (k.equalsIgnoreCase(key)) return value;
            i = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- version -------------------------------------------------------------------------------------

    private void version(HttpExchange ex) throws IOException {
        Path file = dataDir.resolve("version.txt");
        if (!Files.isRegularFile(file)) {
            sendJson(ex, 404, "{\"success\":0,\"message\":\"no version published\"}");
            return;
        }
        String v = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        sendJson(ex, 200, "[{\"current_version\":" + str(v) + "}]");
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", JSON);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            sendJson(ex, 404, "{\"success\":0,\"message\":\"not found\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void methodNotAllowed(HttpExchange ex) throws IOException {
        sendJson(ex, 405, "{\"success\":0,\"message\":\"method not allowed\"}");
    }

    /** A JSON string literal. */
    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\f': b.append("\\f"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /** A JSON number from a CSV field, or null when the field is empty or not a number. */
    private static String num(String s) {
        String t = s.trim();
        if (t.isEmpty()) return "null";
        try {
            return new BigDecimal(t).toPlainString();
        } catch (NumberFormatException e) {
            return "null";
        }
    }

    /** Percent-encodes a file name for use as one URL path segment. */
    private static String urlPart(String name) {
        StringBuilder b = new StringBuilder();
        for (byte by : name.getBytes(StandardCharsets.UTF_8)) {
            int c = by & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-' || c == '~') {
                b.append((char) c);
            } else {
                b.append('%').append(String.format("%02X", c));
            }
        }
        return b.toString();
    }
}
