/*
 * A video view that, after the superclass measures, passes the incoming measure specs straight to
 * setMeasuredDimension, replacing whatever size the superclass chose. The three constructors match
 * the standard View forms used from code and from layout inflation.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public class StretchVideoView extends IjkVideoView {
    public StretchVideoView(Context context) {
        super(context);
    }

    public StretchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes come from the current size and the specs and are used only for the log line;
        // they never feed the final dimensions.
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        Log.d("videoview", "new width " + width + " new height " + height);

        // Stretch to the raw measure specs regardless of the video's aspect ratio
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

    }
}
