// Stand-in for the cast companion library (not served by any registry).
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
    public NoConnectionException() {
        super("no cast device is connected");
    }
}
