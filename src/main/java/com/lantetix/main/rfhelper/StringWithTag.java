package com.lantetix.main.rfhelper;

/**
 * A spinner entry: the label it shows (toString, as ArrayAdapter displays it) and the tag it stands
 * for, such as a custom transit's id.
 */
public class StringWithTag {
    private String string;
    public Object tag;

    public StringWithTag(String string, Object tag) {
        this.string = string;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return string;
    }
}
