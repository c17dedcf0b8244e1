/*
 * Extends Article with the course's sessions and a purchase flag. Price and file link come from
 * the extend block, and playback progress is kept in a local PlayRecord keyed by the article id.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.data.realm.PlayRecord;

import java.util.List;

import m.query.main.MQUtility;

// 课程
public class Course extends Article {

  @Expose
  @SerializedName("is_need_buy")
  boolean needBuy;

  @Expose
  @SerializedName("sessions")
  List<Session> sessions;

  /**
   * Resource coins that unlock the course, from extend.
   */
  public int getExtraCount() {
    return getExtend().price;
  }

  /**
   * Link of the course's files, from extend; throws when extend is absent.
   */
  public String getFile() {
    return getExtend().downloadUrl;
  }

  /**
   * Sums lessons over all sessions and skips any session whose list is null; e.g. sessions of 3
   * and 2 lessons give 5, and no sessions give 0.
   */
  public int getItemCount() {
    if (sessions == null || sessions.size() == 0) {
      return 0;
    }

    int lessonSize = 0;
    for (Session session : sessions) {
      List<Lesson> lessons = session.getItems();
      if (lessons != null) {
        lessonSize += lessons.size();
      }
    }

    return lessonSize;
  }

  // 获取播放记录
  // 获取进度，失败则为添加
  public PlayRecord getOrCreateProgress() {
    // Refreshes the account before reading. When no record exists for this id, a new one is saved
    // and returned, starting at item 0, session 0, time 0 and the current play time, so later
    // calls find it.
    ServiceFactory.of(manager).accountService().refresh();

    PlayRecord progress = PlayRecord.findById(getId());

    if (progress == null) {
      progress = new PlayRecord();
      progress.setId(getId());
      progress.setCurrTime(0L);
      progress.setPlayTime(MQUtility.instance().date().time());
      progress.setItem(0);
      progress.setSession(0);
      progress.setUserId("0");
      progress.setItemTitle("");
      PlayRecord.saveOrUpdate(progress);
    }
    return progress;
  }

  // 获取课程
  public List<Session> getSessions() {
    return sessions;
  }

  // 获取是否购买
  public boolean isNeedBuy() {
    return needBuy;
  }

}
