/*
 * Tests three helpers on their own: the image cache, which is bounded by byte size; the spinner,
 * which reports a repeated selection of the same item; and the API client fetching a file by
 * absolute URL from the test server.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.loopj.android.http.BinaryHttpResponseHandler;

import es.ixvibex.mus.network.MusApiClient;
import es.ixvibex.mus.utils.ElgolicoSpinner;
import es.ixvibex.mus.utils.ImageCache;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UtilsTest extends AppTest {

    /**
     * ARGB_8888 takes 4 bytes per pixel, so side 100 gives 40,000 bytes, the unit the cache's
     * totals are checked in.
     */
    static Bitmap image(int side) {
        return Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void theImageCacheEvictsTheLeastRecentlyUsedToStayInSize() throws Exception {
        // Room for exactly two 100-pixel images.
        ImageCache cache = new ImageCache(2 * 40_000);
        cache.putImage("a", image(100));
        // The short sleeps keep each access at a distinct moment, so the order of recency is never
        // ambiguous.
        Thread.sleep(5);
        cache.putImage("b", image(100));
        Thread.sleep(5);
        // Reading "a" makes it more recent than "b", so adding "c" must evict "b".
        assertNotNull(cache.getImage("a"));
        cache.putImage("c", image(100));
        Thread.sleep(5);
        assertNull(cache.getImage("b"));
        assertNotNull(cache.getImage("a"));
        // Two images of 40,000 bytes each.
        assertEquals(80_000, cache.totalSize);

        Thread.sleep(5);
        // Replacing "c" with a 50-pixel image (10,000 bytes) gives 40,000 for "a" plus 10,000,
        // which is 50,000.
        cache.putImage("c", image(50));
        assertEquals(50_000, cache.totalSize);
        // A 200-pixel image is 160,000 bytes, more than the whole limit; it is still kept, and
        // every other entry is evicted, leaving one.
        cache.putImage("big", image(200));
        assertNotNull(cache.getImage("big"));
        assertEquals(1, cache.storage.size());
    }

    @Test
    public void theSpinnerTellsOfAnUnchangedSelection() {
        ElgolicoSpinner spinner = new ElgolicoSpinner(RuntimeEnvironment.getApplication());
        spinner.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_spinner_item, Arrays.asList("Individual", "Parejas")));
        List<Integer> told = new ArrayList<>();
        spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                told.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The same position is selected twice, and the listener must hear both calls, not just the
        // first.
        spinner.setSelection(1);
        spinner.setSelection(1);
        assertEquals(Arrays.asList(1, 1), told);
    }

    @Test
    public void getFileFetchesAnAbsoluteUrl() throws Exception {
        // The one-slot array lets the handler pass its result out to the wait condition. A failure
        // stores an empty array, so the wait ends and the byte check fails.
        byte[][] got = new byte[1][];
        MusApiClient.getInstance().getFile(server.httpUrl() + "/avatar/ana.png", new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                got[0] = binaryData;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                got[0] = new byte[0];
            }
        });
        waitFor(() -> got[0] != null);
        // The first four bytes must match the start of the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(got[0], 4));
    }
}
