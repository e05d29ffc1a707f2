/*
 * Draws a fund chart in a custom View: a header line with the date and two values of the selected
 * record, a bottom bar with arrow bitmaps and the first and last dates, and a framed plot with
 * five bands, axis labels, a polyline with a gradient-filled area beneath it, and a crosshair on
 * the selected record. Callers fill the Vector with clearData and insertData, then call refresh,
 * which caches the minimum and maximum of the series picked by type and invalidates. onDraw only
 * reads that cache. Touch, trackball and movetoend change the selected index, which onDraw
 * bounds-checks before use.
 */
package com.wellebex.android.fundproduct.itemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavatra.android.R;
import com.wellebex.android.common.util.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * onDraw builds Rects, a Path and a LinearGradient on every frame; the annotation silences the
 * lint warning about allocating during drawing.
 */
@SuppressLint("DrawAllocation") 
public class FundCurveItemView extends View {

	/**
	 * Margins between the View edge and the plot frame, scaled once by the WindowManager factors
	 * when the View is built; onTouchEvent also subtracts LEFT_PADDING to turn a touch x into a
	 * record index.
	 */
	private float LEFT_PADDING = 70 * WindowManager.getScaleWidth();
	private float Top_PADDING = 35 * WindowManager.getScaleHeight();
	private float RIGHT_PADDING = 21 * WindowManager.getScaleWidth();
	private float BOTTOM_PADDING = 6 * WindowManager.getScaleHeight();

	private Paint paint_back_ground_;
	private Paint paint_border_;
	private Paint paint_border_ground_;
	private Paint paint_border_inner_;
	private Paint paint_indicator_line_;
	private Paint paint_line_;
	private Paint paint_text_;
	private Paint paint_text_2;
	private Paint paint_text_3;
	private Paint paint_text_4;
	private Paint paint_border_line_;

	private Paint paint_point_bg_;
	private Paint date_back_ground_;
	private Paint arrow_left_fundinfodetail_bg;
	private Paint arrow_right_fundinfodetail_bg;

	private Context context;

	private Bitmap point_bg;
	private Bitmap arrow_l_fundinfodetail;
	private Bitmap arrow_r_fundinfodetail;

	/**
	 * Vertical range of the plot, set only by refresh; records added after the last refresh are
	 * not included, so their values can map outside the frame.
	 */
	private float max_value_;
	private float min_value_;

	/**
	 * Horizontal spacing between records, written by drawMainRect on each draw and read by
	 * onTouchEvent, so touches use the spacing of the last frame; it stays 0 before the first draw
	 * with data and when there is one record.
	 */
	private float pixel_p_point_;
	private Vector<Data> data_;

	/**
	 * Index of the selected record; it becomes -1 after a touch or trackball event on empty data,
	 * which is why every reader checks it against 0 and data_.size().
	 */
	private int position_at_data_;

	private Shader mShader;
	
	/**
	 * Compared with the huobiflag string resource: when equal, the header shows income per ten
	 * thousand units and a seven-day annualized rate, and axis labels for the total series get
	 * three decimals and a percent sign.
	 */
	private String fundFlag;
	/**
	 * "netvalue" plots net_value_; any other value, including null, plots total_value_. Call
	 * refresh after changing it so the cached range matches the plotted series.
	 */
	private String type;

	public String getFundFlag() {
		return fundFlag;
	}

