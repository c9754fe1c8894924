/*
 * Drives three RecyclerView lists from one adapter, chosen by type. Mode 0 shows autocomplete
 * suggestions for TenorSuggestionActivity with the typed query split out. Mode 1 shows search
 * suggestions on coloured cards for TenorSearchResultsActivity. Any other mode shows a meme grid
 * whose thumbnails come from the AppSettings cache or a background thread. The untyped fields
 * change meaning per mode. In modes 0 and 1, values holds the strings, extra the query or colour
 * list, and owner the activity. In mode 2, items holds the memes, extra the host, values a
 * Typeface and owner AppSettings.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obletix.MemeGenerator.R;
import com.obletix.tenor.TenorSearchResultsActivity;
import com.obletix.tenor.TenorSuggestionActivity;

import java.util.ArrayList;
import java.util.List;

public final class ResultsAdapter extends androidx.recyclerview.widget.d {
    /**
     * Fixed at construction; every adapter callback switches on it, with any value other than 0
     * and 1 treated as the meme grid.
     */
    public final int type;

    public Object items;

    public Object extra;

    public Object values;
    public Object owner;

    /**
     * Sets only the mode; the caller must assign values, extra and owner before the RecyclerView
     * asks for a count or a view, or the casts fail.
     */
    public ResultsAdapter(int i) {
        this.type = i;
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            case 0:
                return ((ArrayList) this.values).size();
            case 1:
                return ((ArrayList) this.values).size();
            default:
                return ((List) this.items).size();
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.i holder, int i) {
        String suggestion;
        String suggestion2;
        String prefix;
        switch (this.type) {
            case 0:
                SuggestionHolder suggestionHolder = (SuggestionHolder) holder;
                TenorSuggestionActivity tenorSuggestionActivity = (TenorSuggestionActivity) this.owner;
                suggestion = (String) ((ArrayList) this.values).get(i);
                if (suggestionHolder != null) {
                    TextView text3 = suggestionHolder.suffixText;
                    TextView value = suggestionHolder.matchText;
                    TextView text2 = suggestionHolder.prefixText;
                    // The loading and nothing-found placeholders are shown whole in the first text
                    // view with no highlighted part.
                    if (suggestion.equals(tenorSuggestionActivity.getResources().getString(R.string.tenor_loading)) || suggestion.equals(tenorSuggestionActivity.getResources().getString(R.string.tenor_nothing_found))) {
                        text2.setText(suggestion);
                        value.setText("");
                        text3.setText("");
                    } else {
                        // Split the suggestion around the typed query so the match can be styled separately
                        int indexOf = suggestion.indexOf((String) this.extra);
                        // With query "cat": "catnip" gives prefix "", match "cat", suffix "nip";
                        // "bobcat" gives index 3, so prefix "bob", match "cat", suffix ""; "dog"
                        // gives -1 and is shown unsplit.
                        if (indexOf == 0 || suggestion.equals((String) this.extra)) {
                            text2.setText("");
                            value.setText((String) extra);
                            prefix = suggestion.substring(((String) extra).length());
                            text3.setText(prefix);
                        } else {
                            if (indexOf == -1) {
                                text2.setText(suggestion);
                                value.setText("");
                                text3.setText("");
                            } else {
                                text2.setText(suggestion.substring(0, indexOf));
                                value.setText((String) extra);
                                text3.setText(suggestion.substring(((String) extra).length() + indexOf));
                            }
                        }
                    }
                }
                break;
            case 1:
                ColorHolder colorHolder = (ColorHolder) holder;
                suggestion2 = (String) ((ArrayList) this.values).get(i);
                if (colorHolder != null) {
                    colorHolder.label.setText(suggestion2);

                    ArrayList integersList = (ArrayList) extra;
                    // Colours repeat by position modulo the list size: with 5 colours, position 7
                    // uses colour 2; an empty colour list throws ArithmeticException.
                    colorHolder.card.setCardBackgroundColor((Integer) integersList.get(i % integersList.size()));
                }
                break;
            default:
                MemeHolder memeHolder = (MemeHolder) holder;
                MemeItem memeItem = (MemeItem) ((List) this.items).get(i);
                if (memeItem != null) {
                    View container = memeHolder.container;
                    View loadingView = memeHolder.loadingView;
                    View errorView = memeHolder.errorView;
                    TextView textView = memeHolder.title;
                    ImageView imageView = memeHolder.image;
                    // The listener is replaced on every bind so a recycled holder always reports
                    // its current item.
                    container.setOnClickListener(new ClickDispatcher2(7, this, memeItem));
                    // The badge is hidden and the image made invisible up front, so each kind
                    // branch only changes what differs from that default.
                    memeHolder.badge.setVisibility(View.GONE);
                    imageView.setVisibility(View.INVISIBLE);
                    // Kind -4 shows only the loading view; -3 shows the error view with image and
                    // title gone; -2 shows the error view with the alert_16 icon.
                    if (memeItem.kind == -4) {
                        errorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        // threadId is reset to 0 in every branch with no background load,
                        // replacing any id left over from an earlier bind of this holder.
                        memeHolder.threadId = 0L;
                    } else if (memeItem.kind == -3) {
                        errorView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        memeHolder.threadId = 0L;
                    } else if (memeItem.kind == -2) {
                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.alert_16);
                        imageView.setVisibility(View.VISIBLE);
                        memeHolder.threadId = 0L;
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        // The Typeface comes from values, loaded once in the constructor and
                        // reused on every bind.
                        textView.setTypeface((Typeface) this.values);
                        textView.setText(UtilsEnv.formatText(memeItem.getName()));
                        Bitmap bitmap = ((AppSettings) this.owner).getCachedBitmap(memeItem.path);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                            memeHolder.threadId = 0L;
                        } else {
                            // Load the thumbnail in the background; the holder remembers which thread owns it
                            Thread thread = new Thread(new FileSaveTask(27, this, memeItem, memeHolder));
                            // The id is recorded before start so it is already in the holder when
                            // the loader thread runs.
                            memeHolder.threadId = thread.getId();
                            thread.start();
                        }
                    }
                }
        }
    }

    @Override
    public final androidx.recyclerview.widget.i onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        androidx.recyclerview.widget.i holder;
        switch (this.type) {
            case 0:
                view = LayoutInflater.from((TenorSuggestionActivity) this.owner).inflate(R.layout.tenor_item_autocomplete, parent, false);
                holder = new SuggestionHolder(this, view);
                break;

            case 1:
                view = LayoutInflater.from((TenorSearchResultsActivity) this.owner).inflate(R.layout.tenor_item_horizontal_search_suggestion, parent, false);
                holder = new ColorHolder(this, view);
                break;

            default:
                // Inflating with a null root means the item's root layout parameters are not
                // resolved against the RecyclerView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meme_grid_item_05, null);
                holder = new MemeHolder(view);
        }

        return holder;
    }

    /**
     * Builds the meme grid mode; the font is loaded once here rather than on each bind.
     */
    public ResultsAdapter(HostActivity hostActivity, ArrayList items) {
        this.type = 2;
        this.items = items;
        this.extra = hostActivity;
        this.values = FontUtils.getOpenSansTypeface(hostActivity);
        this.owner = AppSettings.getInstance();
    }
}
