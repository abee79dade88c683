/*
 * Draws one month as a grid of seven columns: row 0 holds the weekday names and rows 1 to 6 the
 * dates, each placed by its offset from the weekday of the 1st. The month Calendar is the only
 * state. The month-stepping methods move it and redraw, and a tap is mapped from the cell under
 * the finger back to a date for the listener.
 */
package com.quanonor.takungpao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：第一行是星期（周日开始），下面六行是所显示月份的日期，今天画红圈
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 7;
	// 所显示月份的 1 号 00:00
	private Calendar month = Calendar.getInstance();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Formats the shown month as year-month for the text the month methods return.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starting on the 1st at midnight means DAY_OF_WEEK gives the 1st's column, and adding
		// months keeps the day at 1.
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		month.set(Calendar.MILLISECOND, 0);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public String getYearAndmonth() {
		return sdf.format(month.getTime());
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer steps: a 700 px width gives cells 100 px wide and 75 px high, so the height is
		// 75 * 7 = 525. The height spec is ignored.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 格子宽高比 4:3
		setMeasuredDimension(width, width / 7 * 3 / 4 * ROWS);
	}

	// 1 号前空出的格数
	private int firstColumn() {
		// Calendar.SUNDAY is 1, so a 1st on Sunday gives 0 and a 1st on Saturday gives 6.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 7f, h = getHeight() / (float) ROWS;
		// Half of ascent plus descent, negated, shifts the baseline so the glyphs centre on the
		// given y.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		Calendar today = Calendar.getInstance();
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], (i + 0.5f) * w, h / 2 + textOffset, paint);
		}
		boolean thisMonth = month.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& month.get(Calendar.MONTH) == today.get(Calendar.MONTH);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			int cell = firstColumn() + day - 1;
			// A 1st on Wednesday gives firstColumn 3, so day 10 is cell 12. That puts it in column
			// 5, with y in the middle of grid row 2, the second date row.
			float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 1.5f) * h;
			if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
				paint.setColor(Color.RED);
				// The radius is 40% of the smaller cell side, and today's number is drawn white on
				// the circle.
				canvas.drawCircle(x, y, Math.min(w, h) * 0.4f, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(day), x, y + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null
				&& event.getX() >= 0 && event.getX() < getWidth()
				&& event.getY() >= 0 && event.getY() < getHeight()) {
			int column = (int) (event.getX() * 7 / getWidth());
			int row = (int) (event.getY() * ROWS / getHeight());
			// This inverts the drawing layout. With firstColumn 3, a tap in row 2, column 5 gives
			// (2-1)*7 + 5 - 3 + 1 = 10. Taps on the weekday row or on blank cells fail the checks
			// below and do nothing.
			int day = (row - 1) * 7 + column - firstColumn() + 1;
			if (row > 0 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				// A clone is changed so the shown month stays on its 1st.
				Calendar c = (Calendar) month.clone();
				c.set(Calendar.DAY_OF_MONTH, day);
				onItemClickListener.OnItemClick(c.getTime());
			}
		}
		// Returning true keeps the gesture, so ACTION_UP arrives.
		return true;
	}
}
