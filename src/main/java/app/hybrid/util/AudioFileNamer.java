/*
 * Turns a bare audio file name into a full path in the FileSystemManager temp directory. It adds a
 * .pcm or .wav extension when the name does not already end with one, and leaves the name alone
 * when it does.
 */
package app.hybrid.util;

import android.text.TextUtils;

import com.galveza.sdk.zendafen.filesystem.FileSystemManager;

import java.io.File;
import java.util.Objects;

public final class AudioFileNamer {
    public static final AudioFileNamer INSTANCE = new AudioFileNamer();

    public final String pcmFilePath(String fileName) {
        Objects.requireNonNull(fileName, "fileName can't be null");
        // An empty name is rejected here with a NullPointerException. wavFilePath has no such
        // check, so there "" becomes "<temp>/.wav".
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }
        String appendedName = fileName;
        // The suffix check is case-sensitive, so "clip.PCM" becomes "clip.PCM.pcm", while
        // "clip.pcm" stays as it is.
        if (!kotlin.text.StringsKt.endsWith(appendedName, ".pcm", false)) {
            appendedName = appendedName + ".pcm";
        }
        return FileSystemManager.Companion.getInstance().getTempDirPath() + File.separator + appendedName;
    }

    public final String wavFilePath(String fileName) {
        Objects.requireNonNull(fileName, "fileName can't be null");
        String appendedName = fileName;
        if (!kotlin.text.StringsKt.endsWith(appendedName, ".wav", false)) {
            appendedName = appendedName + ".wav";
        }
        return FileSystemManager.Companion.getInstance().getTempDirPath() + File.separator + appendedName;
    }
}
