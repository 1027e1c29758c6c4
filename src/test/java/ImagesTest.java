/*
 * Tests PixelSprite drawing and ImageSlicer splitting on images drawn in memory; host starts the
 * emulator once so that Image and Graphics work. strip builds solid 10x10 frames in a row or a
 * column, and at reads one pixel back without its alpha. Each check then compares a plain RGB
 * value against a colour constant. The sprite test covers frame choice, offsets, masking and the
 * static registry's draw order.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** PixelSprite and ImageSlicer, which nothing in the game calls yet, under the same host. */
public class ImagesTest {
	static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, WHITE = 0xffffff;

	@BeforeClass
	public static void host() throws Exception {
		Phone.start();
	}

	/** Frames of 10x10 side by side (or one under another) in the given colours. */
	static Image strip(int[] colours, boolean across) {
		// A strip of three colours laid across is 30x10, and one laid down is 10x30; frame i fills
		// the square starting 10 × i px along the chosen axis.
		Image img = across ? Image.createImage(10 * colours.length, 10) : Image.createImage(10,
				10 * colours.length);
		for (int i = 0; i < colours.length; i++) {
			Graphics g = img.getGraphics();
			g.setColor(colours[i]);
			g.fillRect(across ? 10 * i : 0, across ? 0 : 10 * i, 10, 10);
		}
		return img;
	}

	static int at(Image img, int x, int y) {
		int[] rgb = new int[1];
		// Reads a single pixel, with a scan length of 1, into rgb[0]; the mask drops the alpha
		// byte.
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void spriteDrawsItsSetFrameAtItsOffsetAndTheRegistryInOrder() throws Exception {
		// A new mutable image starts out white, which the WHITE checks below rely on.
		Image screen = Image.createImage(60, 60);
		Graphics g = screen.getGraphics();
		// A sprite with no mask, an offset of 5,7 and three frames; drawn at 10,10, frame 1 covers
		// x 15..24 and y 17..26, so both corners are GREEN and the pixels just outside stay WHITE.
		PixelSprite plain = new PixelSprite(strip(new int[] { RED, GREEN, BLUE }, true), null, 5, 7, 3);
		plain.setFrame(1);
		plain.draw(g, 10, 10);
		assertEquals(GREEN, at(screen, 15, 17));
		assertEquals(GREEN, at(screen, 24, 26));
		assertEquals(WHITE, at(screen, 25, 17));
		assertEquals(WHITE, at(screen, 14, 17));

		// the mask shows the left half of each frame
		Image mask = strip(new int[] { 0, 0, 0 }, true);
		for (int i = 0; i < 3; i++) {
			Graphics m = mask.getGraphics();
			m.setColor(WHITE);
			m.fillRect(10 * i, 0, 5, 10);
		}
		PixelSprite masked = new PixelSprite(strip(new int[] { RED, GREEN, BLUE }, true), mask, 0, 0, 3);
		masked.setFrame(2);
		g.setClip(0, 0, 60, 60);
		// Frame 2 drawn at 15,17 with no offset shows BLUE on its left half; at x 21 its right
		// half is masked out, so the GREEN from the earlier sprite shows through.
		masked.draw(g, 15, 17);
		assertEquals(BLUE, at(screen, 15, 17));
		assertEquals(GREEN, at(screen, 21, 17));

		// Empties the static registry so that no earlier sprite is drawn by drawAll.
		PixelSprite.clearAll();
		// Copies of the two sprites, placed at 40,40.
		PixelSprite first = new PixelSprite(plain, 40, 40);
		PixelSprite second = new PixelSprite(masked, 40, 40);
		first.setFrame(1);
		second.setFrame(2);
		PixelSprite.register(first);
		PixelSprite.register(second);
		PixelSprite.setGraphics(g);
		// drawAll draws the registered sprites in order with the Graphics given to setGraphics, so
		// second's blue left half lies over first's green at x 40, and first stays GREEN at x 46.
		PixelSprite.drawAll(0, 0);
		assertEquals(BLUE, at(screen, 40, 40));
		assertEquals(GREEN, at(screen, 46, 40));
		// Once second is unregistered only first is drawn, now on frame 0, so 40,40 turns RED.
		PixelSprite.unregister(second);
		first.setFrame(0);
		PixelSprite.drawAll(0, 0);
		assertEquals(RED, at(screen, 40, 40));
		PixelSprite.clearAll();
		assertEquals(0, PixelSprite.getCount());
	}

	@Test
	public void splitImageCutsEqualSlicesAcrossOrDown() {
		int[] colours = { RED, GREEN, BLUE };
		for (int k = 0; k < 2; k++) {
			// Pass k = 0 splits a 30x10 strip across and pass k = 1 splits a 10x30 strip down;
			// every slice must be 10x10 and have its frame's colour at both corners.
			Image[] slices = ImageSlicer.splitImage(strip(colours, k == 0), 3, k == 0);
			assertEquals(3, slices.length);
			for (int i = 0; i < 3; i++) {
				assertEquals(10, slices[i].getWidth());
				assertEquals(10, slices[i].getHeight());
				assertEquals(colours[i], at(slices[i], 0, 0));
				assertEquals(colours[i], at(slices[i], 9, 9));
			}
		}
	}
}
