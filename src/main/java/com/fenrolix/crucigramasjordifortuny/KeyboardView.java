/*
 * Builds a three-row keyboard in code from ROWS. Each row is a horizontal LinearLayout of
 * equal-weight TextView keys, and every key routes its clicks to this view's onClick. A click
 * reads the clicked key's tag and passes it to the delegate set through setDelegate.
 */
package com.fenrolix.crucigramasjordifortuny;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crossword.json.PermissionCallback;

/**
 * The game's keyboard, built in code: the letters A-Z and Ñ, delete, previous word and next word.
 * Each key hands its value to the delegate's onPermissionDenied: the letter, " " (delete), "<"
 * (previous word) or ">" (next word). Each key view carries its value as its tag.
 */
public final class KeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Each row holds ten entries, and each string is the value sent on click; the visible label
     * matches it for every key but delete.
     */
    public static final String[][] ROWS = {
            {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L", "\u00d1"},
            {"<", "Z", "X", "C", "V", "B", "N", "M", " ", ">"}
    };

    public PermissionCallback delegate;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Margins and key height are given in dp and scaled by the screen density, e.g. at density
        // 3.0 the 2 dp margin becomes 6 px and the 44 dp height becomes 132 px.
        int margin = Math.round(2 * density);
        for (String[] row : ROWS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (String key : row) {
                TextView keyView = new TextView(context);
                keyView.setTag(key);
                // Delete shows a symbol while its tag stays " ", so the value sent is not the
                // visible label for this key.
                keyView.setText(key.equals(" ") ? "\u232b" : key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                keyView.setTextColor(Color.BLACK);
                keyView.setBackgroundColor(Color.parseColor("#dddddd"));
                keyView.setOnClickListener(this);
                // A width of 0 with weight 1 splits each row equally, giving every key a tenth of
                // the row less its margins.
                LayoutParams params = new LayoutParams(0, Math.round(44 * density), 1);
                params.setMargins(margin, margin, margin, margin);
                rowView.addView(keyView, params);
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setDelegate(PermissionCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        // Clicks made before a delegate is set are dropped.
        if (delegate != null) {
            delegate.onPermissionDenied((String) view.getTag());
        }
    }
}
