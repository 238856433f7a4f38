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
        Uri.Builder uri = apiCall("query", PublicRadioPlayer.getNprKey())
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

    /**
     * The address of a call to the API: its root from the settings, the path, the key, JSON output.
     */
    public static Uri.Builder apiCall(String path, String apiKey) {
        return Uri.parse(PublicRadioPlayer.getApiRoot()).buildUpon()
                .appendPath(path)
                .appendQueryParameter("apiKey", apiKey)
                .appendQueryParameter("output", "JSON");
    }
}