	public void setFundFlag(String fundFlag) {
		this.fundFlag = fundFlag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Must follow any change to data_ or type, since drawing reads only the cached range; with no
	 * records both ends become 0.
	 */
	public void refresh(){
		if ("netvalue".equals(type))
		{
			max_value_ = getMaxNetValue();
			min_value_ = getMinNetValue();
		}
		else
		{
			max_value_ = getMaxTotalNetValue();
			min_value_ = getMinTotalNetValue();
		}
		invalidate();
	}
	
	public FundCurveItemView(Context context) {
		super(context);
		initialize();
	}

	public FundCurveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public FundCurveItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * One chart record. In the huobiflag case net_value_ is shown as income per ten thousand units
	 * and total_value_ as a seven-day rate in percent.
	 */
	public final static class Data {
		
		public Data() {
			date_ = null;
			net_value_ = 0;
			total_value_ = 0;
		}

		public String date_;
		public float net_value_;
		public float total_value_;
	}

	/**
	 * Leaves the cached range and the selected index unchanged; call refresh afterwards so the
	 * plot range follows the new data.
	 */
	public void clearData() {
		data_.clear();
	}

	/**
	 * Appends in display order: the first record is drawn at the left edge with its date printed
	 * bottom left, the last at the right edge.
	 */
	public void insertData(Data data) {
		data_.add(data);
	}

	/**
	 * Shared by all three constructors; decodes the bitmaps and sets up every Paint once so onDraw
	 * only reads them.
	 */
	private void initialize() {
		setFocusable(true);
		context = getContext();

		point_bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.productcurve_point_chart);
		arrow_l_fundinfodetail = BitmapFactory.decodeResource(getResources(),
				R.drawable.productcurve_leftarrow_chart);
		arrow_r_fundinfodetail = BitmapFactory.decodeResource(getResources(),
				R.drawable.productcurve_rightarrow_chart);

		paint_back_ground_ = new Paint();
		paint_border_ = new Paint();
		paint_border_ground_ = new Paint();
		paint_border_inner_ = new Paint();
		paint_indicator_line_ = new Paint();
		paint_line_ = new Paint();
		paint_text_ = new Paint();
		paint_text_2 = new Paint();
		paint_text_3 = new Paint();
		paint_text_4 = new Paint();
		paint_border_line_ = new Paint();

		paint_point_bg_ = new Paint();
		date_back_ground_ = new Paint();

		arrow_left_fundinfodetail_bg = new Paint();
		arrow_right_fundinfodetail_bg = new Paint();

		paint_point_bg_.setAlpha(255);
		arrow_left_fundinfodetail_bg.setAlpha(255);
		arrow_right_fundinfodetail_bg.setAlpha(255);

		paint_back_ground_.setColor(Color.TRANSPARENT);
		paint_border_.setColor(android.graphics.Color.rgb(139, 154, 188));
		paint_border_ground_.setColor(Color.WHITE);
		paint_border_inner_.setColor(android.graphics.Color.rgb(139, 154, 188));
		paint_indicator_line_.setColor(android.graphics.Color.rgb(139, 154, 188));
		paint_line_.setColor(Color.RED);
		paint_text_.setColor(android.graphics.Color.rgb(139, 154, 188));
		paint_text_2.setColor(android.graphics.Color.rgb(22, 59, 109));
		paint_text_3.setColor(Color.WHITE);
		paint_text_4.setColor(android.graphics.Color.BLACK);
		paint_border_line_.setColor(android.graphics.Color.rgb(249, 141, 42));
		date_back_ground_.setColor(android.graphics.Color.rgb(139, 154, 188));

		paint_back_ground_.setStyle(Paint.Style.FILL);
		paint_border_.setStyle(Paint.Style.STROKE);
		paint_border_ground_.setStyle(Paint.Style.FILL);
		paint_border_inner_.setStyle(Paint.Style.STROKE);
		paint_indicator_line_.setStyle(Paint.Style.STROKE);
		paint_line_.setStyle(Paint.Style.FILL);
		paint_text_.setStyle(Paint.Style.STROKE);
		paint_text_2.setStyle(Paint.Style.STROKE);
		paint_text_3.setStyle(Paint.Style.STROKE);
		paint_text_4.setStyle(Paint.Style.STROKE);
		paint_border_line_.setStyle(Paint.Style.STROKE);
		date_back_ground_.setStyle(Paint.Style.FILL);

		paint_back_ground_.setAntiAlias(true);
		paint_text_.setAntiAlias(true);
		paint_text_2.setAntiAlias(true);
		paint_text_3.setAntiAlias(true);
		paint_text_4.setAntiAlias(true);
		paint_line_.setAntiAlias(true);
		date_back_ground_.setAntiAlias(true);

		paint_text_.setTextSize(px2pxByHVGA(context, 10));
		paint_text_2.setTextSize(px2pxByHVGA(context, 10));
		paint_text_3.setTextSize(px2pxByHVGA(context, 8));
		paint_text_4.setTextSize(px2pxByHVGA(context, 9));

		paint_border_line_.setAntiAlias(true);
		paint_border_line_.setStrokeWidth(2);
		paint_indicator_line_.setStrokeWidth(2);

		data_ = new Vector<FundCurveItemView.Data>();
		position_at_data_ = 0;
		pixel_p_point_ = 0;
	}

