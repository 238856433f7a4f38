// Stand-in for the cast companion library (not served by any registry).
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class CastException extends Exception {
    public CastException() {
        super("no cast device is connected");
    }
}
