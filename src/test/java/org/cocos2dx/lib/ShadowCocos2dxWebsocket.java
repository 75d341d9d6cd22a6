/*
 * Robolectric shadow that replaces Cocos2dxWebsocket's native callbacks with lines appended to one
 * static queue, so tests can wait for what the socket reports and compare it. Each line is the
 * event kind, the socket id, then the arguments, joined by spaces; the message callbacks leave out
 * their trailing long argument.
 */
package org.cocos2dx.lib;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import okio.ByteString;
import org.robolectric.annotation.*;

/** Stands in for the engine's native websocket callbacks: each call becomes one line in calls. */
@Implements(Cocos2dxWebsocket.class)
public class ShadowCocos2dxWebsocket {
    static final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();

    @Implementation protected void nativeOnOpen(int id, long latency) {
        calls.add("open " + id + " " + latency);
    }
    @Implementation protected void nativeOnFailure(int id, String error) {
        calls.add("failure " + id + " " + error);
    }
    @Implementation protected void nativeOnMessageB(int id, boolean c, ByteBuffer msg, int size, long t) {
        byte[] b = new byte[size];
        // Reads by absolute index, so msg's position is left as it was; only the first size bytes
        // count, printed as lowercase hex, so bytes 1 and 2 give 0102.
        for (int i = 0; i < size; i++) b[i] = msg.get(i);
        calls.add("binary " + id + " " + c + " " + ByteString.of(b).hex());
    }
    @Implementation protected void nativeOnMessage(int id, boolean c, String msg, long t) {
        calls.add("text " + id + " " + c + " " + msg);
    }
    @Implementation protected void nativeOnClosing(int id, int code, String reason) {
        calls.add("closing " + id + " " + code + " " + reason);
    }
    @Implementation protected void nativeOnClosed(int id, int code, String reason) {
        calls.add("closed " + id + " " + code + " " + reason);
    }
}
