package org.cocos2dx.lib;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class Cocos2dxWebsocket extends WebSocketListener {
    /**
     * All sockets share one OkHttpClient and therefore its connection pool and threads.
     */
    static private OkHttpClient _sharedClient = new OkHttpClient.Builder().build();

    /**
     * Passed with every native callback so native code can tell which socket an event belongs to.
     */
    private int     _id                     = -1;
    private boolean _useCustomCompress      = false;
    private WebSocket _webSocket            = null;
    private ByteBufferOutputStream _receiveStream = null;
    private long    _startConnectTime       = 0;

    public Cocos2dxWebsocket(int aId, boolean aUseCustomCompress) {
        _id = aId;
        _useCustomCompress = aUseCustomCompress;
    }

    /**
     * With no socket these calls do nothing, and queueSize reports 0.
     */
    public void cancel() {
        if(_webSocket!=null)
            _webSocket.cancel();
    }

    public void close(int aCode, String aReason) {
        if(_webSocket!=null)
            _webSocket.close(aCode, aReason);
    }

    public long queueSize() {
        return _webSocket!=null ? _webSocket.queueSize(): 0;
    }

    /*
    send one message.
    [param] aMessage : the text message to send.
    */
    public void send(String aMessage) {
        if (_webSocket != null) {
            _webSocket.send(aMessage);
        }
    }

    public void send(byte[] aMessage) {
        if (_webSocket != null) {
            _webSocket.send(ByteString.of(aMessage, 0, aMessage.length));
        }
    }

    /**
     * Connecting starts at once. The returned object is also the listener that receives this
     * socket's callbacks.
     */
    public static Cocos2dxWebsocket Create(int aId, String aUrl, boolean aUseCustomCompress) {
        Cocos2dxWebsocket arWebsocket = new Cocos2dxWebsocket(aId, aUseCustomCompress);
        Request arRequest = new Request.Builder().url(aUrl).build();
        // The start time is set before connecting, so the callback thread sees it in onOpen.
        arWebsocket._startConnectTime = System.nanoTime();
        arWebsocket._webSocket = _sharedClient.newWebSocket(arRequest, arWebsocket);
        return arWebsocket;
    }

    @Override
    public void onOpen(WebSocket aWebSocket, Response response) {
        // Latency from Create to open, in milliseconds, using the monotonic clock. 250,000,000 ns
        // gives 250.
        long arTotalMilis = TimeUnit.NANOSECONDS.toMillis( System.nanoTime() - _startConnectTime );
        nativeOnOpen(_id, arTotalMilis);
    }

    @Override
    public void onMessage(WebSocket aWebSocket, ByteString aBytes) {
        // One direct buffer is kept per socket and reused. reset clears it and reallocates only
        // when aBytes.size() exceeds its capacity.
        if(_receiveStream ==null) {
            _receiveStream = new ByteBufferOutputStream(ByteBuffer.allocateDirect(aBytes.size()), true);
        }
        else {
            _receiveStream.reset(aBytes.size());
        }

        try {
            aBytes.write(_receiveStream);
        } catch (IOException aE) {
            aE.printStackTrace();
        }

        // The buffer handed to native code is reused, so the next binary message overwrites it.
        // The size argument says how many bytes are valid.
        nativeOnMessageB(_id,_useCustomCompress,_receiveStream.getWrappedBuffer(),aBytes.size(),
            System.currentTimeMillis());
    }

    @Override
    public void onMessage(WebSocket aWebSocket, final String aText) {
        nativeOnMessage(_id,_useCustomCompress,aText,System.currentTimeMillis());
    }

    @Override
    public void onClosing(WebSocket aWebSocket, int aCode, final String aReason) {
        nativeOnClosing(_id,aCode,aReason);
    }

    @Override
    public void onClosed(WebSocket aWebSocket, int aCode, final String aReason) {
        nativeOnClosed(_id,aCode,aReason);
    }

    @Override
    public void onFailure(WebSocket aWebSocket, Throwable aT, Response response) {
        String arError = aT.getMessage();
        // When the throwable has no message, the response's message() is used instead. With no
        // response, native code gets an empty string.
        if (arError == null || arError.isEmpty()) {
            arError = response != null ? response.message() : "";
        }
        nativeOnFailure(_id,arError);
    }

    /*
    [param] aId
    [param] aLatency, the latency count at 'ms'.
    */
    native void nativeOnOpen(int aId, long aLatency);

    /*
    [param] aId
    [param] aError : the description of the error.
    */
    native void nativeOnFailure(int aId, final String aError);

    /*
    [param] aId
    [param] isCompressed : whether the custom compression is in use.
    [param] aMessage : the message databuffer.
    [param] aSize : the message size in bytes.
    [param] aTimestamp : the message time stamp when the message been received.
    */
    native void nativeOnMessageB(int aId, boolean isCompressed, ByteBuffer aMessage, int aSize, long aTimestamp);

    native void nativeOnMessage(int aId, boolean isCompressed, final String aMessage, long aTimestamp);

    /*
    [param] aId
    [param] aCode : the close code.
    [param] aReason : the close message from server.
    */
    native void nativeOnClosing(int aId,int aCode,final String aReason);
    native void nativeOnClosed(int aId,int aCode,final String aReason);
};
