/*
 * A RadioGroup whose radio buttons each select a Fragment shown in one container. addSpec links a
 * button id to a Fragment class and its arguments by storing a FragmentSpec as a tag on that
 * button. When the checked button changes, the internal listener calls onCheckedChanged, which
 * detaches the previous fragment and places the new one; each fragment is created once and kept in
 * its spec. setup must supply the FragmentManager and container before switching does anything.
 * addSpec must run after the buttons exist, since it finds them with findViewById.
 */
package com.wellebex.hybrid.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.FragmentManager;
import com.wellebex.hybrid.app.FragmentTransaction;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentGroup extends RadioGroup {

	/**
	 * Fragment的标记Key
	 */
	public static final int TAG_KEY_SPEC = ResUtil.generateId();

	/**
	 * 当前选中项的标记Key
	 */
	public static final int TAG_KEY_CURRENT_SPEC = ResUtil.generateId();
	
	/**
	 * radio的标记Key
	 * 
	 * 保存FragmentGroup实例对象
	 */
	public static final int TAG_KEY_FRAGMENTGROUP_ID = ResUtil.generateId();

	/**
	 * One tab: the button id, the Fragment class and its arguments, plus the instance after
	 * newFragment creates it; fragmentTag is only stored and returned here.
	 */
	public static final class FragmentSpec {

		private final int viewId;
		private final Class<? extends Fragment> clazz;
		private final Bundle arguments;
		/**
		 * Written by newFragment and reused on later selections, so a spec yields at most one
		 * instance once creation has succeeded.
		 */
		private Fragment fragment;
		
		public FragmentSpec(int viewId, Class<? extends Fragment> clazz,
				Bundle arguments) {

			this.viewId = viewId;

			this.clazz = clazz;

			this.arguments = arguments;

		}

		public int getViewId() {

			return viewId;

		}

		public Class<? extends Fragment> getClazz() {

			return clazz;

		}

		public Bundle getArguments() {

			return arguments;

		}

		public Fragment getFragment() {

			return fragment;

		}

		public void setFragmentListener(Fragment.FragmentListener listener) {
			this.listener = listener;
		}
		
		public Fragment.FragmentListener getFragmentListener() {
			return listener;
		}
		
		private Fragment.FragmentListener listener;
		
		public String getFragmentTag() {
			return fragmentTag;
		}
		
		public void setFragmentTag(String fragmentTag){
			this.fragmentTag = fragmentTag;
		}
		
		private String fragmentTag = null;
		
	}
	
	/**
	 * Installed through super.setOnCheckedChangeListener; it records the last and current checked
	 * buttons, starts the fragment switch, then passes every event on to the caller's listener.
	 */
	private final class DefaultOnCheckedChangeListener implements OnCheckedChangeListener{

		private OnCheckedChangeListener listener = null;
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			// clearCheck reports id -1, which finds no button, so only the chained listener hears
			// it.
			if(button != null && button.isChecked()){
				FragmentGroup.this.lastCheckedView = currentCheckedView;
				FragmentGroup.this.currentCheckedView = button;
				// Selecting the button that is already current does not switch fragments.
				if(FragmentGroup.this.lastCheckedView != FragmentGroup.this.currentCheckedView){
					FragmentGroup.this.onCheckedChanged(FragmentGroup.this.lastCheckedView, FragmentGroup.this.currentCheckedView);
				}
			}
			
			if(listener != null){
				listener.onCheckedChanged(group, checkedId);
			}
			
		}

		public void setListener(OnCheckedChangeListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * Ids of direct RadioButton children in order, read by getRadioButtonAt; rebuilt in
	 * onFinishInflate and extended by the one-argument addView.
	 */
	private List<Integer> radioButtons = new ArrayList<Integer>();

	private final DefaultOnCheckedChangeListener listener = new DefaultOnCheckedChangeListener();
	
	private RadioButton lastCheckedView = null;

	private RadioButton currentCheckedView = null;

	private FragmentManager fragmentManager = null;

	private int containerId = 0;

	/**
	 * Optional view found by setup; each switch tags it with the current tab's spec under
	 * TAG_KEY_SPEC.
	 */
	private View parentTabView = null;

	/**
	 * Makes show replay the initial selection only once.
	 */
	private boolean shown = false;

	public FragmentGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FragmentGroup(Context context) {
		super(context);
	}
	
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// The caller's listener is chained behind the internal one instead of replacing it, so
		// fragment switching keeps working.
		this.listener.setListener(listener);
	}
	
	/**
	 * 初始化FragmentGroup
	 * 
	 * @param fm FragmentManager 对象
	 * @param containerId fragment的容器ID
	 */
	public void setup(FragmentManager fm, int containerId) {
		
		this.fragmentManager = fm;
		
		this.containerId = containerId;

	}

	/**
	 * 初始化FragmentGroup
	 * 
	 * @param fm FragmentManager 对象
	 * @param containerId fragment的容器ID
	 * @param parentTabId 父Tab视图的ID
	 */
	public void setup(FragmentManager fm, int containerId,
			int parentTabId) {

		setup(fm, containerId);
		
		// The view is looked up only when an id is given and the context is an Activity; otherwise
		// parentTabView stays null.
		if (parentTabId != 0 && getContext() instanceof Activity) {
			this.parentTabView = ((Activity) getContext())
					.findViewById(parentTabId);
		}
	}

	/**
	 * 添加视图到FragmentGroup
	 * 
	 * @param viewId
	 *            视图ID.
	 * @param clazz
	 *            视图ID对应的Fragment.
	 * @param arguments
	 *            启动Fragment所携带的参数
	 */
	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			Bundle arguments) {

		addSpec(viewId, clazz,  null, arguments, null);

	}
	
	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			Bundle arguments, Fragment.FragmentListener fragmentListener) {

		addSpec(viewId, clazz,  null, arguments, fragmentListener);

	}
	
	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			String url) {
		
		addSpec(viewId, clazz, url, null, null);

	}
	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			String url, Fragment.FragmentListener fragmentListener) {
		
		addSpec(viewId, clazz, url, null, fragmentListener);

	}
	
	/**
	 * 添加视图到FragmentGroup
	 * 
	 * @param viewId
	 *            视图ID.
	 * @param clazz
	 *            视图ID对应的Fragment.
	 * @param url
	 *            Fragment启动页
	 */
	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			String url, Bundle arguments) {

		addSpec(viewId, clazz,  url, arguments, null);

	}
	
	/**
	 * 添加视图到FragmentGroup
	 * 
	 * @param viewId
	 *            视图ID.
	 * @param clazz
	 *            视图ID对应的Fragment.
	 * @param url
	 *            Fragment启动页
	 * @param arguments
	 *            启动Fragment所携带的参数
	 */
	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			String url, Bundle arguments, Fragment.FragmentListener fragmentListener) {
		if (arguments == null) {

			arguments = new Bundle();

		} else {

			// The Bundle is cloned so adding the url leaves the caller's copy unchanged;
			// addSpec(id, Cls, "index.html") gives a new Bundle with "hl_key_url" = "index.html".
			arguments = (Bundle) arguments.clone();

		}

		if (url != null) {

			arguments.putString("hl_key_url", url);

		}
		
		FragmentSpec spec = new FragmentSpec(viewId, clazz, arguments);
		spec.setFragmentListener(fragmentListener);
		addSpec(spec);
	}
	

	/**
	 * 添加FragmentSpec对象
	 * 
	 * @param spec
	 *            FragmentSpec对象
	 */
	public void addSpec(FragmentSpec spec) {

		// A spec with viewId 0, or whose view is not found under this group, is dropped without
		// notice; a later spec for the same view replaces the earlier tag.
		if (spec != null && spec.viewId != 0) {

			final View view = FragmentGroup.this.findViewById(spec.viewId);

			if (view != null) view.setTag(TAG_KEY_SPEC, spec);

		}

	}

	/**
	 * 显示FragmentGroup
	 */
	public synchronized void show() {

		if (this.shown) {

			return;

		}

		this.shown = true;

		if (this.currentCheckedView != null) {

			// Replays the selection made at inflation, with lastCheckedView possibly null, so the
			// first tab's fragment gets placed.
			this.onCheckedChanged(this.lastCheckedView, this.currentCheckedView);

		}

	}
	
	/**
	 * 返回键处理方法
	 * 
	 * @param userToken
	 */
	public void onBackPressed(Object userToken) {
		
		if (getContext() instanceof Activity) {
			
			Activity activity = (Activity) getContext();
			
			// By default back finishes the hosting Activity, unless it is already finishing.
			if (activity != null && !activity.isFinishing()) {
				
				activity.finish();
				
			}
		}
	}
	
	public void onCreateFragment(Bundle arguments, Object token) {
		
	}
	
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		// With no checked button the id is -1, findViewById finds nothing, and currentCheckedView
		// stays null, so show places nothing.
		if (getCheckedRadioButtonId() != 0) {

			currentCheckedView = (RadioButton) findViewById(getCheckedRadioButtonId());

		}

		final int count = getChildCount();

		// The list is replaced, so each direct RadioButton child is counted exactly once here.
		this.radioButtons = new ArrayList<Integer>(count);

		for (int i = 0; i < count; i++) {

			final View view = getChildAt(i);

			if (view instanceof RadioButton) {

				final RadioButton radioButton = (RadioButton) view;

				// Lets each button reach its FragmentGroup through
				// getTag(TAG_KEY_FRAGMENTGROUP_ID).
				radioButton.setTag(TAG_KEY_FRAGMENTGROUP_ID, this);

				this.radioButtons.add(view.getId());

			}

		}
		
		// Goes through super because this class's own setOnCheckedChangeListener only stores the
		// chained listener.
		super.setOnCheckedChangeListener(this.listener);
		
	}

	/**
	 * 当视图被选中时调用<br />
	 * 
	 * 默认行为为根据FragmentSpec切换Fragment.
	 * 
	 * @param lastView
	 *            上一个选中的视图.
	 * @param currentView
	 *            当前选中的视图.
	 */
	protected void onCheckedChanged(RadioButton lastView, RadioButton currentView) {
	
		// Before setup, fragmentManager is null, and selection changes no fragments.
		if (this.fragmentManager != null) {
			
			Fragment lastFragment = null;

			FragmentSpec spec = getSpec(lastView);

			if (spec != null) {

				lastFragment = spec.getFragment();

			}

			spec = getSpec(currentView);

			// A button without a spec only detaches the previous fragment, which leaves the
			// container empty.
			if (spec == null) {

				if (lastFragment != null) {

					this.fragmentManager.beginTransaction().detach(lastFragment)
							.commit();

				}

			} else {
				
				if (this.parentTabView != null) {

					this.parentTabView.setTag(TAG_KEY_SPEC, spec);

				}
				
				Bundle arguments = spec.getArguments();
				
				// Animations come from the application config unless the spec's arguments set
				// "hl_key_anim_in" or "hl_key_anim_out".
				int animIn = HybridApplication.getInstance(getContext()).getConfig().getAnimIn();
				int animOut =  HybridApplication.getInstance(getContext()).getConfig().getAnimOut();
				if (arguments != null) {
					animIn = arguments.getInt("hl_key_anim_in", animIn);
					animOut = arguments.getInt("hl_key_anim_out", animOut);
				}
				
				
				Fragment currentFragment = spec.getFragment();
				// The listener and arguments are set only on first creation, so a cached fragment
				// keeps what it got then; if creation fails, the switch is abandoned and the
				// previous fragment stays.
				if (currentFragment == null){
					currentFragment = newFragment(spec);
					if(currentFragment == null){
						return;
					}else{
						currentFragment.setFragmentListener(spec.getFragmentListener());
						currentFragment.setArguments(arguments);
					}
				}
				FragmentTransaction transaction = this.fragmentManager
						.beginTransaction();
				
				transaction.setCustomAnimations(animIn, animOut);
				if (lastFragment != null) {

					transaction.detach(lastFragment);

				}
				
				// replace puts the fragment into containerId, removing what was there; attach then
				// reattaches a cached instance that an earlier switch detached.
				transaction.replace(this.containerId,currentFragment);
				transaction.attach(currentFragment);
				transaction.commit();
			}
		}
	}

	/**
	 * 从视图获取FragmentSpec对象
	 * 
	 * @param view
	 *            待获取FragmentSpec的视图.
	 * @return 如果存在返回FragmentSpec对象
	 */
	protected FragmentSpec getSpec(View view) {
		
		FragmentSpec spec = null;
		
		if (view != null) {

			final Object tag = view.getTag(TAG_KEY_SPEC);

			if (tag != null && tag instanceof FragmentSpec) {

				spec = (FragmentSpec) tag;

			}

		}

		return spec;

	}

	/**
	 * 通过TAG查找Fragment
	 * 
	 * @param tag
	 * @return
	 */
	protected Fragment findFragmentByTag(String tag) {
	
		// fragmentManager is null until setup has run.
		return this.fragmentManager.findFragmentByTag(tag);
		
	}
	
	/**
	 * 创建Fragment对象
	 * 
	 * @param spec
	 *            FragmentSpec对象
	 * @return 如果FragmentSpec或Clazz为null或创建失败返回null
	 */
	protected Fragment newFragment(FragmentSpec spec) {

		if (spec == null) {

			return null;

		} else {

			Class<?> clazz = spec.getClazz();

			if (clazz == null) {

				return null;

			} else {
				
				try {

					// Needs an accessible no-argument constructor; any failure is printed and
					// gives null, and success stores the instance in the spec for reuse.
					spec.fragment = (Fragment) clazz.newInstance();

				} catch (Exception e) {

					e.printStackTrace();

					return null;

				}

				return spec.fragment;

			}

		}
	}

	/**
	 * 获取指定的RadioButton
	 * 
	 * @param index 索引
	 * @return RadioButton
	 */
	public View getRadioButtonAt(int index) {

		// An index out of range returns null instead of throwing.
		if (index < 0 || index >= this.radioButtons.size()) {

			return null;

		} else {

			return findViewById(this.radioButtons.get(index));

		}

	}

	/**
	 * 获取默认的选中监听处理器
	 */
	public OnCheckedChangeListener getDefaultListener(){
		
		// Returns the internal chaining listener, not the one passed to
		// setOnCheckedChangeListener.
		return listener;
		
	}

	@Override
	public void addView(View child){
		
		// Only this one-argument overload records ids; children added through other addView
		// overloads are tracked only when onFinishInflate rebuilds the list.
		if (child instanceof RadioButton){
			
			this.radioButtons.add(child.getId());
			
		}
		
		super.addView(child);
	}
	
}
