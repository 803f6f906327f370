package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the station's servers, which can't be reached from here (see README). It plays a
 * playlist by the clock since it started, in a loop, and answers on 127.0.0.1 for whatever host a
 * request names, so the app reaches it as its HTTP proxy:
 * /share/xml/lastplayed.ashx (the song playing now), /share/xml/lastplayedlist.ashx (the songs
 * played so far, newest first), /share/pictures/N.png (a picture for song N of the playlist) and
 * /stream/... (an endless 8 kHz, 8-bit mono WAV tone, sent in real time).
 * <p>
 * Start: java -cp target/test-classes station.StationServer PORT PLAYLIST, where each line of the
 * playlist file is "artist, title, length in seconds".
 */
public final class StationServer {

    private static final int SAMPLE_RATE = 8000;

    private final List<String[]> playlist = new ArrayList<>();
    private final long startedAt = System.currentTimeMillis();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "station");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;

    public StationServer(int port, List<String> playlistLines) throws IOException {
        for (String line : playlistLines) {
            if (line.isBlank()) {
                continue;
            }
            int first = line.indexOf(','), last = line.lastIndexOf(',');
            if (first < 0 || first == last || Integer.parseInt(line.substring(last + 1).trim()) <= 0) {
                throw new IllegalArgumentException("Not \"artist, title, seconds\": " + line);
            }
            playlist.add(new String[]{line.substring(0, first).trim(),
                    line.substring(first + 1, last).trim(), line.substring(last + 1).trim()});
        }
        if (playlist.isEmpty()) {
            throw new IllegalArgumentException("The playlist is empty");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StationServer station = new StationServer(Integer.parseInt(args[0]), Files.readAllLines(Path.of(args[1])));
        System.out.println("Station stand-in on 127.0.0.1:" + station.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        try (exchange) {
            if (path.equals("/share/xml/lastplayed.ashx")) {
                send(exchange, "text/xml", xml(played().get(0), host).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/share/xml/lastplayedlist.ashx")) {
                StringBuilder songs = new StringBuilder("<songs>");
                for (long[] song : played()) {
                    songs.append(xml(song, host));
                }
                send(exchange, "text/xml", songs.append("</songs>").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/share/pictures/\\d+\\.png")
                    && Integer.parseInt(path.replaceAll("\\D", "")) < playlist.size()) {
                send(exchange, "image/png", picture(Integer.parseInt(path.replaceAll("\\D", ""))));
            } else if (path.startsWith("/stream/")) {
                stream(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    /** The songs played since the start, newest first, each as {index in the playlist, start time}. */
    private List<long[]> played() {
        List<long[]> played = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long start = startedAt, i = 0; start <= now; i++) {
            int index = (int) (i % playlist.size());
            played.add(0, new long[]{index, start});
            start += Long.parseLong(playlist.get(index)[2]) * 1000;
        }
        return played;
    }

    private String xml(long[] song, String host) {
        String[] fields = playlist.get((int) song[0]);
        return "<song><title>" + escape(fields[1]) + "</title><artist>" + escape(fields[0])
                + "</artist><picture>http://" + escape(host) + "/share/pictures/" + song[0]
                + ".png</picture><time>" + new SimpleDateFormat("HH:mm:ss").format(new Date(song[1]))
                + "</time></song>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64 x 64 picture in a colour of the song's own. */
    private static byte[] picture(int index) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(index * 0.618f % 1, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** A WAV header that leaves the length open, then a 440 Hz tone, a tenth of a second at a time. */
    private static void stream(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        byte[] header = {'R', 'I', 'F', 'F', -1, -1, -1, -1, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
                16, 0, 0, 0, 1, 0, 1, 0, (byte) (SAMPLE_RATE & 0xff), (byte) (SAMPLE_RATE >> 8), 0, 0,
                (byte) (SAMPLE_RATE & 0xff), (byte) (SAMPLE_RATE >> 8), 0, 0, 1, 0, 8, 0,
                'd', 'a', 't', 'a', -1, -1, -1, -1};
        out.write(header);
        byte[] chunk = new byte[SAMPLE_RATE / 10];
        for (long sample = 0; !Thread.currentThread().isInterrupted(); ) {
            for (int i = 0; i < chunk.length; i++, sample++) {
                chunk[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * sample / SAMPLE_RATE));
            }
            out.write(chunk);
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
