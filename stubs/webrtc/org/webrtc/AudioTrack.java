/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

public class AudioTrack {
	final String id;

	AudioTrack(String id) {
		this.id = id;
	}
}
