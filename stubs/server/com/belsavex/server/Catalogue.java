// Part of the stand-in for the app's backend (see BackendServer): the course catalogue read from
// stubs/server/catalogue.json.
package com.belsavex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Categories, courses with their chapters, videos and slides, lecturers, ads, hot keywords and
 * the app version; "{base}" in the file becomes the server's base URL. A course also has fields
 * that replies leave out: keywords (searched with its name), valid_days (how long a purchase
 * lasts), lecturer_ids and chapters.
 */
final class Catalogue {

    private static final List<String> PRIVATE = Arrays.asList("keywords", "valid_days", "lecturer_ids", "chapters");

    final JsonObject root;
    final Map<String, JsonObject> courses = new LinkedHashMap<>();
    /** Video.id to its chapter and its course id; video_origional_ID to the video. */
    final Map<String, JsonObject> chapterOfVideo = new HashMap<>();
    final Map<String, String> courseOfVideo = new HashMap<>();
    final Map<String, JsonObject> videoByOrigin = new HashMap<>();
    /** Category id to its top category's id, and to "top name / own name". */
    private final Map<String, String> mTop = new HashMap<>();
    private final Map<String, String> mInfo = new HashMap<>();
    private final Map<String, JsonObject> mLecturers = new HashMap<>();

    Catalogue(File file, String base) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        root = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : categories()) {
            String top = str(e.getAsJsonObject(), "id");
            mTop.put(top, top);
            mInfo.put(top, str(e.getAsJsonObject(), "name"));
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("items")) {
                mTop.put(str(sub.getAsJsonObject(), "id"), top);
                mInfo.put(str(sub.getAsJsonObject(), "id"), mInfo.get(top) + " / " + str(sub.getAsJsonObject(), "name"));
            }
        }
        for (JsonElement e : root.getAsJsonArray("lecturers")) {
            mLecturers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            courses.put(str(course, "id"), course);
            for (JsonObject chapter : videoChapters(course)) {
                JsonObject video = video(chapter);
                chapterOfVideo.put(str(video, "id"), chapter);
                courseOfVideo.put(str(video, "id"), str(course, "id"));
                videoByOrigin.put(str(video, "video_origional_ID"), video);
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A chapter's video, given as an object or as a one-element array; null for a section. */
    static JsonObject video(JsonObject chapter) {
        JsonElement v = chapter.get("video");
        if (v != null && v.isJsonArray()) {
            v = v.getAsJsonArray().size() == 0 ? null : v.getAsJsonArray().get(0);
        }
        return v == null || v.isJsonNull() ? null : v.getAsJsonObject();
    }

    JsonArray categories() {
        return root.getAsJsonArray("categories");
    }

    /** The category and, for a top category, its sub-categories. */
    List<String> categoryIds(String id) {
        List<String> ids = new ArrayList<>();
        mTop.forEach((category, top) -> {
            if (category.equals(id) || top.equals(id)) {
                ids.add(category);
            }
        });
        return ids;
    }

    String topCategory(String id) {
        return mTop.getOrDefault(id, id);
    }

    String categoryInfo(String id) {
        return mInfo.getOrDefault(id, "");
    }

    boolean matches(JsonObject course, String keyword) {
        return (str(course, "course_name") + " " + str(course, "keywords")).toLowerCase(Locale.ROOT)
                .contains(keyword.toLowerCase(Locale.ROOT));
    }

    /**
     * A course as lists and the detail show it: no private fields, student_count and
     * joined_count from the given count, cut to the comma-separated fields when given.
     */
    JsonObject brief(JsonObject course, int students, String fields, boolean withLecturers) {
        JsonObject out = new JsonObject();
        course.entrySet().forEach(e -> {
            if (!PRIVATE.contains(e.getKey())) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        });
        out.addProperty("student_count", students);
        out.addProperty("joined_count", String.valueOf(students));
        if (withLecturers) {
            out.add("lecturers", lecturers(course));
        }
        if (fields == null || fields.trim().isEmpty()) {
            return out;
        }
        JsonObject cut = new JsonObject();
        for (String f : fields.split(",")) {
            if (out.has(f.trim())) {
                cut.add(f.trim(), out.get(f.trim()));
            }
        }
        return cut;
    }

    JsonArray lecturers(JsonObject course) {
        JsonArray out = new JsonArray();
        course.getAsJsonArray("lecturer_ids").forEach(id -> out.add(mLecturers.get(id.getAsString()).deepCopy()));
        return out;
    }

    /** The chapters with course_id, created_time, resource_id (the video id) and slides' chapter_id. */
    JsonArray chapters(JsonObject course) {
        JsonArray out = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject().deepCopy();
            chapter.addProperty("course_id", str(course, "id"));
            chapter.addProperty("created_time", "2016-03-01 09:00:00");
            if (video(chapter) != null) {
                chapter.addProperty("resource_id", str(video(chapter), "id"));
            }
            if (chapter.has("ppts")) {
                chapter.getAsJsonArray("ppts").forEach(p -> p.getAsJsonObject().addProperty("chapter_id", str(chapter, "id")));
            }
            out.add(chapter);
        }
        return out;
    }

    List<JsonObject> videoChapters(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        course.getAsJsonArray("chapters").forEach(e -> {
            if (video(e.getAsJsonObject()) != null) {
                out.add(e.getAsJsonObject());
            }
        });
        return out;
    }

    JsonArray ads(String position) {
        JsonArray out = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("advertisements")) {
            if (str(e.getAsJsonObject(), "ad_position_uri").equals(position)) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.remove("ad_position_uri");
                out.add(ad);
            }
        }
        return out;
    }
}
