/*
 * Configures a shared top navigation bar for activities that subclass it, and toggles a loading
 * overlay. Each setTopNavi overload looks up the bar's views by id and hides the logo and the
 * right-hand control it does not use. It then shows or hides the left icon and the right control,
 * depending on whether a resource or text was given. The String overload fills a text view on the
 * right and the int overload fills an image button, and both make the left button call
 * onBackPressed when no back listener is passed. setTopLogoNavi hides the plain title and uses the
 * logo area instead. A layout containing all these ids must be set before any method is called,
 * since the findViewById results are used without null checks.
 */
package com.belsavex.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsavex.R;

/**
 * Holds no state of its own, and each method looks its views up again from the current content
 * view on every call.
 */
public class BaseNaviActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * res is a drawable id for the left button, and 0 hides it. resStr is the right text, and an
     * empty value hides it. The title is made visible either way, but its text is replaced only
     * when titlestr is non-empty, so an empty title keeps whatever text the view already showed.
     * rightListener is attached even when the right text is hidden.
     */
    public void setTopNavi(int res, String resStr, String titlestr, View.OnClickListener rightListener,
            View.OnClickListener backButtonListener) {
        ImageButton left = (ImageButton) findViewById(R.id.navi_left);
        TextView resright = (TextView) findViewById(R.id.navi_tv_right);
        TextView title = (TextView) findViewById(R.id.navi_title);
        findViewById(R.id.logo_layout).setVisibility(View.GONE);
        findViewById(R.id.navi_ib_right).setVisibility(View.GONE);
        if (res == 0) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            left.setImageResource(res);
        }

        if (TextUtils.isEmpty(resStr)) {
            resright.setVisibility(View.GONE);
        } else {
            resright.setVisibility(View.VISIBLE);
            resright.setText(resStr);
        }

        if (TextUtils.isEmpty(titlestr)) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titlestr);
        }
        if (backButtonListener == null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            left.setOnClickListener(backButtonListener);
        }

        resright.setOnClickListener(rightListener);
    }

    /**
     * Follows the same flow as the String overload, except that resStr is a drawable id for the
     * right image button, with 0 hiding it, and the right text view is hidden instead.
     */
    public void setTopNavi(int res, int resStr, String titlestr, View.OnClickListener rightListener,
            View.OnClickListener backButtonListener) {
        ImageButton left = (ImageButton) findViewById(R.id.navi_left);
        ImageButton resright = (ImageButton) findViewById(R.id.navi_ib_right);
        TextView title = (TextView) findViewById(R.id.navi_title);
        findViewById(R.id.logo_layout).setVisibility(View.GONE);
        findViewById(R.id.navi_tv_right).setVisibility(View.GONE);
        if (res == 0) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            left.setImageResource(res);
        }

        if (resStr == 0) {
            resright.setVisibility(View.GONE);
        } else {
            resright.setVisibility(View.VISIBLE);
            resright.setImageResource(resStr);
        }

        if (TextUtils.isEmpty(titlestr)) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titlestr);
        }
        if (backButtonListener == null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            left.setOnClickListener(backButtonListener);
        }
        resright.setOnClickListener(rightListener);
    }

    /**
     * Shows the left button unconditionally and hides the plain title, while the right text
     * follows the same empty-hides rule as setTopNavi.
     */
    public void setTopLogoNavi(String resStr, String titlestr) {
        // the logo title is always left empty, so it stays hidden
        String logoTitle = "";
        ImageButton left = (ImageButton) findViewById(R.id.navi_left);
        TextView resright = (TextView) findViewById(R.id.navi_tv_right);
        // logo_layout is cast to TextView, so that view must be a TextView in the layout or the
        // cast throws.
        TextView title = (TextView) findViewById(R.id.logo_layout);
        findViewById(R.id.navi_title).setVisibility(View.GONE);
        left.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(resStr)) {
            resright.setVisibility(View.GONE);
        } else {
            resright.setVisibility(View.VISIBLE);
            resright.setText(resStr);
        }

        if (TextUtils.isEmpty(logoTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(logoTitle);
        }

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Both loading methods only toggle the visibility of loading_layout, and calls are not
     * counted, so one hide undoes any number of shows.
     */
    public void showLoadingState() {
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    }

    public void hideLoadingState() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }
}
