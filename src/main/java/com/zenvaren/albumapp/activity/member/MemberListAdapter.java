/*
 * Backs the album member ListView with a fixed row layout: a header counting admins, the owner
 * row, a header counting members, then one row per member from MemberList. Header rows and member
 * rows use separate view types and view holders, so a recycled view matches its row. Tapping a
 * member row opens that member's card for a result. In remove mode each non-owner row shows a
 * remove control whose tag holds the member; tapping it runs an AddressTask whose callback deletes
 * the member on the server, then updates the list, the cache and broadcast listeners.
 */
package com.zenvaren.albumapp.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.AlbumMemberCardActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.config.AddressTask;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

public class MemberListAdapter extends BaseAdapter {
    private AlbumMemberActivity activity;
    private LayoutInflater inflater = null;
    private MemberList memberData;
    /**
     * 0 hides the remove controls and 1 shows them on member rows; it changes only through
     * setMode.
     */
    private int removeMode = 0;

    private static class GroupViewHolder {
        View itemView;
        TextView titleView;
    }

    private static class MemberViewHolder {
        View itemView;
        ImageView iconView;
        TextView nameView;
        View removeView;
    }

    /**
     * Callback for one deletion: processQueue makes the server call and returns 1 on success or 0
     * otherwise, and onResult receives that value. album and memberQid must be filled in before
     * the task starts.
     */
    class MemberDeleteCallback implements AddressTask.TaskCallback {
        AlbumContract.PhotoInfo album = null;
        String memberQid = "";

        @Override
        public int processQueue(Context context) {
            // album.id identifies the album in the server request, while album.url is what the
            // cache and the broadcast use as the album uuid.
            return UserCenterHelper.defaultRequest().deleteMember(this.album.id, this.memberQid) ? 1 : 0;
        }

        @Override
        public void onProgress(int nPos, Context context) {
        }

