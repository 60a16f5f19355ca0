/*
 * A custom title bar that inflates its own layout into itself and sets the title, left text, right
 * text and back icon from XML attributes. By default the left area, the back icon and the left
 * text all call onBackPressed on the host Activity, and setLeftTextClickListener replaces that
 * handler on all three. The left and right text views are hidden when their attribute is empty and
 * shown again when text is set through the setters.
 */
package com.sybevik.miliexamination.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevik.miliexamination.R;

public class TitleBar extends FrameLayout implements android.view.View.OnClickListener{

	private View headView;
	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout ll_left;
	private TextView tv_left_text;
	private TextView tv_right_text;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this view as the root the layout is attached directly, so headView is the TitleBar
		// itself and the lookups below find the inflated children.
		headView = LayoutInflater.from(context).inflate(R.layout.titlebar, this);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		ll_left = (LinearLayout)headView.findViewById(R.id.ll_left);
		iv_back = (ImageView) headView.findViewById(R.id.iv_back);
		tv_left_text = (TextView) headView.findViewById(R.id.tv_left_title);
		tv_right_text = (TextView) headView.findViewById(R.id.tv_right_title);

		ll_left.setOnClickListener(this);
		tv_left_text.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// attribute indexes within R.styleable.TitleBar: title, left text, right text, show back icon
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
		String title = typedArray.getString(0);
		String leftText = typedArray.getString(1);
		String rightText = typedArray.getString(2);
		// The back icon is shown unless the attribute is explicitly set to false.
		boolean isShowBackIcon = typedArray.getBoolean(3,
				true);
		
		tv_title.setText(title);
		setBackIconVisible(isShowBackIcon);
		// Missing or empty text hides the view with GONE so that it takes no space in the bar.
		if(TextUtils.isEmpty(leftText)){
			tv_left_text.setVisibility(View.GONE);
		} else {
			tv_left_text.setText(leftText);
		}
		if(TextUtils.isEmpty(rightText)){
			tv_right_text.setVisibility(View.GONE);
		} else {
			tv_right_text.setText(rightText);
		}
		// All values are read before recycle, because a TypedArray must not be used after it is
		// recycled.
		typedArray.recycle();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
		case R.id.iv_back:
		case R.id.tv_left_title:
			((Activity) getContext()).onBackPressed();
			break;
		}
	}

	/**
	 * 是否显示返回按钮图标
	 * 
	 * @param isVisible
	 */
	public void setBackIconVisible(boolean isVisible) {
		if (isVisible) {
			iv_back.setVisibility(View.VISIBLE);
		} else {
			iv_back.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否隐藏左布局区域
	 * 
	 * @param isVisible
	 */
	public void setLeftVisible(boolean isVisible) {
		if (isVisible) {
			if (ll_left != null) {
				ll_left.setVisibility(View.VISIBLE);
			}
		} else {
			if (ll_left != null) {
				ll_left.setVisibility(View.GONE);
			}
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setLeftText(String text) {
		tv_left_text.setText(text);
		// Setting text also makes the view visible, which undoes the GONE applied for an empty
		// attribute.
		tv_left_text.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		tv_right_text.setText(text);
		tv_right_text.setVisibility(View.VISIBLE);
	}

	public void setRightTextVisible(boolean is) {
		if (tv_right_text != null) {
			if (is) {
				tv_right_text.setVisibility(View.VISIBLE);
			} else {
				tv_right_text.setVisibility(View.GONE);
			}
		}
	}

	public void setRightTextClickListener(OnClickListener l) {
		tv_right_text.setOnClickListener(l);
	}

	/**
	 * This replaces the default back behaviour: ll_left, iv_back and tv_left_text then all call l
	 * instead of onBackPressed.
	 */
	public void setLeftTextClickListener(OnClickListener l) {
		ll_left.setOnClickListener(l);
		iv_back.setOnClickListener(l);
		tv_left_text.setOnClickListener(l);
	}
	
}
