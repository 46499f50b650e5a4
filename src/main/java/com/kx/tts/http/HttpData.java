/*
 * Two static helpers POST a page number and a class id to a list endpoint. On success they parse
 * the response's info.data array into a list, keeping the array's order. peiyinList builds OneData
 * items and peiyinBgList builds MusicEntity items, and each passes the list to listener.success.
 * On failure they toast the server's message and call listener.error with an empty string. Results
 * reach the caller only through the listener; neither method returns anything.
 */
package com.kx.tts.http;

import com.kx.tts.entity.MusicEntity;
import com.kx.tts.entity.OneData;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpData {


    /**
     * The keyWords argument is sent as the "class_id" field, not as search text; page goes out
     * unchanged as "page".
     */
    public static void peiyinList(int page, String keyWords, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("page", page);
        httpBody.add("class_id", keyWords);
        OkhttpManager.getInstance().post(Url.peiyinList, httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject info = jsonObject.getJSONObject("info");
                // getJSONObject and getJSONArray throw JSONException when "info" or "data" is
                // missing; a present but empty array yields an empty list handed to the listener.
                JSONArray jsonArray = info.getJSONArray("data");
                List<OneData> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    OneData oneData = new OneData();
                    oneData.title = DataUtils.getString(item, "title");
                    // Field names differ from the response: "content" fills desc and "url" fills
                    // audio, while title and bgUrl keep their keys.
                    oneData.desc = DataUtils.getString(item, "content");
                    oneData.audio = DataUtils.getString(item, "url");
                    oneData.bgUrl = DataUtils.getString(item, "bgUrl");
                    list.add(oneData);
                }
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                // The listener always receives an empty string here, so it cannot recover the
                // failure code or message; those only reach the user through the toast.
                listener.error("");
            }
        });
    }


    /**
     * Same request shape and failure handling as peiyinList, sent to peiyinBgList; each item maps
     * only "name" and "url".
     */
    public static void peiyinBgList(int page, String keyWords, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("page", page);
        httpBody.add("class_id", keyWords);
        OkhttpManager.getInstance().post(Url.peiyinBgList, httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject info = jsonObject.getJSONObject("info");
                JSONArray jsonArray = info.getJSONArray("data");
                List<MusicEntity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    MusicEntity music = new MusicEntity();
                    music.name= DataUtils.getString(item,"name");
                    music.url= DataUtils.getString(item,"url");
                    list.add(music);
                }
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

}
