/*
 * An overlay item holding a caption text and its line list, created with kind UNKNOWN, top-right
 * alignment and one shared EmptyListHolder.INSTANCE used as both its word list and its empty list.
 */
package unnamed;

import java.util.List;

public final class CaptionOverlayItem extends BaseItem
{
    public boolean dirty;

    public Corner alignment;
    public List words;
    public ItemKind kind;

    public final List lines;
    public OverlayCallback owner;

    public boolean locked;
    public final EmptyListHolder emptyList;

    public CaptionOverlayItem(String text, List lines)
    {
        super(text);
        this.lines = lines;

        EmptyListHolder empty = EmptyListHolder.INSTANCE;
        words = empty;

        kind = ItemKind.UNKNOWN;

        alignment = Corner.TOP_RIGHT;

        emptyList = empty;
    }

    @Override
    public final BaseItem asBase() {return this;}
}
