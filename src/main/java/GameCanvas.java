/*
 * Runs a full-screen MIDP game as a numbered state machine. A worker thread started by init()
 * reads key flags about every 20 ms, handles input for the current state, and then repaints
 * synchronously. paint() draws the current state and also advances its timers, so the splash,
 * intro, ready, game-over and level-won screens move on only as frames are painted. keyPressed and
 * keyReleased fill two shared seven-slot arrays: one holds keys that are down, the other holds
 * release latches that handlers clear once they act on them. Play is handled by a Board, scores by
 * a HighScoreTable and saved progress and options by GameSettings, while both menus report choices
 * back through onMenuAction.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * State values: 0 initial text, 1 splash image, 2 intro text, 3 title, 4 main menu, 5 continue
 * menu, 6 level announcement, 7 playing, 8 game over, 9 level won, 10 help, 11 credits, 12 high
 * scores.
 */
final class GameCanvas extends Canvas implements Runnable, CommandListener {
    private int state = 0;
    /**
     * State restored by main menu item 0; it is set when * is pressed in any state not handled by
     * its own branch in run().
     */
    private int savedState = 0;
    /**
     * Slots shared by keyDown and keyUpFlags: 0 is *, 1 is #, 2 left or 4, 3 right or 6, 4 up or
     * 2, 5 down or 8, 6 fire or 5.
     */
    private boolean[] keyDown = new boolean[7];
    /**
     * Set true on release and false on press; each consumer clears slot 6 when it acts, so one
     * release triggers one action.
     */
    public boolean[] keyUpFlags = new boolean[7];
    private final StackMatchMIDlet midlet;
    private final Display display;
    private long lastTime;
    /**
     * stop() sets this to null; run() leaves its loop once the running thread no longer matches,
     * and volatile makes that write visible to the loop.
     */
    private volatile Thread thread = null;
    /**
     * Milliseconds between the last two frames; paint() adds it to whichever screen timer is
     * active.
     */
    private long elapsed;
    /**
     * While set, cursor and select input are ignored, the game-over and level-won timers stop, and
     * drawGame shows blinking pause text.
     */
    private boolean paused = false;
    private Image splashImage;
    private Image titleImage;
    public Image backgroundImage;
    public Image tileSetImage;
    public Image frameImage;
    public Image handCursor;
    public Image arrowCursor;
    public Image stopCursor;
    private Image menuBackground;
    /**
     * Full-screen black image used as the backdrop; until init() creates it, drawBackground fills
     * black instead.
     */
    private Image buffer = null;
    private Font font;
    private Font boldFont;
    private Font largeFont;
    private Random random;
    /**
     * Each timer collects elapsed time in paint() for one screen and is reset to zero when that
     * screen hands over to the next.
     */
    private long readyTimer = 0L;
    private long splashTimer = 0L;
    private long roundEndTimer = 0L;
    private long gameOverTimer = 0L;
    private long introTimer = 0L;
    private long blinkTimer = 0L;
    private boolean blinkOn = true;
    /**
     * Indexed by level - 1 and passed to board.setup, so level 1 gets 100000, level 4 gets 70000
     * and level 10 gets 10000; a level outside 1 to 10 would overrun the array.
     */
    private int[] timeLimits = new int[]{100000, 90000, 80000, 70000, 60000, 50000, 40000, 30000, 20000, 10000};
    private int score;
    private int level;
    /**
     * Nine entries matching onMenuAction items 0 to 8 for menu id 0; entries 2 and 3 are rewritten
     * to reflect whether music and sound are on.
     */
    private String[] mainMenuItems = new String[]{GameTexts.getText(0), GameTexts.getText(1), GameTexts.getText(31), GameTexts.getText(33), GameTexts.getText(2), GameTexts.getText(3), GameTexts.getText(4), GameTexts.getText(5), GameTexts.getText(6)};
    private SelectionMenu mainMenu;
    /**
     * Three entries matching onMenuAction items 0 to 2 for the continue menu.
     */
    private String[] continueMenuItems = new String[]{GameTexts.getText(35), GameTexts.getText(1), GameTexts.getText(37)};
    private SelectionMenu continueMenu;
    private MusicPlayer music;
    /**
     * Y of the first credits line; drawCredits lowers it by one pixel per painted frame and wraps
     * it back to the screen height.
     */
    private int creditsY;
    private HighScoreTable scoreboard;
    private PlayerNameForm nameForm;
    /**
     * Set when a level is completed and cleared by startLevel; leaving the credits consults it to
     * decide whether to show the high-score screen.
     */
    private boolean levelWon = false;
    /**
     * Edge latch for # so that holding the key toggles pause only once.
     */
    private boolean pauseKeyHeld = false;
    /**
     * Slot 4 latches the select key during play so that one press selects once.
     */
    private boolean[] actionHeld = new boolean[5];
    /**
     * Top-left of the 240x320 play field centred on screen; a 320x480 screen gives 40 and 80, and
     * a smaller screen gives negative offsets.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public GameSettings settings;
    /**
     * True from startLevel until game over or the final credits; showMainMenu hands it to the
     * menu's startAtZero flag.
     */
    private boolean playing = false;
    public ImageSprite cursor;
    public Image screenBuffer;
    public Graphics screenGraphics;
    private Board board;
    private ProgressBar hud;
    public Player matchSound = null;
    public Player missSound = null;
    public Player selectSound = null;
    public Player warningSound = null;
    private Player gameOverSound = null;
    private Player spareSound = null;
    private MainMenu activationMenu;
    private AnswerForm codeForm;

