/*
 * Stand-in for KProgressHUD of the com.kaopiz.kprogresshud library, which no package registry
 * serves. A small working replacement written from the app's callers (Utility/Dialogs/
 * ProgressDialog), not the maker's code: a builder for a real android.app.Dialog that shows the
 * custom view (or a spinner with the label when none is given) on a rounded box of the background
 * colour, and honours cancellable and the dim amount.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

    /**
     * The library's Style also offers determinate pie, annular and bar styles that draw a progress
     * value; this stub has only the spinner, so no progress is ever drawn.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private String mLabel;
    private View mCustomView;
    private boolean mCancellable = true;
    private int mBackgroundColor = Color.argb(204, 0, 0, 0);
    private int mAnimationSpeed = 1;
    private float mDimAmount = 0f;

    private Dialog mDialog;
    private TextView mLabelText;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    /** Shown under the custom view or spinner; an empty or null label hides the text. */
    public KProgressHUD setLabel(String label) {
        mLabel = label;
        if (mLabelText != null) {
            mLabelText.setText(label);
            mLabelText.setVisibility(isEmpty(label) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /** Replaces the built-in spinner. */
    public KProgressHUD setCustomView(View view) {
        mCustomView = view;
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        if (mDialog != null) {
            mDialog.setCancelable(isCancellable);
        }
        return this;
    }

    /** Colour of the box behind the content. */
    public KProgressHUD setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /** Speed of the built-in spinner relative to the default: 2 turns twice as fast. */
    public KProgressHUD setAnimationSpeed(int scale) {
        mAnimationSpeed = scale;
        return this;
    }

    /** How much the screen behind the dialog is darkened, 0 (not at all) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        if (mDialog != null && mDialog.getWindow() != null) {
            applyDim(mDialog.getWindow());
        }
        return this;
    }

    /**
     * The library can hold the HUD back for a grace time so that short tasks never flash it; this
     * stub has no grace time and shows the dialog at once.
     */
    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(16);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        background.setCornerRadius(dp(10));
        box.setBackground(background);

        View content = mCustomView;
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            box.addView(content);
        } else if (mStyle == Style.SPIN_INDETERMINATE) {
            box.addView(new SpinView(mContext, mAnimationSpeed), new LinearLayout.LayoutParams(dp(40), dp(40)));
        }

        mLabelText = new TextView(mContext);
        mLabelText.setTextColor(Color.WHITE);
        mLabelText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(8);
        box.addView(mLabelText, labelParams);
        setLabel(mLabel);

        dialog.setContentView(box);
        dialog.setCancelable(mCancellable);
        Window window = dialog.getWindow();
        if (window != null) {
            // Only the box is drawn; the dialog frame itself is see-through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            applyDim(window);
        }
        return dialog;
    }

    private void applyDim(Window window) {
        if (mDimAmount > 0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setDimAmount(mDimAmount);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The SPIN_INDETERMINATE spinner: a white arc turning while shown. */
    private static class SpinView extends View {
        private static final long TURN_MILLIS = 1000;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private final int speed;

        SpinView(Context context, int speed) {
            super(context);
            this.speed = Math.max(1, speed);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float diameter = Math.min(getWidth(), getHeight());
            if (diameter <= 0) {
                return;
            }
            float stroke = Math.max(1f, diameter / 10f);
            paint.setStrokeWidth(stroke);
            bounds.set(stroke / 2f, stroke / 2f, diameter - stroke / 2f, diameter - stroke / 2f);
            long turn = TURN_MILLIS / speed;
            float start = (SystemClock.uptimeMillis() % turn) * 360f / turn;
            canvas.drawArc(bounds, start, 270f, false, paint);
            if (isShown()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
