/* Stand-in for the RTMP streaming library (com.pedro.*): how the microphone is read. */
package com.pedro.encoder.input.audio;

public enum MicrophoneMode { SYNC, ASYNC, BUFFER }
