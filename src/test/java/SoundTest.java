/*
 * Plays a game and checks the clip for each event: climb while fire is held, stopping when it is
 * released, bonus for the green can with fuel rising, and hazard for the red can with fuel
 * falling. It then checks the crash clip, the game over clip on the game over screen, and that a
 * key there stops it. A red can met while the bonus clip still plays gets no clip.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundTest {
	@Test
	public void eachEventOfPlayHasItsClipOneAtATime() throws Exception {
		Phone.toMenu();
		Phone.tap(Phone.FIRE); // New game
		GameCanvas play = (GameCanvas) Phone.waitFor(GameCanvas.class, 3000);
		Player heli = (Player) Phone.get(play, "vehicle");
		Track track = (Track) Phone.get(play, "track");
		Thread.sleep(700);
		Phone.press(Phone.FIRE);
		assertTrue("climbing", Phone.plays("climbSound", 600));
		Phone.release(Phone.FIRE);
		Thread.sleep(200);
		assertFalse("stops with the climb", Phone.plays("climbSound", 0));

		int fuel = heli.getEnergyPercent();
		Phone.canAhead(track, heli, "item");
		assertTrue("fuel can", Phone.plays("bonusSound", 500));
		assertTrue(heli.getEnergyPercent() > fuel);
		// This red can arrives while the bonus clip still plays, so its clip is dropped.
		Phone.canAhead(track, heli, "enemy");
		Thread.sleep(200);
		assertFalse("dropped while the fuel can's clip plays", Phone.plays("hazardSound", 0));
		// Another 300 ms lets the bonus clip finish, so the next red can plays its own clip.
		Thread.sleep(300);
		fuel = heli.getEnergyPercent();
		Phone.canAhead(track, heli, "enemy");
		assertTrue("red can", Phone.plays("hazardSound", 500));
		assertTrue(heli.getEnergyPercent() < fuel);

		while (!heli.isCrashed()) {
			Thread.sleep(5);
		}
		assertTrue("crash", Phone.plays("crashSound", 200));
		Phone.waitFor(RestartCanvas.class, 3000);
		assertTrue("game over", Phone.plays("gameOverSound", 500));
		Phone.tap(Phone.FIRE);
		assertFalse(Phone.plays("gameOverSound", 0));
	}
}
