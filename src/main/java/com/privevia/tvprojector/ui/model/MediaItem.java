/*
 * Holds a local media file's Uri, the UI selection flag used by the list adapters, and the media
 * type chosen in LocalFragment. getPath turns the Uri into a file path through FilePathResolver,
 * using the application context.
 */
package com.privevia.tvprojector.ui.model;

import android.net.Uri;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.tvprojector.dlna.uripath.FilePathResolver;
import com.privevia.tvprojector.ui.fragment.LocalFragment;

public class MediaItem {
    private Uri uri;
    /**
     * Set by the adapters' binding and tap handling to mark the one highlighted row.
     */
    private boolean selected;
    private LocalFragment.MediaSelectType mediaSelectType;

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    /**
     * Resolved again on every call; nothing is cached.
     */
    public String getPath() {
        return FilePathResolver.getPath(AppContextProvider.getContext(), uri);
    }

    public LocalFragment.MediaSelectType getMediaSelectType() {
        return mediaSelectType;
    }

    public void setMediaSelectType(LocalFragment.MediaSelectType mediaSelectType) {
        this.mediaSelectType = mediaSelectType;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
