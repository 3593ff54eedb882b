/*
 * Darkens the view with a grey multiply color filter while it is pressed and clears it on release,
 * cancel or a drag outside its bounds, always passing the event on so normal click handling still
 * runs.
 */
package uk.co.torbeto.gwepubviewer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A DarkeningImageView simply gives visual feedback by darkening
 * itself when pressed.
 *
 */
public class DarkeningImageView extends ImageView {
    private final PorterDuff.Mode blendMode = PorterDuff.Mode.MULTIPLY;
    /**
     * Multiplying by 0x99 grey scales each color channel to 153/255, about 60% brightness.
     */
    private final int tintColor = 0xff999999;
    private boolean pressed;

    public DarkeningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
            setColorFilter(tintColor, blendMode);
        } else if (pressed) {
            if (action == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                int width = getWidth();
                int height = getHeight();
                // Coordinates are view-local, so any drag past an edge clears the tint, which only
                // returns on the next ACTION_DOWN.
                boolean outOfBounds = (x < 0 || x > width || y < 0 || y > height);
                if (outOfBounds) {
                    setColorFilter(null);
                    pressed = false;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setColorFilter(null);
                pressed = false;
            }
        }
        return super.onTouchEvent(event);
    }
}
