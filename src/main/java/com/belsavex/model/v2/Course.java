/*
 * Carries one course as parsed from JSON: descriptive text, category and exam ids, price, credit,
 * sort weights, counts, a tag and a lecturer list. Every field has a plain getter and setter with
 * no checks, so null or zero only means the value was absent or unset. The three String constants
 * give names that line up with field names in this class.
 */
package com.belsavex.model.v2;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {

    /**
     * Text fields, including times such as created_time and course_start_time, are strings, so no
     * date parsing or validation happens here.
     */
    private String id, course_name, course_picture, course_semester, course_outlines, preparation, related_courses, created_time, comment;
    private String course_category_id;
    private String course_examination_id, course_classification;
    /**
     * Declared Object so Gson keeps whatever JSON type arrives, whether a string, a number, an
     * object or null, without a type mismatch.
     */
    private Object course_end_time, course_paper_requirement, course_paper_deadline, scheduled_open_date;

    /**
     * When the JSON omits these ints they stay 0, which cannot be told apart from a real zero.
     */
    private int course_type, course_status, course_credit, weight, weight_new, weight_hot, student_count;
    /**
     * A double, so decimal prices such as 0.1 are held only approximately.
     */
    private double course_price;
    private String course_start_time;

    /**
     * Comma-separated names of five fields of this class: id, course_name, course_picture,
     * course_price and student_count.
     */
    public static final String FIELD_HOMEPAGE = "id,course_name,course_picture,course_price, student_count";
    /**
     * A String rather than an int, matching the String type of course_examination_id.
     */
    public static final String NO_EXAM = "0";
    /**
     * Matches the name of the lecturers field, the only list field in this class.
     */
    public static final String EXPAND_COURSE_DETAIL = "lecturers";
    public void setId(String id) {
        this.id = id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setCourse_semester(String course_semester) {
        this.course_semester = course_semester;
    }

    public void setCourse_outlines(String course_outlines) {
        this.course_outlines = course_outlines;
    }

    public void setCourse_picture(String course_picture) {
        this.course_picture = course_picture;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }

    public void setCourse_start_time(String course_start_time) {
        this.course_start_time = course_start_time;
    }

    public void setCourse_end_time(Object course_end_time) {
        this.course_end_time = course_end_time;
    }

    public void setCourse_paper_requirement(Object course_paper_requirement) {
        this.course_paper_requirement = course_paper_requirement;
    }

    public void setCourse_paper_deadline(Object course_paper_deadline) {
        this.course_paper_deadline = course_paper_deadline;
    }

    public void setCourse_examination_id(String course_examination_id) {
        this.course_examination_id = course_examination_id;
    }

    public void setCourse_classification(String course_classification) {
        this.course_classification = course_classification;
    }

    public void setCourse_credit(int course_credit) {
        this.course_credit = course_credit;
    }

    public void setCourse_price(double course_price) {
        this.course_price = course_price;
    }

    public void setCourse_category_id(String course_category_id) {
        this.course_category_id = course_category_id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setScheduled_open_date(Object scheduled_open_date) {
        this.scheduled_open_date = scheduled_open_date;
    }

    /**
     * Writes recommends_audience, which is declared further down; Java fields are visible across
     * the whole class whatever their order.
     */
    public void setRecommends_audience(String recommends_audience) {
        this.recommends_audience = recommends_audience;
    }

    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

    public void setRelated_courses(String related_courses) {
        this.related_courses = related_courses;
    }

    public void setWeight_new(int weight_new) {
        this.weight_new = weight_new;
    }

    public void setWeight_hot(int weight_hot) {
        this.weight_hot = weight_hot;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStudent_count(int student_count) {
        this.student_count = student_count;
    }

    public String getId() {
        return id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getCourse_type() {
        return course_type;
    }

    public String getCourse_semester() {
        return course_semester;
    }

    public String getCourse_outlines() {
        return course_outlines;
    }

    public String getCourse_picture() {
        return course_picture;
    }

    public int getCourse_status() {
        return course_status;
    }

    public String getCourse_start_time() {
        return course_start_time;
    }

    public Object getCourse_end_time() {
        return course_end_time;
    }

    public Object getCourse_paper_requirement() {
        return course_paper_requirement;
    }

    public Object getCourse_paper_deadline() {
        return course_paper_deadline;
    }

    public String getCourse_examination_id() {
        return course_examination_id;
    }

    public String getCourse_classification() {
        return course_classification;
    }

    public int getCourse_credit() {
        return course_credit;
    }

    public double getCourse_price() {
        return course_price;
    }

    public String getCourse_category_id() {
        return course_category_id;
    }

    public int getWeight() {
        return weight;
    }

    public Object getScheduled_open_date() {
        return scheduled_open_date;
    }

    public String getRecommends_audience() {
        return recommends_audience;
    }

    public String getPreparation() {
        return preparation;
    }

    public String getRelated_courses() {
        return related_courses;
    }

    public int getWeight_new() {
        return weight_new;
    }

    public int getWeight_hot() {
        return weight_hot;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getComment() {
        return comment;
    }

    public int getStudent_count() {
        return student_count;
    }

    private String recommends_audience;// 课程适合人群


    /**
     * joined_count is a String while student_count is an int, so the two counts cannot be compared
     * without parsing.
     */
    private String joined_count;

    public String getJoined_count() {
        return joined_count;
    }

    public void setJoined_count(String joined_count) {
        this.joined_count = joined_count;
    }

    /**
     * tag has package access, unlike the private fields, so classes in this package can read and
     * write it directly.
     */
    String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * null unless the data carried lecturers; getLecturers returns this same list, so changes made
     * through it change the course.
     */
    private List<Lecturer> lecturers;

    public List<Lecturer> getLecturers() {
        return lecturers;
    }

    public void setLecturers(List<Lecturer> lecturers) {
        this.lecturers = lecturers;
    }
}
