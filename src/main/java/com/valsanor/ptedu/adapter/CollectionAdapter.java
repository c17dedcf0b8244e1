/*
 * Binds saved collection entries into list rows and sends a tap to the screen that matches the
 * entry's kind. Each onBind fills the title, description and picture, attaches a click handler
 * that opens the lesson player, the resource detail or the article detail screen by the item's id,
 * and then writes a short type label. All three screens are started from the BaseNavActivity that
 * the manager belongs to. The row layout comes from onLayout.
 */
package com.valsanor.ptedu.adapter;

import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.BaseNavActivity;
import com.valsanor.ptedu.activity.LessonPlayerActivity;
import com.valsanor.ptedu.activity.ResourceDetailActivity;
import com.valsanor.ptedu.model.db.CourseItem;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class CollectionAdapter extends MQRecyclerViewAdapter<CollectionAdapter.CollectionHolder, CourseItem> {

    public CollectionAdapter(MQManager $self) {
        super($self);
    }

    @Override
    public void onBind(CollectionHolder holder, int index, final CourseItem item) {
        holder.title.text(item.getTitle());
        holder.description.text(item.getDescription());
        holder.picture.loadImageFadeIn(item.getPic());

        // The item parameter is final so that the handler opens the entry that was bound in this
        // call.
        holder.row.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Lesson is checked before file, so an item that reports both opens the player,
                // and an item that is neither is treated as an article.
                if (item.isLesson()) {
                    LessonPlayerActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else if (item.isFile()) {
                    ResourceDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseNavActivity.class), item.getId());
                }
            }
        });
        // The tag is made visible on every bind because each of the three branches below fills it
        // with a label.
        holder.typeTag.visible(View.VISIBLE);
        String text;
        if (item.isLesson()) {
            text = "课程";
        } else {
            text = item.isFile() ? "秘籍" : "攻略";
        }
        holder.typeTag.text(text);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_local_collection_list;
    }


    public static class CollectionHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.rl_item)
        GoldInfoElement row;
        @MQBindElement(R.id.iv_pic)
        GoldInfoElement picture;
        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;
        @MQBindElement(R.id.tv_type)
        GoldInfoElement typeTag;
        @MQBindElement(R.id.tv_description)
        GoldInfoElement description;

        protected CollectionHolder() {
            super(null);
        }
    }
}
