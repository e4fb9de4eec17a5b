package app.audio;

/**
 * Receives a range of a byte array through recordOfByte and a path string through onRecordFinish.
 */
public interface RecordListener {
	void recordOfByte(byte[] testBuffer, int begin, int end);
	void onRecordFinish(String path);
}
