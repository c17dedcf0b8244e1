/*
 * Describes one daily task from server JSON, with its reward, completion count and finished flag;
 * the flag alone can also be changed locally.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class DailyTask extends QueryHolder {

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
    @SerializedName("description")
    String description;

    @Expose
    @SerializedName("finish")
    boolean finish;

    /**
     * Maps the JSON key complete, which getCompleteCount returns; if the key is absent it stays 0.
     */
    @Expose
    @SerializedName("complete")
    int complete;

    @Expose
    @SerializedName("coin")
    int coin;

    @Expose
    @SerializedName("reward_number")
    int rewardNumber;


    public String getAction() {
        return action;
    }

    public int getCoin() {
        return coin;
    }

    public int getCompleteCount() {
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

    public boolean isFinished() {
        return finish;
    }

    /**
     * Only changes this copy; nothing here sends the new state to the server.
     */
    public void setFinished(boolean finish) {
        this.finish = finish;
    }


    /**
     * Gson builds the task through this constructor, so no manager is attached.
     */
    protected DailyTask() {
        super(null);
    }
}
