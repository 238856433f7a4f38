package com.quarivel.npr.publicradioplayer.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.quarivel.npr.publicradioplayer.PublicRadioPlayer;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.StoryList;

/**
 * Requests pages of stories from the story API.
 */
public class NPR {
    /**
     * Stories asked for in one page; a shorter page is the last one.
     */
    public static final int PER_PAGE = 20;

    /**
     * @param category   the topic id, or null for all stories
     * @param searchTerms the search, or null for none
     * @param page       0 for the first page
     */
    public static void getStories(Context context, String searchTerms, Integer category, boolean audioOnly, int page, AsyncCallback<StoryList, VolleyError> callback) {
        Uri.Builder uri = Uri.parse(PublicRadioPlayer.getApiRoot()).buildUpon()
                .appendPath("query")
                .appendQueryParameter("apiKey", PublicRadioPlayer.getNprKey())
                .appendQueryParameter("output", "JSON")
                .appendQueryParameter("sort", "dateDesc")
                .appendQueryParameter("numResults", Integer.toString(PER_PAGE))
                // startNum counts from 1
                .appendQueryParameter("startNum", Integer.toString(page * PER_PAGE + 1));
        if (category != null) {
            uri.appendQueryParameter("id", category.toString());
        }
        if (searchTerms != null) {
            uri.appendQueryParameter("searchTerm", searchTerms);
        }
        if (audioOnly) {
            uri.appendQueryParameter("requiredAssets", "audio");
        }
        Volley.get(context, uri.build().toString(), Volley.json(StoryList.class), callback);
    }
}
