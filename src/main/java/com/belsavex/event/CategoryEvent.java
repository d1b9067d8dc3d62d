/*
 * Immutable event that carries only the id of the category, stored exactly as given, null
 * included.
 */
package com.belsavex.event;

/**
 * Asks the main screen to open a course category; posted by a belsavex://course-categories link.
 */
public final class CategoryEvent {
    private final String mCategoryId;

    public CategoryEvent(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }
}
