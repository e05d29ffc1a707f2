/*
 * Keeps one process-wide, ordered list of open hybrid pages, with the newest page at the end, and
 * closes pages as the user navigates. Opening goes through create or addToStack, which first
 * finish the current top page unless it is cached or already finishing. Going back goes through
 * back(String), which finds a target position and hands it to back(int); that method removes and
 * finishes every page above the target. Every method here that changes the list locks on the list
 * itself.
 */
package com.wellebex.hybrid.manager;

import com.wellebex.hybrid.app.HybridActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity全局状态管理器
 */
public class ActivityManager {
	private static ActivityManager instance = null;
	private List<HybridActivity> activities;
	
	private ActivityManager() {
		activities = new ArrayList<HybridActivity>();
	}
	
	public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                  instance = new ActivityManager();  
                }
            }
        }
        return instance;
    }
	/**
	 *  新打开的界面加入Stack中
	 * @param index 插入位置,为-1时放在最后
	 * @param activity 新界面
	 */
	public void addToStack(int index, HybridActivity activity) {
		// The current top page is finished first unless it is cached or already finishing. Any
		// index other than -1 must lie between 0 and the current size.
		synchronized (activities) {
			// 判断是否要结束前面的Activity
			if (activities.size() > 0 ) {
				HybridActivity lastActivity = activities.get(activities.size() - 1);
				if (!lastActivity.isCached() && !lastActivity.isFinishing()) {
					lastActivity.finish();
				}
			}
			if (index == -1) { // 没有指定位置时放在最后
				activities.add(activity);
			} else { // 指定位置时放在对应位置
				activities.add(index, activity);
			}
		}
	}
	/**
	 * 返回
	 */
	public void back() {
		// Passing null to back(String) steps back one page: with three pages the target position
		// becomes 1, so only the page at index 2 is removed and finished.
		back(null);
	}
	
	public HybridActivity getCurrentActivity() {
		if (activities != null && activities.size() > 0) {
			return activities.get(activities.size() - 1);
		}
		return null;
	}
	
	public void back(String pageName) {
		// The target starts at the top index and the search runs from newest to oldest, so with
		// duplicate page ids the most recent match wins. An unknown id leaves isOk false and
		// closes nothing.
		int position = activities.size() - 1;
		boolean isOk = false;
		if (pageName != null) {
			synchronized (activities) {
				for (int i = position; i > -1; i--) {
					HybridActivity activity = activities.get(i);
					if (pageName.equals(activity.getPageId())) {
						position = i;
						isOk = true;
						break;
					}
				}
			}
		} else {
			position--;
			isOk = true;
		}
		if (isOk) {
			back(position);
		}
	}
	/**
	 * 返回到指定位置的Activity,结束其后的所有Activity
	 * @param position
	 */
	public void back(int position) {
		synchronized (activities) {
			// Removal runs from the top down to just above position, so position -1 empties the
			// list and a position at or past the top removes nothing.
			for (int i = activities.size() - 1; i > position && i > -1; i--) {
				HybridActivity activity = activities.remove(i);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
	/**
	 * 得到容器个数
	 * @return
	 */
	public int getActivitiesCount() {
		return activities.size();
	}
	
	/**
	 * 清除全部页面,包括缓存
	 */
	public void clearAllPages() {
		synchronized (activities) {
			for (int i = activities.size() - 1; i > -1; i--) {
				// Each pass takes the oldest remaining page, so pages are finished in opening
				// order. Unlike back(int), cached pages and pages already finishing are finished
				// too.
				HybridActivity activity =activities.remove(0);
				activity.finish();
			}
		}
	}
	
	/**
	 * 移除指定页面
	 * @param pageId
	 */
	public void removePage(String pageId) {
		int position = activities.size() - 1;
		HybridActivity page = null;
		if (pageId != null) {
			synchronized (activities) {
				for (int i = position; i > -1; i--) {
					HybridActivity activity = activities.get(i);
					if (pageId.equals(activity.getPageId())) {
						page = activity;
						break;
					}
				}
				// Only the newest matching page is finished; the list itself is left unchanged
				// here.
				if (null != page) {
					page.finish();
				}
			}
		}
	}
	
	/**
	 * 加载新的Activity时验证之前的Activity是否需要执行finish方法
	 */
	public void create(final HybridActivity activity) {
		if (activity != null) {
			synchronized (activities) {
				if (activities.size() > 0 ) {
					HybridActivity lastActivity = activities.get(activities.size() - 1);
					if (!lastActivity.isCached() && !lastActivity.isFinishing()) {
						lastActivity.finish();
					}
				}
				activities.add(activity);
			}
		}
	}
	
	public void remove(HybridActivity activity) {
		synchronized (activities) {
			for (int i = activities.size() - 1; i > -1; i--) {
				HybridActivity activity2 = activities.get(i);
				// Compares by identity. Because the loop runs downward, removing at i does not
				// shift the indices still to be visited, so every occurrence is dropped.
				if (activity2 == activity) {
					activities.remove(i);
				}
			}
		}
	}
	
}
