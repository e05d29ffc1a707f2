/*
 * Abstract search screen: this class wires the title, cancel button, result list and search box,
 * and subclasses supply only the adapter for a search text and the reaction to a tapped result.
 * Control runs from each edit of the search box to setAdapter and then into the list, and from a
 * list tap to itemClickEvent. Until the first edit the list has no adapter and stays empty.
 * reserved is the one hook that runs after all views and listeners are in place.
 */
package com.wellebex.android.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 搜索页基类
 * <p>
 * Shows common_search_layout: a search box over a result list. Every change of the search text
 * replaces the list's adapter with the one setAdapter builds for the new text, and a tap on a
 * result goes to itemClickEvent with the list position unchanged (the list has no header row).
 * The title comes from the page argument "title", or navi_title_search; the cancel button closes
 * the page.
 */
public abstract class BaseSearchActivity extends BaseActivity {

	/**
	 * 搜索输入框
	 */
	private EditText editText;

	/**
	 * 搜索结果列表
	 */
	private ListView listView_search_fundInfo;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject config) {
		setContentView(R.layout.common_search_layout);

		// 标题
		TextView textView_title = (TextView) findViewById(R.id.textView_navibar_title);
		// A null config gives an empty title, which the check below turns into the default
		// navi_title_search text.
		String title = (config == null) ? "" : JsonUtils.getStr(config, "title");
		if (GeneralUtil.isEmpty(title)) {
			textView_title.setText(R.string.navi_title_search);
		} else {
			textView_title.setText(title);
		}

		// 取消按钮：关闭搜索页
		TextView textView_cancel = (TextView) findViewById(R.id.textView_navibar_rightbutton);
		textView_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView_search_fundInfo = (ListView) findViewById(R.id.listView_search_fundInfo);
		listView_search_fundInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickEvent(parent, view, position, id);
			}
		});

		editText = (EditText) findViewById(R.id.editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 每次输入变化都重新查询并替换列表的adapter
				listView_search_fundInfo.setAdapter(setAdapter(s.toString()));
			}
		});

		// Everything is wired by now, so a subclass that calls editText-style setText here would
		// fire the watcher and run a first search at once.
		reserved();
	}

	/**
	 * 页面建好后调用一次，子类可按需覆盖
	 */
	protected void reserved() {
	}

	/**
	 * 根据搜索内容生成结果列表的adapter
	 * 
	 * @param content 搜索框中的内容
	 * @return 结果列表的adapter
	 */
	protected abstract BaseAdapter setAdapter(String content);

	/**
	 * 点击搜索结果
	 */
	protected abstract void itemClickEvent(AdapterView<?> parent, View view, int position, long id);
}
