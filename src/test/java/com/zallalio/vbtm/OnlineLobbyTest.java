/*
 * With the server's message set, the lobby banner must show that message within 40 s. After the
 * first test URL is pointed at port 1 on the local host, the banner must switch to the
 * webserver_unavailable text. The finally block empties the message again, so it does not leak to
 * other tests that use the same server.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zallalio.server.WebServer;
import com.zallalio.utils.connection.ServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lobby's banner follows GET /btm, polled once a minute. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLobbyTest {

    @Test
    public void bannerShowsTheServersMessageThenThatItIsUnreachable() throws Exception {
        WebServer server = AppRunner.useLocalServer();
        server.setMessage(null, "Finals on Sunday");
        try {
            Activity activity = AppRunner.startToLobby();
            TextView banner = (TextView) activity.findViewById(R.id.lblBanner);
            assertTrue(AppRunner.runUntil(() -> banner.isShown() && banner.getText().toString().equals("Finals on Sunday"), 40000));
            ServerClient.testUrls[0] = "http://127.0.0.1:1";
            String unavailable = activity.getString(R.string.webserver_unavailable);
            assertTrue(AppRunner.runUntil(() -> banner.isShown() && banner.getText().toString().equals(unavailable), 40000));
        } finally {
            server.setMessage(null, "");
        }
    }
}
