/*
 * Runs the game on its own thread and draws it on this canvas. The constructor reads the step
 * length from a resource and loads the images, then startThread runs run(), which calls runLoop.
 * runLoop advances Player and Track in fixed deltaTime steps and plays sounds on crash, bonus,
 * hazard and climb, until the player falls or a soft key sets quitRequested. run() then shows the
 * exit screen or the end screen. freshStart carries over between runs and decides whether the next
 * run resets positions, while paint, startGame and stopGame share the active flag under the canvas
 * lock.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class GameCanvas extends BaseCanvas implements Runnable {

	private Player vehicle;
	private Track track;

	private int result;

	private GameMidlet host;

	private RestartCanvas endScreen;
	private MenuScreen exitScreen;

	/**
	 * True when the next runLoop must reset track and player; resume sets it, load clears it, and
	 * each run leaves it equal to whether the player fell.
	 */
	private boolean freshStart = true;
	/**
	 * Set from a soft key press; runLoop stops at its next check, returns -1, and run shows the
	 * exit screen instead of the end screen.
	 */
	private boolean quitRequested;

	/**
	 * Read by paint under the same lock as startGame and stopGame; while false, paint only fills a
	 * background, so it never touches released images or a null font.
	 */
	private boolean active = false;

	private SmallFont font;

	GameCanvas(GameMidlet host) throws IOException {
		vehicle = new Player(screenWidth, screenHeight);
		track = new Track(screenWidth, screenHeight);

		this.host = host;

		// deltaTime is static, so the value read here, or 80 ms if the resource cannot be read,
		// replaces the field's initial value for every instance.
		deltaTime = readConfigInt("deltat", 80);

		startGame();
	}

	/**
	 * Reads up to 128 bytes of a resource as decimal text and parses it; a missing, empty or
	 * unreadable resource falls back to defaultValue.
	 */
	int readConfigInt(String path, int defaultValue) {
		int result;
		try {
			InputStream configFile = getClass()
					.getResourceAsStream("/input/" + path);
			DataInputStream is = new DataInputStream(configFile);
			byte[] buf = new byte[128];
			int len = is.read(buf);
			is.close();
			// For example, a resource holding "40" plus a newline trims to "40" and parses to 40.
			String configString = new String(buf, 0, len).trim();
			result = Integer.parseInt(configString);
		} catch (Exception ex) {
			result = defaultValue;
		}
		return result;
	}

	void advance(int d) {
		vehicle.setDifficulty(d);
		track.setDifficulty(d);
	}

	private void startGame() throws IOException {
		synchronized (this) {
			track.loadImages();
			vehicle.loadImages();
			font = new SmallFont();
			font.loadImage();
			active = true;
		}
	}

	private void stopGame() {
		synchronized (this) {
			active = false;
			font = null;
			track.releaseImages();
			vehicle.releaseImages();
		}
	}

	/**
	 * Player is written before Track, and load reads them back in that same order, so both must
	 * change together.
	 */
	void save(DataOutputStream os) throws IOException {
		vehicle.save(os);
		track.save(os);
	}

	void load(DataInputStream is) throws IOException {
		vehicle.load(is);
		track.load(is);
		// Clearing freshStart makes the next runLoop skip its reset and continue from the loaded
		// state.
		freshStart = false;
	}

	void resume() {
		freshStart = true;
	}

	void setEndScreen(RestartCanvas endScreen) {
		this.endScreen = endScreen;
	}

	void setExitScreen(MenuScreen exitScreen) {
		this.exitScreen = exitScreen;
	}

	int getResult() {
		return result;
	}

	/**
	 * Simulated milliseconds per update step; the constructor overwrites this before any run.
	 */
	private static int deltaTime = 10;// 100 klatek na sekundę

	private int runLoop(boolean pause) {
		final int HOLD_DELAY = 500;
		// Time until which the climb sound is not restarted; -1 lets it restart at the next rising
		// step.
		long holdUntil = -1;
		long now;

		quitRequested = false;

		// After a load or a quit, freshStart is false and the current positions are kept.
		if (freshStart) {
			track.reset();
			vehicle.reset(screenHeight / 2);
			if (pause) {
				vehicle.jump();
			}
		}
		repaint();
		try {
			// The first frame stays on screen for HOLD_DELAY before timing starts, and t is read
			// only afterwards so this pause is not simulated.
			Thread.sleep(HOLD_DELAY);
		} catch (InterruptedException ex) {
		}
		if (SoundManager.soundOn) {
			SoundManager.playClimbSound();
			holdUntil = System.currentTimeMillis();
		}
		long t = System.currentTimeMillis();
		while (!vehicle.isFallen() && !quitRequested) {
			if (isShown()) {
				now = System.currentTimeMillis();
				if (now - t > deltaTime) {
					// Fixed-step catch-up: with deltaTime 80 and 200 ms elapsed, the loop runs
					// steps with 120 and then 40 ms left, so two updates happen and the 40 ms
					// remainder carries into the next frame.
					do {
						t += deltaTime;
						vehicle.update(deltaTime);
						// Once crashed, only the player keeps updating; the track stops scrolling
						// and no further crash, bonus or hazard checks run.
						if (!vehicle.isCrashed()) {
							track.update(deltaTime);
							if (vehicle.checkCrash(track)) {
								// doznał katastrofy
								if (SoundManager.soundOn) {
									SoundManager.playCrashSound();
								}
								holdUntil = -1;
							}
							if (vehicle.checkBonus(track)) {
								// doznał pozytywnych wrażeń
								if (SoundManager.soundOn) {
									SoundManager.playBonusSound();
								}
								// A bonus or hazard pushes holdUntil HOLD_DELAY ahead, so the
								// climb sound is not restarted right after that effect sound.
								holdUntil = now + HOLD_DELAY;
							}
							if (vehicle.checkHazard(track)) {
								// doznał katastrofy
								if (SoundManager.soundOn) {
									SoundManager.playHazardSound();
								}
								holdUntil = now + HOLD_DELAY;
							}
							// While the player rises, the climb sound restarts at most once per
							// HOLD_DELAY.
							if (holdUntil < now && !vehicle.isCrashed()
									&& vehicle.isRising()) {
								// spada, dziób w górę
								holdUntil = now + HOLD_DELAY;
								if (SoundManager.soundOn) {
									SoundManager.playClimbSound();
								}
							}
							if (!vehicle.isRising()) {
								// poleciała ziemia
								SoundManager.stopClimbSound();
							}
						}
					} while (now - t > deltaTime);
					repaint();
					serviceRepaints();
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
				}
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
				}
				// While hidden, t follows the clock, so time spent off screen is not simulated on
				// return.
				t = System.currentTimeMillis();
			}
		}
		if (SoundManager.soundOn) {
			SoundManager.stopClimbSound();
		}
		// A quit leaves freshStart false, so the next run continues from the current positions.
		freshStart = vehicle.isFallen();
		return quitRequested ? -1 : track.getDistance();
	}

	public void run() {
		result = runLoop(false);
		if (quitRequested) {
			// exitScreen and endScreen come from the setters and must be set before startThread.
			exitScreen.start();
			host.display.setCurrent(exitScreen);
		} else {
			endScreen.restartRequested = true;
			host.display.setCurrent(endScreen);
		}
	}

	protected void paint(Graphics g) {
		synchronized (this) {
			if (active) {
				track.paint(g);
				vehicle.paint(g);
				boolean textOnHUD = false;
				int power, distanceValue, margin;
				margin = 2;
				// Labels are drawn only if each fits in a third of the width; otherwise the fuel
				// bar starts at the left margin.
				if (font.stringWidth("Distance") < screenWidth / 3
						&& font.stringWidth("Fuel") < screenWidth / 3) {
					textOnHUD = true;
					font.drawString(g, "Distance", screenWidth / 2 + margin, 0);
					font.drawString(g, "Fuel", 0, 0);
				}
				// Bar colour by energy: green at 50% or more, yellow from 10% up to 49%, red below
				// 10%.
				if (vehicle.getEnergyPercent() >= 50) {
					g.setColor(0, 255, 0);
				} else if (vehicle.getEnergyPercent() >= 10) {
					g.setColor(255, 255, 0);
				} else {
					g.setColor(255, 0, 0);
				}
				if (textOnHUD) {
					// Bar length scales the free half-width: with screenWidth 128 and "Fuel" 20
					// wide, the full bar is 64 - 20 - 6 = 38 pixels, so 50% energy draws 19.
					power = ((vehicle.getEnergyPercent() * (screenWidth / 2 - font
							.stringWidth("Fuel") - (margin + 1) * 2)) / 100);
					g.fillRect(margin * 2 + font.stringWidth("Fuel"), margin * 2,
							power, 6);
				} else {
					power = ((vehicle.getEnergyPercent() * (screenWidth / 2 - 2 * margin)) / 100);
					g.fillRect(margin, margin * 2, power, 6);
				}
				// Right-aligns the distance text so that it ends margin pixels from the right
				// edge.
				distanceValue = screenWidth
						- margin
						- font.stringWidth(Integer.toString(track.getDistance()));
				font
						.drawString(g, Integer.toString(track.getDistance()),
								distanceValue, 0);
			} else {
				g.setColor(14, 98, 84);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}
		}
	}

	protected void keyPressed(int key) {
		// left and right soft keys
		if (key == -6 || key == -7) {
			quitRequested = true;
		}
		// FIRE is still processed after a soft key; pressing starts a jump and keyReleased stops
		// it.
		int gameAction = this.getGameAction(key);
		switch (gameAction) {
		case Canvas.FIRE:
			vehicle.jump();
		}
	}

	protected void keyReleased(int key) {
		int gameAction = this.getGameAction(key);
		switch (gameAction) {
		case Canvas.FIRE:
			vehicle.stopJump();
		}
	}

	public void startThread() {
		System.gc();
		// Each call starts a new thread that runs one game through run().
		new Thread(this).start();
	}

}
