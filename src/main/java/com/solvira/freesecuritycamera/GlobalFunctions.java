/*
 * Provides helpers that the activities share: a static HTTPS POST that returns the response body
 * stream only on status 200 and null otherwise, a static reader that drains a stream into a
 * string, an instance method that plays one of three raw sounds and vibrates briefly, and a fixed
 * server base address. The instance methods use the Context passed to the constructor. Alarm keeps
 * a single MediaPlayer in a field, so each call stops and releases the previous player before it
 * creates the next one. A stream returned by getInputStreamFromUrl must be checked for null before
 * it is passed to convertStreamToString.
 */
package com.solvira.freesecuritycamera;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class GlobalFunctions {
    Context mContext;
    MediaPlayer mp=null;

    public GlobalFunctions(Context c){ mContext=c; }

    //Function to send web request to server
    public static InputStream getInputStreamFromUrl(String Url, String theRequest) {
        // Stays null for any non-200 status and for any exception thrown before the body stream is
        // opened.
        InputStream content = null;
        try {
            URL url = new URL(Url);
            HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
            // The wrapping factory must be installed before getOutputStream opens the connection,
            // or it would not take effect.
            httpConn.setSSLSocketFactory(new CustomTlsSocketFactory(httpConn.getSSLSocketFactory()));
            httpConn.setConnectTimeout(10000); // Timeout in miliseconds
            httpConn.setReadTimeout(10000);    // Timeout in miliseconds
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            //sending POST Request
            OutputStream os = httpConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The body is sent exactly as given, as UTF-8 text, with no encoding or content type
            // applied here.
            writer.write(theRequest);
            writer.flush();
            writer.close();
            os.close();
            // Sends the request and blocks until a status line arrives or the 10 second read
            // timeout runs out.
            int responseCode = httpConn.getResponseCode();//get response
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                content = new BufferedInputStream(httpConn.getInputStream());
            }
        } catch (Exception e) {
            Log.v("Sonuc","GlobalFunctions HTTP URL: "+Url+" data: "+theRequest);
            Log.v("Sonuc", "GlobalFunctions HTTP Err:" + e.toString());
        }
        return content;
    }

    //Reads the whole stream into a string and closes it
    public static String convertStreamToString(InputStream is) {
        // With no charset argument, InputStreamReader decodes the bytes with the platform default
        // charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so one "\n" is appended after each line:
                // "a\r\nb" becomes "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public void Alarm(String status){
        // Any status other than the three checked below keeps this default sound.
        int soundId=R.raw.bip;
        if(status.equals("baglantiyok")){
            soundId=R.raw.baglanti;
        }else if(status.equals("bip")){
            soundId=R.raw.bip;
        }else if(status.equals("angry")){
            soundId=R.raw.angry;
        }

        // Whether or not the old player is still playing, it is released before it is replaced.
        if(mp!=null){
            boolean isPlaying=true;
            try{ isPlaying= mp.isPlaying(); }catch (Exception e){}
            if(isPlaying==true) {
                try { mp.stop(); } catch (Exception e) {}
                try { mp.release(); } catch (Exception e) {}
                try { mp = null; } catch (Exception e) {}
            }
            // A player whose sound has finished is released too before a new one replaces it.
            else try { mp.release(); } catch (Exception e) {}
        }
        try{
            // If create fails and returns null, start throws and the catch swallows it, so no
            // sound plays but the vibration below still runs.
            mp= MediaPlayer.create(mContext, soundId); //select music file
            mp.start();//start music
        }catch (Exception e){}
        //titret
        try{
            Vibrator vb = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists only from API 26, so older devices use the plain millisecond
            // call, and both give 100 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vb.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vb.vibrate(100);
            }
        }catch (Exception e){}
    }

    public String GamePath(){
        return "https://appserver.example/freesecuritycamera/";
    }

}
