/*
 * getTransformation wraps the field's text in a CharSequence that keeps the source's length but
 * returns the mask for every character, so the display never reads the real text.
 */
package com.quavorio.newkiosk.Utility.UI;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character as a dot at once. The platform's password method shows the last typed
 * character for a moment, which would let onlookers read a PIN.
 */
public class PasswordTransformation extends PasswordTransformationMethod {

    private static final char MASK_CHAR = '\u2022';

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private static class MaskedCharSequence implements CharSequence {
        /**
         * Only the length of the source is ever read.
         */
        private final CharSequence source;

        MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return MASK_CHAR;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-sequences stay masked: "abc" sliced from 1 to 3 gives a sequence of two dots.
            return new MaskedCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            StringBuilder masked = new StringBuilder();
            // Builds one dot per source character, so "1234" prints as four dots.
            for (int i = 0; i < length(); i++) {
                masked.append(MASK_CHAR);
            }
            return masked.toString();
        }
    }
}
