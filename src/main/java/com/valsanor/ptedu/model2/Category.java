/*
 * A category's numeric id and name as read from server JSON; Gson fills the fields after the
 * protected constructor leaves the manager null.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Category extends QueryHolder {

    @Expose
    @SerializedName("id")
    int id;

    @Expose
    @SerializedName("name")
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected Category() {
        super(null);
    }
}
