/*
 * Runs the title menu as a canvas with its own thread. keyPressed queues one key, and run() polls
 * about every 100 ms, passes the key to the handler for the current view (menuMode), then
 * repaints. The title row cycles through the main items. The options, level, highscores,
 * instructions and authors views are lists drawn over a tiled overlay, and currentItems points at
 * the list on show. Sound, level, the continue flag and three best scores persist in the record
 * store "menu_all". start() must run before the screen is shown; choosing Continue or New game
 * ends the loop, frees the menu resources and hands the display to the game canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

final class MenuScreen extends BaseCanvas implements Runnable {
    /**
     * Set by keyPressed and cleared by run(). While it is set, further key presses are dropped, so
     * at most one key waits at a time.
     */
    private boolean keyPending = false;
    private int pendingKey;
    private final int itemsPerPage = 6;
    private final long transitionDelay = 800L;
    private final int titleRows = 10;
    private final int rowHeight = 12;
    private final int optionWidth = 66;
    /**
     * Read by run() after the loop ends: 0 continues the stored game and 1 starts a new one. It is
     * set together with running = false.
     */
    private int selectedAction;
    private final String returnLabel = "Return";
    private final String continueLabel = "Continue";
    private final String newGameLabel = "New game";
    private final String highscoresLabel = "Highscores";
    private final String instructionsLabel = "Instructions";
    private final String optionsLabel = "Options";
    private final String authorsLabel = "Authors";
    private final String endLabel = "End";
    private String soundLabel = "Sound";
    private final String onSuffix = " on";
    private final String offLabel = "off";
    private final String levelLabel = "Level";
    private final String captainLabel = "Captain";
    private final String majorLabel = "Major";
    private final String colonelLabel = "Colonel";
    private final String helpText = "Attention! Your helicopter is broken down and loses height all the time. You must try to keep it far from land or any barriers. Right after the beginning of the game press and hold 5 button - helicopter will begin to rise up. But remember to avoid thick branches over the helicopter in the jungle - they are as dangerous as direct contact with the ground. All the time you must control level of the fuel. Right after you notice, that fuel level is approaching zero, you must look for green canister with additional fuel as fast as you can. However, avoid red canister, because this is diluted fuel, which significantly will reduce condition of your fuel level. God-speed, and successful landing!";
    private final int indexZero = 0;
    private final int indexOne = 1;
    private final int indexTwo = 2;
    private final int indexThree = 3;
    private final int indexFour = 4;
    /**
     * View code for the level list. It is kept apart from the 0 to 4 codes of the other views so
     * the run() switch can tell them apart.
     */
    private final int levelMode = 23;
    private final int initialLevel = 1;
    private int tempLevel;
    private int soundState;
    private int unusedIndex;
    private int level;
    private String[] currentItems;
    private String[] mainItems;
    private String[] optionItems;
    private String[] levelItems;
    private String[] highscoreItems;
    private String[] instructionLines;
    private String[] authorLines;
    /**
     * Six slots that line up with highscoreItems. Odd indices 1, 3 and 5 hold the best score for
     * levels 0, 1 and 2. Even indices are only label positions and are never loaded or saved.
     */
    private int[] highscores;
    private int unusedCount;
    private Thread gameThread;
    private boolean running;
    private boolean unusedFlag2;
    private final int highscoreSlot = 5;
    private final int maxPauseMs = 100;
    private int unusedInt;
    /**
     * Page height in rows for the options and level cursors. loadResources computes it from the
     * space above the title row.
     */
    private int visibleRows;
    /**
     * Bottom limit used by scrollDown. loadResources sets it to 7, and each paint of the
     * instructions or authors view resets it to 12 or 6.
     */
    private int visibleCount;
    private int scrollOffset;
    private int lineHeight;
    private int itemSpacing;
    private int smallItemSpacing;
    private int titleBottom;
    private int lastGameAction;
    /**
     * View that run() sends keys to: 0 title only, 1 options, 2 highscores, 3 instructions, 4
     * authors, levelMode the level list.
     */
    private int menuMode;
    /**
     * Index into mainItems of the item drawn as the title. handleMainKey acts on it when FIRE is
     * pressed.
     */
    private int mainCursor;
    /**
     * Row within the visible page. The chosen item is scrollOffset + cursorIndex.
     */
    private int cursorIndex;
    /**
     * Options position remembered when FIRE is pressed in the options view; handleLevelKey
     * restores the scroll after a level is picked.
     */
    private int savedScroll;
    private int savedCursor;
    private int resetScore;
    private int resetLevel;
    private int resetHighscore;
    private Image backgroundImage;
    private Image overlayImage;
    private Image[] arrowImages;
    private boolean continueAllowed;
    private boolean highscoresDirty;
    private Vietcong midlet;
    private GameCanvas recordGame;
    private GameStorage gameStorage;
    private RestartCanvas restartScreen;
    /**
     * Start and end offsets filled in pairs by wrapText, two entries per line.
     */
    int[] lineOffsets;
    /**
     * True only between loadResources and releaseResources. paint draws nothing while it is false,
     * so it never touches the nulled images.
     */
    private boolean drawing = false;
    /**
     * Set when a choice is confirmed. The next paint of the cursor row clears it and plays the
     * select sound once.
     */
    private boolean selectionChanged = false;
    /**
     * Cleared by run() when it handles a key and set again at the end of paint. A key is therefore
     * handled only after the previous one has been drawn.
     */
    private boolean repaintReady = true;
    private int unusedFlag;

    /**
     * Only stores the collaborators. The lists, images and settings are built later by start().
     */
    public MenuScreen(Vietcong midlet, GameCanvas recordGame, GameStorage gameStorage, RestartCanvas restartScreen) {
        this.recordGame = recordGame;
        this.gameStorage = gameStorage;
        this.restartScreen = restartScreen;
        this.midlet = midlet;
    }

    /**
     * soundState 0 means sound on and 1 means off.
     */
    public boolean isSoundOn() {
        return this.soundState == 0;
    }

    /**
     * Also rewrites option row 0, so optionItems must already exist; loadResources has to run
     * first.
     */
    public void setSound(boolean on) {
        this.soundState = on ? 0 : 1;
        if (on) {
            this.optionItems[0] = "Sound: on";
        } else {
            this.optionItems[0] = "Sound: off";
        }

    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Only a better score replaces the stored one. At level 1, a score of 120 over a stored 90
     * sets highscores[3] to 120 and marks the table dirty. A lower score changes nothing, though
     * the labels are rebuilt either way.
     */
    public void recordScore(String name, int score) {
        // score slots sit between the rank labels: 1, 3 and 5
        int slot = 1;
        switch(this.getLevel()) {
            case 0:
                slot = 1;
                break;
            case 1:
                slot = 3;
                break;
            case 2:
                slot = 5;
        }

        if (this.highscores[slot] < score) {
            this.highscores[slot] = score;
            this.highscoresDirty = true;
        }

        this.updateItemLabels();
    }

    public boolean isContinueAllowed() {
        return this.continueAllowed;
    }

    /**
     * Returns slot 5, which recordScore fills only at level 2.
     */
    public int getBestScore() {
        return this.highscores[this.highscoreSlot];
    }

    /**
     * A pending new best wins: the menu opens on the highscores view with Highscores (3) as the
     * title. Otherwise the title starts on Continue (0) when allowed, else on New game (1).
     */
    public void setContinueEnabled(boolean allowed) {
        this.continueAllowed = allowed;
        if (this.highscoresDirty) {
            this.currentItems = this.highscoreItems;
            this.mainCursor = 3;
            this.menuMode = 2;
            this.highscoresDirty = false;
        } else {
            this.mainCursor = this.continueAllowed ? 0 : 1;
            this.menuMode = 0;
        }

    }

    private void scrollUp() {
        if (this.scrollOffset > 0) {
            --this.scrollOffset;
        }

    }

    /**
     * Stops once the last item is on screen. With 12 lines and visibleCount 6, offsets run from 0
     * to 6.
     */
    private void scrollDown() {
        if (this.scrollOffset + this.visibleCount < this.currentItems.length) {
            ++this.scrollOffset;
        }

    }

    /**
     * shown is the number of rows on this page, the smaller of visibleRows and the items left
     * after scrollOffset. With the three options at offset 0 and visibleRows 15, shown is 3, so UP
     * from row 0 wraps to row 2.
     */
    private void moveCursorUp() {
        int shown = this.currentItems.length - this.scrollOffset >= this.visibleRows ? this.visibleRows : this.currentItems.length - this.scrollOffset;
        if (this.cursorIndex > 0) {
            --this.cursorIndex;
        } else if (this.cursorIndex == 0) {
            this.cursorIndex = shown - 1;
        } else {
            this.scrollUp();
        }

    }

    /**
     * Same page size as moveCursorUp. DOWN on the last shown row wraps back to row 0 rather than
     * scrolling.
     */
    private void moveCursorDown() {
        int shown = this.currentItems.length - this.scrollOffset >= this.visibleRows ? this.visibleRows : this.currentItems.length - this.scrollOffset;
        if (this.cursorIndex < shown - 1) {
            ++this.cursorIndex;
        } else if (this.cursorIndex == shown - 1) {
            this.cursorIndex = 0;
        } else {
            this.scrollDown();
        }

    }

    /**
     * Builds the highscores view: rank names at rows 0, 2 and 4, each followed by its score as
     * text.
     */
    private void updateItemLabels() {
        for(int i = 0; i < 6; ++i) {
            if (i == 0) {
                this.highscoreItems[i] = "Captain";
            } else if (i == 2) {
                this.highscoreItems[i] = "Major";
            } else if (i == 4) {
                this.highscoreItems[i] = "Colonel";
            } else {
                this.highscoreItems[i] = "" + this.highscores[i];
            }
        }

    }

    /**
     * Runs on the UI thread and only records the key. All handling happens in run().
     */
    protected void keyPressed(int keyCode) {
        if (!this.keyPending) {
            this.keyPending = true;
            this.pendingKey = keyCode;
        }

    }

    /**
     * LEFT and RIGHT cycle the title items, skipping Continue (0) while it is not allowed.
     * FIRE opens the chosen view, or for items 0 and 1 stops the loop so that run() starts the
     * game.
     */
    private void handleMainKey(int action) {
        switch(action) {
            case Canvas.LEFT:
                --this.mainCursor;
                // When Continue is not allowed, index 0 counts as off the list too. From New game
                // (1), LEFT gives 0 and wraps to End (6).
                if (!this.continueAllowed && this.mainCursor < 1 || this.mainCursor < 0) {
                    this.mainCursor = this.mainItems.length - 1;
                }
                break;
            case Canvas.RIGHT:
                ++this.mainCursor;
                // Past End, the cursor wraps to Continue or, if that is not allowed, to New game.
                if (this.mainCursor == this.mainItems.length) {
                    this.mainCursor = this.continueAllowed ? 0 : 1;
                }
                break;
            case Canvas.FIRE:
                switch(this.mainCursor) {
                    case 0:
                        this.selectedAction = 0;
                        this.running = false;
                        break;
                    case 1:
                        this.selectedAction = 1;
                        this.running = false;
                        break;
                    case 2:
                        this.currentItems = this.optionItems;
                        this.menuMode = 1;
                        break;
                    case 3:
                        this.currentItems = this.highscoreItems;
                        this.menuMode = 2;
                        break;
                    case 4:
                        this.currentItems = this.instructionLines;
                        this.menuMode = 3;
                        break;
                    case 5:
                        this.currentItems = this.authorLines;
                        this.menuMode = 4;
                        break;
                    case 6:
                        // Settings are written before the midlet is destroyed, so the current
                        // sound, level and scores survive exit.
                        this.saveGame("menu_all");
                        try {
                            this.midlet.destroyApp(true);
                        } catch (MIDletStateChangeException e) {
                            ;
                        }
                }
            default:
        }

    }

    /**
     * Switches on lastGameAction, which run() sets to the same value it passes as action. FIRE
     * resets the scroll so the view opens at its first line next time.
     */
    private void handleInstructionsKey(int action) {
        switch(this.lastGameAction) {
            case Canvas.UP:
                this.scrollUp();
                break;
            case Canvas.DOWN:
                this.scrollDown();
                break;
            case Canvas.FIRE:
                this.scrollOffset = 0;
                this.menuMode = 0;
        }

    }

    private void handleAuthorsKey(int action) {
        switch(this.lastGameAction) {
            case Canvas.UP:
                this.scrollUp();
                break;
            case Canvas.DOWN:
                this.scrollDown();
                break;
            case Canvas.FIRE:
                this.scrollOffset = 0;
                this.menuMode = 0;
        }

    }

    /**
     * Same scroll rules as instructions. FIRE goes back to the title view, where the title is
     * still the Highscores item.
     */
    private void handleHighscoreKey(int action) {
        switch(this.lastGameAction) {
            case Canvas.UP:
                this.scrollUp();
                break;
            case Canvas.DOWN:
                this.scrollDown();
                break;
            case Canvas.FIRE:
                this.scrollOffset = 0;
                this.menuMode = 0;
        }

    }

    /**
     * UP and DOWN move the bracket cursor. FIRE acts on the chosen row and then resets cursor and
     * scroll so the next list starts at its top.
     */
    private void handleOptionsKey(int action) {
        switch(this.lastGameAction) {
            case Canvas.UP:
                this.moveCursorUp();
                break;
            case Canvas.DOWN:
                this.moveCursorDown();
                break;
            case Canvas.FIRE:
                this.savedScroll = this.scrollOffset;
                this.savedCursor = this.cursorIndex;
                // Computed before the reset below, which would otherwise zero it.
                int selected = this.scrollOffset + this.cursorIndex;
                this.cursorIndex = 0;
                this.scrollOffset = 0;
                switch(selected) {
                    case 0:
                        // tempLevel briefly holds the old sound state; the label then shows the
                        // new state, the opposite of the old one.
                        this.tempLevel = this.soundState;
                        this.soundState = this.tempLevel == 0 ? 1 : 0;
                        this.optionItems[0] = this.tempLevel == 0 ? "Sound: off" : "Sound: on";
                        SoundManager.setSoundOn(this.isSoundOn(), false);
                        this.cursorIndex = 0;
                        // repaint and serviceRepaints draw the new label with the select sound at
                        // once. The 800 ms pause leaves it on screen before the next key is
                        // handled.
                        this.selectionChanged = true;
                        this.repaint();
                        this.serviceRepaints();
                        this.pause(this.transitionDelay);
                        return;
                    case 1:
                        this.currentItems = this.levelItems;
                        this.tempLevel = this.level;
                        // Switches to the level list with the cursor on row 2, the third level.
                        this.menuMode = this.levelMode;
                        this.cursorIndex = 2;
                        return;
                    case 2:
                        // currentItems still points at the options, but view 0 draws only the
                        // title.
                        this.menuMode = 0;
                        return;
                    default:
                        return;
                }
            default:
        }

    }

    /**
     * FIRE stores row 0, 1 or 2 as the level, gives the same feedback as a sound toggle, then
     * returns to the options list.
     */
    private void handleLevelKey(int action) {
        switch(this.lastGameAction) {
            case Canvas.UP:
                this.moveCursorUp();
                break;
            case Canvas.DOWN:
                this.moveCursorDown();
                break;
            case Canvas.FIRE:
                this.savedCursor = this.cursorIndex;
                switch(this.scrollOffset + this.cursorIndex) {
                    case 0:
                        this.tempLevel = 0;
                        this.level = this.tempLevel;
                        // Puts back the options scroll saved when FIRE was pressed in
                        // handleOptionsKey.
                        this.scrollOffset = this.savedScroll;
                        this.selectionChanged = true;
                        this.repaint();
                        this.serviceRepaints();
                        this.pause(this.transitionDelay);
                        this.showSubmenu();
                        return;
                    case 1:
                        this.tempLevel = 1;
                        this.level = this.tempLevel;
                        this.scrollOffset = this.savedScroll;
                        this.selectionChanged = true;
                        this.repaint();
                        this.serviceRepaints();
                        this.pause(this.transitionDelay);
                        this.showSubmenu();
                        return;
                    case 2:
                        this.tempLevel = 2;
                        this.level = this.tempLevel;
                        this.scrollOffset = this.savedScroll;
                        this.selectionChanged = true;
                        this.repaint();
                        this.serviceRepaints();
                        this.pause(this.transitionDelay);
                        this.showSubmenu();
                        return;
                    default:
                        return;
                }
            default:
        }

    }

    /**
     * Returns to the options list with the cursor on the Sound row.
     */
    private void showSubmenu() {
        this.currentItems = this.optionItems;
        this.cursorIndex = 0;
        this.menuMode = 1;
    }

    // Splits the text into lines that fit the screen width, breaking at spaces or newlines
    private final String[] wrapText(String text) {
        // Pairs of start and end offsets, so at most 100 lines can be stored. Line i is
        // text.substring(lineOffsets[2i], lineOffsets[2i+1]).
        this.lineOffsets = new int[200];
        int count = 0;
        // Leaves an 8 pixel margin on each side of the screen.
        int maxWidth = BaseCanvas.screenWidth - 16;
        int lineStart = 0;
        int nextBreak = 1;

        while(true) {
            int lineEnd = nextBreak;
            // Looks ahead to the next space. lineEnd keeps the previous break, which is the last
            // one known to fit.
            nextBreak = text.indexOf(' ', nextBreak + 1);
            // No space is left, or the first word alone is too wide. Then the line is extended one
            // character at a time while it still fits.
            if (nextBreak == -1 || this.midlet.fontRenderer.substringWidth(text, lineStart, nextBreak - lineStart + 1) > maxWidth && lineEnd == lineStart + 1) {
                while(lineEnd < text.length() && this.midlet.menuFont.substringWidth(text, lineStart, lineEnd - lineStart + 1) <= maxWidth) {
                    ++lineEnd;
                }

                // The scan stops on the first character that does not fit, or at the text length,
                // so stepping back gives the last character that fits.
                --lineEnd;
                nextBreak = lineEnd + 1;
                if (nextBreak > text.length() - 1) {
                    nextBreak = -1;
                }
            }

            // Greedy step: while the text up to the next space fits, keep looking for a later
            // space.
            if (nextBreak != -1 && this.midlet.menuFont.substringWidth(text, lineStart, nextBreak - lineStart + 1) <= maxWidth) {
                continue;
            }

            // A newline before the chosen end cuts the line there.
            int newline = text.indexOf('\n', lineStart);
            if (newline != -1 && newline < lineEnd) {
                lineEnd = newline;
            }

            // The stored end is exclusive, so the break space stays at the end of the line.
            ++count;
            this.lineOffsets[count - 1] = lineStart;
            ++count;
            this.lineOffsets[count - 1] = lineEnd + 1;
            lineStart = lineEnd + 1;
            nextBreak = lineEnd + 2;
            // Once the last character is reached, the pairs are turned into strings; count / 2 is
            // the number of lines.
            if (lineEnd >= text.length() - 1) {
                String[] lines = new String[count / 2];
                int offset = 0;

                for(int line = 0; offset < count; ++line) {
                    lines[line] = text.substring(this.lineOffsets[offset], this.lineOffsets[offset + 1]);
                    offset += 2;
                }

                return lines;
            }
        }
    }

    protected void paint(Graphics g) {
        if (this.drawing) {
            g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (this.menuMode != 0) {
                // A sub-view darkens the panel by drawing the overlay image every 2 pixels from y
                // 10 up to 178.
                for(int y = 10; y < 180; y += 2) {
                    g.drawImage(this.overlayImage, 10, y, Graphics.TOP | Graphics.LEFT);
                }
            }

            this.drawMenuTitle(g);
            if (this.menuMode != 0) {
                this.drawMenuItems(g);
            }

            // Lets run() handle the next queued key now that this frame is drawn.
            this.repaintReady = true;
        }

    }

    /**
     * The title is the current main item, centred above the bottom edge, with an arrow at each
     * side.
     */
    private void drawMenuTitle(Graphics g) {
        int titleWidth = this.midlet.fontRenderer.stringWidth(this.mainItems[this.mainCursor]);
        int x = (BaseCanvas.screenWidth - titleWidth) / 2;
        // arrowImages[1] is drawn at the left edge and arrowImages[0] is anchored to the right
        // edge.
        g.drawImage(this.arrowImages[1], 2, this.titleBottom + 5, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.arrowImages[0], BaseCanvas.screenWidth - 3, this.titleBottom + 5, Graphics.TOP | Graphics.RIGHT);
        this.midlet.fontRenderer.drawString(g, this.mainItems[this.mainCursor], x, this.titleBottom + 1);
    }

    private void drawMenuItems(Graphics g) {
        int rows = this.itemsPerPage;
        // The text views use the small font and centre each line from y 11. The authors view shows
        // 6 rows and the instructions view 12, and that count also limits scrollDown.
        if (this.menuMode == 4 || this.menuMode == 3) {
            if (this.menuMode == 4) {
                this.visibleCount = rows;
            } else {
                this.visibleCount = 12;
            }

            for(int row = 0; row < this.visibleCount; ++row) {
                int y = 11 + row * this.smallItemSpacing;
                if (this.currentItems.length > row + this.scrollOffset) {
                    int width = this.midlet.menuFont.stringWidth(this.currentItems[row + this.scrollOffset]);
                    this.midlet.menuFont.drawString(g, this.currentItems[row + this.scrollOffset], (BaseCanvas.screenWidth - width) / 2, y);
                }
            }
        } else {
            int x = 0;

            // The list views use the large font, 6 rows starting at y 13.
            for(int row = 0; row < rows; ++row) {
                int y = 13 + row * this.itemSpacing;
                if (this.currentItems.length > row + this.scrollOffset) {
                    int width = this.midlet.fontRenderer.stringWidth(this.currentItems[row + this.scrollOffset]);
                    // The Sound row is placed from a fixed 66 pixel width, so its x does not
                    // depend on whether it reads on or off.
                    if (this.menuMode == 1 && row == 0) {
                        x = (BaseCanvas.screenWidth - this.optionWidth) / 2;
                    } else {
                        x = (BaseCanvas.screenWidth - width) / 2;
                    }

                    this.midlet.fontRenderer.drawString(g, this.currentItems[row + this.scrollOffset], x, y);
                }

                // Brackets mark the cursor row only in the options and level lists.
                if (this.cursorIndex == row && (this.menuMode == 1 || this.menuMode == this.levelMode)) {
                    if (this.selectionChanged) {
                        this.selectionChanged = false;
                        if (SoundManager.soundOn) {
                            SoundManager.playSelectSound();
                        }
                    }

                    this.midlet.fontRenderer.drawString(g, "[", BaseCanvas.screenWidth / 6, y);
                    this.midlet.fontRenderer.drawString(g, "]", BaseCanvas.screenWidth - BaseCanvas.screenWidth / 6, y);
                }
            }
        }

    }

    /**
     * Menu loop. It runs until handleMainKey clears running, then starts the chosen game.
     */
    public void run() {
        while(this.running) {
            long frameStart = System.currentTimeMillis();
            // Measured straight after frameStart, so elapsed is near 0 and each pass sleeps about
            // 100 ms.
            long elapsed = System.currentTimeMillis() - frameStart;

            try {
                Thread.sleep(this.maxPauseMs - elapsed > 1L ? this.maxPauseMs - elapsed : 1L);
            } catch (InterruptedException e) {
                ;
            }

            if (this.keyPending) {
                // A key that arrives before the last frame is painted is dropped, because
                // keyPending is cleared below either way.
                if (this.repaintReady) {
                    this.repaintReady = false;
                    // soft keys are ignored
                    if (this.pendingKey != -7 && this.pendingKey != -6) {
                        this.lastGameAction = this.getGameAction(this.pendingKey);
                        switch(this.menuMode) {
                            case 0:
                                this.handleMainKey(this.lastGameAction);
                                break;
                            case 1:
                                this.handleOptionsKey(this.lastGameAction);
                                break;
                            case 2:
                                this.handleHighscoreKey(this.lastGameAction);
                                break;
                            case 3:
                                this.handleInstructionsKey(this.lastGameAction);
                                break;
                            case 4:
                                this.handleAuthorsKey(this.lastGameAction);
                                break;
                            case levelMode:
                                this.handleLevelKey(this.lastGameAction);
                        }
                    }
                }

                // Cleared after each handled or dropped key, which lets keyPressed queue the next
                // one.
                this.keyPending = false;
            }

            this.repaint();
            this.serviceRepaints();
        }

        // Continue: settings are saved, the game state stored under "plansza" is reloaded into the
        // game, and the menu frees its resources before the play screen is shown.
        if (this.selectedAction == 0) {
            this.saveGame("menu_all");
            this.gameStorage.load("plansza");
            this.releaseResources();
            this.recordGame.setEndScreen(this.restartScreen);
            this.recordGame.setExitScreen(this);
            this.drawing = false;
            this.midlet.showPlayScreen();
        } else if (this.selectedAction == 1) {
            this.saveGame("menu_all");
            this.releaseResources();
            this.recordGame.advance(this.getLevel());
            this.recordGame.setEndScreen(this.restartScreen);
            this.recordGame.setExitScreen(this);
            this.recordGame.resume();
            this.setContinueEnabled(false);
            this.drawing = false;
            this.midlet.showPlayScreen();
        }

    }

    /**
     * Sleeps on the menu thread and ignores any interruption.
     */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Must run before the menu is displayed. loadResources comes first because loadGame writes
     * into optionItems and highscores. A result of -1 allows Continue and stores the game under
     * "plansza". Any other nonzero result is a score for the current level. With 0, the continue
     * flag read from the record stays.
     */
    public void start() {
        this.loadResources();
        int result = this.recordGame.getResult();
        this.loadGame("menu_all");
        if (result == -1) {
            this.setContinueEnabled(true);
            this.gameStorage.save("plansza");
        } else if (result != 0) {
            // recordScore runs before setContinueEnabled, so a new best opens the highscores.
            this.recordScore("John", result);
            this.setContinueEnabled(false);
        }

        this.running = true;
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Rebuilds everything that releaseResources drops. It must run before loadGame and before the
     * first paint.
     */
    private void loadResources() {
        this.mainItems = new String[]{"Continue", "New game", "Options", "Highscores", "Instructions", "Authors", "End"};
        // The plain Sound label is replaced by "Sound: on" or "Sound: off" when loadGame calls
        // setSound.
        this.optionItems = new String[]{this.soundLabel, "Level", "Return"};
        this.levelItems = new String[]{"Captain", "Major", "Colonel"};
        this.highscores = new int[6];
        this.highscoreItems = new String[6];
        this.authorLines = new String[]{"The game made by", "Redwood Soft", "www.redwoodsoft.example", "All rights reserved."};
        this.instructionLines = this.wrapText("Attention! Your helicopter is broken down and loses height all the time. You must try to keep it far from land or any barriers. Right after the beginning of the game press and hold 5 button - helicopter will begin to rise up. But remember to avoid thick branches over the helicopter in the jungle - they are as dangerous as direct contact with the ground. All the time you must control level of the fuel. Right after you notice, that fuel level is approaching zero, you must look for green canister with additional fuel as fast as you can. However, avoid red canister, because this is diluted fuel, which significantly will reduce condition of your fuel level. God-speed, and successful landing!");

        try {
            this.backgroundImage = Image.createImage("/m.png");
            this.overlayImage = Image.createImage("/k.png");
            this.arrowImages = new Image[]{Image.createImage("/l.png"), Image.createImage("/r.png")};
        } catch (IOException e) {
            ;
        }

        this.midlet.fontRenderer.loadImage();
        this.midlet.menuFont.loadImage();
        this.lineHeight = this.midlet.fontRenderer.getHeight();
        this.itemSpacing = this.midlet.fontRenderer.getHeight();
        this.smallItemSpacing = this.midlet.menuFont.getHeight();
        // The title row sits one large-font line plus 2 pixels above the bottom edge.
        this.titleBottom = BaseCanvas.screenHeight - this.lineHeight - 2;
        // For example, a screen height of 208, a line height of 12 and a 10 pixel arrow give
        // titleBottom 194 and (194 - 1 - 10) / 12 = 15 rows.
        this.visibleRows = (this.titleBottom - 1 - this.arrowImages[1].getHeight()) / this.lineHeight;
        this.visibleCount = 7;
        this.drawing = true;
    }

    /**
     * Drops the menu images, lists and font images while the game runs; start() builds them again.
     * drawing is cleared first so paint skips everything.
     */
    private void releaseResources() {
        this.drawing = false;
        this.lineOffsets = null;
        this.midlet.fontRenderer.releaseImage();
        this.midlet.menuFont.releaseImage();
        this.backgroundImage = null;
        this.overlayImage = null;
        this.arrowImages = null;
        this.currentItems = null;
        this.mainItems = null;
        this.optionItems = null;
        this.levelItems = null;
        this.highscoreItems = null;
        this.instructionLines = null;
        this.authorLines = null;
    }

    /**
     * Record layout: sound flag, continue flag, level int, then the scores for slots 1, 3 and 5.
     * If a read fails partway, the values read so far stay. A missing record gives sound on, no
     * continue, level 0 and zero scores.
     */
    public void loadGame(String name) {
        byte[] data;
        if ((data = this.readRecord(name)) != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);

            try {
                this.setSound(in.readBoolean());
                this.setContinueEnabled(in.readBoolean());
                this.setLevel(in.readInt());

                for(int i = 0; i < 6; ++i) {
                    if (i != 0 && i != 2 && i != 4) {
                        this.highscores[i] = in.readInt();
                    }
                }
            } catch (IOException e) {
                ;
            }
        } else {
            this.setSound(true);
            this.resetScore = 0;
            this.resetLevel = 0;
            this.setContinueEnabled(false);
            this.setLevel(0);
            this.resetHighscore = 0;

            for(int i = 0; i < 6; ++i) {
                if (i != 0 && i != 2 && i != 4) {
                    this.highscores[i] = 0;
                }
            }
        }

        this.updateItemLabels();
        SoundManager.setSoundOn(this.isSoundOn(), false);
    }

    /**
     * Writes the same field order that loadGame reads. Any change here must be matched there.
     */
    public void saveGame(String name) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(520);
        DataOutputStream out = new DataOutputStream(byteStream);

        try {
            out.writeBoolean(this.isSoundOn());
            out.writeBoolean(this.isContinueAllowed());
            out.writeInt(this.getLevel());

            for(int i = 0; i < 6; ++i) {
                if (i != 0 && i != 2 && i != 4) {
                    out.writeInt(this.highscores[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.writeRecord(byteStream.toByteArray(), name);
    }

    /**
     * Keeps one record per store. It deletes the most recently added id, just below
     * getNextRecordID, and adds the new data. Store errors are swallowed, so a failed save leaves
     * the old record or none.
     */
    private void writeRecord(byte[] data, String name) {
        if (data != null && name != null) {
            try {
                RecordStore store = RecordStore.openRecordStore(name, true);
                if (store.getNumRecords() != 0) {
                    int nextId = store.getNextRecordID();
                    store.deleteRecord(nextId - 1);
                }

                store.addRecord(data, 0, data.length);
                store.closeRecordStore();
            } catch (RecordStoreNotFoundException e) {
                ;
            } catch (RecordStoreNotOpenException e) {
                ;
            } catch (RecordStoreFullException e) {
                ;
            } catch (RecordStoreException e) {
                ;
            }

        } else {
            throw new NullPointerException("byte = " + data + "name = " + name);
        }
    }

    /**
     * Returns the most recently added record, or null if the store is empty or cannot be read.
     * Opening with create true makes an empty store on first use.
     */
    private byte[] readRecord(String name) {
        if (name == null) {
            throw new NullPointerException("name = " + name);
        } else {
            byte[] data = null;

            try {
                RecordStore store = RecordStore.openRecordStore(name, true);
                if (store.getNumRecords() != 0) {
                    int nextId = store.getNextRecordID();
                    data = store.getRecord(nextId - 1);
                }

                store.closeRecordStore();
            } catch (RecordStoreNotFoundException e) {
                ;
            } catch (RecordStoreNotOpenException e) {
                ;
            } catch (RecordStoreFullException e) {
                ;
            } catch (RecordStoreException e) {
                ;
            }

            return data;
        }
    }
}
