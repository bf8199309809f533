/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

/**
 * Held, not read: the stand-in has no setting that they could change.
 */
public class MediaConstraints {
	public static class KeyValuePair {
		private final String key;
		private final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public final List<KeyValuePair> mandatory = new LinkedList<>();
	public final List<KeyValuePair> optional = new LinkedList<>();
}
