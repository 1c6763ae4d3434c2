/*
 * Tests csUpdate.unZipIt with ZIP files built in the temporary folder. One case has nested entries
 * that include a directory entry. The other has an entry whose path leads out of the target folder
 * and must be refused.
 */
package AlreRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Braucht ein Display (csUpdate ist ein JFrame): die Tests laufen unter xvfb-run
public class csUpdateTest {

        @TempDir
        File tmp;

        // Schreibt eine ZIP-Datei aus Paaren Name, Inhalt (null = Verzeichnis)
        private File zip(String... eintraege) throws IOException {
                // Always the same name, since each test builds only one archive.
                File zip = new File(tmp, "update.zip");

                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
                        // The arguments come in pairs of name and content. An odd count would
                        // throw ArrayIndexOutOfBoundsException.
                        for (int i = 0; i < eintraege.length; i += 2) {
                                zos.putNextEntry(new ZipEntry(eintraege[i]));
                                // null gives an entry without data, which is used with a trailing
                                // "/" for directories.
                                if (eintraege[i + 1] != null) {
                                        zos.write(eintraege[i + 1].getBytes(StandardCharsets.UTF_8));
                                }
                                zos.closeEntry();
                        }
                }

                return zip;
        }

        private void entpacke(File zip) throws IOException {
                // unZipIt is called directly, so nothing is downloaded from the given URL.
                csUpdate update = new csUpdate("http://localhost/update.zip", "");

                try {
                        // The install folder does not exist beforehand.
                        update.unZipIt(zip.getPath(), new File(tmp, "install").getPath() + File.separator);
                } finally {
                        // In finally, so the frame is also released when unZipIt throws, as in the
                        // second test.
                        update.dispose();
                }
        }

        @Test
        public void entpacktVerschachtelteEintraege() throws Exception {
                // There is no entry for "lib/sub/", so unZipIt has to create that folder itself.
                entpacke(zip("lib/", null, "lib/sub/kasse.txt", "kasse", "version.txt", "4"));

                assertEquals("kasse", Files.readString(new File(tmp, "install/lib/sub/kasse.txt").toPath()));
                assertEquals("4", Files.readString(new File(tmp, "install/version.txt").toPath()));
        }

        @Test
        public void verweigertEintragAusserhalbDesZiels() throws Exception {
                // From the install folder, "../boese.txt" would resolve to tmp/boese.txt.
                File zip = zip("../boese.txt", "x");

                assertThrows(IOException.class, () -> entpacke(zip));
                // Nothing may be written outside the target before the exception.
                assertFalse(new File(tmp, "boese.txt").exists());
        }
}
