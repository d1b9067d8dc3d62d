/*
 * Groups the brief and the two lists. There are no setters or defaults, so any part that was never
 * filled is null.
 */
package com.belsavex.model.v2;

import java.io.Serializable;
import java.util.List;

/**
 * A course with its chapters and lecturers, as the detail screen shows it.
 */
public class CourseDetail implements Serializable {
    Course course_brief;
    List<Chapter> chapters;
    List<Lecturer> lecturers;

    public Course getCourse_brief() {
        return course_brief;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<Lecturer> getLecturers() {
        return lecturers;
    }
}
