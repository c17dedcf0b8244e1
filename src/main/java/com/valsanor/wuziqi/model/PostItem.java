/*
 * Wraps one article under the post key of a list reply, and extractPosts unwraps such a list.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

import java.util.ArrayList;
import java.util.List;

// 文章-

public class PostItem extends ManagerHolder {

  @Expose
  @SerializedName("post")
  Article post;

  /**
   * Null input gives null; otherwise the posts are copied in order, nulls included, without
   * attaching a manager.
   */
  public static List<Article> extractPosts(List<PostItem> posts) {
    if (posts != null) {
      List<Article> results = new ArrayList<>();

      for (PostItem item : posts) {
        results.add(item.getPost());
      }

      return results;
    }

    return null;
  }

  public Article getPost() {
    return post;
  }

  protected PostItem() {
    super(null);
  }

}
