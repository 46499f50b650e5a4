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
     * Posts page and keyWords as "class_id"; the success path parses "info.data" into OneData
     * items.
     */
    public static void peiyinList(int page, String keyWords, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("page", page);
        httpBody.add("class_id", keyWords);
        OkhttpManager.getInstance().post(Url.peiyinList, httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                // A missing "info" or "data" key throws JSONException out of success, so the
                // listener is not called.
                JSONObject jsonObject2 = jsonObject.getJSONObject("info");
                JSONArray jsonArray = jsonObject2.getJSONArray("data");
                List<OneData> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    OneData data1 = new OneData();
                    data1.title = DataUtils.getString(jsonObject1, "title");
                    // The "content" field maps to desc.
                    data1.desc = DataUtils.getString(jsonObject1, "content");
                    data1.audio = DataUtils.getString(jsonObject1, "url");
                    data1.bgUrl = DataUtils.getString(jsonObject1, "bgUrl");
                    list.add(data1);
                }
                // An empty "data" array still reports success, with an empty list.
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                // The server message is toasted here, so listener.error gets an empty string.
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }


    /**
     * Same request shape as peiyinList, but each entry becomes a MusicEntity.
     */
    public static void peiyinBgList(int page, String keyWords, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("page", page);
        httpBody.add("class_id", keyWords);
        OkhttpManager.getInstance().post(Url.peiyinBgList, httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonObject2 = jsonObject.getJSONObject("info");
                JSONArray jsonArray = jsonObject2.getJSONArray("data");
                List<MusicEntity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    MusicEntity data1 = new MusicEntity();
                    // Only "name" and "url" are read from each entry.
                    data1.name= DataUtils.getString(jsonObject1,"name");
                    data1.url= DataUtils.getString(jsonObject1,"url");
                    list.add(data1);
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
