/*
 * Shows the game-over image. With sound on, each paint waits for any playing clip, including an
 * earlier game-over clip, to end and then plays the game-over clip again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class RestartCanvas extends BaseCanvas {
	private Vietcong game;
	private GameCanvas state;
	Image background;

	public boolean restartRequested = false;

	public RestartCanvas(Vietcong game, GameCanvas state) {
		this.game = game;
		this.state = state;
		try {
			background = Image.createImage("/g.png");
		} catch (IOException e) {}
	}

	protected void paint(Graphics g) {
		if (SoundManager.soundOn){
			SoundManager.waitAndPlayGameOver();
		}
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);	
	}

	protected void keyPressed(int keyCode) {
		
		// Presses before requestRestart are ignored; clearing the flag makes a single press return
		// to the menu once.
		if (restartRequested) {
			restartRequested = false;
                        if (SoundManager.soundOn){
			    SoundManager.stopGameOverSound();
                        }
			game.showMenu();
		}
	}

	public void requestRestart() {
		this.restartRequested = true;
	}
}
