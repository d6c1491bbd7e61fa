/*
 * Slides a drawer by scrolling its parent layout: upward drags on the slide view scroll the
 * parent, and taps, background clicks or slideOut/slideIn run an eased animation. The scroll
 * offset also fades the optional background view. While animSet is non-null, new animation calls
 * are ignored, and a listener hears when each run ends.
 */
package com.lanlavia.smartpaw.listeners;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideDrawerHelper {
	private AnimatorSet animSet;
	private OnSlideAnimationListener slideAnimationListener;
	private ViewGroup slideParentLayout;
	private View backgroundView;
	private int animationTime = 500;

	float mLastY = -1; // 保存上一次触屏位置
	/**
	 * Running total of upward drag since ACTION_DOWN; on release a positive total slides the
	 * drawer out.
	 */
	float mTotalMoveHeight = 0;
	float mLastMoveHeight = 0; // 上一次滑动的高度
	float mDownX = -1;
	float mDownY = -1;

	public interface OnSlideAnimationListener{
		void onSlideInEnd();

		void onSlideOutEnd();
	}

	public SlideDrawerHelper(View slideView, ViewGroup slideViewParentLayout) {
		slideParentLayout = slideViewParentLayout;
		slideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleSlide(v, event);
				// Consuming every event keeps the whole gesture here, so clicks reach the click
				// listener only through performClick below.
				return true;
			}
		});
		slideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideOut();
			}
		});
	}

	/**
	 * 根据触屏点移动距离
	 */
	private boolean handleSlide(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTotalMoveHeight = 0; // clear
				mLastY = -1;
				mLastMoveHeight = 0;
				mDownX = event.getX();
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release within 10 px of the down point on both axes is a tap and runs
				// slideOut; a cancel or a longer drag slides out only when the total is positive.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(mDownX - event.getX()) < 10
						&& Math.abs(mDownY - event.getY()) < 10) {
					v.performClick();
					break;
				} else if (mTotalMoveHeight > 0) {
					slideAnimation(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float curY = event.getY();
				if (mLastY != -1) {
					mLastMoveHeight = (curY - mLastMoveHeight - mLastY);
					mLastMoveHeight = -mLastMoveHeight;
					// 取反后，向上滑动时为正
					mTotalMoveHeight += mLastMoveHeight;
					// Scrolling and fading happen only while the total is positive, so dragging
					// down never scrolls the layout below 0.
					if(mTotalMoveHeight > 0) {
						slideParentLayout.scrollTo(0, (int) mTotalMoveHeight);
						changeBackgroundAlpha();
					}
				}
				mLastY = curY; // swap
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 动画效果
	 * @param isSlideOut
	 */
	private synchronized void slideAnimation(final boolean isSlideOut) {
		// The interpolator keeps this call's isSlideOut, so each new AnimatorSet eases in the
		// direction it was made for.
		if(animSet == null){
			animSet = new AnimatorSet();
			animSet.setInterpolator(new TimeInterpolator() {
				@Override
				public float getInterpolation(float pPercentage) {
					if(isSlideOut){
						// At p = 0.5, out gives 0.125, slow at first, and in gives (−0.5)³+1 =
						// 0.875, fast at first.
						return pPercentage * pPercentage * pPercentage;
					}else {
						return (pPercentage - 1) * (pPercentage - 1) * (pPercentage - 1) + 1;
					}
				}
			});
			float beginPosition;
			float endPosition;
			// 先设置位置再考虑获得HIGHT
			if(isSlideOut){
				beginPosition = slideParentLayout.getScrollY();
				endPosition = slideParentLayout.getMeasuredHeight();
			}else {
				beginPosition = slideParentLayout.getScrollY();
				endPosition = 0;
			}
			// When already at the target, the run restarts from the opposite end: out from 0, in
			// from the measured height, or half the screen if unmeasured.
			if (beginPosition == endPosition) {
				if(isSlideOut){
					beginPosition = 0;
					endPosition = slideParentLayout.getMeasuredHeight();
					slideParentLayout.setScrollY((int) beginPosition);
				} else {
					beginPosition = slideParentLayout.getMeasuredHeight();
					if(beginPosition == 0){
						beginPosition = getCurScreenHeight() / 2.0F;
					}
					endPosition = 0;
					slideParentLayout.setScrollY((int) beginPosition);
				}
			}
			// 再设置HIGHT
			int height;
			if(slideParentLayout.getMeasuredHeight() != 0){
				height = slideParentLayout.getMeasuredHeight();
			} else {
				height = getCurScreenHeight() / 2;
			}
			// Duration scales with distance: at height 1000, sliding in from 400 lasts 500 × 0.4 =
			// 200 ms; the half-screen fallback avoids dividing by 0.
			float percent = Math.abs(beginPosition - endPosition) / height;
			animSet.setDuration((int)(animationTime * percent));
			ValueAnimator animator = ValueAnimator.ofFloat(beginPosition, endPosition);
			animator.setTarget(beginPosition);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float temp = (float)(((Float)animation.getAnimatedValue()).intValue());
					slideParentLayout.scrollTo(0, (int) temp);
					changeBackgroundAlpha();
				}
			});
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if(slideAnimationListener != null){
						if(isSlideOut){
							slideAnimationListener.onSlideOutEnd();
						}else {
							slideAnimationListener.onSlideInEnd();
						}
					}
					// Clearing animSet lets the next slideIn or slideOut start.
					animSet = null;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animSet.play(animator);
			animSet.start();
		}
	}

	/**
	 * 设置背景透明参数
	 */
	private void changeBackgroundAlpha() {
		if(backgroundView != null){
			// Alpha falls linearly with scroll: at 250 of height 1000 it is 0.75.
			float alpha = 1f - slideParentLayout.getScrollY() * 1.0F / slideParentLayout.getMeasuredHeight();
			backgroundView.setAlpha(alpha);
		}
	}

	public void setOnSlideAnimationListener(OnSlideAnimationListener listener){
		slideAnimationListener = listener;
	}

	public void slideOut(){
		slideAnimation(true);
	}

	public void slideIn(){
		slideAnimation(false);
	}

	/**
	 * 设置背景视图，点击背景时收起
	 * @param view
	 */
	public void setBackgroundView(View view){
		backgroundView = view;
		// Replaces any click listener the view had, so a background tap slides out.
		backgroundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideOut();
			}
		});
	}

	/**
	 * 得到屏幕显示对象
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics() {
		// Resources.getSystem() needs no Context, so these helpers can be static.
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * 得到当前屏幕宽度
	 * @return
	 */
	public static int getCurScreenWidth() {
		return SlideDrawerHelper.getDisplayMetrics().widthPixels;
	}

	/**
	 * 得到当前屏幕高度
	 * @return
	 */
	public static int getCurScreenHeight() {
		return SlideDrawerHelper.getDisplayMetrics().heightPixels;
	}
}
