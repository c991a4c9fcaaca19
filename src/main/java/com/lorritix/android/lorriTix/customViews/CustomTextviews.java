package com.lorritix.android.lorriTix.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for the icon glyphs; its icon font is set with CommonUtilities.setTypeface.
 */
public class CustomTextviews extends AppCompatTextView {
    public CustomTextviews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
