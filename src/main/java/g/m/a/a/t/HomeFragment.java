/*
 * Runs at most one recording thread, which reads 4096-sample blocks, finds their fundamental with
 * FastYin and posts the nearest note to the main thread. The host activity must implement
 * OnPitchListener. start and cancel share only the thread field: start makes a thread only while
 * it is null, and cancel nulls it, so the loop ends after its current block.
 */
package g.m.a.a.t;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import be.tarsos.dsp.pitch.FastYin;
import be.tarsos.dsp.pitch.PitchDetectionResult;

import com.dalsarix.q8x.zqv.MainActivity;
import com.dalsarix.q8x.zqv.tuner.PitchDifference;

import app.tuner.core.base.note.TuningInfo;

/**
 * Listens to the microphone on a background thread and hands each pitch it hears, as the closest
 * note of MainActivity.getTuning() and the offset in cents, to the host activity. It has no view.
 */
public class HomeFragment extends Fragment {
    /**
     * One block of 4096 samples spans 4096 / 44100 ≈ 93 ms, which is the rate at which results
     * arrive.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * 4096 samples hold two periods of 21.5 Hz, below the five-string bass's B0 (30.87 Hz).
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * While false, pitches are heard but not delivered. MainActivity's free-use gate sets it.
     */
    public static boolean homeFlag = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The running listener thread; a thread stops once it is no longer this one.
     */
    private volatile Thread thread;

    /**
     * The host activity must implement this, because post casts getActivity() to it.
     */
    public interface OnPitchListener {
        void onPitchDifference(PitchDifference pitchDifference);
    }

    /**
     * Listening starts once the screen is in front, and starts again when it comes back to the
     * front after a cancel (the purchase page).
     */
    @Override
    public void onResume() {
        super.onResume();
        start();
    }

    @Override
    public void onDestroy() {
        // This only signals the loop; the listener thread stops and releases the recorder itself
        // once it leaves the loop.
        cancel();
        super.onDestroy();
    }

    /**
     * Starts listening unless it already does.
     */
    public void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        });
        thread.start();
    }

    public void cancel() {
        thread = null;
    }

    private void listen() {
        // The buffer size is in bytes, so 4096 16-bit samples need 8192; a larger device minimum
        // wins.
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BUFFER_SIZE * 2));
        // When setup fails the thread ends at once but the field stays set, so start does nothing
        // until cancel is called.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }

        short[] samples = new short[BUFFER_SIZE];
        float[] buffer = new float[BUFFER_SIZE];
        FastYin yin = new FastYin(SAMPLE_RATE, BUFFER_SIZE);
        record.startRecording();
        // Ends once cancel has nulled the field.
        while (thread == Thread.currentThread()) {
            // A blocking read fills the whole buffer; less means the recording has ended.
            if (record.read(samples, 0, BUFFER_SIZE) < BUFFER_SIZE) {
                break;
            }
            for (int i = 0; i < BUFFER_SIZE; i++) {
                buffer[i] = samples[i] / 32768f;
            }

            // Silence and noise give no pitch and post nothing.
            PitchDetectionResult result = yin.getPitch(buffer);
            if (result.isPitched() && homeFlag) {
                // The heard frequency goes through MainActivity.adjustFrequency, and the tuning is
                // read again for every block, so a change of instrument applies from the next
                // block.
                post(closest(MainActivity.adjustFrequency(result.getPitch())));
            }
        }
        record.stop();
        record.release();
    }

    /**
     * The note of the active tuning nearest to frequency, and how far frequency is from it in
     * cents (positive when sharp). 116.5 Hz on the guitar is A2 at +99.4.
     */
    private PitchDifference closest(float frequency) {
        // With an empty tuning the loop never runs, and the result carries a null note and offset
        // 0.
        TuningInfo closest = null;
        double offset = 0;
        for (TuningInfo note : MainActivity.getTuning().getNotes()) {
            // 1200 cents to the octave: 220 Hz against A2 at 110 Hz gives 1200 × log2(2) = +1200.
            double cents = 1200 * Math.log(frequency / note.getPitch()) / Math.log(2);
            // Strict less-than keeps the note listed first when two are equally far.
            if (closest == null || Math.abs(cents) < Math.abs(offset)) {
                closest = note;
                offset = cents;
            }
        }
        return new PitchDifference(closest, offset);
    }

    private void post(final PitchDifference pitchDifference) {
        // The checks run when the main thread handles the message, not when it is posted, so a
        // pitch queued before cancel is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing reaches the activity once listening was cancelled or the flag cleared.
                if (thread != null && homeFlag) {
                    ((OnPitchListener) getActivity()).onPitchDifference(pitchDifference);
                }
            }
        });
    }
}
