/*
 * Builds its layout in code: a bold title, padded content text and a row of three buttons that
 * start hidden. Each setter binds text and listener and makes that button visible; after
 * setSingleButtonMode the negative and middle setters do nothing, so only the positive button can
 * appear. Back and outside taps do not close it, so a button listener has to dismiss it.
 */
package com.calrolix.ffb.desnutilslib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tip dialog with a title, a text and up to three buttons (negative, middle, positive); a button
 * shows once it is set. Not cancelable: the buttons close it.
 */
public class CommonDialog extends Dialog {
    private final Button negativeButton;
    private final Button middleButton;
    private final Button positiveButton;
    private boolean singleButton;

    public CommonDialog(Context context, String title, String content) {
        super(context);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // 16 dp in pixels; density 3 gives 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom padding is half the rest, 24 px at density 3.
        root.setPadding(pad, pad, pad, pad / 2);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(15);
        contentView.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        // Added in this order, so the row reads negative, middle, positive from left to right.
        negativeButton = addButton(buttons);
        middleButton = addButton(buttons);
        positiveButton = addButton(buttons);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    private Button addButton(LinearLayout bar) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        // Zero base width with weight 1 makes the visible buttons share the row equally; a hidden
        // one takes no space.
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** Only the positive button shows from now on. */
    public void setSingleButtonMode() {
        // Hides buttons already bound as well as blocking later ones.
        singleButton = true;
        negativeButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveButton, text, listener);
    }

    public void setMiddleButton(String text, View.OnClickListener listener) {
        // Ignored in single-button mode, whichever order the calls come in.
        if (!singleButton) bind(middleButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (!singleButton) bind(negativeButton, text, listener);
    }

    /**
     * Visibility comes last, so a button shows only with its text and listener in place.
     */
    private void bind(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
