/*
 * A two-state switch drawn from two bitmaps. The background bitmap sets the view's size. The knob
 * is drawn at the left edge when closed, at the right edge when open, or centred under the finger
 * while sliding. onTouchEvent records where the finger went down, and it marks the gesture as a
 * slide once the finger moves past the system touch slop. On release it picks the new state. Only
 * a real change reaches the listener, while setToogleState changes the state without telling it.
 * Nothing is drawn until both bitmaps are set.
 */
package lordavia.com.quicktoucher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 开关按钮：滑块在背景上左右滑动，右边为打开，左边为关闭
 */
public class MySettingButton extends View {

    public enum ToggleState {
        Open, Close
    }

    public interface ToggleStateChangeListener {
        void onToggleStateChanged(ToggleState state);
    }

    private Bitmap switchBackground;
    private Bitmap slideBackground;
    private ToggleState state = ToggleState.Close;
    private ToggleStateChangeListener listener;
    private final Paint paint = new Paint();
    /**
     * Distance in pixels the finger may drift before a touch counts as a slide rather than a tap.
     */
    private final int touchSlop;
    private boolean sliding;
    /**
     * downX is fixed at ACTION_DOWN, and currentX follows every move; onDraw centres the knob on
     * currentX while sliding.
     */
    private float downX, currentX;

    public MySettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwitchBackgroundResource(int resId) {
        switchBackground = BitmapFactory.decodeResource(getResources(), resId);
        // A new layout is requested because the background's size is the measured size of the
        // view.
        requestLayout();
    }

    public void setSlideBackgroundResource(int resId) {
        slideBackground = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Shows the state without telling the listener.
     */
    public void setToogleState(ToggleState state) {
        this.state = state;
        invalidate();
    }

    public void setOnToggleStateChangeListener(ToggleStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before a background is set, the view measures like a plain View from the parent's specs.
        if (switchBackground == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(switchBackground.getWidth(), switchBackground.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (switchBackground == null || slideBackground == null) return;
        canvas.drawBitmap(switchBackground, 0, 0, null);
        int maxLeft = switchBackground.getWidth() - slideBackground.getWidth();
        float left = sliding ? currentX - slideBackground.getWidth() / 2f : (state == ToggleState.Open ? maxLeft : 0);
        // The knob is faded while the switch is off.
        paint.setAlpha(state == ToggleState.Open || sliding ? 255 : 110);
        canvas.drawBitmap(slideBackground, Math.max(0, Math.min(left, maxLeft)), 0, paint);
    }

    /**
     * A tap flips the state; a slide leaves it on the side where the finger is let go.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                // Once true, the flag stays true for the rest of the gesture even if the finger
                // comes back. With a slop of 8 and a down at 5, a move to 14 gives 9 > 8, which
                // starts a slide.
                sliding = sliding || Math.abs(currentX - downX) > touchSlop;
                break;
            case MotionEvent.ACTION_UP:
                ToggleState newState;
                if (sliding) {
                    // The side is judged by the release point against the middle. With a width of
                    // 100, a release at exactly 50 is not above 50 and gives Close.
                    newState = event.getX() > getWidth() / 2f ? ToggleState.Open : ToggleState.Close;
                } else {
                    newState = state == ToggleState.Open ? ToggleState.Close : ToggleState.Open;
                }
                sliding = false;
                // A slide that ends on the side the switch already shows changes nothing and calls
                // no listener.
                if (newState != state) {
                    state = newState;
                    if (listener != null) {
                        listener.onToggleStateChanged(state);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the slide and keeps the old state.
                sliding = false;
                break;
        }
        invalidate();
        // Returning true for every event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }
}
