/*
 * Handles script plugin calls that control the native tab bar and header: switching tabs, setting
 * and hiding tab badges, setting the header title and showing or hiding the header. Tab switching,
 * title and badge changes are posted to the UI thread through runOnUiThread. Badges are linked to
 * their tab button by storing the badge's generated view id as a tag under TAG_BADGE_VIEW_ID,
 * which getBadgeView reads back. Calls answer OK, including unknown actions, unless reading an
 * argument throws JSONException, which yields JSON_EXCEPTION.
 */
package com.wellebex.hybrid.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.ResUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class UIPlugin extends Plugin {

  /**
   * Tag key generated when the class loads, used on tab buttons to hold the id of their badge
   * view.
   */
  public static final int TAG_BADGE_VIEW_ID = ResUtil.generateId();

  @Override
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    PluginResult.Status status = PluginResult.Status.OK;
    try {
      /*切换到指定的TAB*/
      if ("bottom.switchToTab".equals(action)) {
        int index = args.getInt(0);
        View root = hybrid.getActivity().findViewById(
            ResUtil.getID(hybrid.getContext(), "hl_hybrid_tab_host"));
        // Without a RadioGroup tab host the call answers OK and nothing switches.
        if (null == root || !(root instanceof RadioGroup)) {
          return new PluginResult(status);
        }
        RadioGroup group = (RadioGroup) root;
        // The index counts direct children: with 4 children, args [2] checks the third child,
        // while [4] or [-1] is ignored.
        if (index > -1 && index < group.getChildCount()) {
          View child = group.getChildAt(index);
          if (null != child && child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // 在主线程中切换标签
            hybrid.getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                button.setChecked(true);
              }
            });
          }
        }
      } else if ("bottom.setBadgeValue".equalsIgnoreCase(action)) {
        return setBadgeValue(args, callbackId);
      } else if ("bottom.hideBadge".equalsIgnoreCase(action)) {
        return hideBadge(args, callbackId);
      } else if ("top.setTitle".equalsIgnoreCase(action)) {
        return setTopTitle(args, callbackId);
      } else if ("top.hide".equalsIgnoreCase(action)) {
        return hideTop(args, callbackId);
      } else if ("top.show".equalsIgnoreCase(action)) {
        return showTop(args, callbackId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      status = PluginResult.Status.JSON_EXCEPTION;
    }
    return new PluginResult(status);
  }

  /**
   * showTop and hideTop ignore their arguments and call the activity on the calling thread; a
   * non-HybridActivity is left alone.
   */
  private PluginResult showTop(JSONArray args, String callbackId) {

    PluginResult result = new PluginResult(PluginResult.Status.OK);
    Activity activity = this.hybrid.getActivity();
    if (activity instanceof HybridActivity) {
      HybridActivity hybridActivity = (HybridActivity) activity;
      hybridActivity.showView(HybridActivity.HYBRID_HEADER);
    }
    return result;
  }

  private PluginResult hideTop(JSONArray args, String callbackId) {

    PluginResult result = new PluginResult(PluginResult.Status.OK);
    Activity activity = this.hybrid.getActivity();
    if (activity instanceof HybridActivity) {
      HybridActivity hybridActivity = (HybridActivity) activity;
      hybridActivity.hideView(HybridActivity.HYBRID_HEADER);
    }
    return result;
  }

  private PluginResult setTopTitle(JSONArray args, String callbackId) throws JSONException {
    PluginResult result = new PluginResult(PluginResult.Status.OK);
    // The title is read before posting, so a missing argument produces JSON_EXCEPTION here rather
    // than an error inside the runnable.
    final String title = args.getString(0);
    hybrid.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Finds the view by the resource name hl_text_title; if it is not a TextView, nothing
        // changes.
        View root = hybrid.getActivity().findViewById(
            ResUtil.getID(hybrid.getContext(),
                "hl_text_title"));
        if (root instanceof TextView) {
          TextView textView = (TextView) root;
          textView.setText(title);
        }
      }
    });
    return result;
  }

  private PluginResult setBadgeValue(JSONArray args, String callbackId) throws JSONException {
    PluginResult result = new PluginResult(PluginResult.Status.OK);
    // Arguments are [value, index]. The index picks the tab button, and the value is read only if
    // that button exists, so ["3", 1] shows "3" on the button at index 1.
    int i = args.getInt(1);
    final View targetView = getTabItemAt(i);
    if (null != targetView) {
      final String value = args.getString(0);
      this.hybrid.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The badge is looked up on the UI thread. The first call creates it with margins
          // defaulting to 6 and 4, an optional background and text size, and records its id on the
          // tab button so later calls reuse it.
          BadgeView badgeView = getBadgeView(targetView);
          if (null == badgeView) {
            badgeView = new BadgeView(hybrid.getContext(), targetView);
            badgeView.setBadgeMargin(
                ResUtil.getInteger(hybrid.getContext(), "hl_badge_margin_horizontal", 6),
                ResUtil.getInteger(hybrid.getContext(), "hl_badge_margin_vertical", 4));
            int resId = ResUtil.getDrawableId(hybrid.getContext(), "hl_bg_badge");
            if (resId != 0) {
              badgeView.setBackgroundResource(resId);
            }
            float size = ResUtil.getDimension(hybrid.getContext(), "hl_badge_font_size");
            // A zero size from the lookup leaves the badge's text size unchanged.
            if (size != 0) {
              badgeView.setTextSize(size);
            }
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setId(ResUtil.generateId());
            targetView.setTag(TAG_BADGE_VIEW_ID, badgeView.getId());
          }
          badgeView.setText(value);
          badgeView.show();
        }
      });
    }
    return result;
  }

  private PluginResult hideBadge(JSONArray args, String callbackId) throws JSONException {
    PluginResult result = new PluginResult(PluginResult.Status.OK);
    // Takes only [index]; if that tab has no recorded badge, nothing is posted.
    int i = args.getInt(0);
    final BadgeView badgeView = getBadgeView(getTabItemAt(i));
    if (null != badgeView) {
      hybrid.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          badgeView.hide();
        }
      });
    }
    return result;
  }

  private View getTabItemAt(int i) {
    // Uses the same tab host id as switchToTab, but needs a FragmentGroup so getRadioButtonAt can
    // map the index to a button.
    View root = this.hybrid.getActivity().findViewById(ResUtil.getID(hybrid.getContext(), "hl_hybrid_tab_host"));
    if (!(root instanceof FragmentGroup)) {
      return null;
    }
    FragmentGroup container = (FragmentGroup) root;
    return container.getRadioButtonAt(i);
  }

  private BadgeView getBadgeView(View targetView) {
    if (null != targetView) {
      Object id = targetView.getTag(TAG_BADGE_VIEW_ID);
      if (id instanceof Integer) {
        // The stored id is resolved through the activity's view tree, so a badge no longer
        // attached there is not found.
        View badge = this.hybrid.getActivity().findViewById((Integer) id);
        if (badge instanceof BadgeView) {
          return (BadgeView) badge;
        }
      }
    }
    return null;
  }
}
