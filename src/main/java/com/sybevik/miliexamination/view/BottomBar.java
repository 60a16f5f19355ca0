/*
 * Shows a bottom bar of favourite, commit and note buttons and forwards their taps to one
 * OnClickListener. The favourite button toggles: isClickedFavor decides whether a tap reports
 * onClickFavor or onClickCancelFavor, and its label flips to match. setIsFavor sets that state and
 * label without calling the listener, so a stored favourite state can be shown without reporting a
 * tap. Commit starts hidden; favourite and note start visible.
 */
package com.sybevik.miliexamination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sybevik.miliexamination.R;

public class BottomBar extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private Button btn_favor, btn_commit, btn_note;
	private OnClickListener l;
	/**
	 * True when the favourite button shows the cancel label; the next tap then reports
	 * onClickCancelFavor.
	 */
	private boolean isClickedFavor = false;

	public interface OnClickListener {
		void onClickFavor();

		void onClickCancelFavor();

		void onClickCommit();

		void onClickNote();
	}

	public void setListener(OnClickListener l) {
		this.l = l;
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View headView = LayoutInflater.from(context).inflate(R.layout.bottombar, this);
		btn_favor = (Button) headView.findViewById(R.id.btn_favor);
		btn_commit = (Button) headView.findViewById(R.id.btn_commit);
		btn_note = (Button) headView.findViewById(R.id.btn_note);

		btn_favor.setVisibility(View.VISIBLE);
		btn_commit.setVisibility(View.GONE);
		btn_note.setVisibility(View.VISIBLE);

		btn_favor.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		btn_note.setOnClickListener(this);

		// Enables the note button with blue text; passing false would disable it and turn it dark
		// grey.
		setNodeEnable(true);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing and the favourite state and label stay as they
		// were.
		if (l != null) {
			switch (v.getId()) {
			case R.id.btn_favor:
				if (!isClickedFavor) {
					l.onClickFavor();
					isClickedFavor = true;
					btn_favor.setText("取消收藏");
				} else {
					l.onClickCancelFavor();
					isClickedFavor = false;
					btn_favor.setText("收藏");
				}
				break;
			case R.id.btn_commit:
				l.onClickCommit();
				break;
			case R.id.btn_note:
				l.onClickNote();
				break;
			default:
				break;
			}
		}
	}

	public void setCommitVisible(boolean isVisible) {
		if (btn_commit != null) {
			if (isVisible) {
				btn_commit.setVisibility(View.VISIBLE);
			} else {
				btn_commit.setVisibility(View.GONE);
			}
		}
	}

	public void setIsFavor(boolean is) {
		if (btn_favor != null) {
			if (is) {
				isClickedFavor = true;
				btn_favor.setText("取消收藏");
			} else {
				isClickedFavor = false;
				btn_favor.setText("收藏");
			}
		}
	}

	public void setFavorVisible(boolean is) {
		if (btn_favor != null) {
			if (is) {
				btn_favor.setVisibility(View.VISIBLE);
			} else {
				btn_favor.setVisibility(View.GONE);
			}
		}
	}

	public void setNoteVisible(boolean is) {
		if (btn_note != null) {
			if (is) {
				btn_note.setVisibility(View.VISIBLE);
			} else {
				btn_note.setVisibility(View.GONE);
			}
		}
	}

	private void setNodeEnable(boolean isEnable) {
		if (btn_note != null) {
			btn_note.setEnabled(isEnable);
			if (isEnable) {
				btn_note.setTextColor(context.getResources().getColor(R.color.blue));
			} else {
				btn_note.setTextColor(context.getResources().getColor(R.color.darkgray));
			}
		}
	}
}
