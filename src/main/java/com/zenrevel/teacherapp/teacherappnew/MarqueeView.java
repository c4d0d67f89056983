package com.zenrevel.teacherapp.teacherappnew;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls sideways (the home screen's news line). The text scrolls while
 * the view is started, and only when it is wider than the view.
 */
public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void start() {
        setSelected(true);
    }

    /**
     * Stops scrolling and puts the text back at its start.
     */
    public void stop() {
        setSelected(false);
        scrollTo(0, 0);
    }

    /**
     * Stops scrolling; start() scrolls again.
     */
    public void pause() {
        setSelected(false);
    }
}
