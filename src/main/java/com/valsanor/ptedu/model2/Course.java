package com.valsanor.ptedu.model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.db.PlaybackRecord;

import m.query.main.MQUtility;

public class Course extends Post {

    @Expose
    @SerializedName("is_need_buy")
    boolean needBuy;

    @Expose
    @SerializedName("sessions")
    List<Section> sessions;

    /**
     * Resource coins that unlock the course, from extend.
     */
    public int getExtendCount() {
        return getExtend().price;
    }

    /**
     * Link of the course's files, from extend; throws when extend is absent.
     */
    public String getDownloadUrl() {
        return getExtend().downloadUrl;
    }

    /**
     * Total videos across all sections. A null or empty sections list gives 0 and a section with
     * null items adds 0. Sections of 3 and 2 videos give 5.
     */
    public int getItemCount() {
        if (this.sessions == null || this.sessions.size() == 0) {
            return 0;
        }

        int size = 0;
        for (Section section : this.sessions) {
            List<Video> videos = section.getItems();
            if (videos != null) {
                size += videos.size();
            }
        }
        return size;
    }

    public PlaybackRecord getPlayRecord() {
        // On first access a record is created at section 0, item 0, time 0 with the user's uid
        // ("0" when logged out) and saved, so this never returns null.
        PlaybackRecord record = PlaybackRecord.findById(getId());
        if (record == null) {
            record = new PlaybackRecord();
            record.setId(this.getId());
            record.setCurrTime(0L);
            record.setPlayTime(MQUtility.instance().date().time());
            record.setItem(0);
            record.setSession(0);
            record.setUserId(PlaybackRecord.userId());
            record.setItemTitle("");
            PlaybackRecord.save(record);
        }

        return record;
    }

    public List<Section> getSessions() {
        return sessions;
    }

    public boolean isNeedBuy() {
        return needBuy;
    }
}
