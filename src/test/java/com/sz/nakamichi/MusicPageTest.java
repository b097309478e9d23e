/*
 * Robolectric tests of the music page, for USB playback run through the amplifier calls on N and
 * for phone playback from songs that addSong registers. Each test starts the main activity for a
 * model and opens the music page. It taps an input tile and finds the child player fragment with
 * child. It then checks views, amplifier readings and the MediaPlayer shadow while the looper
 * idles. FakeMediaStore.rows is static and outlives a test, so each phone test clears it, adds
 * songs and only then registers the provider under the "media" authority. row and assertHeadersOn
 * lay a RecyclerView out at a fixed size so that its rows exist as child views to inspect.
 */
package com.sz.nakamichi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.AudioPlayerFragment;
import com.sz.nakamichi.ui.fragment.MusicPlayerFragment;
import com.sz.nakamichi.ui.fragment.USBPlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers not defined here, such as startMain, openPage, connect, disk, idleUntil, idleFor, ints
 * and text, come from AppTestBase.
 */
public class MusicPageTest extends AppTestBase {
    /** Stand-in for the phone's MediaStore: the audio rows the test puts in. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and kept between tests until a test
         * clears it; query returns the rows in insertion order and ignores the uri, projection,
         * selection and sort it is given.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The column order must match the Object[] that addSong builds: id, title, artist,
            // file path, duration in milliseconds.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        /**
         * Writes do nothing: getType and insert return null, and delete and update report zero
         * rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Looks only at the direct children in parent's child fragment manager and returns the first
     * instance of type; it fails the test with an AssertionError when there is none.
     */
    private static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Writes a 16-byte file named after the title and tells ShadowMediaPlayer that the path lasts
     * seconds*1000 ms, so the player can prepare it at that length. It then appends a matching row
     * and returns the absolute path for data-source checks. For example, addSong(7, "Beta", "Bee",
     * 200) gives 200000 ms, which the page shows as 03:20. Two songs with the same title share one
     * file.
     */
    private static String addSong(long id, String title, String artist, int seconds) throws Exception {
        File f = new File("target/phone-music/" + title + ".mp3").getAbsoluteFile();
        // Creates target/phone-music on first use; later calls find it already there.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        FakeMediaStore.rows.add(new Object[]{id, title, artist, f.getPath(), seconds * 1000L});
        return f.getPath();
    }

    /**
     * Reads the mediaPlayer field of musicService on each call and wraps it in its Robolectric
     * shadow to get its state, data source and position.
     */
    private ShadowMediaPlayer player() {
        return shadowOf((MediaPlayer) field(musicService, "mediaPlayer"));
    }

