/*
 * Builds a horizontal title bar by inflating basis_title into itself, then fills the title and the
 * right-hand text from XML attributes. Callers can later change the title and attach a click
 * handler to the right text.
 */
package com.yc.basis.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * Screen title bar: back button (the Activity's onBackPressed), title (app:titleText) and a right
 * text button (app:rightText) that stays hidden while it has no text.
 */
public class TitleLayout extends LinearLayout {

    private final TextView title, right;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.basis_title, this, true);
        title = findViewById(R.id.tv_basis_title);
        right = findViewById(R.id.tv_basis_title_right);
        // Back taps cast the context to Activity, so this bar must be inflated with an Activity
        // context.
        findViewById(R.id.iv_basis_title_back).setOnClickListener(v -> ((Activity) getContext()).onBackPressed());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        title.setText(a.getString(R.styleable.TitleLayout_titleText));
        String rightText = a.getString(R.styleable.TitleLayout_rightText);
        // The TypedArray is recycled only after both strings are read, and it may not be read
        // after this point.
        a.recycle();
        if (rightText != null) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setRightTvClick(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
