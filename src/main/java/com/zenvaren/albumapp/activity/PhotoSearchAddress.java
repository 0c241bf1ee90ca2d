/*
 * Address search screen. OnSearch fills the list with three fixed entries through
 * PhotoEditListAdapter. onCreate recolours the SearchView's query text to white.
 */
package com.zenvaren.albumapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class PhotoSearchAddress extends BaseActivity {

	ListView listView;

	/**
	 * 返回按钮
	 */
	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * 搜索按钮
	 */
	public void OnSearch(View v) {
		// Titles and descriptions are matched by index, so titles[i] pairs with desc[i]. Both
		// arrays must keep the same length.
		int[] titles = {R.string.photo_edit_list_1, R.string.photo_edit_list_2, R.string.photo_edit_list_3};
		PhotoEditListAdapter adapter = new PhotoEditListAdapter(this, titles,
				new int[]{R.string.photo_edit_list_desc_1, R.string.photo_edit_list_desc_2,
				R.string.photo_edit_list_desc_3});
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_search_address);

		listView = (ListView) findViewById(R.id.listView1);

		 SearchView searchView1 = (SearchView) findViewById(R.id.searchView1);
		 // The SearchView's inner text field is not public API, so its framework id is looked up
		 // by name at runtime.
		 int id = searchView1.getContext().getResources()
				 .getIdentifier("android:id/search_src_text", null, null);
		 TextView textView = (TextView) searchView1.findViewById(id);
		 textView.setTextColor(Color.WHITE); 
	}
}