    /** Job 21: USB playback on the amplifier from the music page. */
    @Test
    public void usbPlaybackShowsTheDiskPlaysAndFollowsAChange() throws Exception {
        disk("Rock/a1.mp3", "Rock/a2.flac", "Jazz/b1.mp3");   // ids by path: Jazz/b1 1, Rock/a1 2, Rock/a2 3
        MainActivity a = startMain("DSP1").get();
        // The amplifier starts on source 1, whose tile is tv_input_2 as the no-disk test shows, so
        // the USB tap is a real switch.
        N.ndsp_dev_sys_set_input_source(1);
        connect(a);
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        View root = m.getView();
        root.findViewById(R.id.tv_input_7).performClick();   // USB
        // The USB tile tv_input_7 must move the amplifier to source 6.
        assertTrue(idleUntil(() -> ints(1, p -> N.ndsp_dev_sys_get_input_source(p[0]))[0] == 6, 3000));
        USBPlayerFragment usb = child(m, USBPlayerFragment.class);
        assertTrue(usb.isVisible());
        // the page asks the amplifier for the song, then for the whole disk, and shows the playing folder
        RecyclerView list = usb.mRecyclerviewUsbPlay;
        // All three must hold together: a total of 3 from the disk, a title ending in "/" (a
        // folder view), and a non-empty list. This wait has the longest bound in the test.
        assertTrue(idleUntil(() -> "3".equals(usb.mTvTotal.getText().toString())
                && usb.mTvPlaylistTitle.getText().toString().endsWith("/") && list.getAdapter().getItemCount() > 0, 15000));
        assertEquals("3", text(root, R.id.tv_track_all));
        assertEquals("Jazz/", usb.mTvPlaylistTitle.getText().toString());   // the amplifier starts at song 1
        // row fails if the file is not listed; the playing song's row is the selected one.
        assertTrue(row(list, "b1.mp3").isSelected());
        assertEquals("b1.mp3", text(root, R.id.tv_id3));

        // Back from Jazz/ shows the folder list, where Rock is a row.
        usb.mBtnPlaylistBack.performClick();                 // folders, then into Rock, tap a2
        row(list, "Rock").performClick();
        assertEquals("Rock/", usb.mTvPlaylistTitle.getText().toString());
        row(list, "a2.flac").performClick();
        assertTrue(idleUntil(() -> "a2.flac".equals(text(root, R.id.tv_id3)), 3000));
        // a2.flac is id 3 by the path order above, so it shows as track 3, with form FLAC and
        // folder Rock.
        assertEquals("3", text(root, R.id.tv_track_now));
        assertEquals("FLAC", text(root, R.id.tv_track_form));
        assertEquals("Rock", text(root, R.id.tv_folder));
        assertEquals("01:00", text(root, R.id.tv_time_total_min));
        // The clock has to reach 00:02, which proves the track timer runs while playing.
        assertTrue(idleUntil(() -> text(root, R.id.tv_time_min).equals("00:02"), 4000));
        ToggleButton play = root.findViewById(R.id.btn_play_pause);
        assertTrue(play.isChecked());
        // Reads the volume of source 6 and steps away from 50. For example, 30 goes up to 31 and
        // 60 goes down to 59; the amplifier and the label must both show the new value.
        int vol = ints(1, p -> N.ndsp_dev_sys_get_inupt_volume(6, p[0]))[0];
        root.findViewById(vol < 50 ? R.id.btn_vol_add : R.id.btn_vol_sub).performClick();
        int want = vol < 50 ? vol + 1 : vol - 1;
        assertTrue(idleUntil(() -> ints(1, p -> N.ndsp_dev_sys_get_inupt_volume(6, p[0]))[0] == want, 2000));
        assertTrue(text(root, R.id.tv_music_vol).endsWith("" + want));

        // a2 is track 3 of 3, so next must wrap to b1.mp3, id 1.
        root.findViewById(R.id.btn_next).performClick();     // after the last song comes the first
        assertTrue(idleUntil(() -> "b1.mp3".equals(text(root, R.id.tv_id3)) && "1".equals(text(root, R.id.tv_track_now)), 3000));
        root.findViewById(R.id.btn_prev).performClick();
        assertTrue(idleUntil(() -> "a2.flac".equals(text(root, R.id.tv_id3)), 3000));
        play.performClick();
        assertTrue(idleUntil(() -> !play.isChecked(), 3000));
        // After the pause the clock is read once and must not move during 1.5 s of idling.
        String paused = text(root, R.id.tv_time_min);
        idleFor(1500);
        assertEquals(paused, text(root, R.id.tv_time_min));

        // A fourth file lands in Rock; by path order Rock/a3 becomes id 4 and follows a2, so the
        // next tap must show a total of 4 and play a3.mp3.
        Files.write(new File(DISK, "Rock/a3.mp3").toPath(), new byte[16]);   // the disk changes
        idleFor(2500);
        root.findViewById(R.id.btn_next).performClick();
        assertTrue(idleUntil(() -> "4".equals(usb.mTvTotal.getText().toString()) && "4".equals(text(root, R.id.tv_track_all)), 10000));
        assertTrue(idleUntil(() -> "a3.mp3".equals(text(root, R.id.tv_id3)), 3000));
    }

