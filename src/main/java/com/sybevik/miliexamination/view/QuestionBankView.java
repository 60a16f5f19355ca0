/*
 * Draws an animated bar chart on a square area as wide as the screen and reports taps on bars.
 * setItems stores the data, sizes the bars from their count, sets the Y maximum to the largest
 * value and reruns init so the axis offset fits the new tick labels. Each onDraw paints the axes,
 * ticks, gray bar backgrounds and labels, then the colored bars, then a gray cover whose bottom
 * edge rises by one fiftieth of the chart height per frame, so the bars appear to grow. The shared
 * barRect carries the common bottom edge between these passes, while its left, top and right are
 * rewritten for each bar.
 */
package com.sybevik.miliexamination.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.utils.CommonUtil;

/**
 * 柱状图：
 * 1. 柱状图宽度填充屏幕宽度
 * 2. 底部各类型文字在各柱下方居中
 * 3. 坐标系原点X坐标根据最大刻度文字宽度自适应
 * 4. 绘制10个刻度，按Y轴最大值平分
 */
@SuppressLint("DrawAllocation")
public class QuestionBankView extends View {
	private Context context;

	/**
	 * 总共要绘制的次数
	 */
	private final static int TOTAL_PAINT_TIMES = 50;

	/**
	 * 是否绘制结束
	 */
	private boolean isAnimEnd = false;
	/**
	 * 当前绘制完成的次数
	 */
	private int mPaintTimes = 0;

	/**
	 * 对外的接口数据类
	 */
	private BarChartItemBean[] mItems;

	/**
	 * 每一条柱状图的颜色
	 */
	private int[] mBarColors = { Color.parseColor("#C0382A"),
			Color.parseColor("#D05500"), Color.parseColor("#F29B11"),
			Color.parseColor("#27AF60"), Color.parseColor("#13A083"),
			Color.CYAN, Color.MAGENTA, };
	private int barBgColor = Color.parseColor("#E8E8E8");
	private Paint barPaint;
	/**
	 * 背景画笔，动画执行之前画的全部为灰色背景
	 */
	private Paint barBgPaint;
	/**
	 * Set only in setItems and left alone by init, so they keep the layout computed for the
	 * current bar count; both are zero until setItems runs.
	 */
	private int barItemWidth;
	private int barSpace;
	private Rect barRect;

	private Paint linePaint;
	private int lineStrokeWidth;

	private Paint xTextPaint;
	private Paint yTextPaint;

	private Paint valueTextPaint;
	private int valueTextColor = Color.parseColor("#88D0F8");

	/**
	 * X of the Y axis and left origin of the bars, taken in init from the widest tick label for
	 * MAX_VALUE plus 10 px.
	 */
	private float y_index_startX;
	/**
	 * Y of the X axis, equal to barRect.bottom; every bar, tick and cover is measured up from it.
	 */
	private float x_index_startY;
	private Rect y_index_arrowRect;
	private Rect x_index_arrowRect;

	// 屏幕宽度（高度同样取屏幕宽度），单位 px
	private int screenW;
	private int screenH;

	// 左右边距和上下边距，单位 px
	private int leftMargin;
	private int topMargin;

	/** y轴最大值 */
	private float MAX_VALUE = 1620;
	/** Y 轴最大刻度高度，也就是柱状图最大高度 */
	private int maxHeight;

	/** 箭头图片 */
	private Bitmap arrowBmp;
	private GestureDetector detector;
	/** 外部点击监听器接口 */
	private OnBarClickListener clickListener;