    /**
     * Builds only fonts, forms and the random source; images, sounds, settings, menus and the
     * thread come from init(), which must run before any state past 0 can be painted.
     */
    public GameCanvas(StackMatchMIDlet midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        this.activationMenu = new MainMenu(this.midlet, null);
        this.codeForm = new AnswerForm(this.midlet, this.activationMenu);
        // Proportional face with plain style and small size; the next two fonts are bold medium
        // and bold large.
        this.font = Font.getFont(64, 0, 8);
        // Paints state 0, and since buffer is still null drawBackground fills the screen with
        // black.
        this.repaint();
        this.boldFont = Font.getFont(64, 1, 0);
        this.largeFont = Font.getFont(64, 1, 16);
        this.elapsed = 0L;
        this.random = new Random();
    }

    public final void showCodeForm() {
        this.midlet.setScreen(this.codeForm);
    }

    public final void showNameForm() {
        this.display.setCurrent(this.nameForm);
    }

    /**
     * Re-applies full-screen mode only; the offsets and off-screen images keep the sizes computed
     * in init().
     */
    protected final void sizeChanged(int width, int height) {
        this.setFullScreenMode(true);
    }

    /**
     * Order matters: settings come before the hint check, images before the buffers and sprite
     * that use them, offsets before the board and HUD, and the thread starts last so run() finds
     * every field set.
     */
    public final synchronized void init() {
        this.setFullScreenMode(true);
        GameCanvas canvas = this;
        canvas.settings = new GameSettings();
        // A zero hintCount means none has been generated yet, so a random one of at least 100 is
        // drawn and saved; the title screen's check then compares against the same number on every
        // launch.
        if (canvas.settings.hintCount == 0) {
            canvas.settings.hintCount = 100 + canvas.randomInt(9999900);
            canvas.settings.save();
        }

        canvas.music = new MusicPlayer();
        // createPlayer may return null, and playSound skips null players, so a missing sound
        // simply stays silent.
        canvas.matchSound = canvas.createPlayer("/tilematch.caf", "audio/x-wav");
        canvas.missSound = canvas.createPlayer("/tilemiss.caf", "audio/x-wav");
        canvas.selectSound = canvas.createPlayer("/tileselect.caf", "audio/x-wav");
        canvas.warningSound = canvas.createPlayer("/warning.caf", "audio/x-wav");
        canvas.gameOverSound = canvas.createPlayer("/gameover.caf", "audio/x-wav");
        canvas.splashImage = StackMatchMIDlet.loadImage("condetsoft");
        canvas.titleImage = StackMatchMIDlet.loadImage("title");
        canvas.backgroundImage = StackMatchMIDlet.loadImage("bkg");
        canvas.menuBackground = StackMatchMIDlet.loadImage("bkg_menu");
        canvas.tileSetImage = StackMatchMIDlet.loadImage("tartsets");
        canvas.frameImage = StackMatchMIDlet.loadImage("frame");
        canvas.arrowCursor = StackMatchMIDlet.loadImage("cursor_arrow");
        canvas.handCursor = StackMatchMIDlet.loadImage("cursor_hand");
        canvas.stopCursor = StackMatchMIDlet.loadImage("cursor_stop");
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Black image that drawBackground copies under every non-game screen.
        canvas.buffer = Image.createImage(width, height);
        Graphics bufferGraphics = canvas.buffer.getGraphics();
        bufferGraphics.setColor(0);
        bufferGraphics.fillRect(0, 0, width, height);
        // Second full-screen black image with its Graphics kept in public fields.
        canvas.screenBuffer = Image.createImage(width, height);
        canvas.screenGraphics = canvas.screenBuffer.getGraphics();
        canvas.screenGraphics.setColor(0);
        canvas.screenGraphics.fillRect(0, 0, width, height);
        canvas.offsetX = (canvas.getWidth() - 240) / 2;
        canvas.offsetY = (canvas.getHeight() - 320) / 2;
        canvas.mainMenu = new SelectionMenu(0, canvas.mainMenuItems, 9, new Countdown(0, 0, canvas.getWidth(), canvas.getHeight()), canvas.font);
        canvas.continueMenu = new SelectionMenu(1, canvas.continueMenuItems, 3, new Countdown(0, 0, canvas.getWidth(), canvas.getHeight()), canvas.font);
        canvas.nameForm = new PlayerNameForm(canvas.display, canvas);
        canvas.scoreboard = new HighScoreTable(canvas.nameForm, canvas.getWidth(), canvas.getHeight(), canvas.font);

        // Starts with every hold latch released.
        for(int index = 0; index < 5; ++index) {
            canvas.actionHeld[index] = false;
        }

        canvas.cursor = new ImageSprite(canvas, canvas.arrowCursor);
        // The board sits at the play-field offset with the field's 240x320 size.
        canvas.board = new Board(0, canvas, canvas.offsetX, canvas.offsetY, 240, 320, 5, 30000, 0);
        int hudX = canvas.offsetX + 4;
        int hudY = canvas.offsetY + 4;
        canvas.hud = new ProgressBar(hudX, hudY, 50, 5, 255, 255, 255, 255, 34, 145, 50);
        canvas.thread = new Thread(canvas);
        // lastTime is taken just before the thread starts so the first elapsed value covers only
        // startup of the loop.
        canvas.lastTime = System.currentTimeMillis();
        canvas.thread.start();
    }

