import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {
	static Vietcong game;
	static MenuScreen menu;

	@Test
	public void t1_withNoRecordTheMenuTakesItsDefaults() throws Exception {
		game = Phone.start();
		menu = Phone.skipToMenu();
		assertTrue(menu.isSoundOn());
		assertTrue(SoundManager.soundOn);
		assertFalse(menu.isContinueAllowed());
		assertEquals(0, menu.getLevel());
		assertArrayEquals(new String[] { "Captain", "0", "Major", "0", "Colonel", "0" },
				(String[]) Phone.get(menu, "highscoreItems"));
	}

	@Test
	public void t2_endSavesTheSettingsAndDestroysTheMidlet() throws Exception {
		// One right from New game shows Options, as MenuTest's walk confirms.
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE); // Options
		Phone.tap(Phone.FIRE); // Sound: off
		Thread.sleep(1000);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.FIRE); // Level, on Colonel
		Phone.tap(Phone.UP);
		Phone.tap(Phone.FIRE); // Major
		Thread.sleep(1000);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.FIRE); // Return
		// Back in the main mode the title is still Options, so four rights pass Highscores,
		// Instructions and Authors and stop on End.
		for (int i = 0; i < 4; i++) {
			Phone.tap(Phone.RIGHT);
		}
		Phone.tap(Phone.FIRE); // End
		// Ending replaces the current MIDlet, so the bridge no longer returns the game started in
		// t1.
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
		RecordStore store = RecordStore.openRecordStore("menu_all", false);
		// getNextRecordID() - 1 picks the most recently added record, taking record ids to rise by
		// one per add.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(store
				.getNextRecordID() - 1)));
		assertFalse(in.readBoolean()); // sound
		assertFalse(in.readBoolean()); // Continue
		// After the two booleans come four ints: the level, 1 for Major, then three that stay 0
		// when no game has been played.
		assertEquals(1, in.readInt());
		assertEquals(0, in.readInt());
		assertEquals(0, in.readInt());
		assertEquals(0, in.readInt());
		// read() gives -1 at the end of the data, so the record holds exactly 2 + 4 × 4 = 18
		// bytes.
		assertEquals(-1, in.read());
		store.closeRecordStore();
	}

	@Test
	public void t3_aNewStartReadsTheSavedSettings() throws Exception {
		// restart re-initialises the MIDlet in the same host, so the store that t2 wrote is still
		// there.
		Vietcong again = Phone.restart();
		assertNotSame(game, again);
		menu = Phone.skipToMenu();
		assertFalse(menu.isSoundOn());
		assertFalse(SoundManager.soundOn);
		assertEquals(1, menu.getLevel());
		assertEquals("Sound: off", ((String[]) Phone.get(menu, "optionItems"))[0]);
	}
}
