/*
 * Shows template posts as rows with an image and a title. Tapping the action row opens the post's
 * image in the photo pager from the com.awen photo library. The listener builds a one-element list
 * of the image URL, starts at position 0 and allows the image to be saved. The adapter is created
 * through its protected no-argument constructor, which passes null to the base adapter.
 */
package com.valsanor.ptedu.adapter;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Post;

import java.util.ArrayList;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class TemplateAdapter extends MQRecyclerViewAdapter<TemplateAdapter.TemplateHolder, Post> {


    @Override
    public void onBind(TemplateHolder holder, int index, final Post post) {
        holder.image.loadImageFadeIn(post.getImage());
        holder.title.text(post.getTitle());
        holder.actionRow.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // A new list is built on every tap and holds only this post's image, so the pager
                // has one picture and position 0 is its only index.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(post.getImage());
                // open the image in the photo viewer
                new com.awen.photo.photopick.controller.PhotoPagerConfig.Builder($.getActivity())
                        .setBigImageUrls(arrayList)
                        .setPosition(0)
                        .setSavaImage(true)
                        .build();
            }
        });

    }

    @Override
    public int onLayout() {
        return R.layout.adapter_muban;
    }

    protected TemplateAdapter() {
        super(null);
    }


    public static class TemplateHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_image)
        GoldInfoElement image;
        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;
        @MQBindElement(R.id.ll_action)
        GoldInfoElement actionRow;

        protected TemplateHolder() {
            super(null);
        }
    }
}
