// Stand-in for the Google Cast SDK (not served by any registry): describes a receiver application.
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
