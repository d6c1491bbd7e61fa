/*
 * Inflates the title_bar layout into this LinearLayout and hands out its four views, so each
 * screen sets the texts, images, visibility and click handling itself.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

/**
 * The title bar of the native screens: back image (imgLeft), title, right text button (btnRight,
 * hidden until a screen shows it) and right image (imgRight, hidden likewise).
 */
public class TitleBar extends LinearLayout {

    private ImageView imgLeft;
    private TextView txtTitle;
    private TextView btnRight;
    private ImageView imgRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the views directly to this bar lets the finds below reach them; findViewById
        // returns null for any id the layout lacks.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnRight = (TextView) findViewById(R.id.btnRight);
        imgRight = (ImageView) findViewById(R.id.imgRight);
    }

    public TextView getTitleView() {
        return txtTitle;
    }

    /**
     * No listener or visibility is set here; callers decide both.
     */
    public TextView getRightButton() {
        return btnRight;
    }

    public ImageView getLeftImage() {
        return imgLeft;
    }

    public ImageView getRightImage() {
        return imgRight;
    }
}
