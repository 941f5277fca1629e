package scope;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the WiFi measuring scope (a device, not rebuilt here). It serves on the loopback
 * address, behind Basic auth device.user / device.password (default admin / PASSWORD), read at start:
 * wizardvideo.asp and media.asp, built from its state, in the shapes that VideoStreamSetting parses;
 * stream.mjpg, a motion-JPEG stream of generated frames at the current resolution;
 * setvideo.cgi?code=&blur=&quality=, which MStreamView3R.useThis() sends to set the resolution.
 * Run alone: java stubs/scope/ScopeStandIn.java [port], then -Ddevice.address=127.0.0.1:port.
 */
public class ScopeStandIn {
    private final String auth = "Basic " + Base64.getEncoder().encodeToString((System.getProperty("device.user", "admin") + ":"
            + System.getProperty("device.password", "PASSWORD")).getBytes(StandardCharsets.UTF_8));
    /** resolution code -> width, height */
    private static final Map<Integer, int[]> SIZES = new LinkedHashMap<>();
    static {
        SIZES.put(2, new int[]{800, 600});
        SIZES.put(3, new int[]{640, 480});
        SIZES.put(4, new int[]{1280, 960});
        SIZES.put(5, new int[]{320, 240});
    }

    private final HttpServer server;
    private volatile int code = 3, blur = 1, quality = 0;

    private ScopeStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static ScopeStandIn start(int port) throws IOException {
        return new ScopeStandIn(port);
    }

    /** host:port, the value for the device.address setting */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"scope\"");
            send(ex, 401, "Unauthorized");
        } else if (path.equals("/wizardvideo.asp")) {
            send(ex, 200, "<html><script>\nvar videoSources = [" + source(code, blur, quality)
                    + SIZES.keySet().stream().filter(c -> c != code).map(c -> "," + source(c, 1, 0)).reduce("", String::concat)
                    + "];\n</script></html>");
        } else if (path.equals("/media.asp")) {
            int[] size = SIZES.get(code);
            send(ex, 200, "<html><script>\nvar cameraList = \"Scope " + size[0] + "x" + size[1] + "#Scope preview 320x240#\";\n"
                    + "var video_idx_save = \"0\";\n</script></html>");
        } else if (path.equals("/setvideo.cgi")) {
            Map<String, Integer> q = new LinkedHashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[1].matches("\\d+")) q.put(kv[0], Integer.valueOf(kv[1]));
            }
            if (!SIZES.containsKey(q.get("code"))) {
                send(ex, 400, "unknown code");
                return;
            }
            code = q.get("code");
            blur = q.getOrDefault("blur", blur);
            quality = q.getOrDefault("quality", quality);
            send(ex, 200, "OK");
        } else if (path.equals("/stream.mjpg")) {
            stream(ex);
        } else {
            send(ex, 404, "Not found");
        }
    }

    private static String source(int code, int blur, int quality) {
        int[] size = SIZES.get(code);
        return "{\"idx\": \"" + code + "\", \"code\": \"" + code + "\", \"name\": \"MJPEG\", \"width\": \"" + size[0]
                + "\", \"height\": \"" + size[1] + "\", \"fps\": \"20\", \"blur\": \"" + blur + "\", \"quality\": \"" + quality + "\"}";
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private void stream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int n = 0; ; n++) {
                byte[] jpeg = frame(n);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            // the viewer went away
        }
    }

    /** A grey picture with a bar that moves from frame to frame, at the current resolution. */
    private byte[] frame(int n) throws IOException {
        int[] size = SIZES.get(code);
        BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, size[0], size[1]);
        g.setColor(Color.ORANGE);
        g.fillRect(n * 8 % size[0], 0, size[0] / 20, size[1]);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ScopeStandIn scope = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Scope stand-in at " + scope.getAddress());
    }
}
