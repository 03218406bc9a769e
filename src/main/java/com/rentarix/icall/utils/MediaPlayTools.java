/*
 * Holds at most one MediaPlayer in the shared instance: playVoice stops any current playback
 * before starting the next file, and the completion listener is told both when a file ends and
 * when it fails to play. isPlaying, playVoice and stop synchronize on that one instance.
 */
package com.rentarix.icall.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time, through the loudspeaker or the earpiece.
 */
public class MediaPlayTools {

	private static final String TAG = LogUtil.getLogUtilsTag(MediaPlayTools.class);

	public interface OnVoicePlayCompletionListener {
		void OnVoicePlayCompletion();
	}

	private static MediaPlayTools instance;

	private MediaPlayer mPlayer;
	private OnVoicePlayCompletionListener mListener;

	private MediaPlayTools() {
	}

	public static synchronized MediaPlayTools getInstance() {
		if (instance == null) {
			instance = new MediaPlayTools();
		}
		return instance;
	}

	public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
		mListener = listener;
	}

	public synchronized boolean isPlaying() {
		try {
			// isPlaying throws IllegalStateException for a player in a bad state, which is
			// reported as not playing.
			return mPlayer != null && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Plays the file; earpiece true plays it on the call stream. A file that cannot be played
	 * counts as played to the end.
	 */
	public synchronized void playVoice(String path, boolean earpiece) {
		stop();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the finished player and clears mPlayer before the listener runs, so
					// isPlaying is already false inside the callback.
					stop();
					notifyCompletion();
				}
			});
			player.prepare();
			player.start();
			// mPlayer is assigned only after start succeeds, so a failed player is released in the
			// catch and stop() never sees it.
			mPlayer = player;
		} catch (Exception e) {
			LogUtil.e(TAG, "play voice " + path + " failed: " + e);
			player.release();
			notifyCompletion();
		}
	}

	public synchronized void stop() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void notifyCompletion() {
		if (mListener != null) {
			mListener.OnVoicePlayCompletion();
		}
	}
}
