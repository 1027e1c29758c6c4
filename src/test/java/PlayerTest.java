/*
 * Unit tests on Player against one Track that host builds after starting the emulator. Before each
 * test newRun makes a fresh helicopter at level 0, resets it to 104 and resets the track, so no
 * test sees another's run. They cover climbing only while fuel lasts, cans adding or taking fuel,
 * the fall after a hit, a level's lift taken from its settings, and a save/load round trip.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerTest {
	static Track track;
	Player heli;

	@BeforeClass
	public static void host() throws Exception {
		Phone.start();
		track = new Track(176, 208);
		track.loadImages();
	}

	@Before
	public void newRun() throws Exception {
		heli = new Player(176, 208);
		heli.setDifficulty(0);
		heli.reset(104);
		track.reset();
	}

	@Test
	public void itClimbsOnlyWhileFuelLasts() throws Exception {
		heli.jump();
		assertTrue(heli.isRising());
		heli.stopJump();
		assertFalse(heli.isRising());
		// With no fuel left, jump starts no climb.
		Phone.set(heli, "energy", new Integer(0));
		heli.jump();
		assertFalse(heli.isRising());
		// fuel running out ends a climb
		heli.reset(104);
		// 50 units of fuel run out within 80 ms of climbing, so update ends the climb and the
		// percent reads 1, its empty reading as in the can test.
		Phone.set(heli, "energy", new Integer(50));
		heli.jump();
		heli.update(80);
		assertFalse(heli.isRising());
		assertEquals(1, heli.getEnergyPercent());
	}

	@Test
	public void cansAddOrTakeFuelWithinItsBounds() throws Exception {
		// canAhead sets the green can four columns ahead, level with the helicopter.
		Phone.canAhead(track, heli, "item");
		// 180000 plus the can's fuel goes past full, and the percent stops at 101.
		Phone.set(heli, "energy", new Integer(180000));
		assertTrue(heli.checkBonus(track));
		assertEquals(101, heli.getEnergyPercent()); // full
		// Taking the can moved it on, so a second check finds nothing.
		assertFalse("the can moved on", heli.checkBonus(track));
		Phone.canAhead(track, heli, "enemy");
		// 10000 less the red can's loss would go below empty, and the percent stops at 1.
		Phone.set(heli, "energy", new Integer(10000));
		assertTrue(heli.checkHazard(track));
		assertEquals(1, heli.getEnergyPercent()); // empty
	}

	@Test
	public void aHitFallsAfterOnePointFourSeconds() throws Exception {
		// At height 104 there is no wall to hit.
		assertFalse(heli.checkCrash(track));
		heli.reset(185); // into the lower wall
		assertTrue(heli.checkCrash(track));
		// The fall begins only after more than 1400 ms: not at 1400 ms, but one ms later.
		heli.update(1400);
		assertFalse(heli.isFallen());
		heli.update(1);
		assertTrue(heli.isFallen());
	}

	@Test
	public void eachLevelClimbsAsItsSettingsSay() throws Exception {
		// A key that is not found gives back the default passed in.
		assertEquals(7, heli.readConfig("missing", 7));
		((int[]) Phone.get(heli, "lifts"))[1] = 100000; // as if f2 held 100000
		heli.setDifficulty(1);
		heli.jump();
		heli.update(100);
		assertEquals(-10000, ((Integer) Phone.get(heli, "velocity")).intValue());
	}

	@Test
	public void aSavedPlayerLoadsBackTheSame() throws Exception {
		// Level 2, 500 ms into a climb, gives a state away from the reset to save.
		heli.setDifficulty(2);
		heli.jump();
		heli.update(500);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		heli.save(new DataOutputStream(saved));
		Player other = new Player(176, 208);
		other.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		assertEquals(heli.getHeight(), other.getHeight());
		assertTrue(other.isRising());
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		other.save(new DataOutputStream(again));
		// Saving the loaded copy must give the same bytes, so load restores every value that save
		// writes.
		assertArrayEquals(saved.toByteArray(), again.toByteArray());
	}
}
