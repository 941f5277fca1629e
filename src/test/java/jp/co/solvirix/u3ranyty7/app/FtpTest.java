/*
 * Runs the FTP service that MainActivity starts at launch and talks to it over a real socket on
 * FTPServerService.PORT, checking each reply by its three-digit code. A successful login with the
 * scope account makes the app take a picture into the album. The service is created in @Before and
 * destroyed in @After. JUnit runs that @After before the base class's, so the service goes down
 * before the activity and scope do.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltara.acquisitonstream.CmdTemplate;
import com.daltara.acquisitonstream.FTPServerService;
import com.daltara.acquisitonstream.SessionThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class FtpTest extends AppTestBase {
    private FTPServerService service;
    private BufferedReader in;
    private PrintWriter out;

    @Before
    public void startService() {
        // Reuses the intent MainActivity passed to startService, so the service receives what the
        // app sent.
        service = Robolectric.buildService(FTPServerService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    @After
    public void stopService() {
        service.onDestroy();
    }

    private void connect() throws Exception {
        Socket socket = null;
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", FTPServerService.PORT);
            } catch (IOException e) {
                // Up to 42 attempts 50 ms apart, about 2 s in all, cover the time the service
                // needs to start listening; the last failure is rethrown.
                if (i > 40) throw e;
                Thread.sleep(50);
            }
        }
        // A reply that never comes fails with a timeout after 5 s instead of hanging the test.
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = new PrintWriter(socket.getOutputStream(), true);
        // The server greets each new connection with a 220 reply before any command.
        assertTrue(in.readLine().startsWith("220"));
    }

    private String send(String line) throws IOException {
        // FTP commands end in CRLF, which println does not give on every platform. Only the first
        // line of the reply is read.
        out.print(line + "\r\n");
        out.flush();
        return in.readLine();
    }

    @Test
    public void scopeLoginFiresTheShutter() throws Exception {
        // A frame must have arrived first, so the shutter fired by the login has a picture to
        // save.
        nextFrame(activity.getMsView());
        connect();
        assertTrue(send("USER WiFi2SCOPE").startsWith("331"));
        assertTrue(send("PASS PASSWORD").startsWith("230"));
        waitFor(() -> album().length == 1);
        assertEquals(1, album().length);
    }

    @Test
    public void wrongPasswordPassBeforeUserAndOtherVerbsAreRefused() throws Exception {
        connect();
        assertTrue(send("PASS PASSWORD").startsWith("503"));
        assertTrue(send("STOR a.jpg").startsWith("502"));
        send("USER WiFi2SCOPE");
        long start = System.currentTimeMillis();
        // A wrong password is answered only after a delay of at least 1 s.
        assertTrue(send("PASS wrong").startsWith("530"));
        assertTrue(System.currentTimeMillis() - start >= 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, album().length);
    }

    @Test
    public void loginComesFromTheFtpSettings() throws Exception {
        // Set after the service has started, so the password is read at login time. It is cleared
        // afterwards so later tests use the default.
        System.setProperty("ftp.password", "scope-2");
        try {
            connect();
            send("USER WiFi2SCOPE");
            assertTrue(send("PASS scope-2").startsWith("230"));
        } finally {
            System.clearProperty("ftp.password");
        }
    }

    @Test
    public void templateCommandSendsItsMessage() throws Exception {
        // The client connects before accept is called; the connection waits in the server socket's
        // backlog, so accept returns at once.
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket accepted = server.accept()) {
            new CmdTemplate(new SessionThread(accepted), "TEMPLATE").run();
            byte[] message = new byte[10];
            // readFully blocks until all 10 bytes have arrived.
            new java.io.DataInputStream(client.getInputStream()).readFully(message);
            assertEquals("TEMPLATE!!", new String(message, "UTF-8"));
        }
    }
}
