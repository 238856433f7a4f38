/*
 * Holds one story as Gson builds it from the API's JSON, where text values sit inside objects with
 * a "$text" key (DollarText), and flattens it into a Story through createStory. The getters walk
 * the nested arrays to pick single values: the primary audio, with its MP4 URL preferred over its
 * first MP3 URL; the link typed "short"; the parent typed "primaryTopic"; the first show's
 * program; and two image URLs made from the large thumbnail by text replacement. Dates pass to
 * Story as raw strings, and parseDateString turns such a string into a Date with one shared
 * formatter. cached records when the builder was made unless setCached replaces it before
 * createStory.
 */
package com.quarivel.npr.publicradioplayer.data;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StoryBuilder {
    public static final String MIME_MP4 = "audio/mp4";
    public static final String ARG_STORY = "story";
    private static final String ITEM_SHORT = "short";
    private static final String ITEM_PRIMARY = "primary";
    private static final String TOPIC_PRIMARY = "primaryTopic";
    /**
     * Pattern has no zone field, so parsing uses the default time zone; day and month names are
     * read in English, as the API writes them. "kk" reads hours as 1-24.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss", Locale.US);

    private long id;
    private DollarText title;
    private DollarText teaser;
    private DollarText pubDate;
    private DollarText storyDate;
    private Thumbnail thumbnail;
    private Audio[] audio;
    private Image[] image;
    private Parent[] parent;
    private Link[] link;
    private Byline[] byline;
    private Show[] show;
    private TextWithHtml textWithHtml;

    /**
     * Starts as the time this object is constructed; setCached overrides it, and createStory hands
     * it to Story as the cache time.
     */
    private long cached = System.currentTimeMillis();

    public void setCached(long time){
        cached = time;
    }

    /**
     * Dates go to Story as the raw API strings, not parsed, and position is always 0; title,
     * teaser, storyDate and pubDate are read without null checks, so all four must be present.
     */
    public Story createStory(){
        return new Story(getId(), getTitle(), getTeaser(), storyDate.getText(), pubDate.getText(), getShow(), getParent(), getAudio(), getDuration(), getWideImage(), getSquareImage(), getUrl(), getTextWithHtml(), 0, cached);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        // trim removes leading and trailing whitespace from the API title.
        return title.getText().trim();
    }

    public String getDuration(){
        // Falls back to the string "0" when there is no audio entry or the chosen entry has no
        // duration.
        return getPrimaryAudio() != null && getPrimaryAudio().duration != null ? getPrimaryAudio().duration.getText() : "0";
    }

    public String getSquareImage(){
        // Example: a large-thumbnail URL containing "s=11" is returned with "s=17" in its place;
        // null when there is no thumbnail or no large entry.
        return thumbnail != null && thumbnail.large != null ? thumbnail.large.getText().replace("s=11", "s=17") : null;
    }

    public String getWideImage(){
        // Uses the same large-thumbnail URL as getSquareImage, but "s=11" becomes "s=5" and "_sq"
        // becomes "_wide"; String.replace changes every occurrence, not just the first.
        return (thumbnail != null  && thumbnail.large != null ? thumbnail.large.getText().replace("s=11", "s=5").replace("_sq", "_wide") : null);
    }

    public String getShow() {
        // Reads only the first show entry, so a show array, when present, must hold at least one
        // element.
        return (show != null && show[0].program != null ? show[0].program.getText() : null);
    }

    /**
     * Returns null when the text does not match the pattern; the error is only printed. Shared with
     * Story, so synchronized: one SimpleDateFormat must not parse on two threads at once.
     */
    static synchronized Date parseDateString(String dateString){
        // Stays null if parsing fails, so callers must handle a null Date.
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public Date getPubDate() {
        return parseDateString(pubDate.getText());
    }

    public Date getStoryDate() {
        return parseDateString(storyDate.getText());
    }

    public String getParent() {
        // Takes the title of the first parent typed "primaryTopic" and stops; null when there is
        // no parent array or no such entry. Every parent's type must be non-null for equals to be
        // called on it.
        String parentString = null;
        if (parent != null) {
            for (Parent parent : parent) {
                if (parent.type.equals(TOPIC_PRIMARY)) {
                    parentString = parent.title.getText();
                    break;
                }
            }
        }
        return parentString;
    }

    private String getAudio() {
        // Prefers the MP4 URL of the primary audio and falls back to its first MP3 URL; null if
        // neither exists.
        return getMp4() != null ? getMp4() : getMp3();
    }

    public String getTeaser() {
        // Html.fromHtml parses the teaser's markup and entities, and toString keeps only the plain
        // text.
        return Html.fromHtml(teaser.getText()).toString();
    }

    public String getTextWithHtml() {
        String text;
        // Without body text, the teaser text is returned as stored, markup included, unlike
        // getTeaser.
        if(textWithHtml == null){
            text = teaser.toString();
        }else{
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0; i<textWithHtml.paragraph.length; i++){
                // Null or empty paragraphs are skipped; for paragraphs "A", "" and "B" the result
                // is "<p>A</p><p>B</p>".
                if(textWithHtml.paragraph[i].getText() == null || textWithHtml.paragraph[i].getText().equals("")){
                    continue;
                }
                stringBuilder.append("<p>");
                stringBuilder.append(textWithHtml.paragraph[i].getText());
                stringBuilder.append("</p>");
            }
            text = stringBuilder.toString();
        }
        return text;
    }

    public boolean hasAudio() {
        // Only an MP4 URL counts here, so a story whose primary audio has only MP3 reports false.
        return audio != null && getMp4() != null;
    }

    public boolean canDownload(){
        boolean download = false;
        try {
            // Any missing step in the chain (no audio, no permissions, no download entry) throws
            // inside the try, and the method then returns false.
            download = getPrimaryAudio().permissions.download.allow;
        }catch (Exception e){
            e.printStackTrace();
        }
        return download;
    }

    public String getUrl() {
        // Returns the first link typed "short", or null; each link's type must be non-null.
        String url = null;
        if (link != null) {
            for (Link link : link) {
                if (link.type.equals(ITEM_SHORT)) {
                    url = link.getText();
                    break;
                }
            }
        }
        return url;
    }

    private String getMp4() {
        Audio audio = getPrimaryAudio();
        return audio != null && audio.format != null && audio.format.mp4 != null ? audio.format.mp4.getText() : null;
    }

    private String getMp3(){
        Audio audio = getPrimaryAudio();
        // Keeps the part of the first MP3 URL before any "?", so "a.mp3?x=1" becomes "a.mp3".
        return audio != null && audio.format != null && audio.format.mp3 != null && audio.format.mp3.length>0 ? audio.format.mp3[0].getText().split("\\?")[0] : null;
    }

    /**
     * Returns the audio typed primary if present, otherwise the first entry, or null when there is
     * none.
     */
    private Audio getPrimaryAudio(){
        if (this.audio != null) {
            for (Audio audio : this.audio) {
                // Entries without a type are passed over here but can still be returned as the
                // first entry below.
                if (audio.type != null && audio.type.equals(ITEM_PRIMARY)) {
                    return audio;
                }
            }
            return this.audio.length > 0 ? this.audio[0] : null;
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {
        // Equality depends on id alone; two builders with the same id but different content are
        // equal.
        boolean sameSame = false;
        if (object != null && object instanceof StoryBuilder) {
            sameSame = id == ((StoryBuilder) object).id;
        }
        return sameSame;
    }

    /**
     * Gson fills text from the JSON key "$text" by the SerializedName annotation; getText and
     * toString both return that raw text.
     */
    public class DollarText {
        @SerializedName("$text")
        private String text;

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private class Show {
        public DollarText segNum;
        public DollarText showDate;
        public Program program;

        /**
         * Extends DollarText so the program name comes from its "$text" while id and code sit
         * beside it in the same JSON object.
         */
        public class Program extends DollarText {
            public int id;
            public String code;
        }
    }

    private class Thumbnail {
        public DollarText provider;
        public DollarText medium;
        public DollarText large;
    }

    private class Audio {
        public int id;
        public String type;
        public DollarText title;
        public DollarText description;
        public Format format;
        public DollarText duration;
        public Permissions permissions;

        public class Format {
            /**
             * Each MP3 entry carries its URL as "$text"; getMp3 reads only the first one.
             */
            public class Mp3 extends DollarText {
                String type;
            }

            public Mp3[] mp3;
            public DollarText mp4;
            public DollarText mediastream;
            public DollarText wm;
        }
    }

    private class Permissions {
        public Allow embed;
        public Allow stream;
        public Allow download;
    }

    private class Allow {
        public boolean allow;
    }

    private class Image {
        public int id;
        public String src;
        public DollarText title;
        public DollarText caption;
        public Crop[] crop;

        public static final String TYPE_STANDARD = "standard";
        public static final String TYPE_ENLAGEMENT = "enlargment";
        public static final String TYPE_SQUARE = "square";
        public static final String TYPE_WIDE = "wide";

        private class Crop {
            public int width;
            public int height;
            public String src;
            public boolean primary;
            public String type;
        }
    }

    private class Parent {
        long id;
        String type;
        DollarText title;
        Link[] link;
    }

    /**
     * The URL is the inherited "$text"; type is what getUrl matches against "short".
     */
    private class Link extends DollarText {
        public String type;
    }

    private class Byline {
        public DollarText name;
        public Link[] link;
        public int id;
    }

    private class TextWithHtml{
        Paragraph[] paragraph;
        /**
         * Text may be null or empty; getTextWithHtml leaves such paragraphs out.
         */
        private class Paragraph extends DollarText{
            int num;
        }
    }

}
