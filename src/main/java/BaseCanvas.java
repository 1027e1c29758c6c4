/*
 * Stores the canvas width and height in static fields whenever any subclass is constructed.
 */
import com.nokia.mid.ui.FullCanvas;

abstract class BaseCanvas extends FullCanvas {
	public static int screenWidth;
	public static int screenHeight;

	public BaseCanvas() {
		screenHeight = getHeight();
		screenWidth = getWidth();
	}
}
