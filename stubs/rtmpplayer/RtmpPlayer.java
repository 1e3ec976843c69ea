/*
 * Stand-in for the video player that ViewerActivity plays with (a renderer is not rebuilt here).
 * It plays the stream by RTMP (connect, createStream, getStreamLength, play) through the URL it is
 * given and reads what arrives until it is stopped. It decodes nothing: the view stays a plain
 * black area.
 */
package rtmpplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.pedro.rtmp.rtmp.RtmpConnection;

import java.io.IOException;

public class RtmpPlayer extends View {
    private volatile RtmpConnection connection;

    public RtmpPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void play(final String url) {
        stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RtmpConnection c = null;
                try {
                    c = new RtmpConnection(url);
                    connection = c;
                    c.connect(10000);
                    int streamId = ((Double) c.awaitResult(c.command(0, "createStream", (Object) null)).get(3)).intValue();
                    c.command(0, "getStreamLength", null, c.stream);
                    c.command(streamId, "play", null, c.stream, -2000.0);
                    c.setReadTimeout(0);
                    while (connection == c) c.read();
                } catch (IOException | RuntimeException e) {
                } finally {
                    if (c != null) c.close();
                    if (connection == c) connection = null;
                }
            }
        }).start();
    }

    public void stop() {
        RtmpConnection c = connection;
        connection = null;
        if (c != null) c.close();
    }
}
