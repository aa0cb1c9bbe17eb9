/*
 * Holds one filter choice: its group type, the key that gets stored, and the text that is shown.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch.model;

public class OptionModel {
    public String optionType;
    public String optionKey;
    public String optionValue;
    public OptionModel(){}
    public OptionModel(String type, String key, String value) {
        this.optionType = type;
        this.optionKey = key;
        this.optionValue = value;
    }
}
