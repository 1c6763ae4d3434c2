/*
 * Stand-in für die Serverbox des Geschäfts (den Server des Ladens), die diese Maschinen nicht haben.
 * Ein kleiner TCP-Server im Nachrichtenformat der CommClient-Stand-in: auf TRANSAKTION=GET_SSL_BOXCONFIG
 * antwortet er SYSTEM, VERSION, UPDATEGRUPPE, ANWID und GESCH aus seiner Properties-Datei.
 * Aufruf: java -cp target/classes stubs.Serverbox <port> <serverbox.properties>
 */
package stubs;

import com.cs.shared.comm.CommClient;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Serverbox implements Runnable {

        private final ServerSocket server;
        private final Properties daten;

        public Serverbox(int port, Properties daten) throws IOException {
                this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                this.daten = daten;
        }

        public static void main(String[] args) throws IOException {

                Properties daten = new Properties();

                try (InputStream in = new FileInputStream(args[1])) {
                        daten.load(in);
                }

                Serverbox box = new Serverbox(Integer.parseInt(args[0]), daten);
                System.out.println("Serverbox-Stand-in auf Port " + box.getPort());
                box.run();
        }

        public int getPort() {
                return server.getLocalPort();
        }

        public void stop() throws IOException {
                server.close();
        }

        // Bedient die Verbindungen nacheinander, bis der Server gestoppt wird
        @Override
        public void run() {

                while (!server.isClosed()) {

                        try (Socket s = server.accept()) {

                                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                                PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                                String zeile;

                                while ((zeile = in.readLine()) != null) {
                                        out.println(CommClient.kodiere(antworte(CommClient.dekodiere(zeile))));
                                }

                        } catch (IOException ex) {
                                if (!server.isClosed()) {
                                        System.err.println("Serverbox-Stand-in: " + ex);
                                }
                        }
                }
        }

        private Map<String, String> antworte(Map<String, String> anfrage) {

                Map<String, String> antwort = new HashMap<>();
                String transaktion = anfrage.get("TRANSAKTION");

                if ("GET_SSL_BOXCONFIG".equals(transaktion)) {
                        for (String key : new String[] { "SYSTEM", "VERSION", "UPDATEGRUPPE", "ANWID", "GESCH" }) {
                                antwort.put(key, daten.getProperty(key, ""));
                        }
                } else {
                        antwort.put("FEHLER", "Unbekannte Transaktion: " + transaktion);
                }

                return antwort;
        }
}
