// Stand-in for the knob view it.beppi.knoblibrary.Knob (not served here): a small working replacement.
package it.beppi.knoblibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob with discrete states 0..25, turned by touching or dragging around its centre over a
 * 270 degree sweep. It is drawn as a filled circle with a line pointing at the current state, grey
 * while disabled.
 */
public class Knob extends View {
    /**
     * Fixed at 26 states here; the library's Knob reads its state count from layout attributes
     * instead.
     */
    private static final int NUMBER_OF_STATES = 26;
    private static final float SWEEP = 270f;

    public interface OnStateChanged {
        void onState(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChanged onStateChanged;
    private int state;

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    // Sets the state without telling the listener; there is no animation to skip.
    public void forceState(int state, boolean animate) {
        this.state = Math.max(0, Math.min(NUMBER_OF_STATES - 1, state));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Angle from straight up, clockwise, limited to the sweep either side of it.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        angle = Math.max(-SWEEP / 2, Math.min(SWEEP / 2, angle));
        int newState = (int) Math.round((angle + SWEEP / 2) / SWEEP * (NUMBER_OF_STATES - 1));
        if (newState != state) {
            forceState(newState, false);
            if (onStateChanged != null) {
                onStateChanged.onState(state);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isEnabled() ? Color.rgb(0x30, 0x7F, 0xE2) : Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        double angle = Math.toRadians(state * SWEEP / (NUMBER_OF_STATES - 1) - SWEEP / 2);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 8);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(angle) * radius, cy - (float) Math.cos(angle) * radius, paint);
    }
}
