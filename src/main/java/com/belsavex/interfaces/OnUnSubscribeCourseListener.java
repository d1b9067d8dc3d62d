/*
 * Declares one callback that receives a course id and name.
 */
package com.belsavex.interfaces;

public interface OnUnSubscribeCourseListener {
    void onUnSubscribeCourse(int courseId, String courseName);
}
