/*
 * Adds a pull-to-refresh header to a ListView. The header is inflated and measured, then hidden
 * above the list with a negative top padding equal to its height. Touch moves step the state from
 * DONE to PULL to RELEASE while the header padding follows a third of the finger's travel. Lifting
 * the finger in RELEASE switches to REFRESHING and notifies the listener, and refreshComplete()
 * returns the list to DONE. Pulling only works after setonRefreshListener and only while onScroll
 * reports the first visible item as 0.
 */
package com.brivelin.sixfoot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

import java.util.Date;

/**
 * 定制实现了下拉刷新功能的ListView
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView lastUpdatedTextView;
	private TextView tipsTextView;

	private final static int RELEASE = 0;// 松开即可刷新
	private final static int PULL = 1;// 下拉刷新
	private final static int REFRESHING = 2;// 刷新中
	private final static int DONE = 3;// done
	private final static int LOADING = 4;// 加载中

	private RotateAnimation flipAnimation;// 旋转动画
	private RotateAnimation reverseFlipAnimation;// 旋转动画

	private int state;// 当前刷新状态

	/**
	 * Set when the state moves from PULL to RELEASE; the next PULL update plays the reverse arrow
	 * animation only while this is true, then clears it.
	 */
	private boolean isBack;// if from the state of RELEASE back
	/**
	 * recorded and startY are set together on a down or move that happens at the top of the list,
	 * and recorded is cleared on up; startY has no meaning while recorded is false.
	 */
	private boolean recorded;// If record start position
	private int startY;// start position
	private int scrollPosition;// 第一个可见项的位置
	private int headerWidth;// the Width of header
	/**
	 * Measured once in init; it is both the hiding offset and the pull threshold once travel is
	 * divided by 3.
	 */
	private int headerHeight;// the Height of header

	private OnRefreshListener refreshListener;// listener to refresh

	private boolean refreshEnabled;// 默认false

	private LayoutInflater inflater;
	

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		// Set the listview background color of black
		this.setCacheColorHint(context.getResources().getColor(R.color.black));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.head, null);

		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// The header is not laid out yet, so getHeight would give 0; measuring it first supplies
		// the height that is used as the hiding offset.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		headerView.setPadding(0, -1 * headerHeight, 0, 0);// 使header不见
		headerView.invalidate();
		
		Log.d("size","width:"+headerWidth+" height:"+headerHeight);
		// The header is not selectable and takes position 0, which is why scrollPosition 0 means
		// the header row is at the top.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Turns the arrow 0 to -180 degrees about its centre in 250 ms; fillAfter keeps that pose
		// until the 200 ms reverse animation runs or clearAnimation is called.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);

		state = DONE;
		refreshEnabled = false;
	}

	/**
	 * 测量view的尺寸
	 * 
	 * @param view
	 */
	private void measureView(View view) {
		// A view inflated with a null parent has no params, so a fill-width, wrap-height layout is
		// assumed.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED, so a fill or wrap width gives an unconstrained width.
		// The height is exact only for a positive pixel height; otherwise it is the header's
		// natural height.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * 根据当前状态更新头部
	 */
	private void updateHeaderState() {
		// Header visuals change only here. REFRESHING pins the padding to 0 so the header is fully
		// shown, and DONE hides it again; in PULL and RELEASE the padding is left to onTouchEvent.
		switch (state) {
		case RELEASE:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipAnimation);

			tipsTextView.setText("松开刷新");
			Log.d("listview", "当前状态，松开刷新");
			break;
		case PULL:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			// 是由RELEASE刷新状态转变过来的
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseFlipAnimation);

				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			Log.d("listview", "当前状态，下拉刷新");
			break;

		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.d("listview", "当前状态,正在刷新...");
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.listview_arrow);
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.d("listview", "当前状态，done");
			break;
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** 刷新完成 */
	public void refreshComplete() {
		// Must be called once the refresh work ends; until then the state stays REFRESHING and
		// onTouchEvent ignores pulls.
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderState();
	}

	/** 滑动监听 */
	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem,
			int arg2, int arg3) {
		scrollPosition = firstVisiableItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 接触监听 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When refresh is disabled nothing is tracked, and every event still goes to super so
		// normal scrolling keeps working.
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollPosition == 0 && !recorded) {
					recorded = true;
					startY = (int) event.getY();// 手指点下时记录当前位置
					Log.d("listview", "在down时候记录当前位置‘");
				}
				break;

			case MotionEvent.ACTION_UP:
				// Releasing in PULL hides the header again without refreshing, while releasing in
				// RELEASE refreshes. In REFRESHING a second release does not notify the listener
				// again.
				if (state != REFRESHING&& state != LOADING) {
					if (state == PULL) {
						state = DONE;
						updateHeaderState();
						Log.d("listview", "由下拉刷新状态，到done状态");
					}
					if (state == RELEASE) {
						state = REFRESHING;
						updateHeaderState();
						notifyRefresh();
						Log.d("listview", "由松开刷新状态，到done状态");
					}
				}
				recorded = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				// If the list reaches the top partway through a gesture, the first move seen at
				// the top becomes the start point.
				if (!recorded && scrollPosition == 0) {
					Log.d("listview", "在move时候记录下位置");
					recorded = true;
					startY = moveY;
				}
				// The state blocks below run in sequence, so one move event can pass through
				// several of them; for example, DONE becomes PULL and its padding is applied in
				// the same event.
				if (state != REFRESHING && recorded && state != LOADING) {
					if (state == RELEASE) {
						// 可以松开刷新了

						setSelection(0);
						// With a 60 px header, 150 px of travel gives 150/3 = 50 < 60, so the
						// state drops back to PULL; zero or upward travel returns it to DONE.
						if (((moveY - startY) / 3 < headerHeight)
								&& (moveY - startY) > 0) {
							state = PULL;
							updateHeaderState();
							Log.d("listview", "由松开刷新状态转变到下拉刷新状态");
						}
						else if (moveY - startY <= 0) {
							state = DONE;
							updateHeaderState();
							Log.d("listview", "由松开刷新状态转变到done状态");
						}
					}
					if (state == PULL) {
						// Holding the selection at 0 keeps the items in place, so the pull moves
						// the header instead of scrolling the list.
						setSelection(0);

						// With a 60 px header this needs at least 180 px of downward travel,
						// because 180/3 = 60.
						if ((moveY - startY) / 3 >= headerHeight) {
							state = RELEASE;
							isBack = true;
							updateHeaderState();
							Log.d("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (moveY - startY <= 0) {
							state = DONE;
							updateHeaderState();
							Log.d("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}

					if (state == DONE) {
						if (moveY - startY > 0) {
							state = PULL;
							updateHeaderState();
						}
					}

					if (state == PULL) {
						// At 90 px of travel with a 60 px header: -60 + 30 = -30, so half of the
						// header is visible.
						headerView.setPadding(0, -1 * headerHeight
								+ (moveY - startY) / 3, 0, 0);
					}

					 if (state == RELEASE) {
					 // The padding turns positive past the threshold; 240 px of travel gives 80 -
					 // 60 = 20 px of space above the header.
					 headerView.setPadding(0, (moveY - startY) / 3
					 - headerHeight, 0, 0);
					 }
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * This overload takes BaseAdapter, so only calls made through it stamp the label before the
	 * first refresh.
	 */
	public void setAdapter(BaseAdapter adapter) {
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	/**
	 * 设置更新监听
	 * 
	 * @param refreshListener
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		// Setting a listener is the only way refresh is enabled.
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	

}
