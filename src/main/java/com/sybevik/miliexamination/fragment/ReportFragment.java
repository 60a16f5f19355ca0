/*
 * Shows the end-of-round report: the round's attempt count and accuracy, plus how many questions
 * of the subject sit in the original, error, favor and pass libraries. The host calls setData
 * after the view exists; it loads the library counts and fills the text views through showData.
 * The continue button restarts QuestionActivity under the same subject, library and knowledge
 * point when questions remain, and otherwise offers to leave.
 */
package com.sybevik.miliexamination.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.activity.QuestionActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.model.Question;

import java.text.DecimalFormat;
import java.util.List;

public class ReportFragment extends Fragment {

    private View rootView = null;
    /**
     * Correct answers and questions attempted in the finished round, as passed to setData.
     */
    private int correctCount;
    private int total;
    private DataHelper.Subject sub;
    private int oriQuestionNum;
    private int errQuestionNum;
    private int favorQuestionNum;
    private int passQuestionNum;
    /**
     * Sum of the original and pass library counts; the error, favor and pass ratios all use it as
     * denominator.
     */
    private int totalQuestionNum;

    private TextView tv_challenge;
    private TextView tv_rate;
    private TextView tv_oribank;
    private TextView tv_errbank;
    private TextView tv_favorbank;
    private TextView tv_passbank;

    public ReportFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_report, null);
        iniView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * showData writes into the text views, so this must be called after onCreateView has run
     * iniView.
     */
    public void setData(int correctCount, int total, DataHelper.Subject sub) {
        this.correctCount = correctCount;
        this.total = total;
        this.sub = sub;

        oriQuestionNum = DataHelper.getQuestionNum(sub,
                DataHelper.QuestionLib.ORIGINAL);
        errQuestionNum = DataHelper.getQuestionNum(sub,
                DataHelper.QuestionLib.ERROR);
        favorQuestionNum = DataHelper.getQuestionNum(sub,
                DataHelper.QuestionLib.FAVOR);
        passQuestionNum = DataHelper.getQuestionNum(sub,
                DataHelper.QuestionLib.PASS);
        // Error and favor counts are not added, e.g. 40 original and 10 pass give 50 as the
        // target.
        totalQuestionNum = oriQuestionNum + passQuestionNum;
        showData();
    }

    private void iniView() {
        tv_challenge = (TextView) rootView.findViewById(R.id.tv_challenge);
        tv_rate = (TextView) rootView.findViewById(R.id.tv_rate);
        tv_oribank = (TextView) rootView.findViewById(R.id.tv_oribank);
        tv_errbank = (TextView) rootView.findViewById(R.id.tv_errbank);
        tv_favorbank = (TextView) rootView.findViewById(R.id.tv_favorbank);
        tv_passbank = (TextView) rootView.findViewById(R.id.tv_passbank);

        rootView.findViewById(R.id.btn_continue).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickContinue();
                    }
                });
    }

    private void clickContinue() {
        // Conditions come from the host activity rather than the subject stored by setData.
        DataHelper.Subject sub = ((QuestionActivity) getActivity()).sub;
        DataHelper.QuestionLib lib = ((QuestionActivity) getActivity()).lib;
        String knldgPnt = ((QuestionActivity) getActivity()).knldgPnt;
        // With questions left, a new QuestionActivity starts with the same conditions and this one
        // finishes, so back navigation does not return to the report.
        if (isHasLeftQuestions(sub, lib, knldgPnt)) {
            if (lib == DataHelper.QuestionLib.ORIGINAL)
                QuestionActivity.startThis(getActivity(), sub);
            else
                QuestionActivity.startThis(getActivity(), sub, lib, knldgPnt);
            getActivity().finish();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("恭喜您，当前条件下的题目已经全部掌握了，您可以更换条件继续练习。")
                    .setPositiveButton("更换条件",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Closing the activity returns the user to wherever conditions
                                    // are chosen next.
                                    getActivity().finish();
                                }
                            }).setCancelable(false)
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * The original library is queried by chapter and the others by knowledge point, both capped by
     * the setting threshold; an empty or null result means nothing remains.
     */
    private boolean isHasLeftQuestions(DataHelper.Subject sub, DataHelper.QuestionLib lib,
                                       String knldgPnt) {
        List<Question> questionList;
        if (lib == DataHelper.QuestionLib.ORIGINAL) {
            int limit = DataHelper.getSettingThreshold();
            questionList = DataHelper.getQuestionsByChapter(sub, lib, limit);
        } else {
            int limit = DataHelper.getSettingThreshold();
            questionList = DataHelper.getQuestionsByKnwPnt(sub, lib,
                    knldgPnt, limit);
        }
        return questionList != null && questionList.size() != 0;
    }

    private void showData() {
        tv_challenge.setText(String.valueOf(total));
        // Formatted with one decimal place as a percentage, e.g. 7 correct of 9 gives 0.777… and
        // shows "77.8%".
        double rate = correctCount / (double) total;
        DecimalFormat df = new DecimalFormat("0.0%");
        tv_rate.setText(df.format(rate));
        // Shows the target total followed by the count still in the original library, e.g.
        // "50，<left>40".
        tv_oribank.setText(String.valueOf(totalQuestionNum) + "，"
                + getActivity().getResources().getString(R.string.left)
                + String.valueOf(oriQuestionNum));

        rate = errQuestionNum / (double) totalQuestionNum;
        tv_errbank.setText(String.valueOf(errQuestionNum) + "，"
                + df.format(rate));
        rate = favorQuestionNum / (double) totalQuestionNum;
        tv_favorbank.setText(String.valueOf(favorQuestionNum) + "，"
                + df.format(rate));

        // The pass line also repeats the target so progress reads as count, percentage and goal,
        // e.g. "10，20.0%，目标50".
        rate = passQuestionNum / (double) totalQuestionNum;
        tv_passbank.setText(String.valueOf(passQuestionNum) + "，"
                + df.format(rate) + "，目标" + String.valueOf(totalQuestionNum));
    }
}
