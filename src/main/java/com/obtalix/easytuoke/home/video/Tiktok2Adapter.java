/*
 * Binds each video entry to a full-page item with a thumbnail, title, description, like icon, and
 * like and share counts. A full bind loads the thumbnail with Glide, registers a preload task for
 * the video source and wires the like and share taps to two callbacks that receive the item
 * position. Detaching a page removes its preload task again. A "dianZan" payload reapplies the
 * like icon and counts, and each VideoHolder stores itself as its item view's tag, so code holding
 * only the view can reach the holder and its player container.
 */
package com.obtalix.easytuoke.home.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.gartetix.lib_base.bean.VideoList;
import com.gartetix.lib_base.callback.CallBackDataListener;
import com.gartetix.lib_base.utils.cache.PreloadManager;
import com.gartetix.lib_base.view.TikTokView;
import com.obtalix.easytuoke.R;

import java.util.List;

public class Tiktok2Adapter extends RecyclerView.Adapter<Tiktok2Adapter.VideoHolder> {

    private static final String TAG = "TikTokAdapter";
    /**
     * Held by reference, not copied; getVideos returns this same list, so callers change items in
     * place.
     */
    private List<VideoList.Data> videos;
    /**
     * Like callback, fired with the bound position when the like icon is tapped.
     */
    private CallBackDataListener<Integer> callBackDataListener;
    /**
     * Share callback, fired with the bound position when the share row is tapped.
     */
    private CallBackDataListener<Integer> callBackDataListener2;
    //分享
    public void setCallBackDataListener2(CallBackDataListener<Integer> callBackDataListener) {
        this.callBackDataListener2 = callBackDataListener;
    }
    //点赞
    public void setCallBackDataListener(CallBackDataListener<Integer> callBackDataListener) {
        this.callBackDataListener = callBackDataListener;
    }


    public Tiktok2Adapter(List<VideoList.Data> videos) {
        this.videos = videos;
    }

    @NonNull
    @Override
    public Tiktok2Adapter.VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tik_tok, parent, false);
        return new Tiktok2Adapter.VideoHolder(view);
    }

    public List<VideoList.Data> getVideos() {
        return this.videos;
    }


    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position, @NonNull List<Object> payloads) {
        // The base call runs the two-argument bind in full, so the branch below then sets the like
        // icon and counts a second time.
        super.onBindViewHolder(holder, position, payloads);
        // Only the first payload is checked.
        if(payloads.size()>0&& ObjectUtils.equals(payloads.get(0), "dianZan")){
            VideoList.Data data =videos.get(position);

            if (data.is_digg()==1) {
                holder.imageDz.setImageResource(R.drawable.sy_spgc_07);
            } else {
                holder.imageDz.setImageResource(R.drawable.sy_spgc_05);
            }

            holder.tv_dz.setText(data.getDigg() + "");
            holder.tv_share.setText(data.getShare() + "");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoHolder holder, final int mPosition) {
        VideoList.Data videobean = videos.get(mPosition);
        Glide.with(holder.mThumb.getContext())
                .load(videobean.getImages())
                .into(holder.mThumb);
        holder.mTitle.setText(videobean.getTitle());
        holder.tv_des.setText(videobean.getDesc());
        // Saved so that onViewDetachedFromWindow can find this item's source later.
        holder.mPosition = mPosition;

        // Queues preloading of this source keyed by its position; the matching removal runs when
        // the view detaches.
        PreloadManager.getInstance(holder.itemView.getContext()).addPreloadTask(videobean.getSrc(), mPosition);

        if (videobean.is_digg()==1) {
            holder.imageDz.setImageResource(R.drawable.sy_spgc_07);
        } else {
            holder.imageDz.setImageResource(R.drawable.sy_spgc_05);
        }

        holder.tv_dz.setText(videobean.getDigg() + "");
        holder.tv_share.setText(videobean.getShare() + "");
        // Both listeners capture the position from bind time, and a null callback makes the tap do
        // nothing.
        holder.imageDz.setOnClickListener(v -> {
            if (callBackDataListener != null) {
                callBackDataListener.onListener(mPosition);
            }
        });
        holder.share.setOnClickListener(v -> {
            if (callBackDataListener2 != null) {
                callBackDataListener2.onListener(mPosition);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Uses the position saved at bind time to find which source's preload task to remove.
        VideoList.Data bean = videos.get(holder.mPosition);
        PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(bean.getSrc());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView mThumb;
        public ImageView imageDz;
        public TextView tv_dz;
        public TextView mTitle;
        public TextView tv_des;
        public TextView tv_share;
        public LinearLayout share;
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        public int mPosition;

        public VideoHolder(View itemView) {
            super(itemView);
            mTikTokView = (TikTokView) itemView.findViewById(R.id.tiktok_View);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            imageDz = (ImageView) itemView.findViewById(R.id.imageDz);
            tv_dz = (TextView) itemView.findViewById(R.id.tv_dz);
            share = (LinearLayout) itemView.findViewById(R.id.share);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            mThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.container);
            // Lets callers get the holder from the item view, as the activity does through the
            // RecyclerView's first child.
            itemView.setTag(this);
        }
    }
}
