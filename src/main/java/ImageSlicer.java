/*
 * Cuts an image into a given number of equal strips, side by side when horizontal is true and
 * stacked otherwise, by drawing the whole source at a negative offset into each new blank strip
 * image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Utility class that knows how to split an image into pieces.
 */
class ImageSlicer {

	public static final Image[] splitImage(Image img, int number, boolean horizontal) {
		Image[] sliced = new Image[number];
		int sliceHeight;
		int sliceWidth;

		if (horizontal) {
			sliceHeight = img.getHeight();
			sliceWidth = img.getWidth() / number;
		} else {
			sliceHeight = img.getHeight() / number;
			sliceWidth = img.getWidth();
		}

		for (int i = 0; i < sliced.length; i++) {
			sliced[i] = Image.createImage(sliceWidth, sliceHeight);
			int x, y;
			if (horizontal) {
				// Shifting the source left by i slices puts strip i at the new image's origin, so
				// with 33-pixel slices strip 2 is drawn from x = -66.
				x = -i * sliceWidth;
				y = 0;
			} else {
				x = 0;
				y = -i * sliceHeight;
			}
			sliced[i].getGraphics().drawImage(img, x, y,
					Graphics.TOP | Graphics.LEFT);
		}
		return sliced;
	}

}
