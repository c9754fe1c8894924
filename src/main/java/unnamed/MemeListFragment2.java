/*
 * Shows a list of memes for a list type given in the fragment arguments, with an empty-state view
 * and optional floating buttons. onCreate reads the picker flag, the type and a search query, and
 * creates the lists. onCreateView binds the adapter to memes and resets dataPending. The next
 * onResume fills in the empty-state text and starts the first load. Loading runs on a new thread,
 * and the two flags dataPending and loading keep loads from starting too early or overlapping.
 * Item clicks open the generator or the custom creator, depending on the item number.
 */
package unnamed;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.MemeGenerator.R;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;

import java.util.ArrayList;

public class MemeListFragment2 extends BaseFragment implements AdapterView.OnItemClickListener, MemeListener, SearchListener {

    public ActivityContext2 activity;
    /**
     * Read from the host intent's "isPicker" extra. When true, opening an item asks the host
     * activity for a result instead of only starting the screen.
     */
    public boolean pickerMode;
    public AppSettings settings;
    public FavoriteMemeAdapter adapter;
    public ListView listView;
    public ArrayList<MemeItem> memes;
    public ArrayList<MemeItem> searchResults;
    public String listType;
    public View randomButton;
    public RelativeLayout listParent;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyTitle;
    public TextView emptySubtitle;
    public TextBinding memeCache;
    /**
     * True from construction and again after each onCreateView, until onResume runs. While it is
     * true, loadData and refreshList do nothing.
     */
    public boolean dataPending;
    /**
     * Set true just before a load thread starts; while it is true, further loadData calls are
     * skipped.
     */
    public boolean loading;
    public Boolean proUser;
    public int savedPosition;
    public String searchQuery;
    public final int starOffIcon;
    public final int starOnIcon;
    public final int removeIcon;

    public MemeListFragment2() {

        this.pickerMode = false;
        this.starOffIcon = R.drawable.icon_star_off;
        this.starOnIcon = R.drawable.icon_star_on;
        this.removeIcon = R.drawable.icon_x_on;
        this.dataPending = true;
        this.loading = false;
    }

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        ActivityContext2 activityContext2 = getHostActivity();
        this.activity = activityContext2;
        this.pickerMode = activityContext2.getIntent().getBooleanExtra("isPicker", false);
        this.proUser = AppHelpers.shouldShowAds(this.activity);
        BaseBundle arguments = this.arguments;
        if (arguments != null) {
            this.listType = arguments.getString("type");
            this.searchQuery = this.arguments.getString("search");
        }
        // Covers both missing arguments and a missing "search" key, so the query is never null
        // afterwards.
        if (this.searchQuery == null) {
            this.searchQuery = "";
        }
        this.memeCache = new TextBinding(14);
        this.memes = new ArrayList<>();
        this.searchResults = new ArrayList<>();
        this.settings = AppSettings.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.list_view_full, viewGroup, false);
        FavoriteMemeAdapter favoriteMemeAdapter = new FavoriteMemeAdapter(this, this.activity, this.memes);
        this.adapter = favoriteMemeAdapter;
        ListView listView = (ListView) inflate.findViewById(android.R.id.list);
        this.listView = listView;
        listView.setAdapter(favoriteMemeAdapter);
        this.listView.setOnItemClickListener(this);
        ScrollStateListener scrollStateListener = new ScrollStateListener();
        this.listView.setOnScrollListener(scrollStateListener);
        FabButton extFabHolderCreateCustomMeme = new FabButton(inflate.findViewById(R.id.extFabAddContent), null, scrollStateListener, R.string.customMeme, null);
        extFabHolderCreateCustomMeme.setClickAction(new FabClickListener(this, 0));
        this.randomButton = inflate.findViewById(R.id.extFabRandomise);
        // Needs a "type" argument; without one listType is null and this call throws.
        if (this.listType.equals("RANDOM")) {
            this.randomButton.setVisibility(View.VISIBLE);
            FabButton extFabHolderRandom = new FabButton(this.randomButton, null, null, R.string.radnom2, Integer.valueOf(R.drawable.ic_random));
            extFabHolderRandom.applyStyle();
            extFabHolderRandom.setClickAction(new FabClickListener(this, 1));
        } else {
            this.randomButton.setVisibility(View.GONE);
        }
        // Reset here so that a recreated view loads again on its next onResume.
        this.dataPending = true;
        this.listParent = (RelativeLayout) inflate.findViewById(R.id.relativeListParrent);
        this.emptyLayout = (LinearLayout) inflate.findViewById(R.id.emptyLinear);
        this.emptyImage = (ImageView) inflate.findViewById(R.id.imageEmpty);
        this.emptyTitle = (TextView) inflate.findViewById(R.id.textEmptyTitle);
        this.emptySubtitle = (TextView) inflate.findViewById(R.id.textEmptySubTitle);
        return inflate;
    }

    @Override
    public final void onResume() {

        // Sets the base class flag directly rather than calling super.onResume.
        this.superCalled = true;
        // Only the first resume after the view is created sets up the empty state and loads; later
        // resumes skip this.
        if (this.dataPending) {
            this.dataPending = false;
            if (this.listType.equals("SEARCH")) {
                this.emptyTitle.setText(R.string.ooops);
                this.emptySubtitle.setText(R.string.noResultsFound);
                this.emptyImage.setImageResource(R.drawable.empty_search);
                this.emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                this.emptyTitle.setText(R.string.aLittleEmpty);
                this.emptySubtitle.setText(R.string.tapOnStarToAdd);
                this.emptyImage.setImageResource(R.drawable.empty_favorite);
                this.emptyLayout.setGravity(Gravity.CENTER);
            }
            // dataPending was cleared just above, so this call gets past loadData's guard.
            loadData();
        }
    }

    @Override
    public final void refreshList() {

        if (!this.dataPending) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void loadData() {

        Log.i("MemeListFragment", "loadData");
        if (!this.dataPending && !this.loading) {
            this.loading = true;
            // The load runs off the main thread; only the loading flag stops a second thread from
            // starting.
            new Thread(new ActionRunnable(this, 4)).start();
        }
    }

    @Override
    public final void setSearchQuery(String query) {

        this.searchQuery = query;
        // The query is always stored, but a reload starts only if no load is pending or running,
        // so a query set during a load waits for a later call.
        loadData();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        LogUtils.logWithValue(position, "onItemClick: ", "MemeListFragment");
        // The position indexes memes, the list bound to the adapter, not searchResults.
        MemeItem memeItem = this.memes.get(position);
        int number = memeItem.number;
        // Numbers -1, -2 and -3 do nothing, -4 opens the custom creator, and any other number
        // opens GeneratorActivity with it as the "zaporedni" extra.
        if (number != -1 && number != -2 && number != -3) {
            if (number == -4) {
                AppPrefs.openCustomCreator(this.activity, "meme", false);
            } else {
                Intent intent = new Intent(this.activity, GeneratorActivity.class);
                intent.putExtra("zaporedni", memeItem.number);
                intent.putExtra("share_source", "INTERNAL");
                if (this.pickerMode) {
                    intent.putExtra("isPicker", true);
                    // The result comes back to the host activity under FileSharer.CODE_PICKER.
                    this.activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                } else {
                    this.activity.startActivity(intent);
                }
            }
        }
    }
}
