/**
 * Shows the splash canvas and starts a thread as soon as a subclass is constructed. That thread
 * spins until the splash reaches STATE_DONE, calls update once, and sleeps for what is left of
 * frameDelay: a 300 ms update leaves 700 ms. It then calls endFrame once.
 */
abstract class GameMidlet extends BaseMidlet implements Runnable {
	public SplashCanvas splashCanvas;
	protected int frameDelay = 1000;

	public GameMidlet() {
             System.out.println("start");
             splashCanvas = new SplashCanvas();
	     display.setCurrent(splashCanvas);
	     new Thread(this).start();
	}

	public GameMidlet(String appName) {
		super(appName);
		splashCanvas = new SplashCanvas();
		display.setCurrent(splashCanvas);
		new Thread(this).start();
	}

	public final void run() {
		try {
			// busy-wait until the splash screen has finished
			while (splashCanvas.state != SplashCanvas.STATE_DONE) {
			}
			long now = System.currentTimeMillis();
			update();
			frameDelay += now - System.currentTimeMillis();

			if (frameDelay > 0) {
				Thread.sleep(frameDelay);
			}

			endFrame();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void update() {
	}

	protected void endFrame() {
	}
}
