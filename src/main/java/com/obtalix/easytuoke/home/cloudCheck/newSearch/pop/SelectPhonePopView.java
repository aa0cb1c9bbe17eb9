/*
 * Builds a popup of grouped filter choices from a JSON array, which is either passed in or read
 * from the More.json asset. Each group gets a bold title and its options laid out in wrapped rows
 * of tappable text views, with at most one highlighted option per group. Two maps hold the
 * selection state: tempTextViewMap keeps the highlighted view for each group key, and
 * moreConditions keeps the chosen option key for each group key. Reset clears both maps and
 * restores colors, then calls the listener. Confirm hands moreConditions to the listener and
 * closes the popup.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.obtalix.easytuoke.R;
import com.obtalix.easytuoke.home.cloudCheck.newSearch.model.OptionModel;
import com.obtalix.easytuoke.home.cloudCheck.newSearch.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 *更多 筛选 第二级弹框
 **/
public class SelectPhonePopView extends PopupWindow implements View.OnClickListener {
    //动画执行时间
    private static final int ANIMATION_TIME = 350;
    public Context mContext;
    public Activity mActivity;
    private View mRootView;
    private FrameLayout mFrameLayout;

    private LinearLayout myView;
    private ScrollView myScrollView;
    private Button resetBtn;
    private Button confirmBtn;

    /**
     * 存放筛选的键-值对
     */
    private HashMap<String, TextView> tempTextViewMap = new HashMap<>();
    /**
     * Maps group key to the chosen option key. The constructors store the caller's map itself, so
     * every tap and every reset changes the caller's map directly, even if confirm is never
     * pressed. It must be non-null, because building the rows already reads from it.
     */
    private HashMap<String, String> moreConditions = new HashMap<>();

    /**
     * When this is null or empty, the options come from the More.json asset. Only the second
     * constructor sets it.
     */
    private String moreJsonStr;

    public SelectPhonePopView(Context context, View rootView, HashMap<String, String> conditions, int width, int height) {
        // rootView becomes the popup's content and is also where initView looks up the scroll
        // view, container and buttons.
        super(rootView, width, height);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        this.mRootView = rootView;
        this.moreConditions = conditions;
        initView(rootView);
        initCommonContentView();
    }

    public SelectPhonePopView(Context context, View rootView, HashMap<String, String> conditions, String moreJsonStr, int width, int height) {
        super(rootView, width, height);
        mContext = context;
        mActivity = (Activity) context;
        this.mRootView = rootView;
        // Both fields must be assigned before initView, because building the rows reads the JSON
        // string and the preselected conditions.
        this.moreJsonStr = moreJsonStr;
        this.moreConditions = conditions;
        initView(rootView);
        initCommonContentView();
    }


    /**
     * 初始化界面
     */

    protected void initCommonContentView() {
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, paired with outside touch, lets a tap outside close the popup.
        // Animation style 0 turns off the window's own enter and exit animation.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(0);
    }

    public View initView(View rootView) {
        myScrollView = (ScrollView) rootView.findViewById(R.id.myScrollView);
        myView = rootView.findViewById(R.id.myView);
        resetBtn = rootView.findViewById(R.id.reset_btn);
        confirmBtn = rootView.findViewById(R.id.confirm_btn);
        // Both buttons route to this class's onClick, which tells reset and confirm apart by view
        // id.
        resetBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        //更新动态数据
        configureMoreJsonByName(mContext, myView);
        return rootView;
    }


