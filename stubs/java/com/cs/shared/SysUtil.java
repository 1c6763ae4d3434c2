/*
 * Stand-in für SysUtil der Herstellerbibliothek com.cs.shared (nicht erhältlich).
 * Das Betriebssystem kommt aus der System-Property sysutil.os, sonst aus os.name;
 * checkInternet() prüft, ob die Adresse aus rws.url antwortet.
 */
package com.cs.shared;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class SysUtil {

        private static String getOS() {
                return System.getProperty("sysutil.os", System.getProperty("os.name", ""));
        }

        public static boolean isWindows() {
                return getOS().startsWith("Windows");
        }

        public static boolean isApple() {
                return getOS().startsWith("Mac");
        }

        public static boolean isLinux() {
                return getOS().startsWith("Linux");
        }

        public static boolean fileExists(String pfad) {
                return pfad != null && new File(pfad).isFile();
        }

        // true, wenn der Update-Webservice (rws.url) eine TCP-Verbindung annimmt
        public static boolean checkInternet() {

                String adresse = System.getProperty("rws.url");

                if (adresse == null || adresse.isEmpty()) {
                        return false;
                }

                try (Socket s = new Socket()) {
                        URL url = new URL(adresse);
                        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                        s.connect(new InetSocketAddress(url.getHost(), port), 3000);
                        return true;
                } catch (Exception ex) {
                        return false;
                }
        }
}
