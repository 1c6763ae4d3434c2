/*
 * Stand-in für LogUtil der Herstellerbibliothek com.cs.shared (nicht erhältlich).
 * Nur die Methoden, die AlreRex aufruft.
 */
package com.cs.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.LogManager;

public class LogUtil {

        // Absoluter Pfad der logging.properties im Arbeitsverzeichnis
        public static String getLogCfgPath() {
                return new File("logging.properties").getAbsolutePath();
        }

        // Lädt die logging.properties, wenn vorhanden; sonst bleibt die Konsolenausgabe des JDK
        public static void setupLogging() {

                File cfg = new File(getLogCfgPath());

                if (!cfg.isFile()) {
                        return;
                }

                try (FileInputStream in = new FileInputStream(cfg)) {
                        LogManager.getLogManager().readConfiguration(in);
                } catch (IOException ex) {
                        System.err.println("Log-Config konnte nicht gelesen werden: " + ex);
                }
        }
}
