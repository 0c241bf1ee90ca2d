/*
 * Shows a list of album members, each row with a name and a delete control, in a titled screen
 * with a return button. onCreate builds an empty member list, wraps it in MemberAdapter, attaches
 * the adapter to the list view, then fills the list with fifteen generated entries and notifies
 * the adapter. Each row's delete view carries its MemberItem as a tag and gets a
 * MemberControlTagClickListener built with the adapter.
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

public class AlbumMemberControlActivity extends BaseActivity {
	class MemberItem {
		private String name;
		
		private MemberItem() {
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
	}
	
	/**
	 * Binds MemberItem names into rows using the view-holder pattern, so reused rows skip the
	 * findViewById lookups.
	 */
	class MemberAdapter extends ArrayAdapter<MemberItem> {
		private LayoutInflater inflater;
		
		public MemberAdapter(Context context, int textViewResourceId, List<MemberItem> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
			inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder = null;
			// A new row is inflated only when the list offers nothing to recycle; its looked-up
			// views are cached in the tag for later reuse.
			if(rowView == null) {
				rowView = inflater.inflate(R.layout.album_member_control_member_layout, null);
				holder = new ViewHolder();
				holder.icon = (ImageView)rowView.findViewById(R.id.album_member_control_icon);
				holder.nameView = (TextView)rowView.findViewById(R.id.album_member_control_name);
				holder.deleteView = rowView.findViewById(R.id.album_member_control_delete);
				rowView.setTag(holder);
			}
			else {
				holder = (ViewHolder)rowView.getTag();
			}
			
			// Rows whose layout lacks the icon or name view are returned unbound; the icon itself
			// is never set.
			if(holder != null && holder.icon != null && holder.nameView != null) {
				MemberItem item = getItem(position);
				if(item != null) {
					if(holder.deleteView != null) {
						// A recycled row is retagged and gets a new listener on each bind, so the
						// tag always matches the item now shown.
						holder.deleteView.setTag(item);
						holder.deleteView.setOnClickListener(new MemberControlTagClickListener(this));
					}
					holder.nameView.setText(item.getName());
				}
			}
			return rowView;
		}
		
		private  final class ViewHolder {
	    	 public ImageView icon;
	    	 public TextView  nameView;
	    	 public View deleteView;
	     }
	
		private int layoutId;
	}
	
	private ArrayList<MemberItem> members;
	private MemberAdapter adapter;
	// Fills the list with placeholder entries
	private void loadMembers() {
		// Produces the names "user 0" through "user 14".
		for(int i = 0; i < 15; i++) {
			MemberItem item = new MemberItem();
			item.setName("user " + String.valueOf(i));
			members.add(item);
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.album_member_control_activity);
        
        XActionBar bar = this.getTitleBar();
		if(bar != null) {
			bar.setReturnButtonVisible(true);
    		bar.setMoreButtonVisible(false);
    		bar.setTitle(getResources().getString(R.string.album_info_member_manager));
    		bar.setTitleClickListener(new MemberControlCloseListener(this));
		}
        
		this.members = new ArrayList<MemberItem>();
        adapter = new MemberAdapter(this, R.layout.album_member_control_member_layout, 
        		members);
        
        ListView memberList = (ListView)findViewById(R.id.album_member_control_member_list);
        if(memberList != null) {
        	
        	memberList.setAdapter(adapter);
        	// The adapter holds this same list object, so items added after setAdapter appear once
        	// notifyDataSetChanged runs; if the list view is missing, nothing is loaded.
        	loadMembers();
        	adapter.notifyDataSetChanged();
        }
	}
}
