/*
 * Shows one multiple-choice question with up to five options and grades the taker's answer.
 * setQuestion fills in the title and the question text, shows only the options with real text, and
 * restores any saved answer as locked selections. Taps on option rows toggle one flag per option
 * and recolor the rows through refreshSelectedState. A single-choice question is graded on the
 * first tap, while a multi-choice one waits for an outside call to commit. commit joins the
 * selected option strings in A-to-E order, compares them with the correct answer ignoring case,
 * and reports through OnChooseListener.
 */
package com.sybevik.miliexamination.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.model.Question;

/**
 *	题目样式通用界面
 */

public class QuestionView extends RelativeLayout implements View.OnClickListener{

	private TextView tv_question_title,tv_question;

	private LinearLayout ll_a,ll_b,ll_c,ll_d,ll_e;
	private TextView tv_a,tv_b,tv_c,tv_d,tv_e;
	private TextView tv_answer_a,tv_answer_b,tv_answer_c,tv_answer_d,tv_answer_e;

	/**
	 * Null until setQuestion gets a question; onClick ignores taps while it is empty, and commit
	 * upper-cases it.
	 */
	private String correctAnswer; // 正确答案

	private boolean isSingleChoice = true; // 是否单选题，默认为true

	// 作答结果回调接口
	public interface OnChooseListener{
		public void onCorrect();//作答正确
		/**
		 * userAnswer is the joined choice strings, upper-cased, or the empty string when commit
		 * ran with nothing selected.
		 */
		public void onWrong(String userAnswer);//作答错误
	}
	    /** 考生的答案*/
	    private boolean isChooseA = false;
	    private boolean isChooseB = false;
	    private boolean isChooseC = false;
	    private boolean isChooseD = false;
	    private boolean isChooseE = false;
	    /** 是否已提交答案，已提交就无法再次提交*/
	    private boolean isCommited = false;
	    private Context context;

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Inflating with this view as root attaches the layout's children directly to it.
		View v = LayoutInflater.from(context).inflate(R.layout.view_question, this);

		tv_question_title=(TextView) v.findViewById(R.id.tv_question_title);
		tv_question=(TextView) v.findViewById(R.id.tv_question);

		ll_a=(LinearLayout) v.findViewById(R.id.ll_a);
		ll_b=(LinearLayout) v.findViewById(R.id.ll_b);
		ll_c=(LinearLayout) v.findViewById(R.id.ll_c);
		ll_d=(LinearLayout) v.findViewById(R.id.ll_d);
		ll_e=(LinearLayout) v.findViewById(R.id.ll_e);


		// Every option row starts hidden; setQuestion reveals the ones the question uses.
		ll_a.setVisibility(View.GONE);
		ll_b.setVisibility(View.GONE);
		ll_c.setVisibility(View.GONE);
		ll_d.setVisibility(View.GONE);
		ll_e.setVisibility(View.GONE);

		ll_a.setOnClickListener(this);
		ll_b.setOnClickListener(this);
		ll_c.setOnClickListener(this);
		ll_d.setOnClickListener(this);
		ll_e.setOnClickListener(this);

		tv_a=(TextView) v.findViewById(R.id.tv_a);
		tv_b=(TextView) v.findViewById(R.id.tv_b);
		tv_c=(TextView) v.findViewById(R.id.tv_c);
		tv_d=(TextView) v.findViewById(R.id.tv_d);
		tv_e=(TextView) v.findViewById(R.id.tv_e);

		tv_a.setVisibility(View.GONE);
		tv_b.setVisibility(View.GONE);
		tv_c.setVisibility(View.GONE);
		tv_d.setVisibility(View.GONE);
		tv_e.setVisibility(View.GONE);

