/*
 * Shows one exam question from the shared questionList held by the hosting ExamQuestionActivity,
 * at the page index the activity reports for this fragment. Each choice is written back into that
 * list, and answering the final question opens a score dialog that can switch the activity into
 * review mode. In review mode the analysis and note views are also filled. Note edits are saved
 * through DataHelper and mirrored into the list. An image note is picked from the gallery or taken
 * with the camera, then cropped to a new file whose path is added to the note view.
 */
package com.sybevik.miliexamination.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ScrollView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.activity.ExamQuestionActivity;
import com.sybevik.miliexamination.activity.ImageShowActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.FileHelper;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.view.AnalysisView;
import com.sybevik.miliexamination.view.BottomBar;
import com.sybevik.miliexamination.view.ExamQuestionView;
import com.sybevik.miliexamination.view.NoteView;

import java.io.File;
import java.util.ArrayList;

import org.xutils.x;

/**
 * Every callback casts getActivity() to ExamQuestionActivity, so the fragment only works when that
 * activity hosts it.
 */
public class ExamQuestionFragment extends Fragment {

	private View rootView = null;

	private ScrollView sv_all;

	private ExamQuestionView questionView;
	private AnalysisView analysisView;
	private NoteView noteView;
	private BottomBar bottomBar;

	/**
	 * Index into questionList, not the question's stored id; onResume and showQuestion reset it
	 * from the activity.
	 */
	private int id;
	private int total = 0;

	/**
	 * Path of the crop output file; set before the crop starts and read again when the crop result
	 * arrives.
	 */
	private String picPath;

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	private final int TAKE_PICTURE = 0;
	private final int RESULT_LOAD_IMAGE = 1;
	private final int CUT_PHOTO_REQUEST_CODE = 2;

