/*
 * Builds two static option trees from bundled JSON assets and provides small screen, text-measure
 * and string helpers. configureFilterData fills areaList and industryList by reading each asset
 * with readAssetsTXT and turning its nested JSON into ItemModel nodes up to three levels deep,
 * with each child list led by a "不限" entry. The two lists are shared static state and are replaced
 * on every call, so readers see whatever the latest call built. The remaining helpers convert
 * between dp and px, measure text and screen width, read the status bar height by reflection and
 * test strings for an integer shape.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.obtalix.easytuoke.home.cloudCheck.newSearch.model.ItemModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 工具类
 */

public class DataUtil {



    /**
     * Top-level area nodes, rebuilt by configureFilterData; null until it first runs.
     */
    public static ArrayList<ItemModel> areaList;//地域数据源
    /**
     * Top-level industry nodes, built in the same way and by the same call as areaList.
     */
    public static ArrayList<ItemModel> industryList;//行业数据源
    /**
     * 应用启动就加载所有选项数据
     * */
    public static void configureFilterData(Context context) {

        // New lists replace the old ones instead of clearing them, so a caller still holding a
        // previous list keeps its old contents.
        areaList = new ArrayList<>();
        industryList = new ArrayList<>();

        // Elapsed wall-clock time of both loads is measured in milliseconds and logged at error
        // level under the DataUtil tag.
        long start = System.currentTimeMillis();

        configureLocalJsonByNameFromArray(context, "Area.json", areaList);
        configureLocalJsonByNameFromArray(context, "Industry.json", industryList);

        long temp = System.currentTimeMillis() - start;
        Log.e("DataUtil" ,"总时长= "+temp);

    }

    /**
     * Expects the asset to be a top-level JSON array of objects with name, id, pid and an optional
     * children array, nested up to three levels. It appends to models rather than replacing it, so
     * the list should be empty on entry to get exactly one leading placeholder. Example:
     * [{"id":"1","children":[{"id":"11"}]}] gives [不限, 1], where node 1 holds [不限 built with node
     * 1's currentID, 11] and node 11 holds an empty list.
     */
    private static void configureLocalJsonByNameFromArray(Context context, String jsonName , ArrayList<ItemModel> models) {

        String json = readAssetsTXT(context, jsonName);
        // Each element is cast to JSONObject below, so the array must hold objects.
        ArrayList jsonObject = JSONObject.parseObject(json, ArrayList.class);

        // Root placeholder: id "0", an empty third argument and the flag true, which only
        // placeholders get; real entries get false.
        models.add(new ItemModel("不限", "0", "", true));

        for (int i = 0; i < jsonObject.size(); i++) {

            JSONObject item = (JSONObject) jsonObject.get(i);

            ItemModel model = new ItemModel(item.getString("name") , item.getString("id") , item.getString("pid") , false);
            // The children value is read back as a string and parsed again; a node whose children
            // are absent or empty keeps an empty dataSource with no placeholder.
            ArrayList children = JSONObject.parseObject(item.getString("children"), ArrayList.class);
            ArrayList<ItemModel> sourceList = new ArrayList<>();
            if (children != null && children.size() > 0) {

                // Each non-empty child list starts with its own placeholder, built with the
                // parent's currentID as the third argument.
                sourceList.add(0, new ItemModel("不限", "0", model.currentID, true));

                for (int k = 0; k < children.size(); k++) {

                    JSONObject item1 = (JSONObject) children.get(k);
                    ItemModel model1 = new ItemModel(item1.getString("name") , item1.getString("id") , item1.getString("pid") , false);
                    ArrayList children1 = JSONObject.parseObject(item1.getString("children"), ArrayList.class);
                    ArrayList<ItemModel> sourceList1 = new ArrayList<>();
                    if (children1 != null && children1.size() > 0) {

                        sourceList1.add(0, new ItemModel("不限", "0", model1.currentID, true));

                        for (int k1 = 0; k1 < children1.size(); k1++) {
                            JSONObject item2 = (JSONObject) children1.get(k1);
                            // Third-level nodes are leaves: their children are not read and their
                            // dataSource is never assigned here.
                            ItemModel model2 = new ItemModel(item2.getString("name") , item2.getString("id") , item2.getString("pid") , false);
                            sourceList1.add(model2);
                        }
                    }
                    model1.dataSource = sourceList1;//二级
                    sourceList.add(model1);//一级
                }
            }
            model.dataSource = sourceList;

            models.add(model);

        }

    }

