import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	static MenuScreen menu;
	static GameCanvas play;

	@Test
	public void t1_newGameClimbsOnFireFallsWithoutAndCrashesIntoGameOver() throws Exception {
		menu = Phone.toMenu();
		Phone.tap(Phone.FIRE); // New game
		play = (GameCanvas) Phone.waitFor(GameCanvas.class, 3000);
		assertEquals(35000, Track.getScrollSpeed()); // Captain, the default level
		Player heli = (Player) Phone.get(play, "vehicle");
		Thread.sleep(700);
		Phone.press(Phone.FIRE);
		Thread.sleep(100);
		int before = heli.getHeight();
		Thread.sleep(300);
		// getHeight falls during a climb and grows during a fall.
		assertTrue("climbs", heli.getHeight() < before);
		Phone.release(Phone.FIRE);
		// 900 ms after the release leaves time for the climb to end before the fall is measured.
		Thread.sleep(900);
		before = heli.getHeight();
		Thread.sleep(200);
		assertTrue("falls", heli.getHeight() > before);
		// the fuel bar, green while half full, and the distance at the right
		int fuelX = 4 + new SmallFont().stringWidth("Fuel");
		assertEquals(0x00ff00, Phone.pixel(fuelX + 2, 6));
		assertEquals(0xffffff, Phone.pixel(170, 5));
		while (!heli.isCrashed()) {
			Thread.sleep(5);
		}
		long crash = System.currentTimeMillis();
		Phone.waitFor(RestartCanvas.class, 3000);
		long shownAfter = System.currentTimeMillis() - crash;
		// The game over screen must come at least 1.3 s after the crash and within 3 s.
		assertTrue("game over after " + shownAfter, shownAfter >= 1300 && shownAfter < 3000);
	}

	@Test
	public void t2_gameOverKeyOpensHighscoresWithTheNewBest() throws Exception {
		int distance = play.getResult();
		assertTrue(distance > 0);
		Phone.tap(Phone.FIRE);
		Phone.waitFor(MenuScreen.class, 3000);
		assertEquals(new Integer(2), Phone.get(menu, "menuMode"));
		assertEquals(new Integer(3), Phone.get(menu, "mainCursor"));
		// Entry 1 is the Captain score, the default level's.
		assertEquals("" + distance, ((String[]) Phone.get(menu, "highscoreItems"))[1]);
		assertFalse(menu.isContinueAllowed());
	}
}