	private class MyGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// The hit test runs on touch-down: y must lie between the axis and the top of the
			// tallest possible bar, and x inside one bar's span, using the same left-edge formula
			// as the drawing passes. Both return paths give false.
			float x = e.getX();
			float y = e.getY();
			if (!(y > x_index_startY) && !(y < x_index_startY - maxHeight)) {
				for (int i = 0; i < mItems.length; i++) {
					/**
					 * 柱状图左边坐标
					 */
					int barLeft = (int) y_index_startX + barItemWidth * i
							+ barSpace * (i + 1);
					/**
					 * 柱状图右边坐标
					 */
					int barRight = barLeft + barItemWidth;
					if (x >= barLeft && x <= barRight) {
						if (clickListener != null) {
							clickListener.onClick(i);
						}
						// The first bar whose span contains x is reported by its index in mItems.
						return false;
					}
				}
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	public QuestionBankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * 设置点击监听器
	 *
	 * @param clickListener
	 */
	public void setOnBarClickListener(OnBarClickListener clickListener) {
		this.clickListener = clickListener;
		// The detector is created only here, so taps go unhandled until a listener is set; calling
		// again replaces both.
		detector = new GestureDetector(new MyGestureDetector());
	}

	/**
	 * 初始化绘图变量
	 */
	private void init(Context context) {

		screenW = CommonUtil.ScreenUtils.getScreenWidth(context);
		screenH = CommonUtil.ScreenUtils.getScreenWidth(context);

		leftMargin = CommonUtil.ScreenUtils.dp2px(context, 30);
		topMargin = CommonUtil.ScreenUtils.dp2px(context, 15);
		barRect = new Rect(0, 0, 0, 0);

		// Bars span from twice the top margin down to three top margins above the square's bottom;
		// for example screenW 1080 and topMargin 45 px give top 90, bottom 945 and maxHeight 855.
		barRect.top = topMargin * 2;
		barRect.bottom = screenH - topMargin * 3;

		// Y轴的最大长度，barRect的bottom指定刻度起始点，top指定顶点。
		maxHeight = barRect.bottom - barRect.top;

		x_index_startY = barRect.bottom;
		// A 10 px box centered vertically on the X axis and ending at the right margin;
		// drawCoordinate rotates the arrow inside it to point right.
		x_index_arrowRect = new Rect(screenW - leftMargin, (int) (x_index_startY - 10),
				screenW - leftMargin + 10, (int) (x_index_startY + 10));

		// Depends on MAX_VALUE, which is why setItems calls init again after changing the maximum.
		y_index_startX = getDivisionTextMaxWidth(MAX_VALUE) + 10;
		y_index_arrowRect = new Rect((int) (y_index_startX - 5), topMargin / 2 - 20,
				(int) (y_index_startX + 5), topMargin / 2);

		barPaint = new Paint();
		barPaint.setColor(mBarColors[0]);

		barBgPaint = new Paint();
		barBgPaint.setColor(barBgColor);

		linePaint = new Paint();
		lineStrokeWidth = CommonUtil.ScreenUtils.dp2px(context, 1);
		linePaint.setStrokeWidth(lineStrokeWidth);

		xTextPaint = new Paint();
		xTextPaint.setAntiAlias(true);
		xTextPaint.setTextSize(CommonUtil.ScreenUtils.dp2px(getContext(), 16));

		yTextPaint = new Paint();
		yTextPaint.setAntiAlias(true);
		yTextPaint.setColor(Color.BLACK);
		yTextPaint.setTextSize(CommonUtil.ScreenUtils.dp2px(getContext(), 10));

		valueTextPaint = new Paint();
		valueTextPaint.setAntiAlias(true);
		valueTextPaint.setColor(valueTextColor);
		valueTextPaint.setTextSize(CommonUtil.ScreenUtils.dp2px(getContext(), 16));

		arrowBmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.arrow_up);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Order matters: drawCoordinate paints the gray backgrounds and resets barRect.top, which
		// drawBar changed in the previous frame; drawBar paints the colored bars over them;
		// drawCover hides the part not yet revealed.
		drawCoordinate(canvas);
		drawBar(canvas);
		drawCover(canvas);
		// onDraw runs with mPaintTimes from 0 through 50; below 50 it counts up and requests the
		// next frame. Nothing here resets the count, so a later setItems redraws without replaying
		// the growth.
		if (mPaintTimes < TOTAL_PAINT_TIMES) {
			mPaintTimes++;
			invalidate();
		} else {
			isAnimEnd = true;
		}
	}

