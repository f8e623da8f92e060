/*
 * Fires ad tracking requests: disPlayReport parses a JSON object whose keys are delays in seconds
 * and whose values are URL lists, and schedules one GET per URL after that delay; clickReport
 * sends one GET per URL right away. Both split URL lists with Yodo1CommonUtil.strToArray, skip any
 * entry not starting with "http", and only log the responses and errors.
 */
package com.drateno.advert.helper;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.callback.StringCallback;
import com.drateno.advert.utils.Yodo1CommonUtil;
import okhttp3.Call;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告辅助类
 */

public class Yodo1AdvertReport {

    private static final String TAG = "Yodo1AdvertReport";

    /**
     * 上报客户端调用的曝光地址
     *
     * @param es 树状json (延迟上报的时间，上报的地址)
     */
    public static void disPlayReport(String es) {

        Log.i(TAG, "曝光上报");

        try {

            JSONObject obj = new JSONObject(es);

            Iterator<String> iterator = obj.keys();//第一层级的key

            while (iterator.hasNext()) {//遍历各个延迟上报列表

                String key_time = iterator.next();
                String values_url = obj.getString(key_time);

                Log.i(TAG, "key_time  " + key_time);
                Log.i(TAG, "values_url  " + values_url);

                String[] arrayStr = Yodo1CommonUtil.strToArray(values_url);

                // Key seconds become milliseconds, so a key "3" gives a delay of 3000 ms. A key
                // that is not a whole number makes Long.valueOf throw NumberFormatException, which
                // is not a JSONException and so leaves this method.
                long disPlayTime = Long.valueOf(key_time) * 1000;

                Log.i(TAG, "延迟曝光时间  " + disPlayTime);

                for (int arr_index = 0; arr_index < arrayStr.length; arr_index++) {//遍历这个列表的数组元素

                    final String url = arrayStr[arr_index];

                    Log.i(TAG, "延迟曝光上报url:  " + url);

                    // Each URL gets its own Handler bound to the calling thread's Looper, so the
                    // method must run on a thread that has one, such as the main thread; all URLs
                    // under one key fire after the same delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Entries not starting with "http" are logged and skipped, and each
                            // URL runs in its own task, so one bad entry does not stop the others.
                            if (url.startsWith("http")) {
                                OkHttpUtils
                                        .get()
                                        .url(url)
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                                Log.i(TAG, "曝光上报异常   Exception  " + e.getMessage());
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                Log.i(TAG, "曝光上报成功   repose  " + response);
                                            }
                                        });
                            } else {
                                Log.i(TAG, "曝光上报失败  数据分割异常  ");
                            }

                        }
                    }, disPlayTime);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击上报
     *
     * @param ec 点击上报字段 ec
     */
    public static void clickReport(String ec) {

        Log.i(TAG, "点击上报 = " + ec);

        // TextUtils.isEmpty is true for both null and "", so either case only logs and sends
        // nothing.
        if (TextUtils.isEmpty(ec)) {
            Log.i(TAG, "ec字段为空，无法上报");
        } else {
            String[] arrayStr = Yodo1CommonUtil.strToArray(ec);
            for (int i = 0; i < arrayStr.length; i++) {

                String url = arrayStr[i];
                // Clicks go out immediately, with no delay, and a failed request is ignored
                // because onError is empty.
                if (url.startsWith("http")) {
                    OkHttpUtils
                            .get()
                            .url(url)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i(TAG, "点击上报成功   repose  " + response);
                                }
                            });
                } else {
                    Log.i(TAG, "点击上报异常，上报失败");
                }

            }
        }
    }


}
