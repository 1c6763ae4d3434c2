/*
 * Wraps one static Properties object loaded from propertyPath. init loads the file, the getters
 * and setters work on that copy in memory, and storeConfig writes it back. The class also builds
 * paths from the working directory, and Lese_Config copies the updater's keys into UBasis.
 */
package AlreRex;

import com.cs.shared.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * AlreRex für den Coiffeur Client
 * 
 */
public class UConfig {

        /**
         * Null until init runs, and every accessor below dereferences it, so init must be called
         * first.
         */
        private static Properties props = null; // Properties of the application

        /**
         * Set by AlreRex_2.main before init; init and storeConfig both read and write this path.
         */
        public static String propertyPath;

        /**
         * Initialise the config.properties file.
         * @throws java.io.FileNotFoundException
         * @throws java.io.IOException
         */
        public static void init() throws FileNotFoundException, IOException {
            try (FileInputStream in = new FileInputStream(propertyPath)) {
                // A new Properties replaces any earlier one, so calling init again discards
                // setConfig changes that were not stored.
                props = new Properties();
                props.load(in);
            }
        }

        /**
         * Returns a config variable.
         * @param key
         * @return variable
         */
        public static String getConfig(final String key) {

                String Wert = props.getProperty(key);

                // A missing key comes back as an empty string rather than null, which is what
                // Lese_Config tests with isEmpty.
                if (Wert != null) {
                        return Wert;
                }

                return "";
        }

        /**
         * removes the property from the file.
         * @param key
         * @throws java.io.IOException
         */
        public static void removeConfig(String key) throws IOException {
                // Removes the key only in memory; storeConfig is needed to drop it from the file.
                props.remove(key);
        }


        /**
         * Set a config variable.
         * Needs storeConfig() command for permanent storage.
         * @param key
         * @param value
         * @throws java.io.IOException
         */
        public static void setConfig(final String key, final String value) throws IOException {
                // Neither setConfig nor removeConfig touches the file, so several changes can be
                // collected and written by one storeConfig.
                props.setProperty(key, value);
        }


        /**
         * Writes the config.properties file.
         * @throws java.io.IOException
         */
        public static void storeConfig() throws IOException {
                // Rewrites the whole file from the current contents of props.
                try (FileOutputStream out = new FileOutputStream(propertyPath)) {
                    props.store(out, null);
                }
        }

        // Holt den Pfad wo sich die config.properties befindet
        public static String getConfigPfad() {

        	String absolutePath = new File(".").getAbsolutePath();
            // Drops the trailing dot from the working directory's absolute path, leaving a path
            // that ends in the separator. csUpdate.unZipIt appends entry names to it directly.
            String pfad = absolutePath.substring(0, absolutePath.length() - 1);

            return pfad;
        }

        // Holt den Pfad wo sich die config.properties befindet
        public static String getConfigPfad_alt() {

                String AbsolutePath = new File(".").getAbsolutePath();
                String pfad = "";

                // Returns an empty string on systems other than Windows and Apple.
                if (SysUtil.isWindows()) {

                        pfad = AbsolutePath.substring(0, AbsolutePath.length() - 1);

                } else if (SysUtil.isApple()) {

                        pfad = "/Kasse/Client";

                }

                return pfad;
        }

        // Holt den Pfad des Coiffeurs an dem sich das Programm befindet
        public static String getCoiffeurCMDPfad() {

                String AbsolutePath = new File(".").getAbsolutePath();
                String pfad = AbsolutePath.substring(0, AbsolutePath.length() - 1);

                // On other systems the directory itself is returned, without a script name.
                if (SysUtil.isWindows()) {

                        pfad = pfad + "Start.cmd";

                } else if (SysUtil.isApple()) {

                        pfad = pfad + "starten.command";

                }

                return pfad;
        }

        // Holt den Pfad des Coiffeurs an dem sich das Programm befindet
        public static String getCoiffeurCMDPfad_alt() {

                String AbsolutePath = new File(".").getAbsolutePath();
                String pfad = AbsolutePath.substring(0, AbsolutePath.length() - 1);

                if (SysUtil.isWindows()) {

                        pfad = pfad + "Start.cmd";

                } else if (SysUtil.isApple()) {

                        // On Apple this ignores the working directory and returns a fixed path.
                        pfad = "~/Kasse/Client/starten.command";

                }

                return pfad;
        }

        // Liest die Config-Datei aus und merkt sich die Daten welche fuer den Updater notwendig sind
        public static void Lese_Config() {

                // LESEN DER KONFIGURATION
                UBasis.anwid    = UConfig.getConfig("ANWID");
                UBasis.gesch    = UConfig.getConfig("GESCH");
                UBasis.progname = UConfig.getConfig("SYSTEM");

                // A missing key keeps the default 0. parseInt throws NumberFormatException for a
                // non-numeric value, which AlreRex_2.main catches and answers by starting the
                // client.
                String UG = UConfig.getConfig("CLIENT_UPDATE");

                if (!UG.isEmpty()) {
                        UBasis.Update_Gruppe = Integer.parseInt(UG);
                }

                // A missing or empty version key leaves the default of 1.
                String cVersion = UConfig.getConfig("CLIENT_VERSION");

                if (cVersion != null && !cVersion.isEmpty()) {
                        UBasis.CLIENT_VERSION   = Integer.valueOf(cVersion);
                }

                String sVersion = UConfig.getConfig("SERVER_VERSION");

                if (sVersion != null && !sVersion.isEmpty()) {
                        UBasis.SERVER_VERSION   = Integer.valueOf(sVersion);
                }

                // Absent keys give empty strings here, and AlreRex_2.initSServerConnection
                // rethrows without a retry for an empty host.
                UBasis.SS_HOST_SERVER       = UConfig.getConfig("SS_HOST");
                UBasis.SS_PORT_SERVER       = UConfig.getConfig("SS_PORT");

                AlreRex_2.LOGGER.info("         SYSTEM : " + UBasis.progname);
                AlreRex_2.LOGGER.info(" CLIENT-Version : " + UBasis.CLIENT_VERSION);
                AlreRex_2.LOGGER.info(" SERVER-Version : " + UBasis.SERVER_VERSION);
                AlreRex_2.LOGGER.info("  UPDATE-Gruppe : " + UBasis.Update_Gruppe);
        }
}