    /**
     * After this, run()'s loop condition fails on its next check; the thread then releases the
     * music and calls destroyApp2.
     */
    public final synchronized void stop() {
        this.thread = null;
    }

    /**
     * Frame loop: measures elapsed time, handles input for the current state, paints synchronously
     * and sleeps out the rest of a 20 ms frame. It stops when stop() replaces the thread or when
     * the midlet's paused flag is set.
     */
    public final void run() {
        // A 20 ms target frame is about 50 frames per second.
        long frameTime = 20L;
        Thread currentThread = Thread.currentThread();
        // Starts at the splash screen; paint() advances it from there.
        this.state = 1;
        this.music.loadTrack("inmenu.cmf");

        try {
            while(currentThread == this.thread && currentThread != null && !this.midlet.paused) {
                long now = System.currentTimeMillis();
                this.elapsed = now - this.lastTime;
                // When the clock has not advanced the whole frame is skipped, with no input and no
                // repaint, so paint() never advances a timer by zero.
                if (this.elapsed != 0L) {
                    this.lastTime = now;
                    GameCanvas canvas = this;
                    // Title screen: on releasing select, the stored activation code is compared
                    // case-insensitively with StackMatchMIDlet.toHex of hintCount; a match opens
                    // the name form, anything else opens the activation menu.
                    if (canvas.state == 3) {
                        if (canvas.keyUpFlags[6]) {
                            canvas.keyUpFlags[6] = false;
                            if (canvas.settings.activationCode.toLowerCase().compareTo(StackMatchMIDlet.toHex(canvas.settings.hintCount).toLowerCase()) != 0) {
                                canvas.midlet.setScreen(canvas.activationMenu);
                            } else {
                                canvas.showNameForm();
                            }
                        }
                    } else if (canvas.state == 12) {
                        if (canvas.keyUpFlags[6]) {
                            canvas.keyUpFlags[6] = false;
                            canvas.showMainMenu();
                        }
                    } else if (canvas.state == 10) {
                        if (canvas.keyUpFlags[6]) {
                            canvas.keyUpFlags[6] = false;
                            canvas.showMainMenu();
                        }
                    } else if (canvas.state == 11) {
                        // Leaving the credits goes to the high-score screen only after a won game
                        // where findPlayerIndex returns something other than -1.
                        if (canvas.keyUpFlags[6]) {
                            canvas.keyUpFlags[6] = false;
                            if (canvas.levelWon && canvas.scoreboard.findPlayerIndex() != -1) {
                                canvas.state = 12;
                            } else {
                                canvas.showMainMenu();
                            }
                        }
                    } else if (canvas.state == 4) {
                        canvas.mainMenu.handleInput(canvas);
                    } else if (canvas.state == 5) {
                        canvas.continueMenu.handleInput(canvas);
                    } else {
                        // This branch covers states 0 to 2 and 6 to 9; * opens the main menu and
                        // remembers the state so item 0 can resume it.
                        if (canvas.keyDown[0]) {
                            canvas.savedState = canvas.state;
                            canvas.showMainMenu();
                        }

                        // # flips pause once per press: pauseKeyHeld is cleared only on the frame
                        // after release. Pausing resets the blink and stops music, and unpausing
                        // resumes music if it is enabled.
                        if (canvas.keyDown[1]) {
                            if (!canvas.pauseKeyHeld) {
                                canvas.pauseKeyHeld = true;
                                canvas.paused = !canvas.paused;
                                if (canvas.paused) {
                                    canvas.blinkTimer = 0L;
                                    canvas.blinkOn = true;
                                    if (canvas.settings.musicOn) {
                                        canvas.music.stopPlayback();
                                    }
                                } else if (canvas.settings.musicOn) {
                                    canvas.music.playLooped(true);
                                }
                            }
                        } else {
                            canvas.pauseKeyHeld = false;
                        }

                        GameCanvas gameCanvas = canvas;
                        // During unpaused play each held direction moves the cursor one step per
                        // frame, so two held keys move it diagonally.
                        if (canvas.state == 7 && !gameCanvas.paused) {
                            if (gameCanvas.keyDown[2]) {
                                gameCanvas.cursor.move(-1, 0);
                            }

                            if (gameCanvas.keyDown[3]) {
                                gameCanvas.cursor.move(1, 0);
                            }

                            if (gameCanvas.keyDown[4]) {
                                gameCanvas.cursor.move(0, -1);
                            }

                            if (gameCanvas.keyDown[5]) {
                                gameCanvas.cursor.move(0, 1);
                            }

                            // Select asks the board to act at the cursor position once per press,
                            // latched by actionHeld[4].
                            if (gameCanvas.keyDown[6]) {
                                if (!gameCanvas.actionHeld[4]) {
                                    gameCanvas.board.selectAt(gameCanvas.cursor.getX(), gameCanvas.cursor.getY());
                                    gameCanvas.actionHeld[4] = true;
                                }
                            } else {
                                gameCanvas.actionHeld[4] = false;
                            }
                        }
                    }

                    // serviceRepaints blocks until paint() has run, so the state changes made in
                    // paint() are in place before the next input pass and the frame wait.
                    this.repaint(0, 0, this.getWidth(), this.getHeight());
                    this.serviceRepaints();
                    // Sleeps out the rest of the frame; for example a frame that took 8 ms waits
                    // 12 ms. wait() needs the monitor, hence the synchronized block.
                    if (this.elapsed < frameTime) {
                        synchronized(this) {
                            this.wait(frameTime - this.elapsed);
                        }
                    } else if (currentThread != null) {
                        Thread.yield();
                    }
                }
            }

            // Reached when the loop exits normally: frees the music and tells the midlet to shut
            // down.
            this.music.release();
            if (this.midlet != null) {
                this.midlet.destroyApp2(false);
            }
        } catch (InterruptedException interrupted) {
        }
    }

