/*
 * Stand-in for the CCM configuration server, outside code not available here. It serves the files
 * of one folder over HTTP on this machine:
 *   GET /ccm/get?baseDir=B&fileName=F            the bytes of <folder>/B/F, with Last-Modified
 *   GET /ccm/check?baseDir=B&fileName=F&timestamp=T
 *                                                "true" when that file is newer than T (milliseconds),
 *                                                compared in whole seconds as Last-Modified has no
 *                                                milliseconds; "false" otherwise
 * A missing file answers 404.
 *
 * Usage: CcmServer <folder> <port>
 */
package ccmserver;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CcmServer {

    private final File folder;

    private final HttpServer server;

    /**
     * @param port the port to listen on, or 0 for any free port
     */
    public CcmServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ccm/get", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = requestedFile(exchange);
                if (file == null) {
                    return;
                }
                SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(file.lastModified())));
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.createContext("/ccm/check", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = requestedFile(exchange);
                if (file == null) {
                    return;
                }
                long timestamp = Long.parseLong(query(exchange).get("timestamp"));
                boolean newer = file.lastModified() / 1000 > timestamp / 1000;
                reply(exchange, 200, String.valueOf(newer).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private File requestedFile(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File file = new File(new File(folder, query.get("baseDir")), query.get("fileName"));
        if (!file.isFile()) {
            reply(exchange, 404, ("Not found: " + query).getBytes(StandardCharsets.UTF_8));
            return null;
        }
        return file;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                           nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: CcmServer <folder> <port>");
            System.exit(1);
        }
        CcmServer ccm = new CcmServer(new File(args[0]), Integer.parseInt(args[1]));
        ccm.start();
        System.out.println("CCM stand-in serving " + new File(args[0]).getAbsolutePath() + " on port " + ccm.getPort());
    }
}
