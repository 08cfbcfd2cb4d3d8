/*
 * Chat input bar that switches between a text field and three mutually exclusive panels: the emoji
 * pager, the voice recording area and a more area holding the gallery and camera buttons. Opening
 * any panel hides the other two and the soft keyboard, and tapping the text field hides them all.
 * A text watcher swaps the more button for the send button whenever the field holds text. Picking
 * an image and taking a photo start activities on the hosting activity with request codes 19 and
 * 18, and the host must handle those results.
 */
package com.ft.consult.hxwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.ft.consult.R;
import com.ft.consult.activity.ChatActivity;
import com.ft.consult.chat.HXVoiceImageButton;
import com.ft.consult.hx.util.StorageUtils;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.upload.ToastUtils;

import java.io.File;

/**
 * 对话控件底部View.
 *
 */
public class EaseBottomView extends LinearLayout implements TextWatcher, View.OnClickListener
{
    /** 用户ID. */
    private String userId;
    /** 表情面板. */
    private ViewPager emoPager;
    /** 语音输入区域. */
    private RelativeLayout voiceLayout;
    /** 学一学给我的回答按钮. */
    private RelativeLayout answerLayout;
    /** 文字输入区域. */
    private LinearLayout editLayout;
    /** 消息操作区域. */
    private LinearLayout moreLayout;
    /** 语音按钮. */
    private HXVoiceImageButton voiceButton;
    /** 键盘/语音 切换按钮. */
    private ImageButton voiceToggleButton;
    /** 表情图标按钮. */
    private ImageButton emoButton;
    /** 显示消息操作区域按钮. */
    private ImageButton moreButton;
    /** 表情帮助类. */
    private ExpressionPanel emoticonHelper;
    /** 发送消息按钮. */
    private Button sendButton;
    /** 图片选择按钮. */
    private Button imgLocalButton;
    /** 拍照按钮. */
    private Button imgCameraButton;
    /** 学一学给我的回答按钮. */
    private Button answerButton;
    /** 文本输入框. */
    private EditText contentEdit;
    /** 输入状态控制器. */
    protected InputMethodManager inputMethodManager;
    
    public EaseBottomView(Context context)
    {
        super(context);
        initViews(context);
    }