	/**
	 * Draws back to front: background, arrows, date bar, header text, bottom dates, then the plot,
	 * which comes last because drawMainRect shrinks rect_line in place.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		/** 绘制背景 **/
		Rect rect_client = new Rect(0, 0, getMeasuredWidth(),
				getMeasuredHeight());

		RectF rect_mainF = new RectF(rect_client);

		Rect rect_line = new Rect(rect_client);

		canvas.drawRect(rect_mainF, paint_back_ground_);

		/** 绘制循环左右图标 **/
		canvas.drawBitmap(
				arrow_l_fundinfodetail,
				(int) (rect_line.left + LEFT_PADDING + 1 * WindowManager
						.getScaleWidth()),
				rect_line.bottom - 35 * WindowManager.getScaleHeight(),
				arrow_left_fundinfodetail_bg);
		canvas.drawBitmap(
				arrow_r_fundinfodetail,
				(int) (rect_line.right - 8 - 35 * WindowManager.getScaleWidth()),
				rect_line.bottom - 35 * WindowManager.getScaleHeight(),
				arrow_right_fundinfodetail_bg);

		RectF rect_box1 = new RectF(
				new Rect(
						(int) (rect_line.left + LEFT_PADDING + 1 * WindowManager
								.getScaleWidth()),
						(int) (rect_line.bottom - 30 * WindowManager
								.getScaleHeight()),
						(int) (rect_line.right - 35 * WindowManager
								.getScaleWidth()),
						(int) (rect_line.bottom - 15 * WindowManager
								.getScaleHeight())));

		canvas.drawRect(rect_box1, date_back_ground_);

		/** 绘制现在的值 **/
		String string_current_value;
		// Both branches fall back to dashes when the selected index is out of range, including
		// when data_ is empty; String.format uses the default locale for the decimal separator.
		if (getContext().getResources().getString(R.string.huobiflag)
				.equals(fundFlag)) {
			string_current_value = "日期：--          每万份收益：--        七日年化率：--";
			if (position_at_data_ >= 0 && position_at_data_ < data_.size()) {
				String string_temp = "日期：%s     每万份收益：%.04f     七日年化率：%.03f%%";
				string_current_value = String.format(string_temp,
						data_.get(position_at_data_).date_,
						data_.get(position_at_data_).net_value_,
						data_.get(position_at_data_).total_value_);
			}
		} else {

			string_current_value = "日期：--          单位净值：--          累计净值：--";
			if (position_at_data_ >= 0 && position_at_data_ < data_.size()) {
				String string_temp = "日期：%s       单位净值：%.04f       累计净值：%.04f";
				string_current_value = String.format(string_temp,
						data_.get(position_at_data_).date_,
						data_.get(position_at_data_).net_value_,
						data_.get(position_at_data_).total_value_);
			}
		}
		canvas.drawText(string_current_value, 18
				* WindowManager.getScaleWidth(), 20
				* WindowManager.getScaleHeight(), paint_text_2);

		/**绘制底部日期**/
		String beginDate = "0000-00-00";
		String endDate = "9999-99-99";
		// A valid selected index implies at least one record, so the first and last dates exist;
		// otherwise the placeholder dates stay.
		if (position_at_data_ >= 0 && position_at_data_ < data_.size()) {
			beginDate = data_.get(0).date_;
			endDate = data_.get(data_.size() - 1).date_;
		}
		canvas.drawText(beginDate,
				rect_line.left + LEFT_PADDING + 1 * WindowManager.getScaleWidth(),
				rect_line.bottom - 18 * WindowManager.getScaleHeight(),
				paint_text_3);
		canvas.drawText(endDate,
				rect_line.right - 103 * WindowManager.getScaleWidth(),
				rect_line.bottom - 18 * WindowManager.getScaleHeight(),
				paint_text_3);

