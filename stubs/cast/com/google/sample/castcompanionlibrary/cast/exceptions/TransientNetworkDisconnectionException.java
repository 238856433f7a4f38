// Stand-in for the cast companion library (not served by any registry).
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
    public TransientNetworkDisconnectionException() {
        super("no cast device is connected");
    }
}
