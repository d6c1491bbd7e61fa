/*
 * Holds the name string of a custom permission for receiving messages, as a constant.
 */
package com.lanlavia.smartpaw;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.brinorix.petbitclub.permission.RECEIVE_MSG";
    }
}
