package com.quanonor.takungpao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

// SKELETON: compile-only signatures; the e-paper work replaces this file.
public class CalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getYearAndmonth() { return null; }
	public String clickLeftMonth() { return null; }
	public String clickRightMonth() { return null; }
	public void setOnItemClickListener(OnItemClickListener listener) { }
}
