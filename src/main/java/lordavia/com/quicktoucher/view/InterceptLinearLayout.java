/*
 * A LinearLayout that stores the screen width and height in static fields when it is built and on
 * every configuration change, and lets one registered listener take over key dispatch. The fields
 * are shared by all instances and read through getScrrenParam, so they hold whatever the most
 * recently built or reconfigured instance measured, and they are 0 until an instance exists. While
 * a listener is set, its result replaces the normal key dispatch.
 */
package lordavia.com.quicktoucher.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import lordavia.com.quicktoucher.util.DisplayUtil;

/**
 * 可截获并分发键盘事件的LinearLayout
 */
public class InterceptLinearLayout extends LinearLayout {
	/**
	 * Because these fields are static, each instance overwrites them.
	 */
	public static int screenHeight;
	public static int screenWidth;

	// 必要的几个构造方法，不可忽略
	public InterceptLinearLayout(Context context) {
		this(context, null);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateScreenParams();
	}

	private void updateScreenParams() {
		screenHeight = DisplayUtil.getScreenHeight(getContext());
		screenWidth = DisplayUtil.getScreenWidth(getContext());
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The size is read again because width and height can change, for example when the device
		// rotates.
		updateScreenParams();
	}

	public static int[] getScrrenParam() {
		// The array holds width first and then height, so a 1080 by 1920 portrait screen gives
		// {1080, 1920}.
		return new int[] { screenWidth, screenHeight };
	}

	// 接口定义
	public interface DispatchKeyEventListener {
		/**
		 * @param event
		 * @return true: if this event was consumed.
		 */
		public boolean onDispatchKeyEvent(KeyEvent event);
	}

	private DispatchKeyEventListener dispatchKeyEventListener;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While a listener is set, super.dispatchKeyEvent is skipped, so child views get no key
		// events through this layout and the listener's result is returned unchanged.
		if (dispatchKeyEventListener != null)
			return dispatchKeyEventListener.onDispatchKeyEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// get|set方法
	public DispatchKeyEventListener getDispatchKeyEventListener() {
		return dispatchKeyEventListener;
	}

	public void setDispatchKeyEventListener(DispatchKeyEventListener dispatchKeyEventListener) {
		// Passing null restores normal dispatch.
		this.dispatchKeyEventListener = dispatchKeyEventListener;
	}
}
