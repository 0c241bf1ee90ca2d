/*
 * Shows a list of album members with a permission control on each row, in a titled screen with a
 * return button. onCreate attaches a PermissionAdapter over an empty list, then adds five
 * generated entries and notifies the adapter so the rows appear. Each row's permission view is
 * tagged with its PermissionItem and given a MemberPermissionItemClickListener built with the
 * adapter.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

import java.util.ArrayList;
import java.util.List;

public class AlbumMemberPermissionActivity extends BaseActivity {
	private class PermissionItem {
		private String name;
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
	}
	
	/**
	 * The row layout id passed to the constructor is kept in layoutId and used to inflate every
	 * new row.
	 */
	class PermissionAdapter extends ArrayAdapter<PermissionItem> {
		private LayoutInflater inflater;
		
		
		public PermissionAdapter(Context context, int textViewResourceId, List<PermissionItem> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
			inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder = null;
			// Views found in a newly inflated row are cached in a ViewHolder stored as the row's
			// tag; recycled rows read them back instead of searching again.
			if(rowView == null) {
				rowView = inflater.inflate(layoutId, null);
				holder = new ViewHolder();
				holder.icon = (ImageView)rowView.findViewById(R.id.album_member_control_icon);
				holder.nameView = (TextView)rowView.findViewById(R.id.album_member_control_name);
				holder.permissionView = rowView.findViewById(R.id.album_member_control_permission);
				rowView.setTag(holder);
			}
			else {
				holder = (ViewHolder)rowView.getTag();
			}
			
			// Binding is skipped when the icon or name view is absent; the icon is never filled.
			if(holder != null && holder.icon != null && holder.nameView != null) {
				PermissionItem item = getItem(position);
				if(holder.permissionView != null) {
					// A recycled row is retagged and gets a new listener on each bind, so the tag
					// always matches the item now shown.
					holder.permissionView.setTag(item);
					holder.permissionView.setOnClickListener(new MemberPermissionItemClickListener(this));
				}
				
				holder.nameView.setText(item.getName());
			}
			return rowView;
		}
		
		private int layoutId;

		private  final class ViewHolder {
	    	 public ImageView icon;
	    	 public TextView  nameView;
	    	 public View  permissionView;
	     }
	}
	
	private ArrayList<PermissionItem> members;
	private PermissionAdapter adapter;
	// Fills the list with placeholder entries
	private void loadMembers() {
		// Produces the names "user 0" through "user 4".
		for(int i = 0; i < 5; i++) {
			PermissionItem item = new PermissionItem();
			item.setName("user " + String.valueOf(i));
			members.add(item);
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.album_member_permission_activity);
        
        XActionBar bar = this.getTitleBar();
		if(bar != null) {
			bar.setReturnButtonVisible(true);
    		bar.setMoreButtonVisible(false);
    		bar.setTitle(getResources().getString(R.string.album_info_acc_manager));
    		bar.setTitleClickListener(new MemberPermissionCloseListener(this));
		}
        
		this.members = new ArrayList<PermissionItem>();
        adapter = new PermissionAdapter(this, R.layout.album_member_control_permission_layaout, 
        		members);
        
        ListView memberList = (ListView)findViewById(R.id.album_member_permission_list);
        if(memberList != null) {
        	
        	memberList.setAdapter(adapter);
        	// Items are added after setAdapter; notifyDataSetChanged makes the list show them.
        	// Nothing is loaded when the list view is missing.
        	loadMembers();
        	adapter.notifyDataSetChanged();
        }
	}
}
