import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import com.nokia.mid.sound.Sound;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Starts the MIDlet Vietcong in MicroEmulator's Headless host and drives it through the display,
 * as a player would.
 */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;

	static Vietcong start() throws Exception {
		Headless.main(new String[] { "--resizableDevice", "176", "208", "--appclassloader", "system",
				"Vietcong" });
		return started();
	}

	/** Starts the MIDlet again in the same host, which keeps its records. */
	static Vietcong restart() throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return started();
	}

	private static Vietcong started() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof Vietcong) || shown() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the MIDlet did not start");
			}
			Thread.sleep(20);
		}
		return (Vietcong) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable shown() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** The colour of a pixel on the phone's screen, without alpha. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage()
				.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void press(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** A press and release, then time for the menu's 100 ms loop to take it and paint. */
	static void tap(int key) throws InterruptedException {
		press(key);
		release(key);
		Thread.sleep(300);
	}

	static Object waitFor(Class screen, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!screen.isInstance(shown())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(screen.getName() + " not shown, but " + shown());
			}
			Thread.sleep(20);
		}
		return shown();
	}

	/** Skips the splash and the intro with a key each, and returns the menu. */
	static MenuScreen toMenu() throws Exception {
		start();
		return skipToMenu();
	}

	static MenuScreen skipToMenu() throws Exception {
		waitFor(SplashCanvas.class, 5000);
		Thread.sleep(300);
		press(FIRE);
		waitFor(CreditsCanvas.class, 5000);
		press(FIRE);
		MenuScreen menu = (MenuScreen) waitFor(MenuScreen.class, 5000);
		Thread.sleep(300);
		return menu;
	}

	/** Whether the clip that SoundManager keeps under this name starts playing within the time. */
	static boolean plays(String clip, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (((Sound) get(SoundManager.class, clip)).getState() != Sound.SOUND_PLAYING) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(5);
		}
		return true;
	}

	/**
	 * Puts a can of the track's (item green, enemy red) four columns on, its centre 4 px from the
	 * helicopter's.
	 */
	static void canAhead(Track track, Player heli, String can) throws Exception {
		set(track, can + "Y", new Integer(heli.getHeight() + 1));
		set(track, can + "Row", new Integer(((Integer) get(track, "rowOffset")).intValue() + 4));
	}

	static Object get(Object o, String name) throws Exception {
		Field f = field(o, name);
		return f.get(o instanceof Class ? null : o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o instanceof Class ? null : o, value);
	}

	private static Field field(Object o, String name) throws Exception {
		Class c = o instanceof Class ? (Class) o : o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
