package com.quarivel.npr.publicradioplayer.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;

/**
 * The app's one request queue, and text requests whose replies are parsed off the main thread.
 */
public class Volley {
    private static RequestQueue queue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Turns a reply's text into the value handed to success; a failure here goes to failure.
     */
    public interface Parser<T> {
        T parse(String text);
    }

    public static <T> Parser<T> json(final Class<T> type) {
        return new Parser<T>() {
            @Override
            public T parse(String text) {
                return new Gson().fromJson(text, type);
            }
        };
    }

    /**
     * Calls start now, then success or failure and complete on the main thread.
     */
    public static <T> void get(Context context, String url, final Parser<T> parser, final AsyncCallback<T, VolleyError> callback) {
        callback.start();
        getQueue(context).add(new Request<T>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.failure(error);
                callback.complete();
            }
        }) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(parser.parse(text), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                callback.success(response);
                callback.complete();
            }
        });
    }

    /**
     * Fetches a text file, such as a stream playlist, and hands on its lines.
     */
    public static void getStringUrl(Context context, String url, AsyncCallback<String[], VolleyError> callback) {
        get(context, url, new Parser<String[]>() {
            @Override
            public String[] parse(String text) {
                return text.split("\\r?\\n");
            }
        }, callback);
    }
}
