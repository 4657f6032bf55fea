/*
 * Stand-in for the weather web service, not the real service: a small HTTP server on loopback
 * that answers from its own data file of places (weather-places.txt beside this file, read from
 * the project folder).
 *   GET /search?q=NAME          places whose name contains NAME: <places><place woeid name country/>
 *   GET /place?lat=..&lon=..    the three places nearest to the position, nearest first:
 *                               {"places": [{"woeid", "name", "country"}]}
 *   GET /forecast?w=WOEID       that place's forecast XML, days named from today
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer {
    private static final String DATA = "stubs/standin/weather-places.txt";
    private static HttpServer server;

    private WeatherServer() {
    }

    /** Serves on 127.0.0.1 at the port of baseUrl (the app's weather_base_url setting). */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                places.add(line.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(baseUrl).getPort()), 0);
        server.createContext("/", exchange -> answer(exchange, places));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, List<String[]> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder out = new StringBuilder();
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/search")) {
                String name = query.get("q").toLowerCase(Locale.ROOT);
                out.append("<places>");
                for (String[] p : places) {
                    if (p[1].toLowerCase(Locale.ROOT).contains(name)) {
                        out.append(String.format("<place woeid=\"%s\" name=\"%s\" country=\"%s\"/>", p[0], p[1], p[2]));
                    }
                }
                out.append("</places>");
            } else if (path.equals("/place")) {
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                List<String[]> nearest = new ArrayList<>(places);
                nearest.sort(Comparator.comparingDouble(p -> distance(lat, lon, p)));
                out.append("{\"places\":[");
                for (int i = 0; i < 3 && i < nearest.size(); i++) {
                    String[] p = nearest.get(i);
                    out.append(i > 0 ? "," : "").append(String.format(
                            "{\"woeid\":\"%s\",\"name\":\"%s\",\"country\":\"%s\"}", p[0], p[1], p[2]));
                }
                out.append("]}");
            } else if (path.equals("/forecast")) {
                String[] p = places.stream().filter(q -> q[0].equals(query.get("w"))).findFirst().get();
                out.append(String.format("<forecast><condition temp=\"%s\" code=\"%s\" text=\"%s\"/>"
                        + "<wind speed=\"%s\" direction=\"%s\"/><units speed=\"km/h\"/>"
                        + "<atmosphere humidity=\"%s\" visibility=\"%s\"/>"
                        + "<astronomy sunrise=\"%s\" sunset=\"%s\"/>",
                        p[5], p[6], p[7], p[8], p[9], p[10], p[11], p[12], p[13]));
                Calendar day = Calendar.getInstance();
                SimpleDateFormat name = new SimpleDateFormat("EEE", Locale.US);
                for (String d : p[14].split(" ")) {
                    String[] v = d.split("/");
                    out.append(String.format("<day day=\"%s\" code=\"%s\" high=\"%s\" low=\"%s\"/>",
                            name.format(day.getTime()), v[0], v[1], v[2]));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                out.append("</forecast>");
            } else {
                throw new IllegalArgumentException(path);
            }
        } catch (RuntimeException e) {
            // A missing or bad parameter, an unknown place or path.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    /** Squared degrees, longitude scaled by the latitude: enough to rank places. */
    private static double distance(double lat, double lon, String[] p) {
        double dLat = lat - Double.parseDouble(p[3]);
        double dLon = (lon - Double.parseDouble(p[4])) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }
}
