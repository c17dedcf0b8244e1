/*
 * Holds one task from the server: name, image, description, action, coin amount, reward number,
 * completion count and a finish flag. Only the finish flag has a setter, so local code can mark a
 * task finished without reparsing; the other fields change only through parsing.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

/**
 * 任务
 */

public class Task extends ManagerHolder {

  @Expose
  @SerializedName("name")
  String name;

  @Expose
  @SerializedName("image")
  String image;

  @Expose
  @SerializedName("description")
  String description;

  @Expose
  @SerializedName("action")
  String action;

  @Expose
  @SerializedName("finish")
  boolean finish;

  @Expose
  @SerializedName("coin")
  int coin;

  @Expose
  @SerializedName("reward_number")
  int rewardNumber;

  /**
   * An int count under the complete key, separate from the boolean finish flag.
   */
  @Expose
  @SerializedName("complete")
  int complete;

  public String getAction() {
    return action;
  }

  public int getCoin() {
    return coin;
  }

  public int getComplete() {
    return complete;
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

  public int getRewardNumber() {
    return rewardNumber;
  }

  public boolean isFinish() {
    return finish;
  }

  public void setFinish(boolean finish) {
    this.finish = finish;
  }

  protected Task() {
    super(null);
  }

}
