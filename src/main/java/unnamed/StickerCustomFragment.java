/*
 * Shows custom stickers in a four-column grid and lets the user select, delete, edit and share
 * them. onCreateView fills the list with four placeholder entries, every selection scan skips
 * placeholders, and the empty view appears while the list holds four entries or fewer. Sticker
 * data loads on a background thread the first time onResume runs after onCreateView. All button
 * clicks go through onClick, which collects the selected real entries and passes them to a dialog,
 * the editor or a background task. updateButtonAlpha dims edit unless exactly one entry is
 * selected, and dims share unless at least one is.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;
import com.obletix.stickerV3.ui.StickerActivity03;

import java.io.File;
import java.util.ArrayList;

public class StickerCustomFragment extends BaseFragment implements View.OnClickListener, FragmentListener {

    /**
     * Set in both onCreate and onCreateView; onClick casts it to StickerActivity03 to open the
     * editor.
     */
    public HostActivity host;

    public RecyclerView stickerGrid;
    public StickerAdapter adapter;
    /**
     * Created in onCreate and handed to the adapter in onCreateView, so placeholder and real
     * entries sit in the same list.
     */
    public ArrayList<PageEntry> stickers;

    /**
     * Starts true, is cleared in onCreateView and onResume and is set again in onPause. updateShareText writes
     * the label only while this is false.
     */
    public boolean isPaused = true;
    /**
     * Set by onCreateView and cleared by onResume, so the loader starts once per created view.
     */
    public boolean loadPending;
    /**
     * Read from the EXTRA_MANAGER argument and left false when there are no arguments.
     */
    public boolean managerMode = false;

    public TaggedHolder sizeHelper;

    public LinearLayout shareButton;
    public ImageView shareIcon;
    public TextView shareLabel;

    public LinearLayout deleteButton;
    public LinearLayout selectAllButton;
    public LinearLayout editButton;
    public ImageView editIcon;
    public TextView editLabel;

    public LinearLayout emptyView;
    
    public StickerCustomFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("StickerCustomFL", "onCreate");
        host = getHost();

        Bundle bundle = this.arguments;
        // Arguments may be null when the fragment is created without a bundle.
        if (bundle != null) {
            managerMode = bundle.getBoolean("EXTRA_MANAGER");
        }
        stickers = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        Log.i("StickerCustomFL", "onCreateView");
        host = getHost();

        View view = inflater.inflate(R.layout.fragment_sticker_custom_03, container, false);

        loadPending = true;
        isPaused = false;
        sizeHelper = new TaggedHolder(host, 5);

        // Placeholder entries
        stickers.clear();
        // updateEmptyState treats a size of four or less as empty, so this placeholder count and
        // that threshold must change together.
        for (int index = 0; index < 4; index++) {
            PageEntry entry = new PageEntry();
            entry.placeholder = true;
            stickers.add(entry);
        }

        stickerGrid = view.findViewById(R.id.stickerGrid);
        CallbackHub onCreatePage = new CallbackHub(this, 9);
        DelegateHolder holder = new DelegateHolder(this, 7);
        adapter = new StickerAdapter(stickers, host, onCreatePage, holder);
        stickerGrid.setAdapter(adapter);
        // Four columns, so the four placeholders fill exactly one row.
        GridLayoutManager manager = new GridLayoutManager(view.getContext(), 4);
        stickerGrid.setLayoutManager(manager);
        
        FrameLayout frameBottom = view.findViewById(R.id.frameBottom);
        frameBottom.setVisibility(View.VISIBLE);
        FabButton fabButton = new FabButton(view.findViewById(R.id.extFabAddContent), stickerGrid,null, R.string.createSticker, Integer.valueOf(R.drawable.ic_create_sticker));

        fabButton.setActionListener(new ActionListener(this, 14));

        deleteButton = view.findViewById(R.id.buttonDeleteL);
        selectAllButton = view.findViewById(R.id.buttonSelectAllL);
        editButton = view.findViewById(R.id.buttonEditL);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        this.editIcon = view.findViewById(R.id.editButtonIcon);
        this.editLabel = view.findViewById(R.id.editText);

        this.emptyView = view.findViewById(R.id.emptyLinear);
        view.findViewById(R.id.savedDivider03);


        this.shareButton = view.findViewById(R.id.buttonShareL);
        this.shareIcon = view.findViewById(R.id.shareButtonIcon);
        this.shareLabel = view.findViewById(R.id.shareText);

        this.shareButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onPause() {
        isPaused = true;
        this.called = true;
    }

    @Override
    public final void onResume(){
        this.called = true;
        isPaused = false;
        // Later resumes find loadPending false and do not reload.
        if (loadPending) {
            loadPending = false;
            Log.i("StickerCustomFL", "loadStickerData");
            new Thread(new StickerLoader(this, 1)).start();
        }
    }

    public final void updateButtonAlpha() {
        int selectedCount = 0;
        for (int index = 0; index < this.stickers.size(); index++) {
            PageEntry entry = this.stickers.get(index);

            if (!entry.placeholder &&
                    entry.selected) {

                selectedCount = selectedCount + 1;

                // Counting stops at two because only none, one or several matters; for example,
                // three selected entries leave selectedCount at 2, which dims edit but keeps share
                // opaque.
                if (selectedCount >= 2) {
                    break;
                }
            }
        }

        if (selectedCount == 1) {
            this.editIcon.setAlpha(1.0F);
            this.editLabel.setAlpha(1.0F);
        } else {
            this.editIcon.setAlpha(0.5F);
            this.editLabel.setAlpha(0.5F);
        }

        if (selectedCount >= 1) {
            this.shareIcon.setAlpha(1.0F);
            this.shareLabel.setAlpha(1.0F);
        } else {
            this.shareIcon.setAlpha(0.5F);
            this.shareLabel.setAlpha(0.5F);
        }
    }

    public final void updateEmptyState() {
        // Returns silently if called before the list or the empty view has been assigned.
        if (this.stickers != null && this.emptyView != null) {
            // Example: four placeholders plus one loaded sticker give size 5, so the grid shows;
            // the placeholders alone give 4, so the empty view shows.
            if (this.stickers.size() <= 4) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.stickerGrid.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.stickerGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void updateShareText() {
        if (!this.isPaused) {
            this.shareLabel.setText(R.string.share);
        }
    }

    @Override
    public final void onClick(View view) {
        boolean isDelete = view.equals(this.deleteButton);
        if (isDelete) {
            // Only real, selected entries are collected, so placeholders are never offered for
            // deletion.
            ArrayList<PageEntry> selections = new ArrayList<>();

            for (int index = 0; index < this.stickers.size(); ++index) {
                PageEntry entry = this.stickers.get(index);
                if (!entry.placeholder && entry.selected) {
                    selections.add(entry);
                }
            }

            int count = selections.size();
            if (count > 0) {
                AlertBuilder builder = new AlertBuilder(this.host);
                // The count sits between two string resources; three selections produce part1,
                // then " 3 ", then part2.
                String message = this.getString(R.string.deleteStickerPart1) + " " + count + " " + this.getString(R.string.deleteStickerPart2);
                ((DialogParams) builder.params).message = message;

                // Deletion runs only on confirmation, and the positive handler receives the
                // collected list.
                builder.setPositiveButton(R.string.yes, new FontTaskHolder(5, this, selections));
                builder.setNegativeButton(R.string.no, new CancelClickListener(14));

                builder.create().show();
            }
        } else if (view.equals(this.selectAllButton)) {
            // allSelected stays true unless a real unselected entry turns up; with no real
            // entries, the click sets nothing because the loop below skips placeholders.
            boolean allSelected = true;
            int index = 0;

            // Check if all are selected
            while (true) {
                if (index >= this.stickers.size()) {
                    break;
                }

                PageEntry entry = this.stickers.get(index);
                if (!entry.placeholder && !entry.selected) {
                    allSelected = false;
                    break;
                }

                ++index;
            }

            // If every real entry was already selected, all are cleared; otherwise all are
            // selected.
            boolean shouldSelect = !allSelected;

            // Apply to all
            for (int itemIndex = 0; itemIndex < this.stickers.size(); ++itemIndex) {
                PageEntry entry = this.stickers.get(itemIndex);
                if (!entry.placeholder) {
                    entry.selected = shouldSelect;
                }
            }

            // The whole grid is refreshed, and the button alpha is recomputed to match the new
            // selection.
            adapter.notifyDataSetChanged();
            this.updateButtonAlpha();

        } else if (view.equals(this.editButton)) {
            int selectedCount = 0;
            PageEntry singleTarget = null;

            int index = 0;
            while (index < this.stickers.size()) {
                PageEntry entry = this.stickers.get(index);
                if (!entry.placeholder && entry.selected) {
                    singleTarget = entry;
                    selectedCount = selectedCount + 1;

                    // Editing needs exactly one selection; at two, singleTarget holds the second
                    // match and is cleared below.
                    if (selectedCount >= 2) {
                        break;
                    }
                }

                ++index;
            }

            if (selectedCount != 1) {
                singleTarget = null;
            }

            if (singleTarget != null) {
                StickerActivity03 activity = (StickerActivity03) this.host;
                // The editor receives a file Uri built from the entry's stored path.
                Uri uri = Uri.fromFile(new File(singleTarget.info.path));
                // Nothing happens while the activity reports busy.
                if (!activity.busy) {
                    activity.openEditor(uri, false);
                }
            }

        } else if (view.equals(this.shareButton)) {
            ArrayList<PageEntry> selections = new ArrayList<>();
            int index = 0;

            while (true) {
                if (index >= this.stickers.size()) {
                    // The scan is finished at this point; with no selection, the click does
                    // nothing.
                    if (selections.size() <= 0) {
                        break;
                    }
                    // A single selection and several selections go to different background tasks,
                    // each started after progress is shown on the host.
                    if (selections.size() == 1) {
                        PageEntry pageEntry = selections.get(0);
                        ArrayUtils.showProgress(16, this.host);
                        new Thread(new StickerEraserRunnable(7, this, pageEntry)).start();
                    } else {
                        ArrayUtils.showProgress(16, this.host);
                        new Thread(new StickerFileTask(this, selections, 1)).start();
                    }
                    break;
                }

                PageEntry entry = this.stickers.get(index);
                if (!entry.placeholder && entry.selected) {
                    selections.add(entry);
                }
                ++index;
            }
        }
    }
}
