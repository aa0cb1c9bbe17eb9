/*
 * Shows a full-screen vertical pager of videos that plays one clip at a time, using a single
 * VideoView that is moved from page to page. initData restores the list, start index and video
 * type from saved state, then builds the player and the RecyclerView. The ViewPagerLayoutManager
 * listener calls startPlay on first layout and on each page change, and mCurPos records which page
 * owns the player. The adapter's like callback sends a toggle request through the presenter and
 * saves the position, which getVideoDigg uses to flip the stored like state, refresh that page and
 * post a refresh event; the share callback opens a popup for WeChat or Moments.
 */
package com.obtalix.easytuoke.home.video;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.gartetix.lib_base.base.BaseMvpActivity;
import com.gartetix.lib_base.bean.VideoList;
import com.gartetix.lib_base.callback.ShareListener;
import com.gartetix.lib_base.event.RefreshInfoEvent;
import com.gartetix.lib_base.share.ShareUtils;
import com.gartetix.lib_base.utils.Utils;
import com.gartetix.lib_base.utils.cache.PreloadManager;
import com.gartetix.lib_base.view.TikTokController;
import com.gartetix.lib_base.view.TitleView;
import com.dueeeke.videoplayer.player.VideoView;
import com.obtalix.easytuoke.R;
import com.obtalix.easytuoke.SharePopup;
import com.obtalix.easytuoke.home.presenter.TikTokPresenter;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TikTok2Activity extends BaseMvpActivity<TikTokPresenter> {
    private RecyclerView mRecyclerView;
    private Tiktok2Adapter mTikTokAdapter;
    /**
     * Same list object the adapter holds, so changes made through getVideos() show here too.
     */
    public List<VideoList.Data> mVideoList = new ArrayList<>();
    private int mIndex = 0;
    /**
     * Static, so it is shared across instances and keeps its last value when no saved state is
     * restored.
     */
    private static int mVideoType = 0;
    private TikTokController mController;
    private VideoView mVideoView;
    /**
     * Index of the page that currently holds the player; set only at the end of startPlay.
     */
    private int mCurPos;
    /**
     * Index last passed by the like callback; getVideoDigg updates this item.
     */
    private int position;



    @Override
    public Integer getColorTheme() {
        return R.color.tou_ming;
    }


    @Override
    public TikTokPresenter getP() {
        // A new presenter is created and bound to this view on each call.
        TikTokPresenter mPresenter = new TikTokPresenter();
        mPresenter.setView(this);
        return mPresenter;
    }

    @Override
    public boolean fitsSystemWindows() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiktok;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only a saved bundle is read here; without one, the list stays empty and mIndex and the
        // type keep their current values.
        if (ObjectUtils.isNotEmpty(savedInstanceState)) {
            String video = savedInstanceState.getString("data");
            if (ObjectUtils.isNotEmpty(video)) {
                // The list is stored as JSON under "data" and parsed back with a TypeToken so that
                // Gson knows the element type.
                mVideoList = GsonUtils.fromJson(video, new TypeToken<List<VideoList.Data>>() {
                }.getType());
            }
            mIndex = savedInstanceState.getInt("mIndex");
            mVideoType = savedInstanceState.getInt("videoType");


        }
        // Must run after mIndex is restored, since initVideoView scrolls to it.
        initVideoView();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    private void initVideoView() {
        mVideoView = new VideoView(this);
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        mVideoView.setLooping(true);

        //竖屏全屏
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);

        initRecyclerView();
        // Jumps to the restored page; playback there starts from onInitComplete.
        mRecyclerView.scrollToPosition(mIndex);
    }

    private void initRecyclerView() {
        ((TitleView) findViewById(R.id.titleView)).setLeftFinish(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tiktok);
        mTikTokAdapter = new Tiktok2Adapter(mVideoList);
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                //第一次进入页面播放
                startPlay(mIndex);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the page that owns the player releases it, so releasing a neighbouring page
                // leaves playback alone.
                if (mCurPos == position) {
                    mVideoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Skips reselecting the page already playing, which would otherwise restart the
                // clip.
                if (mCurPos == position) {
                    return;
                }
                startPlay(position);
            }
        });

        mTikTokAdapter.setCallBackDataListener(integer -> {
            position = integer;
            VideoList.Data data = mTikTokAdapter.getVideos().get(integer);
            // Sends the opposite of the current state: is_digg 1 sends 0, and any other value
            // sends 1. The local count is left unchanged here.
            Integer isLike = data.is_digg() == 1 ? 0 : 1;
            Map<String, Object> p = new HashMap<>();
            p.put("video_id", data.getVideo_id());
            p.put("is_digg", isLike);
            getPresenter().getVideoDigg(p);

        });

        mTikTokAdapter.setCallBackDataListener2(integer -> {
            VideoList.Data vData = mTikTokAdapter.getVideos().get(integer);
            // a finished share is reported as this video
            ShareUtils.Companion.setPlatform("video");
            ShareUtils.Companion.setId(String.valueOf(vData.getVideo_id()));
            new XPopup.Builder(getMContext())
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                    .asCustom(new SharePopup(getMContext(), new ShareListener() {
                        @Override
                        public void setWXListener(Object obj) {
                            // getMContext() is cast to Activity for the share call.
                            ShareUtils.Companion.shareVideo((Activity) getMContext(), SHARE_MEDIA.WEIXIN,
                                    vData.getTitle(), vData.getDesc(), vData.getImages(), vData.getSrc());

                        }

                        @Override
                        public void setCircleListener(Object obj) {
                            ShareUtils.Companion.shareVideo((Activity) getMContext(), SHARE_MEDIA.WEIXIN_CIRCLE,
                                    vData.getTitle(), vData.getDesc(), vData.getImages(), vData.getSrc());

                        }
                    }))
                    .show();
        });
    }

    public void getVideoDigg() {
        // Flips the like state of the item at position: with digg 12 and is_digg 1 it becomes 11
        // and 0; otherwise 12 becomes 13 and is_digg becomes 1.
        if (mTikTokAdapter.getVideos().get(position).is_digg()==1){
           int dianZan = mTikTokAdapter.getVideos().get(position).getDigg()-1;
            mTikTokAdapter.getVideos().get(position).setDigg(dianZan);
            mTikTokAdapter.getVideos().get(position).set_digg(0);
        }else {
            int dianZan = mTikTokAdapter.getVideos().get(position).getDigg()+1;
            mTikTokAdapter.getVideos().get(position).setDigg(dianZan);
            mTikTokAdapter.getVideos().get(position).set_digg(1);
        }
        // The "dianZan" payload sends the adapter into its partial-bind branch, which updates the
        // like icon and counts.
        mTikTokAdapter.notifyItemChanged(position,"dianZan");//刷新点赞

        // The event key joins the tag with the type, so type 2 gives "VideoSquareFragment2", and
        // it carries the item position.
        EventBus.getDefault().post(new RefreshInfoEvent("VideoSquareFragment"+mVideoType,position));//刷新视频广场
    }

    private void startPlay(int position) {
        // Takes the holder from the RecyclerView's first child, which requires the paging layout
        // to show a single page so that this child is the current one; each holder stores itself
        // as its item view's tag.
        Tiktok2Adapter.VideoHolder viewHolder = (Tiktok2Adapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        // The old clip is released and the player is detached from its previous page, because a
        // view can have only one parent and the addView below would otherwise throw.
        mVideoView.release();
        Utils.removeViewFormParent(mVideoView);

        VideoList.Data tiktokBean = mVideoList.get(position);
        // The source URL is passed through PreloadManager, and the URL it returns is what the
        // player loads.
        String playUrl = PreloadManager.getInstance(this).getPlayUrl(tiktokBean.getSrc());
        mVideoView.setUrl(playUrl);
        // Attaches the page's TikTokView to the controller as a control component for this clip.
        mController.addControlComponent(viewHolder.mTikTokView, true);

        //把VideoView添加到FrameLayout中
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();

        mCurPos = position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover lifecycle calls that arrive before initData has created the
        // player.
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        //Activity中的返回逻辑
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            // Default back handling runs only when there is no player or the player does not
            // consume the press.
            super.onBackPressed();
        }
    }
}
