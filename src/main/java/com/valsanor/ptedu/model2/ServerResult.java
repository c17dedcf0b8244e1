/*
 * Holds the code, message and data text of a server reply, and turns the data into models bound to
 * the manager. parse reads the three fields from JSON text, and isSuccess treats code 1 as
 * success. parseData and parseDataList convert the stored data text into one model or a list, each
 * given this result's manager. notifyResult combines them to deliver a parsed list or the failure
 * message through a BaseApi.
 */
package com.valsanor.ptedu.model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model.QueryHolder;

import m.query.main.MQManager;
import m.query.main.MQUtility;

import org.json.JSONObject;

public class ServerResult extends QueryHolder {

    @Expose
    @SerializedName("code")
    int code;

    @Expose
    @SerializedName("message")
    String message;

    @Expose
    @SerializedName("data")
    String data;

    /**
     * modelClass must name a QueryHolder type, since parseDataList sets the manager on each
     * element.
     */
    public void notifyResult(BaseApi baseApi, Class modelClass, ResponseCallback callback) {
        if (isSuccess()) {
            baseApi.callbackData(callback, parseDataList(modelClass));
        } else {
            baseApi.callbackFailure(callback, getMessage());
        }
    }

    public int getCode() {
        return code;
    }


    public <T extends QueryHolder> T parseData(Class<T> modelClass) {
        // Blank data yields null instead of a parse attempt, so a success with no data reaches
        // callers as null.
        if (MQUtility.instance().str().isNotBlank(getData())) {
            QueryHolder queryHolder = manager.util().json().parse(modelClass, getData());
            queryHolder.setManager(manager);
            return (T) queryHolder;
        }
        return null;
    }


    public String getData() {
        return data;
    }

    public <T extends QueryHolder> List<T> parseDataList(Class<T> modelClass) {
        List<T> dataList = manager.util().json().parseList(modelClass, getData());
        for (QueryHolder queryHolder : dataList) {
            queryHolder.setManager(manager);
        }

        return dataList;

    }


    public String getMessage() {
        return message;
    }

    /**
     * Any other code counts as failure, including the default 0 left when parse could not read a
     * code.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static ServerResult parse(MQManager mqManager, String string) {
        JSONObject json = mqManager.util().json().parse(string);
        ServerResult result = new ServerResult(mqManager);

        // Fields are read in the order code, data, message. The first missing field stops the
        // rest, so a reply without data also keeps a null message.
        try {
            result.setCode(json.getInt("code"));
            result.setData(json.getString("data"));
            result.setMessage(json.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public ServerResult(MQManager mqManager) {
        super(mqManager);
    }

}
