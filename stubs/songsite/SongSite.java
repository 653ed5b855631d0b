/*
 * Stand-in for the song site that the app searches, which can't be reached from here: a small
 * JDK HttpServer on loopback that serves the files of one folder, each named "Artist - Title.mp3".
 *
 *   GET /api/search?query=Q&__=R  an HTML page in the site's form, one item per song whose artist
 *                                 or title holds every word of Q (case aside); empty Q: no items
 *   /download/<file name>         that song's bytes, with a Content-Length, for any method
 *
 * Run alone: java stubs/songsite/SongSite.java <folder> [port]
 */
package songsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class SongSite {
    private static final String SUFFIX = ".mp3";

    private final File folder;
    private final HttpServer server;

    /** Starts serving folder on 127.0.0.1 at port, or at a free port when port is 0. */
    public SongSite(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/search", this::search);
        server.createContext("/download/", this::download);
        server.start();
    }

    /** The base of the search URL, everything before "?query=". */
    public String searchUrl() {
        return base() + "/api/search";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private File[] songs() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(SUFFIX) && name.contains(" - "));
        return files == null ? new File[0] : files;
    }

    private void search(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("query=")) {
                    query = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
        }
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        StringBuilder page = new StringBuilder("<html><body><div class=\"xblock\"><ul>\n");
        for (File song : query.isBlank() ? new File[0] : songs()) {
            String name = song.getName();
            String artist = name.substring(0, name.indexOf(" - "));
            String title = name.substring(name.indexOf(" - ") + 3, name.length() - SUFFIX.length());
            String haystack = (artist + " " + title).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                // The duration is worked out from the size as if the file were 128 kbit/s.
                long seconds = song.length() * 8 / 128000;
                String link = base() + "/download/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
                page.append("<li><div class=\"playlist-btn\"><a data-url=\"").append(escape(link)).append("\"></a></div>")
                        .append("<div class=\"playlist-right\"><span class=\"playlist-duration\">")
                        .append(seconds / 60).append(':').append(String.format("%02d", seconds % 60)).append("</span></div>")
                        .append("<div class=\"playlist-name\"><span class=\"playlist-name-artist\"><a href=\"#\">")
                        .append(escape(artist)).append("</a></span><span class=\"playlist-name-title\"><a href=\"")
                        .append(escape(link)).append("\"><em>").append(escape(title)).append("</em></a></span></div></li>\n");
            }
        }
        page.append("</ul></div></body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/download/".length()), StandardCharsets.UTF_8);
        for (File song : songs()) {
            if (song.getName().equals(name)) {
                send(exchange, 200, "audio/mpeg", Files.readAllBytes(song.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such song".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        SongSite site = new SongSite(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("search.url=" + site.searchUrl());
    }
}
