/*
 * Integration tests of the start and update path. A stubs.Serverbox on a free port supplies the
 * box configuration, which the first test fetches through UTransactionUtil. Another test checks
 * how AlreRex_2.initSServerConnection reports an unreachable host or port. The last two tests run
 * AlreRex_2 as a separate JVM in a temporary install folder, with a stubs.UpdateDienst as update
 * service. Every box that a test starts is stopped in @AfterEach.
 */
package AlreRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.Serverbox;
import stubs.UpdateDienst;

public class UpdateLaufTest {

        @TempDir
        File tmp;

        private Serverbox box;

        /**
         * These properties are what the box hands out. Port 0 picks a free port, which is read
         * later through getPort.
         */
        private void starteServerbox(String gruppe) throws IOException {
                Properties p = new Properties();
                p.setProperty("SYSTEM", "Coiffeur");
                p.setProperty("VERSION", "5");
                p.setProperty("UPDATEGRUPPE", gruppe);
                p.setProperty("ANWID", "1001");
                p.setProperty("GESCH", "2");
                box = new Serverbox(0, p);
                // A daemon thread, so a box still waiting for connections does not hold up the
                // test JVM.
                Thread t = new Thread(box);
                t.setDaemon(true);
                t.start();
        }

        @AfterEach
        public void stoppeServerbox() throws IOException {
                // null in tests that start no box.
                if (box != null) {
                        box.stop();
                }
        }

        @Test
        public void boxConfigKommtVonDerServerbox() throws Exception {
                starteServerbox("7");

                // The port is passed as a string. The client is connected, queried and stopped in
                // this order.
                UTransactionUtil.getInstance().initClient("localhost", String.valueOf(box.getPort()));
                UTransactionUtil.getInstance().getBoxConfig();
                UTransactionUtil.getInstance().stopClient();

                // Each value comes from the box properties. For example, UPDATEGRUPPE "7" becomes
                // Update_Gruppe 7, and VERSION "5" becomes SERVER_VERSION 5.
                assertEquals("Coiffeur", UBasis.progname);
                assertEquals(5, UBasis.SERVER_VERSION);
                assertEquals(7, UBasis.Update_Gruppe);
                assertEquals("1001", UBasis.anwid);
                assertEquals("2", UBasis.gesch);
        }

        @Test
        public void verbindungsfehlerWirdWeitergereicht() throws Exception {
                int freierPort;
                // Port 0 is bound and then released, so nothing is likely to listen there and a
                // connection to it is refused.
                try (ServerSocket s = new ServerSocket(0)) {
                        freierPort = s.getLocalPort();
                }
                UBasis.SS_PORT_SERVER = String.valueOf(freierPort);

                // Ein Name: erst nach dem Versuch mit .local
                UBasis.SS_HOST_SERVER = "gibtesnicht.invalid";
                // The message names the last host tried. The .invalid domain never resolves, so
                // the variant with ".local" is tried as well.
                Exception ex = assertThrows(UnknownHostException.class, AlreRex_2::initSServerConnection);
                assertEquals("gibtesnicht.invalid.local", ex.getMessage());

                // Eine IP-Adresse: sofort
                UBasis.SS_HOST_SERVER = "127.0.0.1";
                // An IP address needs no lookup, so the refused connection surfaces directly as a
                // ConnectException.
                assertThrows(ConnectException.class, AlreRex_2::initSServerConnection);
        }

        // Startet den Updater wie im README in einem Installationsordner
        private File starteUpdater(String gruppe) throws Exception {
                starteServerbox(gruppe);

                // Würde der Update-Dienst gefragt, fände er für Gruppe -1 eine neuere Version
                Properties eintraege = new Properties();
                // The entries exist only for group -1 and offer version 9, above the configured
                // versions 3 and 5. The "-1" test therefore shows that no request is made, and the
                // "1" test finds nothing for its group.
                eintraege.setProperty("Coiffeur.5.-1.version", "9");
                eintraege.setProperty("Coiffeur.5.-1.url", "http://localhost/update-9.zip");
                eintraege.setProperty("Coiffeur.5.-1.desc", "Version 9");
                // Port 0 again. The service serves files from tmp.
                UpdateDienst dienst = new UpdateDienst(0, eintraege, tmp);

                File inst = new File(tmp, "install");
                inst.mkdir();
                // SS_PORT points the updater at the box started above. The box reports the group
                // given to starteServerbox, and that value is the one the first test saw arriving
                // in Update_Gruppe.
                Files.writeString(new File(inst, "config.properties").toPath(), "SYSTEM=Coiffeur\nCLIENT_VERSION=3\n"
                                + "SERVER_VERSION=5\nCLIENT_UPDATE=1\nSS_HOST=localhost\nSS_PORT=" + box.getPort() + "\n");
                // Start.cmd is taken from the stubs folder. COPY_ATTRIBUTES keeps its file
                // attributes, such as the executable flag.
                Files.copy(new File("stubs/Start.cmd").toPath(), new File(inst, "Start.cmd").toPath(), StandardCopyOption.COPY_ATTRIBUTES);

                try {
                        // sysutil.os=Windows makes the updater take the Windows path in SysUtil.
                        // rws.url ends in "/" because RWSClient appends "updateinfo" directly. The
                        // working directory is the install folder, so relative files such as
                        // config.properties and client.log resolve there. Running this needs
                        // compiled classes in target/classes.
                        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dsysutil.os=Windows",
                                        "-Drws.url=http://localhost:" + dienst.getPort() + "/", "-cp", new File("target/classes").getAbsolutePath(),
                                        "AlreRex.AlreRex_2").directory(inst).redirectErrorStream(true)
                                                        .redirectOutput(new File(tmp, "updater.log")).start();

                        // waitFor returns false if the process is still running after 60 s.
                        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "Updater endet nicht");
                        assertEquals(0, p.exitValue());
                } finally {
                        // The update service is stopped here. The box is stopped by @AfterEach.
                        dienst.stop();
                }

                return inst;
        }

        @Test
        public void ohneNeueresUpdateStartetDerClient() throws Exception {
                // Group 1 has no entry, so there is no newer version.
                File inst = starteUpdater("1");

                // The test takes client.log as the sign that the client was started, and a missing
                // changelog.txt as the sign that no update was applied.
                assertTrue(new File(inst, "client.log").exists());
                assertFalse(new File(inst, "changelog.txt").exists());
        }

        @Test
        public void deaktivierteUpdatesStartenDenClientOhneAnfrage() throws Exception {
                File inst = starteUpdater("-1");

                assertTrue(new File(inst, "client.log").exists());
                assertFalse(new File(inst, "changelog.txt").exists());
        }
}
