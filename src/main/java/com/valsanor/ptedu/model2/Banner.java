/*
 * A banner entry from server JSON, holding an image and the URL it points to. Gson builds it
 * through the protected constructor, so no manager is attached.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Banner extends QueryHolder {

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("url")
    String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }


    protected Banner() {
        super(null);
    }
}
