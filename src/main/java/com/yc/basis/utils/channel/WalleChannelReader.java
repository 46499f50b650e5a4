package com.yc.basis.utils.channel;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that Walle writes into the APK Signing Block (id 0x71777777, a UTF-8 JSON
 * value with key "channel") of the installed APK.
 */
public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    /**
     * The channel, or null when the APK, its signing block or the Walle entry is missing.
     */
    public static String getChannel(Context context) {
        File apk = new File(context.getApplicationInfo().sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            // End of Central Directory: 22 bytes plus a comment of up to 65535 bytes.
            long length = raf.length();
            // An APK shorter than the largest possible EOCD search window is read whole.
            int tail = (int) Math.min(length, 22 + 0xFFFF);
            ByteBuffer end = read(raf, length - tail, tail);
            // Scan backwards from the last offset where the 22-byte record can start, so the match
            // nearest the end of the file wins.
            int eocd = tail - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            if (eocd < 0) {
                return null;
            }
            // Offset 16 of the EOCD holds the central directory start as an unsigned 32-bit value.
            // The mask keeps offsets at or above 2 GiB positive.
            long cdOffset = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            // Below 32 there is no room for the 24-byte footer and the block's leading 8-byte size
            // field.
            if (cdOffset < 32) {
                return null;
            }
            // Block footer right before the central directory: uint64 size, "APK Sig Block 42".
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            long size = footer.getLong(0);
            // size counts the pairs and the 24-byte footer but not the leading size field, so the
            // whole block (size + 8 bytes) must fit before the central directory.
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))
                    || size < 24 || size + 8 > cdOffset) {
                return null;
            }
            // id-value pairs: uint64 pair length, uint32 id, value.
            ByteBuffer pairs = read(raf, cdOffset - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // pairLength covers the 4-byte id plus the value. A length beyond the remaining
                // bytes means a broken block, so null is returned instead of reading past the
                // buffer.
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    // optString with a null fallback gives null when the JSON has no "channel"
                    // key.
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
            return null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        // ZIP and signing-block fields are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
