/*
 * Shows the detail screen for one fund: it fills the navigation bar with the fund name and code
 * passed in the arguments, then downloads a list of titled pages for that fund and turns each
 * entry into a tab in a horizontally scrolling strip. The page for the selected tab is shown in a
 * HybridView placed inside a container layout. onViewCreated runs init, which wires the views and
 * listeners before calling loadNetData, because the download callback writes into hybridView and
 * linearLayout_Tab. No network, an empty or unsuccessful response, or an error while handling the
 * response each load a local system-error page instead.
 */
package com.wellebex.android.fundproduct.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundProductInfoFragment extends BaseFragment {

   private static final String TAG = "FundProductInfoFragment";

   private String fundcode;
   private String fundname;

   private HorizontalScrollView horizontalScrollView;
   private RelativeLayout relativeLayout_fundproductinfo_leftarrow;
   private RelativeLayout relativeLayout_fundproductinfo_rightarrow;
   private RelativeLayout relativeLayout_fundproductinfo_webview;
   private LinearLayout linearLayout_Tab;

   /**
    * Holds the tab that is currently highlighted. The tab click handler clears this view's
    * background before highlighting the new tab, so the first tab sets it when the strip is built,
    * before any click can happen.
    */
   private TextView textView_temp;
   private HybridView hybridView;

   private TextView marqueeTextView_fundproductinfo_fundname_navibar;
   private TextView textView_fundproductinfo_fundcode_navibar;
   private TextView textView_fundproductinfo_back_navibar;

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Any exception during setup is only logged, and only when logging is enabled, so the screen
      // can be left partly wired.
      try {
         init();
      } catch (Exception e) {
         if(GeneralUtil.isPrintLog(activity))
         {
            Log.e(TAG, "", e);
         }
      }
   }

   private void init() {
      // Views are looked up on the host activity, not on the fragment's own view, so these ids
      // must exist in the activity's view hierarchy.
      textView_fundproductinfo_back_navibar = (TextView) activity.findViewById(R.id.textView_fundproductinfo_back_navibar);
      textView_fundproductinfo_back_navibar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            activity.onBackPressed();
         }
      });
      // The fund code also builds the request path in loadNetData, so it must be read before that
      // call.
      fundcode = getArguments().getString("fundCode");
      fundname = getArguments().getString("fundName");

      marqueeTextView_fundproductinfo_fundname_navibar = (TextView) activity.findViewById(R.id.marqueeTextView_fundproductinfo_fundname_navibar);
      marqueeTextView_fundproductinfo_fundname_navibar.getPaint().setFakeBoldText(true);
      marqueeTextView_fundproductinfo_fundname_navibar.setText(fundname);

      textView_fundproductinfo_fundcode_navibar = (TextView) activity.findViewById(R.id.textView_fundproductinfo_fundcode_navibar);
      textView_fundproductinfo_fundcode_navibar.setText(fundcode);

      horizontalScrollView = (HorizontalScrollView) activity.findViewById(R.id.horizontalScrollView);
      relativeLayout_fundproductinfo_leftarrow = (RelativeLayout) activity.findViewById(R.id.relativeLayout_fundproductinfo_leftarrow);
      relativeLayout_fundproductinfo_leftarrow.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each arrow tap scrolls the tab strip 100 pixels, left here and right below. The
            // scroll view keeps the position within its scroll range.
            horizontalScrollView.smoothScrollBy(-100, 0);
         }
      });

      relativeLayout_fundproductinfo_rightarrow = (RelativeLayout) activity.findViewById(R.id.relativeLayout_fundproductinfo_rightarrow);
      relativeLayout_fundproductinfo_rightarrow.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            horizontalScrollView.smoothScrollBy(100, 0);

         }
      });

      relativeLayout_fundproductinfo_webview = (RelativeLayout) activity.findViewById(R.id.relativeLayout_fundproductinfo_webview);
      hybridView = new HybridView(activity);
      hybridView = new HybridView(activity);
      hybridView.setId(HybridActivity.HYBRID_VIEW);
      hybridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));
      // The HybridView is attached before loadNetData runs, so every outcome of the request,
      // including the error page, has a view to load into.
      relativeLayout_fundproductinfo_webview.addView(hybridView);

      linearLayout_Tab = (LinearLayout) activity.findViewById(R.id.linearLayout_Tab);

      loadNetData();
   }

   private void loadNetData() {
      // Without a connection no request is made and the local error page is shown instead.
      if (GeneralUtil.isNetConnected(activity)) {
         final BaseAsyncTask consultingCenterAsyncTask = new BaseAsyncTask(activity);
         consultingCenterAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
            @Override
            public void onReturnAsyncTaskResult() {
               try {
                  // This runs once the task has finished, and the response text is read back from
                  // the same task object.
                  String result = consultingCenterAsyncTask.getAsyncTaskResult();
                  if (GeneralUtil.isEmpty(result)) {
                     if(GeneralUtil.isPrintLog(activity))
                     {
                        Log.i(TAG, "结果集为空");
                     }
                     hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
                  } else {
                     // Strips a wrapper around the JSON by dropping the first 11 characters and
                     // everything from the character before the last semicolon. For example, with
                     // an 11-character prefix, "abcdefghijk{x});" gives end index 15 - 1 = 14, so
                     // substring(11, 14) is "{x}". If there is no semicolon, the end index becomes
                     // -2, and the exception is caught below.
                     result = result.substring(11, result.lastIndexOf(";") - 1);
                     JSONObject result_json = new JSONObject(result);
                     String successful = JsonUtils.getStr(result_json, "successful");
                     // Only the exact string "true" counts as success; any other value shows the
                     // error page.
                     if ("true".equals(successful)) {
                        JSONArray returnListArray = JsonUtils.getArray(JsonUtils.getJSON(result_json, "results"), "returnlist");
                        // Each entry becomes one tab, added in list order. An empty list leaves
                        // the strip empty and loads no page.
                        for (int i = 0; i < returnListArray.length(); i++) {
                           JSONObject returnJsonObject = returnListArray.getJSONObject(i);
                           final String title = JsonUtils.getStr(returnJsonObject, "title");
                           final String url = JsonUtils.getStr(returnJsonObject, "url");

                           TextView tv = new TextView(activity);
                           tv.setText(title);
                           tv.setTextColor(activity.getResources()
                                   .getColorStateList(R.color.white));
                           tv.setGravity(Gravity.CENTER);
                           // A fixed width and height from dimension resources, together with a
                           // single line and end ellipsis, make long titles truncate instead of
                           // widening the tab.
                           tv.setSingleLine(true);
                           tv.setEllipsize(TextUtils.TruncateAt.END);
                           tv.setWidth(activity.getResources()
                                   .getDimensionPixelSize(R.dimen.textView_width_consultingcenter));
                           tv.setHeight(activity.getResources()
                                   .getDimensionPixelSize(R.dimen.textView_height_consultingcenter));
                           tv.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                 // Moves the highlight from the previous tab to the tapped one,
                                 // remembers it, then loads that entry's URL after it is resolved
                                 // by getAdvisoryUrl.
                                 textView_temp.setBackgroundResource(R.drawable.transparent);
                                 v.setBackgroundResource(R.drawable.product_selected);
                                 textView_temp = (TextView) v;
                                 hybridView.loadUrl(GeneralUtil.getAdvisoryUrl(url, activity));
                              }
                           });
                           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                   LinearLayout.LayoutParams.WRAP_CONTENT);
                           // Leaves a 25-pixel gap to the right of each tab.
                           layoutParams.setMargins(0, 0, 25, 0);// 设置外边距
                           // The first entry is selected by default: it is highlighted, stored as
                           // the current tab, and its page is loaded straight away.
                           if (i == 0) {
                              tv.setBackgroundResource(R.drawable.product_selected);
                              textView_temp = tv;
                              hybridView.loadUrl(GeneralUtil.getAdvisoryUrl(url, activity));
                           }
                           linearLayout_Tab.addView(tv, layoutParams);
                        }
                     } else {
                        hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
                     }
                  }
               } catch (Exception e) {
                  // JSON errors and bad substring bounds end up here and show the error page.
                  if(GeneralUtil.isPrintLog(activity))
                  {
                     Log.e(TAG, "", e);
                  }
                  hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
               }
            }
         });
         // For example, fund code 000001 gives the path "/mobile/funds/000001/?channel=" followed
         // by the channel string resource, which getAdvisoryUrl then resolves to the full request
         // URL.
         String url = GeneralUtil.getAdvisoryUrl("/mobile/funds/" + fundcode + "/?channel=" + activity.getResources()
               .getString(R.string.common_channel), activity);
         // The task is given the method "get" and the URL. The listener registered above handles
         // the result.
         consultingCenterAsyncTask.execute("get", url);
      } else {
         hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
      }
   }
}
