/*
 * Lets the user pick local videos, images or one audio track and casts the chosen item to a DLNA
 * device through the DlnaController2 singleton. The video, photo and music buttons go through
 * runAction to a storage-permission dialog, and then to a Matisse picker for video and images or
 * to the system audio picker. onActivityResult turns the returned Uris into MediaItem objects,
 * shows them in a three-column grid or in the music name text, and stores one of them in
 * selectedItem. Tapping a grid cell, the music text, the cast button or the play button calls
 * play(), which needs both a selected item and a selected device before it sends baseUrl plus the
 * item's path. The other transport and volume buttons call the controller directly, and
 * refreshConnectStatus rewrites the device label on view creation and on resume.
 */
package com.privevia.tvprojector.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.util.ClickUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.dlna.uripath.FilePathResolver;
import com.privevia.tvprojector.util.AppSwitches;
import com.privevia.tvprojector.util.GlideImageLoader;
import com.privevia.tvprojector.util.NetworkUtil;
import com.privevia.tvprojector.ui.ConnectActivity;
import com.privevia.tvprojector.ui.MineActivity;
import com.privevia.tvprojector.ui.model.MediaItem;
import com.privevia.tvprojector.ui.adapter.LocalVideoListAdapter;
import com.privevia.tvprojector.ui.le.QuickActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends Fragment implements View.OnClickListener {


    /**
     * Request codes that onActivityResult tests with plain equality to tell the three pickers
     * apart, so they must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 130;
    private static final int REQUEST_CODE_SELECT_IMAGE = 131;
    private static final int REQUEST_CODE_SELECT_MUSIC = 132;
    /**
     * Inflated once and then kept across onCreateView calls, so initViews binds these fields once
     * per fragment instance.
     */
    private View rootView;
    private View videoButton;
    private View photoButton;
    private View musicButton;

    /**
     * The item that play() sends. It is null until a pick returns or a grid cell is tapped, and
     * play() refuses to cast while it is null. It is replaced by the first entry of each video or
     * image result and by the single audio pick.
     */
    private MediaItem selectedItem = null;
    private TextView musicNameText;
    private View castButton;
    private View playButton;
    private View pauseButton;
    private View stopButton;
    private View volumeUpButton;
    private View volumeDownButton;
    /**
     * Type of the latest picker result. It is stamped onto each new MediaItem, but play() reads
     * the type from the item itself rather than from this field.
     */
    private MediaSelectType selectedType;
    private RecyclerView mediaRecyclerView;
    private MediaRecycleAdapter mediaAdapter;
    private View connectButton;
    private TextView connectStatusText;
    private View mineButton;
    private View proxyView;
    private View quickButton;

    /**
     * Media kind stored on each MediaItem. play() maps it to the controller's type constant, and
     * the adapter maps it to a badge icon.
     */
    public enum MediaSelectType {
        VIDEO,
        IMAGE,
        MUSIC,
    }

    /**
     * Shows a toast and asks the controller to lower the volume. Unlike play(), it makes no check
     * that a device is selected.
     */
    private void volumeDown() {
        ToastUtil.show("减小音量");
        DlnaController2.getInstance().decreaseVolume();
    }

    private void volumeUp() {
        ToastUtil.show("增加音量");
        DlnaController2.getInstance().increaseVolume();
    }

    /**
     * Runs once per fragment instance from onCreateView. Most buttons share this fragment as their
     * click listener and are told apart by id in onClick, while the grid and the music text get
     * their own listeners that both end in play().
     */
    private void initViews() {
        videoButton = rootView.findViewById(R.id.btn_video);
        photoButton = rootView.findViewById(R.id.btn_photo);
        musicButton = rootView.findViewById(R.id.btn_music);
        musicNameText = rootView.findViewById(R.id.tv_music_name);
        connectStatusText = rootView.findViewById(R.id.tv_device_connect);
        connectButton = rootView.findViewById(R.id.layout_device_connect);
        connectButton.setOnClickListener(this);
        castButton = rootView.findViewById(R.id.layout_controller);
        castButton.setOnClickListener(this);
        playButton = rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        pauseButton = rootView.findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        stopButton = rootView.findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(this);
        volumeUpButton = rootView.findViewById(R.id.btn_volume_up);
        volumeUpButton.setOnClickListener(this);
        volumeDownButton = rootView.findViewById(R.id.btn_volume_down);
        volumeDownButton.setOnClickListener(this);

        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        mediaRecyclerView = rootView.findViewById(R.id.list_media);
        // Three thumbnails per row.
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mediaAdapter = new MediaRecycleAdapter(getContext());
        mediaRecyclerView.setAdapter(mediaAdapter);
        // A cell tap stores the tapped item before calling play(), so the tap casts that item at
        // once.
        mediaAdapter.setOnItemClickListener(new LocalVideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(MediaItem media, View view) {
                selectedItem = media;
                play();
            }
        });
        // Recasts whatever selectedItem currently holds, which after an audio pick is that track.
        musicNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        mineButton = rootView.findViewById(R.id.ll_mine);
        mineButton.setOnClickListener(this);
        proxyView = rootView.findViewById(R.id.btn_proxy);
        // The proxy view is shown only when AppSwitches reports the control switch on. It gets no
        // click listener here.
        if (AppSwitches.isLeControlOn()) {
            proxyView.setVisibility(View.VISIBLE);
        } else {
            proxyView.setVisibility(View.GONE);
        }
        quickButton = rootView.findViewById(R.id.btn_coursot);
        quickButton.setOnClickListener(this);
    }

    private void pause() {
        ToastUtil.show("暂停");
        DlnaController2.getInstance().pause();
    }

    /**
     * Guards run in order. With nothing picked, it shows a toast and returns. Otherwise
     * NetworkUtil.showNoDeviceDialog runs, and if the controller still has no device it shows a
     * warning and returns. An empty path asks the user to pick again. Otherwise the cast URL is
     * DlnaController2.baseUrl with the item's path appended unchanged.
     */
    private void play() {
        if (selectedItem == null) {
            ToastUtil.show("请先点击上面按钮，先选择媒体，然后才能投屏");
            return;
        }
        NetworkUtil.showNoDeviceDialog(getActivity());
        if (!DlnaController2.getInstance().hasSelectedDevice()) {
            ToastUtil.showWarning("还未连接设备");
            return;
        }

        String path = selectedItem.getPath();
        if (!TextUtils.isEmpty(path)) {
            Logger.debug("play:" + path);
            ToastUtil.show("播放");

            // A null type matches none of these branches, so nothing is cast even though the play
            // toast was already shown.
            if (selectedItem.getMediaSelectType() == MediaSelectType.VIDEO) {
                DlnaController2.getInstance().playUrl(DlnaController2.baseUrl + path, DlnaController.TYPE_VIDEO);
            } else if (selectedItem.getMediaSelectType() == MediaSelectType.IMAGE) {
                DlnaController2.getInstance().playUrl(DlnaController2.baseUrl + path, DlnaController.TYPE_IMAGE);
            } else if (selectedItem.getMediaSelectType() == MediaSelectType.MUSIC) {
                DlnaController2.getInstance().playUrl(DlnaController2.baseUrl + path, DlnaController.TYPE_MUSIC);
            }
        } else {
            ToastUtil.show("请重新选择媒体");
        }
    }


    /**
     * Drops a repeated tap inside ClickUtil's fast-click window. Otherwise it opens Matisse for
     * images with up to 9 numbered choices, camera capture, no orientation lock and thumbnails at
     * 0.3 scale drawn by GlideImageLoader. Any exception while building the picker is printed and
     * dropped, so the picker simply does not open.
     */
    private void openImagePicker() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        try {
            SelectionCreator creator = Matisse.from(this)
                    .choose(MimeType.ofImage());
            creator.countable(true);
            creator.maxSelectable(9);
            creator.capture(true);
            creator.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            creator.thumbnailScale(0.3f);
            creator.imageEngine(new GlideImageLoader());
            creator.forResult(REQUEST_CODE_SELECT_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system ACTION_PICK on the external audio store, which returns one Uri through
     * data.getData(). Any Throwable, such as having no app to handle the intent, is printed and
     * swallowed.
     */
    private void openAudioPicker() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        try {
            Intent pickAudio = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(pickAudio, REQUEST_CODE_SELECT_MUSIC);
        } catch (Throwable t) {
            try {
                t.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same settings as openImagePicker, but it filters for video types and returns under
     * REQUEST_CODE_SELECT_VIDEO.
     */
    private void openVideoPicker() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        try {
            SelectionCreator creator = Matisse.from(this)
                    .choose(MimeType.ofVideo());
            creator.countable(true);
            creator.maxSelectable(9);
            creator.capture(true);
            creator.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            creator.thumbnailScale(0.3f);
            creator.imageEngine(new GlideImageLoader());
            creator.forResult(REQUEST_CODE_SELECT_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests read and write storage through PermissionDialog. The image picker opens only from
     * onGranted, and a denial only shows a warning toast.
     */
    private void checkImagePermission() {
        PermissionDialog dialog = new PermissionDialog(getActivity());
        dialog.setMessage("此功能需要存储权限选择照片，请赋权！");
        dialog.setCallback(new PermissionResultCallback() {
            @Override
            public void onDenied() {
                ToastUtil.showWarning("请授予存储权限才能使用本功能");
            }

            @Override
            public void onGranted() {
                openImagePicker();
            }
        });
        dialog.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.show();
    }

    /**
     * Same permission flow as checkImagePermission, but a grant opens the audio picker.
     */
    private void checkAudioPermission() {
        PermissionDialog dialog = new PermissionDialog(getActivity());
        dialog.setMessage("此功能需要存储权限选择音频，请赋权！");
        dialog.setCallback(new PermissionResultCallback() {
            @Override
            public void onDenied() {
                ToastUtil.showWarning("请授予存储权限才能使用本功能");
            }

            @Override
            public void onGranted() {
                openAudioPicker();
            }
        });
        dialog.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.show();
    }

    /**
     * Same permission flow as checkImagePermission, but a grant opens the video picker.
     */
    private void checkVideoPermission() {
        PermissionDialog dialog = new PermissionDialog(getActivity());
        dialog.setMessage("此功能需要存储权限选择视频，请赋权！");
        dialog.setCallback(new PermissionResultCallback() {
            @Override
            public void onDenied() {
                ToastUtil.showWarning("请授予存储权限才能使用本功能");
            }

            @Override
            public void onGranted() {
                openVideoPicker();
            }
        });
        dialog.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.show();
    }

    /**
     * Shows a toast and tells the controller to stop, with no check that a device is selected.
     */
    private void stop() {
        ToastUtil.show("停止");
        DlnaController2.getInstance().stop();
    }

    /**
     * Branches on the request code. A result other than RESULT_OK leaves the previous selection,
     * the grid and the music text untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // Each returned Uri becomes one MediaItem tagged VIDEO. The resolved file path is
                // only logged and is not stored on the item.
                List<Uri> videos = Matisse.obtainResult(data);
                selectedType = MediaSelectType.VIDEO;
                List<MediaItem> list = new ArrayList<>();
                for (int i = 0; i < videos.size(); i++) {
                    Uri uri = videos.get(i);
                    MediaItem media = new MediaItem(uri);
                    media.setMediaSelectType(selectedType);
                    String path = FilePathResolver.getPath(getContext(), uri);
                    Logger.debug("Uri: " + uri.toString() + ", path:" + path);
                    list.add(media);
                }

                // An empty result leaves selectedItem as it was. A non-empty one selects its first
                // entry and flags it so the adapter draws that cell highlighted.
                if (list.size() > 0) {
                    selectedItem = list.get(0);
                    selectedItem.setSelected(true);
                }
                // Video and image results share the grid, so the music text is hidden and the grid
                // is shown again.
                musicNameText.setVisibility(View.GONE);
                mediaRecyclerView.setVisibility(View.VISIBLE);
                mediaAdapter.setDataList(list);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            // Mirrors the video branch, with IMAGE as the type.
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> images = Matisse.obtainResult(data);
                selectedType = MediaSelectType.IMAGE;
                List<MediaItem> list = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    Uri uri = images.get(i);
                    MediaItem media = new MediaItem(uri);
                    media.setMediaSelectType(selectedType);
                    String path = FilePathResolver.getPath(getContext(), uri);
                    Logger.debug("Uri: " + uri.toString() + ", path:" + path);
                    list.add(media);
                }

                if (list.size() > 0) {
                    selectedItem = list.get(0);
                    selectedItem.setSelected(true);
                }
                musicNameText.setVisibility(View.GONE);
                mediaRecyclerView.setVisibility(View.VISIBLE);
                mediaAdapter.setDataList(list);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_MUSIC) {
            if (resultCode == Activity.RESULT_OK) {
                // The type switches to MUSIC even when data is null, in which case nothing else
                // changes.
                selectedType = MediaSelectType.MUSIC;
                // The one picked Uri becomes selectedItem and its resolved path becomes the label.
                // The grid is hidden, and the item is never flagged as selected because it does
                // not enter the adapter.
                if (data != null) {
                    Uri audioUri = data.getData();
                    MediaItem item = new MediaItem(audioUri);
                    item.setMediaSelectType(selectedType);
                    String path = FilePathResolver.getPath(getContext(), audioUri);
                    musicNameText.setText(path);
                    musicNameText.setVisibility(View.VISIBLE);
                    mediaRecyclerView.setVisibility(View.GONE);
                    selectedItem = item;
                }
            }
        }

    }

    /**
     * Dispatches by comparing the clicked view's id with each bound view's id. The picker, quick
     * and cast actions pass through runAction, and the rest call the controller or open screens
     * directly.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == videoButton.getId()) {
            runAction(new Runnable() {
                @Override
                public void run() {
                    checkVideoPermission();
                }
            });
        } else if (v.getId() == musicButton.getId()) {
            runAction(new Runnable() {
                @Override
                public void run() {
                    checkAudioPermission();
                }
            });
        } else if (v.getId() == photoButton.getId()) {
            runAction(new Runnable() {
                @Override
                public void run() {
                    checkImagePermission();
                }
            });
        } else if (v.getId() == quickButton.getId()) {
            runAction(() -> QuickActivity.start(getContext()));
        } else if (v.getId() == castButton.getId()) {
            runAction(() -> play());
        } else if (v.getId() == playButton.getId()) {
            play();
        } else if (v.getId() == pauseButton.getId()) {
            pause();
        } else if (v.getId() == stopButton.getId()) {
            stop();
        } else if (v.getId() == volumeUpButton.getId()) {
            volumeUp();
        } else if (v.getId() == volumeDownButton.getId()) {
            volumeDown();
        } else if (v.getId() == connectButton.getId()) {
            // Opens device selection. The connection label is refreshed by onResume once this
            // fragment resumes.
            ConnectActivity.launchForResult(getActivity());
        } else if (v.getId() == mineButton.getId()) {
            MineActivity.start(getActivity());
        }

    }


    /**
     * Grid adapter for picked media. Selection is kept in each MediaItem's own flag; a tap clears
     * every flag, sets the tapped one and redraws the whole list.
     */
    public static class MediaRecycleAdapter extends ListBaseAdapter<MediaItem> {

        /**
         * Reuses LocalVideoListAdapter's callback type. While it is null, a tap only moves the
         * highlight.
         */
        private LocalVideoListAdapter.OnVideoClickListener itemClickListener;

        public MediaRecycleAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_media;
        }

        /**
         * Sets the type badge, loads the thumbnail from the item's Uri through ImageUtil, and
         * paints the background from the item's selected flag. Cells are recycled, so every bind
         * must set both the badge and the background.
         */
        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            final View itemLayout = holder.getView(R.id.layout_item);
            ImageView imageView = holder.getView(R.id.iv_item);
            ImageView typeView = holder.getView(R.id.iv_type);
            final MediaItem item = getDataList().get(position);
            if (item.getMediaSelectType() == MediaSelectType.VIDEO) {
                typeView.setImageResource(R.drawable.ic_media_video);
            } else if (item.getMediaSelectType() == MediaSelectType.IMAGE) {
                typeView.setImageResource(R.drawable.ic_media_image);
            } else if (item.getMediaSelectType() == MediaSelectType.MUSIC) {
                typeView.setImageResource(R.drawable.ic_media_music);
            }

            ImageUtil.getInstance().loadUri(context, item.getUri(), imageView);
            if (item.isSelected()) {
                itemLayout.setBackgroundResource(R.color.item_selected);
                // These writes only store the flag value that was just read, so the flag is
                // unchanged.
                item.setSelected(true);
            } else {
                itemLayout.setBackgroundResource(R.color.white);
                item.setSelected(false);
            }
            // A new listener is built on every bind and captures the item at this position.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting one keeps at most one item selected. The
                    // callback runs before the redraw, and notifyDataSetChanged then rebinds every
                    // cell so the old highlight turns white.
                    clearSelection();
                    item.setSelected(true);
                    if (itemClickListener != null) {
                        itemClickListener.onVideoClick(item, itemLayout);
                    }
                    notifyDataSetChanged();
                }
            });

        }

        public void setOnItemClickListener(LocalVideoListAdapter.OnVideoClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Resets the flags only; the caller must redraw afterwards.
         */
        void clearSelection() {
            List<MediaItem> list = getDataList();
            for (MediaItem item : list) {
                item.setSelected(false);
            }
        }
    }


    /**
     * Runs the action at once on the calling thread, with no extra check.
     */
    void runAction(Runnable runnable) {
        runnable.run();
    }

    /**
     * The first call inflates the layout and binds views; later calls return the same rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConnectStatus();
    }

    /**
     * Refreshes the device label and loads two banners, each with its own pair of position ids and
     * a size of 600 by 150 or 600 by 90. This runs on every view creation, including when rootView
     * is reused.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshConnectStatus();

        AdLoader adLoader = new AdLoader(getActivity());
        adLoader.setGdtPosition("GDT_BANNER_ID_PLACEHOLDER");
        adLoader.setTtPosition("TT_BANNER_ID_PLACEHOLDER");
        ViewGroup bannerView = rootView.findViewById(R.id.layout_ad_banner);
        adLoader.loadBanner(bannerView, 600, 150);
        AdLoader adLoader2 = new AdLoader(getActivity());
        adLoader2.setGdtPosition("GDT_BANNER_ID_PLACEHOLDER");
        adLoader2.setTtPosition("TT_BANNER_ID_3_PLACEHOLDER");
        ViewGroup banner3View = rootView.findViewById(R.id.layout_ad_banner3);
        adLoader2.loadBanner(banner3View, 600, 90);
    }

    /**
     * Shows the connected label with the friendly name from the selected device's details, or the
     * not-connected label when the controller has no device.
     */
    void refreshConnectStatus() {
        if (DlnaController2.getInstance().getSelectedDevice() != null) {
            connectStatusText.setText("已连接 " + DlnaController2.getInstance().getSelectedDevice().getDetails().getFriendlyName());
        } else {
            connectStatusText.setText("暂未连接设备");
        }
    }
}
