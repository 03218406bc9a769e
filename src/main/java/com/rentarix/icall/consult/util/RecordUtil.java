/*
 * Records the microphone into a WAV file as 16-bit mono PCM at 8 kHz and reports the loudness
 * while it records. start picks the file path, raises the volatile mRecording flag and launches a
 * worker thread that runs record. stop lowers the flag and briefly waits for that worker. The
 * worker reserves a 44-byte header, appends every buffer it reads and posts each buffer's peak to
 * the callback on the main thread. When the flag falls, it rewrites the header with the final data
 * length; on failure it deletes the file and drops its path.
 */
package com.rentarix.icall.consult.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file (16-bit mono PCM, 8 kHz) and reports the volume while it
 * records.
 */
public class RecordUtil {
	private static final int RATE = 8000;
	private static RecordUtil mInstance;
	private Context mContext;
	/**
	 * Written by start and stop on the caller's thread and polled by the worker loop, so it must
	 * stay volatile for the loop to see stop.
	 */
	private volatile boolean mRecording;
	private Thread mThread;
	private String mFilePath;

	public interface RecordCallback {
		/** @param volume about 0 (silence) to 30 (loudest) */
		void onVolumeChange(int volume);
	}

	private RecordUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized RecordUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RecordUtil(context);
		}
		return mInstance;
	}

	/** Path of the last recording, or null before the first one or when it could not be recorded. */
	public String getFilePath() {
		return mFilePath;
	}

	/** Starts recording into a new file named after name; ignored while recording. */
	public synchronized void start(final RecordCallback callback, String name) {
		if (mRecording) {
			return;
		}
		File dir = new File(mContext.getFilesDir(), "record");
		dir.mkdirs();
		// The millisecond stamp gives each call a fresh file, so repeated recordings with the same
		// name do not overwrite each other.
		final File file = new File(dir, "record_" + name + "_" + System.currentTimeMillis() + ".wav");
		mFilePath = file.getAbsolutePath();
		mRecording = true;
		final Handler main = new Handler(Looper.getMainLooper());
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(file, callback, main);
			}
		});
		mThread.start();
	}

	/** Stops recording and finishes the file. */
	public void stop() {
		mRecording = false;
		Thread t = mThread;
		mThread = null;
		// Joining lets the header be finished before the caller reads the file. The current-thread
		// check avoids waiting on itself when stop runs on the worker, and the join gives up after
		// 2 s.
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void record(File file, final RecordCallback callback, Handler main) {
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (size <= 0) {
			// Fallback of 3200 bytes, which is 1600 samples or 200 ms at 8000 Hz.
			size = RATE / 5 * 2;
		}
		AudioRecord recorder = null;
		RandomAccessFile out = null;
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			// Reserves room for the header, whose sizes are known only when the loop ends.
			out.write(new byte[44]);
			recorder.startRecording();
			byte[] buf = new byte[size];
			int total = 0;
			while (mRecording) {
				int n = recorder.read(buf, 0, buf.length);
				if (n <= 0) {
					Thread.sleep(20);
					continue;
				}
				out.write(buf, 0, n);
				total += n;
				int max = 0;
				for (int i = 0; i + 1 < n; i += 2) {
					// Joins two little-endian bytes into a signed sample: only the low byte is
					// masked. The loop's i + 1 < n test skips an odd trailing byte.
					int s = Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8)));
					max = Math.max(max, s);
				}
				// Scales the peak to 0..30; for example, a peak of 16384 gives 15, and -32768
				// gives 30.
				final int volume = max * 30 / 32768;
				if (callback != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onVolumeChange(volume);
						}
					});
				}
			}
			writeWavHeader(out, total);
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (this) {
				// Clears the path only while it still names this file, so a newer recording's path
				// survives.
				if (file.getAbsolutePath().equals(mFilePath)) {
					mFilePath = null;
				}
			}
			file.delete();
		} finally {
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (Exception e) {
				}
				recorder.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void writeWavHeader(RandomAccessFile out, int dataLen) throws IOException {
		out.seek(0);
		out.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, while WAV fields are little-endian, hence every
		// reverseBytes. 36 is the header size after this field.
		out.writeInt(Integer.reverseBytes(36 + dataLen));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(RATE));
		// The byte rate is 8000 samples × 2 bytes = 16000, with a block of 2 bytes per sample.
		out.writeInt(Integer.reverseBytes(RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataLen));
	}
}
