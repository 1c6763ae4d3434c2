/*
 * Holds the single CommClient connection to the server box and runs the one transaction the
 * updater needs, GET_SSL_BOXCONFIG, whose answer is copied into UBasis. This object is also the
 * connection's receiver, but incoming data is ignored.
 */
package AlreRex;

import com.cs.shared.comm.CommClient;
import com.cs.shared.comm.CommReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * AlreRex für den Coiffeur Client
 * 
 */
public class UTransactionUtil implements CommReceiver {

    private static UTransactionUtil instance;
    private CommClient ssClient;

    private UTransactionUtil() {
        // Singleton
    }

    public static UTransactionUtil getInstance() {

        if (instance == null) {
            instance = new UTransactionUtil();
        }

        return instance;
    }

    public void initClient(String host, String port) throws Exception {

        // Each call creates a new CommClient with this object as its receiver and replaces any
        // earlier client.
        ssClient = new CommClient(AlreRex_2.LOGGER, host, port, this);
        ssClient.initialize();
    }

    public void stopClient() {
        // Needs a prior successful initClient, since ssClient is null before that.
        ssClient.stop();
    }

    @Override
    public void receiveData(Map<String, String> data) {
        // No extra transactions
    }

    public void getBoxConfig() throws Exception {

        AlreRex_2.LOGGER.info("Initialisierung des Servers...");

        Map<String, String> DATEN = new HashMap<>();
        DATEN.put("TRANSAKTION", "GET_SSL_BOXCONFIG");
        DATEN.put("EMPFAENGER", "SERVERBOXX");

        // parseInt and valueOf throw if VERSION or UPDATEGRUPPE is missing or not numeric. The
        // client ID is set only after all fields have been copied.
        Map<String, String> result = ssClient.doTransaction(DATEN);

        UBasis.progname = result.get("SYSTEM");
        UBasis.SERVER_VERSION = Integer.parseInt(result.get("VERSION"));
        UBasis.Update_Gruppe = Integer.valueOf(result.get("UPDATEGRUPPE"));
        UBasis.anwid = result.get("ANWID");
        UBasis.gesch = result.get("GESCH");

        ssClient.setID(UBasis.anwid, UBasis.gesch);
    }
}
