/*
 * Runs a local relay for RTMP traffic. A server socket accepts connections from the app, opens a
 * TLS connection to a fixed remote host for each one, and copies bytes both ways on two threads.
 * Readiness is published as string flags in the app's private shared preferences: the server
 * writes its rtmp URL and ready flag, and the app-side reader raises a publish or play flag when
 * it spots those RTMP commands. Two static maps keyed by the client's address and port hold each
 * connection's last-activity time and flag key, and removing a key ends both copy loops.
 * activityStarted creates the listener, and activityStopped closes it and resets all four flags.
 */
package com.solvira.freesecuritycamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MainApplication extends MultiDexApplication {

  /**
   * Listener for the current session, or null when stopped; its mServer is null when binding
   * failed or after kill.
   */
  private Server mListenerThread;
  /**
   * Maps a connection id (client address:port) to the epoch millis of the last byte relayed in
   * either direction; while an entry is present, both readers of that connection keep looping.
   */
  private static  ConcurrentHashMap<String, Long>  connectionTimeouts = new ConcurrentHashMap<>();
  /**
   * Maps a connection id to the name of the preference flag its stream raised, so the first reader
   * to exit can set that flag back to 0.
   */
  private static  ConcurrentHashMap<String, String>  streamTypes = new ConcurrentHashMap<>();

  @Override
  public void onCreate() {
    super.onCreate();

    try {
      SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
      // Initialize SSL context
      sslContext.init(null,
          null,
          new SecureRandom());

      // Create the TLS socket factory
      new CustomTlsSocketFactory(sslContext.getSocketFactory());
    } catch (NoSuchAlgorithmException | KeyManagementException e) {
      e.printStackTrace();
    }
    // Preferences outlive the process, so the URL and the three ready flags are cleared here and
    // an earlier run's values are not read as live.
    SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
    prefs.edit().putString("RTMPSERVER", "").apply();
    prefs.edit().putString("RTMPSERVERREADY", "0").apply();
    prefs.edit().putString("FreeSecurityCameraSERVERREADYV", "0").apply();
    prefs.edit().putString("FreeSecurityCameraSERVERREADYS", "0").apply();
  }

  /**
   * Starts a listener unless one already holds an open server socket; a listener whose bind failed
   * has a null mServer, so it is replaced here.
   */
  protected void activityStarted(Activity activity) {

    Log.v("Sonuc", "MainApplication activityStarted");
    if(mListenerThread!=null && mListenerThread.mServer!=null) {
      Log.v("Sonuc", "mServer can not start again it is running on port " + mListenerThread.mServer.getLocalPort());
    }else {
      SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
      prefs.edit().putString("RTMPSERVER", "").apply();
      prefs.edit().putString("RTMPSERVERREADY", "0").apply();
      prefs.edit().putString("FreeSecurityCameraSERVERREADYV", "0").apply();
      prefs.edit().putString("FreeSecurityCameraSERVERREADYS", "0").apply();
      // Drops entries left by connections of a previous session; their readers leave their loops
      // when they next find their id gone.
      connectionTimeouts.clear();
      streamTypes.clear();
      mListenerThread = new Server();
    }
  }

  /**
   * Closes the listener socket, which ends its accept loop, then resets the flags and maps; the
   * reference is cleared in finally even if kill throws, so the next activityStarted builds a new
   * listener.
   */
  protected void activityStopped(Activity activity) {
    Log.v("Sonuc", "MainApplication activityStopped");
    if(mListenerThread!=null) {
      try {
        mListenerThread.kill();
        Log.v("Sonuc", "mListenerThread.kill() mServer OK");
      } catch (Exception e) {
        Log.v("Sonuc", "mListenerThread.kill(): mServer " + e.toString());
      } finally {
        mListenerThread = null;
      }
      SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
      prefs.edit().putString("RTMPSERVER", "").apply();
      prefs.edit().putString("RTMPSERVERREADY", "0").apply();
      prefs.edit().putString("FreeSecurityCameraSERVERREADYV", "0").apply();
      prefs.edit().putString("FreeSecurityCameraSERVERREADYS", "0").apply();
      // Clearing the maps makes running readers leave their loops when they next check for their
      // connection id.
      connectionTimeouts.clear();
      streamTypes.clear();
    }
  }

  // Local RTMP endpoint that relays each accepted connection to the remote server over TLS
  class Server extends Thread implements Runnable {
    ServerSocket mServer;
    /**
     * Binds and starts in the constructor, so a new instance is already accepting; on an
     * IOException no thread starts and the ready flag stays 0.
     */
    public Server() {

      SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
      try {
        mServer = new ServerSocket(0);
        int port = mServer.getLocalPort();
        prefs.edit().putString("RTMPSERVER", "rtmp://127.0.0.1:" + port).apply();
        prefs.edit().putString("RTMPSERVERREADY", "1").apply();
        Log.v("Sonuc", "mServer started on port " + port);
        this.start();
      } catch (IOException e) {
        prefs.edit().putString("RTMPSERVERREADY", "0").apply();
        Log.v("Sonuc", "mServer StartServer() Error:" + e.toString());
      }
    }

    /**
     * Accepts app connections one at a time; the remote connect and handshake run on this thread,
     * so a slow remote delays the next accept by up to the 30-second connect timeout plus the
     * handshake.
     */
    public void run() {
      Log.v("Sonuc", "mServer run start");
      Socket server;
      while (true) {
        try {
          server = mServer.accept();
          String connectionid=server.getInetAddress().getHostAddress() + ":" + server.getPort();
          connectionTimeouts.put(connectionid, Calendar.getInstance().getTimeInMillis());
          Log.v("Sonuc", "New socket opened for:"+connectionid);

          SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
          SSLSocket FreeSecurityCamerasocket = null;
          try {
            FreeSecurityCamerasocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            FreeSecurityCamerasocket.setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
            FreeSecurityCamerasocket.connect(new InetSocketAddress("relay.example", 19350), 30000);
            FreeSecurityCamerasocket.startHandshake();
            // The handshake alone does not check that the certificate names the host; the default
            // hostname verifier does, and a mismatch closes the socket and takes the failure path
            // below.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify("relay.example", FreeSecurityCamerasocket.getSession())) {
              try {
                FreeSecurityCamerasocket.close();
              } catch (Exception closeError) {
              }
              throw new SSLPeerUnverifiedException("Host name verification failed");
            }
            InputStream inp = server.getInputStream();
            OutputStream outp = server.getOutputStream();
            InputStream inpFreeSecurityCamera = FreeSecurityCamerasocket.getInputStream();
            OutputStream outpFreeSecurityCamera = FreeSecurityCamerasocket.getOutputStream();

            // Each reader gets both sockets and closes both on exit, so whichever direction ends
            // first tears down the pair.
            AppReader appReader = new AppReader(server, FreeSecurityCamerasocket, connectionid, inp,outpFreeSecurityCamera);
            appReader.start();
            FreeSecurityCameraReader freeSecurityCameraReader = new FreeSecurityCameraReader(server, FreeSecurityCamerasocket, connectionid, inpFreeSecurityCamera,outp);
            freeSecurityCameraReader.start();

            Log.v("Sonuc", "FreeSecurityCamera server connected for:"+connectionid);
          }catch(Exception e){
            prefs.edit().putString("FreeSecurityCameraSERVERREADYV", "0").apply();
            prefs.edit().putString("FreeSecurityCameraSERVERREADYS", "0").apply();
            Log.v("Sonuc", "FreeSecurityCamera server could not connect:"+e.toString());
            // No reader owns the two sockets yet, so they are closed here.
            try {
              // If createSocket failed, the reference is null and the resulting exception is
              // swallowed by the empty catch.
              FreeSecurityCamerasocket.close();
            } catch (Exception closeError) {
            }
            try {
              server.close();
            } catch (Exception closeError) {
            }
          }
          Thread.sleep(1);
        } catch (Exception e) {
          Log.v("Sonuc", "IO error "+e.toString());
          break;
        }
      }
      Log.v("Sonuc", "End!");
    }

    /**
     * Flags are reset before the socket is closed, and mServer is set to null even when close
     * fails, which is the state activityStarted tests.
     */
    public void kill() {
      try {
        SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
        prefs.edit().putString("RTMPSERVER", "").apply();
        prefs.edit().putString("RTMPSERVERREADY", "0").apply();
        prefs.edit().putString("FreeSecurityCameraSERVERREADYV", "0").apply();
        prefs.edit().putString("FreeSecurityCameraSERVERREADYS", "0").apply();
        mServer.close();
        Log.v("Sonuc", "mServer.close()");
      } catch (IOException e) {
        Log.v("Sonuc", "mServer.close() Error:" + e.toString());
      }
      mServer = null;
    }
  }

  // Forwards app traffic to the remote server and detects whether it is a publish or a play stream
  class AppReader extends Thread {
    Socket newsocket;
    SSLSocket FreeSecurityCamerasocket;
    InputStream inp;
    OutputStream outpFreeSecurityCamera;
    String connectionid;

    AppReader(Socket newsocket, SSLSocket FreeSecurityCamerasocket, String connectionid, InputStream inp,OutputStream outpFreeSecurityCamera) {
      this.newsocket=newsocket;
      this.FreeSecurityCamerasocket=FreeSecurityCamerasocket;
      this.connectionid=connectionid;
      this.inp=inp;
      this.outpFreeSecurityCamera = outpFreeSecurityCamera;
    }

    /**
     * Copies app-to-remote bytes by polling available() without blocking, and while detection is
     * active inspects the received text for stream commands.
     */
    public void run(){
      try {
        Log.v("Sonuc", "AppReader Thread Created");
        byte[] buffer = null;
        SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
        // Username and last camera id are read once, at thread start, so later preference changes
        // do not affect this connection.
        String userid = prefs.getString("username", "");
        String camid = prefs.getString("lastcamera", "");
        boolean detfound=false;
        String str="";
        int trycount=0;
        while (connectionTimeouts.get(connectionid)!=null){
          // With nothing buffered the array is empty and read returns 0 at once, so the loop polls
          // every millisecond instead of blocking; end of stream is not seen here, and the loop
          // ends through the timeout, a map removal or an exception.
          buffer = new byte[inp.available()];
          int br = inp.read(buffer);
          if (br > 0) {
            buffer  = Arrays.copyOfRange(buffer, 0, br);
            outpFreeSecurityCamera.write(buffer);
            connectionTimeouts.put(connectionid, Calendar.getInstance().getTimeInMillis());
            // Text from up to 10 non-empty chunks is appended so a command split across reads
            // still matches; detection stops after a match or after the tenth chunk.
            if(trycount<10 && detfound==false) {
              trycount++;
              str = str + new String(buffer, StandardCharsets.UTF_8);
              // The publish test runs first, so text that satisfies both tests raises only the
              // flag whose key ends in S.
              if (str.contains(userid) && str.contains("releaseStream")) {
                streamTypes.put(connectionid, "FreeSecurityCameraSERVERREADYS");
                prefs.edit().putString("FreeSecurityCameraSERVERREADYS", "1").apply();
                detfound = true;
                str="";
              } else if (str.contains(camid) && str.contains("play") && str.contains("getStreamLength")) {
                streamTypes.put(connectionid, "FreeSecurityCameraSERVERREADYV");
                prefs.edit().putString("FreeSecurityCameraSERVERREADYV", "1").apply();
                detfound = true;
                str="";
              }
            }
          }
          try {
            // Worked case: last activity at 1,000,000 ms and now at 1,030,001 ms gives 1,030,001 −
            // 30,000 = 1,000,001 > 1,000,000, so the loop ends. The catch covers the entry being
            // removed between checks, where unboxing null throws.
            if(connectionTimeouts.get(connectionid) < Calendar.getInstance().getTimeInMillis()-30000){
              Log.v("Sonuc", "Timeout:"+connectionid+" "+streamTypes.get(connectionid));
              break;
            }
          } catch (Exception e) {

          }
          Thread.sleep(1);
        }
      } catch (Exception e) {
        Log.v("Sonuc", "AppReader Thread IO error "+e.toString());
      } finally {
        try {
          // Resets the flag this connection raised; if the other reader already removed the entry,
          // nothing is reset here.
          if(streamTypes.get(connectionid)!=null) {
            SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
            prefs.edit().putString(streamTypes.get(connectionid), "0").apply();
          }
        } catch (Exception e) {
        }
        try {
          FreeSecurityCamerasocket.shutdownInput();
        } catch (Exception e) {
        }
        try {
          FreeSecurityCamerasocket.shutdownOutput();
        } catch (Exception e) {
        }
        try {
          FreeSecurityCamerasocket.close();
        } catch (Exception e) {
        }
        try {
          newsocket.close();
        } catch (Exception e) {
        }
        try {
          // Removing the entry stops the other reader's loop at its next check.
          connectionTimeouts.remove(connectionid);
        } catch (Exception e) {
        }
        try {
          streamTypes.remove(connectionid);
        } catch (Exception e) {
        }
        Log.v("Sonuc", "AppReader Socket Closed:"+connectionid);
      }
    }
  }

  // Forwards traffic from the remote server back to the app
  class FreeSecurityCameraReader extends Thread {
    Socket newsocket;
    SSLSocket FreeSecurityCamerasocket;
    InputStream inpFreeSecurityCamera;
    OutputStream outp;
    String connectionid;

    FreeSecurityCameraReader(Socket newsocket, SSLSocket FreeSecurityCamerasocket, String connectionid, InputStream inpFreeSecurityCamera,OutputStream outp) {
      this.newsocket=newsocket;
      this.FreeSecurityCamerasocket=FreeSecurityCamerasocket;
      this.connectionid=connectionid;
      this.inpFreeSecurityCamera=inpFreeSecurityCamera;
      this.outp = outp;
    }

    /**
     * Copies remote-to-app bytes with a blocking 4096-byte read, so the timeout and map checks run
     * only after data, end of stream or an error; the other reader closing the socket makes a
     * blocked read throw and ends this thread.
     */
    public void run(){
      try {
        Log.v("Sonuc", "FreeSecurityCameraReader  Thread Created");
        byte[] buffer = null;
        while (connectionTimeouts.get(connectionid)!=null){
          buffer = new byte[4096];
          int br = inpFreeSecurityCamera.read(buffer);
          // The remote server has closed the connection.
          if (br < 0) break;
          if (br > 0) {
            buffer  = Arrays.copyOfRange(buffer, 0, br);
            outp.write(buffer);
            connectionTimeouts.put(connectionid, Calendar.getInstance().getTimeInMillis());
          }
          try {
            if(connectionTimeouts.get(connectionid) < Calendar.getInstance().getTimeInMillis()-30000){
              Log.v("Sonuc", "Timeout:"+connectionid+" "+streamTypes.get(connectionid));
              break;
            }
          } catch (Exception e) {

          }
          Thread.sleep(1);
        }
      } catch (Exception e) {
        Log.v("Sonuc", "FreeSecurityCameraReader Thread IO error "+e.toString());
      } finally {
        try {
          // Same cleanup as the app-side reader; whichever runs second finds both entries gone and
          // the sockets already closed, so its steps have no further effect.
          if(streamTypes.get(connectionid)!=null) {
            SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
            prefs.edit().putString(streamTypes.get(connectionid), "0").apply();
          }
        } catch (Exception e) {
        }
        try {
          FreeSecurityCamerasocket.shutdownInput();
        } catch (Exception e) {
        }
        try {
          FreeSecurityCamerasocket.shutdownOutput();
        } catch (Exception e) {
        }
        try {
          FreeSecurityCamerasocket.close();
        } catch (Exception e) {
        }
        try {
          newsocket.close();
        } catch (Exception e) {
        }
        try {
          connectionTimeouts.remove(connectionid);
        } catch (Exception e) {
        }
        try {
          streamTypes.remove(connectionid);
        } catch (Exception e) {
        }
        Log.v("Sonuc", "FreeSecurityCameraReader Socket Closed:"+connectionid);
      }
    }
  }

}
