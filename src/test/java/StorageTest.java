/*
 * Starts the game once and reaches the menu. Then it checks that RecordStorage loads an empty
 * array before any save and keeps one record that later saves overwrite. It also checks that
 * loading a missing saved run leaves the play screen as a fresh start.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StorageTest {
	static Vietcong game;

	@BeforeClass
	public static void host() throws Exception {
		game = Phone.start();
		Phone.skipToMenu();
	}

	@Test
	public void aRecordIsEmptyUntilSavedThenOverwrittenInPlace() throws Exception {
		// A store with nothing saved loads as an empty array, not null.
		assertEquals(0, RecordStorage.loadRecord("store").length);
		RecordStorage.saveRecord("store", new byte[] { 1, 2 });
		RecordStorage.saveRecord("store", new byte[] { 3 });
		assertArrayEquals(new byte[] { 3 }, RecordStorage.loadRecord("store"));
		// Two saves leave a single record, the second written over the first.
		assertEquals(1, javax.microedition.rms.RecordStore.openRecordStore("store", false).getNumRecords());
	}

	@Test
	public void withNoSavedRunTheGameStartsAfresh() throws Exception {
		GameCanvas play = (GameCanvas) Phone.get(game, "playScreen");
		Player heli = (Player) Phone.get(play, "vehicle");
		int height = heli.getHeight();
		((GameStorage) Phone.get(game, "gameStorage")).load("no run");
		assertEquals(height, heli.getHeight());
		assertEquals(Boolean.TRUE, Phone.get(play, "freshStart"));
	}
}
