/*
 * Holds the views of one post row, looked up once when the row is created, plus per-row state that
 * PostAdapter uses: the id of the last image-loading thread and the time of the last tap on the
 * image.
 */
package com.obletix.memeland.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.memeland.ui.help.VoteAnimator;

public class PostViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "PostViewHolderL";
    public TextView textUsername;
    public ImageView imageMemePost;
    public TextView textPostName;
    public TextView textVoteYes;
    public TextView textVoteNo;
    public RelativeLayout buttonPostTags;
    public LinearLayout buttonVoteYes;
    public LinearLayout buttonVoteNo;
    public ImageView iconVoteYes;
    public ImageView iconVoteNo;
    public RelativeLayout buttonShare;
    public LinearLayout linearUsername;
    public ImageView buttonPostMore;
    /**
     * PostAdapter sets this on each bind, and a load result is applied only while it equals that
     * load thread's id.
     */
    public long lastThreadId = 0;
    public ImageView imageAnimatePost;

    public PostViewHolder(View view) {
        super(view);

        imageMemePost = (ImageView) view.findViewById(R.id.imageMemePost);
        textPostName = (TextView) view.findViewById(R.id.textPostName);
        textUsername = (TextView) view.findViewById(R.id.textUsername);
        textVoteYes = (TextView) view.findViewById(R.id.textVoteYes);
        textVoteNo = (TextView) view.findViewById(R.id.textVoteNo);

        buttonPostTags = (RelativeLayout) view.findViewById(R.id.buttonPostTags);
        buttonShare = (RelativeLayout) view.findViewById(R.id.buttonShare);
        buttonVoteNo = (LinearLayout) view.findViewById(R.id.buttonVoteNo);
        buttonVoteYes = (LinearLayout) view.findViewById(R.id.buttonVoteYes);
        iconVoteNo = (ImageView) view.findViewById(R.id.iconVoteNo);
        iconVoteYes = (ImageView) view.findViewById(R.id.iconVoteYes);
        linearUsername = (LinearLayout) view.findViewById(R.id.linearUsername);
        buttonPostMore = (ImageView) view.findViewById(R.id.buttonPostMore);
        imageAnimatePost = (ImageView) view.findViewById(R.id.imageAnimatePost);
    }


    public long lastTapTime = 0;
    /**
     * This is shared by every holder: two taps less than this many milliseconds apart make a
     * double tap.
     */
    public static long doubleTapInterval = 400L;

    /**
     * It follows the same rule as PostFragment. A true result resets the stored time to 0, so a
     * quick third tap starts a new pair and does not count as another double tap.
     */
    public boolean isDoubleTap() {
        long thisTapTime = System.currentTimeMillis();
        if (thisTapTime - lastTapTime < doubleTapInterval) {
            lastTapTime = 0;
            return true;
        } else {
            lastTapTime = thisTapTime;
            return false;
        }
    }

    public void animateVote() {
        // With no listener, nothing runs when the animation ends. The adapter changes the vote
        // state itself right after calling this.
        VoteAnimator voteAnimator = new VoteAnimator(imageAnimatePost, null);
        voteAnimator.animateVote();
    }
}
