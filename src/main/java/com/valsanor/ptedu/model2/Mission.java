/*
 * One mission offered to the user, as read from server JSON: a name, image, description, an action
 * string and the coins it gives. Its fields are only read back through getters, and none can be
 * changed after parsing.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Mission extends QueryHolder {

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

    @Expose
    @SerializedName("description")
    String description;

    public String getAction() {
        return action;
    }

    public int getCoin() {
        return coin;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    protected Mission() {
        super(null);
    }

}
