import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds an image strip of equally wide animation frames as raw 16-bit native pixels, and draws one
 * frame at a time by clipping to it.
 */
public class PixelSprite {
	public static final boolean DEBUG = false;

	/**
	 * Maximum amount of sprites that could be registered.
	 */
	public static final int MAX_SPRITES = 40;

	/**
	 * Collection of sprites.
	 */
	private static PixelSprite[] sprites = new PixelSprite[MAX_SPRITES];
	private static int spriteCount = 0;

	private int instanceId = instanceCount++;
	private static int instanceCount = 0;

	/**
	 * Device direct graphics utility.
	 */
	private static DirectGraphics deviceGraphics;

	private static Graphics graphics;

	/**
	 * Sprite currently being processed
	 */
	private static PixelSprite current;

	/**
	 * Use this constructor for sprites.
	 * 
	 * @param image
	 *            a filled image to initialize sprite pixels from
	 * @param mask
	 *            a white on black mask to use as a sprite's mask, if null then
	 *            a mask from image will be extracted
	 * @param offsetX
	 *            number of pixels to offset image horizontally, image will
	 *            appear at (x + offsetX)
	 * @param offsetY
	 *            number of pixels to offset image vertically, image will appear
	 *            at (y + offsetY)
	 * @param frameCount
	 *            number of animation frames encoded into an image
	 */
	public PixelSprite(Image image, Image mask, int offsetX, int offsetY,
			int frameCount) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		this.frameCount = frameCount;
		width = image.getWidth();
		height = image.getHeight();
		// Integer division, so a 120 pixel strip with 4 frames gives 30 and any leftover columns
		// are never shown. A frameCount of 0 throws ArithmeticException.
		frameWidth = width / this.frameCount;
		// Pixels are read through a mutable copy, because only a mutable image yields a Graphics
		// for DirectUtils.
		Graphics gg = Image.createImage(width, height).getGraphics();
		gg.drawImage(image, 0, 0, 0);
		DirectGraphics dg = DirectUtils.getDirectGraphics(gg);
		pixelFormat = dg.getNativePixelFormat();
		// Pixels are kept as shorts, so only the two 16-bit formats are accepted. Any other device
		// format fails at construction.
		if (pixelFormat != DirectGraphics.TYPE_USHORT_4444_ARGB
				&& pixelFormat != DirectGraphics.TYPE_USHORT_444_RGB) {
			throw new RuntimeException("Nokia native pixel format ("
					+ dg.getNativePixelFormat() + ") not supported");
		}
		pixels = new short[width * height];
		dg.getPixels(pixels, 0, width, 0, 0, width, height, pixelFormat);

		// The image pixels are already copied out at this point, which matters because the mask is
		// drawn over the same buffer.
		if (mask != null) {
			hasMask = true;

			// replace upper (alpha) bits with (inverted) mask
			gg.drawImage(mask, 0, 0, 0);
			short[] maskpixels = new short[width * height];

			dg.getPixels(maskpixels, 0, width, 0, 0, width, height, pixelFormat);

			for (int i = 0; i < maskpixels.length; i++) {
				// also convert 12b to 16b
				pixels[i] = (short) (pixels[i] ^ ((maskpixels[i] & 0x0f00) << 4));
			}
			// After merging, the top nibble is read as alpha even when the device format was 444
			// RGB.
			pixelFormat = DirectGraphics.TYPE_USHORT_4444_ARGB;
		} else if (pixelFormat == DirectGraphics.TYPE_USHORT_444_RGB) {
			hasMask = false;
		} else {
			hasMask = true;
		}
	}

	/**
	 * Copy constructor.
	 * 
	 * @param anotherPixelSprite
	 *            copy data from {@code anotherPixelSprite}
	 * @param offsetX
	 *            number of pixels to offset sprite's image horizontally, image
	 *            will appear at (x + offsetX)
	 * @param offsetY
	 *            number of pixels to offset sprite's image vertically, image
	 *            will appear at (y + offsetY)
	 */
	public PixelSprite(PixelSprite anotherPixelSprite, int offsetX, int offsetY) {
		frameCount = anotherPixelSprite.frameCount;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		width = anotherPixelSprite.width;
		height = anotherPixelSprite.height;
		frameWidth = anotherPixelSprite.frameWidth;
		hasMask = anotherPixelSprite.hasMask;
		// The pixel array is shared, not copied, so writing to it changes every sprite built from
		// the same source.
		pixels = anotherPixelSprite.pixels;
		pixelFormat = anotherPixelSprite.pixelFormat;
	}

	public void draw(Graphics g, int x, int y) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		int px = x + offsetX;
		int py = y + offsetY;

		// The clip shows one frame, and shifting the strip left by frameWidth * frame puts that
		// frame under it. For example, frame 2 at width 30 draws the strip at px - 60. The clip is
		// left in place afterwards.
		g.setClip(px, py, frameWidth, height);

		dg.drawPixels(pixels, hasMask, 0, width, px - frameWidth * frame, py,
				width, height, 0, pixelFormat);
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * Expected in 0 to frameCount - 1. setFrame does not check it, and other values show nothing.
	 */
	public int frame;

	public int frameWidth;

	public int width;

	public int height;

	public int frameCount;

	public int offsetX, offsetY;

	public boolean hasMask;

	public short[] pixels;

	public int pixelFormat;

	public static void init() {
	}

	public static void release() {
	}

	/**
	 * Holds at most MAX_SPRITES, and one more throws ArrayIndexOutOfBoundsException. A sprite
	 * registered twice is drawn twice.
	 */
	public static void register(PixelSprite ps) {
		sprites[spriteCount++] = ps;
	}

	/**
	 * Removes only the first match and shifts the rest down, which keeps the draw order. An
	 * unknown sprite is ignored.
	 */
	public static void unregister(PixelSprite ps) {
		done: for (int i = 0; i < spriteCount; i++) {
			if (sprites[i] == ps) {
				for (int j = i + 1; j < spriteCount; j++) {
					sprites[j - 1] = sprites[j];
				}
				spriteCount--;
				break done;
			}
		}
	}

	public static int getCount() {
		return spriteCount;
	}

	public static void clearAll() {
		for (int i = 0; i < spriteCount; i++) {
			sprites[i] = null;
		}
		spriteCount = 0;
	}

	/**
	 * Must be called before drawAll, which draws through the cached graphics.
	 */
	public static Graphics setGraphics(Graphics g) {
		deviceGraphics = DirectUtils.getDirectGraphics(g);
		PixelSprite.graphics = g;
		return g;
	}

	/**
	 * Draws in registration order, so later sprites cover earlier ones. The clip is left on the
	 * last sprite drawn.
	 */
	public static void drawAll(int x, int y) {
		for (int i = 0; i < spriteCount; i++) {
			current = sprites[i];

			int px = x + current.offsetX;
			int py = y + current.offsetY;

			graphics.setClip(px, py, current.frameWidth, current.height);

			deviceGraphics.drawPixels(current.pixels, current.hasMask, 0,
					current.width, px - current.frameWidth * current.frame,
					py, current.width, current.height, 0,
					current.pixelFormat);
		}
	}
}
