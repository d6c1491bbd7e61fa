// Stand-in for BadgeView (q.rorbin.badgeview, not served): a round badge with a count, bound to the
// corner of a target view. Binding puts the target and the badge in one frame where the target stood.
// A count above 0 shows it (99+ above 99), 0 hides the badge.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    private int badgeGravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        background.setCornerRadius(1000);
        background.setColor(0xffe84e40);
        setBackground(background);
        setTextColor(0xffffffff);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        }
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        setShadowLayer(showShadow ? 2 : 0, 0, showShadow ? 1 : 0, 0x33000000);
        return this;
    }

    public QBadgeView bindTarget(View target) {
        if (getParent() != null && getParent() == target.getParent()) return this;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
            parent.addView(frame, index, params);
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        setText(number > 99 ? "99+" : String.valueOf(number));
        // A negative count hides the badge here; the library shows a dot for it.
        setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }

    public void hide(boolean animate) {
        // animate is ignored; the library can animate the hiding, while this one hides at once.
        setVisibility(GONE);
    }
}
