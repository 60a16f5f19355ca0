/*
 * NoteView is a compound view that shows one question's text note and up to four image notes, and
 * reports the user's edits through OnNoteEventListener. The constructor builds it hidden and
 * inert. setQuestion fills the text field, splits the comma-joined image paths into
 * imgNotePathList and makes the view active. refreshImageNotes then shows one slot per path.
 * onClick and addImageNote change the text or the list, and each list change is joined back into
 * one comma-separated string by listToString and passed to onImageNoteChanged.
 */
package com.sybevik.miliexamination.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.model.Question;
import com.sybevik.miliexamination.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Each child's click lands in the single onClick below, which picks its action from the clicked
 * view's id.
 */
public class NoteView extends LinearLayout implements View.OnClickListener{
    private View view;
    private TextView tv_edit_text;
    private EditText et_text_notes;
    private TextView tv_edit_image;
    private TextView tv_add_image;
    private LinearLayout ll_img;
    private RelativeLayout rl_imgnote1;
    private RelativeLayout rl_imgnote2;
    private RelativeLayout rl_imgnote3;
    private RelativeLayout rl_imgnote4;
    private ImageView iv_imgnote1;
    private ImageView iv_imgnote2;
    private ImageView iv_imgnote3;
    private ImageView iv_imgnote4;
    private ImageView iv_deleteimgnote1;
    private ImageView iv_deleteimgnote2;
    private ImageView iv_deleteimgnote3;
    private ImageView iv_deleteimgnote4;
    /**
     * True while the text field is enabled and tv_edit_text shows the confirm label; each click on
     * tv_edit_text flips it.
     */
    private boolean isEditingText = false;
    /**
     * True while delete buttons are offered on the visible image slots; each click on
     * tv_edit_image flips it, and setQuestion does not reset it.
     */
    private boolean isEditingImage = false;
    /**
     * May be null, so every callback below is guarded by a null check.
     */
    private OnNoteEventListener event;
    /**
     * Paths in slot order, index 0 being slot 1. It stays null until setQuestion or addImageNote
     * creates it, and onClickImage receives this list itself.
     */
    private ArrayList<String> imgNotePathList;
    /**
     * Quarter of the image row's width, set in setQuestion.
     */
    private int height;
    /**
     * Matches the four image slots; addImageNote ignores paths beyond this count.
     */
    private static final int MAX_PICNUM = 4;

    public interface OnNoteEventListener{
        /**点击图片*/
        public void onClickImage(ArrayList<String> pathList, int pos);
        /**添加图片*/
        public void onClickAddPicture();

        /**
         * Receives the trimmed text, sent only when the user leaves text edit mode.
         */
        public void onTextNoteChanged(String newTextNotes);

        /**
         * Receives all remaining paths joined with commas, or an empty string once the last image
         * is removed.
         */
        public void onImageNoteChanged(String newImgNotes);

    }

    public void setOnNoteEventListener(OnNoteEventListener listener){
        event = listener;
    }

    /**
     * Because inflate is given this as root and attaches to it, view is this NoteView itself, so
     * hiding view hides the whole note area until setQuestion shows it.
     */
    public NoteView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        view = LayoutInflater.from(context).inflate(R.layout.view_note, this);
        tv_edit_text = (TextView) view.findViewById(R.id.tv_edit_text);
        et_text_notes = (EditText) view.findViewById(R.id.et_text_notes);
        tv_edit_image = (TextView) view.findViewById(R.id.tv_edit_image);
        tv_add_image = (TextView) view.findViewById(R.id.tv_add_image);
        ll_img = (LinearLayout) view.findViewById(R.id.ll_img);
        rl_imgnote1 = (RelativeLayout) view.findViewById(R.id.rl_imgnote1);
        rl_imgnote2 = (RelativeLayout) view.findViewById(R.id.rl_imgnote2);
        rl_imgnote3 = (RelativeLayout) view.findViewById(R.id.rl_imgnote3);
        rl_imgnote4 = (RelativeLayout) view.findViewById(R.id.rl_imgnote4);
        iv_imgnote1 = (ImageView) view.findViewById(R.id.iv_imgnote1);
        iv_imgnote2 = (ImageView) view.findViewById(R.id.iv_imgnote2);
        iv_imgnote3 = (ImageView) view.findViewById(R.id.iv_imgnote3);
        iv_imgnote4 = (ImageView) view.findViewById(R.id.iv_imgnote4);
        iv_deleteimgnote1 = (ImageView) view.findViewById(R.id.iv_deleteimgnote1);
        iv_deleteimgnote2 = (ImageView) view.findViewById(R.id.iv_deleteimgnote2);
        iv_deleteimgnote3 = (ImageView) view.findViewById(R.id.iv_deleteimgnote3);
        iv_deleteimgnote4 = (ImageView) view.findViewById(R.id.iv_deleteimgnote4);