        @Override
        public void onResult(int nResult, Context context) {
            // On success the member leaves the local list first; the cache update, broadcast and
            // refresh happen only if the list really held that qid, so a second result for the
            // same member does nothing more.
            if (MemberListAdapter.this.memberData != null) {
                if (nResult == 1) {
                    if (MemberListAdapter.this.memberData.removeMemberById(this.memberQid)) {
                        AlbumCache.getInstance().removeMember(this.album.url, this.memberQid);
                        Intent intent = new Intent("msg.delete.member");
                        intent.putExtra("extra_album_uuid", this.album.url);
                        intent.putExtra("extra_member_qid", this.memberQid);
                        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);

                        MemberListAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    // Any result other than 1 shows a short failure toast and leaves the list as
                    // it was.
                    AppUtil.showToast(MemberListAdapter.this.activity.getApplicationContext(), "删除成员失败", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public MemberListAdapter(AlbumMemberActivity activity, MemberList memberData) {
        assert activity != null;
        this.activity = activity;
        this.memberData = memberData;
        this.inflater = LayoutInflater.from(activity);
    }

    // Rows: 0 admin header, 1 owner, 2 member header, 3.. members
    @Override
    public int getCount() {
        // The rows appear when there is an owner or at least one member; for example, an owner
        // with 4 members gives 4 + 3 = 7 rows, while no owner and no members gives 0.
        int count = 0;
        if (this.memberData != null) {
            int memberCount = this.memberData.getMemberCount();
            if (memberCount > 0 || this.memberData.getOwnerMember() != null) {
                count = memberCount + 3;
            }
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 2 are the two headers (type 0); every other position is an owner or
        // member row (type 1), so a recycled view passed to getView matches the row's layout.
        return (position == 0 || position == 2) ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * Maps a list position to its member: 1 gives the owner, and 3 and up index into the member
     * list (position 5 is member 2). Headers and out-of-range positions give null.
     */
    private AlbumMember getMemberAt(int position) {
        AlbumMember member = null;
        if (this.memberData != null && position != 0 && position != 2) {
            int memberPosition;
            if (position == 1) {
                member = this.memberData.getOwnerMember();
            } else {
                memberPosition = position - 3;
                if (memberPosition >= 0 && memberPosition < this.memberData.getMemberCount()) {
                    member = this.memberData.getMember(memberPosition);
                }
            }
        }
        return member;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.memberData == null) {
            return null;
        }
        View view;
        if (position == 0) {
            // The admin header shows a count of 1, matching the single owner row beneath it.
            view = bindGroupView(convertView, R.string.album_admin_label_format, 1);
        } else if (position == 2) {
            int count = this.memberData.getMemberCount();
            view = bindGroupView(convertView, R.string.album_member_label_format, count);
        } else {
            view = bindMemberView(convertView, position);
        }
        return view;
    }

    /**
     * Uses the same position mapping as getMemberAt; a member position outside the list returns
     * before any view is inflated.
     */
    private View bindMemberView(View convertView, int position) {
        if (this.memberData == null) {
            return null;
        }
        AlbumMember member = null;
        if (position == 1) {
            member = this.memberData.getOwnerMember();
        } else {
            int memberPosition = position - 3;
            if (memberPosition < 0 || memberPosition >= this.memberData.getMemberCount()) {
                return null;
            }
            member = this.memberData.getMember(memberPosition);
        }
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.album_member_item, null);
            holder = new MemberViewHolder();
            holder.itemView = convertView;
            holder.iconView = (ImageView) convertView.findViewById(R.id.member_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.member_name);
            holder.removeView = convertView.findViewById(R.id.image_remove);
            if (holder.removeView != null) {
                // One remove listener is attached per inflated view; it reads the member from the
                // view's tag, which is reset on every bind below.
                holder.removeView.setOnClickListener(new MemberRemoveClickListener2(this));
            }

            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        if (holder.removeView != null) {
            // The tag is refreshed on each bind because recycled views move between rows.
            holder.removeView.setTag(member);
            int visible = this.removeMode != 0 ? 1 : 0;
            // The owner row can never be removed
            if (position == 1) {
                visible = 0;
            }

            // INVISIBLE keeps the control's space in the layout, so the rows don't shift when the
            // mode changes.
            holder.removeView.setVisibility(visible != 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (member != null) {
            holder.nameView.setText(member.nickName);
            ImageUtils.displayImage(member.head180, holder.iconView);
        }
        return convertView;
    }

    private View bindGroupView(View convertView, int labelResId, int count) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.album_member_group_item, null);
            holder = new GroupViewHolder();
            holder.itemView = convertView;
            holder.titleView = (TextView) convertView.findViewById(R.id.MemberGroupTextView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The label resource is a format string filled with the count, so a header over five
        // members is formatted with 5.
        holder.titleView.setText(String.format(convertView.getResources().getString(labelResId), new Object[]{
                Integer.valueOf(count)}));
        return convertView;
    }

    final void onMemberClick(int position) {
        AlbumMember item = getMemberAt(position);
        // Headers and empty positions give no member, and nothing opens without album info; the
        // card starts with request code 1, so its result returns to AlbumMemberActivity.
        if (item != null && this.memberData.getAlbumInfo() != null) {
            Intent intent = new Intent(this.activity, AlbumMemberCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("AlbumMemberInfo", item);
            bundle.putSerializable("AlbumInfo", this.memberData.getAlbumInfo());
            intent.putExtras(bundle);
            this.activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Must be called for row clicks to reach onMemberClick; a null ListView is ignored.
     */
    public void setItemClickListener(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new MemberItemClickListener(this));
        }
    }

    /**
     * Starts an AddressTask for the deletion; the list changes only later, in
     * MemberDeleteCallback.onResult, after processQueue reports success.
     */
    void removeMember(AlbumMember member) {
        MemberDeleteCallback callback = new MemberDeleteCallback();
        callback.album = this.memberData.getAlbumInfo();
        callback.memberQid = member.qid;
        AddressTask task = new AddressTask(this.activity);
        task.start(callback);
    }

    /**
     * Accepts "remove" or "normal" in any case; any other non-null string keeps the current mode
     * but still redraws the list, and null is ignored.
     */
    public void setMode(String mode) {
        if (mode != null) {
            if (mode.equalsIgnoreCase("remove")) {
                this.removeMode = 1;
            } else if (mode.equalsIgnoreCase("normal")) {
                this.removeMode = 0;
            }
            notifyDataSetChanged();
        }
    }
}
