/*
 * Runs the WebSocket side of a session on top of the Java-WebSocket client. Once the socket opens
 * it sends a CONNECT request built from the token response. Each incoming text frame is turned
 * into a response message object that processes itself against this client. An optional timer
 * sends START_PING requests at a fixed interval after startPingTimer is called. On close it
 * notifies the manager's listener and detaches from the manager; setConnectionManager must be
 * called before connect.
 */
package com.priralio.wcp.connection;

import com.priralio.wcp.call.CallManager;
import com.priralio.wcp.common.policy.AppPolicy;
import com.priralio.wcp.common.util.ResultConstant;
import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.message.WebSocketRequestMessageFactory;
import com.priralio.wcp.message.WebSocketResponseMessage;
import com.priralio.wcp.message.WebSocketResponseMessageFactory;
import com.priralio.wcp.parser.APITokenRtnVO;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmppWebSocketClient extends WebSocketClient implements ResponseMessageHandler {
    private static final Logger logger = LoggerFactory.getLogger(XmppWebSocketClient.class);

    /**
     * Token response used to build every outgoing request: connect, ping and logout.
     */
    private APITokenRtnVO config;
    private Timer pingTimer;
    private TimerTask pingTimerTask;

    private ConnectionManager connectionManager;
    private CallManager callManager;

    public XmppWebSocketClient(URI serviceUrl, APITokenRtnVO config) {
        this(serviceUrl);
        this.config = config;
    }

    private XmppWebSocketClient(URI serviceUrl) {
        // Fixes the protocol draft to Draft_17, the library's RFC 6455 framing.
        super(serviceUrl, new Draft_17());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

        // Catches Throwable so a failure while building the request is only logged and never
        // reaches the library's thread.
        try {
            logger.info("[OnOpen] " + handshakedata.getHttpStatusMessage());

            send(WebSocketRequestMessageFactory.createRequestMessage(config, WCPHandlerMessage.CONNECT).createMessage());
        } catch(Throwable e) {
            logger.error("[OnOpen] " + e.getMessage());
        }

    }

    @Override
    public void onMessage(String message) {

        logger.info("[OnMessage] " + message);

        if (message == null)
            logger.error("[onMessage] message is null");

        WebSocketResponseMessage responseMessage = WebSocketResponseMessageFactory.createResponseMessage(message);

        // Text the factory cannot map to a message type is logged and dropped.
        if (responseMessage == null) {
            logger.error("\t\t\t Error to create response message ??????????");
            return;
        }

        // The message object calls back into this handler, so per-type handling lives in the
        // message classes.
        responseMessage.process(this);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        // These steps share one try block, so a failure in any of them skips the ones after it;
        // the ping timer is stopped in any case.
        logger.info("[OnClose] " + reason);

        try {
            connectionManager.dispatchMessage(WCPHandlerMessage.WEBSOCKET_ON_CLOSE, "Web Socket is closed");
            // Reported as a successful logout with the OK code on every close, whatever the close
            // code or remote flag.
            connectionManager.getConnectionManagerListener().resultLogout(true,"Success",ResultConstant.ERRCODE_RESULT_OK);
            // After a new login the manager holds a newer client, which stays open.
            if (connectionManager.getWebSocketClient() == this)
                connectionManager.closeWebSocket();
        } catch(Exception e) {
            logger.error("[onClose] " + e.getMessage());
        } finally {
            stopPingTimer();
        }
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();

        logger.info("[OnError] " + ex.getMessage());

    }

    @Override
    public void send(String text) throws NotYetConnectedException {

        try {
            super.send(text);

            logger.info("[Send] " + text);

        } catch(Throwable e) {
            logger.error("[send] " + e.getMessage());
        }
    }

    public void startPingTimer() {

        // Cancels any earlier timer so repeated calls never run two ping loops at once.
        if(pingTimer != null) {
            pingTimer.cancel();
            pingTimer.purge();
            pingTimer = null;
        }

        // A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
        // again; new Timer() runs a non-daemon thread until it is cancelled.
        pingTimer = new Timer();

        pingTimerTask = new TimerTask() {
            @Override
            public void run() {
                send(WebSocketRequestMessageFactory.createRequestMessage(config, WCPHandlerMessage.START_PING).createMessage());
            }
        };

        // First send after 1000 ms, then every PING_TIMER_INTERVAL ms, on the timer's own
        // thread.
        pingTimer.schedule(pingTimerTask, 1000, AppPolicy.PING_TIMER_INTERVAL);
    }

    public void stopPingTimer() {

        // Repeat calls do nothing once both fields are null.
        if(pingTimer != null) {
            pingTimer.cancel();
            pingTimer.purge();

            pingTimer = null;
        }

        if(pingTimerTask != null) {
            pingTimerTask.cancel();
            pingTimerTask = null;
        }
    }

    /**
     * Only sends the LOGOUT request; closing the socket is left to the close handling.
     */
    protected void logout() { send(WebSocketRequestMessageFactory.createRequestMessage(config, WCPHandlerMessage.LOGOUT).createMessage()); }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Must be set before connect, since onClose dereferences it.
     */
    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    public void setCallManager(CallManager callManager) {
        this.callManager = callManager;
    }
}
