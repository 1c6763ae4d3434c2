/*
 * Window that shows the update description and, on Installieren, hands the URL to csDownload,
 * shows its progress, unpacks the archive into the working directory and then starts the client.
 * The click handler starts a worker thread. That thread polls the download progress every 200 ms
 * until it reaches the progress bar's maximum, then calls Entpacken, which calls unZipIt. A
 * download error arrives through the Observer callback update, which ends the process. Every way
 * out of the window except closing it starts the client before System.exit(0).
 */
package AlreRex;

import com.cs.shared.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
 * AlreRex für den Coiffeur Client
 * 
 */
public class csUpdate extends javax.swing.JFrame implements Observer {
        
        // Downloadpfad des Updates wird gespeichert
        private String downloadPfad = "";
        
        /**
         * url is not checked here; it is parsed only when install runs, and a
         * MalformedURLException there shows the error dialog.
         */
        public csUpdate(String url, String desc) {
                initComponents();
                
                // Färbt das Formular bei Windows um
                if (SysUtil.isWindows()) {
                        themes.Set_Farbschema(mainpanel);
                }
                
                // A top-level frame has no parent, so this centres the window on screen. It must
                // follow pack in initComponents so that the final size is used.
                this.setLocationRelativeTo(this.getParent());
                
                downloadPfad = url;
                // desc is shown with its line breaks as they are, the same text that AlreRex_2
                // writes to changelog.txt.
                hinweis.setText(desc);
        }
        
