// Stand-in for the app's server (Conexion.DIRECCION_URL), which cannot be had here.
package zenlavia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server (Conexion.DIRECCION_URL = http://gis.example/vivamascerca/servicios),
 * for tests. It listens on 127.0.0.8:80 (stubs/hosts maps gis.example there) and serves the rows of
 * stubs/servidor.json, where every row carries fechaCambio (dd-MM-yyyy HH:mm), the date it changed:
 * <ul>
 * <li>GET /vivamascerca/servicios/mobile/updates?last_update=dd-MM-yyyy%20HH:mm: JSON array of the
 * table names (Servicios, puntos_servicio, puntos_cobranza) with a row changed after last_update.</li>
 * <li>GET .../json/Servicios: every service.</li>
 * <li>GET .../mobile/puntos_servicio?version=V&amp;last_update=...: the stores changed after
 * last_update, each with "servicios": [{"idServicio": n}, ...].</li>
 * <li>GET .../mobile/puntos_cobranza?version=V&amp;last_update=...: the agencies changed after it.</li>
 * </ul>
 * A version other than {@link #VERSION} gets {"success":false,"message":"...versión..."}. A missing
 * last_update means "since ever"; an unreadable one gets HTTP 400. fechaCambio is not sent.
 */
public class ServidorApp {
    /** The app version the server serves (system property servidor.version, default 1.0). */
    public static String VERSION = System.getProperty("servidor.version", "1.0");
    /** The data file, read by every start() (system property servidor.datos). */
    public static Path DATOS = Paths.get(System.getProperty("servidor.datos", "stubs/servidor.json"));
    public static final String MENSAJE_VERSION = "Debe actualizar la aplicación a la última versión";

    private static final String BASE = "/vivamascerca/servicios";
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    private static final String[] TABLAS = {"Servicios", "puntos_servicio", "puntos_cobranza"};
    private static final String[] CLAVES = {"idServicio", "idPuntoServicio", "idPuntoCobranza"};

    private static HttpServer server;
    private static JsonObject datos;

    /** Loads {@link #DATOS} afresh and starts listening; does nothing if already running. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try (Reader r = Files.newBufferedReader(DATOS, StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.8"), 80), 0);
        server.createContext(BASE + "/", ServidorApp::atender);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * Simulates a change on the server: puts one row (JSON text) into the table, replacing the row
     * with the same id. A row without fechaCambio is dated one minute from now, so it is later than
     * any date (minute precision) the app has stored so far. Call after start().
     */
    public static synchronized void cambiar(String tabla, String filaJson) {
        JsonObject fila = JsonParser.parseString(filaJson).getAsJsonObject();
        if (!fila.has("fechaCambio")) fila.addProperty("fechaCambio", LocalDateTime.now().plusMinutes(1).format(FECHA));
        JsonArray filas = datos.getAsJsonArray(tabla);
        String clave = CLAVES[indice(tabla)];
        for (int i = 0; i < filas.size(); i++) {
            if (filas.get(i).getAsJsonObject().get(clave).getAsLong() == fila.get(clave).getAsLong()) {
                filas.set(i, fila);
                return;
            }
        }
        filas.add(fila);
    }

    private static int indice(String tabla) {
        for (int i = 0; i < TABLAS.length; i++) if (TABLAS[i].equals(tabla)) return i;
        throw new IllegalArgumentException("Tabla desconocida: " + tabla);
    }

    private static void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
        int codigo = 200;
        JsonElement cuerpo;
        synchronized (ServidorApp.class) {
            try {
                if (ruta.equals("/json/Servicios")) {
                    cuerpo = cambiadas("Servicios", LocalDateTime.MIN);
                } else if (ruta.equals("/mobile/updates")) {
                    JsonArray nombres = new JsonArray();
                    for (String tabla : TABLAS) if (cambiadas(tabla, desde(q)).size() > 0) nombres.add(tabla);
                    cuerpo = nombres;
                } else if (ruta.equals("/mobile/puntos_servicio") || ruta.equals("/mobile/puntos_cobranza")) {
                    cuerpo = VERSION.equals(q.get("version"))
                            ? cambiadas(ruta.substring("/mobile/".length()), desde(q)) : error(MENSAJE_VERSION);
                } else {
                    codigo = 404;
                    cuerpo = error("No existe " + ruta);
                }
            } catch (DateTimeParseException e) {
                codigo = 400;
                cuerpo = error("Fecha no válida: " + q.get("last_update"));
            }
        }
        // Non-ASCII characters go as JSON unicode escapes, so the app reads them whatever its default charset.
        StringBuilder texto = new StringBuilder();
        for (char c : cuerpo.toString().toCharArray()) {
            if (c < 128) texto.append(c);
            else texto.append(String.format("\\u%04x", (int) c));
        }
        enviar(ex, codigo, "application/json; charset=UTF-8", texto.toString());
    }

    /** Answers with the status and the body, as UTF-8 of the given content type. */
    static void enviar(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static LocalDateTime desde(Map<String, String> q) {
        return q.containsKey("last_update") ? LocalDateTime.parse(q.get("last_update"), FECHA) : LocalDateTime.MIN;
    }

    /** The table's rows changed after desde, without fechaCambio. */
    private static JsonArray cambiadas(String tabla, LocalDateTime desde) {
        JsonArray resultado = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray(tabla)) {
            JsonObject fila = e.getAsJsonObject().deepCopy();
            if (LocalDateTime.parse(fila.remove("fechaCambio").getAsString(), FECHA).isAfter(desde)) resultado.add(fila);
        }
        return resultado;
    }

    private static JsonObject error(String mensaje) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", mensaje);
        return o;
    }

    static Map<String, String> parametros(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) q.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("ServidorApp en http://127.0.0.8" + BASE);
    }
}
