/*
 * Stand-in für RWSClient der Herstellerbibliothek com.cs.shared (nicht erhältlich).
 * Fragt den Update-Webservice unter der System-Property rws.url per HTTP GET
 * (<rws.url>updateinfo) und liest die Antwort im Properties-Format (version, url, desc).
 */
package com.cs.shared.wsclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Logger;

public class RWSClient {

        private static String clientName = "";
        private static Logger logger = Logger.getLogger(RWSClient.class.getName());

        public static void init(String name, Logger log) {
                clientName = name;
                logger = log;
        }

        public static UpdateInfo getUpdateInfo(String programm, int serverVersion, int gruppe) throws IOException {

                String basis = System.getProperty("rws.url");

                if (basis == null || basis.isEmpty()) {
                        throw new IOException("Keine Adresse des Update-Webservice (rws.url) gesetzt");
                }

                URL url = new URL(basis + "updateinfo?programm=" + URLEncoder.encode(programm, StandardCharsets.UTF_8)
                                + "&version=" + serverVersion + "&gruppe=" + gruppe
                                + "&client=" + URLEncoder.encode(clientName, StandardCharsets.UTF_8));

                logger.info("Update-Anfrage: " + url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(10000);
                con.setReadTimeout(30000);

                try {
                        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                throw new IOException("Update-Webservice antwortet mit HTTP " + con.getResponseCode());
                        }

                        Properties p = new Properties();

                        try (InputStream in = con.getInputStream()) {
                                p.load(in);
                        }

                        return new UpdateInfo(Integer.parseInt(p.getProperty("version", "0").trim()),
                                        p.getProperty("url", ""), p.getProperty("desc", ""));
                } finally {
                        con.disconnect();
                }
        }
}
