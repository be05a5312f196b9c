/*
 * Feeds a grid or list with one item per resolved activity, showing its icon and label loaded
 * through the package manager. The list is held by reference, so changes to the caller's list show
 * up after notifyDataSetChanged.
 */
package com.zalnevio.eduhome;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 桌面APP图标的适配器：图标和名称
 */
public class AppsAdapter extends BaseAdapter {

	private Context context;
	private List<ResolveInfo> apps;

	public AppsAdapter(Context context, List<ResolveInfo> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not stay with its app when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused and only refilled, so every field must be set on each call.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
		ResolveInfo info = apps.get(position);
		PackageManager pm = context.getPackageManager();
		((ImageView) convertView.findViewById(R.id.icon_item)).setImageDrawable(info.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.label_item)).setText(info.loadLabel(pm));
		return convertView;
	}
}
