/*
 * Plain data holder for one menu entry. The four-argument constructor fills the text, ids and
 * selection flag, while dataSource and id keep their defaults.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.model;

import java.util.ArrayList;

public class ItemModel {
    public String displayText;
    public String currentID;
    public String pid;
    public ArrayList<ItemModel> dataSource;
    public int id;
    public boolean seleceted;
    public ItemModel(){}

    public ItemModel(String text, String id, String pid, boolean selected) {
        this.displayText = text;
        this.currentID = id;
        this.pid = pid;
        this.seleceted = selected;
    }
}
