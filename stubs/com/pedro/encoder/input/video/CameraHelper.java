/* Stand-in for the RTMP streaming library (com.pedro.*): camera facings. */
package com.pedro.encoder.input.video;

public class CameraHelper {
    public enum Facing { BACK, FRONT }
}
