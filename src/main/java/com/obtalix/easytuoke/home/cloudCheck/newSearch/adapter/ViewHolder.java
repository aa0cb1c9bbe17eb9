/*
 * Caches child views of a row in a SparseArray, keyed by view id, that is stored as the row's tag.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {



    public static <T extends View> T get(View view, int id)
    {
        // The row's tag must be unused or already hold this cache. Any other tag object makes this
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null)
        {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null)
        {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
