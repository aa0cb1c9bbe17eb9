package com.obtalix.easytuoke.home.video;

/**
 * Page events that the vertical paging layout manager reports to the video activity.
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成
     */
    void onInitComplete();
    /**
     * 选中当前页
     *
     * @param position 下标
     */
    void onPageSelected(int position, boolean isBottom);


    /**
     * 未选中
     *
     * @param position 位置
     * @param isNext   是否是下一个视频
     */
    void onPageRelease(boolean isNext, int position);
}
