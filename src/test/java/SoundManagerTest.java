import static org.junit.Assert.*;

import org.junit.Test;

public class SoundManagerTest {
	@Test
	public void oneClipAtATimeAndOnlyTheClimbOrCrashGiveWayToGameOver() throws Exception {
		SoundManager.playTrySound();
		SoundManager.playCharSound();
		assertTrue(Phone.plays("trySound", 0));
		assertFalse("dropped", Phone.plays("charSound", 0));
		SoundManager.stopVoidSound(); // not playing: nothing to stop
		assertTrue(Phone.plays("trySound", 0));
		SoundManager.stopTrySound();
		SoundManager.playVoidSound();
		SoundManager.waitAndPlayLong();
		assertFalse(Phone.plays("voidSound", 0));
		assertTrue(Phone.plays("longSound", 0));
		SoundManager.stopLongSound();
		SoundManager.playGotoSound();
		SoundManager.waitAndPlayLong();
		assertFalse(Phone.plays("gotoSound", 0));
		assertTrue(Phone.plays("longSound", 0));
	}
}
