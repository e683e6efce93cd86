package com.lordeza.pioneer.net;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.lordeza.pioneer.logger.DebugLogger;

import java.io.IOException;

public class WebSocketClient {

    private static final String SERVER = "ws://203.0.113.10:8080/ws?t=sender";
    private static WebSocket sSocket;

    /**
     * The first call builds the socket with a 5000 ms connection timeout; later calls reconnect
     * the existing one until disconnect clears it.
     */
    public static WebSocket connect() throws IOException, WebSocketException {
        if (sSocket == null) {
            DebugLogger.LOGD("created a new ws");
            sSocket = new WebSocketFactory().setConnectionTimeout(5000).createSocket(SERVER);
            sSocket.connect();
        } else {
            DebugLogger.LOGD("recreated ws");
            // A WebSocket instance cannot be connected twice, so reconnecting goes through
            // recreate, which copies its settings.
            sSocket.recreate().connect();  // to reconnect, recreate the web socket.
        }
        return sSocket;
    }

    public static void disconnect() {
        if (sSocket != null) {
            sSocket.disconnect();
            // Clearing the reference makes the next connect build a new socket instead of
            // recreating this one.
            sSocket = null;
        }
    }

    /**
     * Precondition: connect must have been called since the last disconnect, or sSocket is null.
     */
    public static void setListener(WebSocketAdapter listener) {
        sSocket.addListener(listener);
    }
}
