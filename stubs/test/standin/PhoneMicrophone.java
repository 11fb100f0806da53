/*
 * Stand-in for the phone's microphone line: a shadow of android.media.AudioRecord, registered for
 * every test and the example in src/test/resources/robolectric.properties in place of Robolectric's
 * ShadowAudioRecord (which is final). It answers the minimum buffer size as a phone does,
 * 2 bytes x channels x rate / 4 (Robolectric's leaves the channels out, so a stereo recording is
 * refused), and each recording's reads from the source the device in the jack (AudioJackDevice)
 * gives it; with no device installed, reads return at once. The framework's other natives answer
 * success on the host without a shadow.
 */
package standin;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * With no device installed, reads report size shorts read but leave data untouched, unlike a real
 * recording.
 */
@Implements(AudioRecord.class)
public class PhoneMicrophone {
    /** Hands each recording its source; set by AudioJackDevice.install(). */
    static volatile ShadowAudioRecord.AudioRecordSourceProvider line;

    @RealObject
    private AudioRecord record;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return 2 * channelCount * (sampleRate / 4);
    }

    @Implementation
    protected int native_read_in_short_array(short[] data, int off, int size, boolean blocking) {
        ShadowAudioRecord.AudioRecordSourceProvider provider = line;
        return provider == null ? size : provider.get(record).readInShortArray(data, off, size, blocking);
    }
}
