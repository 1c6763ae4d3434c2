/*
 * Static settings shared across the updater. UConfig fills them from config.properties,
 * UTransactionUtil overwrites them from the server box, and AlreRex_2 reads them for the update
 * check.
 */
package AlreRex;

/**
 * Klasse enthält Informationen die Global genutzt werden
 */

public class UBasis {

        // Namen des Hauptprogramms
        public static String progname = "";

        // Die Client-Version der config.properties
        public static int CLIENT_VERSION = 1;

        // Die Server-Version wird über die Serverbox ermittelt
        public static int SERVER_VERSION = 1;

        // Host und Port der Serverbox werden aus der config.properties
        // auf dem Client gelesen
        public static String SS_HOST_SERVER;
        /**
         * Kept as a string and passed unchanged to CommClient.
         */
        public static String SS_PORT_SERVER;

        // Die ANWID des Clients
        public static String anwid = "";

        // Die Geschäftsnummer des Clients
        public static String gesch = "";

        // Einstellung der Update-Gruppe, -1 = Updates deaktiviert
        public static int Update_Gruppe = 0;
}
