/*
 * Unit tests on one Track built in host with its images loaded. They cover collisions with the
 * walls and branches, the distance and can positions after scrolling, a save/load round trip,
 * placing a can inside an opening, and settings read from input files. All but the settings test
 * reset the shared track first. That test sets the static speedLevels back after changing it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrackTest {
	static Track track;

	@BeforeClass
	public static void host() throws Exception {
		Phone.start();
		track = new Track(176, 208);
		track.loadImages();
	}

	@Test
	public void theCorridorHitsOnlyAtItsWallsAndBranches() throws Exception {
		track.reset();
		// below the horizon at 167 the walls share 41 px: the upper ends at 20, the lower starts at 187
		assertTrue(track.hitsLedge(40, 10, 25));
		assertFalse(track.hitsLedge(40, 30, 45));
		assertTrue(track.hitsLedge(40, 180, 195));
		int[][] rows = (int[][]) Phone.get(track, "rows");
		// With 8 px columns, x 40 lies in column 5; entries 4 and 5 there set a branch spanning 60
		// to 90.
		int column = 40 / 8;
		rows[column][4] = 60;
		rows[column][5] = 90;
		assertTrue("branch", track.hitsLedge(40, 80, 95));
		// x 48 is the next column, which has no branch.
		assertFalse("beside the branch", track.hitsLedge(40 + 8, 80, 95));
		assertFalse(track.hitsLedge(40, 92, 107));
	}

	@Test
	public void scrollingAdvancesTheDistanceAndTheWindowOfCans() throws Exception {
		track.reset();
		track.setDifficulty(1);
		assertEquals(50000, Track.getScrollSpeed());
		// Level 7 leaves the speed at 50000.
		track.setDifficulty(7);
		assertEquals(50000, Track.getScrollSpeed());
		assertEquals(0, track.getDistance());
		// Both getters read −100 straight after reset.
		assertEquals(-100, track.getItemX());
		assertEquals(-100, track.getEnemyY());
		for (int i = 0; i < 100; i++) {
			track.update(160);
		}
		// 16 s at 50 px/s: 800 px, the last two columns' pixels counting a fifth each
		assertEquals(800, track.getDistance(), 16);
		int rowOffset = ((Integer) Phone.get(track, "rowOffset")).intValue();
		// Putting the item two columns past rowOffset makes its x 2 × 8 px, less the scroll kept
		// in thousandths of a pixel, plus 4.
		Phone.set(track, "itemRow", new Integer(rowOffset + 2));
		assertEquals(2 * 8 - ((Integer) Phone.get(track, "scrollX")).intValue() / 1000 + 4,
				track.getItemX());
	}

	@Test
	public void aSavedTrackLoadsBackTheSame() throws Exception {
		track.reset();
		// A single 3000 ms update moves the track away from its reset state before saving.
		track.update(3000);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		track.save(new DataOutputStream(saved));
		Track other = new Track(176, 208);
		other.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		other.save(new DataOutputStream(again));
		assertArrayEquals(saved.toByteArray(), again.toByteArray());
		assertEquals(track.getDistance(), other.getDistance());
	}

	@Test(timeout = 10000)
	public void aCanIsPlacedInAnOpeningLowerThanItsFirstRoll() throws Exception {
		track.reset();
		int[][] rows = (int[][]) Phone.get(track, "rows");
		for (int i = 0; i < rows.length; i++) {
			// Every column opens only between 150 and 190, so a freshly placed can must fit inside
			// with its 12 px.
			rows[i][1] = 150;
			rows[i][2] = 190;
		}
		Phone.set(track, "itemRow", new Integer(5));
		Phone.set(track, "itemY", new Integer(0));
		track.paint(Image.createImage(176, 208).getGraphics());
		int y = ((Integer) Phone.get(track, "itemY")).intValue();
		assertTrue("itemY " + y, y > 150 && y + 12 < 190);
	}

	@Test
	public void settingsComeFromTheInputFiles() throws Exception {
		// v3 reads 80000, a missing key gives back the default, and the key newline reads 42.
		assertEquals(80000, track.readConfig("v3", -1));
		assertEquals(-1, track.readConfig("missing", -1));
		assertEquals(42, track.readConfig("newline", -1));
		int[] speeds = (int[]) Phone.get(Track.class, "speedLevels");
		// setDifficulty takes the level's speed at the moment it is called, so restoring the array
		// afterwards leaves the scroll speed at 90000.
		speeds[2] = 90000; // as if v3 held 90000
		track.setDifficulty(2);
		speeds[2] = 80000;
		assertEquals(90000, Track.getScrollSpeed());
	}
}
