/*
 * Tests csDownload against a stubs.UpdateDienst that serves files from the temporary folder on a
 * free port. One test compares a full download byte for byte, the other expects the FEHLER
 * notification for a missing file. csDownload writes into the working directory, not tmp, so the
 * tests check and delete files there.
 */
package AlreRex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.UpdateDienst;

public class csDownloadTest {

        @TempDir
        File tmp;

        private UpdateDienst dienst;

        @BeforeEach
        public void starteDienst() throws Exception {
                // A new service is created for every test, with no update entries, and stopped
                // after each test.
                dienst = new UpdateDienst(0, new Properties(), tmp);
        }

        @AfterEach
        public void stoppeDienst() {
                dienst.stop();
        }

        private URL url(String datei) throws Exception {
                return new URL("http://localhost:" + dienst.getPort() + "/" + datei);
        }

        @Test
        public void laedtDieDateiVollstaendigInsArbeitsverzeichnis() throws Exception {
                byte[] inhalt = new byte[500000];
                // The seed 1 makes the content repeatable. 500000 bytes take about 62 reads of
                // 8192 bytes.
                new Random(1).nextBytes(inhalt);
                Files.write(new File(tmp, "csDownloadTest.zip").toPath(), inhalt);
                // csDownload keeps only the file name, so the result lands in the working
                // directory.
                File ziel = new File("csDownloadTest.zip");

                try {
                        csDownload dl = new csDownload(url("csDownloadTest.zip"));

                        long ende = System.currentTimeMillis() + 20000;
                        // Polls every 20 ms for at most 20 s. Progress reaches 100 only after the
                        // size check has passed.
                        while (dl.getProgress() < 100 && System.currentTimeMillis() < ende) {
                                Thread.sleep(20);
                        }

                        assertEquals(100, dl.getProgress());
                        assertArrayEquals(inhalt, Files.readAllBytes(ziel.toPath()));
                } finally {
                        // Deletes the file even when an assertion fails, so no copy is left in the
                        // working directory.
                        ziel.delete();
                }
        }

        @Test
        public void fehlendeDateiMeldetFehlerAnDenBeobachter() throws Exception {
                CompletableFuture<Object> meldung = new CompletableFuture<>();

                csDownload dl = new csDownload(url("fehlt.zip"));
                // Added after the constructor, which works because csDownload waits for an
                // observer before it reports an error.
                dl.addObserver((o, arg) -> meldung.complete(arg));

                // Throws TimeoutException if no notification arrives within 20 s.
                assertEquals(Integer.valueOf(csDownload.FEHLER), meldung.get(20, TimeUnit.SECONDS));
                assertFalse(dl.getProgress() >= 100);
                // The error has to occur before csDownload opens its output file.
                assertFalse(new File("fehlt.zip").exists());
        }
}
