/*
 * Binds one selectable option row. The constructor looks up the row's radio button, texts and
 * background, fills them in, and wires a click listener. setSelected then switches the background,
 * check state and tint between the configured selected look and a fixed gray one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obletix.MemeGenerator.R;
import com.obletix.ui.TextViewLabel;

public final class RadioItemHolder {
    public final LinearLayout rectLayout;
    public final RadioButton radioButton;
    public int tintColor = R.color.actionBarRdeca;
    public int selectedBackground = R.drawable.back_sub_gray_rounded;
    public final TextView priceView;
    public final TextViewLabel labelView;

    /**
     * tintRadio, selectedBackground, colorLabel and backLabel are resource ids, and colorLabel is
     * resolved to a color before use.
     */
    public RadioItemHolder(boolean hasLabel, int tintRadio, int selectedBackground, int colorLabel, int backLabel, String time, String label, View view, RadioSelectionListener radioSelectionListener) {
        Context context = view.getContext();
        this.tintColor = tintRadio;
        this.selectedBackground = selectedBackground;
        radioButton = view.findViewById(R.id.radioBtn);
        TextView timeView = view.findViewById(R.id.textTime);
        priceView = view.findViewById(R.id.textPrice);
        labelView = view.findViewById(R.id.textLabel);
        rectLayout = view.findViewById(R.id.linearRect);

        timeView.setText(time);
        // The price text always starts out empty, whatever the arguments are.
        priceView.setText("");

        if (hasLabel) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);
            labelView.setTextColor(context.getResources().getColor(colorLabel));
            labelView.setBackgroundResource(backLabel);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space, so rows with and without a label
            // keep the same layout.
            labelView.setVisibility(View.INVISIBLE);
        }

        // Clicks anywhere on the row, not only on the radio button, go through an ActionListener
        // that wraps radioSelectionListener.
        view.setOnClickListener(new ActionListener(radioSelectionListener, 21));
    }

    public final void setSelected(boolean sel) {
        if (sel) {
            rectLayout.setBackgroundResource(this.selectedBackground);
            radioButton.setChecked(true);
            radioButton.setButtonTintList(PermissionUtils.colorStateList(this.tintColor, radioButton.getContext()));
        } else {
            rectLayout.setBackgroundResource(R.drawable.back_sub_gray_rounded);
            radioButton.setChecked(false);
            radioButton.setButtonTintList(PermissionUtils.colorStateList(R.color.grayPromo, radioButton.getContext()));
        }
    }
}
