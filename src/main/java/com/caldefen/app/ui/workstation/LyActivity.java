/*
 * State is kept by whether recorder and player are null. The record button starts a recording when
 * recorder is null and stops it otherwise, and tapping a row plays that file. Recordings go into a
 * folder under the app's private files directory, named by start time, and the list is rebuilt
 * from that folder after each stop. Without the RECORD_AUDIO permission, startRecording asks for
 * it and returns, and the result callback calls it again once the permission is granted. At most
 * one recorder and one player are alive at a time.
 */
package com.caldefen.app.ui.workstation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 录音整理: records from the microphone into a file, lists the recordings (newest first) and plays
 * the one tapped.
 */
public class LyActivity extends BaseAppNavbarActivity {

	/**
	 * Request code that onRequestPermissionsResult matches to recognise this permission request.
	 */
	public static final int REQUEST_RECORD = 10112;

	public File recordDir;
	/**
	 * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	public ArrayList<String> recordings = new ArrayList<String>();
	public ArrayAdapter<String> adapter;
	public Button recordButton;
	public TextView statusView;
	public MediaRecorder recorder;
	public MediaPlayer player;
	public File recordingFile;

	@Override
	public int getLayoutId() {
		return R.layout.activity_ly;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		navbar.setTitle("录音整理");
		recordDir = new File(getFilesDir(), "recordings");
		recordDir.mkdirs();

		statusView = (TextView) findViewById(R.id.ly_status);
		recordButton = (Button) findViewById(R.id.ly_record);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});

		ListView listView = (ListView) findViewById(R.id.ly_list);
		listView.setEmptyView(findViewById(R.id.ly_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, recordings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(new File(recordDir, recordings.get(position)));
			}
		});
		// Runs after the adapter is set, since loadRecordings notifies it.
		loadRecordings();
	}

	public void loadRecordings() {
		recordings.clear();
		// list() returns null when the folder can't be read, which leaves the list empty.
		String[] names = recordDir.list();
		if (names != null) {
			recordings.addAll(Arrays.asList(names));
		}
		// The names carry the start time, so the reverse order puts the newest first.
		Collections.sort(recordings, Collections.<String>reverseOrder());
		adapter.notifyDataSetChanged();
	}

	public void startRecording() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD);
			return;
		}
		// Playback is stopped first so recording and playback never run together.
		stopPlaying();
		String name = "ly_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".m4a";
		recordingFile = new File(recordDir, name);
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(recordingFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			// On any setup failure the half-made recorder is released and its file removed,
			// leaving recorder null so the next tap starts afresh.
			recorder.release();
			recorder = null;
			recordingFile.delete();
			ToastUtil.show(this, "无法录音");
			return;
		}
		statusView.setText("录音中…");
		recordButton.setText("停止录音");
	}

	public void stopRecording() {
		String status = "已保存 " + recordingFile.getName();
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any audio was captured: the file holds nothing playable.
			recordingFile.delete();
			status = "录音太短，未保存";
		}
		// Released whether stop succeeded or not, and set to null so the button's next tap records
		// again.
		recorder.release();
		recorder = null;
		statusView.setText(status);
		recordButton.setText("开始录音");
		loadRecordings();
	}

	public void play(File file) {
		// Any earlier player is released before a new one is made, so tapping another row replaces
		// the current playback.
		stopPlaying();
		player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.start();
			statusView.setText("播放 " + file.getName());
		} catch (IOException | RuntimeException e) {
			stopPlaying();
			ToastUtil.show(this, "无法播放");
		}
	}

	public void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result means the request was interrupted, so nothing is done.
		if (requestCode == REQUEST_RECORD && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startRecording();
			} else {
				ToastUtil.show(this, "请允许录音权限后再试");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A recording in progress is finished on pause, which frees the microphone and completes
		// the file before the list reloads.
		if (recorder != null) {
			stopRecording();
		}
		stopPlaying();
	}
}
