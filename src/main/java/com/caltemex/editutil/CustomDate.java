/*
 * Mutable year, month (1-based) and day value passed between the calendar card and its listener.
 */
package com.caltemex.editutil;

/**
 * 日历上的一天，month 从1开始（与 DJEditViewUtil 保存的选中月份一致）
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}
}
