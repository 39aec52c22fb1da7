/*
 * Stand-in for the TMS server (the company's transport management server, context /tmsdata27)
 * that the driver app talks to; the real one can't be had here. It does that server's work on its
 * own small data, on the JDK's com.sun.net.httpserver and nothing else:
 *  - GET  /tmsdata27/{version}/{deviceid}/{table}/{account}/{checksum}: the lookup tables from
 *    stubs/tmsserver/data (sprog straight from src/main/assets/sprog.data) and the account's
 *    messages (table "besked", newer than the timestamp sent);
 *  - POST /tmsdata27/inbox/{version}/{deviceid}/{type}/{millis}/{sync}: a message (form field
 *    "data"), stored under received/;
 *  - POST /tmsdata27/Attachments: a multipart file upload (deviceid, content_id), stored likewise;
 *  - GET  /tmsdata27/Attachments/{folder}/{file}: files from data/files.
 * By hand: java stubs/tmsserver/TmsServer.java PORT [RECEIVED_DIR]   (from the project root)
 * In a test: TmsServer.start(port, receivedDir).
 * System property "tms.data" names the data folder (default stubs/tmsserver/data).
 */
package tmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class TmsServer {

    public static final String CONTEXT = "/tmsdata27";
    private static final String SPROG_DATA = "src/main/assets/sprog.data";
    private static final String[] BESKED_FIELDS = {"dialogId", "art", "appModul", "afsender", "modtager", "afd",
            "eksternRef", "type", "emne", "tekst", "sprog", "status", "udfoert", "beskedLaest", "beskedBekraftet"};
    private static final List<String> NUMBER_FIELDS = Arrays.asList("art", "eksternRef", "status", "udfoert",
            "beskedLaest", "beskedBekraftet");

    /** One message or file the server was sent. */
    public static final class Received {
        public final String type;    // STATUS, BARCODE, BESKED, GPS, ... or BIN for an attachment
        public final File file;      // where it is stored
        public final String data;    // the message's JSON (null for BIN)

        Received(String type, File file, String data) {
            this.type = type;
            this.file = file;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final File receivedDir;
    private final String base;
    private final List<Map<String, Object>> beskedStart = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> beskeder = new HashMap<>();
    private final List<Received> received = new ArrayList<>();

    private static final Map<String, String> TABLES = new LinkedHashMap<>();
    static {
        TABLES.put("sprog", "tmsSprogOversatRemoteList");
        TABLES.put("tmspodekstrainfo", "tmsPodEkstrainfoRemoteList");
        TABLES.put("stregkodetyper", "tmsStregkodeRemoteList");
        TABLES.put("tmsland", "tmsLand");
        TABLES.put("tmsdkvlokationer", "tmsDkvLokationer");
        TABLES.put("tmsinfo", "tmsInfoList");
        TABLES.put("besked", "tms_besked");
    }

    private TmsServer(int port, File receivedDir) throws IOException {
        this.dataDir = new File(System.getProperty("tms.data", "stubs/tmsserver/data"));
        this.receivedDir = receivedDir;
        receivedDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
        String besked = new String(Files.readAllBytes(new File(dataDir, "besked.json").toPath()), StandardCharsets.UTF_8);
        for (Object o : (List<?>) Json.parse(besked.replace("${base}", base)))
            beskedStart.add(asMap(o));
        server.createContext(CONTEXT + "/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port); messages are stored in receivedDir. */
    public static TmsServer start(int port, File receivedDir) throws IOException {
        TmsServer tms = new TmsServer(port, receivedDir);
        tms.server.start();
        System.out.println("TmsServer: " + tms.base + " (data " + tms.dataDir + ", received " + receivedDir + ")");
        return tms;
    }

    /** The messages and files received so far, oldest first. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/tmsserver/TmsServer.java PORT [RECEIVED_DIR]");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/received"));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getRawPath().substring(CONTEXT.length() + 1).split("/", -1);
            for (int i = 0; i < p.length; i++)
                p[i] = URLDecoder.decode(p[i], "UTF-8");
            String method = ex.getRequestMethod();
            if (method.equals("POST") && p.length == 6 && p[0].equals("inbox"))
                inbox(ex, p);
            else if (method.equals("POST") && p.length == 1 && p[0].equals("Attachments"))
                attachment(ex);
            else if (method.equals("GET") && p.length == 3 && p[0].equals("Attachments"))
                file(ex, p[1], p[2]);
            else if (method.equals("GET") && p.length == 5 && TABLES.containsKey(p[2]))
                table(ex, p[2], p[3], Long.parseLong(p[4]));
            else
                send(ex, 404, "text/plain", "error: not found");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error: " + e);
        } finally {
            ex.close();
        }
    }

    // GET {base}/{version}/{deviceid}/{table}/{account}/{checksum}
    private void table(HttpExchange ex, String table, String account, long checksum) throws IOException {
        String rows;
        long timestamp;
        if (table.equals("besked")) {
            List<Object> newer = new ArrayList<>();
            timestamp = 0;
            for (Map<String, Object> m : beskeder(account)) {
                long udfoert = ((Number) m.get("udfoert")).longValue();
                if (udfoert > checksum) {
                    newer.add(m);
                    timestamp = Math.max(timestamp, udfoert);
                }
            }
            if (newer.isEmpty()) {
                send(ex, 200, "text/plain", "ok");
                return;
            }
            rows = Json.write(newer);
        } else {
            File f = table.equals("sprog") ? new File(SPROG_DATA) : new File(dataDir, table + ".json");
            if (!f.isFile()) {
                send(ex, 404, "text/plain", "error: no " + table);
                return;
            }
            rows = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
            timestamp = f.lastModified();
        }
        CRC32 crc = new CRC32();
        crc.update(rows.getBytes(StandardCharsets.UTF_8));
        if (!table.equals("besked") && crc.getValue() == checksum) {
            send(ex, 200, "text/plain", "ok");
            return;
        }
        send(ex, 200, "application/json", "{\"tmsMetaData\":{\"dataChecksum\":" + crc.getValue() + ",\"timestamp\":"
                + timestamp + "},\"" + TABLES.get(table) + "\":" + rows + "}");
    }

    // POST {base}/inbox/{version}/{deviceid}/{type}/{millis}/{sync}, form field "data"
    private void inbox(HttpExchange ex, String[] p) throws IOException {
        String data = null;
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("data"))
                data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        if (data == null) {
            send(ex, 400, "text/plain", "error: no data");
            return;
        }
        String device = p[2], type = p[3];
        Map<String, Object> msg = asMap(Json.parse(data));
        Map<String, Object> ind = asMap(msg.get("TMS_DATA_IND"));
        String account = ind == null || ind.get("REGNSKAB") == null ? "" : ind.get("REGNSKAB").toString();
        Map<String, Object> body = asMap(msg.get(type));
        String line = type + " device=" + device + " account=" + account;
        if (body != null && type.equals("STATUS"))
            line += " status=" + body.get("STATUS");
        else if (body != null && type.equals("BARCODE"))
            line += " barcode=" + body.get("BARCODE") + " type=" + body.get("BARCODETYPE");
        else if (body != null && type.equals("BESKED"))
            line += " emne=" + body.get("emne") + besked(account, body);

        File file = new File(receivedDir, p[1] + "_" + type + "_" + device + "_" + p[4]);
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        received.add(new Received(type, file, data));
        System.out.println("TmsServer: " + line);

        long sync = Long.parseLong(p[5]);
        boolean newer = false;
        for (Map<String, Object> m : beskeder(account))
            newer |= ((Number) m.get("udfoert")).longValue() > sync;
        send(ex, 200, "text/plain", newer ? "ok_besked" : "ok");
    }

    // A BESKED with a known eksternRef updates that message; a new one joins the list as the driver's.
    private String besked(String account, Map<String, Object> in) {
        List<Map<String, Object>> list = beskeder(account);
        for (Map<String, Object> m : list) {
            if (m.get("eksternRef").equals(in.get("eksternRef"))) {
                for (String k : new String[]{"status", "tekst", "beskedLaest"})
                    if (in.containsKey(k)) m.put(k, in.get(k));
                return " (update " + in.get("eksternRef") + ", status " + in.get("status") + ")";
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : BESKED_FIELDS) {
            Object v = in.get(k);
            m.put(k, v != null ? v : NUMBER_FIELDS.contains(k) ? (Object) 0L : "");
        }
        m.put("art", 0L);
        list.add(m);
        return " (new " + m.get("eksternRef") + ")";
    }

    // POST {base}/Attachments, multipart/form-data with "deviceid" and the file "content_id"
    private void attachment(HttpExchange ex) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!bm.find()) {
            send(ex, 400, "text/plain", "error: no boundary");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        String device = "", name = null;
        byte[] content = null;
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2; // past "\r\n"
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2); // less "\r\n" before the delimiter
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                name = new File(fn.group(1)).getName();
                content = value;
            } else if (head.contains("name=\"deviceid\"")) {
                device = new String(value, StandardCharsets.UTF_8);
            }
            at = next;
        }
        if (content == null) {
            send(ex, 400, "text/plain", "error: no file");
            return;
        }
        File file = new File(receivedDir, name);
        Files.write(file.toPath(), content);
        received.add(new Received("BIN", file, null));
        System.out.println("TmsServer: BIN device=" + device + " file=" + name + " (" + content.length + " bytes)");
        send(ex, 200, "text/plain", "ok");
    }

    // GET {base}/Attachments/{folder}/{file} from data/files
    private void file(HttpExchange ex, String folder, String name) throws IOException {
        File f = new File(new File(new File(dataDir, "files"), folder), name);
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "error: not found");
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // An account's messages start as a copy of besked.json.
    private List<Map<String, Object>> beskeder(String account) {
        return beskeder.computeIfAbsent(account, a -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : beskedStart)
                list.add(new LinkedHashMap<>(m));
            return list;
        });
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = from; i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++)
                if (data[i + j] != find[j]) continue outer;
            return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    /** Just enough JSON: objects (LinkedHashMap), arrays (ArrayList), strings, Long/Double, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("JSON: text after value at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                    if (s.charAt(i - 1) != ',') throw new IllegalArgumentException("JSON: ',' expected at " + (i - 1));
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                    if (s.charAt(i - 1) != ',') throw new IllegalArgumentException("JSON: ',' expected at " + (i - 1));
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + start);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.valueOf(n) : (Object) Long.valueOf(n);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + (i - 1));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c); // " \ /
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    quote(e.getKey().toString(), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                quote((String) v, b);
            } else {
                b.append(v); // Number, Boolean, null
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
