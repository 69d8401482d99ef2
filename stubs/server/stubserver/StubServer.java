// Stand-in for the Places web service (nearby search) and the maker's app catalogue server, which
// can't be reached here: a small HTTP server on 127.0.0.1 answering from the files of one folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * /maps/api/place/nearbysearch/json answers a nearby search for real from places.tsv (type, lat,
 * lng, place_id, name, vicinity a line): the places of the asked type within the asked radius of
 * the asked location. Any other path serves that file of the folder; in a .json file "{base}"
 * stands for this server's address, so the catalogue can name the images it serves.
 */
public class StubServer {
    private final HttpServer server;
    private final File dir;

    public StubServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/maps/api/place/nearbysearch/json")) {
            body = nearbySearch(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(dir, path);
            if (path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            if (path.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", url("")).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /**
     * Unlike the Places service, any key parameter is ignored, results keep the file's line order
     * with no ranking or paging, and types is matched as one whole type.
     */
    private String nearbySearch(Map<String, String> params) throws IOException {
        String[] location = params.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(params.get("radius"));
        String type = params.get("types");

        StringBuilder results = new StringBuilder();
        for (String line : Files.readAllLines(new File(dir, "places.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length < 6 || !f[0].equals(type)) {
                continue;
            }
            double placeLat = Double.parseDouble(f[1]);
            double placeLng = Double.parseDouble(f[2]);
            if (meters(lat, lng, placeLat, placeLng) > radius) {
                continue;
            }
            // Each result carries only place_id, name, vicinity, types and geometry.location, a
            // subset of the fields the service returns.
            results.append(results.length() == 0 ? "" : ",")
                    .append("{\"place_id\":").append(quote(f[3]))
                    .append(",\"name\":").append(quote(f[4]))
                    .append(",\"vicinity\":").append(quote(f[5]))
                    .append(",\"types\":[").append(quote(type)).append("]")
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(placeLat)
                    .append(",\"lng\":").append(placeLng).append("}}}");
        }
        return "{\"results\":[" + results + "],\"status\":\"" + (results.length() == 0 ? "ZERO_RESULTS" : "OK") + "\"}";
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
