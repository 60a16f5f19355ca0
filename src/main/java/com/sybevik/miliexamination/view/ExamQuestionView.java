/*
 * Shows one exam question with up to five choices, records the user's taps and grades them through
 * a listener. The constructor inflates the layout and hides every choice row. setQuestion fills
 * the title, text and non-empty choices, and restores a stored answer if there is one. onClick
 * changes the five selection flags, repaints them with refreshSelectedState, then calls commit,
 * which builds the answer string and reports to the listener. commit reads the listener and
 * correctAnswer, so setOnChooseListener and setQuestion must run before the first tap.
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

@SuppressLint("DefaultLocale")
public class ExamQuestionView extends RelativeLayout implements View.OnClickListener {

	/**
	 * When true, every click clears all five flags before toggling, so at most one choice stays
	 * selected; it keeps this default until setQuestion reads the question type.
	 */
	private boolean isSingleChoice = true;

	/**
	 * Receives the result of every commit, which runs on each accepted tap.
	 */
	private OnChooseListener listener = null;

	/**
	 * One flag per choice, A to E; refreshSelectedState colours the rows from them and commit
	 * joins their labels into the answer string.
	 */
	private boolean isChooseA = false;
	private boolean isChooseB = false;
	private boolean isChooseC = false;
	private boolean isChooseD = false;
	private boolean isChooseE = false;
	/**
	 * Only setQuestion sets this, when the question carries a stored user answer; while it is true
	 * onClick ignores taps, so a restored answer cannot be changed.
	 */
	private boolean hasAnswered = false;
    
	private Context context;
	
    /**
     * Copied from the question; commit uppercases it and requires exact equality with the chosen
     * labels joined in A-to-E order, so the letters must match that order.
     */
    private String correctAnswer;
    
    	
	private TextView tv_question_title;
	private TextView tv_question;
  
	private LinearLayout ll_a;
	private LinearLayout ll_b;
	private LinearLayout ll_c;
	private LinearLayout ll_d;
	private LinearLayout ll_e;

	private TextView tv_a;
	private TextView tv_b;
	private TextView tv_c;
	private TextView tv_d;
	private TextView tv_e;

	private TextView tv_answer_a;
	private TextView tv_answer_b;
	private TextView tv_answer_c;
	private TextView tv_answer_d;
	private TextView tv_answer_e;

	/**
	 * Inflating with this as root attaches the layout's children to this view. All rows and labels
	 * start GONE, so only choices that setQuestion finds text for ever appear.
	 */
	public ExamQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
        
		this.context = context;
		
		//加载layout
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_question, this);
		
		tv_question_title = (TextView)view.findViewById(R.id.tv_question_title);
		tv_question = (TextView) view.findViewById(R.id.tv_question);

		ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
		ll_b = (LinearLayout) view.findViewById(R.id.ll_b);
		ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
		ll_d = (LinearLayout) view.findViewById(R.id.ll_d);
		ll_e = (LinearLayout) view.findViewById(R.id.ll_e);
		ll_a.setVisibility(View.GONE);
		ll_b.setVisibility(View.GONE);
		ll_c.setVisibility(View.GONE);
		ll_d.setVisibility(View.GONE);
		ll_e.setVisibility(View.GONE);
		// All five rows share one listener; onClick tells them apart by view id.
		ll_a.setOnClickListener(this);
		ll_b.setOnClickListener(this);
		ll_c.setOnClickListener(this);
		ll_d.setOnClickListener(this);
		ll_e.setOnClickListener(this);

		tv_a = (TextView) view.findViewById(R.id.tv_a);
		tv_b = (TextView) view.findViewById(R.id.tv_b);
		tv_c = (TextView) view.findViewById(R.id.tv_c);
		tv_d = (TextView) view.findViewById(R.id.tv_d);
		tv_e = (TextView) view.findViewById(R.id.tv_e);
		tv_a.setVisibility(View.GONE);
		tv_b.setVisibility(View.GONE);
		tv_c.setVisibility(View.GONE);
		tv_d.setVisibility(View.GONE);
		tv_e.setVisibility(View.GONE);

		tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
		tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
		tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
		tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);
		tv_answer_e = (TextView) view.findViewById(R.id.tv_answer_e);
	}

	/**
	 * 
	 * 方法描述: 填充学生答案选项卡片
	 * 
	 */
	private void refreshSelectedState() {
		// Each block repaints one label and its answer text from its flag: selected gets the label
		// background, selected label colour and choice colour, unselected gets transparent,
		// unselected colour and black. It is called after every flag change so the screen matches
		// the flags.
		if (isChooseA) {
			tv_a.setBackgroundColor(getResources().getColor(
					R.color.question_choice_label_bg));
			tv_a.setTextColor(getResources().getColor(
					R.color.question_choice_label_select));
			tv_answer_a.setTextColor(getResources().getColor(
					R.color.question_choice));
		} else {
			tv_a.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_a.setTextColor(getResources().getColor(
					R.color.question_choice_label_unselect));
			tv_answer_a.setTextColor(getResources().getColor(R.color.black));
		}

		if (isChooseB) {
			tv_b.setBackgroundColor(getResources().getColor(
					R.color.question_choice_label_bg));
			tv_b.setTextColor(getResources().getColor(
					R.color.question_choice_label_select));
			tv_answer_b.setTextColor(getResources().getColor(
					R.color.question_choice));
		} else {
			tv_b.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_b.setTextColor(getResources().getColor(
					R.color.question_choice_label_unselect));
			tv_answer_b.setTextColor(getResources().getColor(R.color.black));
		}

		if (isChooseC) {
			tv_c.setBackgroundColor(getResources().getColor(
					R.color.question_choice_label_bg));
			tv_c.setTextColor(getResources().getColor(
					R.color.question_choice_label_select));
			tv_answer_c.setTextColor(getResources().getColor(
					R.color.question_choice));
		} else {
			tv_c.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_c.setTextColor(getResources().getColor(
					R.color.question_choice_label_unselect));
			tv_answer_c.setTextColor(getResources().getColor(R.color.black));
		}

		if (isChooseD) {
			tv_d.setBackgroundColor(getResources().getColor(
					R.color.question_choice_label_bg));
			tv_d.setTextColor(getResources().getColor(
					R.color.question_choice_label_select));
			tv_answer_d.setTextColor(getResources().getColor(
					R.color.question_choice));
		} else {
			tv_d.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_d.setTextColor(getResources().getColor(
					R.color.question_choice_label_unselect));
			tv_answer_d.setTextColor(getResources().getColor(R.color.black));
		}

		if (isChooseE) {
			tv_e.setBackgroundColor(getResources().getColor(
					R.color.question_choice_label_bg));
			tv_e.setTextColor(getResources().getColor(
					R.color.question_choice_label_select));
			tv_answer_e.setTextColor(getResources().getColor(
					R.color.question_choice));
		} else {
			tv_e.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_e.setTextColor(getResources().getColor(
					R.color.question_choice_label_unselect));
			tv_answer_e.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * onCorrect fires when the answer equals the stored one; onWrong gets the built answer, which
	 * is an empty string when nothing is selected.
	 */
	public interface OnChooseListener {
		void onCorrect();

		void onWrong(String userAnswer);
	}

	public void setOnChooseListener(OnChooseListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * 方法描述: 填充试题，如果是历史试题渲染出答案
	 * 参数: @param index
	 * 参数: @param length
	 * 参数: @param q
	 */
	public void setQuestion(int index, int length, Question q) {
		// A null question leaves the view as it was. For index 0 and length 20 the title reads
		// "1/20·" followed by the single- or multi-choice string.
		if (q != null) {
			
			//提取正确答案
			correctAnswer = q.getAnswer();
			
			//提取单/多选类型
			isSingleChoice = q.getIsSingleChoice();

			//提取题目和选项
			StringBuffer sb = new StringBuffer();
			// index is zero-based, so one is added for display.
			sb.append(index + 1);
			sb.append("/");
			sb.append(length);
			sb.append("·");
			if (q.getIsSingleChoice()) {
				sb.append(context.getResources().getString(R.string.single_choice));
			} else {
				sb.append(context.getResources().getString(R.string.multi_choice));
			}
			tv_question_title.setText(sb.toString());
			tv_question.setText(q.getQuestion());

			// A choice counts only if it is non-empty and not exactly "_". Otherwise only the row
			// is hidden; a GONE row draws none of its children, so tv_a needs no separate hiding.
			if (!TextUtils.isEmpty(q.getChoiceA()) && q.getChoiceA().compareTo("_") != 0) {
				ll_a.setVisibility(View.VISIBLE);
				tv_a.setVisibility(View.VISIBLE);
				tv_answer_a.setText(q.getChoiceA());
			} else {
				ll_a.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(q.getChoiceB()) && q.getChoiceB().compareTo("_") != 0) {
				ll_b.setVisibility(View.VISIBLE);
				tv_b.setVisibility(View.VISIBLE);
				tv_answer_b.setText(q.getChoiceB());
			} else {
				ll_b.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(q.getChoiceC()) && q.getChoiceC().compareTo("_") != 0) {
				ll_c.setVisibility(View.VISIBLE);
				tv_c.setVisibility(View.VISIBLE);
				tv_answer_c.setText(q.getChoiceC());
			} else {
				ll_c.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(q.getChoiceD()) && q.getChoiceD().compareTo("_") != 0) {
				ll_d.setVisibility(View.VISIBLE);
				tv_d.setVisibility(View.VISIBLE);
				tv_answer_d.setText(q.getChoiceD());
			} else {
				ll_d.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(q.getChoiceE()) && q.getChoiceE().compareTo("_") != 0) {
				ll_e.setVisibility(View.VISIBLE);
				tv_e.setVisibility(View.VISIBLE);
				tv_answer_e.setText(q.getChoiceE());
			} else {
				ll_e.setVisibility(View.GONE);
			}
			
			//如果有答案，渲染答案
			if (!TextUtils.isEmpty(q.getUserAnswer())) {
				String useranswer = q.getUserAnswer();
				
				if(useranswer.contains(context.getResources().getString(R.string.choice_a)))
				{
					isChooseA = true;
				}else{
					isChooseA = false;
				}
				
				if(useranswer.contains(context.getResources().getString(R.string.choice_b)))
				{
					isChooseB = true;
				}else{
					isChooseB = false;
				}
				
				if(useranswer.contains(context.getResources().getString(R.string.choice_c)))
				{
					isChooseC = true;
				}else{
					isChooseC = false;
				}
				
				if(useranswer.contains(context.getResources().getString(R.string.choice_d)))
				{
					isChooseD = true;
				}else{
					isChooseD = false;
				}
				
				if(useranswer.contains(context.getResources().getString(R.string.choice_e)))
				{
					isChooseE = true;
				}else{
					isChooseE = false;
				}
				
				hasAnswered = true;
				
				refreshSelectedState();
			} else {
				// A question without an answer starts unanswered, whatever this view showed before.
				isChooseA = isChooseB = isChooseC = isChooseD = isChooseE = hasAnswered = false;
				refreshSelectedState();
			}
		}
	}

    /**
     * 
     * 方法描述: 提交作答
     */
	@SuppressLint("DefaultLocale")
	public void commit() {
		// Labels are appended in fixed A-to-E order, so choosing C then A still gives the A label
		// followed by the C label.
		String userAnswer = "";
		if (isChooseA) {
			userAnswer += context.getResources().getString(R.string.choice_a);
		}
		if (isChooseB) {
			userAnswer += context.getResources().getString(R.string.choice_b);
		}
		if (isChooseC) {
			userAnswer += context.getResources().getString(R.string.choice_c);
		}
		if (isChooseD){
			userAnswer += context.getResources().getString(R.string.choice_d);
		}
		if (isChooseE) {
			userAnswer += context.getResources().getString(R.string.choice_e);
		}

		// An empty selection is reported as wrong at once, without comparing against
		// correctAnswer.
		if (TextUtils.isEmpty(userAnswer)) {
			listener.onWrong(userAnswer);
		} else {
			
			// Uppercasing both sides keeps letter case from failing a match; it uses the default
			// locale, which is why the lint check is suppressed.
			correctAnswer=correctAnswer.toUpperCase();
			userAnswer=userAnswer.toUpperCase();
			
			// 答对了
			if (TextUtils.equals(correctAnswer, userAnswer))
			{
				listener.onCorrect();
			}
			// 答错了
			else {
				listener.onWrong(userAnswer);
			}
		}
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onClick(View v) {
		// 避免重新作答
		if (!hasAnswered) {
			// 单选时清空已选答案
			if (isSingleChoice) {
				isChooseA = false;
				isChooseB = false;
				isChooseC = false;
				isChooseD = false;
				isChooseE = false;
			}

			// An unknown id changes no flag, but the view is still repainted and graded.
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
			}
			refreshSelectedState();

			// Grading runs after every accepted tap, so the listener hears each change, not one
			// final submission.
			commit();
		}
	}
}
