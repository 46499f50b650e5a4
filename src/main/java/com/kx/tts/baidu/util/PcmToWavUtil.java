/*
 * Turns a raw pcm file into a playable wav. It writes a 44-byte header built from fixed format
 * constants and then copies the pcm bytes after it in 8 KB chunks. The header only fits input that
 * really is 16 kHz mono 16-bit.
 */
package com.kx.tts.baidu.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wraps the engine's raw pcm (16000 Hz, mono, 16-bit) in a wav file.
 */
public class PcmToWavUtil {

    private final int sampleRate = 16000;
    private final int channels = 1;
    private final int bitsPerSample = 16;

    public void pcmToWav(String pcmPath, String wavPath) {
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            // The data length is the file size when the file is opened. A file that grows while it
            // is being copied ends up longer than its header says.
            long dataLen = in.getChannel().size();
            writeHeader(out, dataLen);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Failures are printed and swallowed. The wav may be left partial, and the caller is
            // not told.
            e.printStackTrace();
        }
    }

    /**
     * The 44-byte RIFF/WAVE header for dataLen bytes of pcm.
     */
    private void writeHeader(FileOutputStream out, long dataLen) throws IOException {
        // Bytes per second: 16000 × 1 × 16 / 8 = 32000. One second of pcm is therefore 32000
        // bytes, and its RIFF size field reads 32036.
        long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        putInt(h, 4, dataLen + 36);
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);
        // Bytes 21, 23 and the other unset bytes stay zero from the array's initial value. That
        // completes each two-byte field.
        h[20] = 1; // PCM
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        // Block align: 1 × 16 / 8 = 2 bytes per sample frame.
        h[32] = (byte) (channels * bitsPerSample / 8);
        h[34] = (byte) bitsPerSample;
        putText(h, 36, "data");
        putInt(h, 40, dataLen);
        out.write(h);
    }

    private void putText(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the low four bytes of v in little-endian order. For example, 32000 (0x7D00) becomes
     * 00 7D 00 00.
     */
    private void putInt(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
