/*
 * Category is a Serializable tree node whose id, name and children have setters. The public flags
 * are plain mutable fields that screens set directly.
 */
package com.belsavex.model.v2;

import java.io.Serializable;
import java.util.List;

/**
 * A course category with its sub-categories. The category screen also keeps ad rows and fetched
 * courses in it, marked by the public flags.
 */
public class Category implements Serializable {
    String id;
    String name;
    /**
     * A nested list of the same type, so the tree can be any depth; it is null until filled.
     */
    List<Category> items;

    public boolean isAdvertisement;
    /**
     * Defaults to true, so every new instance counts as a category until a screen marks it
     * otherwise.
     */
    public boolean isCategory = true;
    public boolean isLoad;
    public String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }
}
