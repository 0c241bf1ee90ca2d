/*
 * Lists verification messages. onCreate configures the title bar, creates an empty messages list
 * backed by MessageAdapter, fills it through loadSampleMessages and attaches the adapter to the
 * ListView. The adapter and the activity share the same ArrayList, so rows change by adding to
 * messages and calling notifyDataSetChanged. Each row shows a message's title as the user name,
 * its verifyInfo text and its date.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.model.Note;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesVerityActivity extends BaseActivity {
	private ArrayList<VerifyMessage> messages;
	private MessageAdapter adapter;
	
    /**
     * A Note plus the verification text shown in each row's msg_verify_info view.
     */
    public class VerifyMessage extends Note{
    	private String verifyInfo;
    	
    	public String getVerifyInfo(){
    		return this.verifyInfo;
    	}
    	public void setVerifyInfo(String verifyInfo){
    		this.verifyInfo =verifyInfo;
    	}
    }
     
    /**
     * Builds each new row by inflating layoutResId into a fresh RelativeLayout wrapper. Recycled
     * rows are cast back to RelativeLayout, which holds because this adapter only ever creates
     * that type.
     */
    private class MessageAdapter extends ArrayAdapter<VerifyMessage>{
		private int layoutResId;

		public MessageAdapter(Context context, int resource,List<VerifyMessage> objects) {
			super(context, resource, objects);
			layoutResId = resource;
		}
               
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			RelativeLayout payAccountView = null;
			if (convertView == null) {
				payAccountView = new RelativeLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
				li.inflate(layoutResId, payAccountView, true);
			} else {
				payAccountView = (RelativeLayout) convertView;
			}
			
			VerifyMessage verity = getItem(position);
			// A null item leaves the row's views as they were.
			if (verity != null) {
				ImageView icon = (ImageView) payAccountView.findViewById(R.id.msg_user_image);
				if (icon != null) {
				}
				
				TextView userName = (TextView) payAccountView.findViewById(R.id.msg_user_name);
				if (userName != null) {
					userName.setText(verity.getTitle());
				}
				
				TextView albumInfo = (TextView) payAccountView.findViewById(R.id.msg_verify_info);
				if (albumInfo != null) {
					albumInfo.setText(verity.getVerifyInfo());
				}
				
				TextView msgTime = (TextView) payAccountView.findViewById(R.id.msg_msg_time);
				if (msgTime != null) {
					// Date's old getters: getYear counts from 1900 and getMonth from 0; both are shown raw,
					// as loadSampleMessages passes them. A null date throws here.
					Date date = verity.getDate();
					// For the sample message with i = 2 this yields "2015-1-2-3-2".
					String time = "";
					time += String.valueOf(date.getYear()) + "-";
					time += String.valueOf(date.getMonth())+"-";
					time += String.valueOf(date.getDate())+"-";
					time += String.valueOf(date.getHours())+"-";
					time += String.valueOf(date.getMinutes());
					
					msgTime.setText(time);
				}
				ImageView photo = (ImageView) payAccountView.findViewById(R.id.msg_photo_thumb);
				if (photo != null) {
				}
			}
			
			return payAccountView;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_verify_activity);
		XActionBar titleBar = getTitleBar();
        // Tapping the title closes the screen; setup is skipped when getTitleBar() returns null.
        if (titleBar != null){
    	   titleBar.setReturnButtonVisible(true);
    	   titleBar.setMoreButtonVisible(false);
    	   titleBar.setTitle(getResources().getString(R.string.verify_messages));
    	   titleBar.setTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
     	}
        
        ListView listView = (ListView) findViewById(R.id.message_verify_list);
        
        messages = new ArrayList<VerifyMessage>();
        // The adapter wraps the messages list itself, so loadSampleMessages can fill it after the
        // adapter is built.
        adapter = new MessageAdapter(this, R.layout.messages_verity_item,messages);
        
        loadSampleMessages();
        
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        
	}
	/**
	 * Adds five entries, user 0 to user 4, each with content "msg i", the same localized verify
	 * text and a date whose minute is i.
	 */
	private void loadSampleMessages(){
		for(int i=0;i<5;i++)
		{
			VerifyMessage msg = new VerifyMessage();
			msg.setTitle("user "+String.valueOf(i));
			msg.setContent("msg "+String.valueOf(i));
			msg.setDate(new Date(2015,1,2,3,i));
			msg.setVerifyInfo(getResources().getString(R.string.verify_join_album));
			messages.add(msg);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void OnVeryfyAgree(View btn){
		
	}
	
	
}
