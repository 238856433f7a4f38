/*
 * Holds one story's fields, and plays as media through its audio address and stored playback
 * position. The publication date text is parsed once in the constructor into published, which only
 * compareTo reads; equals and hashCode use only the id.
 */
package com.quarivel.npr.publicradioplayer.data;

import com.google.android.gms.cast.MediaInfo;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

import java.util.Date;

/**
 * One story as the app keeps it: flattened by StoryBuilder or read back from the story store.
 * Stories are the same story when their ids match, and sort newest first by publication date.
 */
public class Story implements MediaInfoWrapperInterface, Comparable<Story> {
    private long id;
    private String title;
    private String teaser;
    private String storyDate;
    private String pubDate;
    private String show;
    private String parent;
    private String audio;
    private String duration;
    private String wideImage;
    private String squareImage;
    private String link;
    private String textWithHtml;
    /**
     * The playback position is kept on this object and changed through setPosition.
     */
    private int position;
    private long cached;

    //parsed once, since sorting compares it often; null when the text does not parse
    private Date published;

    public Story(long id, String title, String teaser, String storyDate, String pubDate, String show, String parent, String audio, String duration, String wideImage, String squareImage, String link, String textWithHtml, int position, long cached) {
        this.id = id;
        this.title = title;
        this.teaser = teaser;
        this.storyDate = storyDate;
        this.pubDate = pubDate;
        this.show = show;
        this.parent = parent;
        this.audio = audio;
        this.duration = duration;
        this.wideImage = wideImage;
        this.squareImage = squareImage;
        this.link = link;
        this.textWithHtml = textWithHtml;
        this.position = position;
        this.cached = cached;
        // A null pubDate skips parsing and leaves published null, which sorts the story last.
        published = pubDate != null ? StoryBuilder.parseDateString(pubDate) : null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getStoryDate() {
        return storyDate;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getShow() {
        return show;
    }

    public String getParent() {
        return parent;
    }

    @Override
    public String getAudio() {
        return audio;
    }

    public String getDuration() {
        return duration;
    }

    public String getWideImage() {
        return wideImage;
    }

    public String getSquareImage() {
        return squareImage;
    }

    public String getLink() {
        return link;
    }

    public String getTextWithHtml() {
        return textWithHtml;
    }

    public long getCached() {
        return cached;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean hasAudio() {
        // A null address and an empty address both count as no audio.
        return audio != null && !audio.isEmpty();
    }

    @Override
    public MediaInfo createMediaInfo() {
        // The media address is the audio field, typed with the interface's MIME_MP4 constant.
        return new MediaInfo.Builder(audio).setContentType(MIME_MP4).build();
    }

    /**
     * Newest first; a story whose date does not parse goes last.
     */
    @Override
    public int compareTo(Story another) {
        // When a date is missing: both missing gives 0, only this one missing gives 1 (this story
        // after), and only the other missing gives -1 (this story before).
        if (published == null || another.published == null) {
            return published == null ? (another.published == null ? 0 : 1) : -1;
        }
        // Comparing the other's date to this one reverses the natural order: if this story was
        // published a day later, the result is negative and it sorts first.
        return another.published.compareTo(published);
    }

    @Override
    public boolean equals(Object object) {
        // A compareTo of 0 only means equal dates; two stories are equal only when their ids
        // match.
        return object instanceof Story && id == ((Story) object).id;
    }

    @Override
    public int hashCode() {
        // Folds the id's high 32 bits into its low ones, as Long.hashCode does; id 5 gives 5, so
        // equal ids give equal hashes.
        return (int) (id ^ (id >>> 32));
    }
}
