/*
 * Password field that starts masked and switches between masked and plain text when a finger lifts
 * over its end icon. Other touches go to the normal edit-text handling.
 */
package com.lorritix.android.lorriTix.customViews;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field that hides its text, and shows or hides it when its end icon is tapped.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {
    boolean visible;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_view, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon area is the right padding, which includes the drawable: with width 300 and
        // total right padding 48, any x from 252 counts.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getTotalPaddingRight()) {
            visible = !visible;
            setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
            // Keeps the cursor at the end once the text is redrawn.
            setSelection(length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
