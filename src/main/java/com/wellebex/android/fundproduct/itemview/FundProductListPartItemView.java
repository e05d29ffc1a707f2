/*
 * Pull-to-refresh ListView: touch events move a four-state machine (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING), and each state decides the header's top padding, arrow
 * animation and texts. init inflates and hides the header and registers the scroll tracking;
 * onScroll keeps firstItemIndex so onTouchEvent can tell when a pull starts at the top;
 * changeHeaderViewByState draws every state change. A refresh cycle ends only when the owner calls
 * onRefreshComplete, and prepareForRefresh shows the loading state without calling the listener.
 */
package com.wellebex.android.fundproduct.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的基金列表
 * <p>
 * The refresh header (fundproduct_refresh_layout) is list row 0, so adapter rows start at
 * position 1. It stays hidden (negative top padding) until the list is pulled down at its top.
 * Released past the threshold, the header shows the progress bar and OnRefreshListener.onRefresh
 * is called; onRefreshComplete hides it again and stamps the update time.
 * The list is its own OnScrollListener to know when it is at the top. A listener set later
 * replaces it and must forward onScroll to this view.
 */
public class FundProductListPartItemView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉刷新回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	// 松开刷新
	private static final int RELEASE_TO_REFRESH = 0;
	// 下拉刷新
	private static final int PULL_TO_REFRESH = 1;
	// 正在刷新
	private static final int REFRESHING = 2;
	// 刷新完成(头部隐藏)
	private static final int DONE = 3;

	// 手指移动距离与头部露出高度的比例
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Both the hidden offset (as negative top padding) and the pull threshold in revealed pixels.
	 */
	private int headContentHeight;
	/**
	 * Set by onScroll; 0 means the refresh row is the first visible row.
	 */
	private int firstItemIndex;
	// 本次触摸是否已记录起点
	private boolean isRecored;
	/**
	 * Y of the touch at which the pull was recorded; drag distance is measured from here.
	 */
	private int startY;
	private int state = DONE;
	// 是否从"松开刷新"退回到"下拉刷新"(箭头反转)
	private boolean isBack;

	/**
	 * While null, onTouchEvent skips all pull handling and only passes events to the list.
	 */
	private OnRefreshListener refreshListener;

	public FundProductListPartItemView(Context context) {
		super(context);
		init(context);
	}

	public FundProductListPartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundProductListPartItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated against this list but not attached, so the list's layout params apply;
		// addHeaderView attaches it below.
		headView = LayoutInflater.from(context).inflate(R.layout.fundproduct_refresh_layout, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before the list has a size, with no limits on either side.
		headContentHeight = measureHeadContentHeight();
		// Negative top padding equal to its own height pushes the content above row 0's top, out
		// of sight.
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// 头部占第0行，不可点击
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Flips the arrow by -180 degrees about its centre in 250 ms; fillAfter keeps it flipped
		// while the state stays RELEASE_TO_REFRESH.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		// Turns the arrow back in 200 ms when a pull drops below the threshold again.
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		// Gives the header its DONE look before the first touch.
		changeHeaderViewByState();
	}

	/**
	 * Natural height of the header content. Falls back to 50dp when it measures as nothing.
	 */
	private int measureHeadContentHeight() {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(spec, spec);
		int height = headView.getMeasuredHeight();
		if (height <= 0) {
			// Example: at density 3 the fallback is (int) (150 + 0.5) = 150 px.
			height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		}
		return height;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		// Only one listener is kept; setting null turns pull handling off.
		this.refreshListener = refreshListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 列表是否停在顶部(刷新头所在的第0行可见)
	 */
	private boolean isAtTop() {
		if (firstItemIndex != 0) {
			return false;
		}
		View first = getChildAt(0);
		// An empty list has no child and counts as being at the top.
		return first == null || first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull that begins lower down is recorded later, in ACTION_MOVE, once the list
				// has scrolled back to the top.
				if (isAtTop() && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing during a refresh changes nothing; the header stays until
				// onRefreshComplete.
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						// 未超过阈值，收起
						state = DONE;
						changeHeaderViewByState();
					} else if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						// Called right after the header shows its loading state, on the thread
						// delivering the touch.
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && isAtTop()) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					int distance = tempY - startY;
					// 拉动头部期间保持在第0行，防止列表跟着滚动
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						// Dropping below the threshold returns to PULL_TO_REFRESH; moving back to
						// or above the start point hides the header.
						if (distance > 0 && distance / RATIO < headContentHeight) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (distance / RATIO >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							// Marks the arrow as flipped, so the next return to PULL_TO_REFRESH
							// plays reverseAnimation.
							isBack = true;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE) {
						// Any downward movement starts a pull, and the padding update below
						// already runs for this event.
						if (distance > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					// 头部随手指露出
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Example with a 60 px header: a 90 px drag gives padding 30 - 60 = -30,
						// half shown; past 180 px the padding turns positive and the header grows
						// beyond its height.
						headView.setPadding(0, distance / RATIO - headContentHeight, 0, 0);
					}
				}
				break;

			default:
				break;
			}
		}
		// The list always gets the event too, so it still scrolls and handles clicks; its result
		// is returned.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态更新头部
	 */
	private void changeHeaderViewByState() {
		// Only REFRESHING and DONE set the padding here; during a pull onTouchEvent sets it from
		// the drag distance.
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 从"松开刷新"退回时箭头转回
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText(R.string.down_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the header at its full height while loading.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.down_refresh);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 代码发起加载时显示"正在刷新"
	 */
	public void prepareForRefresh() {
		// Clears the gesture flags so a pull already in progress does not carry on past the
		// loading state.
		isRecored = false;
		isBack = false;
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * 加载结束，收起头部并记录更新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		// The time is formatted in the device's default time zone; Locale.CHINA only fixes the
		// formatting symbols.
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
