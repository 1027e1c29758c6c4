/*
 * The midlet that owns the screens and the two fonts they share. update() builds the game canvas
 * first, then the storage, restart, menu and credits screens around it. It also sets the menu as
 * the game's exit screen and the restart canvas as its end screen. endFrame drops the splash
 * images and shows the scrolling credits. showMenu and showPlayScreen switch the display between
 * the menu and the game.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Vietcong extends GameMidlet {
    private Command okCommand = new Command("OK ", Command.OK, 1);
    private MenuScreen menuScreen;
    private CreditsCanvas creditsScreen;
    private GameCanvas playScreen;
    private GameStorage gameStorage;
    private RestartCanvas restartScreen;
    public LargeFont fontRenderer = new LargeFont();
    public SoundManager soundPlayer = new SoundManager();
    public SmallFont menuFont = new SmallFont();

    private void resetResources() {
    }

    private void releaseResources() {
    }

    /**
     * The game canvas is created first because every other screen and the storage are built around
     * it.
     */
    public void update() {
        this.resetResources();
        try {
            this.playScreen = new GameCanvas(this);
        } catch (IOException e) {
            ;
        }

        this.gameStorage = new GameStorage(this.playScreen);
        this.restartScreen = new RestartCanvas(this, this.playScreen);
        this.menuScreen = new MenuScreen(this, this.playScreen, this.gameStorage, this.restartScreen);
        this.creditsScreen = new CreditsCanvas(this, this.menuScreen);
        this.playScreen.setEndScreen(this.restartScreen);
        this.playScreen.setExitScreen(this.menuScreen);
    }

    /**
     * Clears the splash images so they can be freed, then starts the credits scroll before showing
     * it.
     */
    public void endFrame() {
        super.splashCanvas.logo = null;
        super.splashCanvas.pointImage = null;
        super.splashCanvas.pointSmallImage = null;
        super.splashCanvas.pointBigImage = null;
        super.splashCanvas = null;
        this.creditsScreen.startScroll();
        this.display.setCurrent(this.creditsScreen);
    }

    public Vietcong() {
        super("pl");
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.releaseResources();
        this.notifyDestroyed();
    }

    /**
     * Drops the credits screen. start() loads the menu and starts its thread before the menu
     * becomes current.
     */
    public void showMenu() {
        this.creditsScreen = null;
        if (this.menuScreen != null) {
            this.menuScreen.start();
            this.display.setCurrent(this.menuScreen);
        }

    }

    /**
     * The game thread is started before the canvas is made current.
     */
    public void showPlayScreen() {
        this.playScreen.startThread();
        this.display.setCurrent(this.playScreen);
    }
}
