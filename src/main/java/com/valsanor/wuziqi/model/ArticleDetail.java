package com.valsanor.wuziqi.model;

/**
 * Article detail view. Its accessors read through getExtend(), and getLabel returns null whenever
 * getExtend() returns null.
 */
public class ArticleDetail extends Article {

  public int getRank() {
    return getExtend().payType;
  }

  public String getLabel() {
    if (getExtend() != null) {
      return getExtend().downloadUrl;
    }

    return null;
  }

  public int getReadCount() {
    return getExtend().price;
  }

  public int getCommentCount() {
    return getExtend().vipPrice;
  }

  public boolean isShared() {
    // The server sends the download link only once the resource may be downloaded.
    return manager.util().str().isBlank(getExtend().downloadUrl);
  }
}
