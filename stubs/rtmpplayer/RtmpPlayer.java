/*
 * Stand-in for the video player that ViewerActivity plays with (a renderer is not rebuilt here).
 * It plays the stream by RTMP (connect, createStream, getStreamLength, play) through the URL it is
 * given and reports what arrives: the server's status codes and the count of media messages. It
 * decodes nothing: the view stays a plain black area.
 */
package rtmpplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.pedro.rtmp.rtmp.RtmpConnection;

import java.io.IOException;

public class RtmpPlayer extends View {
    public interface Listener {
        /** An onStatus code from the server, e.g. NetStream.Play.Start. */
        void onStatus(String code);
        /** Called for every audio or video message, with how many have arrived so far. */
        void onMedia(long messages);
        void onStopped(String reason);
    }

    private Listener listener;
    private volatile RtmpConnection connection;

    public RtmpPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return connection != null;
    }

    public void play(final String url) {
        stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RtmpConnection c = null;
                String reason = "stopped";
                try {
                    c = new RtmpConnection(url);
                    connection = c;
                    c.connect(10000);
                    int streamId = ((Double) c.awaitResult(c.command(0, "createStream", (Object) null)).get(3)).intValue();
                    c.command(0, "getStreamLength", null, c.stream);
                    c.command(streamId, "play", null, c.stream, -2000.0);
                    c.setReadTimeout(0);
                    long media = 0;
                    while (connection == c) {
                        RtmpConnection.Message m = c.read();
                        if (m.type == RtmpConnection.AUDIO || m.type == RtmpConnection.VIDEO) {
                            if (listener != null) listener.onMedia(++media);
                        } else if (m.type == RtmpConnection.COMMAND) {
                            String status = RtmpConnection.status(RtmpConnection.decode(m.payload));
                            if (status != null && listener != null) listener.onStatus(status);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    if (connection == c) reason = String.valueOf(e.getMessage());
                } finally {
                    if (c != null) c.close();
                    if (connection == c) connection = null;
                    if (listener != null) listener.onStopped(reason);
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
