package com.lantetix.main.rfhelper;

/**
 * One row of SpinAdapter: a group shown by its title.
 */
public class SpinGroupData {
    private String title;

    public SpinGroupData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
