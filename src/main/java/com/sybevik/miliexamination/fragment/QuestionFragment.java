/*
 * Shows one question from the host QuestionActivity's shared questionList, grades the answer and
 * keeps the answer, notes and library membership in step through DataHelper. onCreateView builds
 * the views and fills them from the list entry for this page. QuestionView's choose callbacks
 * drive the analysis, note and mark views and move the question between libraries. onResume
 * re-reads the page index and charges one free question per visit for unpaid users. Image notes
 * chain three activity results: gallery or camera, then crop, then adding the cropped file to
 * NoteView.
 */
package com.sybevik.miliexamination.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.activity.ImageShowActivity;
import com.sybevik.miliexamination.activity.PayActivity;
import com.sybevik.miliexamination.activity.QuestionActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.FileHelper;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.view.AnalysisView;
import com.sybevik.miliexamination.view.BottomBar;
import com.sybevik.miliexamination.view.NoteView;
import com.sybevik.miliexamination.view.QuestionView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.x;

public class QuestionFragment extends Fragment {

    private View rootView = null;
    private ScrollView sv_all = null;
    /**
     * Index into the activity's questionList used by every callback; set by setParam and
     * overwritten from getCurrentPageId in each onResume.
     */
    private int id;
    private QuestionView questionView;
    private AnalysisView analysisView;
    private NoteView noteView;
    private BottomBar bottomBar;
    private ImageView iv_mark;
    /**
     * Pay prompt, created on first need in onResume and reused on later resumes instead of being
     * rebuilt.
     */
    private AlertDialog dialog = null;
    /**
     * Request codes that onActivityResult switches on to tell camera, gallery and crop results
     * apart.
     */
    private final int TAKE_PICTURE = 0;
    private final int RESULT_LOAD_IMAGE = 1;
    private final int CUT_PHOTO_REQUEST_CODE = 2;
    /**
     * Target file of the pending crop, set in startPhotoZoom and read when the crop result
     * returns.
     */
    private String picPath;
    /**
     * Holds the camera output file while the camera runs, then is replaced by the crop output URI
     * in startPhotoZoom.
     */
    private Uri picUri;

