/*
 * Starts the game, skips the splash with a key, then checks the intro. Its story must be wrapped
 * into lines that fit the screen, its clip must play and it must scroll. Painting past the story's
 * end must not throw, and a key must move on to the menu and stop the clip.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class IntroTest {
	@Test
	public void aKeySkipsTheSplashThenTheIntroScrollsItsWrappedStoryWithItsCueUntilAKey()
			throws Exception {
		Phone.start();
		SplashCanvas splash = (SplashCanvas) Phone.waitFor(SplashCanvas.class, 5000);
		Phone.press(Phone.FIRE);
		Thread.sleep(200);
		assertEquals(SplashCanvas.STATE_DONE, splash.state);
		// Skipping jumps the splash to its done state, whose painted frame shows the logo at this
		// pixel.
		assertEquals(0xc00000, Phone.pixel(30, 70)); // its last frame, with the logo

		CreditsCanvas intro = (CreditsCanvas) Phone.waitFor(CreditsCanvas.class, 3000);
		String[] lines = (String[]) Phone.get(intro, "lines");
		String story = "";
		// The lines end at the array's length or at its first null slot, whichever comes first.
		for (int i = 0; i < lines.length && lines[i] != null; i++) {
			// Each line must fit 176 − 35 − 1 = 140 px in SmallFont.
			assertTrue(lines[i], new SmallFont().stringWidth(lines[i]) <= 176 - 176 / 5 - 1);
			story += lines[i];
		}
		// Joined with no separator the lines must equal introText, so wrapping neither drops nor
		// adds characters.
		assertEquals(Phone.get(intro, "introText"), story);
		assertTrue(Phone.plays("introSound", 2000));
		Thread.sleep(1000);
		// Scrolled pixels: 14 for each scrolled line plus the pixel offset within the current
		// line.
		int scrolled = ((Integer) Phone.get(intro, "scrollIndex")).intValue() * 14
				+ ((Integer) Phone.get(intro, "pixelOffset")).intValue();
		assertTrue(scrolled > 0);
		assertEquals(0x2e5a2e, Phone.pixel(2, 200)); // its background

		// near the end of the scroll the page reaches past the story's last line
		Phone.set(intro, "scrollIndex", new Integer(50));
		// This paint must return without throwing once the page reaches past the story's last
		// line.
		intro.paint(Image.createImage(176, 208).getGraphics());

		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuScreen.class, 3000);
		assertFalse(Phone.plays("introSound", 0));
	}
}