		tv_answer_a=(TextView) v.findViewById(R.id.tv_answer_a);
		tv_answer_b=(TextView) v.findViewById(R.id.tv_answer_b);
		tv_answer_c=(TextView) v.findViewById(R.id.tv_answer_c);
		tv_answer_d=(TextView) v.findViewById(R.id.tv_answer_d);
		tv_answer_e=(TextView) v.findViewById(R.id.tv_answer_e);

	}

	/**
	 * 刷新当前文本状态
	 */
		private void refreshSelectedState() {
			// Selected options get the highlighted label background and colors, and unselected
			// ones go back to transparent and black, so each call repaints all five rows from the
			// flags.
			if (isChooseA) {
				tv_a.setBackgroundColor(getResources().getColor(R.color.question_choice_label_bg));
				tv_a.setTextColor(getResources().getColor(R.color.question_choice_label_select));
				tv_answer_a.setTextColor(getResources().getColor(R.color.question_choice));
			} else {
				tv_a.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_a.setTextColor(getResources().getColor(R.color.question_choice_label_unselect));
				tv_answer_a.setTextColor(getResources().getColor(R.color.black));
			}
			if (isChooseB) {
				tv_b.setBackgroundColor(getResources().getColor(R.color.question_choice_label_bg));
				tv_b.setTextColor(getResources().getColor(R.color.question_choice_label_select));
				tv_answer_b.setTextColor(getResources().getColor(R.color.question_choice));
			} else {
				tv_b.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_b.setTextColor(getResources().getColor(R.color.question_choice_label_unselect));
				tv_answer_b.setTextColor(getResources().getColor(R.color.black));
			}
			if (isChooseC) {
				tv_c.setBackgroundColor(getResources().getColor(R.color.question_choice_label_bg));
				tv_c.setTextColor(getResources().getColor(R.color.question_choice_label_select));
				tv_answer_c.setTextColor(getResources().getColor(R.color.question_choice));
			} else {
				tv_c.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_c.setTextColor(getResources().getColor(R.color.question_choice_label_unselect));
				tv_answer_c.setTextColor(getResources().getColor(R.color.black));
			}
			if (isChooseD) {
				tv_d.setBackgroundColor(getResources().getColor(R.color.question_choice_label_bg));
				tv_d.setTextColor(getResources().getColor(R.color.question_choice_label_select));
				tv_answer_d.setTextColor(getResources().getColor(R.color.question_choice));
			} else {
				tv_d.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_d.setTextColor(getResources().getColor(R.color.question_choice_label_unselect));
				tv_answer_d.setTextColor(getResources().getColor(R.color.black));
			}
			if (isChooseE) {
				tv_e.setBackgroundColor(getResources().getColor(R.color.question_choice_label_bg));
				tv_e.setTextColor(getResources().getColor(R.color.question_choice_label_select));
				tv_answer_e.setTextColor(getResources().getColor(R.color.question_choice));
			} else {
				tv_e.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_e.setTextColor(getResources().getColor(R.color.question_choice_label_unselect));
				tv_answer_e.setTextColor(getResources().getColor(R.color.black));
			}
		}
	/**
	 * commit calls this listener directly, so it must be set before any commit, including the
	 * automatic one after a single-choice tap.
	 */
	private OnChooseListener l = null;
	// 设置监听器
	public void setOnChooseListener(OnChooseListener listener){
		l = listener;
	}

	/**
	 * 初始化试题
	 */
	public void setQuestion(int questionIndex, int totalQuestionSum, Question question){
		// A null question leaves the view unchanged.
		if(question !=null){
			// 正确答案
			correctAnswer = question.getAnswer();
			isSingleChoice = question.getIsSingleChoice();
			StringBuffer title = new StringBuffer();
			// With index 0 of 20 the title reads "1/20·" followed by the single- or multi-choice
			// string.
			title.append(questionIndex+1);
			title.append("/");
			title.append(totalQuestionSum);
			title.append("·");
			if (question.getIsSingleChoice()) {
				title.append(context.getResources().getString(R.string.single_choice));
			}else {
				title.append(context.getResources().getString(R.string.multi_choice));
			}
			tv_question_title.setText(title.toString());
			tv_question.setText(question.getQuestion());
			// An option shows only if its text is non-empty and not exactly "_"; otherwise its
			// whole row is hidden.
			if (!TextUtils.isEmpty(question.getChoiceA())
					&& question.getChoiceA().compareTo("_") != 0) {
				ll_a.setVisibility(View.VISIBLE);
				tv_a.setVisibility(View.VISIBLE);
				tv_answer_a.setText(question.getChoiceA());
			}else{
				ll_a.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(question.getChoiceB())
					&& question.getChoiceB().compareTo("_") != 0) {
				ll_b.setVisibility(View.VISIBLE);
				tv_b.setVisibility(View.VISIBLE);
				tv_answer_b.setText(question.getChoiceB());
			}else{
				ll_b.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(question.getChoiceC())
					&& question.getChoiceC().compareTo("_") != 0) {
				ll_c.setVisibility(View.VISIBLE);
				tv_c.setVisibility(View.VISIBLE);
				tv_answer_c.setText(question.getChoiceC());
			}else{
				ll_c.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(question.getChoiceD())
					&& question.getChoiceD().compareTo("_") != 0) {
				ll_d.setVisibility(View.VISIBLE);
				tv_d.setVisibility(View.VISIBLE);
				tv_answer_d.setText(question.getChoiceD());
			}else{
				ll_d.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(question.getChoiceE())
					&& question.getChoiceE().compareTo("_") != 0) {
				ll_e.setVisibility(View.VISIBLE);
				tv_e.setVisibility(View.VISIBLE);
				tv_answer_e.setText(question.getChoiceE());
			}else{
				ll_e.setVisibility(View.GONE);
			}

			//显示用户已输入数据
			if(!TextUtils.isEmpty(question.getUserAnswer())){
				String useranswer = question.getUserAnswer();
				if (useranswer.contains(context.getResources().getString(R.string.choice_a))) {
					isChooseA =true;
				}else{
					isChooseA = false;
				}
				if (useranswer.contains(context.getResources().getString(R.string.choice_b))) {
					isChooseB =true;
				}else{
					isChooseB = false;
				}
				if (useranswer.contains(context.getResources().getString(R.string.choice_c))) {
					isChooseC =true;
				}else{
					isChooseC = false;
				}
				if (useranswer.contains(context.getResources().getString(R.string.choice_d))) {
					isChooseD =true;
				}else{
					isChooseD = false;
				}
				if (useranswer.contains(context.getResources().getString(R.string.choice_e))) {
					isChooseE =true;
				}else{
					isChooseE = false;
				}
				isCommited =true;
				refreshSelectedState();
			}else{
				// A question without an answer starts uncommitted, whatever this view showed before.
				isChooseA = isChooseB = isChooseC = isChooseD = isChooseE = isCommited = false;
				refreshSelectedState();
			}

		}
	}

	// 提交答案
	@SuppressLint("DefaultLocale")
	public void commit(){
		// This guard means grading happens once per question, until setQuestion loads an
		// unanswered one.
		if (isCommited) {
			return;
		}
		isCommited = true;
		// Choices are appended in A-to-E order without separators, so the stored correct answer
		// must use that order to compare equal.
		String userAnswer = "";
		if(isChooseA){
			userAnswer+=context.getResources().getString(R.string.choice_a);
		}
		if(isChooseB){
			userAnswer+=context.getResources().getString(R.string.choice_b);
		}
		if(isChooseC){
			userAnswer+=context.getResources().getString(R.string.choice_c);
		}
		if(isChooseD){
			userAnswer+=context.getResources().getString(R.string.choice_d);
		}
		if(isChooseE){
			userAnswer+=context.getResources().getString(R.string.choice_e);
		}
		// Having nothing selected counts as wrong and skips the comparison.
		if (TextUtils.isEmpty(userAnswer)) {
			l.onWrong(userAnswer);
		}else{
			// Both sides are upper-cased, so case differences in the stored answer do not matter;
			// the upper-cased correct answer is written back to the field.
			correctAnswer = correctAnswer.toUpperCase();
			userAnswer = userAnswer.toUpperCase();
			if (TextUtils.equals(correctAnswer, userAnswer))  {
				l.onCorrect(); // 作答正确
			}else{
				l.onWrong(userAnswer); // 作答错误
			}
		}

	}
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		// Taps do nothing once the answer is committed or when no correct answer is loaded; ids
		// other than the five rows only trigger a recolor.
		if (!isCommited&&!TextUtils.isEmpty(correctAnswer)) {
			switch (v.getId()) {
			case R.id.ll_a:
				isChooseA = !isChooseA;
				break;
			case R.id.ll_b:
				isChooseB = !isChooseB;
				break;
			case R.id.ll_c:
				isChooseC = !isChooseC;
				break;
			case R.id.ll_d:
				isChooseD = !isChooseD;
				break;
			case R.id.ll_e:
				isChooseE = !isChooseE;
				break;
			default:
				break;
			}
			refreshSelectedState();
			// Single-choice grading happens on the first tap, so the tapped option is the whole
			// answer; multi-choice waits for an outside call to commit.
			if (isSingleChoice) {
				commit();
			}
		}

	}
}
