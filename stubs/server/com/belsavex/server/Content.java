// Part of the stand-in for the app's backend (see BackendServer): the small files it serves for
// picture, video, slide, subtitle, page and package URLs, made in code.
package com.belsavex.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every file is made from its name, so the same URL always gives the same bytes (a resumed
 * download fits the part already fetched).
 */
final class Content {

    /** A 1x1 transparent GIF, the answer of pt.gif. */
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
            33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    private Content() {
    }

    /** A PNG of one colour picked from the name, with a lighter band across its middle. */
    static byte[] png(String name) throws IOException {
        int w = name.startsWith("banner") ? 360 : 160;
        int h = name.startsWith("lecturer") || name.startsWith("channel") || name.startsWith("avatar") ? 160 : 100;
        int hash = name.hashCode();
        int[] rgb = {64 + (hash & 0x7f), 64 + (hash >> 8 & 0x7f), 64 + (hash >> 16 & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int add = y >= h * 2 / 5 && y < h * 3 / 5 ? 60 : 0;
            for (int x = 0; x < w; x++) {
                raw.write(rgb[0] + add);
                raw.write(rgb[1] + add);
                raw.write(rgb[2] + add);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{-119, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** An ftyp box, then an mdat box of bytes drawn from the id: 48 KB, 16 KB more per definition step above 10. */
    static byte[] video(String id, int definition) {
        int size = 48 * 1024 + Math.max(0, definition / 10 - 1) * 16 * 1024;
        byte[] data = new byte[size];
        new Random(id.hashCode() * 31L + definition).nextBytes(data);
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, data, 0, head.length);
        int mdat = size - head.length;
        byte[] box = {(byte) (mdat >>> 24), (byte) (mdat >>> 16), (byte) (mdat >>> 8), (byte) mdat, 'm', 'd', 'a', 't'};
        System.arraycopy(box, 0, data, head.length, box.length);
        return data;
    }

    /** SRT subtitles over the video's whole length, one cue each 5 seconds. */
    static byte[] srt(JsonObject video) {
        int duration = video.get("video_duration").getAsInt();
        String name = Catalogue.str(video, "video_name");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i * 5 < duration; i++) {
            sb.append(i + 1).append("\r\n").append(time(i * 5)).append(" --> ").append(time(Math.min(duration, i * 5 + 5)))
                    .append("\r\n").append(name).append("（第").append(i + 1).append("句）\r\n\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String time(int s) {
        return String.format("%02d:%02d:%02d,000", s / 3600, s / 60 % 60, s % 60);
    }

    static byte[] html(String name) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学习指南</title></head><body>"
                + "<h3>学习指南</h3><p>在首页或分类中选课，免费课程直接加入，付费课程购买后即可观看与下载。</p>"
                + "<p>(" + name + ")</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A zip standing for the new version's package. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nName: " + name + "\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
