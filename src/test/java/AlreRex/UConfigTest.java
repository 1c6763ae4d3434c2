/*
 * Tests UConfig against a config.properties in a temporary folder. The helper writes the file,
 * points UConfig at it and initialises UConfig, and the tests check either the copy into the
 * UBasis fields or a set, remove, store and reload round trip. UConfig and UBasis hold static
 * state, so every test first repoints the path.
 */
package AlreRex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UConfigTest {

        @TempDir
        File tmp;

        private void schreibeConfig(String inhalt) throws Exception {
                File f = new File(tmp, "config.properties");
                Files.writeString(f.toPath(), inhalt);
                // Must be set before init so that init reads the temporary file.
                UConfig.propertyPath = f.getPath();
                UConfig.init();
        }

        @Test
        public void leseConfigFuelltUBasis() throws Exception {
                schreibeConfig("ANWID=1001\nGESCH=2\nSYSTEM=Coiffeur\nCLIENT_UPDATE=3\nCLIENT_VERSION=4\n"
                                + "SERVER_VERSION=5\nSS_HOST=kasse\nSS_PORT=4711\n");

                // Requires the earlier init and copies the loaded values into the static UBasis
                // fields.
                UConfig.Lese_Config();

                assertEquals("1001", UBasis.anwid);
                assertEquals("2", UBasis.gesch);
                assertEquals("Coiffeur", UBasis.progname);
                // The numeric keys arrive as int, the other keys as String.
                assertEquals(3, UBasis.Update_Gruppe);
                assertEquals(4, UBasis.CLIENT_VERSION);
                assertEquals(5, UBasis.SERVER_VERSION);
                assertEquals("kasse", UBasis.SS_HOST_SERVER);
                assertEquals("4711", UBasis.SS_PORT_SERVER);
        }

        @Test
        public void setzenEntfernenUndSpeichern() throws Exception {
                schreibeConfig("A=1\nB=2\n");

                UConfig.setConfig("A", "neu");
                UConfig.removeConfig("B");
                UConfig.storeConfig();
                // Reloading from disk makes the assertions test the stored file, not the values
                // held in memory.
                UConfig.init();

                assertEquals("neu", UConfig.getConfig("A"));
                // A removed key reads back as an empty string, not null.
                assertEquals("", UConfig.getConfig("B"));
        }
}
