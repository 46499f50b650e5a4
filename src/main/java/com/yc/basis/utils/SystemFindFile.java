/*
 * Lists the audio files known to the system media store as FileEntity values, each holding the
 * display name, file path, byte size and a formatted date added.
 */
package com.yc.basis.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.kx.tts.MyApp;
import com.yc.basis.entity.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class SystemFindFile {

    /**
     * The device's audio files from MediaStore; empty when the query gives no cursor.
     */
    public static List<FileEntity> getAllMusic() {
        List<FileEntity> list = new ArrayList<>();
        Cursor cursor = MyApp.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            FileEntity entity = new FileEntity();
            entity.name = cursor.getString(0);
            entity.url = cursor.getString(1);
            entity.size = cursor.getLong(2);
            // DATE_ADDED is in seconds, so it is multiplied by 1000 to give the milliseconds that
            // timeToData formats; for example, 60 becomes 60000.
            entity.time = DataUtils.timeToData(cursor.getLong(3) * 1000, "yyyy-MM-dd HH:mm");
            list.add(entity);
        }
        cursor.close();
        return list;
    }
}
