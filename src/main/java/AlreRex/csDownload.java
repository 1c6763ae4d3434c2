/*
 * Downloads one URL on a background daemon thread into a file in the working directory, named
 * after the last segment of the URL path. The download thread is the only writer of the volatile
 * fields groesse, geladen and fertig, and getProgress reads them from any other thread. A
 * successful download sends no notification, so callers poll getProgress until it returns 100. On
 * failure the thread waits until at least one observer is registered, then notifies with FEHLER.
 * This waiting is needed because the thread already runs when the constructor returns, before
 * anyone can call addObserver.
 */
package AlreRex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;

/**
 * AlreRex für den Coiffeur Client
 * 
 */
public class csDownload extends Observable {
        
        // 4 = Fehler beim Download
        public static final int FEHLER = 4;
        
        /**
         * Set once in the constructor. Only its file part is used for the target name.
         */
        private final URL url;
        
        // Angekündigte Größe und bisher empfangene Bytes
        private volatile long groesse = -1;
        /**
         * Only the download thread adds to this. Because the field is volatile, getProgress sees
         * the latest count.
         */
        private volatile long geladen = 0;
        
        // Erst wenn die Datei vollständig geschrieben und geschlossen ist
        private volatile boolean fertig = false;
        
        // Startet den Download sofort in einem eigenen Thread
        public csDownload(URL url) {
                // Assigned before start(), so the new thread always sees the URL.
                this.url = url;
                
                Thread t = new Thread(this::herunterladen, "csDownload");
                // As a daemon, an unfinished or waiting download does not keep the JVM from
                // exiting.
                t.setDaemon(true);
                t.start();
        }
        
        // Fortschritt in Prozent (0 - 100)
        public float getProgress() {
                
                // Checked first, so a finished download reports exactly 100. This includes an
                // empty file, where groesse is 0.
                if (fertig) {
                        return 100;
                }
                
                // groesse is -1 until the server has answered, or 0 for an empty body. Returning 0
                // here also avoids dividing by zero.
                if (groesse <= 0) {
                        return 0;
                }
                
                // Capped at 99, so 100 only comes from fertig after the size check. For example,
                // 250000 of 500000 bytes gives 50.0, and all 500000 bytes before the streams close
                // give 99.
                return Math.min(99, geladen * 100f / groesse);
        }
        
        // Lädt die Datei und meldet einen Fehler an die Beobachter
        private void herunterladen() {
                
                // Die Datei landet unter ihrem Namen im Arbeitsverzeichnis
                File ziel = new File(new File(url.getFile()).getName());
                
                // Any exception, including runtime ones, ends in the catch below and reaches the
                // observers.
                try {
                        URLConnection con = url.openConnection();
                        
                        // A non-200 answer, such as for a missing file, fails before the target
                        // file is opened, so no file is created. Connections that are not HTTP
                        // skip this check.
                        if (con instanceof HttpURLConnection && ((HttpURLConnection) con).getResponseCode() != HttpURLConnection.HTTP_OK) {
                                throw new IOException("Download antwortet mit HTTP " + ((HttpURLConnection) con).getResponseCode());
                        }
                        
                        // This is -1 when the server sends no Content-Length.
                        groesse = con.getContentLengthLong();
                        
                        // Rejected before any file is written, so getProgress always has a
                        // positive divisor once bytes arrive.
                        if (groesse < 0) {
                                throw new IOException("Die Größe des Downloads ist unbekannt");
                        }
                        
                        byte[] buffer = new byte[8192];
                        
                        // The output is opened only after the checks above. Try-with-resources
                        // closes both streams before the size is compared.
                        try (InputStream in = con.getInputStream(); FileOutputStream fos = new FileOutputStream(ziel)) {
                                int len;
                                
                                // With an 8192-byte buffer, read returns either at least 1 or -1
                                // at end of stream, so "> 0" stops exactly at the end.
                                while ((len = in.read(buffer)) > 0) {
                                        fos.write(buffer, 0, len);
                                        geladen += len;
                                }
                        }
                        
                        // A stream that ends early leaves the partial file on disk, but the
                        // download is still reported as a failure.
                        if (geladen != groesse) {
                                throw new IOException("Download unvollständig: " + geladen + " von " + groesse + " Bytes");
                        }
                        
                        // Set only after the file is closed, so 100 means the file is complete on
                        // disk.
                        fertig = true;
                        
                } catch (Exception ex) {
                        AlreRex_2.LOGGER.log(Level.SEVERE, "Fehler beim Download von " + url, ex);
                        
                        // Der Beobachter wird erst nach dem Konstruktor angemeldet
                        while (countObservers() == 0) {
                                // Polls every 50 ms. If no observer is ever added, the thread
                                // keeps waiting.
                                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(50));
                        }
                        
                        // Without setChanged, notifyObservers would do nothing.
                        setChanged();
                        // Observers run on the download thread and receive the boxed FEHLER value,
                        // 4.
                        notifyObservers(Integer.valueOf(FEHLER));
                }
        }
}
