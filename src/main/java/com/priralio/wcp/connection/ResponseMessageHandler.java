package com.priralio.wcp.connection;

// Marker for objects that parsed WebSocket response messages are processed against.
public interface ResponseMessageHandler {

}
