/*
 * Drives the app screen by screen under Robolectric and records each screen it reaches. It builds
 * the splash, then repeatedly moves the paused main looper's clock on and follows whatever
 * activity the current screen started, building that activity from the very intent it was started
 * with. Each screen goes through show, which prints the visible texts of its window tree and
 * renders its decor view into a PNG. On the guide screen the pager is put on its last page and its
 * clickable pages are clicked, so that the loop can move on. The loop ends when a screen starts
 * nothing within the wait.
 */
package com.belsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ui.activity.GuideActivity;
import com.belsavex.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: runs the app under Robolectric against the backend replacement, from the
 * launcher screen through the splash (and the guide on a fresh install) to the main screen,
 * printing each screen with its visible texts and saving a PNG of it under target/.
 * Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * (add -Dguide.seen=true to start as a returning user).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // Boolean.getBoolean reads a JVM system property, so this is true only when the run passed
        // guide.seen=true. Storing version code 1 before the splash is built makes it open the
        // main screen, as StartupTest checks.
        if (Boolean.getBoolean("guide.seen")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE)
                    .edit().putInt("splash_guide_version_code", 1).commit();
        }
        System.out.println("Backend replacement at " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        Intent next;
        while ((next = nextScreen(screen)) != null) {
            // The class is loaded by the name the started intent carries and built with that
            // intent, so the action and extras set by the previous screen reach it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Two seconds of looper clock let posted work and view animations settle before the
            // screen is printed and drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(screen);
            if (screen instanceof GuideActivity) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guide_show);
                // Jumps to the last page without a scroll animation; the idle after it runs the
                // resulting layout, so the page views exist before they are clicked.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                // Only pages with a click listener are clicked; StartupTest shows that this stores
                // the guide version code and opens the main screen.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).hasOnClickListeners()) {
                        pager.getChildAt(i).performClick();
                    }
                }
            }
        }
    }

    /**
     * Six seconds of clock let delayed starts posted by the screen run. The oldest started intent
     * not yet taken is then returned, and null ends the loop in launch.
     */
    private static Intent nextScreen(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * createBitmap rejects a zero width or height, so the decor view must already be laid out by
     * setup. FileOutputStream fails if the target directory is missing. Two screens of the same
     * class write to the same PNG, and the later one wins.
     */
    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== Screen: " + name);
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    /**
     * A depth-first walk that drops a whole subtree as soon as a view is not VISIBLE, so texts
     * under a gone or invisible parent never print; empty texts are also skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
