/*
 * Static geometry helpers: an atan2 angle between points and an integer distance.
 */
package com.yc;

import android.graphics.Point;

public class MathUtils {

	// 摇杆: 从底座到摇杆头的角度(弧度, 屏幕坐标 y 向下)
	public static float getRadian(Point a, Point b) {
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}

	// 两点距离(像素)
	public static int getLength(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// The cast truncates, so a 1,1 offset gives 1.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}
}
