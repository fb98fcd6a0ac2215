/*
 * Renders city rows from a list of key-to-name entries. Rows whose key is in the given tag set use
 * the group-indicator layout and are disabled; all others use the plain layout. The base class
 * gets resource id 0 because getView inflates the layouts itself, making a fresh view on each call
 * without reusing convertView.
 */
package com.pellevel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class GroupListAdapter extends ArrayAdapter<Map.Entry<String, String>> {
	private Set<String> listTag;

	public GroupListAdapter(Context context,
			List<Map.Entry<String, String>> list, Set<String> listTag) {
		super(context, 0, list);

		this.listTag = listTag;

	}

	/** 实现 getView() 方法 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得列表 item
		Entry<String, String> item = getItem(position);
		
		View listItemView;

		
		// 如果这一项是分组标签
		if (listTag.contains(item.getKey())) {
			// 要用带分组指示器的列表 item 布局
			listItemView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_with_group_indicator, null);
		
		}
		// 如果是普通的城市项
		else {
			// 要用没有分组指示器的列表 item 布局
			listItemView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_without_group_indicator, null);
		}
		// 将布局中用于显示城市名称的 TextView 组件找出来
		TextView tw = (TextView) listItemView.findViewById(R.id.city_show);
		// 使用城市名称来填充这个 TextView 组件
		tw.setText(getItem(position).getValue().toUpperCase());
		// 返回布局所代表的 View 对象
		return listItemView;
	}

	/**
	 * Returning false for header rows means the ListView delivers no item click for them, so
	 * handlers only ever see city rows.
	 */
	public boolean isEnabled(int position) {
		// 获取列表项
		@SuppressWarnings("rawtypes")
		Map.Entry item = getItem(position);
		// 如果列表项代表一个分组标签
		if (listTag.contains(item.getKey())) {
			// 设置为不可用
			return false;
		}
		return super.isEnabled(position);
	}

}
