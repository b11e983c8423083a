// Stand-in for the Lelink casting SDK's play/mirror request.
package com.hpplay.sdk.source.api;

import android.net.Uri;
import android.util.SparseArray;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {

    /**
     * Unlike the real SDK, which acts on these settings, this stub stores them and never reads
     * them back.
     */
    private int type;
    private Uri localUri;
    private int startPosition;
    private LelinkServiceInfo serviceInfo;
    private boolean mirrorAudioEnable;
    private int bitRateLevel;
    private int resolutionLevel;
    private final SparseArray<Object> options = new SparseArray<>();

    public void setType(int type) {
        this.type = type;
    }

    public void setLoaclUri(Uri uri) {
        this.localUri = uri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo info) {
        this.serviceInfo = info;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return serviceInfo;
    }

    public void setMirrorAudioEnable(boolean enable) {
        this.mirrorAudioEnable = enable;
    }

    public void setOption(int key, Object value) {
        options.put(key, value);
    }

    public void setBitRateLevel(int level) {
        this.bitRateLevel = level;
    }

    public void setResolutionLevel(int level) {
        this.resolutionLevel = level;
    }
}
