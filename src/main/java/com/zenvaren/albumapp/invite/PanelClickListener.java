/*
 * Routes every tap on the invite panels. It first requires a network connection and sign-in. For
 * albums whose isSingle is true it offers an upload instead of sharing, and only for other albums
 * does it dispatch by view id to the fragment's share, copy, QR, other-album and invite code
 * actions. Most branches record a statistics event before acting.
 */
package com.zenvaren.albumapp.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.InvitenumberActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;

class PanelClickListener implements View.OnClickListener {

    final InviteFragment fragment;

    PanelClickListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so an offline tap shows only the network error and never
        // the login or upload prompts.
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
            return;
        }

        // A signed-out user gets a dialog whose positive button starts login through
        // LoginPromptListener; the tapped action is not resumed afterwards.
        if (!LoginManager.getInstance().isLoggedIn()) {
            // 邀请成员需要登录
            AppUtil.showDialog(fragment.getActivity(), AppUtil.getString(R.string.invite_member),
                    AppUtil.getString(R.string.invite_member_dlg_content),
                    AppUtil.getString(R.string.login_now),
                    AppUtil.getString(R.string.later_again),
                    null, new LoginPromptListener(this));
        } else if (fragment.albumInfo.isSingle()) {
            // An album already queued for upload only gets a toast; otherwise the fragment offers
            // to start the upload.
            if (AsyncUploadingService.getInstance().
                    isAlbumQueued(fragment.albumInfo.url)) {
                Toast.makeText(fragment.getActivity(),
                        AppUtil.getString(R.string.invite_friend_uploading_top),
                        Toast.LENGTH_SHORT).show();
            } else {
                fragment.showNotUploadedDialog();
            }
        } else {
            Intent intent;

            switch (v.getId()) {
                case R.id.invite_weixin_panel:
                    // The preparing dialog opens before shareToWeixin, which either closes it
                    // itself or leaves that to QrBitmapTask.
                    fragment.showGeneratingDialog();
                    // 添加统计
                    QHStatAgent.onEvent(fragment.getContext(), "InviteFriendByWeiXin");
                    fragment.shareToWeixin();
                    break;
                // QQ and copy-link taps send no statistics event.
                case R.id.invite_qq_panel:
                    fragment.shareToQQ();
                    break;
                case R.id.invite_sms_panel: // 短信
                    QHStatAgent.onEvent(fragment.getContext(), "InviteFriendBySMS");
                    fragment.shareBySms();
                    break;
                case R.id.invite_qrcode_panel: // 二维码
                    QHStatAgent.onEvent(fragment.getContext(), "InviteFriendByQRCode");
                    fragment.showQrCodePopup();
                    break;
                case R.id.invite_album_member_panel: // 从其他相册邀请成员
                    QHStatAgent.onEvent(fragment.getContext(), "InviteFriendFromOtherAlbum");
                    fragment.openAlbumMemberInvite();
                    break;
                case R.id.invite_gen_link_panel: // 复制邀请链接
                    fragment.copyInviteLink();
                    break;
                case R.id.invite_email_panel: // 邀请码
                    QHStatAgent.onEvent(fragment.getContext(), "InviteFriendByInviteCode");
                    // The invite code screen receives the whole album info serialized under
                    // albuminfo, whereas the other-album screen receives only the id.
                    intent = new Intent(fragment.getActivity(), InvitenumberActivity.class);
                    Bundle bundle = new Bundle();
                    PhotoInfo photoInfo = fragment.albumInfo;
                    bundle.putSerializable("albuminfo", photoInfo);
                    intent.putExtras(bundle);
                    fragment.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
