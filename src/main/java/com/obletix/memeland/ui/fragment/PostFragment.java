/*
 * Shows one post at a time. A random placeholder post is picked and its bitmap decoded on a
 * background thread, then the result is applied on the UI thread. A yes or no vote, from a button
 * or a double tap on the image, sets isPostSwitching and plays a vote animation. When the
 * animation ends, the image is hidden and another random post is loaded. Each load remembers which
 * image view it started for, so its results are dropped if the view was recreated in the meantime.
 */
package com.obletix.memeland.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;
import com.obletix.memeland.data.DummyPost;
import com.obletix.memeland.ui.activity.ProfileActivity;
import com.obletix.memeland.ui.help.PostUiHelper;
import com.obletix.memeland.ui.help.VoteAnimator;

import java.util.ArrayList;
import java.util.Random;

public class PostFragment extends Fragment {

    public final static String ARG_INDEX = "index";
    private Activity activity;
    private static final String LOG_TAG = "PostListFragmentL";
    private GridLayoutManager gridLayoutManager;
    private ImageView imageMemePost;
    private TextView textPostName;
    private TextView textVoteYes;
    private TextView textVoteNo;
    private ScrollView scrollPost;
    private TextView textUsername;
    private ImageView imageAnimatePost;

    public static PostFragment newInstance(int index) {
        PostFragment fragment = new PostFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        isFirstStart = true;
        isPostSwitching = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        // This is set for each new view, so the next onStart loads a post into it. Later onStart
        // calls, such as on return from the profile screen, keep the current post.
        isFirstStart = true;
        isRunning = true;
        initView(view);
        return view;
    }

