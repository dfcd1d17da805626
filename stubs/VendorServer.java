/*
 * Stand-in for the vendor's two servers, which can't be had: the dictionary search server
 * (find.php, which LIVE Dictionary's internet search asks) and the theme archive server
 * (interface.php, which LIVE Teacher's Theme Manager asks). It listens on 127.0.0.1; the
 * MIDlets reach it through the JVM's proxy properties (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the URLs in their code stay as they are.
 * Words come from stubs/words.txt, the archive starts with the themes in stubs/themes/.
 *   java stubs/VendorServer.java [PORT]      (default 8099)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VendorServer {
    /** english word -> its notes and its czech translations; czech word -> its english words */
    private final Map<String, String> notes = new HashMap<>();
    private final Map<String, List<String>> english = new LinkedHashMap<>(), czech = new LinkedHashMap<>();
    /** theme name -> the theme's text as LIVE Teacher writes it */
    private final Map<String, String> themes = new TreeMap<>();

    VendorServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/words.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t", -1);
            notes.put(fields[0], fields[1].replace('|', '\u0252'));
            for (String cz : fields[2].split("; ")) {
                english.computeIfAbsent(fields[0].replace("~", ""), w -> new ArrayList<>()).add(cz);
                if (!cz.startsWith("=")) czech.computeIfAbsent(cz, w -> new ArrayList<>()).add(fields[0]);
            }
        }
        for (File file : new File("stubs/themes").listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            themes.put(text.substring(0, text.indexOf(':')), text);
        }
    }

    /** find.php: looks the word up from lang1 to lang2. */
    String find(Map<String, String> p) {
        List<String> answer = new ArrayList<>();
        answer.add("VER;1.1");
        String q = p.getOrDefault("q", "").trim().toLowerCase();
        boolean fromEnglish = "EN".equals(p.get("lang1"));
        List<String> translations = (fromEnglish ? english : czech).get(q);
        if (translations == null) {
            answer.add("N");
        } else if (fromEnglish) {
            addEnglish(answer, q, translations);
        } else {
            answer.add("W;" + q + ";");
            for (String en : translations) {
                if (en.startsWith("~")) answer.add("VF;" + en.substring(1) + ";");
                else answer.add("T;" + en + ";" + notes.get(en));
            }
        }
        return String.join("|", answer);
    }

    private void addEnglish(List<String> answer, String word, List<String> translations) {
        answer.add("W;" + word + ";" + notes.getOrDefault(word, notes.get("~" + word)));
        for (String cz : translations) {
            if (cz.startsWith("=")) {
                answer.add("SA");
                addEnglish(answer, cz.substring(1), english.get(cz.substring(1)));
            } else {
                answer.add("T;" + cz + ";");
            }
        }
    }

    /** interface.php: the theme archive. */
    synchronized String themes(Map<String, String> p) {
        String name = p.getOrDefault("themename", "");
        switch (p.getOrDefault("action", "")) {
            case "listthemes":
                StringBuilder list = new StringBuilder("VER:1.0");
                for (Map.Entry<String, String> t : themes.entrySet())
                    list.append("|T:").append(t.getKey()).append(':').append(t.getValue().split("\n").length - 1).append(":rw");
                return list.toString();
            case "gettheme":
                return themes.containsKey(name) ? "VER:1.0|D|" + themes.get(name) : "VER:1.0|M:No theme " + name;
            case "themeexists":
                return themes.containsKey(name) ? "VER:1.0|THEME_EXISTS:" + name : "VER:1.0|THEME_NOT_EXISTS";
            case "puttheme":
                String data = p.getOrDefault("themedata", "");
                if (data.indexOf(':') <= 0) return "VER:1.0|M:No theme data";
                name = data.substring(0, data.indexOf(':'));
                themes.put(name, data);
                return "VER:1.0|SAVEDAS:" + name;
            default:
                return "VER:1.0|M:Unknown action";
        }
    }

    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on 127.0.0.1 and the port (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        VendorServer vendor = new VendorServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/find.php", exchange -> reply(exchange, vendor.find(parameters(exchange))));
        server.createContext("/interface.php", exchange -> reply(exchange, vendor.themes(parameters(exchange))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("VendorServer on 127.0.0.1:" + server.getAddress().getPort());
    }
}