    /**
     * 动态加载筛选条件
     *
     * @param context
     * @param parent
     */
    private void configureMoreJsonByName(Context context, LinearLayout parent) {
        // Expected JSON shape, as read below: an array of single-entry objects such as
        // {"area":{"name":"Region","data":[{"1":"North"},{"2":"South"}]}}. The outer key becomes
        // the group key, "name" becomes the title, and each single-entry object in "data" becomes
        // one option, key to label. Only the first entry of each object is read.
        String jsonStr = "";
        if (StringUtils.isEmpty(moreJsonStr)) {
            jsonStr = DataUtil.readAssetsTXT(context, "More.json");
        } else {
            jsonStr = moreJsonStr;
        }
        ArrayList<JSONObject> children = JSONObject.parseObject(jsonStr, ArrayList.class);
        LinearLayout.LayoutParams titleTVLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTVLP.topMargin = 50;
        titleTVLP.leftMargin = 80;
        LinearLayout.LayoutParams choiceTVLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        choiceTVLP.leftMargin = 50;
        LinearLayout.LayoutParams choiceLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        choiceLP.topMargin = 30;
        for (int i = 0; i < children.size(); i++) {
            Log.e("1111", children.get(i).toJSONString());
            HashMap<String, JSONObject> dataChildrenHashMap = JSONObject.parseObject(children.get(i).toJSONString(), HashMap.class);

            TextView titleTV = new TextView(context);
            titleTV.setHeight(50);
            String titleTVStr = ((JSONObject) dataChildrenHashMap.values().toArray()[0]).getString("name");
            titleTV.setText(titleTVStr);
            titleTV.setTextSize(14);
            titleTV.setTypeface(Typeface.DEFAULT_BOLD);
            titleTV.setTextColor(mContext.getResources().getColor(R.color.black));
            parent.addView(titleTV, titleTVLP);

            // Resetting the row to null for every group forces each group's options to start on a
            // new row under its title.
            LinearLayout choice = null;
            // When "data" is missing or empty, the group shows only its title and no option rows.
            ArrayList<JSONObject> dataChildrenJsonObjectList = JSONObject.parseObject(((JSONObject) dataChildrenHashMap.values().toArray()[0]).getString("data"), ArrayList.class);
            if (dataChildrenJsonObjectList != null && dataChildrenJsonObjectList.size() > 0) {
                int currentLineWidth = 0;
                for (int j = 0; j < dataChildrenJsonObjectList.size(); j++) {

                    HashMap<String, String> hashMap = JSONObject.parseObject(dataChildrenJsonObjectList.get(j).toJSONString(), HashMap.class);
                    OptionModel optionModel = new OptionModel();
                    // optionType is the group key shared by every option in this group. optionKey
                    // is what gets stored in moreConditions, and optionValue is the label shown.
                    optionModel.optionType = (String) dataChildrenHashMap.keySet().toArray()[0];
                    optionModel.optionKey = (String) hashMap.keySet().toArray()[0];
                    optionModel.optionValue = (String) hashMap.values().toArray()[0];
                    //设置筛选条件文字
                    TextView itemTV = new TextView(context);
                    itemTV.setHeight(85);
                    itemTV.setGravity(Gravity.CENTER);
                    itemTV.setText(optionModel.optionValue);
                    itemTV.setTextSize(12);

                    //已选中的条件默认选中，否则不选中
                    if ((moreConditions.get(optionModel.optionType) != null) && moreConditions.get(optionModel.optionType).equals(optionModel.optionKey)) {
                        itemTV.setTextColor(mContext.getResources().getColor(R.color.color_themes));
                        itemTV.setBackgroundResource(R.drawable.bg_edittext_select);
                        // Recording the preselected view lets a later tap in the same group
                        // un-highlight it.
                        tempTextViewMap.put(optionModel.optionType, itemTV);
                    } else {
                        itemTV.setTextColor(mContext.getResources().getColor(R.color.black));
                        itemTV.setBackgroundResource(R.drawable.bg_edittext_unselect);
                    }
                    itemTV.setPadding(20, 15, 20, 15);
                    // The tag carries the OptionModel, so the click handler can read the group
                    // from the view it receives.
                    itemTV.setTag(optionModel);
                    //筛选条件文字宽度加80
                    int itemWidth = DataUtil.getTextWidth(mContext, optionModel.optionValue, 13) + 80;
                    // The width estimate is the text width at size 13 plus 80. A new row starts
                    // when there is none yet or when the item plus 40 would pass the screen width.
                    // Example: screen 1080, row at 900, item 180 gives 900 + 180 + 40 = 1120 >
                    // 1080, so a new row opens and the counter restarts, ending at 180. An item
                    // wider than the screen still goes alone on its own row.
                    if (choice == null || currentLineWidth + itemWidth + 40 > DataUtil.getScreenWidth(context)) {
                        choice = new LinearLayout(context);
                        choice.setOrientation(LinearLayout.HORIZONTAL);
                        parent.addView(choice, choiceLP);
                        currentLineWidth = 0;
                    }
                    choice.addView(itemTV, choiceTVLP);
                    //每次循环结束，统计一行的宽度
                    currentLineWidth += itemWidth;
                    //增加点击事件
                    itemTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag and the captured optionModel are the same object, since the
                            // tag was set from it above.
                            OptionModel item = (OptionModel) v.getTag();
                            TextView tv = (TextView) v;

                            if (tempTextViewMap.get(item.optionType) != null) {
                                // Tapping the option that is already highlighted does nothing, so
                                // a choice cannot be unselected by tapping it again; only reset
                                // clears it.
                                if (tempTextViewMap.get(item.optionType) == itemTV) {
                                    return;
                                }
                                // Restores the group's previous choice to the unselected look
                                // before the new one is highlighted, keeping one highlight per
                                // group.
                                tempTextViewMap.get(item.optionType).setTextColor(mContext.getResources().getColor(R.color.black));
                                tempTextViewMap.get(item.optionType).setBackgroundResource(R.drawable.bg_edittext_unselect);
                            }
                            //新的选择放入set中
                            tempTextViewMap.put(item.optionType, itemTV);
                            //设置新的选择的背景色和字体色
                            itemTV.setBackgroundResource(R.drawable.bg_edittext_select);
                            itemTV.setTextColor(mContext.getResources().getColor(R.color.color_themes));

                            Log.e("-------", "item.name = " + optionModel.optionValue);
                            // This overwrites any earlier key for the group in the caller's map.
                            moreConditions.put(optionModel.optionType, optionModel.optionKey);
                        }
                    });
                }
            }
        }
    }

    /**
     * 监听回调之后 另一个页面处理好直接调用dismiss隐藏
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Reset reverts every tracked view, empties both maps, including the caller's conditions
        // map, and leaves the popup open.
        if (view.getId() == R.id.reset_btn) {
            for (Map.Entry<String, TextView> entry : tempTextViewMap.entrySet()) {
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.bg_edittext_unselect);
            }
            tempTextViewMap.clear();
            moreConditions.clear();
            if (moreFilterOptionListener != null) {
                moreFilterOptionListener.onResetClick();
            }
        } else if (view.getId() == R.id.confirm_btn) {
            //页面更新数据
            if (moreFilterOptionListener != null) {
                // The listener receives the same map instance this popup writes to, not a copy.
                moreFilterOptionListener.onConfirmClick(moreConditions);
            }
            // Dismiss runs even when no listener is set.
            dismiss();
        }
    }

    /**
     * Opens the popup below the anchor view.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // The isShowing guard means calling dismiss on a hidden popup does nothing.
            super.dismiss();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * This swaps only the context used for later color lookups; views already built and mActivity
     * keep the original.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the view given at construction, which is also the popup content, unless it was
     * replaced with setRootView.
     */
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

    public interface MoreFilterOptionListener {
        void onResetClick();

        /**
         * Gets the live conditions map, keyed by group key with option keys as values.
         */
        void onConfirmClick(HashMap<String, String> moreConditions);
    }

    /**
     * This may be null, in which case reset and confirm still update the view and the maps, and
     * confirm still dismisses.
     */
    private MoreFilterOptionListener moreFilterOptionListener;

    public MoreFilterOptionListener getMoreFilterOptionListener() {
        return moreFilterOptionListener;
    }

    public void setMoreFilterOptionListener(MoreFilterOptionListener moreFilterOptionListener) {
        this.moreFilterOptionListener = moreFilterOptionListener;
    }
}
