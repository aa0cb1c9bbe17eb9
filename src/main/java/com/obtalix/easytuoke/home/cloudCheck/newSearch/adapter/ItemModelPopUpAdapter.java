/*
 * Adapts a list of ItemModel objects to menu rows that show each model's displayText. The row at
 * selectedPos gets the selected state and a different text colour, and a divider can be shown or
 * hidden for every row. The setters store new values and call notifyDataSetChanged, so the
 * attached list redraws at once.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalix.easytuoke.R;
import com.obtalix.easytuoke.home.cloudCheck.newSearch.model.ItemModel;

import java.util.List;

public class ItemModelPopUpAdapter extends BaseAdapter {
    private Context mContext;
    private List<ItemModel> menuDatas;
    /**
     * -1 marks that no row is selected, because real positions start at 0.
     */
    private int selectedPos = -1;
    private boolean hasDivider = true;

    public ItemModelPopUpAdapter(Context context, List<ItemModel> lstData) {
        this.mContext = context;
        this.menuDatas = lstData;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    /**
     * The list reference itself is kept, not a copy, so later changes to it show up on the next
     * redraw.
     */
    public void setData(List<ItemModel> lstData) {
        this.menuDatas = lstData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem also returns null in that case instead of throwing.
        return menuDatas == null ? 0 : menuDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return menuDatas == null ? null : menuDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_item, null);
        }


        // ViewHolder caches these lookups on the row, so a recycled row skips findViewById.
        LinearLayout menu_item_ly = ViewHolder.get(convertView, R.id.menu_item_ly);
        TextView menu_item_textview = ViewHolder.get(convertView, R.id.menu_item_textview);
        TextView menu_item_divider = ViewHolder.get(convertView, R.id.menu_item_divider);

        ItemModel menuModel = menuDatas.get(position);
        menu_item_textview.setText(menuModel.displayText);
        convertView.setSelected(selectedPos == position);
        menu_item_textview.setSelected(selectedPos == position);
        int textColor = (selectedPos == position ? 0xff426ef6 : 0xff333333);
        menu_item_textview.setTextColor(textColor);

        // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height
        // either way.
        int innerVisibility = hasDivider ? View.VISIBLE : View.INVISIBLE;
        menu_item_divider.setVisibility(innerVisibility);


        return convertView;
    }
}
