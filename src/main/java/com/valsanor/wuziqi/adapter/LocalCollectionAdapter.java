/*
 * Binds saved collection items to rows showing title, description, picture and a type label. A tap
 * opens a screen chosen by the item's kind, and the label is chosen by the same kind. Lessons go
 * to the lesson player, files to the resource detail page, and anything else to the article detail
 * page.
 */
package com.valsanor.wuziqi.adapter;

import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.data.realm.CourseItem;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.activity.ArticleDetailActivity;
import com.valsanor.wuziqi.activity.BaseActivity;
import com.valsanor.wuziqi.activity.LessonPlayerActivity;
import com.valsanor.wuziqi.activity.ResourceDetailActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LocalCollectionAdapter extends MQRecyclerViewAdapter<LocalCollectionAdapter.LocalCollectionHolder, CourseItem> {

    public LocalCollectionAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_local_collection_list;
    }

    @Override
    public void onBind(LocalCollectionHolder holder, int index, final CourseItem item) {
        holder.titleText.text(item.getTitle());
        holder.descriptionText.text(item.getDescript());
        holder.picImage.loadImageFadeIn(item.getPic());

        // isLesson() is checked first, then isFile(); an item answering true to both is treated as
        // a lesson. The label below follows the same order, so the screen opened always matches
        // the label shown.
        holder.itemBox.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement $dom) {
                if (item.isLesson()) {
                    // Each branch passes only the item id; the target screen loads its own content
                    // from it.
                    LessonPlayerActivity.launch($.getActivity(BaseActivity.class), item.getId());
                } else if (item.isFile()) {
                    ResourceDetailActivity.start($.getActivity(BaseActivity.class), item.getId());
                } else {
                    ArticleDetailActivity.launch($.getActivity(BaseActivity.class), item.getId());
                }
            }
        });

        // Made visible on every bind, so the type label shows for all rows of this list.
        holder.typeText.visible(View.VISIBLE);

        // Lessons show "课程", files "秘籍", and all other items "攻略".
        holder.typeText.text(item.isLesson() ? "课程" : item.isFile() ? "秘籍" : "攻略");
    }

    public static class LocalCollectionHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {

        protected LocalCollectionHolder() {
            super(null);
        }

        @MQBindElement(R.id.tv_title)
        UiElement titleText;

        @MQBindElement(R.id.tv_description)
        UiElement descriptionText;

        @MQBindElement(R.id.iv_pic)
        UiElement picImage;

        @MQBindElement(R.id.tv_type)
        UiElement typeText;

        @MQBindElement(R.id.rl_item)
        UiElement itemBox;
    }
}
