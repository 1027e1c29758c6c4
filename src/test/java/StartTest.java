/*
 * Watches the splash run from its first state to its done state and checks the screen size and two
 * logo pixels. Then the intro must follow, the MIDlet must have released its splash canvas, and a
 * key must bring the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashPlaysToItsLastFrameThenTheIntroThenAKeyBringsTheMenu() throws Exception {
		Vietcong game = Phone.start();
		SplashCanvas splash = (SplashCanvas) Phone.waitFor(SplashCanvas.class, 5000);
		assertEquals(176, splash.getWidth());
		assertEquals(208, splash.getHeight());
		String seen = "";
		// Each state is added to seen once, in the order met; polling every 5 ms can miss the
		// short FINISH state.
		while (Phone.shown() == splash && splash.state != SplashCanvas.STATE_DONE) {
			if (!seen.endsWith("" + splash.state)) {
				seen += splash.state;
			}
			Thread.sleep(5);
		}
		// FINISH lasts only until its paint, which moves on to DONE
		assertTrue(seen, seen.equals("0123") || seen.equals("01234"));
		assertEquals(SplashCanvas.STATE_DONE, splash.state);
		assertEquals(0xc00000, Phone.pixel(30, 70)); // the logo
		assertEquals(0xc00000, Phone.pixel(22, 103)); // the point under it
		Phone.waitFor(CreditsCanvas.class, 3000);
		assertNull(game.splashCanvas);
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuScreen.class, 3000);
	}
}
