/*
 * Shows one story: onViewCreated reads its id from the arguments and asks the story box for it
 * asynchronously, and populate then fills the title, show line, HTML body and optional wide image
 * in the inflated view. rootView and scrollView are kept from onCreateView because populate runs
 * later from the callback. When a wide image exists, a one-shot layout listener sizes it to a
 * fixed height-to-width ratio before loading it with Glide, and a scroll listener moves it by half
 * the scroll for a parallax effect.
 */
package com.quarivel.npr.publicradioplayer;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarivel.npr.publicradioplayer.adapter.AdapterStoryRecycler;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.npr.publicradioplayer.view.Helper;

/**
 * A fragment representing a single Story detail screen.
 */
public class StoryDetailFragment extends Fragment {

    private static final String TAG = "StoryDetailFragment";
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The story this fragment is presenting.
     */
    private long id;
    private Story story;

    /**
     * Set in onCreate from the host activity and used later by Glide and the control helper.
     */
    private Context context;

    private View rootView;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_story_detail, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the story given in the fragment arguments.
            id = getArguments().getLong(ARG_ITEM_ID);
            PublicRadioPlayer.getStoryBox().getStory(id, new AsyncCallback<Story, Exception>() {
                @Override
                public void start() {

                }

                @Override
                public void success(Story response) {
                    populate(response);
                }

                @Override
                public void failure(Exception error) {

                }

                @Override
                public void complete() {

                }
            });
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        // Keeps the id in the saved state under the same key as the argument.
        outState.putLong(ARG_ITEM_ID, id);
    }

    private void populate(final Story data){
        // A null story leaves the view as inflated.
        if(data==null)return;
        // Only phone layouts set the activity title to the story title.
        if(PublicRadioPlayer.isPhone) {
            getActivity().setTitle(data.getTitle());
        }
        this.story = data;

        final TextView title = (TextView) rootView.findViewById(R.id.storyTitle);
        title.setText(data.getTitle());

        TextView show = (TextView) rootView.findViewById(R.id.storyShow);
        // Hidden by default and shown only when a parent exists; with parent 'News' and show
        // 'Weekend' the line reads 'News / Weekend', and a show without a parent is not displayed.
        show.setVisibility(View.GONE);

        if(data.getParent()!=null){
            show.setText(data.getParent());
            if(data.getShow()!=null){
                show.setText(show.getText() +" / "+ data.getShow());
            }
            show.setVisibility(View.VISIBLE);
        }

        // An empty HTML body falls back to the teaser wrapped in single quotes, which is then
        // rendered as HTML like the body.
        String text = data.getTextWithHtml().equals("") ? "'"+data.getTeaser()+"'":data.getTextWithHtml();

        TextView content = (TextView) rootView.findViewById(R.id.storyContent);
        content.setText(Html.fromHtml(text));
        // Needed so links in the rendered HTML respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        final ImageView image = (ImageView) rootView.findViewById(R.id.storyImage);

        if(data.getWideImage() != null){

            image.setVisibility(View.VISIBLE);
            // The title gets the gradient background only when the wide image is shown.
            title.setBackgroundResource(R.drawable.background_gradient_text);

            //set the image to the correct ratio
            image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed on its first call so sizing and loading run once; the older
                        // method name is used below API 16.
                        image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    //height to width ratio of the wide image
                    double ratio = 0.5610687022900763;
                    int width = image.getMeasuredWidth();
                    // Height is the measured width times the ratio, truncated: a 1000 px wide
                    // image gets a height of 561 px.
                    int height = (int) (width*ratio);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    image.setLayoutParams(params);

                    // Loaded only after sizing, so Glide fits the image into the final bounds.
                    Glide.with(context).load(data.getWideImage()).fitCenter().into(image);
                }
            });
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Integer division runs before the float conversion, so a scroll of 201 px
                    // moves the image 100 px, half the scroll.
                    float y = scrollView.getScrollY() / 2;
                    image.setTranslationY(y);
                }
            });
        }



        // The root view is wrapped in the recycler adapter's view holder type because
        // Helper.prepareControls takes that type along with the story.
        AdapterStoryRecycler.BaseViewHolder vh = new AdapterStoryRecycler.BaseViewHolder(rootView);
        Helper.prepareControls(context, data, vh);
    }
}
