/*
 * A popup that builds filter groups from JSON, each group being a bold title followed by wrapping
 * rows of tappable option labels. A tap selects one option per group, and the option's key is
 * written into the caller's condition map while the highlighted label is tracked per group. Reset
 * clears both maps, restores the label styles and notifies the listener. Confirm hands the map to
 * the listener and closes the popup. The constructors must set the context, JSON string and map
 * before initView, because building the options reads all three.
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
 * @desc 筛选选项
 */
public class MoreFilterPopView extends PopupWindow implements View.OnClickListener  {
    /**
     * Duration in milliseconds, used by both slide and fade animations.
     */
    private static final int ANIMATION_TIME = 350;//动画时间
    public Context mContext;
    public Activity mActivity;
    private View mRootView;//布局的根元素
    private ScrollView myScrollView;
    private LinearLayout myView;
    private Button resetBtn;//重置
    private Button confirmBtn;//确定筛选
    /**
     * Maps a group type to the key selected in it. The constructors replace this empty map with
     * the caller's map, so every selection and reset edits the caller's map directly.
     */
    private HashMap<String, String> moreConditions = new HashMap<>();
    /**
     * When this is null or empty, the options come from the More.json assets file instead.
     */
    private String moreJsonStr;
    /**
     * Group type to the label currently highlighted in that group, with at most one label per
     * group.
     */
    private HashMap<String, TextView> tempTextViewMap = new HashMap<>();
    private FrameLayout mFrameLayout;
    private MoreFilterOptionListener moreFilterOptionListener;

    public MoreFilterPopView(Context context, View rootView, HashMap<String, String> moreConditions, int width, int height) {
        super(rootView, width, height);
        mContext = context;
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
        mRootView = rootView;
        this.moreConditions = moreConditions;
        initView(rootView);
        //初始化一些组件的标准属性
        initCommonContentView();
    }

    /**
     * Same as the other constructor, but the option JSON is passed in rather than read from
     * assets.
     */
    public MoreFilterPopView(Context context, View rootView, HashMap<String, String> moreConditions, String moreJsonStr, int width, int height) {
        super(rootView, width, height);
        mContext = context;
        mActivity = (Activity) context;
        mRootView = rootView;
        this.moreJsonStr = moreJsonStr;
        this.moreConditions = moreConditions;
        initView(rootView);
        //初始化一些组件的标准属性
        initCommonContentView();
    }

    protected void initCommonContentView() {
        //设置此参数获得焦点，否则无法点击
        this.setTouchable(true);
        // With focusable, outside-touchable and a non-null background all set, a touch outside the
        // popup dismisses it.
        this.setFocusable(true);
        //使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        this.setOutsideTouchable(true);
        // 设置点击区域调用Dimiss方法
        this.setBackgroundDrawable(new ColorDrawable());
        // Style 0 turns off the window's own show and hide animation.
        this.setAnimationStyle(0);
    }

    /**
     * 初始化组件和事件
     */
    public View initView(View rootView) {
        myScrollView = rootView.findViewById(R.id.myScrollView);
        myView = rootView.findViewById(R.id.myView);
        resetBtn = rootView.findViewById(R.id.reset_btn);
        confirmBtn = rootView.findViewById(R.id.confirm_btn);

        resetBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // The option rows are built here, so mContext, moreJsonStr and moreConditions must already
        // be set.
        configureMoreJsonByName(mContext, myView);

        return rootView;
    }