    /** Job 21's check: with no disk, choosing USB only says so. */
    @Test
    public void usbWithoutDiskOnlyShowsItsMessage() throws Exception {
        noDisk();
        MainActivity a = startMain("DSP1").get();
        N.ndsp_dev_sys_set_input_source(1);
        connect(a);
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        View root = m.getView();
        root.findViewById(R.id.tv_input_7).performClick();
        idleFor(500);
        // With no disk the page only shows the no_media_usb toast: the source stays 1, the USB
        // fragment stays hidden and the old tile stays selected.
        assertEquals(a.getString(R.string.no_media_usb), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ints(1, p -> N.ndsp_dev_sys_get_input_source(p[0]))[0]);
        assertFalse(child(m, USBPlayerFragment.class).isVisible());
        assertTrue(root.findViewById(R.id.tv_input_2).isSelected());
        // Back from the music page must hide it and show the main page's music tile again.
        a.onBackPressed();                                   // back to the main page
        idleFor(200);
        assertFalse(m.isVisible());
        assertTrue(a.findViewById(R.id.layout_page_musicplayer).isShown());
    }

    /** Job 21: the page asks again for the song when it comes back, and its track clock ends with the app. */
    @Test
    public void usbPageLeftBeforeTheSongReplyAsksAgainOnReturn() throws Exception {
        disk("Jazz/b1.mp3", "Rock/a1.mp3");                  // ids: Jazz/b1 1, Rock/a1 2
        ActivityController<MainActivity> c = startMain("DSP1");
        MainActivity a = c.get();
        N.ndsp_dev_sys_set_input_source(1);
        connect(a);
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        View root = m.getView();
        root.findViewById(R.id.tv_input_7).performClick();   // USB
        USBPlayerFragment usb = child(m, USBPlayerFragment.class);
        assertTrue(idleUntil(() -> "Jazz/".equals(usb.mTvPlaylistTitle.getText().toString()), 15000));

        // Leave and reopen once, then leave again at once, so the page is away when the song reply
        // is due.
        a.onBackPressed();
        openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        a.onBackPressed();                                   // left again before the song reply (1 s)
        idleFor(1500);
        // While the page is away the amplifier moves to song 2, Rock/a1.mp3, which the page can
        // learn only by asking again when it returns.
        N.nmedia_play_song(2);                               // the amplifier moves on meanwhile
        idleFor(500);
        openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        assertTrue(idleUntil(() -> "Rock/".equals(usb.mTvPlaylistTitle.getText().toString()), 5000));

        // Tearing the activity down is expected to end in ExitCalled; the clock read afterwards
        // must then stay fixed for 2.5 s.
        assertThrows(ExitCalled.class, () -> c.pause().stop().destroy());
        String clock = text(root, R.id.tv_time_min);
        idleFor(2500);
        assertEquals(clock, text(root, R.id.tv_time_min));   // no track timer left running
    }

    /** Job 21: a confirmed refresh lists a one-song disk again. */
    @Test
    public void usbRefreshReloadsAOneSongDisk() throws Exception {
        disk("Rock/a1.mp3");
        MainActivity a = startMain("DSP1").get();
        N.ndsp_dev_sys_set_input_source(1);
        connect(a);
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        m.getView().findViewById(R.id.tv_input_7).performClick();
        USBPlayerFragment usb = child(m, USBPlayerFragment.class);
        RecyclerView list = usb.mRecyclerviewUsbPlay;
        assertTrue(idleUntil(() -> "Rock/".equals(usb.mTvPlaylistTitle.getText().toString()), 15000));
        // The call fails unless a1.mp3 is listed before the refresh.
        row(list, "a1.mp3");

        usb.mBtnRefresh.performClick();
        // Confirms the refresh in the dialog that the refresh button opened.
        dialog().findViewById(R.id.btn_msg_yes).performClick();
        idleFor(3000);
        // The click is reached only if row finds a1.mp3 again after the reload.
        row(list, "a1.mp3").performClick();
    }

