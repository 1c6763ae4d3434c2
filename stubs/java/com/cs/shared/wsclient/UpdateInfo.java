/*
 * Stand-in für UpdateInfo der Herstellerbibliothek com.cs.shared (nicht erhältlich).
 * Antwort des Update-Webservice: Version, Download-URL und Beschreibung.
 */
package com.cs.shared.wsclient;

public class UpdateInfo {

        private final int version;
        private final String url;
        private final String desc;

        public UpdateInfo(int version, String url, String desc) {
                this.version = version;
                this.url = url;
                this.desc = desc;
        }

        public int getVersion() {
                return version;
        }

        public String getUrl() {
                return url;
        }

        public String getDesc() {
                return desc;
        }
}
