package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvaren.albumapp.R;

/**
 * 无背景的对话框，布局和动画可指定
 */
public class CenterDialog extends Dialog{
    /** 对话框内的根布局 */
    private View contentView=null;
    /**
     *  <b>构造函数</b>
     * @param context 上下文
     * @param layoutId 布局id
     * @param animId 动画id
     */
    public CenterDialog(Context context, int layoutId, int animId)
    {
        // Uses the background-less style. The layout is inflated with no parent, so the root's own
        // layout_ attributes are not applied at inflation.
        super(context, R.style.CustomDialogWithoutBg);
        // 设置内容填充
        attachContent(context, LayoutInflater.from(context).inflate(layoutId, null),animId);
    }

    /**
     * <b>填充对话框内容，设置动画</b>
     * <b>方法</b>
     * @param context 上下文
     * @param contentView 对话框内的布局
     * @param animID 动画ID
     */
    private void attachContent(Context context, View contentView,int animID)
    {
        this.setContentView(contentView);
        // animId is a window animation style chosen by the caller, unlike BottomDialog's fixed
        // one.
        this.getWindow().setWindowAnimations(animID);
        this.contentView=contentView;
    }

    /**
     * <b>对话框显示在屏幕哪个位置</b>
     * @param gravity 对齐方式
     * @param customPosition 是否需要手动设置位置
     * @param x 水平方向坐标
     * @param y 垂直方向坐标
     */
    public void showAt(int gravity,boolean customPosition,int x,int y)
    {
        Window win = this.getWindow();
        // 设置重心
        win.setGravity(gravity);
        WindowManager.LayoutParams lp = win.getAttributes();
        // 设置弹出位置
        if(customPosition)
        {
            lp.x=x;
            lp.y=y;
        }
        // Width always spans the screen and height wraps the content. x and y are offsets from the
        // gravity edge and are used only when customPosition is true.
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        // 应用属性
        win.setAttributes(lp);
        super.show();
    }

    /**
     * 获取内容View
     */
    public View getContentView()
    {
        return this.contentView;
    }

    /**
     * show() places the dialog at the bottom with no offset. Call showAt for any other gravity.
     */
    @Override
    public void show()
    {
        this.showAt(Gravity.BOTTOM,false,0,0);
    }
}
