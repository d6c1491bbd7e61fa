/*
 * End-to-end tests of a remote-debug session: DebugServer takes the TCP side, PetbitTag plays the
 * BLE tag, and Phone drives the app's method channel. Setup first puts the tag under the anti-loss
 * watch and waits for its connection, then starts "startRemoteDebug" through the Dart channel and
 * waits until the tag serves its UART service. Tests then pass lines between server and tag and
 * check both ends. Teardown closes the server and stops the anti-loss watch so the next test
 * starts with neither running.
 */
package com.brinorix.remotedebug_library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.brinorix.device_handler.Phone;
import com.brinorix.petbitclub.AppHost;
import com.brinorix.standin.DebugServer;
import com.brinorix.standin.PetbitTag;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** startRemoteDebug: UartService between the debug server (TCP) and the tag's UART service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDebugTest {
    private DebugServer server;
    private Phone phone;
    private PetbitTag tag;

    /**
     * Keys and values alternate, e.g. args("a", 1, "b", 2) gives {a=1, b=2}; an odd count throws
     * on the missing value.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /**
     * A substring match over every line the server has received so far.
     */
    private boolean serverGot(String text) {
        for (String line : server.lines) {
            if (line.contains(text)) return true;
        }
        return false;
    }

    private static String hex(String text) {
        // Tag data reaches the server as the hex of its UTF-8 bytes behind "RX: ", so expected
        // lines are built the same way.
        return BufferUtils.byteArrayToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A tag under the anti-loss watch, then a remote-debug session on it, as Dart starts them. */
    @Before
    public void startSession() throws IOException {
        server = new DebugServer();
        phone = new Phone();
        tag = new PetbitTag("E1F2A3", "V1.0.3");
        phone.call("setAntiLost", args("callback", "onAntiLost", "askOpenBluetooth", false, "devices",
                Collections.singletonList(args("broadcast_ble_id", "E1F2A3", "rssi", -60, "isLostScan", true))));
        // The session is started only after anti-loss holds the tag, which the later connection
        // counts depend on.
        assertTrue(phone.waitUntil(tag::isConnected, 5000));

        // The uid 42 is what "cmd:uid" answers later as "uid:42"; host is the loopback address.
        AppHost.dart(phone.activity).callJava("device_handler", "startRemoteDebug", args("bleID", "E1F2A3", "uid", 42, "host", "127.0.0.1"));
        assertTrue(phone.waitUntil(() -> tag.serving(PetbitTag.UART_SERVICE), 10000));
    }

    @After
    public void closeServer() throws IOException {
        server.close();
        // Stops the watch even after a test that ended the session itself.
        phone.call("destoryAntiLost", null);
    }

    @Test
    public void theTagsDataReachesTheServerAndTheServersMsgLineReachesTheTag() {
        // anti-loss lets go of the tag for the session: the UART link is the only one left
        assertTrue(phone.waitUntil(() -> tag.connections() == 1, 3000));
        tag.printOnUart("bat=76");
        assertTrue(phone.waitUntil(() -> serverGot("RX: " + hex("bat=76")), 3000));
        // The newest server line starts with "msg:[", so that line follows the RX line rather than
        // coming before it.
        assertTrue(server.lines.get(server.lines.size() - 1).startsWith("msg:["));

        // The "msg:" prefix sends the rest to the tag, whose "ok:led on" answer comes back
        // hex-encoded.
        server.send("msg:led on");
        assertTrue(phone.waitUntil(() -> tag.uartReceived.contains("led on"), 3000));
        assertTrue(phone.waitUntil(() -> serverGot("RX: " + hex("ok:led on")), 3000));
    }

    @Test
    public void cmdUidIsAnsweredAndCmdQuitEndsTheSessionAndResumesAntiLoss() {
        // A "cmd:" line is answered on the phone side and never forwarded to the tag.
        server.send("cmd:uid");
        assertTrue(phone.waitUntil(() -> server.lines.contains("uid:42"), 3000));

        server.send("cmd:quit");
        assertTrue(phone.waitUntil(() -> server.lines.contains("quit:quit"), 3000));
        // the UART link goes, the anti-loss link comes back
        assertTrue(phone.waitUntil(() -> !tag.serving(PetbitTag.UART_SERVICE) && tag.connections() == 1, 8000));
    }

    @Test
    public void cmdQuitToAServiceWithNoSessionStopsIt() {
        // A service built on its own, with no session ever started, still handles "cmd:quit" by
        // stopping itself.
        Intent quit = new Intent(phone.app, UartService.class)
                .putExtra(UartService.CMD_TYPE, UartService.TYPE_SEND_MSG).putExtra("msg", "cmd:quit");
        UartService fresh = Robolectric.buildService(UartService.class, quit).create().startCommand(0, 1).get();
        assertTrue(shadowOf(fresh).isStoppedBySelf());
    }

    @Test
    public void debugScreenListsTheMessagesAndSendsEchoToTheServerAndTheRestToTheTag() {
        BluetoothDebugActivity screen = Robolectric.buildActivity(BluetoothDebugActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listMessage);
        tag.printOnUart("hello");
        assertTrue(phone.waitUntil(() -> list.getAdapter().getCount() > 0, 3000));

        EditText box = screen.findViewById(R.id.msgEt);
        // Text starting "echo " goes to the server as typed, while any other text goes to the tag.
        box.setText("echo ping");
        screen.findViewById(R.id.sendBtn).performClick();
        assertTrue(phone.waitUntil(() -> server.lines.contains("echo ping"), 3000));
        box.setText("led off");
        screen.findViewById(R.id.sendBtn).performClick();
        assertTrue(phone.waitUntil(() -> tag.uartReceived.contains("led off"), 3000));
    }
}
