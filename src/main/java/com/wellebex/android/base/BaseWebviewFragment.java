/*
 * Builds a screen made of a navigation bar over a HybridView, filled in from the fragment's
 * argument Bundle. onCreateView builds the view tree once and then calls handleUrl to pick what
 * the HybridView loads: a remote page, a local page, an error page, or a document download started
 * on a worker thread. configNavibar then sets the titles, the button styles and the optional
 * drop-down lists of sub-buttons. Every button click is routed by a type string such as "back",
 * "done" or "loginstatus" to a small handler that closes the activity, opens a page or toggles a
 * panel. onResume fires the page events that GeneralUtil reports as active for this page.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.FileUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can add views under the navigation bar by overriding expandLayout, and can change how
 * the screen closes by overriding finishBack.
 */
public class BaseWebviewFragment extends BaseFragment {

	private static final String TAG = "BaseWebviewFragment";
	/**
	 * Id of the view that the HybridView is placed below. It is set to the navigation bar id just
	 * before expandLayout runs, so a subclass that adds its own strip can point it at that strip
	 * instead.
	 */
	protected int expandLayout;
	
	/**
	 * Created in onCreateView before handleUrl runs, because handleUrl calls loadUrl on it.
	 */
	private HybridView hybridView;
	/**
	 * Kept as a field so that the logout dialog can change its text after a successful logout.
	 */
	private TextView textView_navibar_rightbutton;
	private ListView listView_navibar_subleftbuttons;
	private ListView listView_navibar_subrightbuttons;
	/**
	 * This panel and the one below are hidden and shown by leftButtonOper and rightButtonOper, and
	 * are hidden again after any row in their list is clicked.
	 */
	private RelativeLayout relativeLayout_navibar_subleftbuttons;
	private RelativeLayout relativeLayout_navibar_subrightbuttons;
	/**
	 * Reloaded from CacheUtil each time the login status is checked. The presence of the
	 * "sessionkey" entry is what counts as being logged in.
	 */
	private Map<String,String> sessionMap;
	/**
	 * Read once, when the fragment is constructed. handleUrl uses it to choose between
	 * DownloadManager and an ACTION_VIEW intent.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new container is made on every call, but the inner view is built only while view is
		// null, so a recreated fragment reuses the same hierarchy and loaded page.
		this.container = new LinearLayout(inflater.getContext());
		this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		if (view == null) {
			view = new RelativeLayout(inflater.getContext());
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			// Any failure while building is only logged, and only when isPrintLog allows it, so
			// the screen can end up partly built.
			try {
				// 自定义参数
				int naviLayout = getArguments().getInt("layoutId");
				if (naviLayout == 0) {
					naviLayout = R.layout.common_navibar_layout;
				}
				View navibarView = inflater.inflate(naviLayout, null);
				((ViewGroup) view).addView(navibarView);
				// Default anchor, set before the hook so that an override of expandLayout can
				// replace it.
				expandLayout = R.id.relativeLayout_common_navibar;
				expandLayout(inflater);
				hybridView = new HybridView(inflater.getContext());
				hybridView.setId(HybridActivity.HYBRID_VIEW);
				handleUrl(inflater);
				RelativeLayout.LayoutParams hybridViewLayoutpare = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				hybridViewLayoutpare.addRule(RelativeLayout.BELOW, expandLayout);
				((ViewGroup) view).addView(hybridView, hybridViewLayoutpare);
				View subleftButtonsNavibarview = inflater.inflate(
						R.layout.common_navibar_subleftbuttons_layout, null);
				RelativeLayout.LayoutParams subleftButtonsNavibarpare = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Both sub-button panels are added after the HybridView, so the RelativeLayout
				// draws them on top of the page, under the navigation bar.
				subleftButtonsNavibarpare.addRule(RelativeLayout.BELOW, R.id.relativeLayout_common_navibar);
				subleftButtonsNavibarpare.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((ViewGroup) view).addView(subleftButtonsNavibarview, subleftButtonsNavibarpare);
				View subrightButtonsNavibarview = inflater.inflate(
						R.layout.common_navibar_subrightbuttons_layout, null);
				RelativeLayout.LayoutParams subrightButtonsNavibarpare = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				subrightButtonsNavibarpare.addRule(RelativeLayout.BELOW, R.id.relativeLayout_common_navibar);
				subrightButtonsNavibarpare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				((ViewGroup) view).addView(subrightButtonsNavibarview, subrightButtonsNavibarpare);
				// Runs last because it looks up views by id across the whole tree built above.
				configNavibar(view);// 配置导航栏,包括按钮的类型,标题
			} catch (Exception e) {
				if(GeneralUtil.isPrintLog(activity)){
					Log.e(TAG, "", e);
				}
			}
		}
		this.container.addView(view);
		return this.container;
	}

	/**
	 * Empty hook. It is called after the navigation bar is added and before the HybridView is
	 * placed below expandLayout.
	 */
	protected void expandLayout(LayoutInflater inflater){
		
	}
	
