/*
 * Drives a real Cocos2dxWebsocket against a local MockWebServer and checks, through the shadow's
 * queue, that its callbacks come in order with the right ids and payloads; it also checks how
 * ByteBufferOutputStream grows. The server's listener reports into its own queue. Both queues are
 * read with a timeout, so a callback that never comes fails an assertion instead of hanging the
 * run.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;

import java.net.*;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import okhttp3.mockwebserver.Dispatcher;
import okio.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCocos2dxWebsocket.class)
public class WebsocketTest {
    /**
     * What the server's listener saw: client text as it is, client binary as hex, and a close as
     * its code followed by its reason.
     */
    final BlockingQueue<String> server = new LinkedBlockingQueue<>();

    static String take(BlockingQueue<String> q) throws InterruptedException {
        return q.poll(10, TimeUnit.SECONDS);
    }

    @Test public void messagesBothWaysAndClose() throws Exception {
        ShadowCocos2dxWebsocket.calls.clear();
        ByteString big = ByteString.encodeUtf8("0123456789".repeat(30)); // outgrows the first buffer
        MockResponse upgrade = new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response r) {
                ws.send("héllo");
                ws.send(ByteString.of((byte) 1, (byte) 2));
                ws.send(big);
            }
            @Override public void onMessage(WebSocket ws, String text) { server.add(text); }
            @Override public void onMessage(WebSocket ws, ByteString bytes) {
                server.add(bytes.hex());
                // The server closes as soon as the first binary message arrives, which drives the
                // closing and closed callbacks checked below.
                ws.close(4000, "done");
            }
            @Override public void onClosing(WebSocket ws, int code, String why) { server.add(code + why); }
        });
        MockWebServer mws = new MockWebServer();
        mws.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                // The expected latency of 250 in the open line comes from this advance during the
                // handshake.
                ShadowSystemClock.advanceBy(Duration.ofMillis(250)); // the socket's System.nanoTime
                return upgrade;
            }
        });
        mws.start(InetAddress.getLoopbackAddress(), 0);
        Cocos2dxWebsocket ws = Cocos2dxWebsocket.Create(7, "ws://127.0.0.1:" + mws.getPort(), true);
        for (String s : new String[] {"open 7 250", "text 7 true héllo", "binary 7 true 0102",
            "binary 7 true " + big.hex()}) {
            assertEquals(s, take(ShadowCocos2dxWebsocket.calls));
        }
        ws.send("ping");
        ws.send(new byte[] {9, 8});
        // Text arrives before binary because the client sent it first; 0908 is the hex of bytes 9
        // and 8.
        assertEquals("ping 0908", take(server) + " " + take(server));
        assertEquals("closing 7 4000 done", take(ShadowCocos2dxWebsocket.calls));
        ws.close(1000, "bye");
        // Closed carries the server's 4000 done, not the client's own code, because the server
        // started the close.
        assertEquals("closed 7 4000 done", take(ShadowCocos2dxWebsocket.calls));
        assertEquals("1000bye", take(server));
        mws.shutdown();
    }

    @Test public void failureToDeadPortOrOnCancelAndQueueSize() throws Exception {
        ShadowCocos2dxWebsocket.calls.clear();
        // Binding port 0 and closing at once leaves a port nothing listens on, so the connect is
        // refused and the failure text must name that port.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        Cocos2dxWebsocket.Create(8, "ws://127.0.0.1:" + s.getLocalPort(), false);
        String f = take(ShadowCocos2dxWebsocket.calls);
        assertTrue(f, f.startsWith("failure 8 ") && f.contains(":" + s.getLocalPort()));
        assertEquals(0, new Cocos2dxWebsocket(9, false).queueSize());

        CountDownLatch handshake = new CountDownLatch(1);
        MockWebServer mws = new MockWebServer();
        mws.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // Holding the upgrade until the latch opens keeps the socket connecting, so the
                // three bytes of abc stay queued and queueSize reads 3.
                handshake.await(10, TimeUnit.SECONDS);
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {});
            }
        });
        mws.start(InetAddress.getLoopbackAddress(), 0);
        Cocos2dxWebsocket ws = Cocos2dxWebsocket.Create(10, "ws://127.0.0.1:" + mws.getPort(), false);
        ws.send("abc");
        assertEquals(3, ws.queueSize());
        handshake.countDown();
        assertTrue(take(ShadowCocos2dxWebsocket.calls).startsWith("open 10 "));
        // Cancelling an open socket is reported as a failure, not as closing or closed.
        ws.cancel();
        f = take(ShadowCocos2dxWebsocket.calls);
        assertTrue(f, f.startsWith("failure 10 "));
        mws.shutdown();
    }

    @Test public void byteBufferOutputStreamGrowsOnlyWhenAllowed() {
        // A one-byte buffer that may grow takes seven bytes: 1, 2, then 3 to 5, then 6 and 7 from
        // offset 1, length 2 of the last array.
        ByteBufferOutputStream out = new ByteBufferOutputStream(ByteBuffer.allocate(1), true);
        out.write(1);
        out.write(2);
        out.write(new byte[] {3, 4, 5});
        out.write(new byte[] {9, 6, 7, 9}, 1, 2);
        ByteBuffer b = out.getWrappedBuffer();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7}, Arrays.copyOf(b.array(), b.position()));
        // Without growth, a zero-capacity buffer throws on its first byte.
        assertThrows(BufferOverflowException.class, () -> new ByteBufferOutputStream(ByteBuffer.allocate(0), false).write(1));
    }
}
