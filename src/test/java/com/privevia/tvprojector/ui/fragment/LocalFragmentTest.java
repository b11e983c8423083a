/*
 * Tests the local casting screen inside HomeProActivity, found by its fragment tag, and
 * VideoResFragment, against a TvLanFixture that creates files and runs a TV on the local network.
 * Files are fed in through pick, which taps a picker button and hands back a result intent the way
 * the system picker would, with one Uri as data or several as ClipData. Cast tests then check the
 * URI the TV was told to play, built from DlnaController2.baseUrl and the file's absolute path,
 * and the bytes it fetched, which match the size passed to lan.file. Tests that cast first make
 * the fixture's TV the selected device; castWarnsWithNothingPickedOrNoTv leaves it unselected.
 */
package com.privevia.tvprojector.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.dlna.TvLanFixture;
import com.privevia.tvprojector.ui.HomeProActivity;

import org.jupnp.support.model.TransportState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalFragmentTest {
    /**
     * Holds the app, the TV and the test files; shut down after each test.
     */
    private TvLanFixture lan;
    private HomeProActivity home;
    private View root;

    @Before
    public void setUp() throws Exception {
        lan = new TvLanFixture(RuntimeEnvironment.getApplication());
        // Storage permissions are granted before the activity is built, so the fragment sees them
        // from its first create.
        shadowOf(lan.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeProActivity.class).setup().get();
        // Idling the main looper lets HomeProActivity add its fragments before one is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Root view of the fragment tagged "本地投屏"; every button below is looked up here.
        root = home.getSupportFragmentManager().findFragmentByTag("本地投屏").getView();
    }

    @After
    public void tearDown() throws Exception {
        lan.shutdown();
    }

    /** Taps the button, then answers the picker it opened with the given Uris. */
    private void pick(int button, Uri... uris) throws Exception {
        // Waits 510 ms before each tap, so successive calls to pick in one test are always more
        // than half a second apart.
        Thread.sleep(510);
        root.findViewById(button).performClick();
        // The tap must have started an activity for result; its intent is kept so the result goes
        // back to that request.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        Intent data = new Intent();
        // A single Uri goes in data, the way a single-item pick returns it.
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            // Two or more become ClipData: the first Uri creates the clip with an empty label and
            // each later one is appended, so order is kept.
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            data.setClipData(clip);
        }
        // Delivers RESULT_OK with the built data to the requester; idling then lets the fragment
        // update its list.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void castsAPickedVideoAndControlsTheTv() throws Exception {
        // awaitTv waits until the fixture's TV is found, and selecting it gives the controls a
        // target.
        DlnaController2.getInstance().setSelectedDevice(lan.awaitTv());
        File first = lan.file("first.mp4", 2048);
        File second = lan.file("second.mp4", 4096);
        // Picking both videos at once fills the grid with two items, first then second.
        pick(R.id.btn_video, Uri.fromFile(first), Uri.fromFile(second));

        RecyclerView grid = root.findViewById(R.id.list_media);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping position 1 casts second.mp4: the TV's URI is baseUrl plus its path and it
        // fetched all 4096 bytes.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(DlnaController2.baseUrl + second.getAbsolutePath(), lan.tv().getUri());
        assertEquals(4096, lan.tv().getFetchedBytes());
        assertEquals(TransportState.PLAYING, lan.tv().getState());

        root.findViewById(R.id.btn_pause).performClick();
        assertEquals(TransportState.PAUSED_PLAYBACK, lan.tv().getState());
        // Volume moves in steps of 5: one up gives 55, then two downs give 45.
        root.findViewById(R.id.btn_volume_up).performClick();
        assertEquals(55, lan.tv().getVolume());
        root.findViewById(R.id.btn_volume_down).performClick();
        root.findViewById(R.id.btn_volume_down).performClick();
        assertEquals(45, lan.tv().getVolume());
        root.findViewById(R.id.btn_stop).performClick();
        assertEquals(TransportState.STOPPED, lan.tv().getState());
    }

    @Test
    public void castsPickedPhotosAndAudio() throws Exception {
        DlnaController2.getInstance().setSelectedDevice(lan.awaitTv());
        File photo = lan.file("photo.jpg", 1000);
        // Two photos are picked; tapping layout_controller casts the first one, photo.jpg.
        pick(R.id.btn_photo, Uri.fromFile(photo), Uri.fromFile(lan.file("other.jpg", 10)));
        root.findViewById(R.id.layout_controller).performClick();
        assertEquals(DlnaController2.baseUrl + photo.getAbsolutePath(), lan.tv().getUri());
        assertEquals(1000, lan.tv().getFetchedBytes());

        File song = lan.file("song.mp3", 3000);
        // One song is picked; its absolute path is shown in tv_music_name, and tapping that view
        // casts it.
        pick(R.id.btn_music, Uri.fromFile(song));
        TextView name = root.findViewById(R.id.tv_music_name);
        assertEquals(song.getAbsolutePath(), name.getText().toString());
        name.performClick();
        assertEquals(DlnaController2.baseUrl + song.getAbsolutePath(), lan.tv().getUri());
        assertEquals(3000, lan.tv().getFetchedBytes());
    }

    /** The media store: its audio table holds one song, its other tables are empty. */
    public static class MediaStoreWithOneSong extends ContentProvider {
        /**
         * Every query gets a cursor with the single _data column; only the audio table with first
         * argument "7" gets the one row.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // "7" is the id in the document id "audio:7" used by the test below.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"/sdcard/Music/song.mp3"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void musicFromMediaOrDownloadsDocumentShowsItsPath() throws Exception {
        // Registers the provider under MediaStore.AUTHORITY so queries on MediaStore content Uris
        // reach it.
        Robolectric.setupContentProvider(MediaStoreWithOneSong.class, MediaStore.AUTHORITY);
        // Both document authorities are listed as DocumentsContract.PROVIDER_INTERFACE providers,
        // so the platform treats Uris under them as document Uris.
        for (String authority : new String[]{"com.android.providers.media.documents", "com.android.providers.downloads.documents"}) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = authority;
            shadowOf(lan.app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        TextView name = root.findViewById(R.id.tv_music_name);
        // Media document "audio:7": the shown path comes from the provider's _data column.
        pick(R.id.btn_music, DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "audio:7"));
        assertEquals("/sdcard/Music/song.mp3", name.getText().toString());
        // Downloads document with a "raw:" id: the shown path is the text after "raw:", which the
        // provider never returns.
        pick(R.id.btn_music, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/sdcard/Download/a.mp3"));
        assertEquals("/sdcard/Download/a.mp3", name.getText().toString());
    }

    @Test
    public void castWarnsWithNothingPickedOrNoTv() throws Exception {
        // With nothing picked, play only shows a toast.
        root.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先点击上面按钮，先选择媒体，然后才能投屏", ShadowToast.getTextOfLatestToast());

        pick(R.id.btn_video, Uri.fromFile(lan.file("clip.mp4", 10)));
        // A file is now picked but no device was selected in this test, so play shows a toast,
        // opens a dialog, and the TV receives no URI.
        root.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还未连接设备", ShadowToast.getTextOfLatestToast());
        AlertDialog noDevice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noDevice.isShowing());
        assertNull(lan.tv().getUri());
    }

    @Test
    public void videoResCastsATypedUrl() throws Exception {
        DlnaController2.getInstance().setSelectedDevice(lan.awaitTv());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoResFragment fragment = new VideoResFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText url = fragment.getView().findViewById(R.id.edit_url);

        // ib_clear empties the URL box, so the play tap right after meets empty text and only
        // shows a toast.
        fragment.getView().findViewById(R.id.ib_clear).performClick();
        fragment.getView().findViewById(R.id.tv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请粘贴视频源", ShadowToast.getTextOfLatestToast());

        // The typed text is cast unchanged; here it is baseUrl plus a fixture file's path, so the
        // TV fetches that file's 700 bytes.
        String typed = DlnaController2.baseUrl + lan.file("typed.mp4", 700).getAbsolutePath();
        url.setText(typed);
        fragment.getView().findViewById(R.id.tv_play).performClick();
        assertEquals(typed, lan.tv().getUri());
        assertEquals(700, lan.tv().getFetchedBytes());
    }
}
