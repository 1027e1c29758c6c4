/*
 * Two tests that share a run through static fields and run in name order. t1 climbs for 1.5 s,
 * quits with the left soft key and checks that the menu offers Continue. It also checks the size
 * and first value of the record saved in the plansza store. t2 picks Continue and expects the same
 * height and at least the same distance.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuitContinueTest {
	static MenuScreen menu;
	static GameCanvas play;
	static int height, distance;

	@Test
	public void t1_softKeyQuitsToTheMenuWithContinueAndSavesTheRun() throws Exception {
		menu = Phone.toMenu();
		Phone.tap(Phone.FIRE); // New game
		play = (GameCanvas) Phone.waitFor(GameCanvas.class, 3000);
		Phone.press(Phone.FIRE);
		Thread.sleep(1500);
		Phone.release(Phone.FIRE);
		Phone.tap(Phone.SOFT_LEFT);
		Phone.waitFor(MenuScreen.class, 3000);
		// Read after quitting, the player and track hold the state the run was saved with.
		Player heli = (Player) Phone.get(play, "vehicle");
		height = heli.getHeight();
		distance = ((Track) Phone.get(play, "track")).getDistance();
		assertTrue(distance > 0);
		assertTrue(menu.isContinueAllowed());
		assertEquals(new Integer(0), Phone.get(menu, "mainCursor"));
		RecordStore store = RecordStore.openRecordStore("plansza", false);
		byte[] run = store.getRecord(1);
		// 25 four-byte ints and one byte, then 28 × 6 + 13 = 181 more ints: 825 bytes in all.
		assertEquals(25 * 4 + 1 + (28 * 6 + 13) * 4, run.length);
		assertEquals(140000, new DataInputStream(new ByteArrayInputStream(run)).readInt());
	}

	@Test
	public void t2_continueResumesTheSavedRun() throws Exception {
		// After quitting the cursor rests on Continue, so fire resumes the saved run.
		Phone.tap(Phone.FIRE); // Continue
		Phone.waitFor(GameCanvas.class, 3000);
		Player heli = (Player) Phone.get(play, "vehicle");
		assertEquals(height, heli.getHeight());
		// At least the saved distance, since the resumed run may already have scrolled on.
		assertTrue(((Track) Phone.get(play, "track")).getDistance() >= distance);
	}
}
