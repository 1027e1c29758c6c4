/*
 * Checks that left and right cycle through the main titles and skip Continue until a game has been
 * quit. After that, Continue joins the cycle between End and New game, and fire opens the title
 * shown.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
	static MenuScreen menu;

	static String title() throws Exception {
		// The title under the cursor is the mainItems entry at mainCursor.
		return ((String[]) Phone.get(menu, "mainItems"))[((Integer) Phone.get(menu, "mainCursor")).intValue()];
	}

	/**
	 * Returns the starting title and every title after each tap, comma-separated.
	 */
	static String walk(int key, int taps) throws Exception {
		String seen = title();
		for (int i = 0; i < taps; i++) {
			Phone.tap(key);
			seen += "," + title();
		}
		return seen;
	}

	@Test
	public void leftAndRightCycleTheTitlesPassingOverContinueUntilAllowedAndFireOpens()
			throws Exception {
		menu = Phone.toMenu();
		assertEquals(0xf0d000, Phone.pixel(4, 203)); // the arrows beside the title
		assertEquals(0xf0d000, Phone.pixel(170, 203));
		assertEquals("New game,Options,Highscores,Instructions,Authors,End,New game",
				walk(Phone.RIGHT, 6));
		// Left from New game wraps round to End, passing over Continue while it is not allowed.
		assertEquals("New game,End", walk(Phone.LEFT, 1));
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE);
		Phone.waitFor(GameCanvas.class, 3000);
		Thread.sleep(200);
		// The left soft key quits the game back to the menu, which then allows Continue and places
		// the cursor on it.
		Phone.tap(Phone.SOFT_LEFT);
		Phone.waitFor(MenuScreen.class, 3000);
		assertEquals("Continue,End", walk(Phone.LEFT, 1));
		assertEquals("End,Continue,New game", walk(Phone.RIGHT, 2));
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE);
		assertEquals(new Integer(1), Phone.get(menu, "menuMode")); // Options
	}
}
