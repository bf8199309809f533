/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

public class AudioSource {
	/** Holds no native audio, so there is nothing to free. */
	public void dispose() {
	}
}
