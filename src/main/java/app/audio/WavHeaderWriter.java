/*
 * Serializes a 44-byte RIFF/WAVE header from its public fields, which the caller must fill in
 * first, since nothing here computes sizes or rates. buildHeader writes the fields in header
 * order, using writeChars for the four-character ids and writeInt or writeShort for little-endian
 * numbers.
 */
package app.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class WavHeaderWriter {
	public final char riffId[] = {'R', 'I', 'F', 'F'};
	public int chunkSize;
	public char waveId[] = {'W', 'A', 'V', 'E'};
	public char fmtId[] = {'f', 'm', 't', ' '};
	public int fmtChunkSize;
	public short audioFormat;
	public short channelCount;
	public int sampleRate;
	public int byteRate;
	public short blockAlign;
	public short bitsPerSample;
	public char dataId[] = {'d', 'a', 't', 'a'};
	public int dataSize;

	/**
	 * The output is always 44 bytes: four 4-byte ids, five 4-byte ints and four 2-byte shorts.
	 */
	public final byte[] buildHeader() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		writeChars(byteArrayOutputStream, riffId);
		writeInt(byteArrayOutputStream, chunkSize);
		writeChars(byteArrayOutputStream, waveId);
		writeChars(byteArrayOutputStream, fmtId);
		writeInt(byteArrayOutputStream, fmtChunkSize);
		writeShort(byteArrayOutputStream, audioFormat);
		writeShort(byteArrayOutputStream, channelCount);
		writeInt(byteArrayOutputStream, sampleRate);
		writeInt(byteArrayOutputStream, byteRate);
		writeShort(byteArrayOutputStream, blockAlign);
		writeShort(byteArrayOutputStream, bitsPerSample);
		writeChars(byteArrayOutputStream, dataId);
		writeInt(byteArrayOutputStream, dataSize);
		byteArrayOutputStream.flush();
		byte[] r = byteArrayOutputStream.toByteArray();
		byteArrayOutputStream.close();
		return r;
	}

	// Writes a 32-bit value in little-endian order
	public final void writeInt(ByteArrayOutputStream byteArrayOutputStream, int i) throws IOException {
		byte[] bytes = new byte[4];
		// Each left shift moves the wanted byte to the top, and the arithmetic right shift brings
		// it to the bottom. The byte cast keeps only those 8 bits, so sign extension does not
		// matter. For example, 44100 (0xAC44) is written as 44 AC 00 00.
		bytes[3] = (byte) (i >> 24);
		bytes[2] = (byte) ( i << 8 >> 24 );
		bytes[1] = (byte) ( i << 16 >> 24 );
		bytes[0] = (byte) ( i << 24 >> 24 );
		byteArrayOutputStream.write(bytes);
	}

	// Writes the low 16 bits in little-endian order
	public final void writeShort(ByteArrayOutputStream byteArrayOutputStream, int i) throws IOException {
		byte[] bytes = new byte[2];
		bytes[1] = (byte) ( i << 16 >> 24 );
		bytes[0] = (byte) ( i << 24 >> 24 );
		byteArrayOutputStream.write(bytes);
	}

	/**
	 * Writes only the low 8 bits of each char, which is enough for the ASCII ids used here.
	 */
	public final void writeChars(ByteArrayOutputStream byteArrayOutputStream, char[] chars) {
		for (char achar : chars) {
			byteArrayOutputStream.write(achar);
		}
	}

}