    private void configureMoreJsonByName(Context context, LinearLayout myView) {
        // Expected shape: an array of single-key objects. Each key (the group type) maps to an
        // object with a "name" title and a "data" array of single-key objects from option key to
        // shown text.
        String jsonStr = StringUtils.isEmpty(moreJsonStr)?DataUtil.readAssetsTXT(context, "More.json"):moreJsonStr;
        ArrayList<JSONObject> items = JSONObject.parseObject(jsonStr, ArrayList.class);
        LinearLayout.LayoutParams titleTVLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//第一个是宽，第二个是高
        titleTVLayoutParams.topMargin = 50;
        titleTVLayoutParams.leftMargin = 80;
        LinearLayout.LayoutParams childTVLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//第一个是宽，第二个是高
        childTVLayoutParams.leftMargin = 50;

        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//第一个是宽，第二个是高
        lineLayoutParams.topMargin = 30;
        //动态添加组件
        for (int i = 0; i < items.size(); i++) {
            Log.e("1111",items.get(i).toJSONString());
            // Only the first entry of this map is read below. An object with several keys gives no
            // fixed choice, because HashMap order is unspecified.
            HashMap<String, JSONObject> itemMap = JSONObject.parseObject(items.get(i).toJSONString(), HashMap.class);
            TextView textView = new TextView(context);
            textView.setHeight(50);
            textView.setText(((JSONObject) itemMap.values().toArray()[0]).getString("name"));
            textView.setTextSize(14.0f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            myView.addView(textView, titleTVLayoutParams);

            ArrayList<JSONObject> childItems = JSONObject.parseObject(((JSONObject) itemMap.values().toArray()[0]).getString("data"), ArrayList.class);

            // A group with no "data" array, or an empty one, gets only its title.
            if (childItems != null && childItems.size() > 0) {
                int lineWidth = 0;

                LinearLayout lineLayout = null;
                for (int j = 0; j < childItems.size(); j++) {

                    HashMap<String, String> childItemMap = JSONObject.parseObject(childItems.get(j).toJSONString(), HashMap.class);

                    OptionModel option1 = new OptionModel();
                    option1.optionType = (String) itemMap.keySet().toArray()[0];  //筛选的key-页签名称
                    option1.optionKey = (String) childItemMap.keySet().toArray()[0]; // 筛选的key
                    option1.optionValue = (String) childItemMap.values().toArray()[0]; // 筛选的值

                    final TextView itemTV = new TextView(context);
                    itemTV.setHeight(85);
                    itemTV.setGravity(Gravity.CENTER);
                    itemTV.setText(option1.optionValue);
                    itemTV.setTextSize(12.0f);
                    // An option whose key already equals the caller's stored value for its group
                    // starts highlighted, and it is recorded as that group's current selection.
                    if (moreConditions.get(option1.optionType) != null && moreConditions.get(option1.optionType).equals(option1.optionKey)) {
                        itemTV.setTextColor(mContext.getResources().getColor(R.color.color_themes));
                        itemTV.setBackgroundResource(R.drawable.bg_edittext_select);
                        tempTextViewMap.put(option1.optionType, itemTV);
                    } else {
                        itemTV.setTextColor(mContext.getResources().getColor(R.color.black));
                        itemTV.setBackgroundResource(R.drawable.bg_edittext_unselect);
                    }
                    itemTV.setPadding(20, 15, 20, 15);
                    // The OptionModel travels with the label, so the click handler can find its
                    // group.
                    itemTV.setTag(option1);

                    int textWidth = DataUtil.getTextWidth(mContext, option1.optionValue, 13.0f);
                    // Each label costs its text width plus 80 for padding and margins, and a new
                    // row starts once the next one would pass the screen width. Example on a
                    // 1080-wide screen with 200-wide labels: the first label opens a row,
                    // lineWidth 280. The next two fit (600 and 880 checks), lineWidth 840. The
                    // fourth checks 840+200+120=1160, so it starts a new row.
                    if (lineLayout == null || lineWidth + textWidth + 80 + 40 >DataUtil.getScreenWidth(context)) {
                        lineLayout = new LinearLayout(context);
                        //把线性布局控件设置为横向
                        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                        myView.addView(lineLayout, lineLayoutParams);
                        lineWidth = 0;
                    }

                    lineLayout.addView(itemTV, childTVLayoutParams);

                    lineWidth += (textWidth + 40 + 40);

                    itemTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OptionModel item = (OptionModel) view.getTag();
                            TextView lastTV ;

                            if (view instanceof TextView) {
                                lastTV = (TextView) view;
                            }

                            // Tapping the label that is already selected does nothing. Otherwise
                            // the previous label in the same group is reset, so each group keeps a
                            // single choice.
                            if (tempTextViewMap.get(item.optionType) != null) {
                                if (tempTextViewMap.get(item.optionType) == itemTV) {
                                    return;
                                }
                                tempTextViewMap.get(item.optionType).setTextColor(mContext.getResources().getColor(R.color.black));
                                tempTextViewMap.get(item.optionType).setBackgroundResource(R.drawable.bg_edittext_unselect);
                            }
                            tempTextViewMap.put(item.optionType, itemTV);
                            itemTV.setBackgroundResource(R.drawable.bg_edittext_select);
                            itemTV.setTextColor(mContext.getResources().getColor(R.color.color_themes));

                            Log.e("-------", "item.name = " + option1.optionValue);
                            // Storing the key overwrites the group's earlier choice in the
                            // caller's map.
                            moreConditions.put(option1.optionType, option1.optionKey);
                        }
                    });


                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reset restores every highlighted label and empties both maps, but leaves the popup open.
        if (v.getId() == R.id.reset_btn) {
            // 重置处理
            for(Map.Entry<String, TextView> entry : tempTextViewMap.entrySet()) {
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.bg_edittext_unselect);
            }
            tempTextViewMap.clear();
            moreConditions.clear();
            if (moreFilterOptionListener != null) {
                moreFilterOptionListener.onResetClick();
            }
        } else if (v.getId() == R.id.confirm_btn) {
            // The listener receives the live map, not a copy, and it is called before the popup
            // closes.
            if (moreFilterOptionListener != null) {
                moreFilterOptionListener.onConfirmClick(moreConditions);
            }
            dismiss();
        }
    }

