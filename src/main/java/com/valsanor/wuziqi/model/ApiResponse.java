/*
 * Wraps the server's common reply of code, data and message. parse3 reads a raw JSON string into
 * it. Callers then test isSuccess, where only code 1 counts, and turn the data string into one
 * object with parseData or into a list with parseList2. deliver joins these steps and hands either
 * a parsed list or the message to the callback through the given HttpBase.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.http.callback.ResultCallback;
import com.valsanor.wuziqi.data.ManagerHolder;

import java.util.List;

import m.query.main.MQManager;
import m.query.main.MQUtility;

import org.json.JSONObject;

// API请求响应

public class ApiResponse extends ManagerHolder {

  @Expose
  @SerializedName("code")
  int code;

  /**
   * Raw JSON text of the payload, parsed on demand against a class the caller gives.
   */
  @Expose
  @SerializedName("data")
  String data;

  @Expose
  @SerializedName("message")
  String message;

  public ApiResponse(MQManager manager) {
    super(manager);
  }

  /**
   * A missing data key leaves data null. Any other missing or wrongly typed key is printed and
   * skipped, and the partly filled result is still returned. A missing code leaves 0, which
   * isSuccess treats as failure.
   */
  public static ApiResponse parse3(MQManager manager, String s) {
    JSONObject jsonObject = manager.util().json().parse(s);
    ApiResponse result = new ApiResponse(manager);
    try {
      result.setCode(jsonObject.getInt("code"));
      result.setData(jsonObject.optString("data", null));
      result.setMessage(jsonObject.getString("message"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  // 发送
  public void deliver(HttpBase http, Class clazz, ResultCallback callback) {
    if (isSuccess()) {
      http.deliverData(callback, parseList2(clazz));
    } else {
      http.deliverError(callback, getMessage());
    }
  }

  // 获取错误码
  public int getCode() {
    return code;
  }

  // 获取数据
  public <T extends ManagerHolder> T parseData(Class<T> type) {
    if (MQUtility.instance().str().isNotBlank(getData())) {
      T item = manager.util().json().parse(type, getData());
      item.setManager(manager);
      return item;
    }
    return null;
  }

  // 获取数据
  public String getData() {
    return data;
  }

  // 获取数据对象2
  public <T extends ManagerHolder> List<T> parseList2(Class<T> type) {
    List<T> result = manager.util().json().parseList(type, getData());
    for (T item : result) {
      item.setManager(manager);
    }
    return result;
  }

  // 返回描述文本
  public String getMessage() {
    return message;
  }

  // 是否成功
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
}
