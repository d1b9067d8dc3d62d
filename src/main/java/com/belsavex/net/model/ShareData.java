/*
 * ShareData is built only through its static factory, which copies four values from a Course. It
 * has no setters, and its fields are package-private.
 */
package com.belsavex.net.model;

import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.Lecturer;
import com.belsavex.util.Lists;

import java.io.Serializable;

/**
 * What a course share says: title, description, course id and picture, taken from a course.
 */
public final class ShareData implements Serializable {
    String title;
    String desc;
    String nid;
    String image;

    /**
     * Name, first lecturer's introduction (empty without lecturers), id and picture of the course.
     */
    public static ShareData covertFromCourseDetail(Course course) {
        ShareData data = new ShareData();
        data.title = course.getCourse_name();
        data.nid = course.getId();
        data.image = course.getCourse_picture();
        // desc starts empty so that it is not null for a course without lecturers. With lecturers
        // it takes whatever the introduction getter returns.
        data.desc = "";
        if (!Lists.isEmpty(course.getLecturers())) {
            // Only the first lecturer is used: for two lecturers, the first one's introduction
            // becomes desc.
            Lecturer lecturer = course.getLecturers().get(0);
            data.desc = lecturer.getLecturer_introduction();
        }
        return data;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getNid() {
        return nid;
    }

    public final String getImage() {
        return image;
    }
}
