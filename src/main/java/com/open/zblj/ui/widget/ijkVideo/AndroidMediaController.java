/*
 * Adapts the platform MediaController to IMediaController; showOnce ignores its view argument and
 * shows the controller with its default timeout.
 */
package com.open.zblj.ui.widget.ijkVideo;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * The stock MediaController, usable wherever IjkVideoView expects an IMediaController.
 */
public class AndroidMediaController extends MediaController implements IMediaController {

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    @Override
    public void showOnce(View view) {
        show();
    }
}