	/**
	 * 绘制背景灰色矩形
	 *
	 * @param canvas
	 */
	private void drawCover(Canvas canvas) {
		Rect rct = new Rect();
		rct.top = topMargin * 2;

		for (int position = 0; position < mItems.length; position++) {
			rct.left = (int) y_index_startX + barItemWidth * position
					+ barSpace * (position + 1);
			rct.right = rct.left + barItemWidth;
			// The cover's bottom rises from the axis toward the bar top: with maxHeight 855, after
			// 10 frames it sits 171 px above the axis, and at frame 50 it reaches topMargin*2,
			// covering nothing.
			rct.bottom = (int) (barRect.bottom - (maxHeight / (double) TOTAL_PAINT_TIMES)
					* mPaintTimes);
			canvas.drawRect(rct, barBgPaint);
			// The value label is drawn again over the cover so it stays visible while the bar is
			// hidden; left + (barWidth - textWidth)/2 centers it on the bar.
			String valueText = String.valueOf((int) mItems[position].itemValue);
			canvas.drawText(valueText, rct.left
					- (valueTextPaint.measureText(valueText) - barItemWidth)
					/ 2f, barRect.bottom - maxHeight / 2, valueTextPaint);
		}
	}

	/**
	 * 绘制每一条柱状图
	 *
	 * @param canvas
	 */
	private void drawBar(Canvas canvas) {
		for (int position = 0; position < mItems.length; position++) {
			barRect.left = (int) y_index_startX + barItemWidth * position
					+ barSpace * (position + 1);
			barRect.right = barRect.left + barItemWidth;
			// Bar height is proportional to value over MAX_VALUE; with maxHeight 855 and a value
			// half the maximum, the top sits 427 px below the top line. The bottom stays at the
			// axis from init.
			barRect.top = topMargin * 2
					+ (int) (maxHeight * (1 - mItems[position].itemValue / MAX_VALUE));

			// Colors cycle through the seven entries, so bar 7 reuses bar 0's color.
			barPaint.setColor(mBarColors[position % mBarColors.length]);
			canvas.drawRect(barRect, barPaint);
			String valueText = String.valueOf((int) mItems[position].itemValue);
			canvas.drawText(valueText, barRect.left
					- (valueTextPaint.measureText(valueText) - barItemWidth)
					/ 2f, barRect.bottom - maxHeight / 2, valueTextPaint);
		}
	}

	/**
	 * 绘制柱状图的 X、Y 坐标
	 *
	 * @param canvas
	 */
	private void drawCoordinate(Canvas canvas) {
		// Each axis is extended by half the stroke width so the two lines meet at the origin
		// without a notch.
		canvas.drawLine(y_index_startX - lineStrokeWidth / 2, x_index_startY,
				screenW - leftMargin, x_index_startY, linePaint);
		canvas.drawLine(y_index_startX, x_index_startY + lineStrokeWidth / 2,
				y_index_startX, topMargin / 2, linePaint);

		/**
		 * 画坐标系箭头
		 *
		 */
		canvas.drawBitmap(arrowBmp, null, y_index_arrowRect, null);
		// save and restore confine the 90-degree rotation to the X arrow bitmap.
		canvas.save();
		canvas.rotate(90f, (x_index_arrowRect.left + x_index_arrowRect.right) / 2,
				(x_index_arrowRect.top + x_index_arrowRect.bottom) / 2);
		canvas.drawBitmap(arrowBmp, null, x_index_arrowRect, null);
		canvas.restore();
		int maxDivisionValueHeight = maxHeight;
		/**
		 * 画10个刻度值
		 */
		int maxDivision = 10;
		for (int i = 1; i <= maxDivision; i++) {
			// Ticks split maxHeight into tenths, labelled with tenths of MAX_VALUE truncated to
			// int; MAX_VALUE 1620 gives 162, 324 and so on up to 1620.
			float coordinateY = barRect.bottom - maxDivisionValueHeight * 0.1f
					* i;
			/**
			 * 刻度值超出就不画
			 */
			if (coordinateY < topMargin / 2)
				break;
			canvas.drawLine(y_index_startX, coordinateY, y_index_startX + 10,
					coordinateY, linePaint);
			String text = String.valueOf((int) (MAX_VALUE * 0.1f * i));
			/**
			 * 宽度自适应
			 */
			canvas.drawText(text, y_index_startX - yTextPaint.measureText(text)
					- 5, coordinateY + yTextPaint.measureText("0") / 2, yTextPaint);
		}

		// Each bar gets a full-height gray background, which needs barRect.top reset here; its
		// type label is centered under it from the measured bounds, with the baseline one text
		// height below the axis.
		for (int position = 0; position < mItems.length; position++) {
			barRect.left = (int) y_index_startX + barItemWidth * position
					+ barSpace * (position + 1);
			barRect.top = topMargin * 2;
			barRect.right = barRect.left + barItemWidth;
			canvas.drawRect(barRect, barBgPaint);

			xTextPaint.setColor(mBarColors[position % mBarColors.length]);
			String typeText = mItems[position].itemType;
			Rect bounds = new Rect();
			xTextPaint.getTextBounds(typeText, 0, typeText.length(), bounds);
			canvas.drawText(typeText, barRect.left
							- (bounds.width() - barItemWidth) / 2, barRect.bottom
					+ bounds.height(), xTextPaint);
		}
	}

