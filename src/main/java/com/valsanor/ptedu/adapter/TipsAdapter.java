/*
 * A plain RecyclerView adapter for tip posts that works directly on Android views instead of the
 * annotation binding used by the sibling adapters. It keeps the list reference it was given, so
 * addDatas and the caller work on the same list, and getItemCount reports 0 when that list is
 * null. Each bind fills the title and description and loads the image through a new MQManager
 * built on the stored context. It also makes the card open the detail screen for that post through
 * the same manager.
 */
package com.valsanor.ptedu.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.JiqiaoDetailActivity;
import com.valsanor.ptedu.model2.Post;

import java.util.List;

import m.query.main.MQManager;
import m.query.widget.base.MQImageView;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipViewHolder> {

    private LayoutInflater inflater;

    private List<Post> items;

    Context context;

    public TipsAdapter(Context context, List<Post> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public Post getItem(int position) {
        // This is a bounds check: with 3 items, position 2 passes (3 >= 3) and is returned, while
        // position 3 returns null.
        if (this.items != null && this.items.size() >= position + 1) {
            return this.items.get(position);
        }
        return null;
    }


    /**
     * Appends in place and does nothing when the list is null. It sends no change notification, so
     * the caller has to refresh the view itself.
     */
    public void addDatas(List<Post> list) {
        if (this.items != null) {
            this.items.addAll(list);
        }
    }


    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TipViewHolder(inflater.inflate(R.layout.adapter_jiqiao, parent, false));
    }


    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        final Post post = items.get(position);
        holder.title.setText(post.getTitle());
        holder.desp.setText(post.getDescription());
        // A manager is built on every bind, and the click handler captures it so the detail screen
        // is started with the same manager that loaded the image.
        final MQManager manager = new MQManager(context);
        manager.element(holder.image).loadImageFadeIn(post.getImage());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiqiaoDetailActivity.startDetail(manager, post);
            }
        });
    }


    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {
        MQImageView image;
        TextView title;
        TextView desp;
        CardView card;

        /**
         * Looks up the four views once per holder, so every later bind reuses them.
         */
        TipViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_title);
            this.desp = itemView.findViewById(R.id.tv_desp);
            this.image = itemView.findViewById(R.id.iv_chuan);
            this.card = itemView.findViewById(R.id.action);
        }
    }
}
