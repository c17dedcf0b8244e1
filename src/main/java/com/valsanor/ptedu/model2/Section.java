/*
 * Groups a course's videos under a section name; Course.getItemCount sums the sizes of these item
 * lists and skips any section whose list is null.
 */
package com.valsanor.ptedu.model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Section extends QueryHolder {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("items")
    List<Video> items;

    public List<Video> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    protected Section() {
        super(null);
    }
}