        // GENERATED CODE // <editor-fold defaultstate="collapsed"
        // desc="Generated Code">
        @SuppressWarnings("unchecked")
        private void initComponents() {
                
                // Builds the widgets and a GroupLayout. The layout only places components and does
                // not affect the update flow.
                mainpanel = new javax.swing.JPanel();
                jLabel1 = new javax.swing.JLabel();
                button_install = new javax.swing.JButton();
                button_abbruch = new javax.swing.JButton();
                jScrollPane1 = new javax.swing.JScrollPane();
                hinweis = new javax.swing.JTextArea();
                jLabel2 = new javax.swing.JLabel();
                statuslabel = new javax.swing.JLabel();
                status = new javax.swing.JProgressBar();
                
                // Closing the window ends the process without starting the client, unlike the
                // Abbrechen button.
                setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                
                jLabel1.setFont(new java.awt.Font("sansserif", 1, 14)); // NOI18N
                jLabel1.setText("Es wurde ein Online-Update gefunden, welches jetzt installiert wird.");
                
                button_install.setFont(new java.awt.Font("sansserif", 1, 14)); // NOI18N
                button_install.setText("Installieren");
                button_install.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                button_installActionPerformed(evt);
                        }
                });
                
                button_abbruch.setFont(new java.awt.Font("sansserif", 1, 14)); // NOI18N
                button_abbruch.setText("Abbrechen");
                button_abbruch.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                button_abbruchActionPerformed(evt);
                        }
                });
                
                // Read-only so that the description cannot be edited; the white line border is
                // drawn around the text.
                hinweis.setEditable(false);
                hinweis.setColumns(20);
                hinweis.setRows(5);
                hinweis.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
                jScrollPane1.setViewportView(hinweis);
                
                jLabel2.setFont(new java.awt.Font("sansserif", 1, 12)); // NOI18N
                jLabel2.setText("Das Online-Update beinhaltet folgende Änderungen:");
                
                statuslabel.setFont(new java.awt.Font("sansserif", 1, 12)); // NOI18N
                statuslabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                // This prompt is replaced by the worker thread with download and install messages
                // once Installieren is clicked.
                statuslabel.setText("Klicken Sie jetzt auf 'Installieren' um die Installation durchzuführen.");
                
                javax.swing.GroupLayout mainpanelLayout = new javax.swing.GroupLayout(mainpanel);
                mainpanel.setLayout(mainpanelLayout);
                // Horizontally all rows share the panel width. The two buttons are fixed at 140
                // pixels with a stretchable gap between them, Abbrechen on the left and
                // Installieren on the right.
                mainpanelLayout.setHorizontalGroup(mainpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(mainpanelLayout.createSequentialGroup().addContainerGap().addGroup(mainpanelLayout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
                                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                                                                mainpanelLayout.createSequentialGroup()
                                                                                .addComponent(button_abbruch, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                140, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                                                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addComponent(button_install, javax.swing.GroupLayout.PREFERRED_SIZE, 140,
                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addComponent(statuslabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                .addComponent(status, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                .addComponent(jScrollPane1))
                                                .addContainerGap()));
                // Vertically: title 29 px, an 18 px gap, the description label, the scroll pane
                // fixed at 192 px, the progress bar at 50 px, then the status label taking the
                // remaining height, and the buttons in one row of 37 px preferred height.
                mainpanelLayout.setVerticalGroup(mainpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                                mainpanelLayout.createSequentialGroup().addContainerGap()
                                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18).addComponent(jLabel2)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 192,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(status, javax.swing.GroupLayout.PREFERRED_SIZE, 50,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(statuslabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(mainpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(button_abbruch, javax.swing.GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                                                                .addComponent(button_install, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addContainerGap()));
                
                // The content pane holds only mainpanel, stretched to fill it.
                javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
                layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(mainpanel,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
                layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(mainpanel,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
                
                // Sizes the frame to the preferred sizes of the layout before the constructor
                // centres it.
                pack();
        } // </editor-fold>
        
        // Bei Druck auf den Button abbrechen
        private void button_abbruchActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_button_abbruchActionPerformed
                // Starts the installed client without updating, then exits. On Windows,
                // Starte_Coiffeur blocks until that process ends.
                AlreRex_2.Starte_Coiffeur();
                
                System.exit(0);
        } // GEN-LAST:event_button_abbruchActionPerformed
        
        // Bei Druck auf den Button installieren
        private void button_installActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_button_installActionPerformed
                
                // Runs on the event thread; install returns quickly because the polling and
                // unpacking happen on a thread of their own.
                install();
        } // GEN-LAST:event_button_installActionPerformed
        
        // Führt die Installation durch
        private void install() {
                
                try {
                        URL down = new URL(downloadPfad);
                        // Only the last path segment of the URL is kept, e.g. a path ending in
                        // /upd/update_5.zip gives update_5.zip. Entpacken later opens that bare
                        // name relative to the working directory.
                        File f = new File(down.getFile());
                        final String zipFileName = f.getName();
                        
                        final csDownload dl = new csDownload(down);
                        // The window registers as observer before any progress is polled, so that
                        // an error notification reaches update.
                        dl.addObserver(this);
                        
                        status.setValue(0);
                        // The bar runs from 0 to 100, and the polling loop below ends only once it
                        // reads a value of at least 100.
                        status.setMaximum(100);
                        status.setStringPainted(true);
                        
                        // Disabling Installieren stops a second click from starting another
                        // download, while Abbrechen stays active.
                        button_install.setEnabled(false);
                        
                        final Thread t = new Thread() {
                                
                                public void run() {
                                        
                                        int v = 0;
                                        
                                        statuslabel.setText("Bitte warten, Update wird heruntergeladen...");
                                        
                                        // Reaching the maximum is the loop's only exit. If
                                        // progress stays below it, polling goes on until something
                                        // else ends the process, such as update on an error.
                                        while (v < status.getMaximum()) {
                                                
                                                // A fractional progress is truncated by the cast,
                                                // e.g. 99.9 becomes 99, so the loop ends only at a
                                                // full 100.
                                                v = (int) dl.getProgress();
                                                status.setValue(v);
                                                
                                                // Waits about 200 ms between polls; unlike
                                                // Thread.sleep, parkNanos throws no
                                                // InterruptedException.
                                                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(200));
                                        }
                                        
                                        statuslabel.setText("Bitte warten, Update wird installiert...");
                                        
                                        // Entpacken runs on this worker thread and ends the
                                        // process when it is done.
                                        Entpacken(zipFileName);
                                }
                        };
                        t.start();
                        
                } catch (Exception ex) {
                        // The URL and csDownload are created before the button is disabled, so a
                        // failure there leaves Installieren clickable for another try.
                        AlreRex_2.LOGGER.log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(this,
                                        "Bei der Installation des Updates ist ein Fehler aufgetreten!\n"
                                                        + "Bitte versuchen Sie es zu einem späteren Zeitpunkt erneut.\n"
                                                        + "Sollte das Problem weiterhin bestehen, melden Sie sich bitte beim Support!",
                                        "Es ist ein Fehler aufgetreten!", JOptionPane.ERROR_MESSAGE);
                }
        }
        
        // Entpackt all Dateien in der ZIP Datei und setzt alles Dorthin wo sich
        // der Installer befindet
        private void Entpacken(final String zipFileName) {
                
                try {
                        // Unpacks into the working directory path from getConfigPfad, whose
                        // trailing separator unZipIt relies on when it joins entry names.
                        unZipIt(zipFileName, UConfig.getConfigPfad());
                        JOptionPane.showMessageDialog(this, "Das Update wurde erfolgreich installiert!\n" + UBasis.progname + " wird jetzt gestartet!",
                                        "Installation Erfolgreich!", JOptionPane.INFORMATION_MESSAGE);
                        
                        // The client is started after success and after failure alike. System.exit
                        // follows only once Starte_Coiffeur has returned.
                        AlreRex_2.Starte_Coiffeur();
                        
                } catch (Exception ex) {
                        AlreRex_2.LOGGER.log(Level.SEVERE, "Fehler beim Entpacken!", ex);
                        JOptionPane.showMessageDialog(this,
                                        "Bei der Installation des Updates ist ein Fehler aufgetreten!\n"
                                                        + "Bitte versuchen Sie es zu einem späteren Zeitpunkt erneut.\n"
                                                        + "Sollte das Problem weiterhin bestehen, melden Sie sich bitte beim Support!",
                                        "Es ist ein Fehler aufgetreten!", JOptionPane.ERROR_MESSAGE);
                        
                        AlreRex_2.Starte_Coiffeur();
                }
                
                System.exit(0);
        }
        
        // Entpackt das Update
        public void unZipIt(String zipFile, String outputFolder) throws FileNotFoundException, IOException {
                
                // Entries are copied in chunks of 1024 bytes through this one reused buffer.
                byte[] buffer = new byte[1024];
                
                File folder = new File(outputFolder);
                if (!folder.exists()) {
                        // mkdir creates only the last directory level, unlike the mkdirs calls
                        // used for entries.
                        folder.mkdir();
                }
                
                String canonicalFolder = folder.getCanonicalPath();
                // The canonical folder gets a trailing separator so that the prefix test below
                // cannot match a sibling directory. Example: with folder /app, the path /app-old/x
                // starts with /app but not with /app/.
                String folderPrefix = canonicalFolder.endsWith(File.separator) ? canonicalFolder
                                : canonicalFolder + File.separator;
                
                try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
                        ZipEntry ze = zis.getNextEntry();
                
                        while (ze != null) {
                        
                                String fileName = ze.getName();
                                // Plain concatenation, so outputFolder must end in a separator,
                                // which getConfigPfad provides.
                                String zielPfad = outputFolder + fileName;
                        
                                File newFile = new File(zielPfad);
                        
                                // Canonical resolution removes .. segments and follows links. An
                                // entry named ../x.txt resolves to the folder's parent, and that
                                // aborts the whole unpack with an IOException; entries written
                                // before it stay on disk.
                                String canonicalFile = newFile.getCanonicalPath();
                                if (!canonicalFile.equals(canonicalFolder) && !canonicalFile.startsWith(folderPrefix)) {
                                        throw new IOException("Eintrag liegt ausserhalb des Zielverzeichnisses: " + fileName);
                                }
                        
                                // newFile.isDirectory also catches a file entry whose target
                                // already exists as a directory; that directory is left as is
                                // instead of being opened for writing.
                                if (ze.isDirectory() || newFile.isDirectory()) {
                                        // Verzeichniseintrag: nur anlegen, kein Inhalt zu schreiben
                                        newFile.mkdirs();
                                } else {
                                
                                        // Parent directories are created because an archive may
                                        // list a file before its directory entry, or without one.
                                        String parentDir = newFile.getParent();
                                
                                        if (parentDir != null) {
                                                File parentDirFile = new File(parentDir);
                                                parentDirFile.mkdirs();
                                        }
                                
                                        try (FileOutputStream fos = new FileOutputStream(newFile)) {
                                                int len;
                                        
                                                // read on a ZipInputStream returns -1 at the end of
                                                // the current entry, so this loop copies exactly one
                                                // entry.
                                                while ((len = zis.read(buffer)) > 0) {
                                                        fos.write(buffer, 0, len);
                                                }
                                        }
                                }
                        
                                // The joined target path of every entry processed is logged,
                                // directories included.
                                AlreRex_2.LOGGER.info(zielPfad);
                        
                                // getNextEntry also closes the previous entry and returns null
                                // after the last one, which ends the loop.
                                ze = zis.getNextEntry();
                        }
                
                        zis.closeEntry();
                }
        }
        
        /**
         * Called for each notification from the observed csDownload. Only an Integer equal to
         * csDownload.FEHLER is acted on, and all other arguments are ignored.
         */
        @Override
        public void update(Observable o, Object arg) {
                
                if (arg instanceof Integer) {
                        
                        Integer i = (Integer) arg;
                        
                        // Fehler beim Download
                        if (i.intValue() == csDownload.FEHLER) {
                                // The dialog blocks the notifying thread until it is dismissed.
                                // Then the client is started and the process exits, which also
                                // ends the polling thread.
                                JOptionPane.showMessageDialog(this,
                                                "Bei der Installation des Updates ist ein Fehler aufgetreten!\n"
                                                                + "Bitte versuchen Sie es zu einem späteren Zeitpunkt erneut.\n"
                                                                + "Sollte das Problem weiterhin bestehen, melden Sie sich bitte beim Support!",
                                                "Es ist ein Fehler aufgetreten!", JOptionPane.ERROR_MESSAGE);
                                
                                AlreRex_2.Starte_Coiffeur();
                                
                                System.exit(0);
                        }
                        
                }
        }
        
        // Variables declaration - do not modify // GEN-BEGIN:variables
        private javax.swing.JButton button_abbruch;
        private javax.swing.JButton button_install;
        private javax.swing.JTextArea hinweis;
        private javax.swing.JLabel jLabel1;
        private javax.swing.JLabel jLabel2;
        private javax.swing.JScrollPane jScrollPane1;
        private javax.swing.JPanel mainpanel;
        /**
         * Written from the worker thread with each polled progress value; its maximum of 100 is
         * the polling loop's stop condition.
         */
        private javax.swing.JProgressBar status;
        /**
         * Text replaced by the worker thread at the start of the download and again before
         * unpacking.
         */
        private javax.swing.JLabel statuslabel;
        // End of variables declaration // GEN-END:variables
}
