/*
 * Plain serializable holder for one course entry: a Course plus its member count, tag and teacher
 * list, each read and written through a getter and setter with no checks, so any field can be
 * null.
 */
package com.belsavex.net.model;

import java.io.Serializable;
import java.util.List;

public final class CourseItem implements Serializable {
    Course course;
    String member_count;
    /**
     * Elements are typed as Object, so callers must cast or inspect each teacher entry themselves.
     */
    List<Object> teachers;
    String tag;

    public final Course getCourse() {
        return course;
    }

    public final void setCourse(Course course) {
        this.course = course;
    }

    public final String getMember_count() {
        return member_count;
    }

    public final void setMember_count(String member_count) {
        this.member_count = member_count;
    }

    public final List<Object> getTeachers() {
        return teachers;
    }

    public final void setTeachers(List<Object> teachers) {
        this.teachers = teachers;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
