/*
 * Joins a list of raw PCM files into one WAV file. mergeToWav sums the input sizes, builds a
 * 44-byte header for that data size, then writes the header and each file's bytes in list order.
 * Only after a full copy does it call deleteFiles to remove the inputs. Any failure returns false
 * and leaves the inputs in place; INSTANCE is a stateless shared instance.
 */
package app.hybrid.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.audio.WavHeaderWriter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata
public final class AudioFileMerger {
    public static final AudioFileMerger INSTANCE = new AudioFileMerger();

    /**
     * Deletes each path that currently exists; missing paths are skipped and the list itself is
     * not modified.
     */
    public final void deleteFiles(List<String> filePathList) {
        int i = 0;

        for(int size = filePathList.size(); i < size; ++i) {
            File file = new File(filePathList.get(i));
            if (file.exists()) {
                file.delete();
            }
        }

    }

    public final boolean mergeToWav(List<String> filePathList, String out) {
        Intrinsics.checkNotNullParameter(filePathList, "filePathList");
        File[] file = new File[filePathList.size()];
        int size = filePathList.size();
        int dataSize = 0;

        // File lengths are summed before any byte is written because the header must state the
        // total data size up front; a path that does not exist adds 0.
        for(int i = 0; i < size; ++i) {
            file[i] = new File(filePathList.get(i));
            File current = file[i];
            Intrinsics.checkNotNull(current);
            dataSize += (int)current.length();
        }

        // 16 位、双声道、8000 Hz 的 PCM 头
        WavHeaderWriter wavHeader = new WavHeaderWriter();
        // The RIFF chunk size counts everything after its own 8-byte id and size fields: a 44-byte
        // header minus 8 gives 36, so 1000 bytes of PCM yields 1036.
        wavHeader.chunkSize = dataSize + 36;
        wavHeader.fmtChunkSize = 16;
        wavHeader.bitsPerSample = 16;
        wavHeader.channelCount = 2;
        wavHeader.audioFormat = 1;
        wavHeader.sampleRate = 8000;
        // For 2 channels at 16 bits, blockAlign is 2 * 16 / 8 = 4 bytes per frame, and byteRate is
        // 8000 * 4 = 32000 bytes per second.
        wavHeader.blockAlign = (short)(wavHeader.channelCount * wavHeader.bitsPerSample / 8);
        wavHeader.byteRate = wavHeader.sampleRate * wavHeader.blockAlign;
        wavHeader.dataSize = dataSize;
        byte[] header;
        try {
            header = wavHeader.buildHeader();
        } catch (IOException e) {
            return false;
        }
        // Only a 44-byte header matches the layout sized above; any other length returns false
        // before the output file is touched.
        if (header.length != 44) {
            return false;
        } else {
            // An existing output file is removed first so the result holds only this header and
            // data.
            File mergeFile = new File(out);
            if (mergeFile.exists()) {
                mergeFile.delete();
            }

            byte[] tempBuffer;
            tempBuffer = new byte[4096];
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(out))) {
                bufferedOutputStream.write(header, 0, header.length);

                // Inputs are appended unchanged in list order through a 4096-byte buffer, so all
                // of them must already share the format the header describes.
                for(int i = 0; i < size; ++i) {
                    try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file[i]))) {
                        int readCount;
                        for(readCount = bufferedInputStream.read(tempBuffer); readCount != -1; readCount = bufferedInputStream.read(tempBuffer)) {
                            bufferedOutputStream.write(tempBuffer, 0, readCount);
                        }

                        bufferedInputStream.close();
                    }
                }

                bufferedOutputStream.close();
            } catch (FileNotFoundException e) {
                Intrinsics.checkNotNull(e.getMessage());
                return false;
            } catch (IOException e) {
                Intrinsics.checkNotNull(e.getMessage());
                return false;
            }

            // Inputs are removed only once the whole copy has succeeded.
            deleteFiles(filePathList);
            String message = "mergePCMFilesToWAVFile  success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date());
            return true;
        }
    }
}
