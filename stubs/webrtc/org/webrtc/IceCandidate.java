/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

public class IceCandidate {
	public final String sdpMid;
	public final int sdpMLineIndex;
	public final String sdp;

	public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
		this.sdpMid = sdpMid;
		this.sdpMLineIndex = sdpMLineIndex;
		this.sdp = sdp;
	}
}
