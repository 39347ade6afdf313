package com.prisario.gallery.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.SetSecurityActivity;

import common.AlbumManager;
import helper.AppConfig;
import lock.LockListener;
import theme.ThemeManager;

/**
 * The private area's lock pad, of the lock type in use: a pattern (the dots of a 3x3 grid, traced
 * in order) or a number (four digits on a keypad). It verifies the stored secret, or sets a new
 * one, entered twice alike; the listener hears the outcome. Too many wrong entries in a row make
 * the user wait, counted down to the listener each second. While a security question is stored,
 * a link leads to resetting a forgotten secret.
 */
public class LockView extends LinearLayout {

    /** Wrong entries in a row before the pad makes the user wait. */
    private static final int MAX_TRIES = 5;
    /** How long the wait lasts, in seconds. */
    private static final int WAIT_SECONDS = 30;
    /** The fewest dots or digits a secret has. */
    private static final int MIN_LENGTH = 4;

    private static final int VERIFY = 0;
    private static final int SET = 1;
    private static final int CONFIRM = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView hintView;
    private final TextView entryView;
    private final TextView forgotView;
    private View pad;
    private LockListener listener;
    private int state;
    /** The lock type whose secret is entered: 0 pattern, 1 number. */
    private int type;
    private String input = "";
    private String firstEntry;
    private int failures;
    private long waitLeft;
    private boolean landscape;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        hintView = addText(18);
        entryView = addText(24);
        forgotView = addText(14);
        forgotView.setText(R.string.forgot_password);
        forgotView.setTextColor(ThemeManager.getInstance().getTheme().getLinkColor());
        forgotView.setOnClickListener(v -> SetSecurityActivity.startCheck(getContext()));
        if (AppConfig.getInstance().getPassword().isEmpty()) {
            startSetPassword();
        } else {
            startVerify();
        }
    }

    private TextView addText(int size) {
        TextView view = new TextView(getContext());
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        addView(view);
        return view;
    }

    public void setLockListener(LockListener listener) {
        this.listener = listener;
    }

    /** Asks for the stored secret. */
    public void startVerify() {
        start(VERIFY, AppConfig.getInstance().getLockType());
    }

    /** Asks for a new secret of the lock type in use. */
    public void startSetPassword() {
        start(SET, AppConfig.getInstance().getLockType());
    }

    /** Asks for a new secret of the other lock type, the type in use staying. */
    public void startSetOtherPassword() {
        start(SET, 1 - AppConfig.getInstance().getLockType());
    }

    public void reset() {
        startVerify();
    }

    private void start(int state, int type) {
        this.state = state;
        if (pad == null || this.type != type) {
            this.type = type;
            if (pad != null) {
                removeView(pad);
            }
            pad = type == 1 ? createKeypad() : new PatternPad(getContext());
            pad.setId(R.id.lock_pad);
            addView(pad, 2, padParams());
        }
        refreshState();
    }

    /** Shows what the pad asks for now, unless a wait is being counted down. */
    public void refreshState() {
        clear();
        if (waitLeft > 0) {
            return;
        }
        if (state == VERIFY) {
            hintView.setText(type == 1 ? R.string.lock_enter_password : R.string.lock_draw_pattern);
        } else {
            hintView.setText(state == CONFIRM ? R.string.lock_confirm : type == 1 ? R.string.lock_new_password : R.string.lock_new_pattern);
        }
        forgotView.setVisibility(state == VERIFY && AlbumManager.hasSecurityQuestion() ? VISIBLE : GONE);
    }

    /** Empties what was entered so far. */
    public void clear() {
        input = "";
        entryView.setText("");
        if (pad != null) {
            pad.invalidate();
        }
    }

    public void showFingerprintError() {
        hintView.setText(R.string.fingerprint_error);
    }

    /** Held sideways, the pad stands beside the texts, else below them. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
        pad.setLayoutParams(padParams());
    }

    private LayoutParams padParams() {
        return landscape ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1) : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
    }

    /** Shows the wait left; the pad takes no input until it is over. */
    public void updateCountdown(long seconds) {
        waitLeft = seconds;
        pad.setEnabled(seconds <= 0);
        if (seconds > 0) {
            hintView.setText(getContext().getString(R.string.lock_wait, seconds));
        } else {
            refreshState();
        }
    }

    /** Stops the countdown, as the screen closes. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void onEntered(String secret) {
        if (state == VERIFY) {
            if (secret.equals(type == 1 ? AppConfig.getInstance().getNumberPassword() : AppConfig.getInstance().getPatternPassword())) {
                failures = 0;
                listener.onVerified();
                return;
            }
            clear();
            hintView.setText(R.string.lock_wrong);
            if (++failures >= MAX_TRIES) {
                failures = 0;
                countDown(WAIT_SECONDS);
            }
        } else if (secret.length() < MIN_LENGTH) {
            clear();
            hintView.setText(R.string.lock_too_short);
        } else if (state == SET) {
            firstEntry = secret;
            state = CONFIRM;
            refreshState();
        } else if (secret.equals(firstEntry)) {
            if (type == 1) {
                AppConfig.getInstance().setNumberPassword(secret);
            } else {
                AppConfig.getInstance().setPatternPassword(secret);
            }
            listener.onSuccess();
        } else {
            state = SET;
            refreshState();
            hintView.setText(R.string.lock_mismatch);
        }
    }

    private void countDown(long seconds) {
        listener.onCountdown(seconds);
        if (seconds > 0) {
            handler.postDelayed(() -> countDown(seconds - 1), 1000);
        }
    }

    private View createKeypad() {
        GridLayout keypad = new GridLayout(getContext());
        keypad.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232b"};
        for (String key : keys) {
            Button button = new Button(getContext());
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(v -> onKey(key));
            keypad.addView(button);
        }
        return keypad;
    }

    private void onKey(String key) {
        if (!pad.isEnabled()) {
            return;
        }
        input = key.equals("\u232b") ? input.substring(0, Math.max(0, input.length() - 1)) : input + key;
        entryView.setText(input.replaceAll(".", "\u2022"));
        if (input.length() == MIN_LENGTH) {
            onEntered(input);
        }
    }

    /** The 3x3 grid of dots; the dots a finger passes join the pattern, which ends as it lifts. */
    private class PatternPad extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PatternPad(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clear();
            }
            int column = (int) (event.getX() * 3 / getWidth());
            int row = (int) (event.getY() * 3 / getHeight());
            if (column >= 0 && column < 3 && row >= 0 && row < 3 && input.indexOf('0' + row * 3 + column) < 0) {
                input += row * 3 + column;
                invalidate();
            }
            if (event.getAction() == MotionEvent.ACTION_UP && !input.isEmpty()) {
                onEntered(input);
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int cell = 0; cell < 9; cell++) {
                boolean traced = input.indexOf('0' + cell) >= 0;
                paint.setColor(traced ? ThemeManager.getInstance().getTheme().getAccentColor() : ThemeManager.getInstance().getTheme().getTextColor());
                canvas.drawCircle((cell % 3 + 0.5f) * getWidth() / 3, (cell / 3 + 0.5f) * getHeight() / 3, traced ? 24 : 12, paint);
            }
        }
    }
}