	@SuppressLint({ "InlinedApi", "NewApi", "SdCardPath" })
	private void handleUrl(final LayoutInflater inflater){
		final String url = getArguments().getString("hl_key_url");
		// The "http" prefix also matches "https". Any other value is treated as a local page name
		// and resolved through GeneralUtil.getAbsolutePath.
		if(url.startsWith("http")){
			if(GeneralUtil.isNetConnected(activity)){
				// The suffix test is case-sensitive, so "a.PDF" goes to the else branch and is
				// loaded straight into the HybridView.
				if(url.endsWith(".pdf")||url.endsWith(".doc")||url.endsWith(".docx")){
					// The download runs on its own thread while the HybridView shows the
					// "webview-notsupport-caption.html" page straight away.
					new Thread(){
						@Override
						public void run() {
							if(androidSDKVersion>Constant.ANDROID_SDK_8){
								try {
									DownloadManager dm = (DownloadManager) inflater.getContext().getSystemService(inflater.getContext().DOWNLOAD_SERVICE);
									DownloadManager.Request downTask = new DownloadManager.Request(Uri.parse(url));
									String urlName = url.substring(url.lastIndexOf("/") + 1);
									// The target folder is external storage, then the app_name_en
									// string, then "temp". It is created if missing.
									File newFileDir = new File(Environment.getExternalStorageDirectory() + "/"
											+ inflater.getContext().getResources().getString(R.string.app_name_en)
											+ "/temp");
									if (!newFileDir.exists()) {
										newFileDir.mkdirs();
									} 
									File newFile = new File(newFileDir.getPath() + "/" + urlName);
									// A file already at that path is opened without downloading
									// again, so a different URL ending in the same file name opens
									// the cached file.
									if (newFile.exists()) {// 若该文件存在，直接打开
										FileUtil.openFile(activity, newFile);		
									} else {// 不存在下载
										// The download goes straight to the same path that the
										// existence check uses, so a later visit finds the file
										// and opens it.
										Uri dpath = Uri.fromFile(newFile);
										downTask.setDestinationUri(dpath);
										downTask.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
												| DownloadManager.Request.NETWORK_WIFI);
										try {
											dm.enqueue(downTask);
										} catch (Exception e) {
											// Rethrown so that the outer catch handles logging in
											// one place.
											throw e;
										}
									}
								} catch (Exception e) {
									if(GeneralUtil.isPrintLog(activity)){
										Log.e(TAG, "", e);
									}
								}
							}else{
								// Devices at or below Constant.ANDROID_SDK_8 hand the URL to
								// whatever app handles ACTION_VIEW, and nothing is saved locally.
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}
					}.start();
					hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(),"webview-notsupport-caption.html"));
				}else{
					hybridView.loadUrl(url);						
				}
			}else{
				// With no network, the URL is recorded through CacheUtil.setHistoryErrorUrl before
				// the error page is shown.
				CacheUtil.setHistoryErrorUrl(url);
				hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(),"system-error.html"));
			}
		}else{
			hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(),url));
		}
	}
	
	/**
	 * 配置导航栏
	 */
	private void configNavibar(View view) {
		// 初始化
		relativeLayout_navibar_subleftbuttons = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_navibar_subleftbuttons);
		relativeLayout_navibar_subrightbuttons = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_navibar_subrightbuttons);
		// All button settings are read from the same argument Bundle that onCreateView used.
		Bundle bundle = getArguments();
		String navititle = bundle.getString("title");
		// The title is left as the layout defines it when "title" is empty.
		if (!GeneralUtil.isEmpty(navititle)) {
			// 导航栏标题设置
			TextView textView_navibar_title = (TextView) view.findViewById(R.id.textView_navibar_title);
			if (textView_navibar_title != null)
				textView_navibar_title.setText(GeneralUtil.trimNull(navititle));
		}
		String naviLeftButton = bundle.getString("navibar_leftbutton");
		TextView textView_navibar_leftbutton = (TextView) view.findViewById(R.id.textView_navibar_leftbutton);
		// A non-empty "navibar_leftbutton" shows the left button and an empty one hides it. Its
		// background is the drawable named "common_<type>_style"; for example, type "back" gives
		// "common_back_style".
		if (!GeneralUtil.isEmpty(naviLeftButton)) {
			if (textView_navibar_leftbutton != null) {
				String naviLeftButtonTitle = bundle.getString("navibar_leftbutton_title");
				String naviLeftButtonType = bundle.getString("navibar_leftbutton_type");
				textView_navibar_leftbutton.setText(GeneralUtil.trimNull(naviLeftButtonTitle));
				textView_navibar_leftbutton.setBackgroundResource(GeneralUtil.getDrawableResourdIdByResourdName(
						activity, "common_" + naviLeftButtonType + "_style"));
			}
		} else {
			if (textView_navibar_leftbutton != null)
				textView_navibar_leftbutton.setVisibility(View.GONE);
		}
		String naviRightButton = bundle.getString("navibar_rightbutton");
		textView_navibar_rightbutton = (TextView) view.findViewById(R.id.textView_navibar_rightbutton);
		if (!GeneralUtil.isEmpty(naviRightButton)) {
			if (textView_navibar_rightbutton != null) {
				String naviRightButtonTitle = bundle.getString("navibar_rightbutton_title");
				String naviRightButtonType = bundle.getString("navibar_rightbutton_type");
				textView_navibar_rightbutton.setText(GeneralUtil.trimNull(naviRightButtonTitle));
				// For "loginstatus" the supplied title is overwritten with the login or logout
				// string, depending on whether the session holds "sessionkey".
				if("loginstatus".equals(naviRightButtonType)){
					sessionMap = CacheUtil.getSessionMap();
					if(!sessionMap.containsKey("sessionkey")){
						textView_navibar_rightbutton.setText(getResources().getString(R.string.common_login));
					}else{
						textView_navibar_rightbutton.setText(getResources().getString(R.string.common_logout));
					}
				}
				// Unlike the left button, the drawable name has no "_style" suffix: type "more"
				// looks up "common_more".
				textView_navibar_rightbutton.setBackgroundResource(GeneralUtil.getDrawableResourdIdByResourdName(
						activity, "common_" + naviRightButtonType));
			}
		} else {
			if (textView_navibar_rightbutton != null)
				textView_navibar_rightbutton.setVisibility(View.GONE);
		}
		// Click handlers and sub-button lists are wired even when the buttons were hidden above.
		operNavibarButton(bundle, view);
		operNavibarSubButtons(view, bundle);
	}

	/**
	 * 操作导航栏上的子按钮
	 */
	private void operNavibarSubButtons(View view, Bundle bundle) {

		// Each list is filled only when its layout contains the ListView and the arguments hold
		// the matching child Bundle.
		listView_navibar_subleftbuttons = (ListView) view.findViewById(R.id.listView_navibar_subleftbuttons);
		if (listView_navibar_subleftbuttons != null) {
			List<Map<String, Object>> subbuttonsContentList = new ArrayList<Map<String, Object>>();
			Bundle leftbuttonsBundle = bundle.getBundle("navibar_leftsubbuttons");
			if (leftbuttonsBundle != null) {
				Bundle leftsubbuttonsBundle;
				String leftsubbuttonsTitle, leftsubbuttonsType, leftsubbuttonsSubType;
				// Child bundles are keyed "0", "1", "2" and so on, and reading stops at the first
				// key that is missing or empty. For example, keys 0, 1 and 3 give two rows.
				for (int i = 0;; i++) {
					leftsubbuttonsBundle = (Bundle) leftbuttonsBundle.get(String.valueOf(i));
					if (leftsubbuttonsBundle == null || leftsubbuttonsBundle.isEmpty())
						break;
					leftsubbuttonsTitle = leftsubbuttonsBundle.getString("navibar_leftsubbuttons_title");
					leftsubbuttonsType = leftsubbuttonsBundle.getString("navibar_leftsubbuttons_type");
					leftsubbuttonsSubType = leftsubbuttonsBundle.getString("navibar_leftsubbuttons_subtype");

					Map<String, Object> tmp_map = new HashMap<String, Object>();
					// Each row's icon is the drawable named "navibar_subbutton_<type>". The type
					// and subtype are stored in the row too, so the click handler can read them
					// back from the row's views.
					tmp_map.put("pic", GeneralUtil.getDrawableResourdIdByResourdName(activity, "navibar_subbutton_"
							+ leftsubbuttonsType));
					tmp_map.put("text", leftsubbuttonsTitle);
					tmp_map.put("event", leftsubbuttonsSubType);
					tmp_map.put("type", leftsubbuttonsType);
					subbuttonsContentList.add(tmp_map);
				}
				SimpleAdapter leftsubbuttonsadapter = new SimpleAdapter(activity, subbuttonsContentList,
						R.layout.navibar_select_layout, new String[] { "pic", "text", "event", "type" }, new int[] {
								R.id.imageView_navibar_pic, R.id.textView_navibar_text, R.id.textView_navibar_event,
								R.id.textView_navibar_type });
				listView_navibar_subleftbuttons.setAdapter(leftsubbuttonsadapter);
				listView_navibar_subleftbuttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Type and subtype are read from the clicked row's TextViews, so
						// navibar_select_layout must keep those two ids bound.
						String buttonType = ((TextView) view.findViewById(R.id.textView_navibar_type)).getText()
								.toString();
						String subbuttonsType = ((TextView) view.findViewById(R.id.textView_navibar_event)).getText()
								.toString();
						Bundle tmpBundle = new Bundle();
						// The subtype goes under "navibar_leftbutton_subtype", the key that
						// leftButtonSearch reads. "back", "more" and "loginstatus" are not handled
						// from this list.
						tmpBundle.putString("navibar_leftbutton_subtype", subbuttonsType);
						if ("cancel".equals(buttonType)) {
							cancel(tmpBundle);
						} else if ("done".equals(buttonType)) {
							done(tmpBundle);
						} else if ("search".equals(buttonType)) {
							leftButtonSearch(tmpBundle);
						} else if ("refresh".equals(buttonType)) {
							refresh(tmpBundle);
						}else if ("edit".equals(buttonType)) {
							leftNaviSubButtonEdit(tmpBundle);
						} else if ("close".equals(buttonType)) {
							close(tmpBundle);
						}
						// The panel closes after every row click, including clicks on types that
						// match no branch.
						if(relativeLayout_navibar_subleftbuttons!=null)
							relativeLayout_navibar_subleftbuttons.setVisibility(View.GONE);
					}
				});
			}
		}

		listView_navibar_subrightbuttons = (ListView) view.findViewById(R.id.listView_navibar_subrightbuttons);
		if (listView_navibar_subrightbuttons != null) {

			List<Map<String, Object>> rightSubButtonsContentList = new ArrayList<Map<String, Object>>();
			Bundle rightbuttonsBundle = bundle.getBundle("navibar_rightsubbuttons");
			if (rightbuttonsBundle != null) {
				Bundle rightsubbuttonsBundle;
				String rightsubbuttonsTitle, rightsubbuttonsType, rightsubbuttonsSubType;
				for (int i = 0;; i++) {
					// Same numbered-key reading as the left list: the first missing or empty entry
					// ends it.
					rightsubbuttonsBundle = (Bundle) rightbuttonsBundle.get(String.valueOf(i));
					if (rightsubbuttonsBundle == null || rightsubbuttonsBundle.isEmpty())
						break;
					rightsubbuttonsTitle = rightsubbuttonsBundle.getString("navibar_rightsubbuttons_title");
					rightsubbuttonsType = rightsubbuttonsBundle.getString("navibar_rightsubbuttons_type");
					rightsubbuttonsSubType = rightsubbuttonsBundle.getString("navibar_rightsubbuttons_subtype");

					Map<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("pic", GeneralUtil.getDrawableResourdIdByResourdName(activity, "navibar_subbutton_"
							+ rightsubbuttonsType));
					tmp_map.put("text", rightsubbuttonsTitle);
					tmp_map.put("event", rightsubbuttonsSubType);
					tmp_map.put("type", rightsubbuttonsType);
					rightSubButtonsContentList.add(tmp_map);
				}
				SimpleAdapter rightsubbuttonsadapter = new SimpleAdapter(activity, rightSubButtonsContentList,
						R.layout.navibar_select_layout, new String[] { "pic", "text", "event", "type" }, new int[] {
								R.id.imageView_navibar_pic, R.id.textView_navibar_text, R.id.textView_navibar_event,
								R.id.textView_navibar_type });
				listView_navibar_subrightbuttons.setAdapter(rightsubbuttonsadapter);
				listView_navibar_subrightbuttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String buttonType = ((TextView) view.findViewById(R.id.textView_navibar_type)).getText()
								.toString();
						String subbuttonsType = ((TextView) view.findViewById(R.id.textView_navibar_event)).getText()
								.toString();
						Bundle tmpBundle = new Bundle();
						// The subtype goes under "navibar_rightbutton_subtype", the key that both
						// rightButtonSearch and rightNaviSubButtonEdit read.
						tmpBundle.putString("navibar_rightbutton_subtype", subbuttonsType);
						if ("cancel".equals(buttonType)) {
							cancel(tmpBundle);
						} else if ("done".equals(buttonType)) {
							done(tmpBundle);
						} else if ("search".equals(buttonType)) {
							rightButtonSearch(tmpBundle);
						} else if ("refresh".equals(buttonType)) {
							refresh(tmpBundle);
						} else if ("edit".equals(buttonType)) {
							rightNaviSubButtonEdit(tmpBundle);
						} else if ("close".equals(buttonType)) {
							close(tmpBundle);
						}
						if(relativeLayout_navibar_subrightbuttons!=null)
							relativeLayout_navibar_subrightbuttons.setVisibility(View.GONE);
					}
				});
			}
		}

	}

	/**
	 * 导航栏按钮响应的操作
	 * 
	 * @param bundle
	 */
	private void operNavibarButton(final Bundle bundle, View view) {
		// The listeners capture the fragment's own argument Bundle, so the main buttons dispatch
		// on the "navibar_leftbutton_type" and "navibar_rightbutton_type" values given at
		// creation.
		RelativeLayout relativeLayout_navibar_leftbutton = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_navibar_leftbutton);
		if (relativeLayout_navibar_leftbutton != null) {
			relativeLayout_navibar_leftbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickLeftNavibutton(bundle);
				}
			});
		}

		RelativeLayout relativeLayout_navibar_rightbutton = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_navibar_rightbutton);
		if (relativeLayout_navibar_rightbutton != null) {
			relativeLayout_navibar_rightbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickRightNavibutton(bundle);
				}
			});
		}
	}

	private void onClickLeftNavibutton(Bundle bundle) {
		// An empty or missing type makes the click do nothing.
		String buttonType = bundle.getString("navibar_leftbutton_type");
		if (!GeneralUtil.isEmpty(buttonType)) {
			clickLeftNavibutton(bundle, buttonType);
		}
	}

	private void onClickRightNavibutton(Bundle bundle) {
		String buttonType = bundle.getString("navibar_rightbutton_type");
		if (!GeneralUtil.isEmpty(buttonType)) {
			clickRightNavibutton(bundle, buttonType);
		}
	}

	/**
	 * 点击左侧按钮的响应处理
	 * 
	 * @param bundle
	 */
	private void clickLeftNavibutton(Bundle bundle, String buttonType) {
		// Type strings that match no branch are ignored. The left side has no "loginstatus"
		// branch.
		if ("back".equals(buttonType)) {
			back(bundle);
		} else if ("cancel".equals(buttonType)) {
			cancel(bundle);
		} else if ("done".equals(buttonType)) {
			done(bundle);
		} else if ("search".equals(buttonType)) {
			leftButtonSearch(bundle);
		} else if ("more".equals(buttonType)) {
			leftButtonOper(bundle);
		} else if ("refresh".equals(buttonType)) {
			refresh(bundle);
		} else if ("close".equals(buttonType)) {
			close(bundle);
		}
	}

	/**
	 * 点击右侧按钮的响应处理
	 * 
	 * @param bundle
	 */
	private void clickRightNavibutton(Bundle bundle, String buttonType) {
		if ("back".equals(buttonType)) {
			back(bundle);
		} else if ("cancel".equals(buttonType)) {
			cancel(bundle);
		} else if ("done".equals(buttonType)) {
			done(bundle);
		} else if ("search".equals(buttonType)) {
			rightButtonSearch(bundle);
		} else if ("more".equals(buttonType)) {
			rightButtonOper(bundle);
		} else if ("refresh".equals(buttonType)) {
			refresh(bundle);
		}else if("loginstatus".equals(buttonType)){
			// The session is read again on each click, so a login or logout done elsewhere decides
			// which action runs.
			sessionMap = CacheUtil.getSessionMap();
			if(!sessionMap.containsKey("sessionkey")){
				login();
			}else{
				logout();
			}
		} else if ("close".equals(buttonType)) {
			close(bundle);
		}
	}


	/**
	 * 返回
	 * 
	 * @param bundle
	 */
	private void back(Bundle bundle) {
		// Goes through the activity's back handling rather than finishing directly, then plays the
		// exit animation.
		activity.onBackPressed();
		GeneralUtil.outAnim(activity);
	}

	/**
	 * 取消，返回
	 * 
	 * @param bundle
	 */
	private void cancel(Bundle bundle) {
		// cancel and close both end the activity through finishBack, which a subclass may
		// override.
		finishBack();
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param bundle
	 */
	private void close(Bundle bundle) {
		finishBack(); // 关闭当前页面
	}

	/**
	 * 完成
	 * 
	 * @param bundle
	 */
	private void done(Bundle bundle) {
		// done finishes through finishBack and then requests the exit animation again.
		finishBack();
		GeneralUtil.outAnim(activity);
	}

	/**
	 * 左侧按钮搜索
	 * 
	 * @param bundle
	 */
	private void leftButtonSearch(Bundle bundle) {
		// For the main left button this key comes from the fragment arguments. For a sub-button
		// row it comes from the Bundle built in the row's click handler.
		String leftNaviButtonContent = bundle.getString("navibar_leftbutton_subtype");
		if (!GeneralUtil.isEmpty(leftNaviButtonContent)) {
			GeneralUtil.openPage(activity, leftNaviButtonContent, null);
		}
	}

	/**
	 * 右侧按钮搜索,搜索页面的选中tabbarselected参数为0
	 * 
	 * @param bundle
	 */
	private void rightButtonSearch(Bundle bundle) {
		String rightNaviButtonContent = bundle.getString("navibar_rightbutton_subtype");
		if (!GeneralUtil.isEmpty(rightNaviButtonContent)) {
			// The search page is opened with its left button hidden, tab "0" selected and a
			// "cancel" right button. If building the JSON fails, the page is still opened, with
			// null parameters.
			JSONObject params = new JSONObject();
			try {
				params.put("leftbuttonstatus", "hidden");
				params.put("tabbarselected","0");
				JSONObject subRightButton = new JSONObject();
				subRightButton.put("title", "取消");
				subRightButton.put("type", "cancel");
				params.put("rightbutton", subRightButton);
			} catch (JSONException e) {
				params = null;
			}
			GeneralUtil.openPage(activity, rightNaviButtonContent, params);
		}
	}

	/**
	 * 左侧按钮操作,选择子导航按钮
	 * 
	 * @param bundle
	 */
	private void leftButtonOper(Bundle bundle) {
		// Toggles between GONE and VISIBLE. Any other visibility state is treated as shown and
		// becomes GONE.
		if (relativeLayout_navibar_subleftbuttons != null) {
			if (relativeLayout_navibar_subleftbuttons.getVisibility() == View.GONE) {
				relativeLayout_navibar_subleftbuttons.setVisibility(View.VISIBLE);
			} else {
				relativeLayout_navibar_subleftbuttons.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 右侧按钮操作,选择子导航按钮
	 * 
	 * @param bundle
	 */
	private void rightButtonOper(Bundle bundle) {
		if (relativeLayout_navibar_subrightbuttons != null) {
			if (relativeLayout_navibar_subrightbuttons.getVisibility() == View.GONE) {
				relativeLayout_navibar_subrightbuttons.setVisibility(View.VISIBLE);
			} else {
				relativeLayout_navibar_subrightbuttons.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reloads the hosting activity's HybridView, so the host must be a HybridActivity or the cast
	 * fails.
	 */
	private void refresh(Bundle bundle) {
		((HybridActivity) activity).getHybridView().reload();
	}
	
	/**
	 * 左侧导航的子按钮编辑
	 * 
	 * @param bundle
	 */
	private void leftNaviSubButtonEdit(Bundle bundle) {
	}

	/**
	 * 右侧导航的子按钮编辑
	 * 
	 * @param bundle
	 */
	private void rightNaviSubButtonEdit(Bundle bundle) {
		// Only the "setting-account-detail" subtype does anything. Any other value is ignored.
		String rightNaviSubButtonType = bundle.getString("navibar_rightbutton_subtype");
		if ("setting-account-detail".equals(rightNaviSubButtonType)) {
			modifyAccount();
		}
	}

	/**
	 * 账号修改
	 */
	private void modifyAccount() {
		String startpage = "setting-account-modify-form.html";
		// A fixed parameter set opens "setting-account-modify-form.html" as a new page, with the
		// left button hidden, a cancel right button and "setting" as the return page id.
		String params = "{\"startpage\":\""
				+ startpage
				+ "\",\"title\":\"客户信息修改\",\"hsnew\":\"true\",\"leftbuttonstatus\":\"hidden\",\"returnpageid\":\"setting\",\"rightbutton\":{\"title\":\"取消\",\"type\":\"cancel\"}}";
		JSONObject paramsJsonObject = null;
		try {
			// If parsing fails, the parameters stay null and the page is still opened.
			paramsJsonObject = new JSONObject(params);
		} catch (JSONException e) { // NOSONAR
		}
		GeneralUtil.openPage(activity, "popNewPage", paramsJsonObject);
	}
	
	private void login(){
		GeneralUtil.openPage(activity, "login", null);
	}
	
	private void logout(){
		// Logout asks for confirmation first. Because the dialog is not cancelable, it closes only
		// through one of its two buttons.
		AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(activity);
		logoutBuilder.setMessage("确定注销本次登录？");
		logoutBuilder.setPositiveButton(activity.getResources().getString(R.string.confirm_common),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On confirm, the cached state is cleared and logout is broadcast before
						// the success message is shown. The right button's text is then switched
						// back to login.
						GeneralUtil.clearState();
						GeneralUtil.notifyLogout(activity);
						GeneralUtil.showAlertDialog(getResources().getString(R.string.logoutsuccessful_common), activity);
						if(textView_navibar_rightbutton!=null){
							textView_navibar_rightbutton.setText("登录");
						}
					}
				});
		logoutBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel_common),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		logoutBuilder.setCancelable(false);
		logoutBuilder.show();
	}
	
	/**
	 * 返回
	 */
	protected void finishBack() {
		// Ends the whole hosting activity, not just this fragment, and then plays the exit
		// animation.
		activity.finish();
		GeneralUtil.outAnim(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Stays "" when "hl_key_argument" is missing, is not valid JSON or lacks "locationpageid",
		// because the catch ignores all of these.
		String locationPageid = "";
		try {
			String pageArgs = getArguments().getString("hl_key_argument");
			JSONObject pageArgsJson = new JSONObject(pageArgs);
			locationPageid = pageArgsJson.getString("locationpageid");
		} catch (Exception e) {
		}
		// Each active event for this page is fired on the hosting activity with no data. It is
		// then written back through setPageJson with the flag "false", and empty maps are skipped.
		List<Map<String, String>> pageEventList = GeneralUtil.getPageEventsActive(locationPageid);
		if (!pageEventList.isEmpty()) {
			for (int i = 0; i < pageEventList.size(); i++) {
				Map<String, String> pageEventMap = pageEventList.get(i);
				if (!pageEventMap.isEmpty()) {
					String pageName = pageEventMap.get("pageName");
					String eventName = pageEventMap.get("eventName");
					getActivity().fireEvent(eventName, null);
					GeneralUtil.setPageEvents(GeneralUtil.setPageJson(pageName, eventName, "false"));
				}
			}

		}
	}
	
	
	
}
