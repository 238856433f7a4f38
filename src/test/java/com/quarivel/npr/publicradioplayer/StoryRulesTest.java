/*
 * Unit tests of story data rules: how StoryBuilder turns an API JSON record into a Story, how
 * stories sort and compare, how StoryListManager handles a repeated id, and how
 * StoryContentProvider stores, updates and deletes a story. story takes JSON written with single
 * quotes and swaps them for double quotes before Gson parses it. dated builds stories that differ
 * only in id, title and pub date. DATE supplies the two date fields that both parsed records
 * share.
 */
package com.quarivel.npr.publicradioplayer;

import com.google.gson.Gson;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.npr.publicradioplayer.data.StoryBuilder;
import com.quarivel.npr.publicradioplayer.data.contentprovider.StoryContentProvider;
import com.quarivel.npr.publicradioplayer.model.StoryListManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class StoryRulesTest extends AppTest {
    private static final String DATE = "'pubDate': {'$text': 'Wed, 16 Dec 2026 10:00:00 -0500'}, 'storyDate': {'$text': 'x'}, ";

    private static Story story(String json) {
        // Every apostrophe is replaced, including ones inside text values, so no value written
        // here can contain one.
        return new Gson().fromJson(json.replace('\'', '"'), StoryBuilder.class).createStory();
    }

    private static Story dated(long id, String pubDate) {
        // The other fields are empty strings or nulls, the duration is "0", and the last two
        // arguments are position and cached, as the round-trip test reads them back.
        return new Story(id, "t" + id, "", "", pubDate, null, null, null, "0", null, null, null, "", 0, 0);
    }

    @Test
    public void builderMapsTheApiRecord() {
        // The primary audio entry wins over the standard one listed before it, and within it mp4
        // is chosen over mp3; its duration is taken from the same entry.
        Story full = story("{'id': 1, 'title': {'$text': ' Title A '}, 'teaser': {'$text': '<b>Teaser</b> A'}, " + DATE
                + "'audio': [{'type': 'standard', 'format': {'mp3': [{'$text': 'http://h/other.mp3'}]}},"
                + " {'type': 'primary', 'duration': {'$text': '95'}, 'format': {'mp4': {'$text': 'http://h/a.mp4'}, 'mp3': [{'$text': 'http://h/a.mp3?x=1'}]}}],"
                + "'thumbnail': {'large': {'$text': 'http://h/img_sq.jpg?s=11'}},"
                + "'parent': [{'id': 5, 'type': 'topic', 'title': {'$text': 'Other'}}, {'id': 6, 'type': 'primaryTopic', 'title': {'$text': 'Main'}}],"
                + "'show': [{'program': {'$text': 'The Show'}}],"
                + "'link': [{'type': 'html', '$text': 'http://h/long'}, {'type': 'short', '$text': 'http://h/s'}],"
                + "'textWithHtml': {'paragraph': [{'$text': 'one'}, {'$text': ''}, {'$text': 'two'}]}}");
        // The title is trimmed and the teaser is stripped of its HTML tags.
        assertEquals("Title A", full.getTitle());
        assertEquals("Teaser A", full.getTeaser());
        assertEquals("http://h/a.mp4", full.getAudio());
        assertEquals("95", full.getDuration());
        // Both image URLs come from the one large thumbnail, with the file name suffix and the s
        // parameter rewritten; the expected strings fix the exact rewrite.
        assertEquals("http://h/img_wide.jpg?s=5", full.getWideImage());
        assertEquals("http://h/img_sq.jpg?s=17", full.getSquareImage());
        // The parent comes from the primaryTopic entry, not the first entry. The link is the short
        // one. Empty paragraphs are dropped and the rest are wrapped in p tags.
        assertEquals("Main", full.getParent());
        assertEquals("The Show", full.getShow());
        assertEquals("http://h/s", full.getLink());
        assertEquals("<p>one</p><p>two</p>", full.getTextWithHtml());

        Story bare = story("{'id': 2, 'title': {'$text': 'B'}, 'teaser': {'$text': 'plain'}, " + DATE
                + "'audio': [{'format': {'mp3': [{'$text': 'http://h/b.mp3?x=1'}]}}]}");
        // With no audio type, the only mp3 is used with its query string cut off, and a missing
        // duration reads as "0".
        assertEquals("http://h/b.mp3", bare.getAudio());
        assertEquals("0", bare.getDuration());
        assertNull(bare.getWideImage());
        assertNull(bare.getParent());
        assertNull(bare.getShow());
        assertNull(bare.getLink());
        // With no paragraphs, the text falls back to the teaser.
        assertEquals("plain", bare.getTextWithHtml());
    }

    @Test
    public void storiesSortNewestFirstAndAreEqualById() {
        Story older = dated(1, "Mon, 14 Dec 2026 10:00:00 -0500");
        Story newer = dated(2, "Wed, 16 Dec 2026 09:00:00 -0500");
        Story undated = dated(3, "not a date");
        List<Story> stories = Arrays.asList(undated, older, newer);
        // The newer pub date sorts first and the unparseable one sorts last.
        Collections.sort(stories);
        assertEquals(Arrays.asList(newer, older, undated), stories);

        // Equality is by id alone: the same id with another date is equal, and different ids are
        // not.
        assertEquals(older, dated(1, "Tue, 15 Dec 2026 10:00:00 -0500"));
        assertNotEquals(older, newer);

        StoryListManager manager = new StoryListManager();
        manager.add(older);
        manager.add(newer);
        // Adding a third story with id 1 does not grow the list beyond two entries.
        manager.add(dated(1, "Mon, 14 Dec 2026 10:00:00 -0500"));
        manager.sort();
        assertEquals(2, manager.size());
        assertEquals(newer, manager.get(0));
    }

    @Test
    public void storyStoreRoundTrip() {
        StoryContentProvider store = new StoryContentProvider(RuntimeEnvironment.getApplication());
        // Each field gets a distinct value, so two swapped columns in the store would show up as a
        // mismatch.
        Story story = new Story(7, "Title", "Teaser", "story date", "pub date", "Show", "Parent", "http://h/a.mp4", "95",
                "wide", "square", "link", "<p>text</p>", 1200, 99);
        store.addStory(story);

        Story read = store.getStory(7);
        // The expected list mixes boxed types to match the getters: id and cached compare as Long,
        // position as Integer.
        assertEquals(Arrays.asList(7L, "Title", "Teaser", "story date", "pub date", "Show", "Parent", "http://h/a.mp4", "95",
                        "wide", "square", "link", "<p>text</p>", 1200, 99L),
                Arrays.<Object>asList(read.getId(), read.getTitle(), read.getTeaser(), read.getStoryDate(), read.getPubDate(),
                        read.getShow(), read.getParent(), read.getAudio(), read.getDuration(), read.getWideImage(),
                        read.getSquareImage(), read.getLink(), read.getTextWithHtml(), read.getPosition(), read.getCached()));

        story.setPosition(3400);
        // updateStory returns how many rows changed, here exactly one, and no second row appears.
        assertEquals(1, store.updateStory(story));
        assertEquals(3400, store.getStory(7).getPosition());
        assertEquals(1, store.getAllStories().size());

        store.deleteStory(story);
        // Reading a deleted id gives null instead of throwing.
        assertNull(store.getStory(7));
    }
}
