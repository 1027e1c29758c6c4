/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that covers the
 * whole screen. Only what the game calls is here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	/**
	 * Full screen mode is set before a subclass asks for the size, so getWidth and getHeight give
	 * the whole screen.
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
