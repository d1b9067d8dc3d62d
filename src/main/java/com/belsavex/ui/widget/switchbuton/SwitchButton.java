/*
 * Adds nothing to SwitchCompat; the constructors pass their arguments straight on, so it inflates
 * from XML and takes styles exactly as the parent does.
 */
package com.belsavex.ui.widget.switchbuton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the settings, project mode and pay screens. It is appcompat's SwitchCompat:
 * setChecked, isChecked and setOnCheckedChangeListener come from CompoundButton.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
