/*
 * Gives each subclass the Display for this MIDlet, fetched during field initialization.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

abstract class BaseMidlet extends MIDlet {
	public Display display = Display.getDisplay(this);

	public BaseMidlet() {
	}

	public BaseMidlet(String appName) {

	}
}
