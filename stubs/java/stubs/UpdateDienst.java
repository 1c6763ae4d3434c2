/*
 * Stand-in für den Update-Webservice, den diese Maschinen nicht haben: ein kleiner HTTP-Server auf loopback.
 * /updateinfo?programm=..&version=..&gruppe=.. antwortet im Properties-Format version, url und desc des
 * Eintrags <programm>.<version>.<gruppe>.version/url/desc seiner Properties-Datei (keiner: version 0).
 * Jeder andere Pfad liefert die gleichnamige Datei aus seinem Ordner (die Update-ZIPs).
 * Aufruf: java -cp target/classes stubs.UpdateDienst <port> <updates.properties> <ordner>
 */
package stubs;

import com.cs.shared.comm.CommClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

public class UpdateDienst {

        private final HttpServer server;
        private final Properties eintraege;
        private final File ordner;

        public UpdateDienst(int port, Properties eintraege, File ordner) throws IOException {
                this.eintraege = eintraege;
                this.ordner = ordner;
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", this::bediene);
                server.start();
        }

        public static void main(String[] args) throws IOException {

                Properties eintraege = new Properties();

                try (InputStream in = new FileInputStream(args[1])) {
                        eintraege.load(in);
                }

                UpdateDienst dienst = new UpdateDienst(Integer.parseInt(args[0]), eintraege, new File(args[2]));
                System.out.println("Update-Webservice-Stand-in auf Port " + dienst.getPort());
        }

        public int getPort() {
                return server.getAddress().getPort();
        }

        public void stop() {
                server.stop(0);
        }

        private void bediene(HttpExchange ex) throws IOException {

                String pfad = ex.getRequestURI().getPath();

                try (OutputStream out = ex.getResponseBody()) {

                        if (pfad.equals("/updateinfo")) {

                                String query = ex.getRequestURI().getRawQuery();
                                Map<String, String> anfrage = CommClient.dekodiere(query == null ? "" : query);
                                String key = anfrage.get("programm") + "." + anfrage.get("version") + "." + anfrage.get("gruppe");

                                Properties info = new Properties();
                                info.setProperty("version", eintraege.getProperty(key + ".version", "0"));
                                info.setProperty("url", eintraege.getProperty(key + ".url", ""));
                                info.setProperty("desc", eintraege.getProperty(key + ".desc", ""));

                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                info.store(bytes, null);
                                ex.sendResponseHeaders(200, bytes.size());
                                bytes.writeTo(out);

                        } else {

                                File datei = new File(ordner, new File(pfad).getName());

                                if (datei.isFile()) {
                                        ex.sendResponseHeaders(200, datei.length());
                                        Files.copy(datei.toPath(), out);
                                } else {
                                        ex.sendResponseHeaders(404, -1);
                                }
                        }
                }
        }
}
