/*
 * Draws one bottom-bar tab: an inflated layout holding a background image, an icon, a label and a
 * red dot. The two-element drawable array given to setDrawableResAndText supplies the normal icon
 * at index 0 and the pressed icon at index 1, so it must be set before show, hide or setPress run.
 * show pops the background in with a bouncing scale, hide shrinks and fades it out, and setPress
 * switches to the pressed look at once. The inner interpolator maps animation time through a cubic
 * Bezier curve.
 */
package com.lanlavia.smartpaw.widgets.tabbar;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

public class TabbarItemView extends LinearLayout {

    private TabbarItemViewBg imgBg;
    private TextView txtName;
    private ImageView imgIcon, redDot;
    private int[] drawableRes;

    public TabbarItemView(Context context) {
        super(context);
        init(context);
    }

    public TabbarItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabbarItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.tabbar_item_view, this, true);
        imgBg = findViewById(R.id.imgBg);
        imgIcon = findViewById(R.id.imgIcon);
        redDot = findViewById(R.id.redDot);
        txtName = findViewById(R.id.txtName);
        // The selection background starts gone; show and setPress make it visible, and the end
        // callback of hide removes it again.
        imgBg.setVisibility(View.GONE);
        txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.tabbar_text_normal));
    }

    public void setDrawableResAndText(int[] drawableRes, int stringRes){
        this.drawableRes = drawableRes;
        imgIcon.setImageResource(drawableRes[0]);
        txtName.setText(stringRes);
    }

    public void hide(){
        AnimationSet asHide = new AnimationSet(true);
        // Shrinks from full size to nothing around the view's center, while the alpha animation
        // fades it out over the same 300 ms.
        ScaleAnimation hideScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        asHide.addAnimation(hideScaleAnimation);
        asHide.addAnimation(alphaAnimation);
        asHide.setInterpolator(new DecelerateInterpolator());
        asHide.setDuration(300);
        // Fill-after holds the shrunk, transparent state after the run, so the background doesn't
        // jump back to full size before it is set to GONE.
        asHide.setFillAfter(true);
        asHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon and label return to normal as soon as the shrink begins, not when it
                // ends.
                imgIcon.setImageResource(drawableRes[0]);
                txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.tabbar_text_normal));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgBg.startAnimation(asHide);
    }

    public void setRedDotVisibility(int visibility){
        redDot.setVisibility(visibility);
    }

    public void show(){
        // Made visible before animating, since a GONE view is not drawn and its animation would
        // not be seen.
        imgBg.setVisibility(View.VISIBLE);
        AnimationSet asShow = new AnimationSet(true);
        ScaleAnimation showScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The first control point's y of 2.09 lifts the curve above 1 mid-run (about 1.18 at t =
        // 0.5), so the background grows past full size and settles back, which gives the bounce.
        asShow.setInterpolator(new EaseCubicInterpolator(0.39f, 2.09f,0.51f,0.72f));
        asShow.addAnimation(showScaleAnimation);
        asShow.setDuration(350);
        asShow.setFillAfter(true);
        asShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imgIcon.setImageResource(drawableRes[1]);
                txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.tabbar_text_press));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgBg.startAnimation(asShow);
    }

    /**
     * Applies the pressed look with no animation: the background just becomes visible at its
     * current scale.
     */
    public void setPress() {
        imgBg.setVisibility(View.VISIBLE);
        imgIcon.setImageResource(drawableRes[1]);
        txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.tabbar_text_press));
    }

    /**
     * Interpolator that follows the cubic Bezier from (0,0) to (1,1) through the two given control
     * points, the first coordinate of each point as time and the second as output.
     */
    public class EaseCubicInterpolator implements Interpolator {
        private static final int ACCURACY = 4096;
        /**
         * Sample index where the previous search stopped; the next search resumes there, which
         * relies on inputs not decreasing between calls, and show builds a fresh instance for each
         * run.
         */
        private int mLastI = 0;

        private final PointF mControlPoint1 = new PointF();
        private final PointF mControlPoint2 = new PointF();

        public EaseCubicInterpolator(float mX1, float mY1, float mX2, float mY2) {
            this.mControlPoint1.x = mX1;
            this.mControlPoint1.y = mY1;
            this.mControlPoint2.x = mX2;
            this.mControlPoint2.y = mY2;
        }

        @Override
        public float getInterpolation(float v) {
            // Steps t through 4096 samples for the first one whose curve x reaches the input v,
            // then returns the curve's y at that t. For v = 0, sample 0 matches at once and the
            // result is 0; if no sample reaches v, t stays at 4095/4096.
            float t = v;
            for (int i = mLastI; i < ACCURACY; i++) {
                t = 1.0f * i / ACCURACY;
                double x = cubicCurves(t, 0D, mControlPoint1.x, mControlPoint2.x, 1D);
                if (x >= v) {
                    mLastI = i;
                    break;
                }
            }
            double value = cubicCurves(t, 0D, mControlPoint1.y, mControlPoint2.y, 1D);
            return (float) value;
        }

        /**
         * Evaluates one coordinate of a cubic Bezier in Bernstein form, (1-t)^3 p0 + 3(1-t)^2 t p1
         * + 3(1-t) t^2 p2 + t^3 p3, where ttt is t squared and tttt is t cubed. With points 0,
         * 2.09, 0.72, 1 at t = 0.5 this gives 0.78375 + 0.27 + 0.125 = 1.17875.
         */
        public double cubicCurves(double t, double values0,
                                  double values1, double values2, double values3) {
            double rt = 1D - t;
            double ttt = t * t;
            double rtrt = rt * rt;
            double tttt = ttt * t;
            double rtrtrt = rtrt * rt;
            double value = 0D;
            value += rtrtrt * values0;
            value += 3D * rtrt * t * values1;
            value += 3D * rt * ttt * values2;
            value += tttt * values3;
            return value;
        }

    }

}
