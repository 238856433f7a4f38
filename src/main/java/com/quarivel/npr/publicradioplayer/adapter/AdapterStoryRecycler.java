package com.quarivel.npr.publicradioplayer.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarivel.npr.publicradioplayer.R;
import com.quarivel.npr.publicradioplayer.StoryListFragment;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.npr.publicradioplayer.model.StoryListManager;
import com.quarivel.npr.publicradioplayer.view.Helper;
import com.quarivel.playlistmanager.data.DownloadControl;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for displaying styled Story teasers in the App
 */
public class AdapterStoryRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DownloadControl downloadControl;

    public final static int TYPE_HEADER = 111;
    public final static int TYPE_FOOTER = 222;
    public final static int TYPE_ITEM = 333;


    /**
     * Factor from image width to height. A measured width of 1000 gives a height of 561 after the
     * int cast.
     */
    double ratio=0.5610687022900763;
    /**
     * 0 means no image has been measured yet. Once set, width and height are reused for every
     * later story image.
     */
    int height=0;
    int width=0;
    int selected = -1;

    List<View> headers = new ArrayList<>();
    List<View> footers = new ArrayList<>();

    StoryListManager manager;
    StoryListFragment.Callbacks callbacks;

    /**
     * @param callbacks - we need a reference of our StoryListFragment.Callbacks to trigger when a story is clicked
     */
    public AdapterStoryRecycler(StoryListManager manager, StoryListFragment.Callbacks callbacks) {
        this.manager = manager;
        this.callbacks = callbacks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Created once, from the context of the first parent that asks for a holder.
        if(downloadControl==null) {
            downloadControl = new DownloadControl(viewGroup.getContext());
        }
        RecyclerView.ViewHolder holder = null;
        if(type == TYPE_ITEM){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_story, viewGroup, false);
            holder = new BaseViewHolder(view);
        }else{
            // Headers and footers share one empty FrameLayout holder type. The actual view is put
            // into it in onBindViewHolder.
            FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new HeaderFooterViewHolder(frameLayout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Positions run headers, then stories, then footers. With 1 header, 10 stories and 1
        // footer, 0 is the header, 1 to 10 are stories 0 to 9, and 11 is footer 0.
        if(position < headers.size()){
            View v = headers.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder)vh, v);
        }else if(position >= headers.size() + manager.size()){
            View v = footers.get(position-manager.size()-headers.size());
            prepareHeaderFooter((HeaderFooterViewHolder)vh, v);
        }else {
            prepareStory((BaseViewHolder) vh, position - headers.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the ranges in onBindViewHolder, because the casts there rely on the
        // holder type created for each position.
        return (position < headers.size()) ? TYPE_HEADER : (position >= headers.size()+manager.size()) ? TYPE_FOOTER: TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headers.size() + manager.size() + footers.size();
    }

    private void prepareHeaderFooter(HeaderFooterViewHolder vh, View view){
        // Holders are recycled, so the previous view is detached first. addView throws if the view
        // still has another parent, so it also leaves an earlier holder that still holds it.
        vh.base.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        vh.base.addView(view);
    }

    /**
     * position is the story index, already shifted past the headers.
     */
    private void prepareStory(final BaseViewHolder vh, int position){
        final Story s = manager.get(position);

        vh.base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onItemSelected(s.getId());
            }
        });

        //Story Title
        vh.title.setText(s.getTitle());

        //If we have a show title set the info
        vh.show.setVisibility(View.GONE);
        // Visibility is reset to GONE above because the holder may be reused. The line shows only
        // with a parent title, as "parent / show" when both exist.
        if(s.getParent()!=null){
            vh.show.setText(s.getParent());
            if(s.getShow()!=null) {
                vh.show.setText(vh.show.getText()+" / "+s.getShow());
            }
            vh.show.setVisibility(View.VISIBLE);
        }

        //If there is teaser text, set it.
        if(s.getTeaser()!=null) {
            vh.teaser.setText(s.getTeaser());
        }else{
            // Cleared explicitly so a recycled holder does not keep another story's teaser.
            vh.teaser.setText("");
        }

        //If we have an image, use it
        if(s.getWideImage()!=null) {
            vh.image.setVisibility(View.VISIBLE);
            vh.title.setBackgroundResource(R.drawable.background_gradient_text);
            Glide.with(vh.base.getContext()).load(s.getWideImage()).fitCenter().into(vh.image);
            // For the first image, wait for layout so the measured width is known, then fix the
            // height from ratio.
            if(height==0){
                vh.image.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The listener removes itself so it runs once.
                                    // removeGlobalOnLayoutListener is the older name for the same
                                    // call before JELLY_BEAN.
                                    vh.image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    vh.image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                width = vh.image.getMeasuredWidth();
                                height = (int) (width * ratio);

                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,  height);

                                vh.image.setLayoutParams(params);
                            }
                        });

            }else{
                // Later images reuse the first measured size instead of waiting for layout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,  height);
                vh.image.setLayoutParams(params);
            }
        }else{
            vh.image.setVisibility(View.GONE);
            vh.title.setBackgroundResource(R.drawable.background_no_gradient_text);
        }

        Helper.setStoryState(s, vh);

        if(position==selected){
            vh.storyShade.setBackgroundResource(R.drawable.background_story_teaser_active);
        }

        Helper.prepareControls(vh.base.getContext(), s, vh);

    }

    /**
     * Return the currently selected position (the story the user has previously clicked on)
     *
     * @return the selected position, or -1 if none
     */
    public int getSelected() {
        return selected;
    }

    /**
     * Set a position as the currently selected story
     *
     * @param position the position to mark as selected
     */
    public void setSelected(int position) {
        this.selected = position;
    }

    /**
     * Clear our currently selected story
     */
    public void clearSelected() {
        this.selected = -1;
    }

    public void addHeader(View header){
        if(!headers.contains(header)) {
            headers.add(header);
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void removeHeader(View header){
        if(headers.contains(header)) {
            // The index is taken while the view is still in the list, since indexOf gives -1 once
            // it is removed.
            notifyItemRemoved(headers.indexOf(header));
            headers.remove(header);
        }
    }
    public void addFooter(View footer){
        if(!footers.contains(footer)) {
            footers.add(footer);
            // Computed after adding, so with 0 headers, 20 stories and now 1 footer the new footer
            // is at position 20.
            notifyItemInserted(headers.size() + manager.size() + footers.size() - 1);
        }
    }

    public void removeFooter(View footer){
        if(footers.contains(footer)) {
            // Footer positions follow all headers and stories, so with 0 headers and 20 stories
            // footer 0 is at 20.
            notifyItemRemoved(headers.size() + manager.size() + footers.indexOf(footer));
            footers.remove(footer);
        }
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder{

        FrameLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            // Only the FrameLayout made in onCreateViewHolder is passed here, so the cast holds.
            base = (FrameLayout)itemView;
        }
    }

    /**
     * An BaseViewHolder describing styled Story teaser
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {



        /**
         * Our base view holder
         */
        public View base;
        /**
         * The imageView for the story teaser
         */
        public ImageView image;
        /**
         * The title for the story teaser
         */
        public TextView title;
        /**
         * Our show and parent titles
         */
        public TextView show;
        /**
         * The teaser content
         */
        public TextView teaser;
        /**
         * The clickable teaser shade view
         */
        public LinearLayout storyShade;

        /**
         * The clickable share icon
         */
        public ImageView storyShare;

        /**
         * The clickable play/pause icon
         */
        public ImageView storyPlay;
        /**
         * The clickable download/delete icon
          */
        public ImageView storyAdd;




        /**
         * Use our provided layout view as the base of the BaseViewHolder
         * @param view the {@value R.layout.item_story} layout view
         */
        public BaseViewHolder(View view) {
            super(view);
            base = view;

            storyShade = (LinearLayout) base.findViewById(R.id.storyShade);

            title = (TextView) view.findViewById(R.id.storyTitle);
            show = (TextView) view.findViewById(R.id.storyShow);
            teaser = (TextView) view.findViewById(R.id.storyContent);
            image = (ImageView) view.findViewById(R.id.storyImage);
            storyAdd = (ImageView) view.findViewById(R.id.storyAdd);
            storyPlay = (ImageView)view.findViewById(R.id.storyPlay);
            storyShare = (ImageView)view.findViewById(R.id.storyShare);
        }
    }
}
