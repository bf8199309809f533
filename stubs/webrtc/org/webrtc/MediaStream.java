/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. See stubs/webrtc/org/webrtc/PeerConnection.java.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {
	final String label;
	public final LinkedList<AudioTrack> audioTracks = new LinkedList<>();

	MediaStream(String label) {
		this.label = label;
	}

	public boolean addTrack(AudioTrack track) {
		return audioTracks.add(track);
	}

	@Override
	public String toString() {
		return "[" + label + ":A=" + audioTracks.size() + "]";
	}
}
