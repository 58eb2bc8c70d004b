package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tiles' counts: every song and video with their sizes, and the photos added after the photo timestamp. */
@RunWith(RobolectricTestRunner.class)
public class ListsCountsTest {
    @Test
    public void countsAndSizesOfTheMediaRows() {
        Context context = RuntimeEnvironment.getApplication();
        MediaRows rows = MediaRows.install();
        rows.add("images", "/sdcard/DCIM/a.jpg", 100L, "a", "DCIM", null, 10L);
        rows.add("images", "/sdcard/DCIM/b.jpg", 200L, "b", "DCIM", null, 20L);
        rows.add("images", "/sdcard/Pictures/c.png", 300L, "c", "Pictures", null, 40L);
        rows.add("audio", "/sdcard/Music/s.mp3", 100L, "s", "Album", "Artist", 5L);
        rows.add("video", "/sdcard/Movies/v.mp4", 100L, "v", "Movies", null, 7L);
        rows.add("video", "/sdcard/Movies/w.mp4", 100L, "w", "Movies", null, 8L);

        MediaScanner.CountResult all = MediaScanner.countPhotos(context, 0L);
        assertEquals(3, all.count);
        assertEquals(70L, all.size);
        MediaScanner.CountResult recent = MediaScanner.countPhotos(context, 150L);
        assertEquals(2, recent.count);
        assertEquals(60L, recent.size);
        assertEquals(0, MediaScanner.countPhotos(context, 300L).count);
        assertEquals(1, MediaScanner.countMusic(context).count);
        MediaScanner.CountResult videos = MediaScanner.countVideos(context);
        assertEquals(2, videos.count);
        assertEquals(15L, videos.size);
    }
}