    public void show(View view) {
        // Anchors the popup below the given view.
        showAsDropDown(view);
    }

    @Override
    public void dismiss() {
        // Dismissing only when showing makes repeated calls harmless.
        if (this.isShowing()) {
            super.dismiss();
        }
    }
    public Context getContext() {return mContext;}
    public void setContext(Context context) {mContext = context;}
    public View getRootView() {return mRootView;}
    public void setRootView(View rootView) {mRootView = rootView;}
    public MoreFilterOptionListener getMoreFilterOptionListener() {
        return moreFilterOptionListener;
    }
    public void setMoreFilterOptionListener(MoreFilterOptionListener moreFilterOptionListener) {
        this.moreFilterOptionListener = moreFilterOptionListener;
    }

    /**
     * 进入动画
     */
    private void createInAnimation(Context context, int height) {
        try {
            AnimationSet setIn = new AnimationSet(context, null);
            setIn.setFillAfter(true);
            TranslateAnimation translateIn = new TranslateAnimation(0, 0, height, 0);
            translateIn.setDuration(ANIMATION_TIME);
            setIn.addAnimation(translateIn);


            if (mFrameLayout != null) {
                mRootView.setAnimation(setIn);
                AnimationSet set = new AnimationSet(mContext, null);
                set.setFillAfter(true);
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(ANIMATION_TIME);
                set.addAnimation(aa);
                mFrameLayout.startAnimation(set);
            } else {
                mRootView.startAnimation(setIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出动画
     */
    private void createOutAnimation(Context context, int h) {
        try {
            AnimationSet setOut = new AnimationSet(context, null);
            setOut.setFillAfter(true);
            TranslateAnimation translateOut = new TranslateAnimation(0, 0, 0, h);
            translateOut.setDuration(ANIMATION_TIME);
            setOut.addAnimation(translateOut);
            mRootView.setAnimation(setOut);

            if (mFrameLayout != null) {
                mRootView.setAnimation(setOut);
                AnimationSet set = new AnimationSet(mContext, null);
                set.setFillAfter(true);
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(ANIMATION_TIME);
                set.addAnimation(aa);
                mFrameLayout.startAnimation(set);
            } else {
                mRootView.startAnimation(setOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听接口
     */
    public interface MoreFilterOptionListener {
        /**
         * Called after a reset has cleared every selection.
         */
        void onResetClick();
        /**
         * Receives the group-to-key map just before the popup dismisses itself.
         */
        void onConfirmClick(HashMap<String, String> moreConditions);
    }
}
