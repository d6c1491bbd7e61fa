// Stand-in for AMap's POI search web service (not reachable here): a small HTTP server on 127.0.0.1, set as
// the device's HTTP proxy, that answers the search SDK's place/text, place/around, geocode/geo and geocode/regeo queries over in-memory POIs,
// and (for the Baidu static map service, also not reachable) a plain map picture with a pin at its centre.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search SDK reaches its host through the proxy in http.proxyHost / http.proxyPort, as an app
 * does through the phone's proxy setting. Queries: keywords (matched in the name), city, offset and
 * page; place/around also location "lng,lat" and radius in metres, nearest first; geocode/regeo location and
 * radius, answered with the city and address of the nearest POI and the POIs within the radius, nearest
 * first; geocode/geo address (matched in a POI's name or address) and city.
 */
public final class AmapSearchServer {
    private static AmapSearchServer sRunning;

    private final HttpServer mServer;
    private final List<Poi> mPois = new CopyOnWriteArrayList<>();

    /** A POI, its position in GCJ-02. */
    public static final class Poi {
        final String id;
        final String name;
        final String address;
        final String city;
        final double latitude;
        final double longitude;

        public Poi(String id, String name, String address, String city, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private AmapSearchServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the server once per process and points the HTTP proxy setting at it. */
    public static synchronized AmapSearchServer start() throws IOException {
        if (sRunning == null) {
            sRunning = new AmapSearchServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sRunning.mServer.getAddress().getPort()));
        }
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            sRunning = null;
        }
    }

    public void add(Poi poi) {
        mPois.add(poi);
    }

    /**
     * The query's key is never read, so a request without one still gets status "1"; the AMap web
     * service requires a key and answers status "0" without a valid one.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange);
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            // City filters strictly here whatever citylimit says, while AMap place/text only
            // prefers that city unless citylimit is true. Keywords also match only as a substring
            // of the POI name.
            if (path.endsWith("/v3/place/text")) {
                body = answer(search(query, null)).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/v3/place/around")) {
                String[] location = query.getOrDefault("location", "0,0").split(",");
                body = answer(search(query, new double[]{Double.parseDouble(location[1]), Double.parseDouble(location[0])}))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/staticimage/v2")) {
                // The center, zoom and markers of the query are ignored, and no ak is checked:
                // every request gets the same plain ground with one pin, where the Baidu static
                // map service renders the real map for a valid ak.
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                body = staticMap(Integer.parseInt(query.getOrDefault("width", "400")), Integer.parseInt(query.getOrDefault("height", "300")));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            } else if (path.endsWith("/v3/geocode/geo")) {
                body = geo(query).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/v3/geocode/regeo")) {
                String[] location = query.getOrDefault("location", "0,0").split(",");
                body = regeo(query, Double.parseDouble(location[1]), Double.parseDouble(location[0])).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (JSONException e) {
            status = 500;
            body = new byte[0];
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The POIs matching the query, with their distance from {@code center} when given, and the total count. */
    private Page search(Map<String, String> query, double[] center) {
        String keywords = query.getOrDefault("keywords", "");
        String city = query.getOrDefault("city", "");
        double radius = Double.parseDouble(query.getOrDefault("radius", "3000"));
        List<Object[]> found = new ArrayList<>();
        for (Poi poi : mPois) {
            if (!keywords.isEmpty() && !poi.name.contains(keywords)) continue;
            if (center == null && !city.isEmpty() && !poi.city.equals(city)) continue;
            double distance = center == null ? -1 : metres(center[0], center[1], poi.latitude, poi.longitude);
            if (center != null && distance > radius) continue;
            found.add(new Object[]{poi, distance});
        }
        if (center != null) found.sort((a, b) -> Double.compare((double) a[1], (double) b[1]));
        int offset = Integer.parseInt(query.getOrDefault("offset", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int from = Math.min(found.size(), (page - 1) * offset);
        return new Page(found.subList(from, Math.min(found.size(), from + offset)), found.size());
    }

    private static String answer(Page page) throws JSONException {
        JSONArray pois = new JSONArray();
        for (Object[] hit : page.hits) {
            Poi poi = (Poi) hit[0];
            double distance = (double) hit[1];
            pois.put(new JSONObject()
                    .put("id", poi.id)
                    .put("name", poi.name)
                    .put("type", "")
                    .put("typecode", "")
                    .put("address", poi.address)
                    .put("location", poi.longitude + "," + poi.latitude)
                    .put("tel", "")
                    .put("distance", distance < 0 ? "" : String.valueOf(Math.round(distance)))
                    .put("pname", "")
                    .put("cityname", poi.city)
                    .put("adname", ""));
        }
        return new JSONObject()
                .put("status", "1")
                .put("info", "OK")
                .put("infocode", "10000")
                .put("count", String.valueOf(page.total))
                .put("suggestion", new JSONObject().put("keywords", new JSONArray()).put("cities", new JSONArray()))
                .put("pois", pois)
                .toString();
    }

    /** The address at a point: that of the nearest POI within the radius (metres), or an empty one. */
    private String regeo(Map<String, String> query, double latitude, double longitude) throws JSONException {
        double radius = Double.parseDouble(query.getOrDefault("radius", "1000"));
        Poi nearest = null;
        double best = radius;
        for (Poi poi : mPois) {
            double distance = metres(latitude, longitude, poi.latitude, poi.longitude);
            if (distance <= best) {
                nearest = poi;
                best = distance;
            }
        }
        JSONObject component = new JSONObject().put("city", nearest == null ? "" : nearest.city);
        JSONArray pois = new JSONArray();
        // POIs are listed whatever extensions says, where AMap regeo returns them only with
        // extensions=all.
        for (Object[] hit : search(query, new double[]{latitude, longitude}).hits) {
            Poi poi = (Poi) hit[0];
            pois.put(new JSONObject()
                    .put("id", poi.id)
                    .put("name", poi.name)
                    .put("type", "")
                    .put("tel", "")
                    .put("direction", "")
                    .put("distance", String.valueOf(Math.round((double) hit[1])))
                    .put("location", poi.longitude + "," + poi.latitude)
                    .put("address", poi.address)
                    .put("businessarea", ""));
        }
        return new JSONObject()
                .put("status", "1")
                .put("info", "OK")
                .put("infocode", "10000")
                .put("regeocode", new JSONObject()
                        .put("formatted_address", nearest == null ? "" : nearest.address)
                        .put("addressComponent", component)
                        .put("pois", pois))
                .toString();
    }

    /** The position of an address: that of the first POI in the city whose name or address holds it. */
    private String geo(Map<String, String> query) throws JSONException {
        String address = query.getOrDefault("address", "");
        String city = query.getOrDefault("city", "");
        JSONArray geocodes = new JSONArray();
        for (Poi poi : mPois) {
            if (address.isEmpty() || !(poi.name.contains(address) || poi.address.contains(address))) continue;
            if (!city.isEmpty() && !poi.city.equals(city)) continue;
            geocodes.put(new JSONObject()
                    .put("formatted_address", poi.address)
                    .put("city", poi.city)
                    .put("location", poi.longitude + "," + poi.latitude)
                    .put("level", "poi"));
            // At most one geocode is returned, the first matching POI in insertion order, where
            // AMap can return several for one address.
            break;
        }
        return new JSONObject()
                .put("status", "1")
                .put("info", "OK")
                .put("infocode", "10000")
                .put("count", String.valueOf(geocodes.length()))
                .put("geocodes", geocodes)
                .toString();
    }

    /** A map picture of the size: plain ground, and a red pin where the map looks. */
    private static byte[] staticMap(int width, int height) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xf2, 0xef, 0xe9));
        g.fillRect(0, 0, width, height);
        g.setColor(new java.awt.Color(0xe5, 0x39, 0x35));
        g.fillOval(width / 2 - 12, height / 2 - 12, 24, 24);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null && !rawQuery.isEmpty()) text = rawQuery + "&" + text;
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static final class Page {
        final List<Object[]> hits;
        final int total;

        Page(List<Object[]> hits, int total) {
            this.hits = hits;
            this.total = total;
        }
    }
}
