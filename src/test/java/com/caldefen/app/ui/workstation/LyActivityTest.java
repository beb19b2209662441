/*
 * Robolectric tests of the recording screen. With RECORD_AUDIO granted, a first tap starts a
 * MediaRecorder on the microphone writing into the record folder, a second tap stops it and lists
 * the file, and tapping the list row plays it. Without the grant, a tap only asks for the
 * permission.
 */
package com.caldefen.app.ui.workstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.widget.ListView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LyActivityTest extends AppTestSupport {

    @Test
    public void aRecordingIsSavedListedAndPlayed() throws Exception {
        // Granted before the activity is built, so the tap finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LyActivity ly = Robolectric.buildActivity(LyActivity.class).setup().get();
        assertEquals(0, ly.adapter.getCount());

        ly.recordButton.performClick();
        // The shadow exposes the audio source and output path the screen set on its recorder.
        ShadowMediaRecorder recorder = Shadow.extract(ly.recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(new File(ly.recordDir, ly.recordingFile.getName()).getPath(), recorder.getOutputPath());
        assertEquals("停止录音", ly.recordButton.getText().toString());
        // What the microphone wrote meanwhile.
        try (FileOutputStream out = new FileOutputStream(ly.recordingFile)) {
            out.write(new byte[]{0, 0, 0, 24});
        }

        // Stopping clears the recorder field and adds the file's name as the only list entry.
        ly.recordButton.performClick();
        assertNull(ly.recorder);
        assertEquals(1, ly.adapter.getCount());
        assertEquals(ly.recordingFile.getName(), ly.adapter.getItem(0));

        // ShadowMediaPlayer plays a source only once media info is registered for it; here it is
        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ly.recordingFile.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ListView list = ly.findViewById(R.id.ly_list);
        list.performItemClick(null, 0, 0);
        assertTrue(ly.player.isPlaying());
    }

    @Test
    public void withoutThePermissionATapAsksForItAndRecordsNothing() {
        LyActivity ly = Robolectric.buildActivity(LyActivity.class).setup().get();
        ly.recordButton.performClick();
        assertNull(ly.recorder);
        String[] asked = shadowOf(ly).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
    }
}
