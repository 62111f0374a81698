package com.velravik.video.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Loading dots after a text ("Loading..."): the dots come up one after the other and start again,
 * until stopJumping puts the text back as it was.
 * Use: {@code JumpingBeans.with(textView).appendJumpingDots().build()}.
 */
public class JumpingBeans {

    private static final String DOTS = "...";
    private static final long STEP_MS = 300L;

    private final TextView textView;
    private final CharSequence original;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int shown;
    private boolean jumping;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!jumping) {
                return;
            }
            shown = (shown + 1) % (DOTS.length() + 1);
            show();
            handler.postDelayed(this, STEP_MS);
        }
    };

    private JumpingBeans(TextView textView, CharSequence original) {
        this.textView = textView;
        this.original = original;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /** The dots stay in the text so it keeps its width; those not up yet are drawn invisible. */
    private void show() {
        SpannableStringBuilder text = new SpannableStringBuilder(original).append(DOTS);
        int start = original.length() + shown;
        if (start < text.length()) {
            text.setSpan(new ForegroundColorSpan(0x00000000), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    private void start() {
        jumping = true;
        shown = 0;
        show();
        handler.postDelayed(step, STEP_MS);
    }

    /** Stops the dots and gives the text view back its text. */
    public void stopJumping() {
        jumping = false;
        handler.removeCallbacks(step);
        textView.setText(original);
    }

    public static class Builder {
        private final TextView textView;
        private boolean dots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            dots = true;
            return this;
        }

        public JumpingBeans build() {
            CharSequence text = textView.getText() != null ? textView.getText() : "";
            String plain = text.toString();
            // A text that already ends in the dots (built again on the same view) keeps only one set.
            if (plain.endsWith(DOTS)) {
                text = text.subSequence(0, text.length() - DOTS.length());
            }
            JumpingBeans beans = new JumpingBeans(textView, text);
            if (dots) {
                beans.start();
            }
            return beans;
        }
    }
}
