/*
 * Binds each emoji package to one row of the package-management list, showing its cover, its name,
 * a delete button and a divider. getView builds a row from ViewFactory, finds its child views
 * through the map of ids stored in the row's tag, and then replaces that tag with a
 * PackageViewHolder so recycled rows skip the lookup. Row clicks go to a PackageClickListener and
 * delete clicks go to a LoadingHelper. Package removal is announced to in-process receivers by
 * broadcastPackageRemoved.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.resource.ResourceLookup;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.util.ViewFactory;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/*
 * 表情管理界面的适配器
 */
public class EmojiPackageAdapter extends BaseAdapter {

	Context context;
	/**
	 * Shared by all rows and reassigned on every getView call, so it only holds the row currently
	 * being bound.
	 */
	private PackageViewHolder holder;
	List<EmojiPackage> packages;
	EmojiDataStore packageManager;


	/*
	 * 包管理窗口适配器需要的数据：context上下文，packages包含的内容
	 */
	public EmojiPackageAdapter(List<EmojiPackage> packages, Context context) {
		this.context = context;
		this.packages = packages;
		packageManager = new EmojiDataStore(this.context);
	}

	private LocalBroadcastManager broadcastManager = null;
	
	ProgressDialog progressDialog;

	/**
	 * Sends a local broadcast with action "notification_package" whose extras mark a remove change
	 * and carry the message and the removed package; only receivers registered with the same
	 * LocalBroadcastManager get it.
	 */
	final void broadcastPackageRemoved(int errorCode, String msg,
			EmojiPackage packageR) {
		broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("notification_package");
		intent.putExtra("notification_package", "1");
		intent.putExtra("packagechange_action", "packagechange_action_remove");
		intent.putExtra("packagechange_content", msg);
		intent.putExtra("packagechange_package", packageR);
		broadcastManager.sendBroadcast(intent);
	}
	
    /**
     * Built with a reference to this adapter when the adapter is constructed.
     */
    @SuppressLint("HandlerLeak")	
	Handler handler = new FolderPopupWindow(EmojiPackageAdapter.this);

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new PackageViewHolder(this);
    	EmojiPackage infoEmojiPackage = (EmojiPackage) getItem(position);

		Map<String, Integer> setItemMap;
		// A new row arrives with a tag holding a map from view names to ids; a recycled row
		// already carries its holder.
		if (convertView == null) {
			convertView = ViewFactory.createSettingItemView(context);
			setItemMap = (Map<String, Integer>) convertView.getTag();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(
					setItemMap.get("settingItemRelativeLayout"));
			holder.coverImage = (ImageView) convertView.findViewById(
					setItemMap.get("settingItemImageView"));
			holder.nameText = (TextView) convertView.findViewById(
					setItemMap.get("settingItemTextViewName"));
			holder.deleteButton = (Button) convertView.findViewById(
					setItemMap.get("settingItemButtonDelete"));
			holder.splitLine = (TextView) convertView.findViewById(
					setItemMap.get("settingItemSpliteline"));
			 // Overwrites the id map in the tag, so later reuse of this row reads the holder
			 // rather than the map.
			 convertView.setTag(holder);
		} else {
			holder = (PackageViewHolder) convertView
					.getTag();
		}
		// The placeholder drawable is looked up by name at runtime and shows until the cover
		// loads.
		Glide.with(context).load(infoEmojiPackage.getCover()).placeholder(ResourceLookup.getResourceId(context, "drawable", "bqmm_pic_bg")).into(holder.coverImage);

		// A null name is set to empty text so a recycled row does not keep the previous package's
		// name.
		if (infoEmojiPackage.getName() != null) {
			holder.nameText.setText(infoEmojiPackage.getName());
		} else {
			holder.nameText.setText("");
		}
		// A fresh dialog is made for every bound row and replaces the one held before.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("删除中……");
		progressDialog.setCanceledOnTouchOutside(false);
        // Both listeners are set again on every bind because a recycled row still holds the
        // listeners of its previous position.
        holder.deleteButton.setOnClickListener(new LoadingHelper(this, position));
        holder.itemLayout.setOnClickListener(new PackageClickListener(EmojiPackageAdapter.this, infoEmojiPackage));
		// Only the last row hides its divider; the explicit VISIBLE branch restores it on a
		// recycled row that was last before.
		if (position == packages.size() - 1) {
			holder.splitLine.setVisibility(View.GONE);
		}else {
			holder.splitLine.setVisibility(View.VISIBLE);

		}
		return convertView;
	}

}