        rl_imgnote1.setVisibility(GONE);
        rl_imgnote2.setVisibility(GONE);
        rl_imgnote3.setVisibility(GONE);
        rl_imgnote4.setVisibility(GONE);
        iv_deleteimgnote1.setVisibility(GONE);
        iv_deleteimgnote2.setVisibility(GONE);
        iv_deleteimgnote3.setVisibility(GONE);
        iv_deleteimgnote4.setVisibility(GONE);

        // Null listeners keep the edit and add controls dead until setQuestion attaches this; only
        // the thumbnails listen from the start.
        tv_edit_text.setOnClickListener(null);
        tv_edit_image.setOnClickListener(null);
        tv_add_image.setOnClickListener(null);
        iv_imgnote1.setOnClickListener(this);
        iv_imgnote2.setOnClickListener(this);
        iv_imgnote3.setOnClickListener(this);
        iv_imgnote4.setOnClickListener(this);

        // The text stays read-only until the user enters text edit mode.
        et_text_notes.setEnabled(false);
        view.setVisibility(GONE);
    }

    /**
     * A null question changes nothing, so a view that was never given a question stays hidden.
     */
    public void setQuestion(Question question, int screenWidth){
        if(question!=null){
            tv_edit_text.setOnClickListener(this);
            tv_edit_image.setOnClickListener(this);
            tv_add_image.setOnClickListener(this);
            view.setVisibility(VISIBLE);

            // Example: screenWidth 1080 px on a density-3 screen gives 60 dp = 180 px, so width =
            // 900 and height = 225.
            int width = screenWidth- CommonUtil.ScreenUtils.dp2px(getContext(),60);
            height = (int) (width / 4.0F);
            LayoutParams p = new LayoutParams(width, height);
            // 15 dp on each side; together these make up the 60 dp subtracted above.
            p.setMargins(CommonUtil.ScreenUtils.dp2px(getContext(),15), 0, CommonUtil.ScreenUtils.dp2px(getContext(),15), 0);
            ll_img.setLayoutParams(p);

            et_text_notes.setText(question.getTextNotes());
            // A fresh list replaces the previous question's paths, so deletions never touch
            // another question's list.
            imgNotePathList = new ArrayList<>();
            String imgNotes = question.getImageNotes();
            if(!TextUtils.isEmpty(imgNotes)){
                // String.split keeps empty pieces between commas but drops trailing ones, so
                // "a,,b" gives three entries and "a,b," gives two.
                String[] imgPaths = imgNotes.split(",");
                if(imgPaths != null){
                    for (int i = 0; i < imgPaths.length; i++) {
                        imgNotePathList.add(imgPaths[i]);
                    }
                }
            }
            // Runs for every question, so a question without image notes empties the slots.
            refreshImageNotes();
        }

    }

    /**
     * All four slots are hidden first, then the first N are bound and shown, so slots never stay
     * visible for paths that were removed. Delete buttons are not touched here; callers that need
     * them re-run setDeleteButtonsVisible. With five or more paths no case matches, so every slot
     * stays hidden and tv_add_image keeps its previous visibility.
     */
    private void refreshImageNotes() {
        rl_imgnote1.setVisibility(View.GONE);
        rl_imgnote2.setVisibility(View.GONE);
        rl_imgnote3.setVisibility(View.GONE);
        rl_imgnote4.setVisibility(View.GONE);

        if (imgNotePathList != null && imgNotePathList.size() != 0) {
            switch (imgNotePathList.size()){
                case 1:
                    // x.image().bind loads the path into the thumbnail through the xUtils image
                    // loader.
                    x.image().bind(iv_imgnote1,imgNotePathList.get(0));
                    rl_imgnote1.setVisibility(View.VISIBLE);
                    tv_add_image.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    x.image().bind(iv_imgnote1,imgNotePathList.get(0));
                    x.image().bind(iv_imgnote2,imgNotePathList.get(1));
                    rl_imgnote1.setVisibility(View.VISIBLE);
                    rl_imgnote2.setVisibility(View.VISIBLE);
                    tv_add_image.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    x.image().bind(iv_imgnote1,imgNotePathList.get(0));
                    x.image().bind(iv_imgnote2,imgNotePathList.get(1));
                    x.image().bind(iv_imgnote3,imgNotePathList.get(2));
                    rl_imgnote1.setVisibility(View.VISIBLE);
                    rl_imgnote2.setVisibility(View.VISIBLE);
                    rl_imgnote3.setVisibility(View.VISIBLE);
                    tv_add_image.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    x.image().bind(iv_imgnote1,imgNotePathList.get(0));
                    x.image().bind(iv_imgnote2,imgNotePathList.get(1));
                    x.image().bind(iv_imgnote3,imgNotePathList.get(2));
                    x.image().bind(iv_imgnote4,imgNotePathList.get(3));
                    rl_imgnote1.setVisibility(View.VISIBLE);
                    rl_imgnote2.setVisibility(View.VISIBLE);
                    rl_imgnote3.setVisibility(View.VISIBLE);
                    rl_imgnote4.setVisibility(View.VISIBLE);
                    // With all four slots filled, the add control is hidden, so the UI offers no
                    // way past MAX_PICNUM.
                    tv_add_image.setVisibility(View.GONE);
                    break;
            }
        }else{
            tv_add_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            /**编辑文本笔记*/
            case R.id.tv_edit_text:
                // The branch is chosen by the state before this click; the toggle at the end flips
                // it afterwards.
                if(!isEditingText){
                    tv_edit_text.setText("确定");
                    et_text_notes.setEnabled(true);
                    et_text_notes.setFocusable(true);
                    et_text_notes.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the soft keyboard for the newly focused field.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

                }else {
                    tv_edit_text.setText("编辑");
                    et_text_notes.setEnabled(false);

                    if(event!=null){
                        // Only the listener gets the trimmed value; the field itself keeps any
                        // surrounding spaces.
                        event.onTextNoteChanged(et_text_notes.getText().toString().trim());
                    }
                }
                isEditingText = !isEditingText?true:false;
                break;
            /**编辑图片笔记*/
            case R.id.tv_edit_image:
                if(!isEditingImage){
                    tv_edit_image.setText("确定");
                    // Only slots that are currently visible get a delete button.
                    setDeleteButtonsVisible(true);
                }else {
                    tv_edit_image.setText("编辑");
                    setDeleteButtonsVisible(false);
                }
                isEditingImage = !isEditingImage?true:false;
                break;
            /**添加图片笔记*/
            case R.id.tv_add_image:
                if(event!=null){
                    event.onClickAddPicture();
                }
                break;
            case R.id.iv_imgnote1:
                // The size check stops a click on a thumbnail whose path is already gone from
                // indexing past the end of the list.
                if(event!=null && imgNotePathList!=null && imgNotePathList.size()>0){
                    event.onClickImage(imgNotePathList, 0);
                }
                break;
            case R.id.iv_deleteimgnote1:
                if(imgNotePathList!=null && imgNotePathList.size()>0){
                    // Removal shifts later paths down, and the refresh rebinds them. Example: [a,
                    // b, c] minus index 0 gives [b, c], so slot 1 shows b, slot 2 shows c and slot
                    // 3 is hidden.
                    imgNotePathList.remove(0);
                    refreshImageNotes();
                    // Re-run because the refresh just hid a slot; this keeps delete mode on while
                    // removing the button of the slot that disappeared.
                    setDeleteButtonsVisible(true);
                    if(event!=null){
                        event.onImageNoteChanged(listToString(imgNotePathList));
                    }
                }
                break;
            case R.id.iv_imgnote2:
                if(event!=null && imgNotePathList!=null && imgNotePathList.size()>1){
                    event.onClickImage(imgNotePathList, 1);
                }
                break;
            case R.id.iv_deleteimgnote2:
                if(imgNotePathList!=null && imgNotePathList.size()>1){
                    imgNotePathList.remove(1);
                    refreshImageNotes();
                    setDeleteButtonsVisible(true);
                    if(event!=null){
                        event.onImageNoteChanged(listToString(imgNotePathList));
                    }
                }
                break;
            case R.id.iv_imgnote3:
                if(event!=null && imgNotePathList!=null && imgNotePathList.size()>2){
                    event.onClickImage(imgNotePathList, 2);
                }
                break;
            case R.id.iv_deleteimgnote3:
                if(imgNotePathList!=null && imgNotePathList.size()>2){
                    imgNotePathList.remove(2);
                    refreshImageNotes();
                    setDeleteButtonsVisible(true);
                    if(event!=null){
                        event.onImageNoteChanged(listToString(imgNotePathList));
                    }
                }
                break;
            case R.id.iv_imgnote4:
                if(event!=null && imgNotePathList!=null && imgNotePathList.size()>3){
                    event.onClickImage(imgNotePathList, 3);
                }
                break;
            case R.id.iv_deleteimgnote4:
                if(imgNotePathList!=null && imgNotePathList.size()>3){
                    imgNotePathList.remove(3);
                    refreshImageNotes();
                    setDeleteButtonsVisible(true);
                    if(event!=null){
                        event.onImageNoteChanged(listToString(imgNotePathList));
                    }
                }
                break;

        }
    }

    /**
     * Each delete button is shown and clickable only when asked for and when its slot is visible.
     * Otherwise it is hidden and its listener removed, so a hidden button cannot delete anything.
     */
    private void setDeleteButtonsVisible(boolean isVisible){
        if(isVisible && rl_imgnote1.getVisibility() == View.VISIBLE){
            iv_deleteimgnote1.setVisibility(View.VISIBLE);
            iv_deleteimgnote1.setOnClickListener(this);
        }else{
            iv_deleteimgnote1.setVisibility(View.GONE);
            iv_deleteimgnote1.setOnClickListener(null);
        }
        if(isVisible && rl_imgnote2.getVisibility() == View.VISIBLE){
            iv_deleteimgnote2.setVisibility(View.VISIBLE);
            iv_deleteimgnote2.setOnClickListener(this);
        }else{
            iv_deleteimgnote2.setVisibility(View.GONE);
            iv_deleteimgnote2.setOnClickListener(null);
        }
        if(isVisible && rl_imgnote3.getVisibility() == View.VISIBLE){
            iv_deleteimgnote3.setVisibility(View.VISIBLE);
            iv_deleteimgnote3.setOnClickListener(this);
        }else{
            iv_deleteimgnote3.setVisibility(View.GONE);
            iv_deleteimgnote3.setOnClickListener(null);
        }
        if(isVisible && rl_imgnote4.getVisibility() == View.VISIBLE){
            iv_deleteimgnote4.setVisibility(View.VISIBLE);
            iv_deleteimgnote4.setOnClickListener(this);
        }else{
            iv_deleteimgnote4.setVisibility(View.GONE);
            iv_deleteimgnote4.setOnClickListener(null);
        }
    }

    /**
     * Works even before setQuestion by creating the list. When four paths are already held, the
     * path is dropped silently and no callback fires. The slots are refreshed in both cases, but
     * delete buttons are left as they are until setDeleteButtonsVisible runs again.
     */
    public void addImageNote(String filePath){
        if(imgNotePathList == null){
            imgNotePathList = new ArrayList<>();
        }
        if(imgNotePathList.size()<MAX_PICNUM){
            imgNotePathList.add(filePath);
            String imgNotesString = listToString(imgNotePathList);
            if(event!=null){
                event.onImageNoteChanged(imgNotesString);
            }
        }
        refreshImageNotes();
    }

    private String listToString(List<String> list){
        // Null and empty lists both give an empty string, which setQuestion reads back as no image
        // notes.
        if (list==null || list.size()==0) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            // The separator is added only between items, so ["a", "b"] becomes "a,b" with no
            // trailing comma, and setQuestion's split turns it back into the same two paths.
            if(i+1<list.size()){
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
