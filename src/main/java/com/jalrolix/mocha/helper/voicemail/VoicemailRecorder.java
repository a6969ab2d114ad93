/*
 * Records mono audio from the default source into a new timestamped file under
 * ROOT_DIR/.Voicemails. Callers run start, then stop, then read isOk and getFile. Any failure in
 * preparing, recording or stopping sets ok to false and frees the MediaRecorder.
 */
package com.jalrolix.mocha.helper.voicemail;

import android.media.MediaRecorder;
import android.os.Build;

import app.util.Logger;

import com.jalrolix.mocha.helper.AppConstants;

import java.io.File;
import java.io.IOException;

public class VoicemailRecorder {
	private static final String TAG = "b";
	private String filePath;
	private MediaRecorder recorder = null;
	private File file = null;
	/**
	 * Starts true and nothing sets it back, so one failure marks this instance for good.
	 */
	private boolean ok = true;
	
	private String getFilePath() {
		return filePath;
	}
	
	public File getFile() {
    	return file;
    }

	public boolean isOk() {
		return ok;
	}

	/**
     * Creates the output file for a recording in the voicemail folder.
     *
     * @param format
     *            the file extension
     */
    public void createOutputFile(String format) {
		File dir = new File(AppConstants.StoragePaths.ROOT_DIR + "/.Voicemails");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example name: vpvm1700000000000.aac. Each start call creates a new file and replaces
		// file and filePath.
		file = new File(AppConstants.StoragePaths.ROOT_DIR + "/.Voicemails/vp" + "vm" + System.currentTimeMillis() + format);
		filePath = file.getAbsolutePath();
    }
	
	/**
	 * begin recording now
	 */
	public void start() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setAudioChannels(1);

			// From API 10 on, it records AAC at 44.1 kHz and 128 kbps in an MPEG-4 container.
			// Older devices get AMR-NB at 8 kHz in 3GPP.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setAudioSamplingRate(44100);
				recorder.setAudioEncodingBitRate(128000);
				createOutputFile(".aac");
			} else {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setAudioSamplingRate(8000);
				createOutputFile(".amr");
			}

			// MediaRecorder needs this order: source, output format, encoder and settings, output
			// file, prepare, start. A step out of order throws IllegalStateException, which is
			// caught below.
			recorder.setOutputFile(getFilePath());
			recorder.setOnErrorListener(errorListener);

			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException ex) {
			ok = false;
			Logger.error(TAG, "IllegalStateException", ex);
			releaseRecorder();
		} catch (IOException e1) {
			ok = false;
			Logger.error(TAG, "IOException", e1);
			releaseRecorder();
		} catch (Exception e2) {
			ok = false;
			Logger.error(TAG, "Exception", e2);
			releaseRecorder();
		}
	}
	
	/**
	 * stop recording now
	 */
	public void stop() {
		if (recorder != null) {
			try {
				// stop() throws if it is called too soon after start or when nothing was recorded.
				// In that case ok becomes false; the recorder is released either way.
				recorder.stop();
			} catch (IllegalStateException ex) {
				ok = false;
				Logger.error(TAG, "IllegalStateException", ex);
			} catch (Exception e1) {
				ok = false;
				Logger.error(TAG, "Exception", e1);
			} finally {
				releaseRecorder();
			}
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Errors reported during recording only set ok to false. The recorder keeps its resources
	 * until stop is called.
	 */
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			Logger.error("VoicemailRecorder", "error recording voicemail");
			ok = false;
		}
	};
}