    private void drawBackground(Graphics graphics) {
        if (this.buffer == null) {
            Graphics target = graphics;
            graphics.setColor(0, 0, 0);
            target.fillRect(0, 0, this.getWidth(), this.getHeight());
        } else {
            graphics.drawImage(this.buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
        }
    }

    /**
     * Draws the current state and, for timed screens, adds elapsed to its timer and switches state
     * when the limit passes. Transitions therefore happen on the painting thread while run() reads
     * the same state field.
     */
    public final void paint(Graphics graphics) {
        switch(this.state) {
            case 0:
                this.drawBackground(graphics);
                this.drawCenteredText(graphics, GameTexts.getText(7), this.font);
                break;
            case 1:
                this.drawBackground(graphics);
                this.drawCentered(graphics, this.splashImage);
                this.splashTimer += this.elapsed;
                // The splash stays for just over 5000 ms before the intro text.
                if (this.splashTimer > 5000L) {
                    this.state = 2;
                    this.splashTimer = 0L;
                }
                break;
            case 2:
                this.drawBackground(graphics);
                this.drawCenteredText(graphics, GameTexts.getText(8), this.boldFont);
                this.introTimer += this.elapsed;
                // After 3000 ms of intro text the title blink restarts, a select release left over
                // from the intro is dropped so it cannot act on the title at once, and menu music
                // starts if enabled.
                if (this.introTimer > 3000L) {
                    GameCanvas introCanvas = this;
                    this.blinkTimer = 0L;
                    introCanvas.blinkOn = true;
                    this.keyUpFlags[6] = false;
                    this.state = 3;
                    if (this.settings.musicOn) {
                        this.music.playLooped(true);
                    }

                    this.introTimer = 0L;
                }
                break;
            case 3:
                this.drawBackground(graphics);
                this.drawBackdrop(graphics);
                Graphics titleGraphics = graphics;
                GameCanvas titleCanvas = this;
                // Centres the title image on the whole screen, not on the play field.
                int titleX = (this.getWidth() - this.titleImage.getWidth()) / 2;
                int titleY = (titleCanvas.getHeight() - titleCanvas.titleImage.getHeight()) / 2;
                titleGraphics.drawImage(titleCanvas.titleImage, titleX, titleY, Graphics.TOP|Graphics.LEFT);
                if (titleCanvas.blinkOn) {
                    // The prompt is centred horizontally 8 px above the bottom of the background
                    // image and toggles every 500 ms.
                    drawTextAt(titleGraphics, GameTexts.getText(14), titleCanvas.font, titleCanvas.getWidth() / 2, titleCanvas.backgroundImage.getHeight() - 8 + titleCanvas.offsetY);
                }

                titleCanvas.blinkTimer += titleCanvas.elapsed;
                if (titleCanvas.blinkTimer > 500L) {
                    titleCanvas.blinkOn = !titleCanvas.blinkOn;
                    titleCanvas.blinkTimer = 0L;
                }
                break;
            case 4:
                this.drawBackground(graphics);
                graphics.drawImage(this.menuBackground, this.offsetX, this.offsetY, Graphics.TOP|Graphics.LEFT);
                this.mainMenu.paint(graphics);
                break;
            case 5:
                this.drawBackground(graphics);
                graphics.drawImage(this.menuBackground, this.offsetX, this.offsetY, Graphics.TOP|Graphics.LEFT);
                this.continueMenu.paint(graphics);
                break;
            case 6:
                this.drawBackground(graphics);
                this.drawBackdrop(graphics);
                this.drawCenteredText(graphics, GameTexts.getText(9) + " " + this.level, this.boldFont);
                this.readyTimer += this.elapsed;
                // After 3000 ms the announcement ends, in-game music starts if enabled and play
                // begins.
                if (this.readyTimer > 3000L) {
                    this.readyTimer = 0L;
                    GameCanvas readyCanvas = this;
                    if (this.settings.musicOn) {
                        readyCanvas.music.playLooped(true);
                    }

                    this.state = 7;
                }
                break;
            case 7:
                this.drawGame(graphics);
                // A completed board records the win once and moves to state 9, so this branch does
                // not repeat on later frames.
                if (this.board.isComplete()) {
                    GameCanvas wonCanvas = this;
                    if (this.state == 9) {
                        break;
                    }

                    // Progress is saved only when the next level is beyond the saved one; winning
                    // level 3 with saved level 3 stores level 4, the running total and mode 1,
                    // while replaying level 2 stores nothing.
                    int total = wonCanvas.score + wonCanvas.board.getPoints();
                    int nextLevel;
                    if (wonCanvas.level < 10 && (nextLevel = wonCanvas.level + 1) > wonCanvas.settings.level) {
                        wonCanvas.settings.level = nextLevel;
                        wonCanvas.settings.score = total;
                        wonCanvas.settings.mode = 1;
                        wonCanvas.settings.save();
                    }

                    wonCanvas.levelWon = true;
                    wonCanvas.scoreboard.submitScore(total);
                    wonCanvas.scoreboard.saveScores();
                    wonCanvas.roundEndTimer = 0L;
                    // Restarting the clock means the next elapsed value does not include time
                    // spent on this transition.
                    wonCanvas.lastTime = System.currentTimeMillis();
                    wonCanvas.state = 9;
                    wonCanvas.playSound((Player)null);
                } else if (this.board.isFailed() || this.board.isTimeout()) {
                    GameCanvas lostCanvas = this;
                    this.playing = false;
                    lostCanvas.scoreboard.submitScore(lostCanvas.score + lostCanvas.board.getPoints());
                    lostCanvas.scoreboard.saveScores();
                    lostCanvas.gameOverTimer = 0L;
                    lostCanvas.lastTime = System.currentTimeMillis();
                    lostCanvas.state = 8;
                    lostCanvas.playSound(lostCanvas.gameOverSound);
                }
                break;
            case 8:
                this.drawGame(graphics);
                // While paused the message is hidden and the timer does not advance.
                if (!this.paused) {
                    if (this.board.isFailed()) {
                        this.drawCenteredText(graphics, GameTexts.getText(10), this.largeFont);
                    } else if (this.board.isTimeout()) {
                        this.drawCenteredText(graphics, GameTexts.getText(13), this.largeFont);
                    }

                    this.gameOverTimer += this.elapsed;
                    if (this.gameOverTimer > 3000L) {
                        this.gameOverTimer = 0L;
                        // After 3000 ms the high-score screen is shown if findPlayerIndex returns
                        // something other than -1, otherwise the main menu; the select latch is
                        // cleared first so a stale release does not leave that screen at once.
                        if (this.scoreboard.findPlayerIndex() != -1) {
                            this.keyUpFlags[6] = false;
                            this.state = 12;
                        } else {
                            this.showMainMenu();
                        }
                    }
                }
                break;
            case 9:
                this.drawGame(graphics);
                if (!this.paused) {
                    // Level 10 shows the final message and then rolls the credits; earlier levels
                    // go straight on to the next one after 3000 ms.
                    if (this.level == 10) {
                        this.drawCenteredText(graphics, GameTexts.getText(11), this.largeFont);
                    } else {
                        this.drawCenteredText(graphics, GameTexts.getText(12), this.largeFont);
                    }

                    this.roundEndTimer += this.elapsed;
                    if (this.roundEndTimer > 3000L) {
                        this.roundEndTimer = 0L;
                        if (this.level == 10) {
                            this.playing = false;
                            this.showCredits();
                        } else {
                            this.startLevel(this.level + 1);
                        }
                    }
                }
                break;
            case 10:
                this.drawBackground(graphics);
                this.drawBackdrop(graphics);
                this.drawHelp(graphics);
                break;
            case 11:
                this.drawBackground(graphics);
                this.drawBackdrop(graphics);
                this.drawCentered(graphics, this.splashImage);
                this.drawCredits(graphics);
                Graphics creditsGraphics = graphics;
                GameCanvas creditsCanvas = this;
                // blank out the area outside the 240x320 play field
                if (this.getWidth() > 240 || creditsCanvas.getHeight() > 320) {
                    int right = creditsCanvas.offsetX + 240;
                    int bottom = creditsCanvas.offsetY + 320;
                    creditsGraphics.setColor(0, 0, 0);
                    creditsGraphics.fillRect(0, 0, creditsCanvas.offsetX, creditsCanvas.getHeight());
                    creditsGraphics.fillRect(right, 0, creditsCanvas.getWidth(), creditsCanvas.getHeight());
                    creditsGraphics.fillRect(creditsCanvas.offsetX, 0, right, creditsCanvas.offsetY);
                    creditsGraphics.fillRect(creditsCanvas.offsetX, bottom, right, creditsCanvas.getHeight());
                }
                break;
            case 12:
                this.drawBackground(graphics);
                this.drawBackdrop(graphics);
                this.scoreboard.draw(graphics);
                break;
            default:
        }

    }

    private void drawCentered(Graphics graphics, Image image) {
        graphics.drawImage(image, (this.getWidth() - image.getWidth()) / 2, (this.getHeight() - image.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Centres text on the given point and draws it twice, dark grey and then white one pixel down
     * and right. For example, text 60 wide in a 14-high font centred at (120, 300) is drawn at
     * (90, 293) and (91, 294).
     */
    private static void drawTextAt(Graphics graphics, String text, Font font, int centerX, int centerY) {
        int halfWidth = font.stringWidth(text) / 2;
        int halfHeight = font.getHeight() / 2;
        centerX -= halfWidth;
        centerY -= halfHeight;
        graphics.setFont(font);
        graphics.setColor(64, 64, 64);
        graphics.drawString(text, centerX, centerY, Graphics.TOP|Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, centerX + 1, centerY + 1, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Same two-pass shadow text as drawTextAt, but centred on the whole screen.
     */
    private void drawCenteredText(Graphics graphics, String text, Font font) {
        int x = (this.getWidth() - font.stringWidth(text)) / 2;
        int y = (this.getHeight() - font.getHeight()) / 2;
        graphics.setFont(font);
        graphics.setColor(64, 64, 64);
        graphics.drawString(text, x, y, Graphics.TOP|Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, x + 1, y + 1, Graphics.TOP|Graphics.LEFT);
    }

    private void drawCredits(Graphics graphics) {
        String[] lines = new String[]{"Hijaiyah Match", "Version 1.0", "", "Design & Programming", "Dana Hart", "", "Arts", "Robin Vale", "", "Musics & Sounds", "Sam Keller", "", "Thanks to", "Jo Reyes, Max Lund", "Kim Ortega, Pat Wren"};
        // Full block height with 3 px between lines; 15 lines in a 14 px font give 210 + 42 = 252.
        int totalHeight = this.font.getHeight() * lines.length + 3 * (lines.length - 1);
        int y = this.creditsY;
        graphics.setFont(this.font);

        for(int index = 0; index < lines.length; ++index) {
            int x = (this.getWidth() - this.font.stringWidth(lines[index])) / 2;
            graphics.setColor(128, 128, 128);
            graphics.drawString(lines[index], x, y, Graphics.TOP|Graphics.LEFT);
            graphics.setColor(255, 255, 255);
            graphics.drawString(lines[index], x + 1, y + 1, Graphics.TOP|Graphics.LEFT);
            y += this.font.getHeight() + 3;
        }

        // Scrolls up one pixel per painted frame and restarts from the bottom edge once the last
        // line has gone above the top.
        --this.creditsY;
        if (this.creditsY <= -totalHeight) {
            this.creditsY = this.getHeight();
        }

    }

    /**
     * Draws a centred title followed by eight key/description rows, with the descriptions in a
     * second column shared by every row.
     */
    private void drawHelp(Graphics graphics) {
        String title = GameTexts.getText(15);
        String[] keys = new String[]{GameTexts.getText(16), "2", "8", "4", "6", "5", "*", "#"};
        String[] descriptions = new String[]{GameTexts.getText(26), GameTexts.getText(18), GameTexts.getText(19), GameTexts.getText(20), GameTexts.getText(21), GameTexts.getText(22), GameTexts.getText(23), GameTexts.getText(29)};
        // Centres a block of eleven font lines plus 10 px: the title, two blank lines and the
        // eight rows.
        int y = (this.getHeight() - (this.font.getHeight() * 11 + 10)) / 2;
        graphics.setFont(this.font);
        int x = (this.getWidth() - this.font.stringWidth(title)) / 2;
        graphics.setColor(128, 128, 128);
        graphics.drawString(title, x, y, Graphics.TOP|Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        graphics.drawString(title, x + 1, y + 1, Graphics.TOP|Graphics.LEFT);
        // Moves below the title and leaves two blank lines before the first row.
        y += this.font.getHeight() + (this.font.getHeight() << 1) + 1;
        // The key column is centred using the width of the first label, three spaces and the
        // second description; every description starts at the offset just after that label and
        // spaces.
        x = (this.getWidth() - this.font.stringWidth(GameTexts.getText(16) + "   " + descriptions[1])) / 2;
        int descriptionX = x + this.font.stringWidth(GameTexts.getText(16) + "   ");

        for(int index = 0; index < keys.length; ++index) {
            graphics.setColor(128, 128, 128);
            graphics.drawString(keys[index], x, y, Graphics.TOP|Graphics.LEFT);
            graphics.setColor(255, 255, 255);
            graphics.drawString(keys[index], x + 1, y + 1, Graphics.TOP|Graphics.LEFT);
            graphics.setColor(128, 128, 128);
            graphics.drawString(descriptions[index], descriptionX, y, Graphics.TOP|Graphics.LEFT);
            graphics.setColor(255, 255, 255);
            graphics.drawString(descriptions[index], descriptionX + 1, y + 1, Graphics.TOP|Graphics.LEFT);
            y += this.font.getHeight() + 1;
        }

    }

    /**
     * Expects newLevel in 1 to 10 because it indexes timeLimits. Level 1 resets the saved progress
     * to level 1, score 0 and mode 0, so New Game no longer offers the continue menu; later levels
     * reload the running score from settings.
     */
    private void startLevel(int newLevel) {
        this.level = newLevel;
        this.paused = false;
        this.playing = true;
        if (this.level == 1) {
            this.score = 0;
            this.settings.level = this.level;
            this.settings.score = this.score;
            this.settings.mode = 0;
            this.settings.save();
        } else {
            this.score = this.settings.score;
        }

        this.levelWon = false;
        this.readyTimer = 0L;
        // The first argument cycles with the level, so level 4 passes 1 and 70000, and level 3
        // passes 0 and 80000.
        this.board.setup(this.level % 3, 50, this.timeLimits[this.level - 1], 0);
        this.board.start();
        this.hud.setValue(this.board.getProgress());
        this.music.loadTrack("ingame.cmf");
        // Play starts only after the level announcement in state 6, which also starts the music.
        this.state = 6;
    }

    /**
     * bound must be non-zero or the remainder throws ArithmeticException.
     */
    public final int randomInt(int bound) {
        return Math.abs(this.random.nextInt()) % bound;
    }

    /**
     * Starts the credits just below the bottom edge and clears the select latch so an earlier
     * release does not end them immediately.
     */
    private void showCredits() {
        this.keyUpFlags[6] = false;
        this.creditsY = this.getHeight();
        this.state = 11;
    }

    /**
     * The board animates only while not paused; the score, progress bar, optional hint text and
     * cursor are drawn over it, then the blinking pause text if needed.
     */
    private synchronized void drawGame(Graphics graphics) {
        this.board.draw(graphics, !this.paused);
        this.board.updateHover(this.cursor.getX(), this.cursor.getY());
        String scoreText = GameTexts.getText(27) + ": " + (this.score + this.board.getPoints());
        // The x passed is the text centre, so the text's right edge sits 5 px inside the
        // background's right edge; a y of half the font height puts its top at offsetY.
        drawTextAt(graphics, scoreText, this.font, this.offsetX + (this.backgroundImage.getWidth() - this.font.stringWidth(scoreText) / 2 - 5), this.offsetY + this.font.getHeight() / 2);
        this.hud.setValue(this.board.getProgress());
        this.hud.paint(graphics);
        if (this.board.hasHint()) {
            // The hint text is centred horizontally with its centre one font height above the
            // bottom of the background image.
            drawTextAt(graphics, GameTexts.getText(28), this.font, this.getWidth() / 2, this.offsetY + (this.backgroundImage.getHeight() - this.font.getHeight()));
        }

        this.cursor.draw(graphics);
        if (this.paused) {
            if (this.blinkOn) {
                this.drawCenteredText(graphics, GameTexts.getText(30), this.boldFont);
            }

            this.blinkTimer += this.elapsed;
            if (this.blinkTimer > 500L) {
                this.blinkOn = !this.blinkOn;
                this.blinkTimer = 0L;
            }
        }

    }

    /**
     * Each entry to the menu refreshes the music and sound labels, reloads the menu track and
     * clears the select latch so the release that opened the menu does not pick an item.
     */
    public final void showMainMenu() {
        this.mainMenu.startAtZero = this.playing;
        this.mainMenu.reset();
        this.keyUpFlags[6] = false;
        if (this.settings.musicOn) {
            this.mainMenuItems[2] = GameTexts.getText(31);
        } else {
            this.mainMenuItems[2] = GameTexts.getText(32);
        }

        if (this.settings.soundOn) {
            this.mainMenuItems[3] = GameTexts.getText(33);
        } else {
            this.mainMenuItems[3] = GameTexts.getText(34);
        }

        this.music.loadTrack("inmenu.cmf");
        if (this.settings.musicOn) {
            this.music.playLooped(true);
        }

        this.state = 4;
    }

    /**
     * menuId 0 is the main menu; any other id is treated as the continue menu.
     */
    public final void onMenuAction(int menuId, int item) {
        if (menuId == 0) {
            switch(item) {
                case 0:
                    this.music.loadTrack("ingame.cmf");
                    if (this.settings.musicOn) {
                        this.music.playLooped(true);
                    }

                    // Resumes the state saved when * was pressed and restarts the in-game track.
                    this.state = this.savedState;
                    break;
                case 1:
                    // mode above zero means the win path has saved progress, so the continue menu
                    // is offered instead of starting at level 1.
                    if (this.settings.mode > 0) {
                        GameCanvas canvas = this;
                        this.continueMenu.startAtZero = true;
                        canvas.continueMenu.reset();
                        canvas.keyUpFlags[6] = false;
                        canvas.state = 5;
                    } else {
                        this.startLevel(1);
                    }
                    break;
                case 2:
                    this.settings.musicOn = !this.settings.musicOn;
                    this.settings.save();
                    if (this.settings.musicOn) {
                        this.mainMenuItems[2] = GameTexts.getText(31);
                        this.music.playLooped(true);
                    } else {
                        this.mainMenuItems[2] = GameTexts.getText(32);
                        this.music.stopPlayback();
                    }
                    break;
                case 3:
                    this.settings.soundOn = !this.settings.soundOn;
                    this.settings.save();
                    if (this.settings.soundOn) {
                        this.mainMenuItems[3] = GameTexts.getText(33);
                    } else {
                        this.mainMenuItems[3] = GameTexts.getText(34);
                    }
                    break;
                case 4:
                    this.state = 12;
                    break;
                case 5:
                    this.state = 10;
                    break;
                case 6:
                    InfoAlert.showAlert(this.display);
                    break;
                case 7:
                    this.showCredits();
                    break;
                case 8:
                    // Setting the midlet's paused flag makes run()'s loop exit, which releases
                    // music and calls destroyApp2.
                    this.midlet.paused = true;
            }
        } else {
            switch(item) {
                case 0:
                    this.showMainMenu();
                    return;
                case 1:
                    this.startLevel(1);
                    return;
                case 2:
                    GameCanvas canvas = this;
                    // Resumes at the saved level, then sets the score again from settings after
                    // startLevel has loaded it.
                    canvas.startLevel(canvas.settings.level);
                    canvas.score = canvas.settings.score;
            }
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    /**
     * Game actions come first: UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8. A result of 0, meaning no
     * game action, falls back to the digit codes 50, 52, 53, 54 and 56 for keys 2, 4, 5, 6 and 8.
     */
    public final void keyPressed(int keyCode) {
        switch(this.getGameAction(keyCode)) {
            case 0:
                switch(keyCode) {
                    case 50:
                        this.keyDown[4] = true;
                        this.keyUpFlags[4] = false;
                        break;
                    case 52:
                        this.keyDown[2] = true;
                        this.keyUpFlags[2] = false;
                        break;
                    case 53:
                        this.keyDown[6] = true;
                        this.keyUpFlags[6] = false;
                        break;
                    case 54:
                        this.keyDown[3] = true;
                        this.keyUpFlags[3] = false;
                        break;
                    case 56:
                        this.keyDown[5] = true;
                        this.keyUpFlags[5] = false;
                }
                break;
            case 1:
                this.keyDown[4] = true;
                this.keyUpFlags[4] = false;
                break;
            case 2:
                this.keyDown[2] = true;
                this.keyUpFlags[2] = false;
                break;
            case 3:
            case 4:
            case 7:
            default:
                break;
            case 5:
                this.keyDown[3] = true;
                this.keyUpFlags[3] = false;
                break;
            case 6:
                this.keyDown[5] = true;
                this.keyUpFlags[5] = false;
                break;
            case 8:
                this.keyDown[6] = true;
                this.keyUpFlags[6] = false;
        }

        // * (42) and # (35) are checked separately from the game action, so they register whatever
        // the device maps them to.
        if (keyCode == 42) {
            this.keyDown[0] = true;
            this.keyUpFlags[0] = false;
        } else if (keyCode == 35) {
            this.keyDown[1] = true;
            this.keyUpFlags[1] = false;
        }

    }

    /**
     * Mirrors keyPressed: clears the held flag and sets the release latch for the same slot.
     */
    public final void keyReleased(int keyCode) {
        switch(this.getGameAction(keyCode)) {
            case 0:
                switch(keyCode) {
                    case 50:
                        this.keyDown[4] = false;
                        this.keyUpFlags[4] = true;
                        break;
                    case 52:
                        this.keyDown[2] = false;
                        this.keyUpFlags[2] = true;
                        break;
                    case 53:
                        this.keyDown[6] = false;
                        this.keyUpFlags[6] = true;
                        break;
                    case 54:
                        this.keyDown[3] = false;
                        this.keyUpFlags[3] = true;
                        break;
                    case 56:
                        this.keyDown[5] = false;
                        this.keyUpFlags[5] = true;
                }
                break;
            case 1:
                this.keyDown[4] = false;
                this.keyUpFlags[4] = true;
                break;
            case 2:
                this.keyDown[2] = false;
                this.keyUpFlags[2] = true;
                break;
            case 3:
            case 4:
            case 7:
            default:
                break;
            case 5:
                this.keyDown[3] = false;
                this.keyUpFlags[3] = true;
                break;
            case 6:
                this.keyDown[5] = false;
                this.keyUpFlags[5] = true;
                break;
            case 8:
                this.keyDown[6] = false;
                this.keyUpFlags[6] = true;
        }

        if (keyCode == 42) {
            this.keyDown[0] = false;
            this.keyUpFlags[0] = true;
        } else if (keyCode == 35) {
            this.keyDown[1] = false;
            this.keyUpFlags[1] = true;
        }

    }

    /**
     * Clips to the destination rectangle and shifts the image so its point (sourceX, sourceY)
     * lands at (x, y), then resets the clip to the full screen. For example, a cell at sheet
     * offset (32, 0) drawn at (10, 20) places the image at (-22, 20).
     */
    public final void drawClipped(Graphics graphics, int x, int y, int width, int height, Image image, int sourceX, int sourceY) {
        graphics.setClip(x, y, width, height);
        x -= sourceX;
        y -= sourceY;
        graphics.drawImage(image, x, y, Graphics.TOP|Graphics.LEFT);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    private void drawBackdrop(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, this.offsetX, this.offsetY, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Returns null if creating the player throws; if only prefetch throws, the assignment has
     * already happened and the player is returned unprefetched.
     */
    private Player createPlayer(String resource, String contentType) {
        Player player = null;

        try {
            (player = Manager.createPlayer(this.getClass().getResourceAsStream(resource), contentType)).prefetch();
        } catch (IOException ioError) {
        } catch (MediaException mediaError) {
        }

        return player;
    }

    /**
     * Stopping and rewinding before start makes a repeated sound restart from the beginning;
     * nothing plays when sound is off or the player is null.
     */
    public final void playSound(Player player) {
        if (this.settings.soundOn && player != null) {
            try {
                player.stop();
                player.setMediaTime(0L);
                player.start();
            } catch (MediaException mediaError) {
            }
        }
    }
}
