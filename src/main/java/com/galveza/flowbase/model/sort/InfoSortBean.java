package com.galveza.flowbase.model.sort;

/**
 * An entry of the sort menu: either a table header (title, only a name) or a sort rule.
 */
public class InfoSortBean {

    private String name;
    private InfoSort infoSort;

    /** A header entry. */
    public InfoSortBean(String name) {
        this.name = name;
    }

    public InfoSortBean(String name, InfoSort infoSort) {
        this.name = name;
        this.infoSort = infoSort;
    }

    public String getName() {
        return name;
    }

    public InfoSort getInfoSort() {
        return infoSort;
    }

    public boolean isTitle() {
        return infoSort == null;
    }

    /**
     * Flips the direction of the rule between ascending and descending.
     */
    public void changeType() {
        if (infoSort != null) {
            infoSort.setType("desc".equalsIgnoreCase(infoSort.getType()) ? "ASC" : "DESC");
        }
    }
}
