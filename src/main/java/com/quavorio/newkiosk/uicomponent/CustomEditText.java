/*
 * An AppCompatEditText that reports each key event reaching it before the input method, such as a
 * Back press while the soft keyboard is open, to an optional KeyImeChange listener set through
 * setKeyImeChangeListener.
 */
package com.quavorio.newkiosk.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(@NonNull Context context) {
        super(context);
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private KeyImeChange keyImeChangeListener;

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    public interface KeyImeChange {
        public void onKeyIme(int keyCode, KeyEvent event);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null)
            keyImeChangeListener.onKeyIme(keyCode, event);
        // Returning false leaves the event unconsumed, so the keyboard and default handling still
        // act on it; the listener only observes.
        return false;
    }

}
