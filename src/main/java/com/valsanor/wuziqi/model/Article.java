/*
 * Models a post returned by the content API, with nested author, thumbnail and extend blocks, and
 * converts it for local storage and display. The int type selects the label from typeName, the
 * detail URL from getActionText and the result of the is-type checks. Getters of nested blocks
 * attach this article's manager before returning them, because JSON parsing creates them without
 * one. isCollected reads either the server flag or the locally saved CourseItem records, depending
 * on the app config.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.app.config.ApiUrls;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.data.ManagerHolder;
import com.valsanor.wuziqi.data.realm.CourseItem;

import java.util.List;

import m.query.main.MQUtility;
import m.query.utils.StringUtils;

public class Article extends ManagerHolder {

  /**
   * Maps a post type code to its display label; any code outside 0 to 4 gets the same label as 0.
   */
  public static String typeName(int type) {
    if (type == 0) {
      return "热门攻略";
    }
    if (type == 2) {
      return "推荐课程";
    }
    if (type == 3) {
      return "精选资源";
    }
    if (type == 1) {
      return "精彩视频";
    }
    if (type == 4) {
      return "精选商品";
    }

    return "热门攻略";
  }

  @Expose
  @SerializedName("id")
  String postId;

  @Expose
  @SerializedName("image")
  String image;

  @Expose
  @SerializedName("post_title")
  String title;

  @Expose
  @SerializedName("post_excerpt")
  String excerpt;

  @Expose
  @SerializedName("post_content")
  String content;

  /**
   * Type code read by typeName, getActionText, isVideo, isCourse and isProduct.
   */
  @Expose
  @SerializedName("post_type")
  int type;

  @Expose
  @SerializedName("collected")
  boolean collected;

  @Expose
  @SerializedName("category_id")
  int categoryId;

  @Expose
  @SerializedName("post_hits")
  int hits;

  /**
   * A value of 1 marks a VIP article, as read by isVip; any other value means not VIP.
   */
  @Expose
  @SerializedName("is_vip")
  int vip;

  @Expose
  @SerializedName("update_time")
  String updateTime;

  @Expose
  @SerializedName("published_time")
  String publishedTime;

  /**
   * Related articles, returned as parsed with no manager attached.
   */
  @Expose
  @SerializedName("recommends")
  List<Article> recommends;

  public void setCollected(boolean collected) {
    this.collected = collected;
  }

  @Expose
  @SerializedName("more")
  Article.ArticleMore more;

  @Expose
  @SerializedName("author")
  ArticleAuthor author;

  @Expose
  @SerializedName("extend")
  ArticleExtend extend;

  /**
   * Copies id, excerpt, hits, image, title and type into a new CourseItem, the record that
   * isCollected looks up by id. The image goes through getImage, so the thumbnail fallback
   * applies.
   */
  public CourseItem toItem() {
    CourseItem courseItem = new CourseItem();
    courseItem.setId(getId());
    courseItem.setDescript(getExcerpt());
    courseItem.setHits(getHits());
    courseItem.setPic(getImage());
    courseItem.setTitle(getTitle());
    courseItem.setType(getType());
    return courseItem;
  }

  // 获取作者
  public ArticleAuthor getAuthor() {
    return author;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public String getContent() {
    return content;
  }

  // 获取详情
  public String getActionText() {
    if (getType() == 3) {
      return MQUtility.instance().str().format(ApiUrls.RESOURCE_DETAIL_FORMAT, getId());
    }

    if (getType() == 2) {
      return MQUtility.instance().str().format(ApiUrls.COURSE_DETAIL_FORMAT, getId());
    }

    return MQUtility.instance().str().format(ApiUrls.ARTICLE_DETAIL_FORMAT, getId());
  }

  // 获取简介
  public String getExcerpt() {
    return excerpt;
  }

  public ArticleExtend getExtend() {
    if (extend != null) {
      extend.setManager(manager);
    }

    return extend;
  }

  public int getHits() {
    return hits;
  }

  /**
   * The goods link of a type 4 article, sent in extend.
   */
  public String getLink() {
    return getExtend().link;
  }

  // 获取id
  public String getId() {
    return postId;
  }

  // 获取图片
  public String getImage() {
    // Falls back to the more block's thumbnail only when image is blank and a more block exists;
    // otherwise image is returned even if blank.
    if (StringUtils.instance().isBlank(image) && getMore() != null) {
      return getMore().thumbnail;
    }

    return image;
  }

  public String getRoundImage() {
    // Appends a #round marker to the image address, e.g. a.png becomes a.png#round; a null image
    // gives null#round.
    return getImage() + "#round";
  }

  public ArticleMore getMore() {
    if (more != null) {
      more.setManager(manager);
    }

    return more;
  }

  public String getPublishedTime() {
    return publishedTime;
  }

  public List<Article> getRecommends() {
    return recommends;
  }

  // 获取标题
  public String getTitle() {
    return title;
  }

  public String getShortTitle() {
    // Shortens the title to 30 by the utility's cut rule.
    return MQUtility.instance().str().cut(title, 30);
  }

  // 获取类型
  public int getType() {
    return type;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  // 获取是否收藏
  public boolean isCollected() {
    // When a config is loaded and review mode is off, the server's collected flag is used. With no
    // config, or in review mode, the answer is whether a local CourseItem with this id exists.
    AppConfig appConfig = ServiceFactory.of(manager).appInfoService().getConfig();
    if (appConfig != null) {
      if (!appConfig.isReview()) {
        return collected;
      }
    }

    return CourseItem.findById(getId()) != null;
  }

  public boolean isVideo() {
    return getType() == 3;
  }

  public boolean isCourse() {
    return getType() == 2;
  }

  public boolean isProduct() {
    return getType() == 4;
  }

  /**
   * The protected no-arg constructors here and in the nested classes leave the manager null until
   * a getter or parser sets it.
   */
  protected Article() {
    super(null);
  }

  public class ArticleMore extends ManagerHolder {
    @Expose
    @SerializedName("thumbnail")
    String thumbnail;

    protected ArticleMore() {
      super(null);
    }
  }

  public class ArticleAuthor extends ManagerHolder {
    @Expose
    @SerializedName("user_nickname")
    String name;

    @Expose
    @SerializedName("avatar")
    String avatar;

    protected ArticleAuthor() {
      super(null);
    }

    public String getName() {
      return name;
    }

    public String getAvatar() {
      return avatar;
    }
  }

  public static class ArticleExtend extends ManagerHolder {
    @Expose
    @SerializedName("download_url")
    String downloadUrl;

    @Expose
    @SerializedName("price")
    int price;

    @Expose
    @SerializedName("vip_price")
    int vipPrice;

    @Expose
    @SerializedName("pay_type")
    int payType;

    @Expose
    @SerializedName("link")
    String link;

    protected ArticleExtend() {
      super(null);
    }
  }

  public boolean isVip() {
    return vip == 1;
  }

}
