/*
 * Shows a microphone level on an ImageView, driven by messages that are handled on the main
 * thread, where the view may be changed.
 */
package com.ft.consult.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 录音时显示麦克风音量: msg.what为音量等级0-13, 对应麦克风图片的level.
 */
public class VoiceHandler extends Handler {

	private ImageView micImage;

	public VoiceHandler(Context context, ImageView micImage) {
		super(context.getMainLooper());
		this.micImage = micImage;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what is clamped to 0–13, so a level of 20 shows 13 and -2 shows 0.
		micImage.setImageLevel(Math.max(0, Math.min(13, msg.what)));
	}
}
