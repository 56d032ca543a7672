package com.open.zblj.ui.widget.ijkVideo;

import android.view.View;
import android.widget.MediaController;

/**
 * Mirrors the public methods of android.widget.MediaController, so an implementation can be driven
 * through the same MediaPlayerControl a stock controller would use.
 */
public interface IMediaController {
    /**
     * 设置一个用于显示或隐藏控制器的视图
     *
     * @param view 相应视图
     */
    void setAnchorView(View view);

    /**
     * 设置媒体控制器
     *
     * @param player MediaPlayerControl
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 设置控制器是否可用
     */
    void setEnabled(boolean enabled);

    /**
     * 显示控制器，指定超时时间
     */
    void show(int timeout);

    /**
     * 显示控制器
     */
    void show();

    /**
     * 隐藏控制器
     */
    void hide();

    /**
     * 是否显示控制器
     */
    boolean isShowing();

    /**
     * 显示一次
     */
    void showOnce(View view);
}
