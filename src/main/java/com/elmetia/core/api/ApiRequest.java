/*
 * Builds each community API call as a POST with the common params and parses its JSON answers.
 * parseSuccessModel records the answer's status, which checkSuccess then tests, and returns either
 * the raw result or a JsonModel built from it. parseFailureModel turns an error answer or a
 * transport failure into a KTError.
 */
package com.elmetia.core.api;

import com.elmetia.account.AccountManager;
import com.elmetia.core.ApiUrls;
import com.elmetia.core.AppContext;
import com.elmetia.core.DeviceInfo;
import com.elmetia.model.AccountToken;
import com.elmetia.model.JsonModel;
import com.elmetia.open.KTError;
import com.lanvotec.net.CacheRequest;
import com.lanvotec.net.KTNetModelParser;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.net.KTNetResponse;
import com.lanvotec.net.KTNetRequest;

import org.json.JSONObject;

/**
 * A call of the community server's API: posted to ApiUrls.buildApiUrl(method) with the app key
 * and device id. The server answers {"status":1, ...} or {"status":0, "code":n, "error":text}.
 * The success model is the answer's resultKey part (the whole answer without one), built into
 * modelClass when one is given; the failure model is a KTError.
 */
public class ApiRequest extends CacheRequest implements KTNetModelParser {

    private final String resultKey;
    private final Class<? extends JsonModel> modelClass;
    private int status;

    public ApiRequest(String method, String resultKey, Class<? extends JsonModel> modelClass) {
        this.resultKey = resultKey;
        this.modelClass = modelClass;
        setURL(ApiUrls.buildApiUrl(method));
        setMethod(POST);
        setModelParser(this);
        // Every call carries the app key and device id; access_token is added only while an
        // account is signed in.
        addParam("app_key", AppContext.getAppKey());
        addParam("device_id", DeviceInfo.deviceId);
        AccountToken account = AccountManager.getCurrentAccount();
        if (account != null) {
            addParam("access_token", account.accessToken);
        }
    }

    public void send(KTNetRequestListener listener) {
        setListener(listener);
        execute();
    }

    @Override
    public Object parseSuccessModel(KTNetRequest request, KTNetResponse response, Object data) {
        // Any answer that is not a JSON object yields a null model, and status keeps whatever it
        // held before.
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        status = json.optInt("status");
        // With resultKey "topic", the answer {"status":1,"topic":{...}} yields the inner topic
        // object; a missing key gives null.
        Object result = resultKey != null ? json.opt(resultKey) : json;
        if (modelClass != null && result instanceof JSONObject) {
            try {
                // modelClass needs a no-argument constructor. Any failure while building or
                // filling the model returns null instead.
                JsonModel model = modelClass.newInstance();
                model.fromJSON((JSONObject) result, result.toString());
                return model;
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    @Override
    public Object parseFailureModel(KTNetRequest request, KTNetResponse response, Object data) {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            return new KTError(json.optInt("code"), json.optString("error"));
        }
        // Without a JSON body, the code is -1 and the text is the recorded exception, or "no
        // answer" when there is none.
        return new KTError(-1, response.exception != null ? response.exception.toString() : "no answer");
    }

    @Override
    public boolean checkSuccess(KTNetRequest request, KTNetResponse response, Object model) {
        // Only a status of exactly 1 counts as success. Until parseSuccessModel stores a status it
        // is 0, so the call is treated as failed.
        return status == 1;
    }
}
