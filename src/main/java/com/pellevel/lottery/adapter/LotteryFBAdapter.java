/*
 * Drives an expandable list from a map whose keys are the groups and whose values are the child
 * lists, and fills row views through field annotations. getDataRule reads the Source entries on an
 * item's declared fields into a view-id-to-field map for each layout. When a row is inflated,
 * findView caches the matching views as the row tag, and setView copies each field's value into
 * its view on every bind. groupKeys mirrors the map's key order and is the index behind the
 * position lookups, so it is rebuilt on each notifyDataSetChanged. Optional ViewChanger and
 * ListenerSetter hooks run after the data is bound.
 */
package com.pellevel.lottery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellevel.lottery.annotation.Source;
import com.pellevel.lottery.annotation.SourceGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class LotteryFBAdapter<K, V> extends BaseExpandableListAdapter {

	/**
	 * Called for each child row after its data is bound, with the row view and its child item;
	 * group rows never call it.
	 */
	public interface ListenerSetter<T> {
		public void setListener(View convertView, T key);
	}

	/**
	 * In the child chain the returned view replaces the row; the return values of the group and
	 * special changers are ignored.
	 */
	public interface ViewChanger<T> {
		public View changeView(View convertView, T key);
	}

	private int layoutID, childLayoutID;
	private LinkedHashMap<K, ArrayList<V>> lf;
	private boolean changeChild = false, changeGroup = false;
	private ViewChanger childSp, groupSp;
	/**
	 * Child changers keyed by flag and run in insertion order; registering the same flag again
	 * replaces its changer.
	 */
	private LinkedHashMap<String, ViewChanger> child = new LinkedHashMap<String, ViewChanger>();
	private ViewChanger group;
	private ListenerSetter lSetter;
	private Context context;
	private ArrayList<K> groupKeys = new ArrayList<K>();
	/**
	 * Maps a view id to its annotated field for the group layout; mapChild holds the same for the
	 * child layout.
	 */
	private HashMap<Integer, Field> map = new HashMap<Integer, Field>();
	private HashMap<Integer, Field> mapChild = new HashMap<Integer, Field>();

	public LotteryFBAdapter(Context context, int layoutID, int childLayoutID,
			LinkedHashMap<K, ArrayList<V>> lf) {
		super();
		if (0 != layoutID)
			this.layoutID = layoutID;
		if (0 != childLayoutID)
			this.childLayoutID = childLayoutID;
		this.lf = lf;
		// Must run before the binding lookup below, which reads groupKeys.get(0).
		notifyKeySetChanged();
		this.context = context;
		try {
			// Bindings are read once, from the first group key and its first child. Every key and
			// child must therefore declare the same annotated fields. An empty map or first group
			// throws here and the exception is caught; the rows then read the bindings from their
			// own key or child when first shown.
			getDataRule(childLayoutID, lf.get(groupKeys.get(0)).get(0), mapChild);
			getDataRule(layoutID, groupKeys.get(0), map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the views in map iteration order and stores the list as the row's tag, an empty
	 * list when there are no rules.
	 */
	private void findView(ArrayList<View> list, View f,
			HashMap<Integer, Field> map) {
		if (map.size() > 0) {
			Iterator<Entry<Integer, Field>> flag = map.entrySet().iterator();
			while (flag.hasNext()) {
				list.add(f.findViewById(flag.next().getKey()));
			}
		}
		f.setTag(list);
	}

	/**
	 * Scans only the fields declared on the item's own class, not inherited ones. A field can
	 * carry Source entries for several layouts, but only those for layoutID are kept, and when two
	 * entries share a viewID the field read later wins.
	 */
	private void getDataRule(int layoutID, Object key,
			HashMap<Integer, Field> map) {
		Field[] arr = key.getClass().getDeclaredFields();
		for (Field field : arr) {
			Source[] sources = null;
			if (field.getAnnotation(SourceGroup.class) != null)
				sources = field.getAnnotation(SourceGroup.class).source();
			if (sources != null) {
				for (Source source : sources) {
					if (source.layoutID() == layoutID)
						map.put(source.viewID(), field);
				}
			}
		}
	}

	private void notifyKeySetChanged() {
		groupKeys.clear();
		Iterator<K> it = lf.keySet().iterator();
		while (it.hasNext())
			groupKeys.add(it.next());
	}

	/**
	 * groupKey is the list the row's item sits in and groupPosition is its index: group rows pass
	 * groupKeys with the group position, and child rows pass the child list with the child
	 * position.
	 */
	private void setView(ArrayList<View> listView, int groupPosition,
			ArrayList groupKey, HashMap<Integer, Field> map) {
		Iterator<View> arrayIt = listView.iterator();
		while (arrayIt.hasNext()) {
			View viewItem = arrayIt.next();
			Field field = map.get(viewItem.getId());
			// Needed so private fields can be read; if reading fails, the trace is printed and the
			// view shows an empty string.
			field.setAccessible(true);
			Object value = null;
			try {
				value = field.get(groupKey.get(groupPosition));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null == value)
				value = "";
			Class<? extends View> clz = viewItem.getClass();
			Class<?> clzSuper = clz.getSuperclass();
			// A ToggleButton gets the same text for on, off and its current state, and a TextView
			// or a direct subclass gets plain text. ImageView, its direct subclasses and any other
			// view are left as they are.
			if (clz.equals(ToggleButton.class)) {
				((ToggleButton) viewItem).setTextOn(String.valueOf(value));
				((ToggleButton) viewItem).setTextOff(String.valueOf(value));
				((ToggleButton) viewItem).setText(String.valueOf(value));
			} else if (clz.equals(TextView.class)
					|| clzSuper.equals(TextView.class)) {
				((TextView) viewItem).setText(String.valueOf(value));
			} else if (clz.equals(ImageView.class)) {
			}else if(clzSuper.equals(ImageView.class)){
				
			}
		}

	}

	/**
	 * Turns the child chain on and notifies the list at once.
	 */
	public void changeChildView(String flag, ViewChanger child) {
		this.changeChild = true;
		this.child.put(flag, child);
		notifyDataSetChanged();
	}

	public void changeGroupView(ViewChanger view) {
		changeGroup = true;
		this.group = view;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lf.get(groupKeys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ArrayList<View> viewList;
		V childItem = lf.get(groupKeys.get(groupPosition)).get(childPosition);
		// Falls back to this child's annotations when the constructor could not read them.
		if (mapChild.isEmpty())
			getDataRule(childLayoutID, childItem, mapChild);
		if (null == convertView) {
			convertView = View.inflate(context, childLayoutID, null);
			viewList = new ArrayList<View>();
			findView(viewList, convertView, mapChild);
		} else {
			// A recycled row keeps the views found when it was inflated, so it must come from the
			// child layout.
			viewList = (ArrayList<View>) convertView.getTag();
		}
		setView(viewList, childPosition, lf.get(groupKeys.get(groupPosition)), mapChild);
		if (null != lSetter)
			lSetter.setListener(convertView, childItem);
		if (null != childSp)
			childSp.changeView(convertView, childItem);
		// Each changer gets the view the previous one returned, and the last result is what the
		// list shows: with changers A then B, B receives A's view.
		if (changeChild) {
			Iterator<Entry<String, ViewChanger>> it = child.entrySet()
					.iterator();
			View view = convertView;
			while (it.hasNext()) {
				Entry<String, ViewChanger> en = it.next();
				view = en.getValue().changeView(view, childItem);
			}
			return view;
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return lf.get(groupKeys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return lf.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ArrayList<View> viewList;
		if (map.isEmpty())
			getDataRule(layoutID, groupKeys.get(groupPosition), map);
		if (null == convertView) {
			convertView = View.inflate(context, layoutID, null);
			viewList = new ArrayList<View>();
			findView(viewList, convertView, map);
		} else {
			viewList = (ArrayList<View>) convertView.getTag();
		}
		setView(viewList, groupPosition, groupKeys, map);
		// The flagged changer runs first, then the special one; both receive convertView, and what
		// they return is not used.
		if (changeGroup) {
			group.changeView(convertView, groupKeys.get(groupPosition));
		}
		if (groupSp != null) {
			groupSp.changeView(convertView, groupKeys.get(groupPosition));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Rebuilds groupKeys first, so positions match the map's current keys before the list redraws.
	 */
	@Override
	public void notifyDataSetChanged() {
		notifyKeySetChanged();
		super.notifyDataSetChanged();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	public void setListener(ListenerSetter lSetter) {
		this.lSetter = lSetter;
	}

	/**
	 * Unlike changeChildView, this does not notify the list, so rows already on screen change only
	 * when they are next bound.
	 */
	public void setSpecialChildView(ViewChanger childNow) {
		childSp = childNow;
	}

	public void setSpecialGroupView(ViewChanger groupNow) {
		groupSp = groupNow;
	}

}
