/*
 * Stand-in for the app's media server (not served here): a small local HTTP server that answers the
 * GET calls of constant/API.java from the JSON files in stubs/server/data, with real filtering and
 * paging, and generates the /uploadfiles/... files (PNG covers and pages, one PDF per issue, the
 * update .apk). The app reaches it through the JVM proxy settings that start() sets.
 */
package mediaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MediaServer {

    static final int SUCCESS = 2000;
    static final int BAD_REQUEST = 4000;

    /** An issue (periodical) of a publication, as in data/publications.json. */
    static class Issue {
        int id, direction, pages;
        String name, created_time, uccn, intro;
    }

    static class Publication {
        int id, category_id, country_id;
        String name;
        List<Issue> issues; // newest first
    }

    static class Leaf {
        int id, category_id, country_id, direction, pages;
        String name, created_time, uccn, intro;
    }

    private static class BadRequest extends RuntimeException {
        BadRequest(String msg) {
            super(msg);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PDF_PATH = Pattern.compile("/periodical/(\\d+)/(\\d+)\\.pdf");

    private final List<Publication> publications;
    private final List<Leaf> leaves;
    private final JsonArray countries, categories, carousel;
    private final JsonObject texts;
    private final Map<Integer, Issue> issuesById = new HashMap<>();
    private final Set<String> images = new HashSet<>();
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();

    private volatile boolean ads = true;
    private volatile int appVersion;
    private volatile String appUri;
    private volatile CountDownLatch pdfGate = new CountDownLatch(0);

    private HttpServer server;
    private ExecutorService executor;

    MediaServer(File dataDir) throws IOException {
        publications = GSON.fromJson(read(dataDir, "publications.json"), new TypeToken<List<Publication>>() {}.getType());
        leaves = GSON.fromJson(read(dataDir, "leaflets.json"), new TypeToken<List<Leaf>>() {}.getType());
        countries = JsonParser.parseString(read(dataDir, "countries.json")).getAsJsonArray();
        categories = JsonParser.parseString(read(dataDir, "categories.json")).getAsJsonArray();
        carousel = JsonParser.parseString(read(dataDir, "carousel.json")).getAsJsonArray();
        texts = JsonParser.parseString(read(dataDir, "texts.json")).getAsJsonObject();
        JsonObject app = JsonParser.parseString(read(dataDir, "app.json")).getAsJsonObject();
        appVersion = app.get("version").getAsInt();
        appUri = app.get("app_uri").getAsString();
        for (Publication p : publications) {
            for (Issue i : p.issues) {
                issuesById.put(i.id, i);
                images.add(issueCover(i.id));
                for (int n = 1; n <= i.pages; n++) images.add(issuePage(i.id, n));
            }
        }
        for (Leaf l : leaves) {
            images.add(leafCover(l.id));
            for (int n = 1; n <= l.pages; n++) images.add(leafPage(l.id, n));
        }
        for (JsonElement e : carousel) images.add(e.getAsJsonObject().get("image_uri").getAsString());
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    static String issueCover(int id) {
        return "/periodical/" + id + "/cover.png";
    }

    static String issuePage(int id, int n) {
        return "/periodical/" + id + "/pages/" + n + ".png";
    }

    static String issuePdf(int id) {
        return "/periodical/" + id + "/" + id + ".pdf";
    }

    static String leafCover(int id) {
        return "/leaf/" + id + "/cover.png";
    }

    static String leafPage(int id, int n) {
        return "/leaf/" + id + "/pages/" + n + ".png";
    }

    /** Data folder: the system property mediaserver.data, else stubs/server/data above the working directory. */
    static File findDataDir() {
        String prop = System.getProperty("mediaserver.data");
        if (prop != null) return new File(prop);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (new File(f, "publications.json").isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dmediaserver.data");
    }

    public static MediaServer start() {
        return start(0);
    }

    /** Binds 127.0.0.1 on the given port (0: a free one) and points the JVM's HTTP proxy at it. */
    public static MediaServer start(int port) {
        try {
            MediaServer s = new MediaServer(findDataDir());
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "media-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.executor);
            s.server.createContext("/", s::handle);
            s.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** With ads on, carousel type 2 answers with its entries; off, with an empty list. */
    public void setAds(boolean ads) {
        this.ads = ads;
    }

    /** What getAppVersion answers; appUri (relative to /uploadfiles, ending in .apk) is then served as an .apk. */
    public void setAppVersion(int version, String appUri) {
        this.appVersion = version;
        this.appUri = appUri;
    }

    /** Until releasePdfs() or stop(), requests for /uploadfiles/...pdf wait (at most 30 s) before they are answered. */
    public void holdPdfs() {
        pdfGate = new CountDownLatch(1);
    }

    public void releasePdfs() {
        pdfGate.countDown();
    }

    public void stop() {
        releasePdfs();
        server.stop(0);
        // The proxy settings stay: a request after the stop fails on this machine instead of going out.
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        MediaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("media server on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy for http://media.example)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Proxy requests carry an absolute URI (http://media.example/api/...): route by its path.
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploadfiles/")) {
                serveFile(ex, path.substring("/uploadfiles".length()));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object data;
            try {
                data = api(path, q);
            } catch (BadRequest e) {
                sendJson(ex, envelope(BAD_REQUEST, e.getMessage(), null));
                return;
            }
            if (data == NOT_FOUND) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, envelope(SUCCESS, "success", data));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static final Object NOT_FOUND = new Object();

    private Object api(String path, Map<String, String> q) {
        switch (path) {
            case "/api/system/getCarouselImage": {
                int type = intParam(q, "type");
                List<JsonElement> list = new ArrayList<>();
                if (type != 2 || ads) {
                    for (JsonElement e : carousel) {
                        if (e.getAsJsonObject().get("type").getAsInt() == type) list.add(e);
                    }
                }
                return list;
            }
            case "/api/system/getTerrainList":
                return countries;
            case "/api/system/getCategoryList":
                return categories;
            case "/api/system/getClause":
                return text("clause");
            case "/api/system/getStatement":
                return text("statement");
            case "/api/system/getFAQ":
                return text("faq");
            case "/api/system/getAppVersion": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("version", String.valueOf(appVersion));
                m.put("app_uri", appUri);
                return m;
            }
            case "/api/periodical/getPublicationList":
                return publicationList(q);
            case "/api/periodical/getLeafList":
                return leafList(q);
            case "/api/periodical/getPerList":
                return perList(q);
            case "/api/periodical/getReaderPer": {
                Issue issue = issuesById.get(intParam(q, "perId"));
                List<Map<String, Object>> uris = new ArrayList<>();
                for (int n = 1; issue != null && n <= issue.pages; n++) uris.add(uri(issuePage(issue.id, n)));
                return page(uris, q, false);
            }
            case "/api/periodical/getReaderLeaf": {
                Leaf leaf = leaf(intParam(q, "leafId"));
                List<Map<String, Object>> uris = new ArrayList<>();
                for (int n = 1; leaf != null && n <= leaf.pages; n++) uris.add(uri(leafPage(leaf.id, n)));
                return page(uris, q, false);
            }
            case "/api/periodical/getLeaf": {
                Leaf l = leaf(intParam(q, "leafId"));
                if (l == null) return null;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", l.id);
                m.put("name", l.name);
                m.put("cover_image", leafCover(l.id));
                m.put("created_time", l.created_time);
                m.put("uccn", l.uccn);
                m.put("intro", l.intro);
                m.put("direction", l.direction);
                return m;
            }
            default:
                return NOT_FOUND;
        }
    }

    private Map<String, Object> text(String key) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, texts.get(key).getAsString());
        return m;
    }

    private static Map<String, Object> uri(String uri) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uri", uri);
        return m;
    }

    private Leaf leaf(int id) {
        for (Leaf l : leaves) if (l.id == id) return l;
        return null;
    }

    private Object publicationList(Map<String, String> q) {
        Filter f = new Filter(q);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Publication p : publications) {
            if (!f.matches(p.name, p.category_id, p.country_id) || p.issues.isEmpty()) continue;
            Issue newest = p.issues.get(0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("per_id", newest.id);
            m.put("name", p.name);
            m.put("cover_image", issueCover(newest.id));
            m.put("created_time", newest.created_time);
            rows.add(m);
        }
        return page(rows, q, true);
    }

    private Object leafList(Map<String, String> q) {
        Filter f = new Filter(q);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Leaf l : leaves) {
            if (!f.matches(l.name, l.category_id, l.country_id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", l.id);
            m.put("per_id", 0);
            m.put("name", l.name);
            m.put("cover_image", leafCover(l.id));
            m.put("created_time", l.created_time);
            rows.add(m);
        }
        return page(rows, q, true);
    }

    private Object perList(Map<String, String> q) {
        int pubId = intParam(q, "pubId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Publication p : publications) {
            if (p.id != pubId) continue;
            for (Issue i : p.issues) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", i.id);
                m.put("name", i.name);
                m.put("created_time", i.created_time);
                m.put("uccn", i.uccn);
                m.put("intro", i.intro);
                m.put("cover_image", issueCover(i.id));
                m.put("direction", i.direction);
                m.put("periodical_uri", issuePdf(i.id));
                rows.add(m);
            }
        }
        return page(rows, q, false);
    }

    /** keyword (in the name, any case), categoryId and countryId (comma-separated id lists). */
    private static class Filter {
        final String keyword;
        final Set<Integer> categories, countries;

        Filter(Map<String, String> q) {
            String k = q.get("keyword");
            keyword = k == null || k.trim().isEmpty() ? null : k.trim().toLowerCase(Locale.ROOT);
            categories = ids(q, "categoryId");
            countries = ids(q, "countryId");
        }

        boolean matches(String name, int category, int country) {
            return (keyword == null || name.toLowerCase(Locale.ROOT).contains(keyword))
                    && (categories == null || categories.contains(category))
                    && (countries == null || countries.contains(country));
        }

        private static Set<Integer> ids(Map<String, String> q, String key) {
            String v = q.get(key);
            if (v == null || v.trim().isEmpty()) return null;
            Set<Integer> s = new HashSet<>();
            for (String part : v.split(",")) {
                if (part.trim().isEmpty()) continue;
                try {
                    s.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    throw new BadRequest(key + " must be a comma-separated list of ids");
                }
            }
            return s;
        }
    }

    /** One page of rows as {list, totalRow, pageNumber, pageSize, totalPage, firstPage, lastPage}. */
    private static Map<String, Object> page(List<?> rows, Map<String, String> q, boolean pagingRequired) {
        int pageNumber = pagingRequired || q.containsKey("pageNumber") ? intParam(q, "pageNumber") : 1;
        int pageSize = pagingRequired || q.containsKey("pageSize") ? intParam(q, "pageSize") : Math.max(1, rows.size());
        if (pageNumber < 1 || pageSize < 1) throw new BadRequest("pageNumber and pageSize must be at least 1");
        int total = rows.size();
        int totalPage = Math.max(1, (total + pageSize - 1) / pageSize);
        long from = Math.min((long) (pageNumber - 1) * pageSize, total);
        long to = Math.min(from + pageSize, total);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(rows.subList((int) from, (int) to)));
        m.put("totalRow", total);
        m.put("pageNumber", pageNumber);
        m.put("pageSize", pageSize);
        m.put("totalPage", totalPage);
        m.put("firstPage", pageNumber == 1);
        m.put("lastPage", pageNumber >= totalPage);
        return m;
    }

    private static int intParam(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new BadRequest("missing parameter " + key);
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("parameter " + key + " must be a number");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                throw new BadRequest("malformed query");
            }
        }
        return q;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length); // sets Content-Length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------ files

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.endsWith(".pdf")) {
            try {
                pdfGate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] body = null;
        String type = null;
        Matcher pdf = PDF_PATH.matcher(path);
        if (images.contains(path)) {
            body = fileCache.computeIfAbsent(path, MediaServer::png);
            type = "image/png";
        } else if (pdf.matches() && pdf.group(1).equals(pdf.group(2))
                && issuesById.containsKey(Integer.parseInt(pdf.group(1)))) {
            Issue issue = issuesById.get(Integer.parseInt(pdf.group(1)));
            body = fileCache.computeIfAbsent(path, p -> pdf(issue.pages));
            type = "application/pdf";
        } else if (path.equals(appUri) && path.endsWith(".apk")) {
            body = apk(appVersion);
            type = "application/vnd.android.package-archive";
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // "Range: bytes=N-" (a resumed download): the rest of the file from N.
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            long from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, (int) from, body.length));
            return;
        }
        send(ex, 200, type, body);
    }

    /** A plain PNG in a colour taken from the path, so every page and cover looks different. */
    static byte[] png(String path) {
        int w = 90, h = 120;
        if (path.startsWith("/carousel/banner")) {
            w = 200;
            h = 80;
        } else if (path.startsWith("/carousel/")) {
            w = 90;
            h = 160;
        }
        int hash = path.hashCode();
        Color c = Color.getHSBColor((hash & 0xffff) / 65536f, 0.35f + ((hash >>> 16) & 0xff) / 640f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = c.getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A minimal valid PDF: catalog, page tree, n empty pages of 432 x 576 pt, xref table, trailer. */
    static byte[] pdf(int pages) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(i == 0 ? "" : " ").append(3 + i).append(" 0 R");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 432 576] /Resources << >> >>");
        }
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(sb.length()); // ASCII only, so chars == bytes
            sb.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The update package: a small zip. */
    static byte[] apk(int version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\nCreated-By: media server stand-in\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
