/*
 * Stand-in for the RTMP streaming library (com.pedro.*), which no registry here serves: one plain
 * RTMP client connection (simple handshake, chunk streams, AMF0 commands), used by this folder's
 * publisher (RtmpCamera1) and player (rtmpplayer.RtmpPlayer).
 */
package com.pedro.rtmp.rtmp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtmpConnection {
    public static final int VIDEO = 9, COMMAND = 20;

    public static class Message {
        public int type, streamId, timestamp;
        public byte[] payload;
    }

    private static class ChunkState {
        int timestamp, delta, length, type, streamId;
        boolean extended;
        ByteArrayOutputStream body;
    }

    public final String host, app, stream, tcUrl;
    public final int port;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private int inChunkSize = 128, windowAck = 2500000, transaction = 1;
    private long received, acknowledged;
    private final Map<Integer, ChunkState> chunks = new HashMap<>();

    /** url: rtmp://host[:port]/app/stream */
    public RtmpConnection(String url) throws IOException {
        URI uri = URI.create(url);
        String[] path = uri.getPath().split("/");
        if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null || path.length < 3) {
            throw new IOException("Invalid RTMP url: " + url);
        }
        host = uri.getHost();
        port = uri.getPort() == -1 ? 1935 : uri.getPort();
        app = path[1];
        stream = path[path.length - 1];
        tcUrl = "rtmp://" + host + ":" + port + "/" + app;
    }

    /** Handshake, then connect to the application; returns once the server accepts it. */
    public void connect(int timeoutMs) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeoutMs);
        socket.setSoTimeout(timeoutMs);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        byte[] c1 = new byte[1537];
        new Random().nextBytes(c1);
        c1[0] = 3;
        for (int i = 1; i < 9; i++) c1[i] = 0;
        out.write(c1);
        out.flush();
        byte[] s0s1 = new byte[1537];
        in.readFully(s0s1);
        if (s0s1[0] != 3) throw new IOException("RTMP handshake refused");
        out.write(s0s1, 1, 1536);
        out.flush();
        in.readFully(new byte[1536]);
        write(2, 1, 0, 0, new byte[]{0, 0, 0x10, 0}); // our chunk size: 4096
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("app", app);
        info.put("type", "nonprivate");
        info.put("flashVer", "FMLE/3.0");
        info.put("tcUrl", tcUrl);
        awaitResult(command(0, "connect", info));
    }

    public synchronized int command(int streamId, String name, Object... args) throws IOException {
        int id = transaction++;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        writeAmf(d, name);
        writeAmf(d, (double) id);
        for (Object a : args) writeAmf(d, a);
        write(streamId == 0 ? 3 : 8, COMMAND, streamId, 0, b.toByteArray());
        return id;
    }

    /** Writes one message, in chunks of 4096 bytes. */
    public synchronized void write(int csid, int type, int streamId, int timestamp, byte[] payload) throws IOException {
        boolean ext = timestamp >= 0xFFFFFF;
        ByteArrayOutputStream b = new ByteArrayOutputStream(payload.length + 32);
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(csid);
        write24(d, ext ? 0xFFFFFF : timestamp);
        write24(d, payload.length);
        d.writeByte(type);
        d.writeByte(streamId);
        d.writeByte(streamId >> 8);
        d.writeByte(streamId >> 16);
        d.writeByte(streamId >> 24);
        for (int off = 0; ; ) {
            if (ext) d.writeInt(timestamp);
            int n = Math.min(4096, payload.length - off);
            d.write(payload, off, n);
            off += n;
            if (off >= payload.length) break;
            d.writeByte(0xC0 | csid);
        }
        out.write(b.toByteArray());
        out.flush();
    }

    /** Reads the next whole message; protocol control, pings and acknowledgements are handled here. */
    public Message read() throws IOException {
        while (true) {
            int b = in.readUnsignedByte();
            int fmt = b >> 6, csid = b & 0x3f;
            if (csid == 0) csid = 64 + in.readUnsignedByte();
            else if (csid == 1) csid = 64 + in.readUnsignedByte() + 256 * in.readUnsignedByte();
            ChunkState c = chunks.computeIfAbsent(csid, k -> new ChunkState());
            int ts = 0;
            if (fmt < 3) {
                ts = read24();
                if (fmt < 2) {
                    c.length = read24();
                    c.type = in.readUnsignedByte();
                }
                if (fmt == 0) c.streamId = Integer.reverseBytes(in.readInt());
                c.extended = ts == 0xFFFFFF;
            }
            if (c.extended) ts = in.readInt();
            if (c.body == null) {
                c.body = new ByteArrayOutputStream();
                if (fmt == 0) c.timestamp = ts;
                else {
                    if (fmt < 3) c.delta = ts;
                    c.timestamp += c.delta;
                }
            }
            byte[] part = new byte[Math.min(inChunkSize, c.length - c.body.size())];
            in.readFully(part);
            c.body.write(part);
            count(part.length + 12);
            if (c.body.size() < c.length) continue;
            Message m = new Message();
            m.type = c.type;
            m.streamId = c.streamId;
            m.timestamp = c.timestamp;
            m.payload = c.body.toByteArray();
            c.body = null;
            if (!control(m)) return m;
        }
    }

    private boolean control(Message m) throws IOException {
        DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(m.payload));
        switch (m.type) {
            case 1: inChunkSize = d.readInt() & 0x7fffffff; return true;
            case 2: chunks.remove(d.readInt()); return true;
            case 3: return true;
            case 5: windowAck = d.readInt(); return true;
            case 6: return true;
            case 4:
                if (d.readShort() == 6) { // ping request: answer with the same time
                    byte[] pong = new byte[6];
                    pong[1] = 7;
                    d.readFully(pong, 2, 4);
                    write(2, 4, 0, 0, pong);
                }
                return false;
            default: return false;
        }
    }

    private void count(int n) throws IOException {
        received += n;
        if (received - acknowledged >= windowAck / 2) {
            acknowledged = received;
            write(2, 3, 0, 0, new byte[]{(byte) (received >> 24), (byte) (received >> 16), (byte) (received >> 8), (byte) received});
        }
    }

    /** Waits for the _result of transaction id; an _error answer fails. */
    public List<Object> awaitResult(int id) throws IOException {
        while (true) {
            List<Object> cmd = readCommand();
            if (cmd.size() > 1 && cmd.get(1) instanceof Double && ((Double) cmd.get(1)).intValue() == id) {
                if ("_error".equals(cmd.get(0))) throw new IOException("RTMP " + describe(cmd));
                if ("_result".equals(cmd.get(0))) return cmd;
            }
        }
    }

    /** Waits for an onStatus with this code; a status of level error fails with its code. */
    public void awaitStatus(String code) throws IOException {
        while (true) {
            String status = status(readCommand());
            if (code.equals(status)) return;
            if (status != null && status.startsWith("error:")) throw new IOException("RTMP " + status.substring(6));
        }
    }

    /** The code of an onStatus command, prefixed "error:" at level error; null for other commands. */
    private static String status(List<Object> cmd) {
        if (cmd.isEmpty() || !"onStatus".equals(cmd.get(0)) || !(cmd.get(cmd.size() - 1) instanceof Map)) return null;
        Map<?, ?> info = (Map<?, ?>) cmd.get(cmd.size() - 1);
        return ("error".equals(info.get("level")) ? "error:" : "") + info.get("code");
    }

    private static String describe(List<Object> cmd) {
        Object last = cmd.get(cmd.size() - 1);
        return last instanceof Map && ((Map<?, ?>) last).get("code") != null ? String.valueOf(((Map<?, ?>) last).get("code")) : cmd.toString();
    }

    private List<Object> readCommand() throws IOException {
        while (true) {
            Message m = read();
            if (m.type == COMMAND) return decode(m.payload);
        }
    }

    private static List<Object> decode(byte[] payload) throws IOException {
        DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(payload));
        List<Object> values = new ArrayList<>();
        while (d.available() > 0) values.add(readAmf(d, d.readUnsignedByte()));
        return values;
    }

    private static Object readAmf(DataInputStream d, int marker) throws IOException {
        switch (marker) {
            case 0: return d.readDouble();
            case 1: return d.readBoolean();
            case 2: return readString(d, d.readUnsignedShort());
            case 12: return readString(d, d.readInt());
            case 8: d.readInt(); // ECMA array: count, then as an object
            case 3: {
                Map<String, Object> map = new LinkedHashMap<>();
                while (true) {
                    String key = readString(d, d.readUnsignedShort());
                    int m = d.readUnsignedByte();
                    if (m == 9) return map;
                    map.put(key, readAmf(d, m));
                }
            }
            case 10: {
                List<Object> list = new ArrayList<>();
                for (int n = d.readInt(); n > 0; n--) list.add(readAmf(d, d.readUnsignedByte()));
                return list;
            }
            case 11: d.readDouble(); d.readShort(); return null;
            case 5: case 6: return null;
            default: throw new IOException("Unsupported AMF0 type " + marker);
        }
    }

    private static String readString(DataInputStream d, int length) throws IOException {
        byte[] b = new byte[length];
        d.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void writeAmf(DataOutputStream d, Object v) throws IOException {
        if (v == null) d.writeByte(5);
        else if (v instanceof Number) { d.writeByte(0); d.writeDouble(((Number) v).doubleValue()); }
        else if (v instanceof Boolean) { d.writeByte(1); d.writeBoolean((Boolean) v); }
        else if (v instanceof String) { d.writeByte(2); d.writeUTF((String) v); }
        else {
            d.writeByte(3);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                d.writeUTF((String) e.getKey());
                writeAmf(d, e.getValue());
            }
            d.writeShort(0);
            d.writeByte(9);
        }
    }

    private int read24() throws IOException {
        return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
    }

    private static void write24(DataOutputStream d, int v) throws IOException {
        d.writeByte(v >> 16);
        d.writeByte(v >> 8);
        d.writeByte(v);
    }

    public void setReadTimeout(int ms) throws IOException {
        socket.setSoTimeout(ms);
    }

    public void close() {
        try { if (socket != null) socket.close(); } catch (IOException e) { }
    }
}
