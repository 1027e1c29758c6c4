/*
 * Exercises MenuScreen's rules on one menu that host reaches through the splash and intro. Each
 * level keeps only its best score, and setContinueEnabled picks a mode and cursor depending on
 * whether a new best was just recorded. A two-byte settings record keeps the values it does not
 * hold, and the options cursor wraps around. The score checks read the highscore entries through
 * scores().
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuRulesTest {
	static MenuScreen menu;

	@BeforeClass
	public static void host() throws Exception {
		menu = Phone.toMenu();
	}

	static String scores() throws Exception {
		// highscoreItems alternates rank names and scores, so indexes 1, 3 and 5 give the Captain,
		// Major and Colonel bests.
		String[] items = (String[]) Phone.get(menu, "highscoreItems");
		return items[1] + "," + items[3] + "," + items[5];
	}

	@Test
	public void eachLevelKeepsOnlyItsBestAndANewBestOpensTheHighscores() throws Exception {
		menu.setLevel(1);
		menu.recordScore("John", 50);
		menu.setLevel(2);
		menu.recordScore("John", 70);
		// Level 9 records into the first level's slot, which gives the three bests 30, 50 and 70.
		menu.setLevel(9); // counts as the first level
		menu.recordScore("John", 30);
		assertEquals("30,50,70", scores());
		// Right after a new best, setContinueEnabled opens mode 2 with mainCursor on 3, the
		// highscores view.
		menu.setContinueEnabled(true);
		assertEquals(new Integer(2), Phone.get(menu, "menuMode"));
		assertEquals(new Integer(3), Phone.get(menu, "mainCursor"));

		menu.setLevel(1);
		// 50 ties level 1's best and 40 is below it, so nothing is recorded and the menu stays in
		// mode 0 with the cursor on Continue.
		menu.recordScore("John", 50);
		menu.recordScore("John", 40);
		assertEquals("30,50,70", scores());
		menu.setContinueEnabled(true);
		assertEquals(new Integer(0), Phone.get(menu, "menuMode"));
		assertEquals(new Integer(0), Phone.get(menu, "mainCursor")); // Continue
		menu.setContinueEnabled(false);
		assertEquals(new Integer(1), Phone.get(menu, "mainCursor")); // New game
	}

	@Test
	public void aShortSettingsRecordKeepsWhatItHolds() throws Exception {
		menu.setLevel(2);
		String before = scores();
		RecordStore store = RecordStore.openRecordStore("short", true);
		// Two bytes hold only the two booleans, read as sound off (0) and Continue allowed (1);
		// the level and scores are absent and keep their earlier values.
		store.addRecord(new byte[] { 0, 1 }, 0, 2);
		store.closeRecordStore();
		menu.loadGame("short");
		assertFalse(menu.isSoundOn());
		assertEquals("Sound: off", ((String[]) Phone.get(menu, "optionItems"))[0]);
		assertTrue(menu.isContinueAllowed());
		assertEquals(2, menu.getLevel());
		assertEquals(before, scores());
	}

	@Test
	public void theOptionsCursorWrapsAround() throws Exception {
		// With Continue cleared, one right from New game reaches Options.
		menu.setContinueEnabled(false);
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE); // Options
		// Options holds three entries, so up from the first wraps to index 2 and down from there
		// wraps back to 0.
		Phone.tap(Phone.UP);
		assertEquals(new Integer(2), Phone.get(menu, "cursorIndex"));
		Phone.tap(Phone.DOWN);
		assertEquals(new Integer(0), Phone.get(menu, "cursorIndex"));
	}
}
