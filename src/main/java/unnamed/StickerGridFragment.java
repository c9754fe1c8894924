/*
 * Shows one page of stickers in a grid. onCreate reads the page index and manager mode from the
 * arguments, onCreateView builds an adapter over the shared stickers list, and onResume starts a
 * background load once per created view. refreshContent redraws the grid, but only while a view
 * exists.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public class StickerGridFragment extends BaseFragment implements RefreshableContent {
    public StickerAdapter adapter;
    public int index;
    public boolean managerMode = false;
    public boolean needsLoad = true;
    public RecyclerView stickerGrid;
    public HostActivity stickerSource;
    public ArrayList stickers;
    public boolean viewDestroyed = true;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("StickerFragment03L", "onCreate");
        this.stickerSource = getHostActivity();
        BaseBundle arguments = this.arguments;
        if (arguments != null) {
            this.index = arguments.getInt("ARG_INDEX");
            this.managerMode = this.arguments.getBoolean("EXTRA_MANAGER");
        }
        // The list is created once per fragment and handed to each new adapter, so it outlives
        // view recreation.
        this.stickers = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Log.i("StickerFragment03L", "onCreateView(" + this.index + ")");
        this.stickerSource = getHostActivity();
        View inflate = layoutInflater.inflate(R.layout.fragment_sticker_03, viewGroup, false);
        // Each new view must be loaded again on the next resume.
        this.needsLoad = true;
        this.viewDestroyed = false;
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.stickerGrid);
        this.stickerGrid = recyclerView;
        int spanCount = 5;
        // Page index 2 gets its own adapter flag and 5 columns; every other page uses 6 columns.
        StickerAdapter stickerAdapter = new StickerAdapter(this.stickers, this.stickerSource, this.index == 2, this.managerMode, new StickerClickCallback(this));
        this.adapter = stickerAdapter;
        recyclerView.setAdapter(stickerAdapter);
        if (this.index != 2) {
            spanCount = 6;
        }
        this.stickerGrid.setLayoutManager(new GridLayoutManager(inflate.getContext(), spanCount));
        new FabButton(inflate.findViewById(R.id.extFabAddContent), this.stickerGrid, null, R.string.createSticker, Integer.valueOf(R.drawable.ic_create_sticker)).setClickAction(new ActionListener(this, 15));
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        this.called = true;
        this.viewDestroyed = true;
        Log.i("StickerFragment03L", "onDestroyView(" + this.index + ")");
    }

    @Override
    public final void onResume() {
        this.called = true;
        // needsLoad is cleared before the thread starts, so repeated resumes of the same view load
        // only once, and no load starts before the grid exists.
        if (this.needsLoad) {
            this.needsLoad = false;
            if (this.stickerGrid != null) {
                new Thread(new DelayedUiTask(this, 27)).start();
            }
        }
    }

    @Override
    public final void refreshContent() {
        Log.i("StickerFragment03L", "notifyDataSetChanged(" + this.index + ") isViewDestroyed: " + this.viewDestroyed);
        // After onDestroyView, the adapter belongs to a view that no longer exists, so it is not
        // notified.
        if (this.viewDestroyed) {
            return;
        }
        this.adapter.notifyDataSetChanged();
    }
}
