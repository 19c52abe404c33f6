package com.telvenix.quest.widget.address.action;

import com.telvenix.quest.R;

/**
 * 动画处理类接口
 */
public interface AnimAction {

    /**
     * 默认
     */
    int ANIM_DEFAULT = -1;

    /**
     * 无
     */
    int ANIM_EMPTY = 0;

    /**
     * Toast 默认的动画
     */
    int ANIM_TOAST = android.R.style.Animation_Toast;

    /**
     * 缩放
     */
    int ANIM_SCALE = R.style.ScaleAnimStyle;

    /**
     * IOS 动画
     */
    int ANIM_IOS = R.style.IOSAnimStyle;

    /**
     * 顶部弹出动画和退出
     */
    int ANIM_TOP = R.style.TopAnimStyle;

    /**
     * 底部弹出和退出动画
     */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;

    /**
     * 左边弹出动画和退出
     */
    int ANIM_LEFT = R.style.LeftAnimStyle;

    /**
     * 右边弹出动画和退出
     */
    int ANIM_RIGHT = R.style.RightAnimStyle;
}
