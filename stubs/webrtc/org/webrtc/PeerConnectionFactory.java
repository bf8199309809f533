/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

/**
 * Builds the stand-in objects. Steps that the native library needs and the stand-in does not
 * (globals, AEC dump, dispose) do nothing.
 */
public class PeerConnectionFactory {
	public static class Options {
		public int networkIgnoreMask;
	}

	public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio, boolean initializeVideo,
			boolean videoHwAcceleration) {
		return true;
	}

	public PeerConnectionFactory(Options options) {
	}

	public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints,
			PeerConnection.Observer observer) {
		return new PeerConnection(observer);
	}

	public AudioSource createAudioSource(MediaConstraints constraints) {
		return new AudioSource();
	}

	public AudioTrack createAudioTrack(String id, AudioSource source) {
		return new AudioTrack(id);
	}

	public MediaStream createLocalMediaStream(String label) {
		return new MediaStream(label);
	}

	public void stopAecDump() {
	}

	public void dispose() {
	}
}
