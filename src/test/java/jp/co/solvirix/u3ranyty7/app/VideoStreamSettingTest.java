/*
 * Plain JUnit tests, run without Robolectric, of VideoStreamSetting reading stream properties and
 * resolution names from the scope. The scope's host and port come from the device.address system
 * property.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.junit.Assert.*;

import com.daltara.acquisitonsetting.VideoStreamSetting;

import org.junit.Test;

import java.net.ServerSocket;

import scope.ScopeStandIn;

public class VideoStreamSettingTest {
    @Test
    public void settingsPagesComeFromTheScope() throws Exception {
        ScopeStandIn scope = ScopeStandIn.start(0);
        System.setProperty("device.address", scope.getAddress());
        // Each getter call uses a new instance, and the scope is stopped even when an assertion
        // fails.
        try {
            String[] properties = new VideoStreamSetting().getVideoProperty();
            assertEquals(4, properties.length);
            // The first property entry carries 640 and 480, the main stream size.
            assertEquals("3;1;0;640;480", properties[0]);
            assertArrayEquals(new String[]{"Scope 640x480", "Scope preview 320x240"}, new VideoStreamSetting().getVideoResolution());
        } finally {
            scope.stop();
        }
    }

    @Test
    public void scopeAccountComesFromTheDeviceSettings() throws Exception {
        // Set before the scope starts and cleared afterwards, so later tests use the default
        // account.
        System.setProperty("device.password", "scope-2");
        ScopeStandIn scope = ScopeStandIn.start(0);
        System.setProperty("device.address", scope.getAddress());
        try {
            assertEquals(4, new VideoStreamSetting().getVideoProperty().length);
        } finally {
            scope.stop();
            System.clearProperty("device.password");
        }
    }

    @Test
    public void unreachableScopeGivesNull() throws Exception {
        int port;
        // Binding port 0 and closing it at once yields a port nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("device.address", "127.0.0.1:" + port);
        // A refused connection gives null from both getters rather than an exception.
        assertNull(new VideoStreamSetting().getVideoProperty());
        assertNull(new VideoStreamSetting().getVideoResolution());
    }
}
