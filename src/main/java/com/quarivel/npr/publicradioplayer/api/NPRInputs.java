package com.quarivel.npr.publicradioplayer.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quarivel.npr.publicradioplayer.PublicRadioPlayer;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.Category;

/**
 * Requests the categories that the story API lists for an input, such as "topics" or "programs".
 */
public class NPRInputs {

    public static void getCategories(String input, Context context, AsyncCallback<Category[], VolleyError> callback) {
        String url = NPR.apiCall("list", PublicRadioPlayer.getNprKey())
                .appendQueryParameter("id", input)
                .build().toString();
        Volley.get(context, url, Volley.json(Category[].class), callback);
    }
}
