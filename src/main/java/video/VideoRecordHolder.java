package video;

import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;

/**
 * The recording screen whose recorder starts once the camera session is ready.
 */
public final class VideoRecordHolder {
    public final Camera2VideoActivity activity;

    public VideoRecordHolder(Camera2VideoActivity activity) {
        this.activity = activity;
    }
}
