/*
 * A small stand-in for the GeoNames web service (api.geonames.org, ws.geonames.org).
 *
 * start() runs a JDK HttpServer on 127.0.0.1 and points the JVM's http.proxyHost /
 * http.proxyPort at it, so the app's own GeoNames URLs stay unchanged: plain-HTTP requests
 * arrive here as proxy requests and are answered by path from this stand-in's own small
 * places file (places.tsv next to this class). Served: /searchJSON, /addressJSON,
 * /findNearByWeatherJSON and the XML /search used by the org.geonames Java client.
 * Every plain-HTTP request of the JVM goes through this server; other paths get 404.
 */
package standin.geonames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class GeoNamesServer {

    private static final String NO_USERNAME = "Please add a username to each call in order for geonames"
            + " to be able to identify the calling application and count the credits usage.";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";
    /** Columns written into JSON as numbers (or parsed as numbers); checked when the file is loaded. */
    private static final Set<String> NUMERIC = Set.of("geonameId", "lat", "lng", "population", "humidity",
            "windSpeed", "windDirection", "pressure", "temperature", "dewPoint");

    /** One map per place, holding only the non-empty columns of places.tsv. */
    private static final List<Map<String, String>> PLACES = load();
    private static int port = -1;

    private GeoNamesServer() { }

    /**
     * Starts the server once per JVM on 127.0.0.1 with a free port and points the JVM's
     * http.proxyHost / http.proxyPort system properties at it. Returns the port; calling it
     * again returns the same port. The server's threads are daemons and never keep the JVM alive.
     */
    public static synchronized int start() {
        if (port > 0) {
            return port;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", GeoNamesServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, GeoNamesServer::daemon));
            // HttpServer's dispatcher thread inherits the daemon flag of the thread calling start().
            Thread starter = daemon(server::start);
            starter.start();
            starter.join();
            port = server.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the GeoNames stand-in", e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        return port;
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "geonames-standin");
        thread.setDaemon(true);
        return thread;
    }

    /** Proxy requests carry absolute URIs; only their path and query matter here, not the host. */
    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = String.valueOf(ex.getRequestURI().getPath());
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            boolean noUser = q.getOrDefault("username", "").isEmpty();
            switch (path) {
                case "/searchJSON" -> send(ex, 200, JSON, noUser ? status(NO_USERNAME, 10) : searchJson(q));
                case "/addressJSON" -> send(ex, 200, JSON, noUser ? status(NO_USERNAME, 10) : address(q));
                case "/findNearByWeatherJSON" -> send(ex, 200, JSON, noUser ? status(NO_USERNAME, 10) : weather(q));
                case "/search" -> send(ex, 200, XML, noUser ? "<geonames><status message=\"" + xml(NO_USERNAME)
                        + "\" value=\"10\"/></geonames>" : searchXml(q));
                default -> send(ex, 404, TEXT, "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters, URL-decoded as UTF-8; the first occurrence of a name wins. */
    private static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = (pair.contains("=") ? pair : pair + "=").split("=", 2);
            map.putIfAbsent(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return map;
    }

    private static String searchJson(Map<String, String> q) {
        List<Map<String, String>> found = search(q);
        List<String> rows = new ArrayList<>();
        for (Map<String, String> p : page(found, q)) {
            String code1 = p.get("adminCode1");
            rows.add(new Obj().str("adminCode1", code1)
                    .raw("adminCodes1", code1 == null ? null : new Obj().str("ISO3166_2", code1).toString())
                    .strs(p, "adminName1", "countryCode", "countryId", "countryName")
                    .strs(p, "fcl", "fclName", "fcode", "fcodeName")
                    .raw("geonameId", p.get("geonameId")).strs(p, "lat", "lng", "name")
                    .raw("population", p.get("population")).strs(p, "toponymName").toString());
        }
        return "{\"totalResultsCount\":" + found.size() + ",\"geonames\":[" + String.join(",", rows) + "]}";
    }

    /**
     * XML for org.geonames.WebService.search (1.0), which requires the root's style attribute, totalResultsCount
     * and each geoname's lat and lng. GeoNames names it fcodeName, that client reads fCodeName: both are sent.
     */
    private static String searchXml(Map<String, String> q) {
        List<Map<String, String>> found = search(q);
        String style = q.getOrDefault("style", "MEDIUM").toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<geonames style=\"")
                .append(Set.of("SHORT", "LONG", "FULL").contains(style) ? style : "MEDIUM").append("\">\n")
                .append("<totalResultsCount>").append(found.size()).append("</totalResultsCount>\n");
        for (Map<String, String> p : page(found, q)) {
            sb.append("<geoname>\n");
            for (String name : List.of("toponymName", "name", "lat", "lng", "geonameId", "countryCode", "countryName",
                    "fcl", "fcode", "fclName", "fcodeName", "fCodeName", "population",
                    "adminCode1", "adminName1", "adminName2")) {
                String value = p.get(name.equals("fCodeName") ? "fcodeName" : name);
                if (value != null) {
                    sb.append('<').append(name).append('>').append(xml(value)).append("</").append(name).append(">\n");
                }
            }
            sb.append("</geoname>\n");
        }
        return sb.append("</geonames>\n").toString();
    }

    private static String address(Map<String, String> q) {
        double[] at = coordinates(q);
        Map<String, String> p = at == null ? null : nearest(at, "street");
        if (p == null) {
            return at == null ? status("missing or invalid lat/lng", 14) : status("no address found", 15);
        }
        return "{\"address\":" + new Obj().strs(p, "street", "houseNumber", "postalcode").str("locality", p.get("name"))
                .strs(p, "adminName2", "adminName1", "adminCode1", "countryCode", "lat", "lng")
                .str("distance", String.format(Locale.ROOT, "%.3f", distance(at, p))) + "}";
    }

    private static String weather(Map<String, String> q) {
        double[] at = coordinates(q);
        Map<String, String> p = at == null ? null : nearest(at, "ICAO");
        if (p == null) {
            return at == null ? status("missing or invalid lat/lng", 14) : status("no observation found", 15);
        }
        String wind = String.format(Locale.ROOT, "%02d", Math.round(number(p, "windSpeed")));
        return "{\"weatherObservation\":" + new Obj().strs(p, "stationName", "ICAO", "countryCode")
                .raw("lat", p.get("lat")).raw("lng", p.get("lng")).strs(p, "temperature", "dewPoint")
                .raw("humidity", p.get("humidity")).str("windSpeed", wind).raw("windDirection", p.get("windDirection"))
                .strs(p, "clouds", "cloudsCode").str("weatherCondition", "n/a")
                .raw("hectoPascAltimeter", p.get("pressure")).str("observation", metar(p, wind))
                .strs(p, "datetime") + "}";
    }

    /** A METAR-like observation text, e.g. "LFPO 140930Z 24007KT 9999 FEW030 17/09 Q1018". */
    private static String metar(Map<String, String> p, String wind) {
        String dt = p.getOrDefault("datetime", "");
        String time = dt.length() >= 16 ? dt.substring(8, 10) + dt.substring(11, 13) + dt.substring(14, 16) + "Z " : "";
        String code = p.getOrDefault("cloudsCode", "NSC");
        String layer = Set.of("FEW", "SCT", "BKN", "OVC").contains(code) ? code + "030" : code;
        String sky = code.equals("CAVOK") ? code : "9999 " + layer;
        return p.get("ICAO") + " " + time + String.format(Locale.ROOT, "%03d", Math.round(number(p, "windDirection")))
                + wind + "KT " + sky + " " + metarTemp(p.get("temperature")) + "/" + metarTemp(p.get("dewPoint"))
                + (p.containsKey("pressure") ? " Q" + p.get("pressure") : "");
    }

    private static String metarTemp(String celsius) {
        long t = celsius == null ? 0 : Math.round(Double.parseDouble(celsius));
        return celsius == null ? "//" : (t < 0 ? "M" : "") + String.format(Locale.ROOT, "%02d", Math.abs(t));
    }

    private static String status(String message, int value) {
        return "{\"status\":" + new Obj().str("message", message).raw("value", Integer.toString(value)) + "}";
    }

    /**
     * Matches by population, descending: each word of q (or name) occurs, ignoring case, in name, toponymName,
     * adminName1 or countryName; name_equals and country are honoured too. No search text matches nothing.
     */
    private static List<Map<String, String>> search(Map<String, String> q) {
        String text = q.containsKey("q") ? q.get("q") : q.get("name");
        String equals = q.get("name_equals");
        String country = q.get("country");
        List<Map<String, String>> found = new ArrayList<>();
        if (isBlank(text) && isBlank(equals)) {
            return found;
        }
        for (Map<String, String> p : PLACES) {
            String name = p.getOrDefault("name", "");
            String toponymName = p.getOrDefault("toponymName", "");
            if ((isBlank(text) || containsAllWords(String.join("\n", name, toponymName,
                            p.getOrDefault("adminName1", ""), p.getOrDefault("countryName", "")), text))
                    && (isBlank(equals) || equals.equalsIgnoreCase(name) || equals.equalsIgnoreCase(toponymName))
                    && (isBlank(country) || country.equalsIgnoreCase(p.get("countryCode")))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble((Map<String, String> p) -> number(p, "population")).reversed());
        return found;
    }

    private static boolean containsAllWords(String haystack, String text) {
        String lower = haystack.toLowerCase(Locale.ROOT);
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[\\s,]+")).allMatch(lower::contains);
    }

    private static boolean isBlank(String s) {
        return s == null || s.replace(',', ' ').isBlank();
    }

    /** The startRow/maxRows window (maxRows defaults to 100). */
    private static List<Map<String, String>> page(List<Map<String, String>> found, Map<String, String> q) {
        int start = Math.min(found.size(), Math.max(0, parseInt(q.get("startRow"), 0)));
        int max = parseInt(q.get("maxRows"), 100);
        return found.subList(start, Math.min(found.size(), start + (max < 0 ? 100 : max)));
    }

    /** The nearest place that has a value in requiredColumn, or null. */
    private static Map<String, String> nearest(double[] at, String requiredColumn) {
        return PLACES.stream().filter(p -> p.containsKey(requiredColumn))
                .min(Comparator.comparingDouble((Map<String, String> p) -> distance(at, p))).orElse(null);
    }

    /** Great-circle (haversine) distance in kilometres from {lat, lng} to a place. */
    private static double distance(double[] at, Map<String, String> p) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(number(p, "lat"));
        double dLng = Math.toRadians(number(p, "lng") - at[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** {lat, lng} from the request, or null when missing or invalid. */
    private static double[] coordinates(Map<String, String> q) {
        try {
            double lat = Double.parseDouble(q.get("lat").trim());
            double lng = Double.parseDouble(q.get("lng").trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null; // NaN fails too
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double number(Map<String, String> p, String column) {
        return Double.parseDouble(p.getOrDefault(column, "0"));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Reads places.tsv: # comment lines, a header line naming the columns, then one place per line. */
    private static List<Map<String, String>> load() {
        String resource = "/standin/geonames/places.tsv";
        InputStream in = Objects.requireNonNull(GeoNamesServer.class.getResourceAsStream(resource),
                "missing classpath resource " + resource);
        List<Map<String, String>> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8))) {
            List<String[]> lines = reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#"))
                    .map(line -> line.split("\t", -1)).toList();
            String[] header = lines.get(0);
            for (String[] cells : lines.subList(1, lines.size())) {
                Map<String, String> place = new HashMap<>();
                for (int i = 0; i < Math.min(header.length, cells.length); i++) {
                    String value = cells[i].trim();
                    if (!value.isEmpty()) {
                        place.put(header[i].trim(), value);
                    }
                }
                NUMERIC.forEach(column -> number(place, column)); // fail fast on a malformed number
                places.add(place);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return List.copyOf(places);
    }

    /** A tiny JSON object writer; null values leave their key out. */
    private static final class Obj {
        private final StringBuilder sb = new StringBuilder("{");

        Obj str(String key, String value) {
            return value == null ? this : raw(key, quote(value));
        }

        /** Copies the given string columns of a place under their own names. */
        Obj strs(Map<String, String> place, String... keys) {
            for (String key : keys) {
                str(key, place.get(key));
            }
            return this;
        }

        Obj raw(String key, String json) {
            if (json != null) {
                sb.append(sb.length() > 1 ? "," : "").append(quote(key)).append(':').append(json);
            }
            return this;
        }

        @Override
        public String toString() {
            return sb + "}";
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            String escaped = c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c);
            sb.append(c == '"' || c == '\\' ? "\\" + c : escaped);
        }
        return sb.append('"').toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
