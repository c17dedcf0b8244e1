/*
 * Unwraps a list of recommendation entries into the posts they carry.
 */
package com.valsanor.ptedu.model2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Recommend extends QueryHolder {


    @Expose
    @SerializedName("post")
    Post post;


    /**
     * A null list returns null, not an empty list. Otherwise order and size are kept, a null post
     * stays null, and a null entry throws.
     */
    public static List<Post> toPosts(List<Recommend> recommendList) {
        if (recommendList != null) {
            List<Post> posts = new ArrayList<>();
            for (Recommend recommend : recommendList) {
                posts.add(recommend.getPost());
            }
            return posts;
        }
        return null;
    }

    public Post getPost() {
        return post;
    }

    protected Recommend() {
        super(null);
    }
}
