/*
 * Custom-drawn switch whose only state is isOn. A tap reaches the listener through performClick,
 * but only toggleSwitch changes isOn and requests a redraw.
 */
package com.sybevik.miliexamination.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：开为绿色、滑块在右，关为灰色、滑块在左。点击只通知监听器，状态由调用方用toggleSwitch设置。
 */
public class SwitchView extends View {
	private boolean isOn = false;
	private OnStateChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Made clickable so taps reach performClick even when no click listener is set.
		setClickable(true);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void toggleSwitch(boolean isOn) {
		this.isOn = isOn;
		// invalidate queues onDraw so the new colour and knob position appear.
		invalidate();
	}

	@Override
	public boolean performClick() {
		// super runs any OnClickListener first. The listener then hears the opposite of the
		// current state, so while off it gets toggleToOn.
		boolean handled = super.performClick();
		if (listener != null) {
			if (isOn)
				listener.toggleToOff(this);
			else
				listener.toggleToOn(this);
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(isOn ? Color.parseColor("#27AF60") : Color.parseColor("#BBBBBB"));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is half the height minus a 3 px margin, and its centre sits h/2 in from
		// the left or right edge. For example, a 100 by 40 view puts the knob at x 20 when off and
		// x 80 when on, with radius 17.
		canvas.drawCircle(isOn ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
