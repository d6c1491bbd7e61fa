/*
 * Declares only the listener through which a client reports connection, disconnection and setup
 * outcome, each tagged with its target.
 */
package com.brinorix.linkerlib.ble;

public interface IBLEClient {
    interface IConnectionListener {
        void onConnected(String target);

        void onDisConnected(String target);

        /**
         * After service discovery: true when the services were found and the channels set up.
         */
        void onInitialized(String target, boolean isInitialized);
    }
}
