/*
 * Stand-in for the RTMP streaming library (com.pedro.*), which no registry here serves. It works
 * the camera through android.hardware.Camera (preview, lamp, facing, sizes, fps ranges) and really
 * publishes by RTMP to the URL it is given. The encoder is a device: the frames it sends are blank
 * frames at a steady pace, sized to the video bitrate.
 */
package com.pedro.rtplibrary.rtmp;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.pedro.encoder.input.audio.MicrophoneMode;
import com.pedro.encoder.input.video.CameraHelper;
import com.pedro.rtmp.rtmp.RtmpConnection;
import com.pedro.rtmp.utils.ConnectCheckerRtmp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows an android.hardware.Camera preview on the given SurfaceView and publishes over RTMP on a
 * background thread, reporting progress to the ConnectCheckerRtmp. startStream sets the streaming
 * flag and runs publish, which connects, creates and publishes a stream, then sends paced blank
 * video frames until stopStream clears the flag. Unlike the library, no camera or microphone data
 * is ever encoded.
 */
public class RtmpCamera1 {
    private final SurfaceView surfaceView;
    private final ConnectCheckerRtmp checker;
    private CameraHelper.Facing facing = CameraHelper.Facing.BACK;
    private Camera camera;
    private volatile boolean streaming, publishing;
    private volatile RtmpConnection connection;
    private volatile int videoBitrate = 1200 * 1024;
    private int fps = 30;

    public RtmpCamera1(SurfaceView surfaceView, ConnectCheckerRtmp checker) {
        this.surfaceView = surfaceView;
        this.checker = checker;
    }

    /**
     * The flag is ignored here, whereas the library turns its logging on or off.
     */
    public void setLogs(boolean enable) {
    }

    public void setMicrophoneMode(MicrophoneMode mode) {
    }

    /**
     * This returns true without setting up any audio encoder, whereas the library configures the
     * microphone encoder and returns false when that fails.
     */
    public boolean prepareAudio() {
        return true;
    }

    public boolean prepareVideo() {
        return true;
    }

    public void startPreview() {
        if (camera != null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == (facing == CameraHelper.Facing.FRONT)) {
                camera = Camera.open(id);
                try {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (IOException e) {
                }
                camera.startPreview();
                return;
            }
        }
    }

    public void stopPreview() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void switchCamera() {
        facing = facing == CameraHelper.Facing.BACK ? CameraHelper.Facing.FRONT : CameraHelper.Facing.BACK;
        if (camera != null) {
            stopPreview();
            startPreview();
        }
    }

    public CameraHelper.Facing getCameraFacing() {
        return facing;
    }

    public List<Camera.Size> getResolutionsBack() {
        return facing == CameraHelper.Facing.BACK && camera != null ? camera.getParameters().getSupportedPreviewSizes() : new ArrayList<>();
    }

    public List<Camera.Size> getResolutionsFront() {
        return facing == CameraHelper.Facing.FRONT && camera != null ? camera.getParameters().getSupportedPreviewSizes() : new ArrayList<>();
    }

    public List<int[]> getSupportedFps() {
        return camera != null ? camera.getParameters().getSupportedPreviewFpsRange() : new ArrayList<>();
    }

    public boolean isLanternEnabled() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void enableLantern() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void disableLantern() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) throw new IllegalStateException("The camera is not open");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    public void setVideoBitrateOnFly(int bitrate) {
        videoBitrate = bitrate;
    }

    /**
     * Recording to a file is not supported here, so this is always false and stopRecord does
     * nothing.
     */
    public boolean isRecording() {
        return false;
    }

    public void stopRecord() {
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void startStream(final String url) {
        streaming = true;
        checker.onConnectionStartedRtmp(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                publish(url);
            }
        }).start();
    }

    public void stopStream() {
        if (!streaming) return;
        streaming = false;
        // A stream that publishes is ended by its own thread (deleteStream); one still connecting is cut off here.
        if (connection != null && !publishing) connection.close();
        checker.onDisconnectRtmp();
    }

    private void publish(String url) {
        RtmpConnection c = null;
        publishing = false;
        try {
            c = new RtmpConnection(url);
            connection = c;
            c.connect(10000);
            c.command(0, "releaseStream", null, c.stream);
            c.command(0, "FCPublish", null, c.stream);
            int streamId = ((Double) c.awaitResult(c.command(0, "createStream", (Object) null)).get(3)).intValue();
            c.command(streamId, "publish", null, c.stream, "live");
            c.awaitStatus("NetStream.Publish.Start");
            publishing = true;
            if (!streaming) return;
            checker.onConnectionSuccessRtmp();
            final RtmpConnection reader = c;
            c.setReadTimeout(0);
            new Thread(new Runnable() { // answers the server's pings
                @Override
                public void run() {
                    try {
                        while (true) reader.read();
                    } catch (IOException e) {
                    }
                }
            }).start();
            c.write(6, RtmpConnection.VIDEO, streamId, 0, new byte[]{0x17, 0, 0, 0, 0}); // sequence header
            long start = System.currentTimeMillis(), second = start, sent = 0;
            for (int frame = 0; streaming; frame++) {
                long at = start + frame * 1000L / fps;
                Thread.sleep(Math.max(0, at - System.currentTimeMillis()));
                byte[] blank = new byte[Math.max(9, videoBitrate / 8 / fps)];
                blank[0] = (byte) (frame % fps == 0 ? 0x17 : 0x27);
                blank[1] = 1;
                c.write(6, RtmpConnection.VIDEO, streamId, (int) (at - start), blank);
                sent += blank.length;
                if (System.currentTimeMillis() - second >= 1000) {
                    checker.onNewBitrateRtmp(sent * 8);
                    sent = 0;
                    second += 1000;
                }
            }
            c.command(0, "deleteStream", null, (double) streamId);
        } catch (Exception e) {
            if (streaming) checker.onConnectionFailedRtmp(String.valueOf(e.getMessage()));
        } finally {
            if (c != null) c.close();
        }
    }
}
