/*
 * Keeps the picture's place as a rectangle in the canvas's coordinates and turns it into View
 * scale and translation in apply. onTouchEvent drives it: a second finger snapshots the rectangle,
 * distance and midpoint, each move scales that snapshot by the ratio of current to starting
 * distance, and a single finger drags only while the picture is enlarged. setInitaValue must be
 * given a positive size before gestures do anything.
 */
package com.torteLio.Entity;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 画布里显示视频的 ImageView：双指缩放画面，放大后单指拖动。
 * 位置用 PlayLayout 坐标下的矩形记录：初始矩形由 setInitaValue 给出，当前矩形随手势变化，
 * 再换算成 View 的缩放与平移显示出来（画布的 RelativeLayout 会裁掉超出的部分）。
 */
public class ScaleableImageview extends ImageView {
	private static final float MAX_SCALE = 4f; // 最大放大倍数
	private int screen_W, screen_H; // 画布大小
	private int start_Left, start_Top, start_Right, start_Bottom; // 初始位置
	private float current_Left, current_Top, current_Right, current_Bottom; // 当前位置
	private float down_Left, down_Top, down_Right, down_Bottom; // 双指按下时的位置
	private float beforeLength; // 双指按下时的距离，0 表示不在缩放中
	private float centerX, centerY; // 双指按下时的中点
	private float lastX, lastY; // 单指拖动的上一个点

	public ScaleableImageview(Context context) {
		super(context);
		// With the pivot at the top-left corner, scaling grows the view right and down from its
		// own corner, so apply can place it purely by translation.
		setPivotX(0);
		setPivotY(0);
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	/**
	 * 画布的位置和大小改变时调用，画面回到初始大小。
	 */
	public void setInitaValue(int left, int top, int right, int bottom) {
		start_Left = left;
		start_Top = top;
		start_Right = right;
		start_Bottom = bottom;
		reset();
	}

	/**
	 * 画面被放大或移动过时为 true，回到初始大小后为 false。
	 */
	public boolean getHasChanged() {
		return current_Left != start_Left || current_Top != start_Top
				|| current_Right != start_Right || current_Bottom != start_Bottom;
	}

	/**
	 * 画面未改变时 PlayLayout 把单指事件交到这里，记下按下的点。
	 */
	public void onTouchDown(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while there is no size still claims the gesture, so the events are not
		// passed on.
		if (start_Right - start_Left <= 0 || start_Bottom - start_Top <= 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				beforeLength = getDistance(event);
				centerX = (event.getX(0) + event.getX(1)) / 2;
				centerY = (event.getY(0) + event.getY(1)) / 2;
				down_Left = current_Left;
				down_Top = current_Top;
				down_Right = current_Right;
				down_Bottom = current_Bottom;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The ratio is to the distance at pointer down, not to the last move, so it scales the
			// snapshot and does not build up move by move.
			if (event.getPointerCount() >= 2 && beforeLength > 0) {
				zoom(getDistance(event) / beforeLength);
			} else if (event.getPointerCount() == 1 && getHasChanged()) {
				move(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			beforeLength = 0;
			// 留下的那根手指作为拖动的起点
			int left = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(left);
			lastY = event.getY(left);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beforeLength = 0;
			break;
		}
		return true;
	}

	// 以双指中点为中心缩放；缩到初始大小以下时回到初始位置
	private void zoom(float scale) {
		float width = (down_Right - down_Left) * scale;
		// For example with a start width of 100, a pinch to 0.8 gives 80, which snaps back to the
		// start rectangle.
		if (width <= start_Right - start_Left) {
			reset();
			return;
		}
		// 不超过画布的 MAX_SCALE 倍
		scale = Math.min(scale, Math.min(screen_W * MAX_SCALE / (down_Right - down_Left),
				screen_H * MAX_SCALE / (down_Bottom - down_Top)));
		// Edges keep their distance ratio to the midpoint: start 0..100, midpoint 50, scale 2
		// gives -50..150.
		current_Left = centerX - (centerX - down_Left) * scale;
		current_Right = centerX + (down_Right - centerX) * scale;
		current_Top = centerY - (centerY - down_Top) * scale;
		current_Bottom = centerY + (down_Bottom - centerY) * scale;
		// A zero move only runs the edge clamps, so a zoom near an edge cannot open a gap.
		move(0, 0);
	}

	// 平移画面，画面始终盖满画布
	private void move(float dx, float dy) {
		current_Left += dx;
		current_Right += dx;
		current_Top += dy;
		current_Bottom += dy;
		// The rectangle -50..150 dragged by +80 becomes 30..230 and is shifted back to 0..200,
		// keeping its width.
		if (current_Left > start_Left) {
			current_Right -= current_Left - start_Left;
			current_Left = start_Left;
		}
		if (current_Right < start_Right) {
			current_Left += start_Right - current_Right;
			current_Right = start_Right;
		}
		if (current_Top > start_Top) {
			current_Bottom -= current_Top - start_Top;
			current_Top = start_Top;
		}
		if (current_Bottom < start_Bottom) {
			current_Top += start_Bottom - current_Bottom;
			current_Bottom = start_Bottom;
		}
		apply();
	}

	private void reset() {
		current_Left = start_Left;
		current_Top = start_Top;
		current_Right = start_Right;
		current_Bottom = start_Bottom;
		apply();
	}

	private void apply() {
		int width = start_Right - start_Left;
		int height = start_Bottom - start_Top;
		// For -50..150 over a start of 0..100 this gives scale 2 and translation -50.
		setScaleX(width > 0 ? (current_Right - current_Left) / width : 1f);
		setScaleY(height > 0 ? (current_Bottom - current_Top) / height : 1f);
		setTranslationX(current_Left - start_Left);
		setTranslationY(current_Top - start_Top);
	}

	private float getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
