// Stand-in for the music site that the search screen asks, which cannot be reached from here: a
// small HTTP server on 127.0.0.1 that serves the audio files of one folder, each named
// "Artist - Title.mp3", with search pages in the site's markup.
// Start: java -cp target/classes standins.MusicSiteServer FOLDER [PORT]
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicSiteServer {

    public static final int PAGE_SIZE = 10;

    private static final Pattern SEARCH = Pattern.compile("/search/s/f/(.+)/page/(\\d+)/?");

    private final File folder;
    private final HttpServer server;

    public MusicSiteServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address that the app's search site setting takes, such as http://127.0.0.1:8080.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher search = SEARCH.matcher(path);
        if (search.matches()) {
            send(exchange, "text/html; charset=utf-8", searchPage(search.group(1), Integer.parseInt(search.group(2))));
            return;
        }
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/files/") && file.isFile()) {
            send(exchange, "audio/mpeg", Files.readAllBytes(file.toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private byte[] searchPage(String q, int page) {
        List<String> names = new ArrayList<>();
        String[] all = folder.list();
        if (all != null) {
            Arrays.sort(all);
            for (String name : all) {
                if (name.endsWith(".mp3") && name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) names.add(name);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><div class=\"listalka\">" + page + "</div><ul class=\"mp3list\">");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(names.size(), page * PAGE_SIZE); i++) {
            String name = names.get(i);
            String base = name.substring(0, name.length() - 4);
            int dash = base.indexOf(" - ");
            String artist = dash < 0 ? "" : base.substring(0, dash);
            String title = dash < 0 ? base : base.substring(dash + 3);
            String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            html.append("<li class=\"cplayer-sound-item\" data-download-url=\"").append(getUrl()).append("/files/").append(encoded)
                    .append("\"><h4><a href=\"/artist/").append(escape(artist)).append("\">").append(escape(artist))
                    .append("</a></h4><h4><a href=\"/song/").append(encoded).append("\">").append(escape(title)).append("</a></h4></li>");
        }
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        MusicSiteServer server = new MusicSiteServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.getUrl());
    }
}
