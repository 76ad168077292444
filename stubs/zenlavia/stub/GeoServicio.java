// Stand-in for the maker's geoservice and Google's geocoding API, which cannot be had here.
package zenlavia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the maker's geoservice (http://www.geoservice.example:8080, on 127.0.0.9:8080) and
 * for Google's geocoding API (http://maps.googleapis.com, on 127.0.0.10:80), for tests. The places
 * come from stubs/geoservicio.json; answers are UTF-8 XML.
 * <ul>
 * <li>GET /geoservice/ReverseGeocoder?action=point&amp;longitude=..&amp;latitude=..: &lt;ReverseGeocoder&gt;
 * holding departamento, ciudad, municipio, barrio, calle, calle_ref_1 and calle_ref_2 of the nearest
 * place (action may be left out). A point outside Bolivia gets &lt;error&gt;.</li>
 * <li>GET /jmapserver/wds/KEY?request=Geocode&amp;calle=..&amp;ciudad=..&amp;departamento=..&amp;maxResults=..:
 * &lt;GeocodeResponse&gt; with one &lt;Address&gt; (city, nbhd, street, geometry/Point/coord/X,Y) per
 * place whose street contains calle (ignoring case and accents) and whose city or departamento is
 * each of ciudad and departamento when given, at most maxResults (default 10).</li>
 * <li>GET /maps/api/geocode/xml?latlng=LAT,LNG: Google's GeocodeResponse, status OK with the nearest
 * place if it is within 50 km, else ZERO_RESULTS.</li>
 * </ul>
 * Bad parameters get HTTP 400 with &lt;error&gt;.
 */
public class GeoServicio {
    /** The data file, read by every start() (system property geoservicio.datos). */
    public static Path DATOS = Paths.get(System.getProperty("geoservicio.datos", "stubs/geoservicio.json"));
    private static final String[] CAMPOS = {"departamento", "ciudad", "municipio", "barrio", "calle", "calle_ref_1", "calle_ref_2"};

    private static HttpServer geo, google;
    private static final List<JsonObject> lugares = new ArrayList<>();

    /** Loads {@link #DATOS} afresh and starts both servers; does nothing if already running. */
    public static synchronized void start() throws IOException {
        if (geo != null) return;
        lugares.clear();
        try (Reader r = Files.newBufferedReader(DATOS, StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("lugares")) lugares.add(e.getAsJsonObject());
        }
        HttpServer g = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.9"), 8080), 0);
        g.createContext("/geoservice/ReverseGeocoder", ex -> responder(ex, GeoServicio::reverse));
        g.createContext("/jmapserver/wds/", ex -> responder(ex, GeoServicio::geocode));
        HttpServer m = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.10"), 80), 0);
        m.createContext("/maps/api/geocode/xml", ex -> responder(ex, GeoServicio::google));
        g.start();
        m.start();
        geo = g;
        google = m;
    }

    public static synchronized void stop() {
        if (geo != null) {
            geo.stop(0);
            google.stop(0);
        }
        geo = google = null;
    }

    static boolean enBolivia(double lat, double lng) {
        return lat >= -23 && lat <= -9.6 && lng >= -69.7 && lng <= -57.4;
    }

    private static String reverse(Map<String, String> q) {
        String accion = q.getOrDefault("action", "point");
        if (!accion.equals("point")) return elemento("error", "Acción no soportada: " + accion);
        double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
        if (!enBolivia(lat, lng)) return elemento("error", "Punto fuera del rango del servicio");
        JsonObject p = cercano(lat, lng);
        StringBuilder x = new StringBuilder("<ReverseGeocoder>");
        for (String campo : CAMPOS) x.append(elemento(campo, p.get(campo).getAsString()));
        return x.append("</ReverseGeocoder>").toString();
    }

