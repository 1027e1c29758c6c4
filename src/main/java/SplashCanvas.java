/*
 * Draws a logo animation from fixed pixel positions before the game starts. run steps a state
 * machine about every 37 ms, and paint draws the frame for the current state. The frames go from a
 * black box, to two side bars growing downward, to the logo uncovered in stages with a blinking
 * block, to a short one-pixel jitter, to the final frame. paint itself turns FINISH into DONE and
 * stops the loop, which releases GameMidlet.run. showNotify starts the thread, hideNotify drops
 * it, and a key press jumps to the final frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends BaseCanvas implements Runnable {
	public static int gameWidth;
	public static int gameHeight;
        public static final int LEFT = 8;
        public static final int RIGHT = 167;
        public static final int BOX_TOP = 51;
        public static final int LINE_TOP = 96;
        public static final int SLIDE_END = 143;
        public static final int BOX_WIDTH = 160;
        public static final int BOX_HEIGHT = 46;
        public static final int MARGIN = 27;
        public static final int CLIP_HEIGHT = 29;
        public static final int IMAGE_Y = 60;
        public static final int IMAGE_X = 21;
        public static final int POINT_X_1 = 20;
        public static final int STRIP_HEIGHT = 46;
        public static final int POINT_X_3 = 69;
        public static final int POINT_X_4 = 98;
        public static final int POINT_X_5 = 128;
        public static final int ROW_HEIGHT = 46;

        public static final int ALT_LINE_TOP = 95;
        public static final int POINT_IMAGE_Y = 101;
        public static final int ANCHOR_TOP_LEFT = 20;
        public static final int SMALL_POINT_Y = 78;
        public static final int BIG_POINT_Y = 69;	

	public static final int COLOR_BLACK = 0xFF000000;
	public static final int WHITE = 0xFFFFFFFF;

	public static final int COLOR_WHITE = WHITE;
	public static final int STATE_BOX = 0;
	public static final int STATE_EXPAND = 1;
	public static final int STATE_REVEAL = 2;
	public static final int STATE_ANIMATE = 3;
	public static final int STATE_FINISH = 4;
	public static final int STATE_DONE = 5;

	private boolean running;
	private Thread thread;
	/**
	 * volatile because GameMidlet's thread spins on this value while this canvas's thread and key
	 * handler change it.
	 */
	public volatile int state;
	private int introFrames;
	private int lineBottom;
	private int revealStep;
	private int animStep;
	public Image logo;
	public Image pointImage;
	public Image pointSmallImage;
	public Image pointBigImage;	

	public SplashCanvas() {
		// The BaseCanvas constructor has already run, so the static screen size is set by now.
		gameWidth = screenWidth;
		gameHeight = screenHeight;
		state = STATE_BOX;
		lineBottom = LINE_TOP;

		try {
			logo = Image.createImage("/data/logo/break.png");
			pointImage = Image.createImage("/data/logo/point.png");
			pointSmallImage = Image.createImage("/data/logo/point_s.png");
			pointBigImage = Image.createImage("/data/logo/point_b.png");
			
		} catch (IOException e) { }
	}

	protected void paint(Graphics g) {
		g.setColor(COLOR_WHITE);
		// Every frame starts from a white screen, so each state redraws all it shows.
		g.fillRect(0, 0, gameWidth, gameHeight);

		switch (state) {
			case STATE_BOX:
				g.setColor(COLOR_BLACK);
				g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
				break;

			case STATE_EXPAND:
				g.setColor(COLOR_BLACK);
				g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
				// Bars run from LINE_TOP down to lineBottom; when EXPAND ends they are 143 - 96 =
				// 47 pixels tall, the fixed height later states draw.
				g.fillRect(LEFT, LINE_TOP, 2, lineBottom-LINE_TOP);
				g.fillRect(166, LINE_TOP, 2, lineBottom-LINE_TOP);
				break;

			case STATE_FINISH:
				g.setColor(COLOR_BLACK);
				g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
				g.fillRect(LEFT, LINE_TOP, 2, 47);
				g.fillRect(166, LINE_TOP, 2, 47);
				g.fillRect(LEFT, 142, 159, 2);
				g.drawImage(logo, IMAGE_X, IMAGE_Y,ANCHOR_TOP_LEFT);
				g.drawImage(pointImage, POINT_X_1, POINT_IMAGE_Y, ANCHOR_TOP_LEFT);
				// Setting DONE here makes run skip further repaints and leave its loop, and it
				// ends GameMidlet's wait.
				state = STATE_DONE;
                                running = false;		
			break;

			case STATE_REVEAL:
				g.setColor(COLOR_BLACK);
				g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
				g.fillRect(LEFT, LINE_TOP, 2, 47);
				g.fillRect(166, LINE_TOP, 2, 47);
				g.fillRect(LEFT, 142, 159, 2);
	
		// Up to step 6 no logo is drawn. Each further six steps widen the clip over the logo to
		// 26, 48, 75 and then 104 pixels from x 21, and from step 31 the logo is whole. A white 27
		// by 29 block just right of the shown part blinks, drawn when revealStep % 3 is not 0.
		if (revealStep > 30) {
                   g.setClip(0, 0, gameWidth, gameHeight);
                   g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
		} 
		    else if (revealStep > 24) {
			
                            g.setClip(IMAGE_X, IMAGE_Y, 104, CLIP_HEIGHT);
		            g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
					// The clip is widened again because the blinking block lies mostly outside the
					// clipped area and would otherwise be cut off.
					g.setClip(0, 0, gameWidth, gameHeight);
					if (revealStep % 3 != 0) {
						g.setColor(COLOR_WHITE);
						g.fillRect(POINT_X_5, IMAGE_Y, 27, CLIP_HEIGHT);
					}
		} 
		    else if (revealStep > 18) {
			
                            g.setClip(IMAGE_X, IMAGE_Y, 75, CLIP_HEIGHT);
		            g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
					g.setClip(0, 0, gameWidth, gameHeight);
					if (revealStep % 3 != 0) {
						g.setColor(COLOR_WHITE);
						g.fillRect(POINT_X_4, IMAGE_Y, 27, CLIP_HEIGHT);
					}
		} 
		    else if (revealStep > 12) {
			
                            g.setClip(IMAGE_X, IMAGE_Y, 48, CLIP_HEIGHT);
		            g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
					g.setClip(0, 0, gameWidth, gameHeight);
					if (revealStep % 3 != 0) {
						g.setColor(COLOR_WHITE);
						g.fillRect(POINT_X_3, IMAGE_Y, 27, CLIP_HEIGHT);
					}
		} 
		    else if (revealStep > 6) {
			
                            g.setClip(IMAGE_X, IMAGE_Y, 26, CLIP_HEIGHT);
		            g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
					g.setClip(0, 0, gameWidth, gameHeight);
					if (revealStep % 3 != 0) {
						g.setColor(COLOR_WHITE);
						g.fillRect(46, IMAGE_Y, 27, CLIP_HEIGHT);
					}
		} 
		    else if (revealStep % 3 != 0) {
			   g.setColor(COLOR_WHITE);
			   g.fillRect(POINT_X_1, IMAGE_Y, 27, CLIP_HEIGHT);
		} 
			   break;

			case STATE_ANIMATE:
				// By animStep the frames are: 0-5 plain logo; 6-8 big point image; 9-11 small
				// point image; 12-13 the frame one pixel right. At 14-16 it is one pixel left,
				// with box and logo one lower; at 17-19 the frame is one pixel up; from 20 the
				// final layout adds the point image.
				if (animStep > 19) {
					g.setColor(COLOR_BLACK);
					g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
					g.fillRect(LEFT, LINE_TOP, 2, ROW_HEIGHT + 1);
					g.fillRect(166, LINE_TOP, 2, ROW_HEIGHT + 1);
					g.fillRect(LEFT, 142, 159, 2);
					g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
					g.drawImage(pointImage, POINT_X_1, POINT_IMAGE_Y, ANCHOR_TOP_LEFT);
				} 
				else if (animStep > 16) {
					g.setColor(COLOR_BLACK);
					g.fillRect(LEFT, BOX_TOP-1, BOX_WIDTH, BOX_HEIGHT);
					g.fillRect(LEFT, ALT_LINE_TOP, 2, ROW_HEIGHT+1);
					g.fillRect(166, ALT_LINE_TOP, 2, ROW_HEIGHT+1);
					// 141 is one pixel above the usual bottom bar at 142.
					g.fillRect(LEFT, 141, 159, 2);
					g.drawImage(logo, IMAGE_X, IMAGE_Y-1, ANCHOR_TOP_LEFT);
                                        g.drawImage(pointImage, POINT_X_1, POINT_IMAGE_Y-1, ANCHOR_TOP_LEFT);
				} 
				else if (animStep > 13) {
					g.setColor(COLOR_BLACK);
					g.fillRect(LEFT - 1, BOX_TOP+1, BOX_WIDTH, BOX_HEIGHT);
					g.fillRect(LEFT - 1, LINE_TOP, 2, ROW_HEIGHT + 1);
					g.fillRect(165, LINE_TOP, 2, ROW_HEIGHT + 1);
					g.fillRect(LEFT - 1, 142, 159, 2);

					g.drawImage(logo, IMAGE_X - 1, IMAGE_Y+1, ANCHOR_TOP_LEFT);
                                        g.drawImage(pointImage, POINT_X_1 - 1, POINT_IMAGE_Y + 1, ANCHOR_TOP_LEFT);
				} 
				else if (animStep > 11) {
					g.setColor(COLOR_BLACK);
					g.fillRect(LEFT + 1, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
					g.fillRect(LEFT + 1, ALT_LINE_TOP+1, 2, ROW_HEIGHT + 1);
					g.fillRect(RIGHT, ALT_LINE_TOP+1, 2, ROW_HEIGHT + 1);
					g.fillRect(LEFT + 1, 142, 159, 2);
					g.drawImage(logo, IMAGE_X + 1, IMAGE_Y, ANCHOR_TOP_LEFT);
                                        g.drawImage(pointImage, POINT_X_1 + 1, POINT_IMAGE_Y, ANCHOR_TOP_LEFT);
				} 
				else if (animStep > 8) {
					g.setColor(COLOR_BLACK);
					g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
					g.fillRect(LEFT, LINE_TOP, 2, ROW_HEIGHT + 1);
					g.fillRect(166, LINE_TOP, 2, ROW_HEIGHT + 1);
					g.fillRect(LEFT, 142, 159, 2);
					g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
					g.drawImage(pointSmallImage, 0, SMALL_POINT_Y, ANCHOR_TOP_LEFT);
		} 
			else if (animStep > 5) {
				g.setColor(COLOR_BLACK);
				g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
				g.fillRect(LEFT, LINE_TOP, 2, ROW_HEIGHT + 1);
				g.fillRect(166, LINE_TOP, 2, ROW_HEIGHT + 1);
				g.fillRect(LEFT, 142, 159, 2);
				g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
				g.drawImage(pointBigImage, 0, BIG_POINT_Y, ANCHOR_TOP_LEFT);
		} 
				else {
				g.setColor(COLOR_BLACK);
				g.fillRect(LEFT, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
				g.fillRect(LEFT, LINE_TOP, 2, ROW_HEIGHT+1);
				g.fillRect(166, LINE_TOP, 2, ROW_HEIGHT+1);
				g.fillRect(LEFT, 142, 159, 2);
				g.drawImage(logo, IMAGE_X, IMAGE_Y, ANCHOR_TOP_LEFT);
			}
			break;
		}
	}

	/**
	 * Each pass advances the current state, repaints and waits for the paint, then sleeps. The
	 * loop ends when paint reaches DONE, when hideNotify clears running, or once showNotify has
	 * started a newer thread.
	 */
	public void run() {
		while (running && thread == Thread.currentThread()) {
			switch (state) {
				case STATE_BOX:
					introFrames++;
					// After five passes, about 185 ms, the side bars start growing.
					if (introFrames == 5) {
					state = STATE_EXPAND;
					}
					break;

				case STATE_EXPAND:

					// From 96 the value stays even and grows by 2 per pass: 96, 98, ..., 142, 144.
					// That last value is clamped to 143 after 24 passes.
					if (lineBottom % 2 == 0) {
						lineBottom += 2;
					} else {
						lineBottom += 1;
					}

					if (lineBottom >= SLIDE_END) {
						state = STATE_REVEAL;
						lineBottom = SLIDE_END;
					}
					break;

				case STATE_REVEAL:
					revealStep++;
					// paint sees revealStep 1 to 33 in REVEAL; on the 34th pass the state is
					// already ANIMATE when paint runs, with animStep 0.
					if (revealStep > 33) {
						state = STATE_ANIMATE;
					}
					break;

				case STATE_ANIMATE:
					animStep++;
					// After 26 passes the state becomes FINISH; run has no case for it, so the
					// next repaint draws the final frame and sets DONE.
					if (animStep > 25) {
						state = STATE_FINISH;
					}
					break;
			}
			if (state != STATE_DONE) {
				repaint();
				serviceRepaints();
			}

			try {
				Thread.sleep(37);
			} catch (InterruptedException e) {}
		}
	}
	
	protected void keyPressed(int keyCode) {
               // Jumping to FINISH lets the next pass of run paint the final frame; presses during
               // FINISH or DONE change nothing.
               if (state != STATE_FINISH && state != STATE_DONE) {
			state = STATE_FINISH;
               }
	}

	protected void hideNotify() {
		// Nulling thread also ends the loop if running is set true again before the old thread
		// checks it.
		running = false;
		thread = null;
	}

	protected void showNotify() {
		running = true;
		// state and the step counters are kept, so a new thread resumes from the current frame.
		thread = new Thread(this);
		thread.start();
	}
}