	/**
	 * 触摸响应
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector exists once a bar click listener is set; before that no touch is handled.
		return detector != null && detector.onTouchEvent(event);
	}

	/**
	 * 获取当前数据数组
	 *
	 * @return
	 */
	public BarChartItemBean[] getItems() {
		return mItems;
	}

	/**
	 * 设置数据
	 *
	 * @param items 柱状图数据集合
	 */
	public void setItems(BarChartItemBean[] items) {
		if (items == null) {
			throw new RuntimeException(
					"BarChartView.setItems(): the param items cannot be null.");
		}
		// An empty array returns early and keeps any earlier items and layout.
		if (items.length == 0) {
			return;
		}
		mItems = items;

		int barNum = items.length;

		// Fits n bars plus three bar-widths of gaps into the usable width; for example 900 px
		// usable and 3 bars give width 150 and spacing (900-450)/4 = 112 after integer division.
		// Bars are offset from y_index_startX, not from leftMargin.
		barItemWidth = (screenW - leftMargin * 2) / (barNum + 3);
		barSpace = (screenW - leftMargin * 2 - barItemWidth * barNum) / (barNum + 1);

		// ///////////// 动态Y轴最大刻度 ////////////////
		float max_value = 0.0f;
		for (int i = 0; i < barNum; i++) {
			if (items[i].itemValue > max_value) {
				max_value = items[i].itemValue;
			}
		}
		// The Y maximum is the largest item value. If no value is positive, the previous maximum
		// stays, so that zero-value bars have no height.
		if (max_value > 0) {
			MAX_VALUE = max_value;
		}

		// Rerunning init recomputes the Y-axis offset for the new maximum; barItemWidth and
		// barSpace survive it.
		init(context);
		invalidate();
	}

	/**
	 * 获取各刻度文字的最大宽度
	 *
	 * @param maxDivisionValue
	 * @return
	 */
	private float getDivisionTextMaxWidth(float maxDivisionValue) {
		// Measures the ten tick values in their float string form, which keeps a decimal part, at
		// the Y label text size; the widest sets where the Y axis sits.
		Paint textPaint = new Paint();
		textPaint.setTextSize(CommonUtil.ScreenUtils.dp2px(getContext(), 10));
		float max = textPaint.measureText(String.valueOf(maxDivisionValue * 0.1f));
		for (int i = 2; i <= 10; i++) {
			float w = textPaint.measureText(String.valueOf(maxDivisionValue
					* 0.1f * i));
			max = w > max ? w : max;
		}
		return max;
	}

	/**
	 * Holder for one bar: itemType is the label under the bar, and itemValue sets its height and
	 * its displayed value, truncated to int.
	 */
	public static class BarChartItemBean {
		private String itemType;
		private float itemValue;

		public BarChartItemBean(String itemType, float itemValue) {
			this.itemType = itemType;
			this.itemValue = itemValue;
		}

		public String getItemType() {
			return itemType;
		}

		public void setItemType(String itemType) {
			this.itemType = itemType;
		}

		public float getItemValue() {
			return itemValue;
		}

		public void setItemValue(float itemValue) {
			this.itemValue = itemValue;
		}
	}

	/**
	 * 柱状图点击事件接口
	 */
	public interface OnBarClickListener {
		/**
		 * Receives the index in the items array of the bar that was touched.
		 */
		public void onClick(int position);
	}
}
