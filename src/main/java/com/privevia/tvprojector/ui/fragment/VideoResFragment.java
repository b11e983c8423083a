/*
 * Lets the user enter or paste a video URL and send it to a DLNA renderer through the
 * DlnaController2 singleton, with play, pause, stop and volume buttons. The layout is inflated
 * once and cached, and the URL field starts filled with a fixed address. Only playUrl checks for a
 * selected device and an empty field. Pause, stop and the volume buttons pass their command
 * straight to the controller.
 */
package com.privevia.tvprojector.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;

public class VideoResFragment extends Fragment {


    /**
     * The URL field that playUrl reads, which pasteUrl and the clear button overwrite.
     */
    EditText urlEdit;


    private View rootView;

    private View pauseButton;

    private View stopButton;

    private View playButton;

    private View clearButton;
    private View pasteButton;
    private View volumeDownButton;
    private View volumeUpButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views and listeners are set up once; later calls return the same view.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.v2_fragment_video_res, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {

        urlEdit = rootView.findViewById(R.id.edit_url);
        // Gives the field a starting value, so Play works before anything is pasted.
        urlEdit.setText("http://appdata.example/AppData/CallerShow/data/qinglv/fbc4b290-951c-434d-7b3c-fc23e367d18c.mp4");

        playButton = rootView.findViewById(R.id.tv_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playUrl();
            }
        });
        pauseButton = rootView.findViewById(R.id.tv_pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();

            }
        });
        stopButton = rootView.findViewById(R.id.tv_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

       pasteButton = rootView.findViewById(R.id.ib_paste);
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pasteUrl();
            }
        });

        clearButton= rootView.findViewById(R.id.ib_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field; a Play tap afterwards stops at the empty-URL toast.
                urlEdit.setText("");
            }
        });

        volumeUpButton = rootView.findViewById(R.id.tv_volume_up);
       volumeDownButton= rootView.findViewById(R.id.tv_volume_down);
         volumeDownButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 volumeDown();

             }
         });
        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeUp();
            }
        });
    }

    /**
     * Shows the toast and then sends the command, without checking hasSelectedDevice first.
     */
    private void volumeDown() {
        ToastUtil.showToast("减小音量");
        DlnaController2.getInstance().decreaseVolume();
    }
    private void volumeUp() {
        ToastUtil.showToast("增加音量");
        DlnaController2.getInstance().increaseVolume();
    }


    /**
     * Replaces the field with the first clipboard item's text, but only when there is a primary
     * clip whose description includes text/plain. An empty clipboard, a clip without that MIME
     * type, or an item with no text leaves the field unchanged.
     */
    private void pasteUrl() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        if (!(clipboard.hasPrimaryClip())) {

        } else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {

        } else {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            CharSequence pasteData = item.getText();
            // getText is null for items that carry no text, such as a URI-only item.
            if(pasteData==null){
                return;
            }
            urlEdit.setText(pasteData);
        }
    }

    private void stop() {
        DlnaController2.getInstance().stop();
    }

    private void pause() {
        DlnaController2.getInstance().pause();
    }

    /**
     * Sends the field's text to the selected renderer as video. It stops with a toast when the
     * text is empty or no device is selected. The text is not trimmed: a field of only spaces is
     * not empty to TextUtils and is sent as is.
     */
    private void playUrl() {
        String url = urlEdit.getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("请粘贴视频源");
            return;
        }
        if (!DlnaController2.getInstance().hasSelectedDevice()) { // 未连接
            ToastUtil.showToast("还未连接设备");
            return;
        }
        Logger.debug("play: " + url);
        DlnaController2.getInstance().playUrl(url,DlnaController.TYPE_VIDEO);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prepareData();
    }

    private void prepareData() {

    }
}
