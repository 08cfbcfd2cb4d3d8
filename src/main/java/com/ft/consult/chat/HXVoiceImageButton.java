/*
 * A press-and-hold button that records a voice message. A press starts the recorder and a
 * 60-second timer, and dragging above the button's top edge switches the hint to cancel. Releasing
 * above the edge discards the recording; releasing elsewhere stops it and reports the file path
 * and length to the listener. When the timer runs out, recording stops the same way without
 * waiting for the release. The timer field doubles as the recording-in-progress flag: every ending
 * path clears it, so a release after an automatic stop does nothing. setRecordingViews must be
 * called before the first touch.
 */
package com.ft.consult.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.util.VoiceRecorder;
import com.ft.consult.R;
import com.ft.consult.hx.util.StorageUtils;
import com.ft.consult.upload.ToastUtils;

public class HXVoiceImageButton extends ImageButton {

	private String username;
	private TextView hintView;
	private VoiceRecorder recorder;
	private RecordTimer timer;

	private boolean hintSuppressed;
	/**
	 * Set once the countdown enters its last ten seconds, so moving the finger does not overwrite
	 * the remaining-time hint.
	 */
	private boolean limitWarned;

	private OnVoiceRecordListener recordListener;

	public HXVoiceImageButton(Context context) {
		this(context, null);
	}

	public HXVoiceImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRecordingViews(TextView recordingHint, VoiceRecorder recorder, String username) {
		this.hintView = recordingHint;
		this.recorder = recorder;
		this.username = username;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			hintSuppressed = false;
			limitWarned = false;
			// Returning false from ACTION_DOWN means this view receives no further events of the
			// gesture.
			if (!StorageUtils.isExternalStorageMounted()) {
				showToast(R.string.hxchat_voice_nosdcar);
				return false;
			}

			try {
				this.setImageResource(R.drawable.ic_talk_y);
				if (recordListener != null) {
					recordListener.onRecordStart();
				}
				this.setPressed(true);
				// The timer starts before recording does; the catch below cancels it so a failed
				// start leaves no running timer behind.
				startLimitTimer();
				hintView.setText(getContext().getString(R.string.move_up_to_cancel));
				hintView.setBackgroundColor(Color.TRANSPARENT);
				recorder.startRecording(null, username, getContext().getApplicationContext());

			} catch (Exception e) {
				this.setPressed(false);
				if (recorder != null)
					recorder.discardRecording();

				if (recordListener != null) {
					recordListener.onRecordEnd();
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				this.setImageResource(R.drawable.ic_talk_n);
				showToast(R.string.recoding_fail);
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Touch coordinates are relative to the view, so a negative y means the finger is
			// above the button's top edge.
			if (event.getY() < 0) {
				hintView.setText(getContext().getString(R.string.release_to_cancel));
				hintView.setBackgroundResource(R.drawable.recording_text_hint_bg);
			} else {
				hintView.setBackgroundColor(Color.TRANSPARENT);
				if (!limitWarned) {
					hintView.setText(getContext().getString(R.string.move_up_to_cancel));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A null timer means recording already ended, whether through the time limit or a
			// failed start, so this release has nothing to stop.
			if (timer != null) {
				timer.cancel();
				timer = null;
				if (recordListener != null) {
					recordListener.onRecordEnd();
				}
				this.setImageResource(R.drawable.ic_talk_n);
				this.setPressed(false);
				if (event.getY() < 0) {
					recorder.discardRecording();

				} else {
					int length = 0;
					try {
						length = recorder.stopRecoding();
						if (length > 0) {
							if (recordListener != null) {
								recordListener.onVoiceRecorded(recorder.getVoiceFilePath(), length);
							}
						} else if (length == -1011) {
							// recorder error code, reported as a missing permission
							showToast(R.string.hxchat_voice_permission);
						} else {
							// Any other length that is not positive falls here.
							showToast(R.string.hxchat_voice_time);
						}
					} catch (Exception e) {
						showToast(R.string.hxchat_voice_permission);
					}
				}
			}
			return true;
		default:
			// a cancelled (or any other) gesture discards the recording: stop the limit timer, release the button
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			this.setImageResource(R.drawable.ic_talk_n);
			this.setPressed(false);
			if (recordListener != null) {
				recordListener.onRecordEnd();
			}
			if (recorder != null) {
				try {
					recorder.discardRecording();
				} catch (Exception e2) {
				}

			}
			return false;
		}
	}

	private void startLimitTimer() {
		// 60000 ms in total with a tick each 1000 ms, which gives the 60-second limit.
		timer = new RecordTimer(60000, 1000);
		timer.start();
	}

	private class RecordTimer extends CountDownTimer {

		public RecordTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (recordListener != null) {
				recordListener.onRecordEnd();
			}
			// Clearing the timer first makes the later ACTION_UP skip stopping the recorder a
			// second time.
			timer = null;
			HXVoiceImageButton.this.setImageResource(R.drawable.ic_talk_n);
			HXVoiceImageButton.this.setPressed(false);

			int length = 0;
			try {
				length = recorder.stopRecoding();
			} catch (Exception e) {
				showToast(R.string.hxchat_voice_permission);
				return;
			}
			if (length > 0) {
				if (recordListener != null) {
					recordListener.onVoiceRecorded(recorder.getVoiceFilePath(), length);
				}
			} else if (length == -1011) {
				showToast(R.string.hxchat_voice_permission);
			} else {
				showToast(R.string.hxchat_voice_time);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished < 10000) {
				limitWarned = true;
				if (!hintSuppressed) {
					// Whole seconds remain, found by integer division: 9400 ms left shows 9.
					hintView.setText(String.format(getContext().getString(R.string.forget_voice_limittime), millisUntilFinished / 1000));
				}
			}
		}
	}

	private void showToast(int messageId) {
		ToastUtils.show(getContext().getString(messageId));
	}

	/**
	 * Optional; every call on the listener is null-checked.
	 */
	public void setListener(OnVoiceRecordListener voiceRecordListener) {
		this.recordListener = voiceRecordListener;
	}

	public interface OnVoiceRecordListener {
		void onRecordStart();

		void onRecordEnd();

		void onVoiceRecorded(String path, int length);
	}
}
