/* Stand-in for the RTMP streaming library (com.pedro.*): how a stream reports its connection. */
package com.pedro.rtmp.utils;

public interface ConnectCheckerRtmp {
    void onConnectionStartedRtmp(String rtmpUrl);
    void onConnectionSuccessRtmp();
    void onConnectionFailedRtmp(String reason);
    void onNewBitrateRtmp(long bitrate);
    void onDisconnectRtmp();
    void onAuthErrorRtmp();
    void onAuthSuccessRtmp();
}
