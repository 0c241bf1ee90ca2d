package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvaren.albumapp.R;

/**
 * 从底部滑出的对话框
 */
public class BottomDialog extends Dialog{
    /** 对话框内的根布局 */
    private View contentView=null;
    /**
     *  <b>构造函数</b>
     * @param context 上下文
     * @param contentView 需要显示在对话框内的布局
     */
    public BottomDialog(Context context, View contentView)
    {
        // R.style.CustomDialog gives the window style. The window exists after this call, so the
        // animation can be set in the constructor.
        super(context, R.style.CustomDialog);
        // 设置内容填充
        attachContent(context, contentView,R.style.DialogAnimation);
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
        // Width always spans the screen and height wraps the content, whatever the gravity. x and
        // y are offsets from the gravity edge and are applied only when customPosition is true.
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
     * Plain show() always places the dialog at the bottom with no offset.
     */
    @Override
    public void show()
    {
        this.showAt(Gravity.BOTTOM,false,0,0);
    }
}
