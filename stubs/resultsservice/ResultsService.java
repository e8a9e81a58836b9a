// Stand-in for the draw results web service that DrawSyncTask asks (R.string.lottery_data_url), which cannot be had here.
package resultsservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /draws?date=dd/MM/yyyy answers {"draws":[...]} with the draws of the data file dated on or
 * after that date, read at each request; {"draws":[]} when it holds none.
 */
public class ResultsService {
    /** The data file beside this class, relative to the project root (the README command and the tests run there). */
    public static final Path DATA = Paths.get("stubs", "resultsservice", "draws.json");
    private static final Pattern DRAW = Pattern.compile("\\{\"drawdate\":\"([^\"]*)\"[^{}]*\\}");
    private static final Pattern DATE = Pattern.compile("(?:^|&)date=([^&]*)");
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** args[0]: the port, as R.string.lottery_data_url names it. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), DATA);
        System.out.println("Results service stand-in on http://localhost:" + args[0] + "/draws?date=dd/MM/yyyy serving " + DATA);
    }

    /** Serves the draws of the data file on the loopback port until the returned server is stopped. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/draws", exchange -> {
            Matcher date = DATE.matcher(exchange.getRequestURI().getQuery());
            date.find();
            LocalDate from = LocalDate.parse(date.group(1), FORMAT);
            List<String> draws = new ArrayList<>();
            Matcher draw = DRAW.matcher(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
            while (draw.find()) {
                if (!LocalDate.parse(draw.group(1), FORMAT).isBefore(from)) draws.add(draw.group());
            }
            byte[] reply = ("{\"draws\":[" + String.join(",", draws) + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply);
            }
        });
        server.start();
        return server;
    }
}
