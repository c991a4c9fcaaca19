/*
 * Plain data holder for one study-material row, filled by setters and read by the adapter. It does
 * no checks, so strings that are never set stay null.
 */
package com.lorritix.android.lorriTix.models;

/**
 * Plain holder for one row of the study-material list. is_header is 1 for a section heading.
 */
public class StudyMaterialHandler {
    /**
     * staus holds the text for the status view; an empty material_link makes the row untappable.
     */
    String material_name, end_date, start_date, material_link, type, staus;
    /**
     * Both default to 0, so an item is a normal row unless is_header is set to 1.
     */
    int is_header, handle;

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getMaterial_link() {
        return material_link;
    }

    public void setMaterial_link(String material_link) {
        this.material_link = material_link;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStaus() {
        return staus;
    }

    public void setStaus(String staus) {
        this.staus = staus;
    }

    /**
     * The adapter compares this with 1 to pick the heading layout.
     */
    public int getIs_header() {
        return is_header;
    }

    public void setIs_header(int is_header) {
        this.is_header = is_header;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }
}
