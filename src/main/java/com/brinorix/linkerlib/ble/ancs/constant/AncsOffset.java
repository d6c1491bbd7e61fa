/*
 * Holds byte offsets of fields inside two packed message layouts, so parsing code can index a
 * received byte array by name.
 */
package com.brinorix.linkerlib.ble.ancs.constant;

public class AncsOffset {

    public static class NS {
        public final static int EVENTID = 0;     // UINT8
        public final static int EVENTFLAGS = 1;  // UINT8
        public final static int CATEGORYID = 2;  // UINT8
        public final static int CATEGORYCOUNT = 3;// UINT8
        /**
         * Starts at byte 4 because the four fields before it each take one byte.
         */
        public final static int NOTIFICATIONUID = 4;
    }

    public static class GAA {
        public final static int COMMANDID = 0;   // UINT8
        public final static int APPIDENTIFIER = 1;

    }

}
