package com.amap.api.O;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide listener list that notifies every registered listener on request.
 */
class hc {
    private static hc O = new hc();
    private ArrayList<O_2> O0 = new ArrayList();

    public static hc O() {
        return O;
    }

    /**
     * The list is not synchronized, so adding or removing during a notification throws a
     * concurrent modification exception.
     */
    public void O0() {
        Iterator iterator = this.O0.iterator();

        while (iterator.hasNext()) {
            hc.O_2 listener = (hc.O_2) iterator.next();
            if (listener != null) {
                listener.o();
            }
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void O(O_2 listener) {
        if (listener != null) {
            this.O0.add(listener);
        }
    }

    public void O0(O_2 listener) {
        if (listener != null) {
            this.O0.remove(listener);
        }
    }

    public interface O_2 {
        void o();
    }
}