    public EaseBottomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }
    
    private void initViews(Context context) {
        // The user id is read once at construction and is later used as the prefix of photo file
        // names.
        userId = AppPreferences.getInstance().getString("HX_userid");
        
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.widget_hxchat_bottom, this, true);
        
        answerButton = (Button)findViewById(R.id.hxchat_answer_btn);
        editLayout = (LinearLayout)findViewById(R.id.hxchat_edit_layout);
        moreLayout = (LinearLayout)findViewById(R.id.hxchat_layout_more);
        voiceLayout = (RelativeLayout)findViewById(R.id.hxchat_voice_layout);
        voiceButton = (HXVoiceImageButton)findViewById(R.id.hxchat_voice_btn);
        sendButton = (Button)findViewById(R.id.hxchat_btn_send);
        moreButton = (ImageButton)findViewById(R.id.hxchat_btn_more);
        voiceToggleButton = (ImageButton)findViewById(R.id.hxchat_btn_voice);
        imgLocalButton = (Button)findViewById(R.id.hxchat_btn_imglocal);
        imgCameraButton = (Button)findViewById(R.id.hxchat_btn_imgcamera);
        emoButton = (ImageButton)findViewById(R.id.hxchat_btn_emo);
        contentEdit = (EditText)findViewById(R.id.hxchat_et_content);
        emoPager = (ViewPager)findViewById(R.id.hxchat_emo_pager);
        answerLayout = (RelativeLayout)findViewById(R.id.hxchat_answer_layout);
        
        emoticonHelper = new ExpressionPanel(getContext(), contentEdit);
        emoticonHelper.setupPager(emoPager);
        
        contentEdit.setOnClickListener(this);
        voiceToggleButton.setOnClickListener(this);
        emoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        imgLocalButton.setOnClickListener(this);
        imgCameraButton.setOnClickListener(this);
        
        // The view acts as its own text watcher; only onTextChanged does any work.
        contentEdit.addTextChangedListener(this);
    }
    
    private void toggleEmojiPanel() {
        // Only the GONE and VISIBLE states are handled, so a tap leaves a pager that is INVISIBLE
        // unchanged.
        if (emoPager.getVisibility() == View.GONE)
        {
            if (voiceLayout.getVisibility() == View.VISIBLE)
            {
                voiceLayout.setVisibility(View.GONE);
            }
            if (moreLayout.getVisibility() == View.VISIBLE)
            {
                moreLayout.setVisibility(View.GONE);
            }
            hideKeyboard();
            emoPager.setVisibility(View.VISIBLE);
        }
        else if (emoPager.getVisibility() == View.VISIBLE)
        {
            emoPager.setVisibility(View.GONE);
        }
    }
    
    private void toggleVoicePanel() {
        // Same rule as the emoji toggle: only GONE opens the panel and only VISIBLE closes it.
        if (voiceLayout.getVisibility() == View.GONE)
        {
            if (emoPager.getVisibility() == View.VISIBLE)
            {
                emoPager.setVisibility(View.GONE);
            }
            if (moreLayout.getVisibility() == View.VISIBLE)
            {
                moreLayout.setVisibility(View.GONE);
            }
            hideKeyboard();
            voiceLayout.setVisibility(View.VISIBLE);
        }
        else if (voiceLayout.getVisibility() == View.VISIBLE)
        {
            voiceLayout.setVisibility(View.GONE);
        }
    }
    
    private void toggleMorePanel() {
        // Unlike the other two toggles, any state other than GONE, including INVISIBLE, hides the
        // more area.
        if (moreLayout.getVisibility() == View.GONE)
        {
            if (emoPager.getVisibility() == View.VISIBLE)
            {
                emoPager.setVisibility(View.GONE);
            }
            if (voiceLayout.getVisibility() == View.VISIBLE)
            {
                voiceLayout.setVisibility(View.GONE);
            }
            hideKeyboard();
            moreLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            moreLayout.setVisibility(View.GONE);
        }
    }
    
    private void hideKeyboard()
    {
        // Uses this view's window token, so the keyboard is hidden no matter which child in the
        // window holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    
    public void selectImage()
    {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        else
        {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        
        ((Activity)getContext()).startActivityForResult(intent,19);
    }
    
    /**
     * Hands the cancel hint view and the shared recorder to the voice button, then registers the
     * listener for its recording events.
     */
    public void initVoiceInput(TextView cancelRecord, VoiceRecorder voiceRecorder, RelativeLayout iconLayout, HXVoiceImageButton.OnVoiceRecordListener listener) {
        voiceButton.setRecordingViews(cancelRecord, voiceRecorder, "");
        voiceButton.setListener(listener);
    }

    /**
     * Makes the answer area visible and picks its label from one of two string resources,
     * depending on whether the question is free.
     */
    public void setAnswerLabel(boolean isFreeQuestion) {
        answerLayout.setVisibility(View.VISIBLE);
        
        if (isFreeQuestion) {
            answerButton.setText(getContext().getString(R.string.hxchat_answer_freequestion));
        }
        else {
            answerButton.setText(getContext().getString(R.string.hxchat_answer_payquestion));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void takePhoto() {
        if (StorageUtils.isExternalStorageMounted())
        {
            // The file name is the user id followed by the current milliseconds inside the SDK
            // image path; for example, user u1 at 12345 ms gives u112345.jpg.
            File file = new File(PathUtil.getInstance().getImagePath(), userId + System.currentTimeMillis() + ".jpg");
            
            // Parent directories are created first so the camera app can write to the path passed
            // in EXTRA_OUTPUT.
            file.getParentFile().mkdirs();
            
            ((ChatActivity)getContext()).setImageFile(file);
            // The host ChatActivity already holds the target file when the camera returns under
            // request code 18; a host of any other type fails the cast above.
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            ((Activity)getContext()).startActivityForResult(intent, 18);
        }
        else
        {
            // Without mounted external storage no file can be created, so only a message is shown.
            ToastUtils.show(getContext().getString(R.string.hxchat_picture_camera));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    /**
     * 隐藏所有扩展面板
     * 
     * @return 是否有面板被隐藏
     */
    public boolean hideAllPanels() {
        // Each panel is checked on its own, so every visible one closes; the result is true if at
        // least one was visible.
        boolean hide = false;
        
        if (emoPager.getVisibility() == View.VISIBLE)
        {
            emoPager.setVisibility(View.GONE);
            hide = true;
        }
        if (voiceLayout.getVisibility() == View.VISIBLE)
        {
            voiceLayout.setVisibility(View.GONE);
            hide = true;
        }
        if (moreLayout.getVisibility() == View.VISIBLE)
        {
            moreLayout.setVisibility(View.GONE);
            hide = true;
        }
        return hide;
    }
    
    /**
     * 隐藏回答区域，显示文字输入区域.
     */
    public void showTextInput() {
        // Reverses the layout set by setAnswerLabel: the answer area goes away and the text input
        // row appears.
        answerLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the text field and the buttons registered in initViews reach this switch.
        switch (v.getId())
        {
        case R.id.hxchat_btn_voice:
            // 弹出语音输入面板
            toggleVoicePanel();
            break;
            
        case R.id.hxchat_et_content:
            // 隐藏所有扩展面板, 弹出键盘
            hideAllPanels();
            
            break;
        case R.id.hxchat_btn_emo:
            // 弹出表情面板
            toggleEmojiPanel();
            break;
            
        case R.id.hxchat_btn_more:
            // 弹出消息操作面板,照相和选择图片
            toggleMorePanel();
            break;
            
        case R.id.hxchat_btn_imglocal:
            // 跳转到选择图片的界面
            selectImage();
            break;
            
        case R.id.hxchat_btn_imgcamera:
            // 跳转到拍照的界面
            takePhoto();
            break;

        default:
            break;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // Any non-empty text shows send and hides more; deleting the last character, going from 1
        // to 0 characters, brings more back.
        if (!TextUtils.isEmpty(text))
        {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        else
        {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }
}
