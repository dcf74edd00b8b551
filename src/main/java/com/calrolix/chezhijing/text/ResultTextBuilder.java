package com.calrolix.chezhijing.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds a text of pieces that each have their own size and colour.
 */
public class ResultTextBuilder {

    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public ResultTextBuilder(Context context) {
        this.context = context;
    }

    /** Appends text at sizeSp (in dip) and colour argb. */
    public void append(String text, int sizeSp, int argb) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(argb), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void applyTo(TextView view) {
        view.setText(builder);
    }
}
