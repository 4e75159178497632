// Stand-in for the content API server, which can't be had here
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * A small HTTP server on 127.0.0.1 that answers every request with a JSON file from a folder
 * (see README.md next to this folder for the naming rule) and records what it was asked.
 */
public final class ApiStandInServer implements AutoCloseable {

    /** One request as it arrived, and the answer file chosen for it ("" when none matched). */
    public record Request(String method, String path, String query, String body,
                          Map<String, List<String>> params, String answer, int status) {
        @Override
        public String toString() {
            return method + " " + path
                    + (query.isEmpty() ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " body: " + body)
                    + " -> " + status + (answer.isEmpty() ? "" : " " + answer);
        }
    }

    private final Path answers;
    private final Path logFile;
    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts the server at once on 127.0.0.1:port (0 picks a free port); logFile may be null. */
    public ApiStandInServer(Path answersFolder, int port, Path logFile) throws IOException {
        this.answers = answersFolder.toAbsolutePath().normalize();
        this.logFile = logFile;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public ApiStandInServer(Path answersFolder, int port) throws IOException {
        this(answersFolder, port, null);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:41234/" (ends with "/", as Retrofit wants). */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Path getAnswersFolder() {
        return answers;
    }

    /** The requests so far, oldest first. */
    public List<Request> getRequests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void close() {
        stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null) query = "";
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }

            Map<String, List<String>> params = new LinkedHashMap<>();
            addParams(params, query);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // Bodies with no Content-Type, or with a form type, add their pairs to params after
            // the query's, so an answer can be chosen by form fields; any other body is only
            // recorded.
            if (contentType == null || contentType.contains("application/x-www-form-urlencoded")) {
                addParams(params, body);
            }

            Path file = findAnswer(method, path, params);
            int status = file != null ? 200 : 404;
            byte[] out = file != null
                    ? Files.readAllBytes(file)
                    : ("{\"status\":0,\"message\":\"no answer for " + method + " "
                            + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                            .getBytes(StandardCharsets.UTF_8);

            Request request = new Request(method, path, query, body, params,
                    file != null ? answers.relativize(file).toString() : "", status);
            record(request);

            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // The answer is always labelled JSON, whatever the file holds; an empty answer file is
            // sent with length -1, which means no body.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        }
    }

    private void record(Request request) {
        requests.add(request);
        String line = "[api-stand-in] " + request;
        System.out.println(line);
        if (logFile != null) {
            try {
                Files.writeString(logFile, line + System.lineSeparator(), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Looks in METHOD/ and then ANY/. Within a folder, a variant "name@p=v[@p2=v2].json" whose
     * conditions all hold wins over the plain "name.json"; among variants, the one with more
     * conditions wins, then the first by file name.
     */
    private Path findAnswer(String method, String path, Map<String, List<String>> params) throws IOException {
        String name = path.replaceAll("^/+|/+$", "");
        if (name.isEmpty()) name = "_root";
        for (String folder : new String[]{method, "ANY"}) {
            Path base = answers.resolve(folder).resolve(name).normalize();
            // A path whose .. segments leave the method folder returns null at once, so the ANY
            // folder is not tried either.
            if (!base.startsWith(answers.resolve(folder))) return null;
            Path dir = base.getParent();
            String stem = base.getFileName().toString();
            if (!Files.isDirectory(dir)) continue;

            Path best = null;
            int bestCount = -1;
            try (Stream<Path> files = Files.list(dir)) {
                List<Path> sorted = files.sorted().toList();
                for (Path f : sorted) {
                    String fileName = f.getFileName().toString();
                    if (!fileName.startsWith(stem + "@") || !fileName.endsWith(".json")) continue;
                    String[] conditions = fileName.substring(stem.length() + 1, fileName.length() - 5).split("@");
                    // For GET /books?page=2&lang=en, books@lang=en@page=2.json (two conditions)
                    // beats books@lang=en.json. On a tie the earlier sorted name stays, because
                    // only a larger count replaces best.
                    if (allHold(conditions, params) && conditions.length > bestCount) {
                        best = f;
                        bestCount = conditions.length;
                    }
                }
            }
            if (best != null) return best;
            Path plain = dir.resolve(stem + ".json");
            if (Files.isRegularFile(plain)) return plain;
        }
        return null;
    }

    private static boolean allHold(String[] conditions, Map<String, List<String>> params) {
        for (String condition : conditions) {
            int eq = condition.indexOf('=');
            // A condition without '=', or with nothing before it, never holds, so a file carrying
            // it is never chosen.
            if (eq <= 0) return false;
            List<String> values = params.get(condition.substring(0, eq));
            if (values == null || !values.contains(condition.substring(eq + 1))) return false;
        }
        return true;
    }

    private static void addParams(Map<String, List<String>> params, String encoded) {
        if (encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** args[0] = answers folder, args[1] = port (optional, default 0), args[2] = log file (optional). */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiStandInServer <answers folder> [port] [log file]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Path log = args.length > 2 ? Paths.get(args[2]) : null;
        ApiStandInServer server = new ApiStandInServer(Paths.get(args[0]), port, log);
        System.out.println("[api-stand-in] answering from " + server.getAnswersFolder() + " at " + server.baseUrl());
    }
}
