/*
 * Builds a notification showing the given title and the media item's title, which opens
 * StoryListActivity with that item's id when tapped.
 */
package com.quarivel.playlistmanager.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quarivel.npr.publicradioplayer.StoryListActivity;
import com.quarivel.playlistmanager.model.MediaInfoWrapperInterface;

/**
 * Class to build our custom PlaylistManager Notification through
 * {@link Notification.Builder}
 */
public class NotificationBuilder {
    public static final int NOTIFICATION_ID = 91215;
    public static Notification get(Context context, MediaInfoWrapperInterface mediaItem, String title, int icon){
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(mediaItem.getTitle());

        Intent resultIntent = new Intent(context, StoryListActivity.class);
        // Starts the activity in a new task if needed and reuses an instance already on top
        // instead of stacking another copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("item_id", mediaItem.getId());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent whose
        // extras are replaced, so the latest item id wins.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        return builder.build();
    }
}
