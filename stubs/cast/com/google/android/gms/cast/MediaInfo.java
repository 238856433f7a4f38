// Stand-in for the Google Cast SDK (not served by any registry): the media that a cast device would load.
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;
    private String contentType;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