	/**
	 * Holds the camera's output file first, then is replaced by the crop's output file in
	 * startPhotoZoom.
	 */
	private Uri picUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_exam_question, null);

		iniView();

		return rootView;
	}

	private void iniView() {
		// Stays hidden until showQuestion has filled in the question.
		rootView.setVisibility(View.GONE);

		questionView = (ExamQuestionView) rootView
				.findViewById(R.id.questionView);
		analysisView = (AnalysisView) rootView.findViewById(R.id.analysisView);
		analysisView.setVisibility(View.GONE);

		sv_all = (ScrollView) rootView.findViewById(R.id.sv_all);

		noteView = (NoteView) rootView.findViewById(R.id.noteView);
		noteView.setVisibility(View.GONE);
		noteView.setOnNoteEventListener(new NoteView.OnNoteEventListener() {

			@Override
			public void onTextNoteChanged(String notes) {
				// Saves the note first and then updates the in-memory question, so a later
				// showQuestion shows the new text.
				DataHelper.updataExamQuestionTextNote(
						((ExamQuestionActivity) getActivity()).getTableName(),
						((ExamQuestionActivity) getActivity()).questionList
								.get(id).getId(), notes);

				((ExamQuestionActivity) getActivity()).questionList.get(id)
						.setTextNotes(notes);
			}

			@Override
			public void onImageNoteChanged(String imgPaths) {
				DataHelper.updataExamQuestionImgNote(
						((ExamQuestionActivity) getActivity()).getTableName(),
						((ExamQuestionActivity) getActivity()).questionList
								.get(id).getId(), imgPaths);

				((ExamQuestionActivity) getActivity()).questionList.get(id)
						.setImageNotes(imgPaths);
			}

			@Override
			public void onClickImage(ArrayList<String> imgPaths, int position) {
				ImageShowActivity.startThis(getActivity(), imgPaths, position);

			}

			@Override
			public void onClickAddPicture() {
				showPicSelector();
			}
		});

		bottomBar = (BottomBar) rootView.findViewById(R.id.bottomBar);
		bottomBar.setVisibility(View.GONE);

		questionView.setOnChooseListener(new ExamQuestionView.OnChooseListener() {

			@Override
			public void onWrong(String choose) {
				// 错误
				((ExamQuestionActivity) getActivity()).questionList.get(id)
						.setUserAnswer(choose);

				// Only the last page triggers scoring; with total 10, answering at id 9 opens the
				// dialog.
				if (id + 1 == total) {
					showScore();
				}

			}

			@Override
			public void onCorrect() {
				// 正确
				((ExamQuestionActivity) getActivity()).questionList.get(id)
						.setUserAnswer(
								((ExamQuestionActivity) getActivity()).questionList
										.get(id).getAnswer());

				if (id + 1 == total) {
					showScore();
				}

			}
		});
	}

	/**
	 * Counts questions whose user answer equals the correct answer; if 3 of 5 match, the dialog
	 * shows "3". The dialog cannot be cancelled, so only its button, which starts review mode,
	 * closes it.
	 */
	public void showScore() {
		// 显示得分对话框
		int score = 0;

		for (int i = 0; i < ((ExamQuestionActivity) getActivity()).questionList
				.size(); i++) {
			String uanswer = ((ExamQuestionActivity) getActivity()).questionList
					.get(i).getUserAnswer();
			String canswer = ((ExamQuestionActivity) getActivity()).questionList
					.get(i).getAnswer();
			if (TextUtils.equals(uanswer, canswer)) {
				score++;
			}
		}

		new AlertDialog.Builder(getActivity()).setCancelable(false)
				.setTitle("得分").setMessage(String.valueOf(score))
				.setPositiveButton("回头看看", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						((ExamQuestionActivity) getActivity())
								.showAnalysisAndNote();
					}
				}).show();

	}

	/**
	 * Both values are overwritten in onResume, so they only matter until the fragment resumes.
	 */
	public void setParam(int i, int t) {
		this.id = i;
		this.total = t;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reads the index again on each resume, because the activity decides which page this
		// fragment now shows.
		id = ((ExamQuestionActivity) getActivity()).getCurrentPageId(this);
		total = ((ExamQuestionActivity) getActivity()).questionList.size();

		showQuestion();
	}

	private void showQuestion() {
		id = ((ExamQuestionActivity) getActivity()).getCurrentPageId(this);
		// This local total hides the field and is only passed to the question view.
		int total = ((ExamQuestionActivity) getActivity()).questionList.size();

		questionView.setQuestion(id, total, ((ExamQuestionActivity) getActivity()).questionList
				.get(id));
		rootView.setVisibility(View.VISIBLE);

		// True once the score dialog's button has been pressed.
		if (((ExamQuestionActivity) getActivity()).isShowAnalysisAndNote()) {
			analysisView.setVisibility(View.VISIBLE);
			noteView.setVisibility(View.VISIBLE);

			analysisView.setQuestion(((ExamQuestionActivity) getActivity()).questionList
					.get(id), ((ExamQuestionActivity) getActivity()).questionList
					.get(id).getUserAnswer());
			noteView.setQuestion(((ExamQuestionActivity) getActivity()).questionList
					.get(id), CommonUtil.ScreenUtils.getScreenWidth(x.app()));
		}
	}

	private void showPicSelector() {
		CharSequence[] items = { "图库", "拍照" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Item 0 is the gallery entry, matching the order of items; any other item opens
				// the camera.
				if (item == 0) {
					openGallery();
				} else {
					takePhoto();
				}
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	private void openGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	private void takePhoto() {
		try {
			File fileDir = new File(FileHelper.getImageNotesDirPath());
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The file name is a millisecond timestamp; the camera writes its photo to this file
			// through EXTRA_OUTPUT.
			File file = new File(FileHelper.getImageNotesDirPath()
					+ System.currentTimeMillis() + ".JPEG");
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (file != null) {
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
		// Results that are not RESULT_OK are ignored, and picUri and picPath keep their old
		// values.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case RESULT_LOAD_IMAGE:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						startPhotoZoom(uri);
					}
				}
				break;
			case TAKE_PICTURE:
				// The photo is read from picUri, which takePhoto stored, rather than from the
				// returned intent.
				startPhotoZoom(picUri);
				break;
			case CUT_PHOTO_REQUEST_CODE:
				// The cropped image is taken from picPath; the returned intent is only checked for
				// null.
				if (data != null) {
					if (!TextUtils.isEmpty(picPath)) {
						noteView.addImageNote(picPath);
					}
				}
				break;
			}
		}
	}

	/**
	 * Sends the chosen image to a crop activity that writes a JPEG to a new timestamped file under
	 * the image-notes folder. With return-data false, the result is the file at picPath rather
	 * than a bitmap in the intent.
	 */
	private void startPhotoZoom(Uri uri) {
		File fileDir = new File(FileHelper.getImageNotesDirPath());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		picPath = FileHelper.getImageNotesDirPath()
				+ System.currentTimeMillis() + ".JPEG";
		File file = new File(picPath);

		if (file != null) {
			picUri = Uri.fromFile(file);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
		}
	}
}
