package com.valsanor.ptedu.api.response;

/**
 * Client-side result handed to a ResponseCallback (the server envelope is model2.ServerResult).
 */
public class ApiResponse {
    boolean success;
    boolean error;
    boolean firstRequest;
    String message;
    Object data;

    ApiResponse(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static ApiResponse success() {
        return new ApiResponse(true, null, null);
    }

    /** A failure reported by the server or the app: isError() is true. */
    public static ApiResponse fail(String message) {
        ApiResponse response = new ApiResponse(false, message, null);
        response.error = true;
        return response;
    }

    /** The HTTP request itself failed. */
    public static ApiResponse requestFailed() {
        return new ApiResponse(false, "网络请求失败，请检查网络后重试", null);
    }

    /** A success that carries a message to show. */
    public static ApiResponse message(String message) {
        return new ApiResponse(true, message, null);
    }

    public static ApiResponse create(Object data, String message, int code) {
        return new ApiResponse(code == 1, message, data);
    }

    public static ApiResponse data(Object data) {
        return new ApiResponse(true, null, data);
    }

    public static ApiResponse cachedData(Object data, boolean firstRequest) {
        ApiResponse response = new ApiResponse(true, null, data);
        response.firstRequest = firstRequest;
        return response;
    }

    /** A plain notice that is not a success and not an error, e.g. "not logged in". */
    public static ApiResponse text(String message) {
        return new ApiResponse(false, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isOk() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    public boolean isFirstRequest() {
        return firstRequest;
    }

    public String getMessage() {
        return message;
    }

    public <T> T getData(Class<T> type) {
        return (T) data;
    }

    public <T> T parse(Class<T> type) {
        return getData(type);
    }
}