    private void initView(View view) {
        textUsername = (TextView) view.findViewById(R.id.textUsername);
        textUsername.setText("MemeLord9001");
        imageMemePost = (ImageView) view.findViewById(R.id.imageMemePost);
        textPostName = (TextView) view.findViewById(R.id.textPostName);
        textVoteYes = (TextView) view.findViewById(R.id.textVoteYes);
        textVoteNo = (TextView) view.findViewById(R.id.textVoteNo);
        scrollPost = (ScrollView) view.findViewById(R.id.scrollPost);
        imageAnimatePost = (ImageView) view.findViewById(R.id.imageAnimatePost);

        LinearLayout linearUsername = (LinearLayout) view.findViewById(R.id.linearUsername);
        linearUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                startActivity(intent);
            }
        });

        ImageView buttonPostMore = (ImageView) view.findViewById(R.id.buttonPostMore);
        buttonPostMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostUiHelper.showPopUpMenu(activity, view);
            }
        });

        ImageView buttonVoteNo = (ImageView) view.findViewById(R.id.buttonVoteNo);
        buttonVoteNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made during a switch are dropped, not queued.
                if (!isPostSwitching) {
                    vote(2);
                }
            }
        });

        ImageView buttonVoteYes = (ImageView) view.findViewById(R.id.buttonVoteYes);
        buttonVoteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPostSwitching) {
                    vote(1);
                }
            }
        });

        ImageView buttonPostTags = (ImageView) view.findViewById(R.id.buttonPostTags);
        buttonPostTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostUiHelper.showTags(activity);
            }
        });

        LinearLayout linearPostContainer = (LinearLayout) view.findViewById(R.id.linearPostContainer);
        // setElevation exists only from Lollipop on, so older devices show the container without a
        // shadow. The 5 dp value is converted to pixels for the screen density.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            linearPostContainer.setElevation(DpiHelper.dpToPxFloat(activity, 5));
        }
        imageMemePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDoubleTap runs first on every tap, so taps during a switch still move the tap
                // timer even though they cast no vote.
                if (isDoubleTap() && !isPostSwitching) {
                    vote(1);
                }
            }
        });
    }
    public long lastTapTime = 0;
    /**
     * This is static and not final, so all PostFragment instances share one interval that can be
     * changed at run time.
     */
    public static long doubleTapInterval = 400L;

    /**
     * Example: taps at 1000 ms and 1300 ms are 300 ms apart, which is under 400, so the second tap
     * returns true and resets lastTapTime to 0. A third tap at 1500 ms is then compared with 0 and
     * starts a new pair instead of counting again.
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

    // 1 = vote yes, 2 = vote no
    private void vote(int voteValue) {
        // Cleared when the next load finishes.
        isPostSwitching = true;
        // Any value other than 1 or 2 keeps the previous animation image, but it still animates
        // and moves on to the next post.
        if (voteValue == 1) {
            imageAnimatePost.setImageResource(R.drawable.icon_vote_yes_large);
        } else if (voteValue == 2) {
            imageAnimatePost.setImageResource(R.drawable.icon_vote_no_large);
        }

        VoteAnimator.VoteAnimatorListener listener = new VoteAnimator.VoteAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                // The flag stays set until the next load finishes, so the hidden post gets no vote.
                showNextPost();
            }
        };
        VoteAnimator voteAnimator = new VoteAnimator(imageAnimatePost, listener);
        voteAnimator.animateVote();
    }

    private void showNextPost() {
        // The current image stays hidden until loadData applies the next bitmap. If that load
        // yields nothing, it stays hidden.
        imageMemePost.setVisibility(View.INVISIBLE);
        imageMemePost.setAdjustViewBounds(false);
        loadData();
    }

    private boolean isRunning = false;
    private boolean isFirstStart = true;
    private boolean isPostSwitching = false;

    @Override
    public void onStart() {
        super.onStart();
        if (isFirstStart) {
            isFirstStart = false;
            // Loading waits for onStart so that the views found in initView exist before the
            // worker's result is applied.
            loadData();
        }
    }

    private void loadData() {
        // The view is captured so the UI runnables can tell whether onCreateView has since
        // replaced imageMemePost. If it has, both the result and the flag reset belong to a view
        // that is gone.
        final ImageView targetImage = imageMemePost;
        Thread uiUpdater = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(100);

                    ArrayList<DummyPost> dummyPostList = DummyPost.getDummyMemeList(activity);
                    int listSize = dummyPostList.size();
                    final Random random = new Random();
                    // Any element may be picked, including the one shown now. An empty list makes
                    // nextInt(0) throw; the catch logs it and the finally block still clears the
                    // flag.
                    final DummyPost dummyPost = dummyPostList.get(random.nextInt(listSize));

                    final Bitmap bitmap = dummyPost.getBitmap(activity);

                    // A null bitmap leaves the old title, counts and image state in place, and
                    // only the switching flag is reset.
                    if (bitmap != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (targetImage != imageMemePost) {
                                    return;
                                }
                                imageMemePost.setImageBitmap(bitmap);
                                imageMemePost.setVisibility(View.VISIBLE);
                                imageMemePost.setAdjustViewBounds(true);
                                textPostName.setText(dummyPost.memePlaceHolder.getImeZaPrikaz());
                                // The counts are random values in 0..299, drawn from the worker's
                                // Random on the UI thread.
                                int voteYes = random.nextInt(300);
                                int voteNo = random.nextInt(300);
                                textVoteYes.setText("(" + voteYes + ")");
                                textVoteNo.setText("(" + voteNo + ")");
                                // The view scrolls back to the top, so a new post never opens
                                // partway down.
                                scrollPost.scrollTo(0, 0);
                            }
                        });

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // This runs after success, after a null bitmap and after any exception, so
                    // voting comes back after every load for the current view. It is posted after
                    // the success runnable, so it runs once the new post is shown.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (targetImage == imageMemePost) {
                                isPostSwitching = false;
                            }
                        }
                    });
                }
            }
        });
        uiUpdater.start();

    }

    @Override
    public void onDestroyView() {
        Log.i(LOG_TAG, "onDestroyView");
        isRunning = false;
        super.onDestroyView();
    }
}
