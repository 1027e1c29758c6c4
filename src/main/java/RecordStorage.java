/*
 * Loads and saves one byte array per record store name, always as record 1. Opened stores are kept
 * in a static table and reused by later calls. Every failure is printed and swallowed: a failed
 * load returns an empty array and a failed save stores nothing.
 */
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public class RecordStorage {
    private static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Maps each store name to its opened RecordStore. Stores are not closed by these methods.
     */
    private static Hashtable openStores = new Hashtable();
    public static boolean enabled = true;

    public static final byte[] loadRecord(String name) {
        // Returned when the store or record 1 cannot be read.
        byte[] data = EMPTY_BYTES;
        try {
            Object cached = openStores.get(name);
            if (cached == null) {
                cached = RecordStore.openRecordStore(name, true);
                openStores.put(name, cached);
            }

            data = ((RecordStore)cached).getRecord(1);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static final void saveRecord(String name, byte[] data) {
        try {
            RecordStore store = null;
            Object cached = openStores.get(name);
            if (cached == null) {
                cached = RecordStore.openRecordStore(name, true);
                openStores.put(name, cached);
            }

            store = (RecordStore)cached;

            try {
                store.setRecord(1, data, 0, data.length);
            } catch (InvalidRecordIDException e) {
                // first save: record 1 does not exist yet
                store.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
