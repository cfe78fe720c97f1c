/*
 * Tests the microphone by recording for real: canRecordAudio opens an AudioRecord, starts it and
 * reads one buffer, and it always releases the recorder afterwards. A permission that is granted
 * but gives no sound therefore answers false.
 */
package g.m.a.a.v;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Below API 26 a granted permission may still give no sound, so a short recording is tried.
 */
public class LegacyPermissionChecker {
    /**
     * The buffer size and the recorder are both built from the same 44100 Hz, mono, 16-bit PCM
     * settings, and the two must match.
     */
    private static final int SAMPLE_RATE = 44100;

    /**
     * True when a recorder starts and reads samples. Any failure answers false.
     */
    public static boolean canRecordAudio(Context context) {
        AudioRecord record = null;
        try {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // If getMinBufferSize returns a negative error code, the constructor throws, and the
            // catch turns that into false.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            // startRecording can return without the recorder running, so the state is checked
            // before any read.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            short[] buffer = new short[size];
            // read returns a count or a negative error code; a count of zero also means no sound.
            return record.read(buffer, 0, buffer.length) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                // The recorder is released on every path, including the early false and the
                // exception, so the microphone is never left held.
                record.release();
            }
        }
    }
}
