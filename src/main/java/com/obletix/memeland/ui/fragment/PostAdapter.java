/*
 * Binds a list of placeholder posts to recycled post rows. Each row shows a fixed username, the
 * post's display name, random vote counts and an image decoded on a background thread. Because
 * rows are reused, each bind tags the holder with the id of the thread it starts, and a finished
 * load changes the image only while that id still matches. The vote buttons and a double tap on
 * the image change the post's vote and then repaint both vote icons through updateVoteView.
 */
package com.obletix.memeland.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.memeland.data.DummyPost;
import com.obletix.memeland.ui.activity.ProfileActivity;
import com.obletix.memeland.ui.help.PostUiHelper;

import java.util.ArrayList;
import java.util.Random;

public class PostAdapter extends RecyclerView.Adapter<PostViewHolder> {

    private final Activity activity;
    private ArrayList<DummyPost> postArrayList;
    private final Random random;
    private final int icon_vote_no_white_off;
    private final int icon_vote_no_white_on;
    private final int icon_vote_yes_white_off;
    private final int icon_vote_yes_white_on;

    public PostAdapter(Activity activity, ArrayList<DummyPost> postList) {
        this.activity = activity;
        this.postArrayList = postList;
        this.random = new Random();

        icon_vote_no_white_off = R.drawable.icon_vote_no_white_off;
        icon_vote_no_white_on= R.drawable.icon_vote_no_white_on;
        icon_vote_yes_white_off= R.drawable.icon_vote_yes_white_off;
        icon_vote_yes_white_on= R.drawable.icon_vote_yes_white_on;
    }


    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View postView = inflater.inflate(R.layout.item_post, parent, false);
        PostViewHolder vHolder = new PostViewHolder(postView);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PostViewHolder holder, int position) {

        final DummyPost dummyPost = postArrayList.get(position);

        holder.textUsername.setText("MemeLord9001");

        holder.textPostName.setText(dummyPost.memePlaceHolder.getImeZaPrikaz());
        // New random counts in 0..299 are drawn on every bind, so a row scrolled away and back
        // shows different numbers.
        int voteYes = random.nextInt(300);
        int voteNo = random.nextInt(300);
        holder.textVoteYes.setText("(" + voteYes + ")");
        holder.textVoteNo.setText("(" + voteNo + ")");
        // This is cleared first, so no thread from an earlier bind of this holder can match while
        // the new thread is being created.
        holder.lastThreadId = 0;

        // The image stays hidden until the new bitmap arrives, so a recycled row does not show the
        // previous post's image.
        holder.imageMemePost.setVisibility(View.INVISIBLE);
        holder.imageMemePost.setAdjustViewBounds(false);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final long myId = Thread.currentThread().getId();
                try {
                    final Bitmap bitmap = dummyPost.getBitmap(activity);
                    // The id is checked on the worker to skip posting for a row that was already
                    // rebound, and again on the UI thread because the row can be rebound while the
                    // runnable waits. Example: a bind starts thread 41, then the row is rebound
                    // and starts thread 42. When thread 41 finishes, lastThreadId is 42, so its
                    // bitmap is dropped.
                    if (holder.lastThreadId == myId) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.lastThreadId == myId) {
                                    holder.imageMemePost.setImageBitmap(bitmap);
                                    holder.imageMemePost.setVisibility(View.VISIBLE);
                                    holder.imageMemePost.setAdjustViewBounds(true);
                                }
                            }
                        });
                    }

                } catch (Exception ex) {
                    // A failed load leaves the image invisible, while the row keeps its text and
                    // buttons.
                    ex.printStackTrace();
                }
            }
        });
        // The id is stored before start() so that the worker's first comparison already sees its
        // own id.
        holder.lastThreadId = t.getId();
        t.start();


        holder.buttonVoteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dummyPost.voteYes();
                updateVoteView(dummyPost, holder);
            }
        });
        holder.buttonVoteNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dummyPost.voteNo();
                updateVoteView(dummyPost, holder);
            }
        });
        // This runs at bind time, so the icons show this post's vote rather than what the recycled
        // row showed before.
        updateVoteView(dummyPost, holder);

        holder.linearUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(intent);
            }
        });

        holder.buttonPostTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostUiHelper.showTags(activity);
            }
        });

        holder.buttonPostMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostUiHelper.showPopUpMenu(activity, view);
            }
        });

        // The tap time is reset for each bind, so a tap left over from the row's previous post
        // cannot pair with the first tap on this one.
        holder.lastTapTime = 0;
        holder.imageMemePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completed double tap counts, and it sets the vote to 1 whatever the
                // earlier vote was.
                if (holder.isDoubleTap()) {
                    holder.animateVote();
                    dummyPost.setVote(1);
                    updateVoteView(dummyPost, holder);
                }
            }
        });
    }

    private void updateVoteView(DummyPost dummyPost, PostViewHolder holder) {

        // Both icons are reset to off first, so any vote value other than 1 or 2 leaves neither
        // icon highlighted.
        holder.iconVoteNo.setImageResource(icon_vote_no_white_off);
        holder.iconVoteYes.setImageResource(icon_vote_yes_white_off);

        // 1 = voted yes, 2 = voted no
        if (dummyPost.voteValue == 1) {
            holder.iconVoteYes.setImageResource(icon_vote_yes_white_on);
        } else if (dummyPost.voteValue == 2) {
            holder.iconVoteNo.setImageResource(icon_vote_no_white_on);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (postArrayList != null) {
            count = postArrayList.size();
        }
        return count;
    }
}
