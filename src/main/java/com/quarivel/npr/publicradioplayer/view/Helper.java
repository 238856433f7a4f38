/*
 * Static view helpers for story rows: height animations that open or close a view, and wiring of a
 * row's add, play and share buttons to the default playlist, playback and the share chooser. The
 * add click calls setStoryState so the row's background follows playlist and cache state, and
 * setAdd keeps the add icon in step with membership.
 */
package com.quarivel.npr.publicradioplayer.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarivel.npr.publicradioplayer.R;
import com.quarivel.npr.publicradioplayer.StoryListFragment;
import com.quarivel.npr.publicradioplayer.adapter.AdapterStoryRecycler;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.data.DownloadControl;
import com.quarivel.playlistmanager.model.Playlist;
import com.quarivel.playlistmanager.model.PlaylistItem;

public class Helper {

    public static void expand(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Measured height in pixels; the duration below turns it into time, e.g. 300 px at density
        // 2 gives 150 ms.
        final int targetHeight = v.getMeasuredHeight();

        // Height goes to 0 before the view is shown, so the first frame doesn't draw it at full
        // size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets WRAP_CONTENT instead of a fixed number, so the opened view
                // still resizes when its content changes.
                v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the height of the last measure, so the view must have been laid out; the
        // duration follows the same px-to-dp rule as expand.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The final frame hides the view without resetting its height; expand writes 0
                    // before showing it again.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void prepareControls(final Context ctx, final Story story, final AdapterStoryRecycler.BaseViewHolder vh) {
        // Stories without audio get neither add nor play buttons; share is wired for every story.
        if (story.hasAudio()) {
            boolean hasStory = AssetMananger.getDefaultPlaylist().contains(story);
            setAdd(vh.storyAdd, hasStory);
            vh.storyAdd.setVisibility(View.VISIBLE);

            vh.storyPlay.setVisibility(View.VISIBLE);
            vh.storyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is read again at click time rather than taken from when the row
                    // was bound, and the icon flips to the opposite state.
                    boolean hasStory = AssetMananger.getDefaultPlaylist().contains(story);
                    setAdd((ImageView) v, !hasStory);

                    // Removal always drops the story from the playlist; the file delete and count
                    // callback run only when ctx implements StoryListFragment.Callbacks.
                    if (hasStory) {
                        AssetMananger.getDefaultPlaylist().remove(story);
                        if (ctx instanceof StoryListFragment.Callbacks)
                            AssetMananger.removeFromDefaultPlaylist(story);
                    } else {
                            // Adding happens only when ctx implements the callbacks; otherwise
                            // just the icon changes.
                            if (ctx instanceof StoryListFragment.Callbacks) {
                                AssetMananger.addToDefaultPlaylist(story);
                        }
                    }
                    setStoryState(story, vh);
                }
            });

            vh.storyPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A throwaway playlist with id 0 holding only this story; its single item
                    // passes the size check in playPlaylist, so playback goes ahead.
                    Playlist playlist = new Playlist(0, "", 0);
                    playlist.add(new PlaylistItem(playlist.getId(), story.getId(), 0));
                    AssetMananger.playPlaylist(playlist);
                }
            });

        } else {
            vh.storyAdd.setVisibility(View.GONE);
            vh.storyPlay.setVisibility(View.GONE);
        }
        vh.storyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shared text reads, for example, "NPR: Title - link".
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "NPR: " + story.getTitle() + " - " + story.getLink());
                ctx.startActivity(Intent.createChooser(sharingIntent, ctx.getString(R.string.share_via)));

            }
        });
    }

    /**
     * Picks the row shade: cached background when the story is in the playlist and its file
     * exists, playlist background when it is only listed, default otherwise, so a cached story
     * outside the playlist shows the default.
     */
    public static void setStoryState(Story story, AdapterStoryRecycler.BaseViewHolder vh) {
        try {
            boolean playlist = AssetMananger.getDefaultPlaylist().contains(story);
            boolean cached = DownloadControl.fileExists(vh.storyShade.getContext(),story);
            if (playlist && cached) {
                vh.storyShade.setBackgroundResource(R.drawable.background_story_teaser_cached);
            } else if (playlist) {
                vh.storyShade.setBackgroundResource(R.drawable.background_story_teaser_playlist);
            } else {
                vh.storyShade.setBackgroundResource(R.drawable.background_story_teaser_default);
            }
        } catch (Exception e) {
            // Any exception is printed and leaves the previous background in place.
            e.printStackTrace();

        }

    }

    /**
     * true shows the cancel icon for a listed story, false the add icon.
     */
    private static void setAdd(ImageView v, boolean hasStory) {
        if (hasStory) {
            v.setImageResource(R.drawable.ic_action_cancel);
        } else {
            v.setImageResource(R.drawable.ic_action_new);
        }
    }
}
