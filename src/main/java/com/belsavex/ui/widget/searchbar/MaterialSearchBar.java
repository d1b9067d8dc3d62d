/*
 * Inflates its layout into itself and wires up the child views in the constructor. Two flags steer
 * the UI. mSearchEnabled, set once by enableSearch and never cleared here, swaps the placeholder
 * for the input. mShowSuggestions opens or closes the drop-down. Every path that changes the text
 * or either flag ends in updateSuggestions, which rebuilds the drop-down rows from
 * mLastSuggestions. confirm is the one place that records a query and notifies the listener.
 */
package com.belsavex.ui.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search bar with a navigation button, a text field and a search button, and below it a drop-down
 * of the last queries. Until enableSearch() (or a tap on the bar) it shows only the hint; then the
 * text field takes input. The keyboard's search key, the search button or a tapped suggestion
 * confirm the query; confirmed queries become the first suggestion (at most MAX_SUGGESTIONS are
 * kept, newest first, in memory: getLastSuggestions/setLastSuggestions let the owner store them).
 */
public class MaterialSearchBar extends LinearLayout {

    /**
     * Codes passed to onButtonClicked to tell the two buttons apart.
     */
    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_NAVIGATION = 2;
    /**
     * Cap on mLastSuggestions; both confirm and setLastSuggestions trim the list to it.
     */
    public static final int MAX_SUGGESTIONS = 5;

    /**
     * Hears the bar: its switch into search mode, confirmed queries and button taps
     * (BUTTON_NAVIGATION, or BUTTON_SPEECH in speech mode).
     */
    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private ImageView mNavigation;
    private TextView mPlaceholder;
    private EditText mInput;
    private ImageView mSearchButton;
    private LinearLayout mSuggestionsView;

    private OnSearchActionListener mListener;
    private boolean mSearchEnabled;
    private boolean mSpeechMode;
    private boolean mShowSuggestions;
    /**
     * Kept newest first; getLastSuggestions hands out this same list, so changes the owner makes
     * to it show up here.
     */
    private List<String> mLastSuggestions = new ArrayList<>();

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflated layout must contain all five ids below with these view types, since each
        // view is used right away.
        LayoutInflater.from(context).inflate(R.layout.view_material_search_bar, this, true);
        mNavigation = (ImageView) findViewById(R.id.msb_navigation);
        mPlaceholder = (TextView) findViewById(R.id.msb_placeholder);
        mInput = (EditText) findViewById(R.id.msb_input);
        mSearchButton = (ImageView) findViewById(R.id.msb_search);
        mSuggestionsView = (LinearLayout) findViewById(R.id.msb_suggestions);

        mNavigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(BUTTON_NAVIGATION);
                }
            }
        });
        mPlaceholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint is the user's way into search mode.
                enableSearch();
            }
        });
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech mode takes priority; otherwise the first tap enables search and later
                // taps confirm the typed text.
                if (mSpeechMode) {
                    if (mListener != null) {
                        mListener.onButtonClicked(BUTTON_SPEECH);
                    }
                } else if (mSearchEnabled) {
                    confirm(mInput.getText().toString());
                } else {
                    enableSearch();
                }
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. For Enter, only the
                // key-down counts, so one press confirms once. Any other action is left to default
                // handling by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    confirm(mInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the drop-down after a confirm or setText has closed it.
                mShowSuggestions = true;
                updateSuggestions();
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change opens the drop-down, including one from setText, which closes it
                // again right after.
                mShowSuggestions = true;
                updateSuggestions();
            }
        });
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        mListener = listener;
    }

    /**
     * Switches into search mode: the text field replaces the hint, takes focus and shows the
     * suggestions.
     */
    public void enableSearch() {
        // A second call neither refocuses the field nor notifies the listener again.
        if (mSearchEnabled) {
            return;
        }
        mSearchEnabled = true;
        mPlaceholder.setVisibility(GONE);
        mInput.setVisibility(VISIBLE);
        mInput.requestFocus();
        // The keyboard is requested after focus has moved to the field, which is the view
        // showSoftInput targets.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
        mShowSuggestions = true;
        updateSuggestions();
        if (mListener != null) {
            mListener.onSearchStateChanged(true);
        }
    }

    public boolean isSearchEnabled() {
        return mSearchEnabled;
    }

    /**
     * Puts text into the field (the owner's TextWatcher hears it) without opening the suggestions.
     */
    public void setText(String text) {
        mInput.setText(text);
        // Puts the cursor after the new text.
        mInput.setSelection(mInput.getText().length());
        // The placeholder shows the last non-empty text set here; an empty text leaves its old
        // content in place.
        if (!TextUtils.isEmpty(text)) {
            mPlaceholder.setText(text);
        }
        // Closes the drop-down that the TextWatcher above has just opened.
        hideSuggestions();
    }

    public void setHint(String hint) {
        mInput.setHint(hint);
        // The hint is set on both views, so it reads the same before and after enableSearch.
        mPlaceholder.setHint(hint);
    }

    /**
     * In speech mode the right button reports BUTTON_SPEECH; otherwise it confirms the query.
     */
    public void setSpeechMode(boolean speechMode) {
        mSpeechMode = speechMode;
    }

    public void setNavigationIcon(int drawableRes) {
        mNavigation.setImageResource(drawableRes);
    }

    public void setTextWatcher(TextWatcher watcher) {
        mInput.addTextChangedListener(watcher);
    }

    /**
     * The queries kept as suggestions, newest first.
     */
    public List<String> getLastSuggestions() {
        return mLastSuggestions;
    }

    public void setLastSuggestions(List<String> suggestions) {
        // Copies the caller's list, then drops entries from the end past MAX_SUGGESTIONS: 7
        // entries keep the first 5.
        mLastSuggestions = new ArrayList<>(suggestions);
        while (mLastSuggestions.size() > MAX_SUGGESTIONS) {
            mLastSuggestions.remove(mLastSuggestions.size() - 1);
        }
        updateSuggestions();
    }

    private void confirm(String text) {
        // Blank queries are not recorded, but the drop-down still closes and the listener still
        // hears them.
        if (!TextUtils.isEmpty(text.trim())) {
            // Removing an equal entry first moves a repeated query to the front instead of listing
            // it twice: with [a, b, c], confirming c gives [c, a, b].
            mLastSuggestions.remove(text);
            mLastSuggestions.add(0, text);
            // When the list overflows, drops the entry just past the cap, which is the oldest one.
            if (mLastSuggestions.size() > MAX_SUGGESTIONS) {
                mLastSuggestions.remove(MAX_SUGGESTIONS);
            }
        }
        hideSuggestions();
        if (mListener != null) {
            mListener.onSearchConfirmed(text);
        }
    }

    private void hideSuggestions() {
        mShowSuggestions = false;
        updateSuggestions();
    }

    /**
     * Lists the suggestions that contain the typed text (all of them for an empty field), while
     * search mode is on and the drop-down is open.
     */
    private void updateSuggestions() {
        // Rows are rebuilt from scratch on every call, so nothing stale from an earlier filter
        // remains.
        mSuggestionsView.removeAllViews();
        if (mSearchEnabled && mShowSuggestions) {
            String typed = mInput.getText().toString();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (final String suggestion : mLastSuggestions) {
                // Filtering is a case-sensitive substring match, and an entry equal to the typed
                // text is skipped. An empty field matches every entry. With [java, javascript] and
                // java typed, only javascript is listed.
                if (suggestion.equals(typed) || !suggestion.contains(typed)) {
                    continue;
                }
                TextView row = (TextView) inflater.inflate(R.layout.item_search_suggestion, mSuggestionsView, false);
                row.setText(suggestion);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fills the field and closes the drop-down; confirm then moves the
                        // entry to the front and notifies the listener.
                        setText(suggestion);
                        confirm(suggestion);
                    }
                });
                mSuggestionsView.addView(row);
            }
        }
        // The container is hidden whenever no row was added, including when search mode is off.
        mSuggestionsView.setVisibility(mSuggestionsView.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
