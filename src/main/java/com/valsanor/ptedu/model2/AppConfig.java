/*
 * Holds app-wide settings read from server JSON, turning string flags into booleans and falling
 * back to a fixed number when the service number is blank. Unlike the other models here, it is
 * built with a manager.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

import m.query.main.MQManager;
import m.query.main.MQUtility;

public class AppConfig extends QueryHolder {

    @Expose
    @SerializedName("service_qq")
    String serviceQq;

    @Expose
    @SerializedName("service_wechat")
    String serviceWechat;

    @Expose
    @SerializedName("is_review")
    String isReview;

    @Expose
    @SerializedName("is_show_ad")
    String isShowAd;

    @Expose
    @SerializedName("is_support_app_store_review")
    String isSupportAppStoreReview;

    public String getServiceQq() {
        // A null, empty or blank value falls back to the fixed number below, so callers never
        // receive a blank.
        if (MQUtility.instance().str().isBlank(serviceQq)) {
            return "123456789";
        }
        return serviceQq;
    }

    public String getServiceWechat() {
        return serviceWechat;
    }

    /**
     * 是否审核阶段
     *
     * @return 是否审核阶段
     */
    public boolean isReview() {
        // Each flag arrives as a string, and only exactly "1" counts as true, so null, "0", "true"
        // or " 1" all give false.
        if (isReview == null) {
            return false;
        }
        return isReview.equals("1");
    }

    public boolean isShowAd() {
        if (isShowAd == null) {
            return false;
        }
        return isShowAd.equals("1");
    }

    public boolean isSupportAppStoreReview() {
        if (isSupportAppStoreReview == null) {
            return false;
        }

        return isSupportAppStoreReview.equals("1");
    }

    public AppConfig(MQManager mqManager) {
        super(mqManager);
    }
}
