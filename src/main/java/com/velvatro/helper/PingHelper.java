/*
 * Picks the fastest server line for the scripts by timing TCP connects, and reports whether the
 * country from RGAndroidCocosHelper is CN. Each startLineTest call starts its own thread, times
 * the hosts one after another, and reports once at the end through SetFastLineHost on that worker
 * thread.
 */
package com.velvatro.helper;

import android.util.Log;

import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;

import java.net.InetSocketAddress;
import java.net.Socket;

public class PingHelper {
    public static final String Tag = "PingHelper";
    public static final int CONNECT_TIMEOUT_MS = 3000;

    private static PingHelper _instance;

    public static PingHelper getInstance() {
        if (_instance == null) {
            _instance = new PingHelper();
        }
        return _instance;
    }

    public boolean isInChina() {
        return "CN".equals(RGAndroidCocosHelper.native3rdCountry());
    }

    /**
     * hosts is a comma separated list of host:port. Each is tried with a TCP connection off the UI
     * thread; the one that connected fastest is handed to the scripts as given, or "" when none did.
     */
    public void startLineTest(final String hosts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String best = "";
                long bestTime = Long.MAX_VALUE;
                for (String entry : hosts.split(",")) {
                    // Entries are trimmed, so "a:80, b:443" tests b:443 without the space; an
                    // empty entry simply fails.
                    String host = entry.trim();
                    long time = connectTime(host);
                    Log.d(Tag, host + " " + time);
                    // Strict less-than keeps the earlier host on a tie; with times of 40 ms and 25
                    // ms the second host wins.
                    if (time >= 0 && time < bestTime) {
                        bestTime = time;
                        best = host;
                    }
                }
                RGCocosCallbackHelper.SetFastLineHost(best);
            }
        }, Tag).start();
    }

    /** Nanoseconds a TCP connection to host:port took, or -1 if it failed. */
    private long connectTime(String host) {
        Socket socket = new Socket();
        try {
            // lastIndexOf splits at the final colon, so a missing colon or a bad port throws and
            // counts as a failure.
            int colon = host.lastIndexOf(':');
            InetSocketAddress address = new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
            // The address is resolved when it is constructed, before start is taken, so name
            // lookup time is neither measured nor bounded by the timeout.
            long start = System.nanoTime();
            socket.connect(address, CONNECT_TIMEOUT_MS);
            return System.nanoTime() - start;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