    public QuestionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_question, null);
        // Views must be found and wired before showQuestion, which writes into them.
        iniView();
        showQuestion();
        return rootView;
    }

    private void iniBottomBar() {
        bottomBar = (BottomBar) rootView.findViewById(R.id.bottomBar);
        bottomBar.setListener(new BottomBar.OnClickListener() {

            @Override
            public void onClickNote() {
                // Posting defers fullScroll until the scroll view's queue runs it, so it scrolls
                // to the bottom of the content as laid out by then, where the note view sits.
                sv_all.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_all.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public void onClickFavor() {
                CommonUtil.ToastUtils.showShortToast(getActivity().getApplicationContext(), "已收藏");
                // Favor changes are written through DataHelper using the question object and the
                // activity's current subject.
                DataHelper.addQuestionToFavorLib(
                        ((QuestionActivity) getActivity()).questionList.get(id),
                        ((QuestionActivity) getActivity()).sub);
            }

            @Override
            public void onClickCancelFavor() {
                CommonUtil.ToastUtils.showShortToast(getActivity().getApplicationContext(), "已取消收藏");
                DataHelper.removeQuestionFromFavorLib(
                        ((QuestionActivity) getActivity()).questionList.get(id),
                        ((QuestionActivity) getActivity()).sub);
            }

            @Override
            public void onClickCommit() {
                // Commits only while no answer is stored, so a question that already has an answer
                // is not graded a second time.
                if (TextUtils.isEmpty(((QuestionActivity) getActivity()).questionList.get(id).getUserAnswer()))
                    questionView.commit();
            }
        });

    }

    private void iniNoteView() {
        noteView = (NoteView) rootView.findViewById(R.id.noteView);
        noteView.setOnNoteEventListener(new NoteView.OnNoteEventListener() {
            @Override
            public void onTextNoteChanged(String note) {
                // Persists the note by question id, subject and library, then copies it into the
                // in-memory question so later reads of the list see it without reloading.
                DataHelper.updataQuestionTextNote(
                        ((QuestionActivity) getActivity()).questionList.get(id).getId(), note,
                        ((QuestionActivity) getActivity()).sub,
                        ((QuestionActivity) getActivity()).lib);
                ((QuestionActivity) getActivity()).questionList.get(id).setTextNotes(note);
            }

            @Override
            public void onImageNoteChanged(String note) {
                DataHelper.updataQuestionImgNote(
                        ((QuestionActivity) getActivity()).questionList.get(id).getId(), note,
                        ((QuestionActivity) getActivity()).sub,
                        ((QuestionActivity) getActivity()).lib);
                ((QuestionActivity) getActivity()).questionList.get(id).setImageNotes(note);
            }

            @Override
            public void onClickAddPicture() {
                showPicSelector();
            }

            @Override
            public void onClickImage(ArrayList<String> imgPaths, int index) {
                // Opens the full-screen viewer at the tapped position within the note's image
                // paths.
                ImageShowActivity.startThis((getActivity()), imgPaths, index);
            }
        });
    }

    private void iniQuestionView() {
        questionView = (QuestionView) rootView.findViewById(R.id.questionView);
        questionView.setOnChooseListener(new QuestionView.OnChooseListener() {
            @Override
            public void onWrong(String userAnswer) {
                // A wrong answer shows the mark and reveals the analysis against the user's answer
                // before storing that answer on the question.
                showMark(false);
                analysisView.setQuestion(
                        ((QuestionActivity) getActivity()).questionList.get(id),
                        userAnswer);
                noteView.setQuestion(
                        ((QuestionActivity) getActivity()).questionList.get(id),
                        CommonUtil.ScreenUtils.getScreenWidth(getActivity()
                                .getApplicationContext()));
                ((QuestionActivity) getActivity()).questionList.get(id)
                        .setUserAnswer(userAnswer);
                // Wrong answers from the original, pass or favor library move the question to the
                // error library; in the error library it stays where it is.
                switch (((QuestionActivity) getActivity()).lib) {
                    case ORIGINAL:
                    case PASS:
                    case FAVOR:
                        DataHelper.moveQuestionToErrorLib(
                                ((QuestionActivity) getActivity()).questionList
                                        .get(id),
                                ((QuestionActivity) getActivity()).sub);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCorrect() {
                // A correct answer is stored as the question's own answer, so the analysis and the
                // restore logic in showQuestion treat it like any other answered question.
                showMark(true);
                analysisView.setQuestion(
                        ((QuestionActivity) getActivity()).questionList
                                .get(id), ((QuestionActivity) getActivity()).questionList
                                .get(id).getAnswer());
                noteView.setQuestion(
                        ((QuestionActivity) getActivity()).questionList
                                .get(id),
                        CommonUtil.ScreenUtils.getScreenWidth(getActivity()
                                .getApplicationContext()));
                ((QuestionActivity) getActivity()).questionList.get(id)
                        .setUserAnswer(((QuestionActivity) getActivity()).questionList
                                .get(id).getAnswer());
                // Correct answers from the original, error or favor library move the question to
                // the pass library; inside the pass library nothing moves.
                switch (((QuestionActivity) getActivity()).lib) {
                    case ORIGINAL:
                    case ERROR:
                    case FAVOR:
                        DataHelper.moveQuestionToPassLib(
                                ((QuestionActivity) getActivity()).questionList
                                        .get(id),
                                ((QuestionActivity) getActivity()).sub);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void iniAnalysisView() {
        analysisView = (AnalysisView) rootView.findViewById(R.id.analysisView);
    }

    private void iniView() {
        // The root stays hidden until showQuestion has filled it, so a half-filled page is never
        // shown.
        rootView.setVisibility(View.GONE);
        sv_all = (ScrollView) rootView.findViewById(R.id.sv_all);

        iv_mark = (ImageView) rootView.findViewById(R.id.iv_mark);
        // The mark is invisible until an answer is graded; startAnim's listener toggles it.
        iv_mark.setVisibility(View.INVISIBLE);

        iniQuestionView();
        iniAnalysisView();
        iniNoteView();
        iniBottomBar();
    }

    private void showMark(boolean isCorrect) {
        if (isCorrect)
            iv_mark.setImageResource(R.drawable.ic_correct);
        else
            iv_mark.setImageResource(R.drawable.ic_wrong);
        startAnim();
    }

    private void startAnim() {
        // Scales from 70% to full size about the view's center while fading from 0.7 to full
        // opacity; passing true to AnimationSet shares one interpolator, and the 500 ms duration
        // set on the set applies to both children.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0.7f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaInAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // Shown only for the duration of the animation and hidden again at its end, so the
                // mark flashes once per grade.
                iv_mark.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                iv_mark.setVisibility(View.GONE);
            }
        });
        iv_mark.startAnimation(animationSet);
    }

    /**
     * Only the index is kept; total is read from the list size in showQuestion.
     */
    public void setParam(int id, int total) {
        this.id = id;
    }

    public void showQuestion() {
        int total = ((QuestionActivity) getActivity()).questionList.size();
        // This local index shadows the field and comes straight from the activity, so the page
        // shown matches the activity's mapping even before onResume runs.
        int id = ((QuestionActivity) getActivity()).getCurrentPageId(this);
        questionView.setQuestion(id, total, ((QuestionActivity) getActivity()).questionList
                .get(id));

        rootView.setVisibility(View.VISIBLE);
        // A stored answer means the question was answered earlier, so its analysis and notes are
        // restored alongside the question.
        if (!TextUtils.isEmpty(((QuestionActivity) getActivity()).questionList
                .get(id).getUserAnswer())) {

            analysisView.setVisibility(View.VISIBLE);
            analysisView.setQuestion(
                    ((QuestionActivity) getActivity()).questionList
                            .get(id), ((QuestionActivity) getActivity()).questionList.get(id)
                            .getUserAnswer());

            noteView.setQuestion(
                    ((QuestionActivity) getActivity()).questionList.get(id),
                    CommonUtil.ScreenUtils.getScreenWidth(x.app()));
            noteView.setVisibility(View.VISIBLE);
        }

        // The commit button appears only for questions that are not single choice.
        if (((QuestionActivity) getActivity()).questionList.get(id).getIsSingleChoice())
            bottomBar.setCommitVisible(false);
        else
            bottomBar.setCommitVisible(true);

        String question = ((QuestionActivity) getActivity()).questionList.get(id)
                .getQuestion();
        // Favor state is looked up by question text within the current subject, then drives the
        // bottom bar's toggle.
        boolean isFavor = DataHelper.isInFavorLib(question, ((QuestionActivity) getActivity()).sub);
        bottomBar.setIsFavor(isFavor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so callbacks address the page currently shown.
        id = ((QuestionActivity) getActivity()).getCurrentPageId(this);
        if (dialog != null)
            dialog.hide();

        // Unpaid users spend one free question per resume; once none are left, the pay dialog
        // appears instead and the counter is not touched.
        if (!UserHelper.isPayed()) {
            if (!UserHelper.isLeftFreeQuestions()) {
                if (dialog == null) {
                    // Price is shown with two decimals, e.g. 12.5 becomes "12.50" inside the
                    // button label.
                    DecimalFormat df = new DecimalFormat("0.00");
                    double price = UserHelper.getPrice();
                    String goToPay = getActivity().getResources().getString(
                            R.string.goto_pay)
                            + "(" + df.format(price) + "元)";
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage(
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.please_pay))
                            .setPositiveButton(goToPay,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            PayActivity.startThis(getActivity());
                                        }
                                    })
                            .setCancelable(false)
                            .setNegativeButton("退出",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {
                                            // Leaving the blocking dialog closes the whole
                                            // question activity.
                                            getActivity().finish();
                                        }
                                    }).create();

                } else {
                    dialog.hide();
                }
                // Shown after any earlier instance was hidden, so the one dialog is reused on each
                // resume.
                dialog.show();
            } else {
                UserHelper.decreaseFreeQuestionNum();
            }
        }
    }

    private void showPicSelector() {
        // Choice index 0 opens the gallery; any other index opens the camera.
        final CharSequence[] items = {"图库", "拍照"};
        AlertDialog imageDialog = new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            openGallery();
                        else
                            takePhoto();
                    }
                }).create();
        imageDialog.show();
    }

    private void openGallery() {
        // The picked image's URI comes back in the result Intent's data.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    private void takePhoto() {
        File file = null;
        try {
            // The image-notes directory is created if it is missing, so the camera has somewhere
            // to write.
            File fileDir = new File(FileHelper.getImageNotesDirPath());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // The timestamp is appended directly to the directory path, so that path must end with
            // a separator for the file to land inside it.
            file = new File(FileHelper.getImageNotesDirPath()
                    + System.currentTimeMillis() + ".JPEG");
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (file != null) {
                // picUri is kept because the camera returns no data Intent for EXTRA_OUTPUT;
                // TAKE_PICTURE reads the file location from this field.
                picUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.ToastUtils.showShortToast("无法打开相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed pickers, camera runs and crops are
        // ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The camera photo written to picUri becomes the crop input.
                    startPhotoZoom(picUri);
                    break;

                case RESULT_LOAD_IMAGE:
                    if (data == null) {
                        return;
                    }

                    Uri uri = data.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }
                    break;

                case CUT_PHOTO_REQUEST_CODE:
                    if (data == null) {
                        return;
                    }

                    // The cropped file at picPath becomes a new image note; NoteView's listener
                    // then persists it through onImageNoteChanged.
                    if (!TextUtils.isEmpty(picPath))
                        noteView.addImageNote(picPath);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Requests a crop of the given image into a fresh timestamped JPEG in the image-notes
     * directory and records its path for the CUT_PHOTO_REQUEST_CODE result.
     */
    private void startPhotoZoom(Uri uri) {
        File fileDir = new File(FileHelper.getImageNotesDirPath());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = null;
        picPath = FileHelper.getImageNotesDirPath()
                + System.currentTimeMillis() + ".JPEG";
        file = new File(picPath);
        if (file != null) {
            // Overwrites picUri with the crop output; the uri parameter already holds the input,
            // so the camera file is not lost here.
            picUri = Uri.fromFile(file);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            // The cropped image is written to EXTRA_OUTPUT rather than returned as a bitmap in the
            // result Intent.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        }
    }
}