		/** 绘制边框 **/
		drawMainRect(canvas, rect_line);

	}

	/**
	 * 绘制中央主要矩形区域
	 * 
	 * @param canvas
	 * @param rectMain
	 */
	private void drawMainRect(Canvas canvas, Rect rectMain) {

		// Insets the caller's Rect in place; onDraw passes its own copy and draws nothing with it
		// after this call.
		rectMain.left += LEFT_PADDING;
		rectMain.top += Top_PADDING;
		rectMain.right -= RIGHT_PADDING;
		rectMain.bottom -= BOTTOM_PADDING;

		// The gradient runs from transparent white at the plot bottom up to the color resource at
		// y 0, mirrored beyond, so the filled area fades out toward the baseline.
		mShader = new LinearGradient(0, rectMain.bottom, 0, 0,
				Color.argb(0, 255, 255, 255),
				this.getResources().getColor(R.color.color_F9A654),
				Shader.TileMode.MIRROR);
		paint_line_.setShader(mShader);

		canvas.drawRect(rectMain, paint_border_ground_);
		canvas.drawRect(rectMain, paint_border_);

		/** 绘制刻度线和刻度值 **/
		final int cell_number_huge = 5;
		// Integer division: a 252 px high plot gives 50 px cells, so the inner lines sit 50, 100,
		// 150 and 200 px below the top while the min label is drawn at the true bottom.
		int cell_height = rectMain.height() / cell_number_huge;
		// Value step per cell, counted down from max_value_: max 1.5 and min 1.0 give 0.1, so the
		// inner labels read 1.4, 1.3, 1.2 and 1.1.
		float cell_value = (max_value_ - min_value_) / cell_number_huge;

		if (getContext().getResources().getString(R.string.huobiflag).equals(
				fundFlag)) {
			if ("netvalue".equals(type)) {
				canvas.drawText(String.format("%.04f", max_value_), 17
						* WindowManager.getScaleWidth() + 2, rectMain.top + 10,
						paint_text_);
			} else {
				canvas.drawText(String.format("%.03f%%", max_value_), 17
						* WindowManager.getScaleWidth() + 2, rectMain.top + 10,
						paint_text_);
			}
		} else {
			canvas.drawText(String.format("%.04f", max_value_), 17
					* WindowManager.getScaleWidth() + 2, rectMain.top + 10,
					paint_text_);
		}

		int i;
		// Only the four inner lines are drawn here; the frame edges come from paint_border_, and
		// the top and bottom labels are printed outside the loop.
		for (i = 1; i < cell_number_huge; ++i) {
			int position_y = rectMain.top + cell_height * i;
			canvas.drawLine(rectMain.left, position_y, rectMain.right,
					position_y, paint_border_inner_);

			if (getContext().getResources().getString(R.string.huobiflag)
					.equals(fundFlag)) {
				if ("netvalue".equals(type)) {
					canvas.drawText(
							String.format("%.04f", max_value_ - i * cell_value),
							17 * WindowManager.getScaleWidth() + 2,
							position_y + 5, paint_text_);
				} else {
					canvas.drawText(
							String.format("%.03f%%", max_value_ - i * cell_value),
							17 * WindowManager.getScaleWidth() + 2,
							position_y + 5, paint_text_);
				}
			} else {
				canvas.drawText(
						String.format("%.04f", max_value_ - i * cell_value),
						17 * WindowManager.getScaleWidth() + 2, position_y + 5,
						paint_text_);
			}
		}
		if (getContext().getResources().getString(R.string.huobiflag).equals(
				fundFlag)) {
			if ("netvalue".equals(type)) {
				canvas.drawText(String.format("%.04f", min_value_), 17
						* WindowManager.getScaleWidth() + 2, rectMain.bottom,
						paint_text_);
			} else {
				canvas.drawText(String.format("%.03f%%", min_value_), 17
						* WindowManager.getScaleWidth() + 2, rectMain.bottom,
						paint_text_);
			}

		} else {
			canvas.drawText(String.format("%.04f", min_value_), 17
					* WindowManager.getScaleWidth() + 2, rectMain.bottom,
					paint_text_);
		}

		/**
		 * 绘制数据
		 */
		int count = data_.size();
		if (count > 0) {
			// 计算像素每点
			if (count == 1)
				pixel_p_point_ = 0;
			else
				pixel_p_point_ = (float) rectMain.width() / (count - 1);

			// 计算像素每值
			float pixel_p_value;
			// A flat series, including a single record, has zero range; pixel_p_value 0 then puts
			// every point on the bottom edge instead of dividing by zero.
			if (max_value_ - min_value_ == 0) {
				pixel_p_value = 0;
			} else
				pixel_p_value = rectMain.height() / (max_value_ - min_value_);

			// 绘制线和效果图案
			float start_x = rectMain.left;
			// Maps a value to y as bottom - (value - min) * pixel_p_value: with min 1.0, max 1.5
			// and a 250 px plot that is 500 px per unit, so 1.2 lands 100 px above the bottom.
			float start_y;
			if ("netvalue".equals(type)) {
				start_y = rectMain.bottom
						- (data_.get(0).net_value_ - min_value_)
						* pixel_p_value;
			} else {
				start_y = rectMain.bottom
						- (data_.get(0).total_value_ - min_value_)
						* pixel_p_value;
			}

			float stop_x = 0;
			float stop_y;

			Path path = new Path();
			path.moveTo(start_x, start_y);
			// Each step both extends the Path and draws the orange segment, so the outline and the
			// filled area share the same vertices.
			for (i = 1; i < count; ++i) {
				stop_x = start_x + pixel_p_point_;
				if ("netvalue".equals(type)) {
					stop_y = rectMain.bottom
							- (data_.get(i).net_value_ - min_value_)
							* pixel_p_value;
				} else {
					stop_y = rectMain.bottom
							- (data_.get(i).total_value_ - min_value_)
							* pixel_p_value;
				}

				path.lineTo(stop_x, stop_y);

				canvas.drawLine(start_x, start_y, stop_x, stop_y,
						paint_border_line_);
				start_x = stop_x;
				start_y = stop_y;
			}

			// Drops from the last vertex to the bottom and returns to the left edge, closing the
			// area that paint_line_ fills with the gradient.
			path.lineTo(stop_x, rectMain.bottom);
			path.lineTo(rectMain.left, rectMain.bottom);
			path.close();
			canvas.drawPath(path, paint_line_);

			// The marker uses the same x and y formulas as the path, so it sits on the selected
			// vertex, and the crosshair spans the whole plot.
			if (position_at_data_ >= 0 && position_at_data_ < data_.size()) /* 如果position 在区间内 */
			{

				// 绘制指示点

				int p_x = (int) (rectMain.left + position_at_data_
						* pixel_p_point_);
				int p_y;
				if ("netvalue".equals(type)) {
					p_y = (int) (rectMain.bottom
							- (data_.get(position_at_data_).net_value_ - min_value_)
							* pixel_p_value);
				} else {
					p_y = (int) (rectMain.bottom
							- (data_.get(position_at_data_).total_value_ - min_value_)
							* pixel_p_value);
				}

				// 绘制指示时间线
				canvas.drawLine(p_x, rectMain.top, p_x, rectMain.bottom,
						paint_indicator_line_);
				canvas.drawLine(rectMain.left, p_y, rectMain.right, p_y,
						paint_indicator_line_);

				// The bitmap's top-left corner is offset 13 px up and left from the vertex.
				canvas.drawBitmap(point_bg, p_x - 13, p_y - 13, paint_point_bg_);
			}
		}
	}

	/** 计算NetValue的最大值 */
	private float getMaxNetValue() {
		// Collections.max needs a non-empty collection, so an empty Vector returns 0; the
		// comparator orders by net_value_.
		return (data_.size() == 0) ? 0 : (Collections.max(data_,
				new Comparator<Data>() {
					@Override
					public int compare(Data object1, Data object2) {
						return (object1.net_value_ > object2.net_value_) ? 1
								: ((object1.net_value_ < object2.net_value_) ? -1
										: 0);
					}
				})).net_value_;
	}

	/** 计算NetValue的最小值 */
	private float getMinNetValue() {
		// Same ordering as getMaxNetValue but takes the smallest net_value_, or 0 when empty.
		return (data_.size() == 0) ? 0 : (Collections.min(data_,
				new Comparator<Data>() {
					@Override
					public int compare(Data object1, Data object2) {
						return (object1.net_value_ > object2.net_value_) ? 1
								: ((object1.net_value_ < object2.net_value_) ? -1
										: 0);
					}
				})).net_value_;
	}

	/** 计算TotalNetValue的最大值 */
	private float getMaxTotalNetValue() {
		// Orders by total_value_ instead; returns 0 when empty.
		return (data_.size() == 0) ? 0 : (Collections.max(data_,
				new Comparator<Data>() {
					@Override
					public int compare(Data object1, Data object2) {
						return (object1.total_value_ > object2.total_value_) ? 1
								: ((object1.total_value_ < object2.total_value_) ? -1
										: 0);
					}
				})).total_value_;
	}

	/** 计算TotalNetValue的最小值 */
	private float getMinTotalNetValue() {
		// Smallest total_value_, or 0 when empty.
		return (data_.size() == 0) ? 0 : (Collections.min(data_,
				new Comparator<Data>() {
					@Override
					public int compare(Data object1, Data object2) {
						return (object1.total_value_ > object2.total_value_) ? 1
								: ((object1.total_value_ < object2.total_value_) ? -1
										: 0);
					}
				})).total_value_;
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {

		int height = measure(hMeasureSpec);
		int width = measure(wMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * UNSPECIFIED gives 100 px; AT_MOST and EXACTLY both take the full spec size, so an AT_MOST
	 * spec fills the offered space.
	 */
	private int measure(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = 100;
		} else {
			result = specSize;
		}
		return result;
	}

	/**
	 * Trackball x is a relative move: beyond plus or minus 0.5 it steps one record; the clamp then
	 * leaves -1 or 0 when data_ is empty.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float move_x = event.getX();
			if (move_x > 0.5) {
				position_at_data_++;
			} else if (move_x < -0.5) {
				position_at_data_--;
			}

			if (position_at_data_ < 0)
				position_at_data_ = 0;
			else if (position_at_data_ >= data_.size()) {
				position_at_data_ = data_.size() - 1;
			}
			invalidate();
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Returns true for every action so the View keeps receiving the move events of a gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Truncates toward zero: with LEFT_PADDING 70, a 30 px spacing and x 145 the index is
			// (145 - 70) / 30 = 2.5, so 2. When pixel_p_point_ is 0 the float division yields
			// infinity or NaN, and the int cast gives Integer.MAX_VALUE, MIN_VALUE or 0 before
			// clamping.
			position_at_data_ = (int) ((event.getX() - LEFT_PADDING) / pixel_p_point_);
			if (position_at_data_ < 0)
				position_at_data_ = 0;
			else if (position_at_data_ >= data_.size()) {
				position_at_data_ = data_.size() - 1;
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Selects the last record; with no records the index becomes 0, which onDraw treats as out of
	 * range.
	 */
	public void movetoend() {
		position_at_data_ = data_.size() - 1;
		
		if (position_at_data_ < 0)
			position_at_data_ = 0;
		else if (position_at_data_ >= data_.size()) {
			position_at_data_ = data_.size() - 1;
		}
		invalidate();
		
	}

	/**
	 * Scales by display density and adds 0.4 times density plus 0.5: 10 at density 1.5 gives 15 +
	 * 0.6 + 0.5 = 16.1.
	 */
	public float px2pxByHVGA(Context context, float pxValue) {
		float scaleFactor = context.getResources().getDisplayMetrics().density;
		float scaleResult = pxValue * scaleFactor;
		scaleResult += (0.4f) * scaleFactor;
		return scaleResult + 0.5f;
	}

}
