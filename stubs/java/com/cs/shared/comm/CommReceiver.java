/*
 * Stand-in für CommReceiver der Herstellerbibliothek com.cs.shared (nicht erhältlich).
 * Empfänger für Nachrichten, die die Serverbox von sich aus sendet.
 */
package com.cs.shared.comm;

import java.util.Map;

public interface CommReceiver {

        void receiveData(Map<String, String> data);
}
