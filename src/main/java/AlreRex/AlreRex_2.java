/*
 * Entry point of the updater. It loads config.properties, connects to the server box to learn the
 * program name, server version and update group, then asks RWSClient for the newest revision. With
 * that it either starts the client directly or opens the csUpdate window. State passes through the
 * static fields of UBasis: UConfig.Lese_Config fills them first and UTransactionUtil.getBoxConfig
 * then overwrites them, so the order of config read, box connection and update query must hold.
 * Every path that does not show the update window ends with Starte_Coiffeur and System.exit(0),
 * and so does any exception inside the main try block.
 */
package AlreRex;

import com.cs.shared.LogUtil;
import com.cs.shared.SysUtil;
import com.cs.shared.wsclient.RWSClient;
import com.cs.shared.wsclient.UpdateInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * AlreRex für den Coiffeur Client
 * 
 */
public class AlreRex_2 {

        /**
         * Shared by every class of the package, which all log through AlreRex_2.LOGGER rather than
         * through loggers of their own.
         */
        public static final Logger LOGGER = Logger.getLogger("UpdaterLog");

        public static void main(String[] args) {

                // Logging is configured first so that every later step, including the OS
                // detection, reaches the configured handlers.
                LogUtil.setupLogging();

                LOGGER.log(Level.INFO, "Log-Config: " + LogUtil.getLogCfgPath());

                // Pruefen welches Betriebssystem installiert ist

                if (SysUtil.isWindows()) {

                        // getAbsolutePath of "." ends in the separator plus a dot, e.g. D:\App\. ;
                        // dropping the last character leaves D:\App\ so that the file name can be
                        // appended directly.
                        String AbsolutePath = new File(".").getAbsolutePath();
                        String pfad = AbsolutePath.substring(0, AbsolutePath.length() - 1);

                        UConfig.propertyPath = pfad + "config.properties";
                        LOGGER.info("Windows wurde als Betriebssystem erkannt.");

                } else if (SysUtil.isApple()) {

                        // On Apple the path stays relative to the working directory, and the
                        // absolute form is computed only for the log line. On any other system
                        // propertyPath is not set in this block.
                        UConfig.propertyPath = "./config.properties";

                        String configPfad = new File("./config.properties").getAbsolutePath();
                        LOGGER.info("Apple wurde als Betriebssystem erkannt");
                        LOGGER.info("ConfigPfad => " + configPfad);

                }

                try {

                        // Prueft ob die Datei config.properties vorhanden ist

                        if (SysUtil.fileExists(UConfig.propertyPath)) {

                                LOGGER.info("Configdatei '" + UConfig.propertyPath + "' wird gelesen");

                                // init must come before Lese_Config, because Lese_Config reads
                                // through getConfig, which needs the Properties object that init
                                // loads.
                                UConfig.init();
                                UConfig.Lese_Config();

                        } else {

                                LOGGER.warning("Konfigurationsdatei nicht gefunden!");
                        	JOptionPane.showMessageDialog(null,
                                                "Die Konfigurationsdatei konnte nicht gefunden werden!\n"
                                                                + "Die Installation scheint fehlerhaft zu sein.\n"
                                                                + "Bitte wenden Sie Sich an den Support!",
                                                "Konfigurationsdatei nicht gefunden!", JOptionPane.ERROR_MESSAGE);


                                // Exits without starting the client, unlike every other early exit
                                // in main.
                                System.exit(0);
                        }

                        // Without internet no update can be fetched, so the installed client is
                        // started as it is.
                        if (!SysUtil.checkInternet()) {

                                Starte_Coiffeur();
                                System.exit(0);
                        }

                        // Connects and runs getBoxConfig, which overwrites progname,
                        // SERVER_VERSION, Update_Gruppe, anwid and gesch with the box's answer.
                        // The connection is stopped right after, because only those values are
                        // needed.
                        initSServerConnection();

                        UTransactionUtil.getInstance().stopClient();

                        // Checked after the box connection, so the update group reported by the
                        // box decides, not the one read from config.properties.
                        if (UBasis.Update_Gruppe == -1) {

                                LOGGER.info("Updates sind deaktiviert, Abbruch!");
                                Starte_Coiffeur();
                                System.exit(0);
                        }

                        // downloadRev stays 0 unless a newer revision is found, and the guard
                        // further down then skips the update.
                        int onlineRev = 0, downloadRev = 0;
                        String url = "";
                        String desc = "";

                        String certPath = getZertifikatPfad();
                        // The trust store properties are set before RWSClient is initialised,
                        // since the default SSL context reads them when it is first created for a
                        // TLS connection.
                        System.setProperty("javax.net.ssl.trustStore", certPath);
                        System.setProperty("javax.net.ssl.trustStorePassword", "TRUSTSTORE_PASSWORD");

                        RWSClient.init("UPDATER", LOGGER);
                        // The query sends the program name and server version as received from the
                        // box, together with the update group.
                        UpdateInfo ui = RWSClient.getUpdateInfo(UBasis.progname, UBasis.SERVER_VERSION, UBasis.Update_Gruppe);
                        onlineRev = ui.getVersion();
                        url = ui.getUrl();
                        desc = ui.getDesc();

                        // sicherstellen, dass keine zeilenumbrueche und
                        // wagenruecklaeufe mit uebertragen wurden

                        if (url != null) {
                                url = url.replace("\n", "").replace("\r", "");
                        }

                        // Example: CLIENT_VERSION 5 and onlineRev 7 give downloadRev 7 and the
                        // update path. An onlineRev of 5 or lower starts the client and exits.
                        if (onlineRev > UBasis.CLIENT_VERSION) {

                                LOGGER.info("Es wurde ein Online-Update gefunden!");
                                downloadRev = onlineRev;

                        } else {

                                LOGGER.info("Es wurde KEIN Online-Update gefunden!");
                                Starte_Coiffeur();
                                System.exit(0);
                        }


                        // Führe das Update nur aus, wenn alle nötigen Informationen gegeben sind
                        if (downloadRev > 0 && !url.isEmpty()) {

                                try {

                                    // The description goes to changelog.txt in the working
                                    // directory. FileWriter without append replaces any earlier
                                    // content.
                                    File changeLogFile = new File("./changelog.txt");

                                    if (!changeLogFile.exists()) {
                                        changeLogFile.createNewFile();
                                    }

                                    try (BufferedReader br = new BufferedReader(new StringReader(desc));
                                            BufferedWriter bw = new BufferedWriter(new FileWriter(changeLogFile))) {
                                        // readLine strips both CR and LF, and each line is
                                        // rewritten with a plain \n, so CRLF text in desc ends up
                                        // with LF line ends.
                                        String line = br.readLine();

                                        while (line != null) {
                                            bw.write(line + "\n");
                                            line = br.readLine();
                                        }
                                    }

                                } catch (Exception ex) {
                                    // A failure while writing the changelog is only logged, and
                                    // the update window still opens.
                                    LOGGER.log(Level.WARNING, null, ex);
                                }

                                // Startet das Update-Formular
                                csUpdate updateDialog = new csUpdate(url, desc);

                                // main returns after this call, and the Swing event thread keeps
                                // the process alive until the window ends it.
                                updateDialog.setVisible(true);
                        }

                } catch (Exception ex) {
                        // Any failure in config parsing, in the box connection or in the update
                        // query falls back to starting the installed client.
                        LOGGER.log(Level.SEVERE, null, ex);
                        Starte_Coiffeur();
                        System.exit(0);
                }
        }

