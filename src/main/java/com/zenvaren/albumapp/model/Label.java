/*
 * Plain data holder for a label, with an int id and a name read and written through getters and
 * setters.
 */
package com.zenvaren.albumapp.model;

public class Label {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
