/*
 * Calls SoundManager directly. A clip started while another plays is dropped, and stopping a clip
 * that is not playing leaves the current one alone. waitAndPlayGameOver stops the climb clip or
 * the crash clip and plays the game over clip. Each check uses Phone.plays with no wait, which
 * looks only at the clip's state now.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundManagerTest {
	@Test
	public void oneClipAtATimeAndOnlyTheClimbOrCrashGiveWayToGameOver() throws Exception {
		SoundManager.playIntroSound();
		SoundManager.playSelectSound();
		assertTrue(Phone.plays("introSound", 0));
		assertFalse("dropped", Phone.plays("selectSound", 0));
		SoundManager.stopClimbSound(); // not playing: nothing to stop
		assertTrue(Phone.plays("introSound", 0));
		SoundManager.stopIntroSound();
		SoundManager.playClimbSound();
		SoundManager.waitAndPlayGameOver();
		assertFalse(Phone.plays("climbSound", 0));
		assertTrue(Phone.plays("gameOverSound", 0));
		SoundManager.stopGameOverSound();
		SoundManager.playCrashSound();
		SoundManager.waitAndPlayGameOver();
		assertFalse(Phone.plays("crashSound", 0));
		assertTrue(Phone.plays("gameOverSound", 0));
	}
}
