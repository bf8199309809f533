/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

public class DataChannel {
	private final String label;

	DataChannel(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}
}
