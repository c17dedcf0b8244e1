/*
 * One playable item in a course section, holding a name, a video address and a selection flag for
 * the list that shows it.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

import m.query.main.MQUtility;

public class Video extends QueryHolder {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("video_url")
    String videoUrl;

    boolean selected;

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoUrlBlank() {
        return MQUtility.instance().str().isBlank(getVideoUrl());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected Video() {
        super(null);
    }
}
