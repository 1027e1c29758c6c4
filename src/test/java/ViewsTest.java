/*
 * Three tests, run in name order, that open one menu view each and return with fire: highscores,
 * instructions and authors. They share the menu reached in t1. Each open counts its rights from
 * where the previous return left the cursor, so the counts depend on that order.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ViewsTest {
	static MenuScreen menu;

	/**
	 * Taps right the given number of times, then fire, and checks the menuMode number of the view
	 * that opens.
	 */
	static void open(int rights, int mode) throws Exception {
		for (int i = 0; i < rights; i++) {
			Phone.tap(Phone.RIGHT);
		}
		Phone.tap(Phone.FIRE);
		assertEquals(new Integer(mode), Phone.get(menu, "menuMode"));
	}

	/**
	 * Fire in a view goes back to mode 0 and resets the scroll.
	 */
	static void fireReturns() throws Exception {
		Phone.tap(Phone.FIRE);
		assertEquals(new Integer(0), Phone.get(menu, "menuMode"));
		assertEquals(new Integer(0), Phone.get(menu, "scrollOffset"));
	}

	@Test
	public void t1_highscoresListEachRankWithItsBest() throws Exception {
		menu = Phone.toMenu();
		// Two rights from New game reach Highscores, mode 2.
		open(2, 2);
		assertArrayEquals(new String[] { "Captain", "0", "Major", "0", "Colonel", "0" },
				(String[]) Phone.get(menu, "currentItems"));
		Phone.tap(Phone.DOWN); // all six fit
		assertEquals(new Integer(0), Phone.get(menu, "scrollOffset"));
		fireReturns();
	}

	@Test
	public void t2_instructionsAreWrappedAndScrollToTheirLastLine() throws Exception {
		// The cursor stays on Highscores after returning, so one right opens Instructions, mode 3,
		// and later another opens Authors, mode 4.
		open(1, 3);
		String[] lines = (String[]) Phone.get(menu, "currentItems");
		String text = "";
		for (int i = 0; i < lines.length; i++) {
			// Each line must fit 176 − 16 = 160 px in SmallFont.
			assertTrue(lines[i], new SmallFont().stringWidth(lines[i]) <= 176 - 16);
			text += lines[i];
		}
		assertEquals(Phone.get(menu, "helpText"), text);
		// One down per line is more than enough, and scrolling stops once the last line is the
		// twelfth row on screen.
		for (int i = 0; i < lines.length; i++) {
			Phone.tap(Phone.DOWN);
		}
		// twelve rows on screen, the last of them the last line
		assertEquals(new Integer(lines.length - 12), Phone.get(menu, "scrollOffset"));
		Phone.tap(Phone.UP);
		assertEquals(new Integer(lines.length - 13), Phone.get(menu, "scrollOffset"));
		fireReturns();
	}

	@Test
	public void t3_authors() throws Exception {
		open(1, 4);
		assertEquals("The game made by", ((String[]) Phone.get(menu, "currentItems"))[0]);
		fireReturns();
	}
}
