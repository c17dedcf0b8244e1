package com.valsanor.wuziqi.model;

/**
 * Article detail view. Its accessors read through getExtend(), and getLabel returns null whenever
 * getExtend() returns null.
 */
public class ArticleDetail extends Article {

  public int getRank() {
    getExtend();
    throw null;
  }

  public String getLabel() {
    if (getExtend() != null) {
      getExtend();
      throw null;
    }

    return null;
  }

  public int getReadCount() {
    getExtend();
    throw null;
  }

  public int getCommentCount() {
    getExtend();
    throw null;
  }

  public boolean isShared() {
    manager.util().str();
    getExtend();
    throw null;
  }
}
