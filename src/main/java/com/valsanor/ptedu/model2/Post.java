/*
 * Models one post from server JSON, which may be an article, video, course, file or goods item,
 * told apart by its type number, along with nested extend, author and thumbnail objects. Gson
 * leaves every object without a manager, so getExtend and getMore hand this post's manager down on
 * each call, letting later calls on those objects use it. The type decides the detail-page URL and
 * the label, and isCollected chooses between the server's flag and the local favorites store
 * depending on the app config.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.model.QueryHolder;
import com.valsanor.ptedu.model.db.CourseItem;

import java.util.List;

import m.query.main.MQUtility;
import m.query.utils.StringUtils;

public class Post extends QueryHolder {

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("post_title")
    String title;

    @Expose
    @SerializedName("post_excerpt")
    String excerpt;

    @Expose
    @SerializedName("post_type")
    int type;

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("update_time")
    String updateTime;

    @Expose
    @SerializedName("published_time")
    String publishedTime;

    @Expose
    @SerializedName("post_hits")
    int hits;

    @Expose
    @SerializedName("post_content")
    String content;

    @Expose
    @SerializedName("collected")
    boolean collected;

    @Expose
    @SerializedName("is_vip")
    int vipFlag;

    @Expose
    @SerializedName("category_id")
    int categoryId;

    @Expose
    @SerializedName("more")
    PostMore more;

    @Expose
    @SerializedName("extend")
    PostExtend extend;

    @Expose
    @SerializedName("author")
    PostAuthor author;

    @Expose
    @SerializedName("recommends")
    List<Post> recommends;

    /**
     * Holds the priced and downloadable details; price, vip_price and pay_type default to 0 when
     * the JSON omits them.
     */
    public static class PostExtend extends QueryHolder {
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

        protected PostExtend() {
            super(null);
        }

    }

    public class PostAuthor extends QueryHolder {
        @Expose
        @SerializedName("user_nickname")
        String name;

        @Expose
        @SerializedName("avatar")
        String avatar;

        protected PostAuthor() {
            super(null);
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public class PostMore extends QueryHolder {
        @Expose
        @SerializedName("thumbnail")
        String thumbnail;

        protected PostMore() {
            super(null);
        }
    }

    public PostAuthor getAuthor() {
        return author;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return excerpt;
    }

    /**
     * The detail-page URL built from the id. Type 3 uses the file page, 2 the lesson page, and
     * 0, 1, 4 or any other value the article page.
     */
    public String getDetailPageUrl() {
        if (getType() == 3) {
            return MQUtility.instance().str().format(ApiUrls.fileDetailPageUrl, getId());
        } else if (getType() == 2) {
            return MQUtility.instance().str().format(ApiUrls.lessonDetailPageUrl, getId());
        } else {
            return MQUtility.instance().str().format(ApiUrls.artDetailPageUrl, getId());
        }
    }

    /**
     * Returns null when the JSON has no extend, so callers that dereference it directly, such as
     * getLink, throw a NullPointerException for such posts.
     */
    public PostExtend getExtend() {
        if (extend != null) {
            extend.setManager(manager);
        }

        return extend;
    }

    public int getHits() {
        return hits;
    }

    /**
     * The goods link of a type 4 post, sent in extend.
     */
    public String getLink() {
        return getExtend().link;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        // Falls back to the thumbnail inside more only when image is blank and more exists;
        // otherwise the blank or null image is returned as it is.
        if (StringUtils.instance().isBlank(image)) {
            if (getMore() != null) {
                return getMore().thumbnail;
            }
        }
        return image;
    }

    public String getRoundedImage() {
        // Adds a #round marker to the image address, so a post whose image is a.png yields
        // a.png#round.
        return getImage() + "#round";
    }

    public PostMore getMore() {
        if (more != null) {
            more.setManager(manager);
        }
        return more;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public List<Post> getRecommends() {
        return recommends;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return MQUtility.instance().str().cut(getTitle(), 30);
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isCollected() {
        // The server's collected flag is used only when a config is loaded and review mode is off.
        // With no config, or in review mode, the answer is whether a CourseItem with this id is
        // stored locally, which is the same record toFavoriteItem builds.
        AppConfig config = ApiFactory.of(manager).appInfo().getConfig();
        if (config != null) {
            if (!config.isReview()) {
                return this.collected;
            }
        }

        return CourseItem.findById(getId()) != null;
    }

    public boolean isResource() {
        return getType() == 3;
    }

    public boolean isRecommendedCourse() {
        return getType() == 2;
    }

    public boolean isSelectedGoods() {
        return getType() == 4;
    }

    public boolean isVip() {
        return vipFlag == 1;
    }

    /**
     * Sets only the server-side flag; in review mode or without a config, isCollected ignores it
     * and checks the local store instead.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public CourseItem toFavoriteItem() {
        // Copies the list fields and uses getImage, so the thumbnail fallback applies; content,
        // author and extend are not carried over.
        CourseItem item = new CourseItem();
        item.setId(this.getId());
        item.setDescription(this.getDescription());
        item.setHits(this.getHits());
        item.setPic(getImage());
        item.setTitle(this.getTitle());
        item.setType(this.getType());

        return item;
    }

    public static String getTypeName(int type) {
        // Types 0 to 4 each have a label; any other number, negative ones included, gets the same
        // label as type 0.
        if (type == 0) {
            return "热门攻略";
        }
        if (type == 2) {
            return "推荐课程";
        } else if (type == 3) {
            return "钢琴库";

        } else if (type == 1) {
            return "精彩视频";
        } else if (type == 4) {
            return "精选商品";
        }

        return "热门攻略";
    }


    /**
     * Gson builds this with no manager. ServerResult.parseData and parseDataList attach one
     * afterwards, and isCollected needs it.
     */
    protected Post() {
        super(null);
    }

}
