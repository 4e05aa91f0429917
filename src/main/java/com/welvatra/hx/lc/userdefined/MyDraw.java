package com.welvatra.hx.lc.userdefined;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one row of the "全部" list: the background colour, the time at the left, the money at the
 * right and, when the row is flagged, a dot before the time.
 */
public class MyDraw extends View {
	private int a = Color.WHITE;
	private String time = "";
	private String money = "";
	private boolean flag;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text is 15sp: scaledDensity follows the user's font scale, e.g. 15 × 2.0 = 30px.
		paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** The background colour. */
	public void setA(int a) {
		this.a = a;
		invalidate();
	}

	public void setTime(String time) {
		this.time = time;
		invalidate();
	}

	public void setMoney(String money) {
		this.money = money;
		invalidate();
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(a);
		// Converts dp to px. At density 2 the dot's centre is 24px in with an 8px radius, and the
		// time starts at 48px.
		float unit = getResources().getDisplayMetrics().density;
		// Centres the text vertically. Ascent is negative, so a height of 60 with ascent -28 and
		// descent 7 gives (60 + 28 - 7) / 2 = 40.5.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		if (flag) {
			paint.setColor(Color.parseColor("#FE7613"));
			canvas.drawCircle(12 * unit, getHeight() / 2f, 4 * unit, paint);
		}
		// Colour and alignment are set on every draw because the shared paint may still hold the
		// dot's colour.
		paint.setColor(Color.parseColor("#303030"));
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(time, 24 * unit, baseline, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(money, getWidth() - 12 * unit, baseline, paint);
	}
}
