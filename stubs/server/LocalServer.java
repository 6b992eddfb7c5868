// Stands in for the app's remote servers (Baidu OCR API and its token, Baidu table-to-Excel
// recognition, the word.php services, Baidu-style translation, the remote app config, and the
// account server's endpoints added by the account area). Listens on loopback only; the app reaches
// it through the system property "scanner.server" (OcrUtils.resolveUrl).
// OCR runs Debian's tesseract (eng, chi_sim) as a process; spreadsheets are made with Apache POI.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LocalServer {

    /** One request: method, path, query and form parameters, raw body. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public byte[] body;

        /** A form parameter, else a query parameter, else "". */
        public String param(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v;
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(JsonObject json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object... keysAndValues) {
            return new Reply(200, "application/json; charset=utf-8", obj(keysAndValues).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON object from alternating keys and values (String, Number, JsonElement). */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** Path -> handler. Other areas add their endpoints here (e.g. in the static block below). */
    public static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    static {
        ROUTES.put("/oauth/2.0/token", LocalServer::token);
        ROUTES.put("/rest/2.0/ocr/v1/general_basic", LocalServer::generalBasic);
        ROUTES.put("/rest/2.0/solution/v1/form_ocr/request", LocalServer::formOcr);
        ROUTES.put("/word.php", LocalServer::word);
        ROUTES.put("/api/trans/vip/translate", LocalServer::translate);
        ROUTES.put("/appconfig/config.json", LocalServer::config);
        ROUTES.put("/login_email.php", LocalServer::loginEmail);
        ROUTES.put("/register_email.php", LocalServer::registerEmail);
        ROUTES.put("/login_phone.php", LocalServer::loginPhone);
        ROUTES.put("/login_phone_onekey.php", LocalServer::loginOneKey);
        ROUTES.put("/pay_pdfscanner.php", LocalServer::pay);
    }

    public static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public static HttpServer server;

    /** Starts the server on 127.0.0.1:port (0 = any free port) once; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", LocalServer::dispatch);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL to put in the system property "scanner.server". */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("scanner.server=http://127.0.0.1:" + port);
    }

    static void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            parseParams(exchange.getRequestURI().getRawQuery(), request.query);
            request.body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(request.body, StandardCharsets.UTF_8), request.form);
            }
            Route route = ROUTES.get(request.path);
            if (route == null && request.path.startsWith("/files/")) {
                route = LocalServer::file;
            }
            reply = route == null ? new Reply(404, "text/plain", "not found".getBytes()) : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- OCR API (Baidu format) ----

    static Reply token(Request request) {
        // Any non-empty client_id and client_secret get a fresh token, and grant_type is never
        // read. Baidu's token endpoint, by contrast, checks the credentials and requires
        // grant_type=client_credentials.
        if (request.param("client_id").isEmpty() || request.param("client_secret").isEmpty()) {
            return Reply.json("error", "invalid_client", "error_description", "unknown client id");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return Reply.json("access_token", token, "expires_in", 2592000);
    }

    static Reply tokenError(Request request) {
        // Tokens stay in memory until the process ends and never expire, although the token reply
        // carries the same 30-day expires_in that Baidu gives.
        if (!tokens.contains(request.query.get("access_token"))) {
            return Reply.json("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        }
        if (request.param("image").isEmpty()) {
            return Reply.json("error_code", 216100, "error_msg", "invalid param");
        }
        return null;
    }

    static Reply generalBasic(Request request) throws Exception {
        Reply error = tokenError(request);
        if (error != null) {
            return error;
        }
        JsonArray words = new JsonArray();
        for (List<Word> line : recognize(request.param("image"), request.param("language_type"))) {
            words.add(obj("words", join(line)));
        }
        return Reply.json("log_id", System.nanoTime(), "words_result_num", words.size(), "words_result", words);
    }

    /** Table recognition (sync, excel): lines become rows, wide gaps between words split cells. */
    static Reply formOcr(Request request) throws Exception {
        Reply error = tokenError(request);
        if (error != null) {
            return error;
        }
        // Baidu's table API can answer with a request_id to be polled later. Here is_sync and
        // request_type are never read, and the finished result comes back at once: a link to an
        // .xls file held in memory, with ret_code 3 and percent 100. The cells come from gaps
        // between words rather than from detected table lines.
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet("Sheet1");
        int rowIndex = 0;
        for (List<Word> line : recognize(request.param("image"), request.param("language_type"))) {
            Row row = sheet.createRow(rowIndex++);
            int cell = 0;
            List<Word> part = new ArrayList<>();
            for (Word w : line) {
                if (!part.isEmpty()) {
                    Word last = part.get(part.size() - 1);
                    // A gap wider than twice the taller of the two words starts a new cell.
                    // Example: the last word spans left 60 to 100 and the heights are 20 and 18,
                    // so the limit is 40. A next word at left 141 (gap 41) opens a new cell, while
                    // one at 140 (gap 40) joins the current cell.
                    if (w.left - (last.left + last.width) > 2 * Math.max(last.height, w.height)) {
                        row.createCell(cell++).setCellValue(join(part));
                        part.clear();
                    }
                }
                part.add(w);
            }
            if (!part.isEmpty()) {
                row.createCell(cell).setCellValue(join(part));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        book.close();
        String name = System.currentTimeMillis() + "_" + files.size() + ".xls";
        files.put(name, out.toByteArray());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
        return Reply.json("log_id", System.nanoTime(), "result",
                obj("result_data", url, "ret_code", 3, "ret_msg", "done", "percent", 100));
    }

    static Reply file(Request request) {
        byte[] data = files.get(request.path.substring("/files/".length()));
        return data == null ? new Reply(404, "text/plain", "not found".getBytes())
                : new Reply(200, "application/vnd.ms-excel", data);
    }

    /** A recognised word and its box. */
    public static class Word {
        public String text;
        public int left, width, height;
    }

    static String languages(String type) {
        String lang;
        switch (type) {
            case "ENG": lang = "eng"; break;
            case "JAP": lang = "jpn"; break;
            case "KOR": lang = "kor"; break;
            case "FRE": lang = "fra"; break;
            case "SPA": lang = "spa"; break;
            case "POR": lang = "por"; break;
            case "GER": lang = "deu"; break;
            case "ITA": lang = "ita"; break;
            case "RUS": lang = "rus"; break;
            default: lang = "chi_sim+eng";
        }
        // If any needed traineddata file is missing, recognition falls back to English alone,
        // where Baidu would still read the requested language. Types not listed here, such as
        // Baidu's default CHN_ENG, map to simplified Chinese plus English.
        for (String l : lang.split("\\+")) {
            if (!new File("/usr/share/tesseract-ocr/5/tessdata/" + l + ".traineddata").exists()) {
                return "eng";
            }
        }
        return lang;
    }

    /** Runs tesseract on the base64 image; returns its lines of words in reading order. */
    static List<List<Word>> recognize(String base64, String languageType) throws Exception {
        File image = File.createTempFile("ocr", ".img");
        try {
            Files.write(image.toPath(), Base64.getMimeDecoder().decode(base64));
            ProcessBuilder builder = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", languages(languageType), "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            // one thread: OpenMP's spinning threads slow tesseract down badly on a busy machine
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = builder.start();
            String tsv = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("tesseract failed");
            }
            Map<String, List<Word>> lines = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] f = row.split("\t", -1);
                // level page block par line word left top width height conf text
                if (f.length < 12 || !f[0].equals("5") || f[11].trim().isEmpty()) {
                    continue;
                }
                Word w = new Word();
                w.text = f[11].trim();
                w.left = Integer.parseInt(f[6]);
                w.width = Integer.parseInt(f[8]);
                w.height = Integer.parseInt(f[9]);
                lines.computeIfAbsent(f[1] + "." + f[2] + "." + f[3] + "." + f[4], k -> new ArrayList<>()).add(w);
            }
            return new ArrayList<>(lines.values());
        } finally {
            image.delete();
        }
    }

    /** Joins words with spaces, but not between two CJK characters. */
    static String join(List<Word> words) {
        StringBuilder s = new StringBuilder();
        for (Word w : words) {
            if (s.length() > 0 && !(isCjk(s.charAt(s.length() - 1)) && isCjk(w.text.charAt(0)))) {
                s.append(' ');
            }
            s.append(w.text);
        }
        return s.toString();
    }

    static boolean isCjk(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN || (c >= 0x3000 && c <= 0x303f) || (c >= 0xff00 && c <= 0xffef);
    }

    // ---- word service ----

    /** POST text=...: answers an RTF document (Word opens it) holding the text; a PDF is read with PDFBox. */
    static Reply word(Request request) {
        String text = request.param("text");
        if (text.startsWith("%PDF")) {
            try (PDDocument pdf = Loader.loadPDF(text.getBytes(StandardCharsets.ISO_8859_1))) {
                text = new PDFTextStripper().getText(pdf);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0 Arial;}}\\f0\\fs24 ");
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '{' || c == '}') {
                rtf.append('\\').append(c);
            } else if (c == '\n') {
                rtf.append("\\par ");
            } else if (c == '\r') {
                continue;
            } else if (c > 127) {
                rtf.append("\\u").append((int) (short) c).append('?');
            } else {
                rtf.append(c);
            }
        }
        rtf.append("}");
        return new Reply(200, "application/msword", rtf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    // ---- translation (plain stand-in: no translation engine here) ----

    /** Baidu-translate format; each line comes back marked with the target language, untranslated. */
    static Reply translate(Request request) {
        // Unlike Baidu's translate API, appid, salt and sign are never checked and nothing is
        // translated. Each line of q comes back as dst with the target prefixed: q "hi" with to
        // "fr" gives "[fr] hi". A missing from is reported as "auto".
        String q = request.param("q");
        String to = request.param("to");
        if (q.isEmpty() || to.isEmpty()) {
            return Reply.json("error_code", "54000", "error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        JsonArray result = new JsonArray();
        for (String line : q.split("\n")) {
            result.add(obj("src", line, "dst", "[" + to + "] " + line));
        }
        String from = request.param("from");
        return Reply.json("from", from.isEmpty() ? "auto" : from, "to", to, "trans_result", result);
    }

    // ---- remote config ----

    /** Serves the file named by system property "scanner.config" (default stubs/server/appconfig.json). */
    static Reply config(Request request) throws IOException {
        File file = new File(System.getProperty("scanner.config", "stubs/server/appconfig.json"));
        if (!file.exists()) {
            return new Reply(404, "text/plain", "not found".getBytes());
        }
        return new Reply(200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    // ---- account server (sign-in stand-ins and a billing stand-in) ----

    /** Accounts made through register_email.php: user -> password. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** VIP end date per openid. Billing never pays here: only a test's own call puts an entry. */
    public static final Map<String, String> paidUntil = new ConcurrentHashMap<>();

    static JsonObject answer(int code, String message, Object... more) {
        JsonObject o = obj(more);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** A signed-in reply with the user's VIP level and dates. */
    static Reply signedIn(String openid, JsonObject reply) {
        String end = paidUntil.get(openid);
        reply.addProperty("livel", end == null ? 0 : 1);
        reply.addProperty("end_time", end == null ? "" : end + " 23:59:59");
        reply.addProperty("end_date", end == null ? "" : end);
        return Reply.json(reply);
    }

    static Reply loginEmail(Request request) {
        String user = request.param("user_id");
        String known = accounts.get(user);
        if (user.isEmpty() || request.param("passwd").isEmpty() || (known != null && !known.equals(request.param("passwd")))) {
            return Reply.json(answer(1, "Wrong account or password"));
        }
        return signedIn(user, answer(0, "Signed in"));
    }

    static Reply registerEmail(Request request) {
        String user = request.param("user_id");
        String passwd = request.param("passwd");
        if (!user.matches("[^@\\s]+@[^@\\s]+") || passwd.isEmpty()) {
            return Reply.json(answer(1, "Enter an e-mail address and a password"));
        }
        if (!passwd.equals(request.param("passwd_confirm"))) {
            return Reply.json(answer(1, "The passwords do not match"));
        }
        if (accounts.putIfAbsent(user, passwd) != null) {
            return Reply.json(answer(1, "This account already exists"));
        }
        return Reply.json(answer(0, "Registered"));
    }

    /** The SMS code was checked by the SMS service before this call. */
    static Reply loginPhone(Request request) {
        String phone = request.param("phone");
        if (!phone.matches("\\d{5,15}")) {
            return Reply.json(answer(1, "Invalid phone number"));
        }
        return signedIn(phone, answer(0, "Signed in"));
    }

    /** No carrier gateway here: the SecVerify stand-in's op_token carries the SIM number. */
    static Reply loginOneKey(Request request) {
        String phone = request.param("op_token");
        if (request.param("token").isEmpty() || request.param("operator").isEmpty() || !phone.matches("\\d{5,15}")) {
            return Reply.json(answer(1, "Invalid token", "phone", ""));
        }
        return Reply.json(answer(0, "Signed in", "phone", phone));
    }

    /** Billing stand-in: unpaid unless a test has put the openid in paidUntil. */
    static Reply pay(Request request) {
        String openid = request.param("openid");
        if (openid.isEmpty()) {
            return Reply.json(answer(2, "Please sign in first"));
        }
        if (!request.param("item_id").matches("\\d+")) {
            return Reply.json(answer(3, "Unknown item"));
        }
        if (!paidUntil.containsKey(openid)) {
            return Reply.json(answer(1, "Payment not completed"));
        }
        return signedIn(openid, answer(0, "Payment completed"));
    }
}
