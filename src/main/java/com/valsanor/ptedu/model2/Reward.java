/*
 * A reward offered to the user as read from server JSON: a name, an image, an action string and a
 * coin amount, each read-only through a getter. Numbers missing from the JSON stay 0.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Reward extends QueryHolder {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("action")
    String action;

    @Expose
    @SerializedName("coin")
    int coin;

    public String getAction() {
        return action;
    }

    public int getCoin() {
        return coin;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    protected Reward() {
        super(null);
    }
}