    private static String geocode(Map<String, String> q) {
        if (!"Geocode".equalsIgnoreCase(q.get("request"))) return elemento("error", "request no soportado: " + q.get("request"));
        String calle = simple(q.getOrDefault("calle", ""));
        int max = Integer.parseInt(q.getOrDefault("maxResults", "10"));
        StringBuilder x = new StringBuilder("<GeocodeResponse>");
        int n = 0;
        for (JsonObject p : lugares) {
            if (n == max) break;
            if (calle.isEmpty() || !simple(p.get("calle").getAsString()).contains(calle)
                    || !enZona(p, q.get("ciudad")) || !enZona(p, q.get("departamento"))) continue;
            x.append("<Address>").append(elemento("city", p.get("ciudad").getAsString()))
                    .append(elemento("nbhd", p.get("barrio").getAsString()))
                    .append(elemento("street", p.get("calle").getAsString()))
                    .append("<geometry><Point><coord>").append(elemento("X", p.get("lng").getAsString()))
                    .append(elemento("Y", p.get("lat").getAsString())).append("</coord></Point></geometry></Address>");
            n++;
        }
        return x.append("</GeocodeResponse>").toString();
    }

    /**
     * Ignores any key, language or result_type parameter and gives at most one result, the stored
     * place nearest to latlng, unlike Google's geocoding API, which requires an API key and can
     * return several results for one point.
     */
    private static String google(Map<String, String> q) {
        if (!q.containsKey("latlng")) return "<GeocodeResponse><status>INVALID_REQUEST</status></GeocodeResponse>";
        String[] ll = q.get("latlng").split(",");
        double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
        JsonObject p = cercano(lat, lng);
        // Apart from the INVALID_REQUEST above, this 50 km cut-off is the only way to get a status
        // other than OK; the stub never gives Google's REQUEST_DENIED or OVER_QUERY_LIMIT.
        if (metros(lat, lng, p) > 50000) return "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>";
        String pais = p.has("pais") ? p.get("pais").getAsString() : "Bolivia";
        String codigo = p.has("codigo_pais") ? p.get("codigo_pais").getAsString() : "BO";
        String calle = p.get("calle").getAsString(), ciudad = p.get("ciudad").getAsString();
        // The result type is always route and location_type always GEOMETRIC_CENTER, with the
        // address components built from the stored fields, whereas Google sets these for each
        // result.
        return "<GeocodeResponse><status>OK</status><result><type>route</type>"
                + elemento("formatted_address", calle + ", " + ciudad + ", " + pais)
                + componente(calle, calle, "route")
                + componente(p.get("barrio").getAsString(), null, "neighborhood")
                + componente(ciudad, null, "locality")
                + componente(p.get("municipio").getAsString(), null, "administrative_area_level_3")
                + componente(p.get("departamento").getAsString(), null, "administrative_area_level_1")
                + componente(pais, codigo, "country")
                + "<geometry><location>" + elemento("lat", p.get("lat").getAsString()) + elemento("lng", p.get("lng").getAsString())
                + "</location><location_type>GEOMETRIC_CENTER</location_type></geometry></result></GeocodeResponse>";
    }

    /** An address_component; area types also get the type political, as Google gives them. */
    private static String componente(String largo, String corto, String tipo) {
        return "<address_component>" + elemento("long_name", largo) + elemento("short_name", corto == null ? largo : corto)
                + elemento("type", tipo) + (tipo.equals("route") ? "" : elemento("type", "political")) + "</address_component>";
    }

    private static JsonObject cercano(double lat, double lng) {
        JsonObject mejor = null;
        for (JsonObject p : lugares) if (mejor == null || metros(lat, lng, p) < metros(lat, lng, mejor)) mejor = p;
        return mejor;
    }

    private static double metros(double lat, double lng, JsonObject p) {
        double f1 = Math.toRadians(lat), f2 = Math.toRadians(p.get("lat").getAsDouble());
        double df = f2 - f1, dl = Math.toRadians(p.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(df / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static boolean enZona(JsonObject p, String zona) {
        return zona == null || zona.isEmpty() || simple(zona).equals(simple(p.get("ciudad").getAsString()))
                || simple(zona).equals(simple(p.get("departamento").getAsString()));
    }

    /** Lower case without accents, for matching names. */
    private static String simple(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static String elemento(String nombre, String texto) {
        return "<" + nombre + ">" + texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + nombre + ">";
    }

    private static void responder(HttpExchange ex, Function<Map<String, String>, String> respuesta) throws IOException {
        int codigo = 200;
        String xml;
        try {
            xml = respuesta.apply(ServidorApp.parametros(ex.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            codigo = 400;
            xml = elemento("error", "Parámetros no válidos: " + e);
        }
        ServidorApp.enviar(ex, codigo, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("GeoServicio en http://127.0.0.9:8080 y http://127.0.0.10");
    }
}