    /** Job 22: each letter's first song heads its group, also after a tap while scrolled. */
    @Test
    public void phoneListHeadsEachLetterOnceAfterScrolling() throws Exception {
        FakeMediaStore.rows.clear();
        // Builds 24 songs: titles "Aa" to "Al" for i below 12 and "Bm" to "Bx" after, ids 20 to
        // 43. Sorted by name, the A group fills positions 0 to 11 and the B group 12 to 23, so 0
        // and 12 are the only group heads.
        for (int i = 0; i < 24; i++) addSong(20 + i, (i < 12 ? "A" : "B") + (char) ('a' + i), "Ann", 100);
        // The provider is created after the rows are in and registered under the "media"
        // authority, where the page's MediaStore query goes.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        MainActivity a = startMain("DSP2").get();
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        m.getView().findViewById(R.id.tv_input_3).performClick();   // the phone (BT)
        AudioPlayerFragment audio = child(m, AudioPlayerFragment.class);
        assertTrue(idleUntil(audio::isVisible, 3000));
        RecyclerView list = audio.mRecyclerview;

        // Scrolling to 8 puts rows of both groups in the short window, and headers must still
        // appear only at 0 and 12.
        list.scrollToPosition(8);
        assertHeadersOn(list, 0, 12);
        // Tapping row 8 starts playback and rebinds the visible rows; the headers must not move.
        list.findViewHolderForAdapterPosition(8).itemView.performClick();   // plays; the rows bind again
        idleFor(100);
        assertHeadersOn(list, 0, 12);
        list.scrollToPosition(0);
        assertHeadersOn(list, 0, 12);
        // After scrolling back, the first child must be position 0, so the list really returned to
        // the top.
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    /** Job 22: with no song on the phone, next and previous have nothing to play. */
    @Test
    public void phoneNextAndPreviousWithNoSongsFailNothing() throws Exception {
        FakeMediaStore.rows.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        MainActivity a = startMain("DSP2").get();
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        View root = m.getView();
        root.findViewById(R.id.tv_input_3).performClick();
        assertTrue(idleUntil(() -> child(m, AudioPlayerFragment.class).isVisible(), 3000));
        // Logs are cleared so that only next and previous are checked; any EventBus entry at ERROR
        // or above fails the test.
        ShadowLog.clear();
        root.findViewById(R.id.btn_next).performClick();
        root.findViewById(R.id.btn_prev).performClick();
        idleFor(100);
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus")) assertTrue(l.msg, l.type < Log.ERROR);
        assertEquals("0", text(root, R.id.tv_track_all));
    }

    /** Lays the list out in a short window; only the given positions show their letter. */
    private static void assertHeadersOn(RecyclerView list, int... firsts) {
        // A 480x300 window must hold fewer than 12 rows, so only part of the list is bound. Each
        // bound row's tv_classification must be VISIBLE exactly when its position is in firsts,
        // and GONE otherwise.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        assertTrue(list.getChildCount() < 12);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int pos = list.getChildAdapterPosition(row);
            boolean first = Arrays.stream(firsts).anyMatch(f -> f == pos);
            assertEquals("row " + pos, first ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_classification).getVisibility());
        }
    }

    /**
     * Idles 100 ms first so pending list updates bind. It then lays the list out 2000 px tall so
     * all rows of these short lists are children, and matches tv_playlist_text exactly. It throws
     * when no row matches.
     */
    private static View row(RecyclerView list, String name) {
        idleFor(100);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(text(list.getChildAt(i), R.id.tv_playlist_text))) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** Job 22 (and the tiles of job 6): phone music on a model without the ND flag. */
    @Test
    public void phoneMusicPlaysPausesSkipsAndYieldsToFocusLossAndCalls() throws Exception {
        FakeMediaStore.rows.clear();
        // Sorted by name the rows are Alpha, Beta, Zulu, so position 1 plays Beta as track 2 of 3,
        // and next plays Zulu as track 3. Zulu has a null artist.
        String beta = addSong(7, "Beta", "Bee", 200);
        String zulu = addSong(8, "Zulu", null, 90);
        addSong(9, "Alpha", "Ann", 180);
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        MainActivity a = startMain("DSP2").get();
        MusicPlayerFragment m = openPage(a, R.id.layout_page_musicplayer, MusicPlayerFragment.class);
        View root = m.getView();

        root.findViewById(R.id.tv_input_4).performClick();   // another source first: its name covers the player
        // Tile tv_input_4 selects source 3.
        assertTrue(idleUntil(() -> ints(1, p -> N.ndsp_dev_sys_get_input_source(p[0]))[0] == 3, 3000));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_input_cover).getVisibility());
        root.findViewById(R.id.tv_input_1_5).performClick(); // mix source from its tile
        // Tile tv_input_1_5 sets the mix source to 4.
        assertTrue(idleUntil(() -> ints(1, p -> N.ndsp_dev_sys_get_mix_source(p[0]))[0] == 4, 3000));
        assertTrue(root.findViewById(R.id.tv_input_1_5).isSelected());

        root.findViewById(R.id.tv_input_3).performClick();   // the phone (BT)
        // The phone tile tv_input_3 selects source 2 and shows the phone player.
        assertTrue(idleUntil(() -> ints(1, p -> N.ndsp_dev_sys_get_input_source(p[0]))[0] == 2, 3000));
        assertTrue(root.findViewById(R.id.tv_input_3).isSelected());
        AudioPlayerFragment audio = child(m, AudioPlayerFragment.class);
        assertTrue(audio.isVisible());
        RecyclerView list = audio.mRecyclerview;
        // A zero spec is UNSPECIFIED in both directions; the layout then gives the rows room to
        // bind.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // sorted by name, each first letter heads its group
        View row0 = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alpha", text(row0, R.id.tv_title));
        assertEquals(View.VISIBLE, row0.findViewById(R.id.tv_classification).getVisibility());
        assertEquals("A", text(row0, R.id.tv_classification));
        // Alpha lasts 180 s, shown as 03:00.
        assertEquals("03:00", text(row0, R.id.tv_duration));

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // Beta
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(beta), player().getDataSource());
        assertEquals("Beta", text(root, R.id.tv_id3));
        assertEquals("Bee", text(root, R.id.tv_folder));
        assertEquals("2", text(root, R.id.tv_track_now));
        assertEquals("3", text(root, R.id.tv_track_all));
        // 3200 ms of play shows 00:03. The progress bar counts seconds: its max is 200, the length
        // of Beta, and its progress is 3.
        advance(3200);
        assertEquals("00:03", text(root, R.id.tv_time_min));
        assertEquals("03:20", text(root, R.id.tv_time_total_min));
        ProgressBar bar = root.findViewById(R.id.music_progressbar);
        assertEquals(200, bar.getMax());
        assertEquals(3, bar.getProgress());
        ToggleButton play = root.findViewById(R.id.btn_play_pause);
        assertTrue(play.isChecked());

        root.findViewById(R.id.btn_next).performClick();
        idleFor(100);
        assertEquals(DataSource.toDataSource(zulu), player().getDataSource());
        assertEquals("3", text(root, R.id.tv_track_now));
        root.findViewById(R.id.btn_prev).performClick();
        idleFor(100);
        assertEquals(DataSource.toDataSource(beta), player().getDataSource());

        play.performClick();                                 // pause
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertFalse(play.isChecked());
        play.performClick();                                 // resume
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        ShadowAudioManager am = shadowOf(a.getSystemService(AudioManager.class));
        // Calls the listener of the last focus request with a transient loss directly; playback
        // must pause and the toggle must uncheck.
        am.getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener()
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertFalse(play.isChecked());

        play.performClick();
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // A ringing call state plus the phone-state broadcast must pause playback.
        shadowOf(a.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());

        play.performClick();                                 // to the song's end: 1030 plays it again
        // Advances past the end of Beta by 1000 ms. For example, from position 5000 it advances
        // 196000 ms. After that Beta must be playing again from under 2000 ms.
        advance(200_000 - player().getCurrentPositionRaw() + 1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(beta), player().getDataSource());
        assertTrue(player().getCurrentPositionRaw() < 2000);
    }
}
