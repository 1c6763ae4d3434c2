/*
 * Stand-in für CommClient der Herstellerbibliothek com.cs.shared (nicht erhältlich).
 * TCP-Verbindung zur Serverbox. Eine Nachricht ist eine Zeile aus URL-kodierten
 * key=value-Paaren, mit '&' getrennt; die Serverbox-Stand-in (stubs.Serverbox) spricht dasselbe.
 */
package com.cs.shared.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

public class CommClient {

        private final Logger logger;
        private final String host;
        private final String port;

        private Socket socket;
        private BufferedReader in;
        private PrintWriter out;

        private String anwid;
        private String gesch;

        // Der Empfänger bekäme Nachrichten, die die Serverbox von sich aus sendet; die Stand-in sendet keine
        public CommClient(Logger logger, String host, String port, CommReceiver receiver) {
                this.logger = logger;
                this.host = host;
                this.port = port;
        }

        // Baut die Verbindung auf; ein unbekannter oder abweisender Host wirft die IOException weiter
        public void initialize() throws IOException {
                socket = new Socket(host, Integer.parseInt(port.trim()));
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                logger.info("Verbunden mit " + host + ":" + port);
        }

        // Sendet die Daten (mit den IDs aus setID) und gibt die Antwort der Serverbox zurück
        public Map<String, String> doTransaction(Map<String, String> daten) throws IOException {

                Map<String, String> nachricht = new LinkedHashMap<>(daten);

                if (anwid != null) {
                        nachricht.put("ANWID", anwid);
                        nachricht.put("GESCH", gesch);
                }

                out.println(kodiere(nachricht));

                String antwort = in.readLine();

                if (antwort == null) {
                        throw new IOException("Die Serverbox hat die Verbindung getrennt");
                }

                return dekodiere(antwort);
        }

        public void setID(String anwid, String gesch) {
                this.anwid = anwid;
                this.gesch = gesch;
        }

        public void stop() {
                try {
                        if (socket != null) {
                                socket.close();
                        }
                } catch (IOException ex) {
                        logger.warning("Verbindung konnte nicht geschlossen werden: " + ex);
                }
        }

        // Eine Nachricht als Zeile: key=value&key=value, URL-kodiert
        public static String kodiere(Map<String, String> daten) {

                StringBuilder sb = new StringBuilder();

                for (Map.Entry<String, String> e : daten.entrySet()) {
                        if (sb.length() > 0) {
                                sb.append('&');
                        }
                        sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
                }

                return sb.toString();
        }

        public static Map<String, String> dekodiere(String zeile) {

                Map<String, String> daten = new HashMap<>();

                for (String paar : zeile.split("&")) {
                        int i = paar.indexOf('=');
                        if (i > 0) {
                                daten.put(URLDecoder.decode(paar.substring(0, i), StandardCharsets.UTF_8),
                                                URLDecoder.decode(paar.substring(i + 1), StandardCharsets.UTF_8));
                        }
                }

                return daten;
        }
}