        // Verbindung zur Serverbox aufbauen
        public static void initSServerConnection() throws Exception {

                // Tries the configured host first and, for a plain host name, retries once with
                // .local appended.
                String hostName = UBasis.SS_HOST_SERVER;

                try {

                        LOGGER.info("Verbindungsaufbau zur Serverbox: " + hostName);

                        UTransactionUtil.getInstance().initClient(hostName, UBasis.SS_PORT_SERVER);

                } catch (IOException ex) {

                        // No retry for an empty host, one beginning with a digit (such as a
                        // numeric address) or one already ending in .local; the original
                        // IOException is rethrown. Example: kasse01 fails and is retried as
                        // kasse01.local.
                        if (hostName.isEmpty() || Character.isDigit(hostName.charAt(0)) || hostName.endsWith(".local")) {
                                throw ex;
                        }

                        String hostNameLocal = UBasis.SS_HOST_SERVER + ".local";
                        LOGGER.warning("Verbindungsaufbau zu Host '" + hostName + "' schlug fehl, \u00e4ndere Zielhost auf '" + hostNameLocal + "'");

                        // If this second attempt fails, its exception propagates to main. Only an
                        // IOException triggers the retry; other exceptions from initClient pass
                        // straight through.
                        UTransactionUtil.getInstance().initClient(hostNameLocal, UBasis.SS_PORT_SERVER);
                }

                // Reached only after a connection succeeded on one of the two hosts.
                UTransactionUtil.getInstance().getBoxConfig();

                LOGGER.info("Verbindung zur Serverbox aufgebaut");

        }

        // Startet die CMD-Datei
        public static void Starte_Coiffeur() {
                // Starts the client only on Windows. On Apple it returns at once, and on other
                // systems it does nothing.
                String cmd;

                try {
                        LOGGER.info("Prozedur zum starten des Clients wurde aufgerufen...");

                        if (SysUtil.isApple()) {

                                LOGGER.info(
                                                "Apple wurde als Betriebssystem erkannt, der Aufruf des Clients vie Updater-Prozess wird abgebrochen (Start via Script)");
                                return;

                        } else if (SysUtil.isWindows()) {

                                cmd = UConfig.getCoiffeurCMDPfad();

                                LOGGER.info(cmd + " wird gestartet...");

                                // exec with a one-element array runs the script path as the
                                // command without splitting it at spaces. waitFor blocks the
                                // calling thread until that process ends, so callers reach their
                                // System.exit only afterwards.
                                Process proc = Runtime.getRuntime().exec(new String[] { cmd });
                                int rv = proc.waitFor();

                                LOGGER.info(cmd + " rv:" + rv);
                        }
                }

                catch (Exception ex) {
                        // Failures are logged and not rethrown, so callers always go on to their
                        // System.exit.
                        LOGGER.log(Level.SEVERE, null, ex);
                }
        }

        // Holt den Pfad des Zertifikates
        private static String getZertifikatPfad() {
                // Returns an empty string on any other OS, and main passes that unchanged to the
                // trustStore property.
                String pfad = "";

                if (SysUtil.isLinux()) {
                        pfad = "/home/software/cert/keystore.jks";
                } else if (SysUtil.isWindows()) {
                        pfad = "./cert/keystore.jks";
                } else if (SysUtil.isApple()) {
                        pfad = "./cert/keystore.jks";
                }

                return pfad;
        }
}
