/*
 * Stand-in for the RTMP streaming library (com.pedro.*): lowers the video bitrate towards what the
 * connection really carries, and raises it again step by step up to the maximum that was set.
 */
package com.pedro.rtplibrary.util;

public class BitrateAdapter {
    public interface Listener {
        void onBitrateAdapted(int bitrate);
    }

    private final Listener listener;
    private int maxBitrate, bitrate;

    public BitrateAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setMaxBitrate(int bitrate) {
        maxBitrate = bitrate;
        this.bitrate = bitrate;
        listener.onBitrateAdapted(bitrate);
    }

    /** actualBitrate: what the connection sent in the last second. */
    public void adaptBitrate(long actualBitrate) {
        int next = actualBitrate < bitrate * 0.8 ? (int) Math.max(actualBitrate, bitrate / 2)
                : Math.min(maxBitrate, bitrate + maxBitrate / 10);
        if (next != bitrate) {
            bitrate = next;
            listener.onBitrateAdapted(bitrate);
        }
    }
}
