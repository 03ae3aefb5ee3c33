package com.elneren.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field that search_activity inflates; GlobalSearchFrag keeps it in search_edit.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
