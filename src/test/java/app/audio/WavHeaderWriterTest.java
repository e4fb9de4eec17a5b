/*
 * Sets every field of a WavHeaderWriter for mono, 16-bit, 16 kHz PCM holding one second of data.
 * It then checks buildHeader's 44 bytes against the RIFF layout, field by field and at fixed
 * offsets.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recorder's WAV header: 44 bytes, ids in order, numbers little-endian. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WavHeaderWriterTest {

    @Test
    public void buildsA44ByteLittleEndianHeader() throws Exception {
        WavHeaderWriter writer = new WavHeaderWriter();
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data, so 36 + 32000 = 32036.
        writer.chunkSize = 36 + 32000;
        writer.fmtChunkSize = 16;
        writer.audioFormat = 1;
        writer.channelCount = 1;
        writer.sampleRate = 16000;
        // blockAlign = channels × bits / 8 = 1 × 16 / 8 = 2, and byteRate = 16000 × 2 = 32000. So
        // 32000 data bytes make one second.
        writer.byteRate = 32000;
        writer.blockAlign = 2;
        writer.bitsPerSample = 16;
        writer.dataSize = 32000;

        byte[] header = writer.buildHeader();

        assertEquals(44, header.length);
        // Values are read through a little-endian buffer, so a big-endian header would give
        // different numbers at these offsets.
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals("RIFF".getBytes(), java.util.Arrays.copyOfRange(header, 0, 4));
        assertEquals(36 + 32000, buffer.getInt(4));
        // The WAVE id and the "fmt " chunk id are adjacent, so bytes 8 to 15 are compared as one
        // run.
        assertArrayEquals("WAVEfmt ".getBytes(), java.util.Arrays.copyOfRange(header, 8, 16));
        assertEquals(16, buffer.getInt(16));
        assertEquals(1, buffer.getShort(20));
        assertEquals(1, buffer.getShort(22));
        assertEquals(16000, buffer.getInt(24));
        assertEquals(32000, buffer.getInt(28));
        assertEquals(2, buffer.getShort(32));
        assertEquals(16, buffer.getShort(34));
        assertArrayEquals("data".getBytes(), java.util.Arrays.copyOfRange(header, 36, 40));
        assertEquals(32000, buffer.getInt(40));
    }
}
