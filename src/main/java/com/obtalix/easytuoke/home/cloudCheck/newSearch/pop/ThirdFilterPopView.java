/*
 * Shows a popup with three cascading lists over an ItemModel tree. Picking a first-level entry
 * that has children fills the second list, and picking a second-level entry that has children
 * fills the third. selectPosition holds the chosen index at each level; a tap at one level zeroes
 * the levels below it. A pick ends the selection when the entry has no children or its currentID
 * is "0". The listener then gets an item and the position array, and the popup dismisses. A "0"
 * entry at level two or three reports its parent item instead of itself. A non-zero starting
 * position can reopen an earlier path.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obtalix.easytuoke.R;
import com.obtalix.easytuoke.home.cloudCheck.newSearch.adapter.ItemModelPopUpAdapter;
import com.obtalix.easytuoke.home.cloudCheck.newSearch.model.ItemModel;

import java.util.ArrayList;

public class ThirdFilterPopView extends PopupWindow {

    //动画执行时间
    private static final int ANIMATION_TIME = 350;
    public Context mContext;
    public Activity mActivity;
    private View mRootView;
    private FrameLayout mFrameLayout;
    /**
     * These are the first-level entries; each entry's dataSource holds its children for the next
     * list.
     */
    private ArrayList<ItemModel> list = new ArrayList<>();

    private ItemModel selectModel;
    /**
     * Holds the selected index at levels one, two and three, in that order. The third constructor
     * may store the caller's array here, and taps then write into that array directly. It must
     * have at least three slots.
     */
    private int[] selectPosition = new int[]{0, 0, 0};

    private ListView mListView1;
    private ListView mListView2;
    private ListView mListView3;

    private ItemModelPopUpAdapter mListView1Adapter;
    private ItemModelPopUpAdapter mListView2Adapter;
    private ItemModelPopUpAdapter mListView3Adapter;


    /**
     * Like the second constructor, this starts with positions {0, 0, 0}; it also stores the model.
     */
    public ThirdFilterPopView(Context context, View rootView, ItemModel model, ArrayList<ItemModel> data, int width, int height) {
        super(rootView, width, height);
        mContext = context;
        mActivity = (Activity) context;
        this.mRootView = rootView;
        this.list = data;
        this.selectModel = model;
        initView(mRootView);
        initCommonContentView();
    }

    /**
     * Starts with positions {0, 0, 0}, so only the first list is filled.
     */
    public ThirdFilterPopView(Context context, View rootView, ArrayList<ItemModel> data, int width, int height) {
        super(rootView, width, height);
        mContext = context;
        mActivity = (Activity) context;
        this.mRootView = rootView;
        this.list = data;
        initView(mRootView);
        initCommonContentView();
    }
    public ThirdFilterPopView(Context context, View rootView,int[] selectPosition, ArrayList<ItemModel> data, int width, int height) {
        super(rootView, width, height);
        mContext = context;
        mActivity = (Activity) context;
        this.mRootView = rootView;
        this.list = data;
        // A null array falls back to {0, 0, 0}. Otherwise it must be set before initView, which
        // uses it to restore the lists.
        if (selectPosition==null){
            this.selectPosition = new int[]{0, 0, 0};
        }else {
            this.selectPosition = selectPosition;
        }
        initView(mRootView);
        initCommonContentView();
    }

    /**
     * 初始化界面
     */

    protected void initCommonContentView() {
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable and outside touch let a tap outside close the popup. Style 0
        // turns off the window animation.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(0);
    }

    public void initView(View rootView) {
        mListView1 = (ListView) rootView.findViewById(R.id.listview1);
        mListView2 = (ListView) rootView.findViewById(R.id.listview2);
        mListView3 = (ListView) rootView.findViewById(R.id.listview3);

        // The first list always shows the full list and highlights selectPosition[0].
        mListView1Adapter = new ItemModelPopUpAdapter(mContext, list);
        mListView1Adapter.setHasDivider(true);
        mListView1.setAdapter(mListView1Adapter);
        mListView1.setSelection(selectPosition[0]);
        mListView1Adapter.setSelectedPos(selectPosition[0]);
        //判断是否有默认的数据
        if (selectPosition[0]!=0&&list.get(selectPosition[0]).dataSource != null && list.get(selectPosition[0]).dataSource.size() > 0) {
            // Deeper levels are restored only for a non-zero first index whose entry has children.
            // The indices must be in range, or list.get throws. Example: {2, 1, 0} highlights
            // entry 2, shows its children with index 1 marked, and shows index 1's children with
            // index 0 marked, if it has any.
            mListView2Adapter = new ItemModelPopUpAdapter(mContext, list.get(selectPosition[0]).dataSource);
            mListView2Adapter.setHasDivider(true);
            mListView2Adapter.setSelectedPos(selectPosition[1]);
            mListView2.setAdapter(mListView2Adapter);
            mListView2.setSelection(selectPosition[1]);
            mListView2.setVisibility(View.VISIBLE);
            //判断是否有第三级的默认数据
            if (this.selectPosition[1]!=0&&list.get(selectPosition[0]).dataSource.get(selectPosition[1]).dataSource != null && list.get(selectPosition[0]).dataSource.get(selectPosition[1]).dataSource.size() > 0) {
                // As with level two, a second index of 0 never reopens the third list.
                mListView3Adapter = new ItemModelPopUpAdapter(mContext, list.get(selectPosition[0]).dataSource.get(selectPosition[1]).dataSource);
                mListView3Adapter.setSelectedPos(selectPosition[2]);
                mListView3Adapter.setHasDivider(true);
                mListView3.setAdapter(mListView3Adapter);
                mListView3.setSelection(selectPosition[2]);
                mListView3.setVisibility(View.VISIBLE);
            }
        }

        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A first-level tap clears the lower levels to 0 and hides the third list, since
                // the old third-level items no longer belong to this branch.
                selectPosition[0] = position;
                selectPosition[1] = 0;
                selectPosition[2] = 0;
                if (mListView1Adapter != null) {
                    mListView1Adapter.setSelectedPos(position);
                }
                mListView3.setVisibility(View.GONE);
                ItemModel item = (ItemModel) parent.getItemAtPosition(position);
                // currentID must be non-null here, since equals is called on it. A "0" entry
                // reports itself and closes the popup at once.
                if (item.currentID.equals("0")) {
                    //更新数据
                    setDictItemClickListener(item,selectPosition);
                    return;
                } else {
                    if (item.dataSource != null && item.dataSource.size() > 0) {
                        ArrayList<ItemModel> itemArrayList = item.dataSource;
                        // The second adapter is created on first use. After that, it is reused
                        // with new data and its highlight is reset to the first row.
                        if (mListView2Adapter == null) {
                            mListView2Adapter = new ItemModelPopUpAdapter(mContext, itemArrayList);
                            mListView2Adapter.setHasDivider(true);
                            mListView2Adapter.setSelectedPos(0);
                            mListView2.setAdapter(mListView2Adapter);
                        } else {
                            mListView2Adapter.setSelectedPos(0);
                            mListView2Adapter.setData(itemArrayList);
                            mListView2Adapter.notifyDataSetChanged();
                        }
                        mListView2.setVisibility(View.VISIBLE);
                    } else {
                        //更新数据
                        setDictItemClickListener(item,selectPosition);
                    }


                }

            }
        });

        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the third level is zeroed; the first-level index stays as it was.
                selectPosition[1] = position;
                selectPosition[2] = 0;
                if (mListView2Adapter != null) {
                    mListView2Adapter.setSelectedPos(position);
                }
                ItemModel item = (ItemModel) parent.getItemAtPosition(position);
                // A "0" entry here reports its first-level parent, list.get(selectPosition[0]),
                // rather than the tapped item.
                if (item.currentID.equals("0")) {
                    //更新数据
                    setDictItemClickListener(list.get(selectPosition[0]),selectPosition);
                    return;
                } else {
                    if (item.dataSource != null && item.dataSource.size() > 0) {
                        ArrayList<ItemModel> itemArrayList = item.dataSource;

                        // The third adapter is created on first use. After that, it is reused with
                        // new data and its highlight is reset to the first row.
                        if (mListView3Adapter == null) {
                            mListView3Adapter = new ItemModelPopUpAdapter(mContext, itemArrayList);
                            mListView3Adapter.setHasDivider(true);
                            mListView3Adapter.setSelectedPos(0);
                            mListView3.setAdapter(mListView3Adapter);
                        } else {
                            mListView3Adapter.setSelectedPos(0);
                            mListView3Adapter.setData(itemArrayList);
                            mListView3Adapter.notifyDataSetChanged();
                        }
                        mListView3.setVisibility(View.VISIBLE);
                    } else {
                        //更新数据
                        setDictItemClickListener(item,selectPosition);
                    }


                }
            }
        });

        mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every third-level tap ends the selection, since there is no deeper list.
                selectPosition[2] = position;
                ItemModel item = (ItemModel) parent.getItemAtPosition(position);
                // A "0" entry reports its second-level parent, found through the first two stored
                // indices.
                if (item.currentID.equals("0")) {
                    //更新数据
                    setDictItemClickListener(list.get(selectPosition[0]).dataSource.get(selectPosition[1]),selectPosition);
                } else {
                    //更新数据
                    setDictItemClickListener(item,selectPosition);

                }
            }
        });
    }

    /**
     * 监听回调之后 另一个页面处理好直接调用dismiss隐藏并赋值
     * @param item
     * @param selectPosition
     */
    private void setDictItemClickListener(ItemModel item,int[] selectPosition) {
        // Passes the field array itself, which for the third constructor is the caller's own
        // array.
        if (itemModelClickListener != null) {
            itemModelClickListener.onMenuItemClick(item,selectPosition);
        }
        // The popup closes even when no listener is set.
        dismiss();
    }

    /**
     * Opens the popup below the anchor view.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes a repeat dismiss do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * This swaps only the context used for adapters created later; existing adapters and mActivity
     * keep the original.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View mSearchView) {
        this.mRootView = mSearchView;
    }

    private void createInAnimation(Context context, int endY) {
        try {
            AnimationSet animationSet = new AnimationSet(context, null);
            animationSet.setFillAfter(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F,
                    endY, 0.0F);
            translateAnimation.setDuration(ANIMATION_TIME);
            animationSet.addAnimation(translateAnimation);
            if (mFrameLayout != null) {
                mRootView.setAnimation(animationSet);
                //添加渐入动画
                AnimationSet mFLAnimationSet = new AnimationSet(mContext, null);
                mFLAnimationSet.setFillAfter(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(ANIMATION_TIME);
                mFLAnimationSet.addAnimation(alphaAnimation);
                mFrameLayout.startAnimation(mFLAnimationSet);
            } else {
                mRootView.startAnimation(animationSet);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createOutAnimation(Context context, int endY) {
        try {
            AnimationSet animationSet = new AnimationSet(context, null);
            animationSet.setFillAfter(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F,
                    0.0F, endY);
            translateAnimation.setDuration(ANIMATION_TIME);
            animationSet.addAnimation(translateAnimation);
            mRootView.setAnimation(animationSet);

            if (mFrameLayout != null) {
                mRootView.setAnimation(animationSet);
                //添加渐出动画
                AnimationSet mFLAnimationSet = new AnimationSet(mContext, null);
                mFLAnimationSet.setFillAfter(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(ANIMATION_TIME);
                mFLAnimationSet.addAnimation(alphaAnimation);
                mFrameLayout.startAnimation(mFLAnimationSet);
            } else {
                mRootView.startAnimation(animationSet);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 外部点击事件回传。
     */
    public interface ItemModelClickListener {
        /**
         * item is the tapped entry, or its parent when a "0" entry was picked. selectPosition
         * holds the indices at all three levels.
         */
        void onMenuItemClick(ItemModel item,int[] selectPosition);
    }

    /**
     * This may be null; picks still dismiss the popup without reporting.
     */
    private ItemModelClickListener itemModelClickListener;

    /**
     * This replaces any earlier listener.
     */
    public final void setonItemClickListener(ItemModelClickListener itemModelClickListener) {
        this.itemModelClickListener = itemModelClickListener;
    }
}
