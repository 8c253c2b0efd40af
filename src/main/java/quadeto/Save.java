/*
 * Keeps the game state in one record of the RecordStore named QuadetoRecord, created if absent. A
 * record counts as the save only if it is exactly BUFFER_SIZE bytes long and starts with MAGIC.
 * Scanning sets recordId, so later writes overwrite that record instead of adding a new one. open
 * must run before reads and writes, and close runs when the MIDlet is destroyed.
 */
package quadeto;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Save {
    private RecordStore store = null;
    /**
     * A value of 0 means no save record is known; RMS record ids start at 1, so 0 never names a
     * real record.
     */
    private int recordId = 0;
    /**
     * This buffer is reused: wczytajDane returns this very array, so a later scan overwrites data
     * a caller still holds.
     */
    private byte[] bufor = new byte[Quadeto.BUFFER_SIZE];
    //odszukuje nagranie magii = Quadeto.MAGIC w pamieci telefonu
    void open() {
        // startApp runs again on resume; the store stays open from the first start, since
        // destroy closes it only once.
        if (store != null)
            return;
        try {
            store = RecordStore.openRecordStore("QuadetoRecord", true);
        }
        catch (RecordStoreException e) {
            e.printStackTrace();
        }
        if (store == null)
            return;
        try {
            recordId = 0;
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int ndx = e.nextRecordId();
                // Checking the size first keeps getRecord from overflowing the 40-byte buffer on
                // longer records.
                if (store.getRecordSize(ndx) == Quadeto.BUFFER_SIZE) {
                    int l = store.getRecord(ndx, bufor, 0);
                    if (l == Quadeto.BUFFER_SIZE && bufor[0] == Quadeto.MAGIC) {
                        recordId = ndx;
                        break;
                    }
                }
            }
            // Releases the enumeration's resources after the scan, whether a match was found or
            // not.
            e.destroy();
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public void zapiszDane(byte[] dane) {
        try {
            // If open failed, store is null here; the resulting exception is caught below and
            // nothing is saved.
            if (recordId == 0) {
                // addRecord returns the new id, so the next save takes the setRecord branch and
                // rewrites this record.
                recordId = store.addRecord(dane, 0, dane.length);
                System.out.println("Nowy rekord");
            }
            else {
                store.setRecord(recordId, dane, 0, dane.length);
                System.out.println("Dopisalem dane");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("RecordStoreException");
        }

    }

    public byte[] wczytajDane() {
        boolean jest = false;
        if (store == null)
            return null;
        try {
            // The scan is repeated so recordId points at the current matching record, or 0 when
            // none exists.
            recordId = 0;
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int ndx = e.nextRecordId();
                if (store.getRecordSize(ndx) == Quadeto.BUFFER_SIZE) {
                    int l = store.getRecord(ndx, bufor, 0);
                    if (l == Quadeto.BUFFER_SIZE && bufor[0] == Quadeto.MAGIC) {
                        recordId = ndx;
                        jest = true;
                        break;
                    }
                }
            }
            e.destroy();
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
            return null;
        }
        // Without a match, bufor may still hold bytes from a rejected record, which is why null is
        // returned instead.
        if (jest)
            return bufor;
        else
            return null;
    }

    void close() {
        try {
            if (store != null)
                store.closeRecordStore();
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

}
