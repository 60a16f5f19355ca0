/*
 * Shows answer feedback for one question: whether the user's answer matched, the correct answer,
 * the chapter, section and topic it covers, and the expert analysis or a fallback line. It
 * inflates its layout into itself and stays hidden with empty texts until setQuestion gets a
 * non-null question.
 */
package com.sybevik.miliexamination.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.model.Question;

public class AnalysisView extends LinearLayout {
	private Context context;
	private TextView tv_correctanswer, tv_relative, tv_analysis;
	private View view;

	public AnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_analysis, this);
		tv_correctanswer = (TextView) view.findViewById(R.id.tv_correctanswer);
		tv_relative = (TextView) view.findViewById(R.id.tv_relative);
		tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
		tv_correctanswer.setText("");
		tv_relative.setText("");
		tv_analysis.setText("");
		view.setVisibility(View.GONE);
	}

	@SuppressLint("DefaultLocale")
	public void setQuestion(Question question, String userAnswer) {
		// A null question leaves the view unchanged, still hidden if it was never filled.
		if (question != null) {
			// An empty or null answer becomes a fixed placeholder label, which is then shown as
			// the user's answer and counts as wrong unless it equals the correct answer.
			if (TextUtils.isEmpty(userAnswer)) {
				userAnswer = "未作答";
			}
			// Both sides are upper-cased so the match ignores case: an answer "ab" equals a
			// correct answer "AB".
			userAnswer = userAnswer.toUpperCase();
			String correctAnswer = question.getAnswer().toUpperCase();

			StringBuffer sb_correctanswer = new StringBuffer();
			if (TextUtils.equals(correctAnswer, userAnswer)) {
				sb_correctanswer.append("恭喜！回答正确！");
				sb_correctanswer.append("\n");
				sb_correctanswer.append("正确答案是：");
				sb_correctanswer.append(userAnswer);
				tv_correctanswer.setText(sb_correctanswer.toString());
				tv_correctanswer.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				sb_correctanswer.append("真遗憾！回答错误！");
				sb_correctanswer.append("\n");
				sb_correctanswer.append("正确答案是：");
				// Shows the correct answer in its stored case, while the user's answer below is
				// the upper-cased form.
				sb_correctanswer.append(question.getAnswer());
				sb_correctanswer.append("\n");
				sb_correctanswer.append("您的答案是：");
				sb_correctanswer.append(userAnswer);
				tv_correctanswer.setText(sb_correctanswer.toString());
				tv_correctanswer.setTextColor(context.getResources().getColor(R.color.red));
			}

			StringBuffer sb_relative = new StringBuffer();
			sb_relative.append("本题涉及第 ");
			sb_relative.append(question.getChapter());
			sb_relative.append(" 章，第 ");
			sb_relative.append(question.getSection());
			sb_relative.append(" 节内容");
			sb_relative.append("\n");
			sb_relative.append("【相关知识点】");
			sb_relative.append("\n");
			sb_relative.append(question.getTopic());
			tv_relative.setText(sb_relative.toString());

			StringBuffer sb_analysis = new StringBuffer();
			sb_analysis.append("【专家解析】");
			sb_analysis.append("\n");
			// A null or empty analysis gets a fixed fallback text so that section is never blank.
			if (TextUtils.isEmpty(question.getAnalysis())) {
				sb_analysis.append("暂时没有解析");
			} else {
				sb_analysis.append(question.getAnalysis());
			}

			tv_analysis.setText(sb_analysis.toString());

			view.setVisibility(View.VISIBLE);
		}
	}

}
