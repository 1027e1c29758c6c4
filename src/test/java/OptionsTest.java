/*
 * Two tests on the Options screen that share one menu and run in name order. t1 turns sound off
 * and on again, leaving it on with the cursor still on Sound. t2 moves on from there to pick
 * Colonel and starts a new game, then checks that level's settings in the track and the
 * helicopter.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {
	static MenuScreen menu;

	@Test
	public void t1_soundTogglesItsLabelAndTheClips() throws Exception {
		menu = Phone.toMenu();
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE); // Options
		String[] options = (String[]) Phone.get(menu, "optionItems");
		assertEquals("Sound: on", options[0]);
		// Turning sound off plays no select clip; turning it back on plays one.
		Phone.press(Phone.FIRE);
		Phone.release(Phone.FIRE);
		assertFalse(Phone.plays("selectSound", 500));
		assertEquals("Sound: off", options[0]);
		assertFalse(SoundManager.soundOn);
		Thread.sleep(1000);
		Phone.press(Phone.FIRE);
		Phone.release(Phone.FIRE);
		assertTrue(Phone.plays("selectSound", 500));
		assertEquals("Sound: on", options[0]);
		Thread.sleep(1000);
	}

	@Test
	public void t2_levelChoiceSetsTheNextNewGamesDifficulty() throws Exception {
		Phone.tap(Phone.DOWN);
		// The level list opens with its cursor on Colonel, so the next fire picks level 2.
		Phone.tap(Phone.FIRE); // Level, the cursor on Colonel
		assertSame(Phone.get(menu, "levelItems"), Phone.get(menu, "currentItems"));
		Phone.tap(Phone.FIRE);
		Thread.sleep(1000);
		assertEquals(2, menu.getLevel());
		// Two downs from Level reach Return, the third options entry.
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.FIRE); // Return
		// Left from Options brings back New game.
		Phone.tap(Phone.LEFT);
		Phone.tap(Phone.FIRE); // New game
		GameCanvas play = (GameCanvas) Phone.waitFor(GameCanvas.class, 3000);
		// Level 2's scroll speed, and the lift and gravity of the player kept in vehicle.
		assertEquals(80000, Track.getScrollSpeed());
		assertEquals(new Integer(220000), Phone.get(Phone.get(play, "vehicle"), "lift"));
		assertEquals(new Integer(150000), Phone.get(Phone.get(play, "vehicle"), "gravity"));
	}
}
