/*
 * Plays one voice-message file at a time and animates the ImageView of the bubble being played.
 * play stops any current playback and routes audio to the speaker or earpiece according to the
 * chat options. It then starts a MediaPlayer and the view's frame animation. stop, also called on
 * completion, restores the idle icon, releases the player and resets the audio mode. The tag
 * passed to play lets isPlaying tell which message is sounding.
 */
package com.ft.consult.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.ft.consult.R;

import java.io.File;

public class VoicePlayer {
	
	
	private Context context;
	
	private MediaPlayer mediaPlayer;
	
	private boolean playing;
	
	/**
	 * Identifies the message being played; cleared by stop and by a failed prepare.
	 */
	private String playingTag;
	
	/**
	 * Direction of the playing message, used by stop to choose which idle icon to restore.
	 */
	private boolean received;
	
	private ImageView animationView;
	public VoicePlayer(Context context) {
		this.context = context;
	}
	
	/**
	 * Does nothing unless playing. If the view's drawable is not an AnimationDrawable, the icon
	 * reset is skipped, but finally still stops and releases the player, resets the audio mode and
	 * clears the state before returning.
	 */
	public void stop(){
		if(playing){
			try {
				((AnimationDrawable) animationView.getDrawable()).stop();
			
			if (received)
				animationView.setImageResource(R.drawable.chatfrom_voice_playing);
			else
				animationView.setImageResource(R.drawable.chatto_voice_playing);
			
			} catch(ClassCastException e) {
				return;
			} finally{
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
				playing = false;
				playingTag = null;
			}

			
		}
	}
	
	public void play(String voiceFilePath, boolean received, String tag, final ImageView animationView) {
		// An earlier playback is stopped only when a view was recorded and playing is still true.
		if(this.animationView != null ){
			if(playing){
				stop();
				this.animationView = null;
			}
			
		}
		// A missing file returns early without changing any state.
		if (!(new File(voiceFilePath).exists())) {
			return;
		}
		playingTag = tag;
		 AudioManager audioManager = 
	                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        mediaPlayer = new MediaPlayer();
	        // Speaker mode uses the normal audio mode and the music stream; earpiece mode uses
	        // in-call mode and the voice-call stream so the sound comes from the receiver.
	        if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
	            audioManager.setMode(AudioManager.MODE_NORMAL);
	            audioManager.setSpeakerphoneOn(true);
	            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        } else {
	            audioManager.setSpeakerphoneOn(false);
	            audioManager.setMode(AudioManager.MODE_IN_CALL);
	            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
	        }
	      try {
			mediaPlayer.setDataSource(voiceFilePath);
			mediaPlayer.prepare();
			// On completion, stop resets the icon and releases the player, then the references are
			// cleared so the next play starts from an empty state.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
					VoicePlayer.this.mediaPlayer = null;
					VoicePlayer.this.animationView = null;
					playing = false;
				}
			});
			// Set before start, so the catch below can tell a failure after this point, such as a
			// drawable that is not animated, from a failed setDataSource or prepare.
			playing = true;
			this.received = received;
			this.animationView = animationView;
			mediaPlayer.start();
			// Switches the bubble to its animated drawable, which the cast below starts.
			if (this.received)
				animationView.setImageResource(R.drawable.voice_from_icon);
			else
				animationView.setImageResource(R.drawable.voice_to_icon);
			AnimationDrawable anim = (AnimationDrawable) animationView.getDrawable();
			anim.start();
		} catch (Exception e) {
			if (!playing) { // the file could not be set or prepared
				mediaPlayer.release();
				mediaPlayer = null;
				playingTag = null;
			}
		}

	}
	
	/**
	 * True only for the tag passed to the current playback while it is still playing.
	 */
	public boolean isPlaying(String tag) {
		return this.playingTag != null && this.playingTag.equals(tag) && playing;
	}
}