    /**
     * 加载所有选项数据
     */
    private static void configureLocalJsonByName(Context context, String jsonName , ArrayList<ItemModel> models) {
        // Variant for assets whose levels are JSON objects keyed by strings instead of arrays; it
        // builds the same three-level tree with the same placeholders, but orders each level by
        // its keys.
        String json = readAssetsTXT(context, jsonName);
        HashMap map = JSONObject.parseObject(json, HashMap.class);
        ArrayList<String> keys = new ArrayList<>(map.keySet());

        // HashMap gives no order, so the keys are sorted to make the output order repeatable. Only
        // the first key is checked: if it looks like an integer, all keys are sorted numerically,
        // so "2","10","1" becomes 1, 2, 10, where a string sort would give 1, 10, 2.
        if (isInteger(keys.get(0))) {
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String str1, String str2) {
                    return Integer.parseInt(str1) - Integer.parseInt(str2);
                }
            });
        } else {
            Collections.sort(keys);
        }




        models.add(new ItemModel("不限", "0", "", true));

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            JSONObject item = (JSONObject) map.get(key);

            ItemModel model = new ItemModel(item.getString("name") , item.getString("id") , item.getString("pid") , false);
            HashMap children = JSONObject.parseObject(item.getString("children"), HashMap.class);
            ArrayList<ItemModel> sourceList = new ArrayList<>();
            if (children != null && children.size() > 0) {

                ArrayList<String> childrenKeys = new ArrayList<>(children.keySet());

                if (isInteger(childrenKeys.get(0))) {
                    Collections.sort(childrenKeys, new Comparator<String>() {
                        @Override
                        public int compare(String str1, String str2) {
                            return Integer.parseInt(str1) - Integer.parseInt(str2);
                        }
                    });
                } else {
                    Collections.sort(childrenKeys);
                }


                sourceList.add(0, new ItemModel("不限", "0", model.currentID, true));

                // children.size() equals childrenKeys.size(), since the keys were taken from that
                // same map.
                for (int k = 0; k < children.size(); k++) {

                    String childKey = childrenKeys.get(k);
                    JSONObject item1 = (JSONObject) children.get(childKey);

                    ItemModel model1 = new ItemModel(item1.getString("name") , item1.getString("id") , item1.getString("pid") , false);
                    HashMap children1 = JSONObject.parseObject(item1.getString("children"), HashMap.class);
                    ArrayList<ItemModel> sourceList1 = new ArrayList<>();



                    if (children1 != null && children1.size() > 0) {



                        ArrayList<String> childrenKeys1 = new ArrayList<>(children1.keySet());

                        if (isInteger(childrenKeys1.get(0))) {
                            Collections.sort(childrenKeys1, new Comparator<String>() {
                                @Override
                                public int compare(String str1, String str2) {
                                    return Integer.parseInt(str1) - Integer.parseInt(str2);
                                }
                            });
                        } else {
                            Collections.sort(childrenKeys1);
                        }



                        sourceList1.add(0, new ItemModel("不限", "0", model1.currentID, true));

                        for (int k1 = 0; k1 < children1.size(); k1++) {
                            String childKey1 = childrenKeys1.get(k1);

                            JSONObject item2 = (JSONObject) children1.get(childKey1);
                            ItemModel model2 = new ItemModel(item2.getString("name") , item2.getString("id") , item2.getString("pid") , false);
                            sourceList1.add(model2);
                        }
                    }
                    model1.dataSource = sourceList1;//二级
                    sourceList.add(model1);//一级
                }
            }
            model.dataSource = sourceList;

            models.add(model);

        }

    }



    /**
     * 读取assets本地文件
     *
     */
    public static String readAssetsTXT(Context context, String fileName) {
        // Reads the whole asset in 1024-byte chunks. The bytes are decoded with the platform
        // default charset. Any IOException is printed and null is returned.
        //Return an AssetManager instance for your application"s package
        try (InputStream is = context.getAssets().open(fileName)) {
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[1024];
            int leng = 0;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            // read returns -1 only at end of stream, and only the leng bytes actually read are
            // copied, so a short last chunk adds no stale bytes.
            while ((leng = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, leng);
            }
            // Convert the buffer into a string.
            String text = new String(outStream.toByteArray());
            return text;
        } catch (

                IOException e)

        {
            e.printStackTrace();
        }
        // Reached only when opening or reading throws IOException, for example for a missing asset
        // name.
        return null;
    }

    /**
     * Rounds to the nearest pixel for positive values: at density 2.75, 10 dp gives 27.5 + 0.5 =
     * 28.0, cast to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
         */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px: at density 3.0, 100 px gives 33.33 + 0.5 = 33.83, truncated to 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context mContext) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        WindowManager wm = ((Activity) mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize reports the app's usable area, which may exclude system decorations and
        // so be smaller than the physical screen.
        display.getSize(size);

        int showWidth = size.x;
        int showHeight = size.y;

        return showWidth;
    }


    /**
     * 获取文字长度
     * @param text
     * @param sp
     * @return
     */
    public static int getTextWidth(Context mContext, String text, float sp){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Converts sp to pixels with scaledDensity, so the user's font-size setting is included:
        // 14 sp at scaledDensity 3.0 gives a 42 px text size.
        float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(sp * scaledDensity);
        Rect rect = new Rect();
        //获得rect值
        paint.getTextBounds(text,0,text.length(),rect);
        int leftRect = rect.left;
        int rightRect = rect.right;
        // Width of the glyphs' tight bounding box, which leaves out side bearings and so is
        // usually a little smaller than getTextWidth2's advance width for the same text.
        int w = rightRect - leftRect;
        return w;
    }
    public static int getTextWidth2(Context mContext, String text, float sp){
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mContext.getResources().getDisplayMetrics().scaledDensity * sp);
        // measureText returns the advance width, the room the text takes in layout, truncated to
        // int.
        return (int) textPaint.measureText(text);
    }

    public static int getStatusBarHeight(Context activity){
        int result = 0;
        try {
            // Reads the internal dimen resource id by reflection and resolves it against this
            // context's resources; any exception along the way is printed and leaves the result at
            // 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断是否为整数
     *
     */
    public static boolean isInteger(String str) {

        // An optional sign followed by any number of digits; because * allows zero digits, "" and
        // a lone "-" also match, while "1.5" and " 1" do not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }



    public static void test() {


        Object str = new String("fssfdsdsf");


        Object json = JSONObject.toJSON(str);//把字符串转成json格式的

        String jsonString = json.toString();//json字符串

        JSONObject parsed = JSONObject.parseObject(jsonString);//将一个json格式的字符串解析


        String sds = parsed.getString("");







    }


}
