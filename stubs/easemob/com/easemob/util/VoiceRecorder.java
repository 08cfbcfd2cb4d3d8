/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. Records AMR with
 * android.media.MediaRecorder into the voice dir and, while recording, posts the mic level 0-13
 * (from getMaxAmplitude) to the handler as msg.what every 100 ms.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	private final Handler handler;
	private MediaRecorder recorder;
	private String voiceFilePath;
	private long startTime;

	private final Runnable levelTask = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				handler.sendEmptyMessage(Math.min(13, recorder.getMaxAmplitude() * 14 / 32768));
				handler.postDelayed(this, 100);
			}
		}
	};

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	public String startRecording(String baseDir, String user, Context context) throws IOException {
		discardRecording();
		File dir = baseDir != null ? new File(baseDir) : PathUtil.getInstance().getVoicePath();
		dir.mkdirs();
		voiceFilePath = new File(dir, user + System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setOutputFile(voiceFilePath);
		recorder.prepare();
		recorder.start();
		startTime = System.currentTimeMillis();
		handler.post(levelTask);
		return voiceFilePath;
	}

	/** Stops the recording and deletes its file. */
	public void discardRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded
			}
			release();
			new File(voiceFilePath).delete();
		}
	}

	/** Seconds recorded; 0 when shorter than a second, -1011 when the recorder failed. */
	public int stopRecoding() {
		if (recorder == null)
			return 0;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			release();
			new File(voiceFilePath).delete();
			return -1011;
		}
		release();
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (seconds == 0)
			new File(voiceFilePath).delete();
		return seconds;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	private void release() {
		recorder.release();
		recorder = null;
		handler.removeCallbacks(levelTask);
	}
}
