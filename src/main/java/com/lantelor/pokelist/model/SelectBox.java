package com.lantelor.pokelist.model;

/**
 * A spinner entry: the stored value and the label shown for it.
 */
public class SelectBox {
    private String value;
    private String label;

    public SelectBox(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {return value;}

    @Override
    public String toString() {return label;}
}
