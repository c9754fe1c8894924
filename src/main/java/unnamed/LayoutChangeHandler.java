/*
 * Layout-change listener whose kind selects the reaction. Kind 0 grows a banner ad container's
 * minimum height. The default branch sizes and offsets a SearchView's suggestion drop-down to
 * match its anchor view. target must be the type the chosen branch casts to.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.obletix.MemeGenerator.R;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                // defaultMinHeight is static, so the tallest height seen by any handler of this
                // kind raises the minimum for every BannerAdHelper.
                int height = v.getHeight();
                if (height > BannerAdHelper.defaultMinHeight) {
                    BannerAdHelper.defaultMinHeight = height;
                }

                BannerAdHelper helper = (BannerAdHelper) this.target;
                // The container's minimum only grows, and it is capped at 100 dp as converted by
                // ImageUtils.dpToIntPixels. If that conversion gives 200 px, a stored 180 is used
                // as is and a stored 260 becomes 200.
                if (helper.adContainer.getMinimumHeight() < BannerAdHelper.defaultMinHeight) {
                    int maxMinimum = ImageUtils.dpToIntPixels(100, helper.activity);
                    int minHeight = BannerAdHelper.defaultMinHeight > maxMinimum ? maxMinimum : BannerAdHelper.defaultMinHeight;
                    helper.adContainer.setMinimumHeight(minHeight);
                }
                return;
            case 1:
                throw null;
            default:
                final SearchView searchView = (SearchView) this.target;
                final AutoCompleteTextView mSearchSrcTextView = searchView.p;
                final View anchorView = searchView.x;

                // Does nothing while the anchor is 1 px wide or narrower.
                if (anchorView.getWidth() > 1) {
                    Resources res = searchView.getContext().getResources();
                    int anchorPadding = searchView.r.getPaddingLeft();
                    Rect dropDownPadding = new Rect();
                    boolean sdkFlag = ViewUtil.sdkFlag;
                    boolean isLayoutRtl = searchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                    // iconOffset stays 0 unless searchView.N is true. In that case it is the
                    // drop-down item icon width plus the text's left padding.
                    int iconOffset = 0;
                    if (searchView.N) {
                        iconOffset = res.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + res.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    }
                    mSearchSrcTextView.getDropDownBackground().getPadding(dropDownPadding);
                    int offset;
                    if (isLayoutRtl) {
                        offset = -dropDownPadding.left;
                    } else {
                        offset = anchorPadding - (dropDownPadding.left + iconOffset);
                    }
                    mSearchSrcTextView.setDropDownHorizontalOffset(offset);
                    // Width is the anchor width plus the drop-down background's left and right
                    // padding and iconOffset, minus the anchor's left padding. With a 500 px
                    // anchor, padding 8 on each side, no icon and anchor padding 16, the width is
                    // 500 and the left-to-right offset is 16 - 8 = 8.
                    mSearchSrcTextView.setDropDownWidth(anchorView.getWidth() + dropDownPadding.left + dropDownPadding.right + iconOffset - anchorPadding);
                }
        }
    }
}
