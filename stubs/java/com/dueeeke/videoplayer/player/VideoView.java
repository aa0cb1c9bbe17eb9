// Stand-in for DKPlayer's com.dueeeke VideoView: the served xyz.doikki 3.3.7 player under the old name.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public class VideoView extends xyz.doikki.videoplayer.player.VideoView {
    public VideoView(Context context) { super(context); }
}
