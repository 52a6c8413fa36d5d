/*
 * Drives the game as a screen state machine. handleKey takes each key code and, depending on the
 * screen held in state, changes fields of the shared CookCanvas, loads or drops images and picks
 * the next screen. A separate worker thread executes run, which wakes about every 70 ms, requests
 * garbage collection and repaints the canvas when its needsRedraw flag is set. setCanvas must be
 * called before start, since both run and handleKey dereference canvas directly. Digit, star and
 * pound keys use their ASCII codes, while the soft and direction keys use negative codes.
 */
import javax.microedition.lcdui.Image;

public class GameThread extends Thread {
    /**
     * KEY_NEXT and KEY_PREV move the cursors forward and back. On the shelf they step by three,
     * and on the grill they jump between places 0–2 and 3–5.
     */
    protected static final int KEY_NEXT = -2;
    protected static final int KEY_NUM5 = 53;
    protected static final int KEY_STAR = 42;
    protected static final int KEY_NUM4 = 52;
    protected static final int KEY_LEFT = -3;
    protected static final int SOFT_LEFT = -6;
    protected static final int KEY_NUM9 = 57;
    protected static final int KEY_NUM1 = 49;
    protected static final int KEY_POUND = 35;
    protected static final int KEY_RIGHT = -4;
    protected static final int SOFT_RIGHT = -7;
    protected static final int KEY_NUM7 = 55;
    protected static final int KEY_NUM3 = 51;
    protected static final int KEY_NUM2 = 50;
    protected static final int KEY_PREV = -1;
    /**
     * Screen numbers held in state; the switch in handleKey chooses its behaviour by them.
     */
    protected static final int STATE_ABOUT = 26;
    protected static final int STATE_TOO_SLOW = 22;
    protected static final int STATE_INIT = 0;
    protected static final int STATE_SUPPORT = 25;
    protected static final int STATE_LOST = 15;
    protected static final int STATE_MONEY_CHANGE = 12;
    protected static final int STATE_FOOD_INFO = 20;
    protected static final int STATE_SHELF = 11;
    protected static final int STATE_START_LOGO = 2;
    protected static final int STATE_HELP_MENU = 19;
    protected static final int STATE_GAME_INTRO = 4;
    protected static final int STATE_DIFFICULTY = 17;
    protected static final int STATE_FAILURE = 9;
    protected static final int STATE_MAIN_MENU = 3;
    protected static final int STATE_PAUSE_MENU = 10;
    protected static final int STATE_KEY_INFO = 21;
    protected static final int STATE_PAUSE_SCREEN = 6;
    protected static final int STATE_GRILL = 5;
    protected static final int STATE_HOW_TO_PLAY = 24;
    protected static final int STATE_CUSTOMER = 13;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_SOUND_SETUP = 7;
    protected static final int STATE_END = 8;
    protected static final int STATE_CHOOSE = 16;
    protected static final int STATE_PASS = 14;
    protected static final int STATE_RETRIEVED = 18;
    protected static final int STATE_ORDER_LIST = 23;
    /**
     * Current screen, starting at STATE_INIT and changed by handleKey.
     */
    int state;
    public CookCanvas canvas;
	/**
	 * The thread that executes run. start is overridden to start worker, so this object's own
	 * Thread is not started by it.
	 */
	private Thread worker;

    public GameThread() {
        super();
        state = STATE_INIT;
        canvas = null;
        worker = new Thread(this);
    }

    /**
     * Screens marked STATE_INIT, STATE_LOADING, STATE_PAUSE_SCREEN, STATE_MONEY_CHANGE,
     * STATE_ORDER_LIST, STATE_PASS, STATE_RETRIEVED and STATE_LOST react to any key at all. The
     * other screens check which key was pressed.
     */
    protected void handleKey(int key) {
        switch (state) {
            // The first key discards the logo and loads the splash image. A failed load is
            // swallowed, and the screen advances regardless.
            case STATE_INIT: {
                // Each image is set to null before System.gc and the next createImage, so the old
                // bitmap can be reclaimed before the new one needs memory. The same pattern recurs
                // below.
                canvas.logoImage = null;
                System.gc();
                // Zeroes the play-time fields. As the STATE_GRILL branch shows, timerAccumulator
                // holds time banked from earlier grill sessions and frameStartTime marks when the
                // current session began.
                canvas.timerAccumulator = 0L;
                canvas.timerPending = true;
                canvas.elapsedTime = 0L;
                canvas.frameStartTime = 0L;
                try {
                    canvas.splashImage = Image.createImage("/images/qq.png");
                }
                catch (Exception ex) {}
                state = STATE_LOADING;
                return;
            }
            // Any key swaps the splash for the start image and stamps stateStartTime.
            // STATE_START_LOGO has no branch in this switch, so handleKey ignores keys pressed on
            // that screen.
            case STATE_LOADING: {
                canvas.splashImage = null;
                System.gc();
                try {
                    canvas.startImage = Image.createImage("/images/start.png");
                }
                catch (Exception ex2) {}
                canvas.stateStartTime = canvas.currentTime();
                state = STATE_START_LOGO;
                return;
            }
            // Six items, 0 to 5, with a wrap-around cursor.
            case STATE_MAIN_MENU: {
                switch (key) {
                    case SOFT_LEFT: {
                        // Both menu images are dropped before the choice is acted on, for every
                        // cursor value, including exit.
                        canvas.menuBackground = null;
                        canvas.cursorImage = null;
                        System.gc();
                        switch (canvas.mainMenuCursor) {
                            // Item 0 goes to difficulty choice, whose left soft key later calls
                            // initLevel. Item 1 instead loads saved data, resets state and goes
                            // straight to the customer screen.
                            case 0: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_DIFFICULTY;
                                return;
                            }
                            case 1: {
                                canvas.releaseMenuImages();
                                canvas.loadSaveData();
                                canvas.resetState();
                                canvas.stateStartTime = canvas.currentTime();
                                state = STATE_CUSTOMER;
                                return;
                            }
                            case 2: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_SOUND_SETUP;
                                return;
                            }
                            case 3: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_HELP_MENU;
                                return;
                            }
                            case 4: {
                                canvas.releaseMenuImages();
                                state = STATE_ABOUT;
                                return;
                            }
                            case 5: {
                                CookManMIDlet.exitApp();
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    // Wraps from 5 to 0, and KEY_PREV wraps from 0 to 5.
                    case KEY_NEXT: {
                        if (canvas.mainMenuCursor < 5) {
                            ++canvas.mainMenuCursor;
                            return;
                        }
                        canvas.mainMenuCursor = 0;
                        return;
                    }
                    case KEY_PREV: {
                        if (canvas.mainMenuCursor > 0) {
                            --canvas.mainMenuCursor;
                            return;
                        }
                        canvas.mainMenuCursor = 5;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            // Three intro pages, 0 to 2, cycled in both directions; the right soft key returns to
            // the help menu.
            case STATE_GAME_INTRO: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.loadMenuImages();
                        state = STATE_HELP_MENU;
                        return;
                    }
                    case KEY_NEXT: {
                        if (canvas.infoPage == 2) {
                            canvas.infoPage = 0;
                            return;
                        }
                        ++canvas.infoPage;
                        return;
                    }
                    case KEY_PREV: {
                        if (canvas.infoPage == 0) {
                            canvas.infoPage = 2;
                            return;
                        }
                        --canvas.infoPage;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            // Every key that leaves this screen first banks currentTime minus frameStartTime into
            // timerAccumulator. Each return to STATE_GRILL in this method sets frameStartTime
            // afresh, so time on the pause, shelf, order and result screens is not added.
            case STATE_GRILL: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseProgressImages();
                        // elapsedTime keeps the length of the session just ended, while
                        // timerAccumulator is the running total.
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        state = STATE_PAUSE_SCREEN;
                        return;
                    }
                    case SOFT_LEFT: {
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        canvas.releaseProgressImages();
                        canvas.loadMenuImages();
                        // menuActive false makes the sound and help screens return to the pause
                        // menu rather than the main menu. The pause cursor restarts at 0.
                        canvas.menuActive = false;
                        canvas.pauseMenuCursor = 0;
                        state = STATE_PAUSE_MENU;
                        return;
                    }
                    // Six grill places, 0 to 5; left and right step through them with wrap-around.
                    case KEY_RIGHT: {
                        if (canvas.selectedSlot < 5) {
                            ++canvas.selectedSlot;
                            return;
                        }
                        canvas.selectedSlot = 0;
                        return;
                    }
                    case KEY_LEFT: {
                        if (canvas.selectedSlot > 0) {
                            --canvas.selectedSlot;
                            return;
                        }
                        canvas.selectedSlot = 5;
                        return;
                    }
                    case KEY_NEXT:
                    case KEY_PREV: {
                        // Adding 3 mod 6 swaps between places 0–2 and 3–5, so 1 becomes 4 and 4
                        // becomes 1. Both keys do the same.
                        canvas.selectedSlot = (byte)((canvas.selectedSlot + 3) % 6);
                        return;
                    }
                    case KEY_STAR: {
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        canvas.releaseProgressImages();
                        canvas.loadShelfImages();
                        // Stamps stateStartTime as the shelf opens; the shelf branch restamps it
                        // on every cursor move.
                        canvas.stateStartTime = canvas.currentTime();
                        state = STATE_SHELF;
                        return;
                    }
                    case KEY_NUM1: {
                        canvas.flipFood();
                        // grillSlots holds -1 for an empty place, so the key sound plays only when
                        // the selected place holds something. flipFood is called either way.
                        if (CookCanvas.grillSlots[canvas.selectedSlot] != -1) {
                            canvas.playKeySound();
                        }
                        return;
                    }
                    case KEY_NUM3: {
                        // Spice (key 3) and salt (key 7) act on the canvas without changing screen
                        // or banking time.
                        canvas.addSpice();
                        return;
                    }
                    case KEY_NUM5: {
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        canvas.releaseProgressImages();
                        canvas.loadCustomerImage();
                        // Shows the order list; any key there returns to the grill.
                        state = STATE_ORDER_LIST;
                        return;
                    }
                    case KEY_NUM7: {
                        canvas.salt();
                        return;
                    }
                    case KEY_NUM9: {
                        // Pressing this key on an empty place does nothing at all, not even
                        // banking time.
                        if (CookCanvas.grillSlots[canvas.selectedSlot] != -1) {
                            canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                            canvas.timerAccumulator += canvas.elapsedTime;
                            canvas.serve();
                            canvas.playOrderSound();
                            // Each score band triggers its pass screen only once. The flag is
                            // cleared on first use, so a later promotion in the same band goes to
                            // STATE_RETRIEVED instead.
                            if (canvas.checkPromotion()) {
                                // The bands are 2000–3999, 4000–7999 and 8000 and up, each with
                                // its own pending flag. Example: a score of 2500 with
                                // juniorPassPending set gives STATE_PASS. A promotion below 2000,
                                // or in a band whose flag is already cleared, ends on
                                // STATE_RETRIEVED.
                                if (canvas.juniorPassPending && canvas.score >= 2000 && canvas.score < 4000) {
                                    canvas.juniorPassPending = false;
                                    canvas.releaseProgressImages();
                                    canvas.playPassSound();
                                    state = STATE_PASS;
                                    return;
                                }
                                if (canvas.seniorPassPending && canvas.score >= 4000 && canvas.score < 8000) {
                                    canvas.seniorPassPending = false;
                                    canvas.releaseProgressImages();
                                    canvas.playPassSound();
                                    state = STATE_PASS;
                                    return;
                                }
                                if (canvas.masterPassPending && canvas.score >= 8000) {
                                    canvas.masterPassPending = false;
                                    canvas.releaseProgressImages();
                                    canvas.playLostSound();
                                    state = STATE_PASS;
                                    return;
                                }
                                canvas.releaseProgressImages();
                                canvas.playLostSound();
                                state = STATE_RETRIEVED;
                                return;
                            }
                            // Demotion is tested only when no promotion happened.
                            if (canvas.checkDemotion()) {
                                canvas.releaseProgressImages();
                                state = STATE_LOST;
                                return;
                            }
                            // With neither promotion nor demotion, the money change screen
                            // follows, and its any-key branch reloads the grill images.
                            canvas.releaseProgressImages();
                            state = STATE_MONEY_CHANGE;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_PAUSE_SCREEN: {
                // Any key resumes the grill: the frame timer restarts and the grill images reload.
                canvas.frameStartTime = canvas.currentTime();
                canvas.loadProgressImages();
                state = STATE_GRILL;
                return;
            }
            case STATE_SOUND_SETUP: {
                switch (key) {
                    // Leaves without changing soundEnabled.
                    case SOFT_RIGHT: {
                        canvas.releaseCursorImage();
                        // Reachable from both menus; menuActive decides which one this screen
                        // returns to.
                        if (canvas.menuActive) {
                            canvas.loadMenuImages();
                            canvas.menuActive = true;
                            state = STATE_MAIN_MENU;
                            return;
                        }
                        canvas.loadMenuImages();
                        canvas.menuActive = false;
                        state = STATE_PAUSE_MENU;
                        return;
                    }
                    case SOFT_LEFT: {
                        // Cursor 0 turns sound on and 1 turns it off. The choice takes effect only
                        // on this key.
                        if (canvas.soundMenuCursor == 0) canvas.soundEnabled = true;
                        else canvas.soundEnabled = false;
                        canvas.releaseCursorImage();
                        if (canvas.menuActive) {
                            canvas.loadMenuImages();
                            canvas.menuActive = true;
                            state = STATE_MAIN_MENU;
                            return;
                        }
                        canvas.loadMenuImages();
                        canvas.menuActive = false;
                        state = STATE_PAUSE_MENU;
                        return;
                    }
                    case KEY_NEXT:
                    case KEY_PREV: {
                        // With two items, either direction toggles the cursor between 0 and 1.
                        canvas.soundMenuCursor = (byte)((canvas.soundMenuCursor + 1) % 2);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_PAUSE_MENU: {
                switch (key) {
                    // Five items, 0 to 4, with a wrapping cursor. The right soft key and item 0
                    // both resume the grill and restart the frame timer.
                    case SOFT_RIGHT: {
                        canvas.releaseMenuImages();
                        canvas.loadProgressImages();
                        canvas.frameStartTime = canvas.currentTime();
                        state = STATE_GRILL;
                        return;
                    }
                    case SOFT_LEFT: {
                        switch (canvas.pauseMenuCursor) {
                            case 0: {
                                canvas.releaseMenuImages();
                                canvas.loadProgressImages();
                                canvas.frameStartTime = canvas.currentTime();
                                state = STATE_GRILL;
                                return;
                            }
                            case 1: {
                                // Abandons the level. initLevel and resetState run before the main
                                // menu shows, orderFinished is set, and menuActive true makes
                                // sound and help return to the main menu.
                                canvas.initLevel();
                                canvas.resetState();
                                canvas.menuActive = true;
                                canvas.orderFinished = true;
                                state = STATE_MAIN_MENU;
                                return;
                            }
                            case 2: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_SOUND_SETUP;
                                return;
                            }
                            case 3: {
                                // menuActive false makes the help menu come back here.
                                canvas.menuActive = false;
                                state = STATE_HELP_MENU;
                                return;
                            }
                            case 4: {
                                // Saves before exiting. Exit from the main menu (item 5) goes
                                // through no save call.
                                canvas.saveGame();
                                CookManMIDlet.exitApp();
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    case KEY_NEXT: {
                        if (canvas.pauseMenuCursor < 4) {
                            ++canvas.pauseMenuCursor;
                            return;
                        }
                        canvas.pauseMenuCursor = 0;
                        return;
                    }
                    case KEY_PREV: {
                        if (canvas.pauseMenuCursor > 0) {
                            --canvas.pauseMenuCursor;
                            return;
                        }
                        canvas.pauseMenuCursor = 4;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_SHELF: {
                // Nine shelf items, 0 to 8, and every cursor move restamps stateStartTime.
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseShelfImages();
                        canvas.loadProgressImages();
                        canvas.frameStartTime = canvas.currentTime();
                        state = STATE_GRILL;
                        return;
                    }
                    case SOFT_LEFT: {
                        // The left soft key takes the item under the cursor. It counts only if it
                        // matches a still-needed ingredient, which is then passed to putOrder and
                        // cleared to -1. A wrong pick leaves the shelf open with nothing changed.
                        boolean handled = false;
                        // With one ingredient, only firstIngredient is checked, and a match
                        // finishes the order at once.
                        if (canvas.ingredientCount == 1) {
                            if (canvas.shelfCursor == canvas.firstIngredient) {
                                canvas.putOrder(canvas.firstIngredient);
                                canvas.firstIngredient = -1;
                                canvas.orderFinished = true;
                                handled = true;
                            }
                        }
                        else {
                            // With two ingredients, either may be taken first, and orderFinished
                            // is set once both are -1. Example: with first 2, second 5 and cursor
                            // 5, the code puts 5 and still needs 2.
                            if (canvas.shelfCursor == canvas.firstIngredient) {
                                canvas.putOrder(canvas.firstIngredient);
                                canvas.firstIngredient = -1;
                                handled = true;
                            }
                            else if (canvas.shelfCursor == canvas.secondIngredient) {
                                canvas.putOrder(canvas.secondIngredient);
                                canvas.secondIngredient = -1;
                                handled = true;
                            }
                            if (canvas.firstIngredient == -1 && canvas.secondIngredient == -1) {
                                canvas.orderFinished = true;
                            }
                        }
                        // After a successful pick the grill resumes, with lastFlipTime stamped
                        // along with frameStartTime.
                        if (handled) {
                            canvas.releaseShelfImages();
                            canvas.frameStartTime = canvas.currentTime();
                            canvas.loadProgressImages();
                            canvas.lastFlipTime = canvas.currentTime();
                            canvas.playKeySound();
                            state = STATE_GRILL;
                        }
                        return;
                    }
                    case KEY_RIGHT: {
                        // Right and left step through 0–8 with wrap-around: 8 goes to 0, and 0
                        // goes to 8.
                        canvas.stateStartTime = canvas.currentTime();
                        if (canvas.shelfCursor < 8) {
                            ++canvas.shelfCursor;
                            return;
                        }
                        canvas.shelfCursor = 0;
                        return;
                    }
                    case KEY_LEFT: {
                        canvas.stateStartTime = canvas.currentTime();
                        if (canvas.shelfCursor > 0) {
                            --canvas.shelfCursor;
                            return;
                        }
                        canvas.shelfCursor = 8;
                        return;
                    }
                    case KEY_NEXT: {
                        // Steps forward by three with wrap-around: 6, 7 and 8 go to 0, 1 and 2,
                        // and the others add 3, so 4 becomes 7.
                        canvas.stateStartTime = canvas.currentTime();
                        if (canvas.shelfCursor > 5) {
                            canvas.shelfCursor = (byte)(canvas.shelfCursor - 6);
                            return;
                        }
                        canvas.shelfCursor = (byte)((canvas.shelfCursor + 3) % 9);
                        return;
                    }
                    case KEY_PREV: {
                        // Steps back by three with wrap-around: 0, 1 and 2 go to 6, 7 and 8, and
                        // the others subtract 3.
                        canvas.stateStartTime = canvas.currentTime();
                        if (canvas.shelfCursor > 2) {
                            canvas.shelfCursor = (byte)(canvas.shelfCursor - 3);
                            return;
                        }
                        canvas.shelfCursor = (byte)(canvas.shelfCursor + 6);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_MONEY_CHANGE: {
                // Any key drops the five customer-screen images and resumes the grill.
                canvas.backgroundImage = null;
                canvas.overlayImage = null;
                canvas.moodImage = null;
                canvas.dialogImage = null;
                canvas.customerImage = null;
                canvas.loadProgressImages();
                canvas.frameStartTime = canvas.currentTime();
                state = STATE_GRILL;
                return;
            }
            case STATE_CUSTOMER: {
                switch (key) {
                    case SOFT_LEFT: {
                        // Ends the welcome: showingWelcome is cleared, the customer images are
                        // dropped and collected, and the grill frame timer starts.
                        canvas.showingWelcome = false;
                        canvas.backgroundImage = null;
                        canvas.overlayImage = null;
                        canvas.moodImage = null;
                        canvas.dialogImage = null;
                        canvas.customerImage = null;
                        System.gc();
                        canvas.loadProgressImages();
                        canvas.frameStartTime = canvas.currentTime();
                        state = STATE_GRILL;
                        return;
                    }
                    case KEY_NEXT: {
                        if (canvas.dialogLine < canvas.dialogLineCount - 1) {
                            ++canvas.dialogLine;
                            return;
                        }
                        canvas.dialogLine = 0;
                        return;
                    }
                    case KEY_PREV: {
                        if (canvas.dialogLine > 0) {
                            --canvas.dialogLine;
                            return;
                        }
                        canvas.dialogLine = (byte)(canvas.dialogLineCount - 1);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_PASS:
            case STATE_RETRIEVED: {
                // Any key calls continueAfterPass. This branch sets no state itself, so the next
                // screen depends on that method.
                canvas.continueAfterPass();
                return;
            }
            case STATE_LOST: {
                // Any key calls startLevel, and state is likewise left to that method.
                canvas.startLevel();
                return;
            }
            case STATE_DIFFICULTY: {
                // Three choices, 0 to 2, with a wrapping cursor.
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseCursorImage();
                        canvas.loadMenuImages();
                        // Sets menuActive true, since in this method the difficulty screen is
                        // entered only from the main menu.
                        canvas.menuActive = true;
                        state = STATE_MAIN_MENU;
                        return;
                    }
                    case SOFT_LEFT: {
                        // Copies the cursor into difficulty and then calls initLevel.
                        canvas.difficulty = canvas.difficultyCursor;
                        canvas.initLevel();
                        canvas.stateStartTime = canvas.currentTime();
                        canvas.releaseCursorImage();
                        state = STATE_CUSTOMER;
                        return;
                    }
                    case KEY_NEXT: {
                        if (canvas.difficultyCursor < 2) {
                            ++canvas.difficultyCursor;
                            return;
                        }
                        canvas.difficultyCursor = 0;
                        return;
                    }
                    case KEY_PREV: {
                        if (canvas.difficultyCursor > 0) {
                            --canvas.difficultyCursor;
                            return;
                        }
                        canvas.difficultyCursor = 2;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_HELP_MENU: {
                // Five items, 0 to 4, with a wrapping cursor; the right soft key returns to the
                // main or pause menu according to menuActive.
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseCursorImage();
                        canvas.loadMenuImages();
                        if (canvas.menuActive) {
                            state = STATE_MAIN_MENU;
                            return;
                        }
                        state = STATE_PAUSE_MENU;
                        return;
                    }
                    case SOFT_LEFT: {
                        // Menu images are released before any item is acted on. Of the five, only
                        // the food info page loads images of its own here.
                        canvas.releaseMenuImages();
                        switch (canvas.helpMenuCursor) {
                            case 0: {
                                state = STATE_GAME_INTRO;
                                return;
                            }
                            case 1: {
                                state = STATE_HOW_TO_PLAY;
                                return;
                            }
                            case 2: {
                                canvas.loadFoodImages();
                                state = STATE_FOOD_INFO;
                                return;
                            }
                            case 3: {
                                state = STATE_KEY_INFO;
                                return;
                            }
                            case 4: {
                                state = STATE_SUPPORT;
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    case KEY_NEXT: {
                        if (canvas.helpMenuCursor < 4) {
                            ++canvas.helpMenuCursor;
                            return;
                        }
                        canvas.helpMenuCursor = 0;
                        return;
                    }
                    case KEY_PREV: {
                        if (canvas.helpMenuCursor > 0) {
                            --canvas.helpMenuCursor;
                            return;
                        }
                        canvas.helpMenuCursor = 4;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_FOOD_INFO: {
                // Breaks out so that the food list switch after the state switch handles the key.
                break;
            }
            case STATE_KEY_INFO: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.loadMenuImages();
                        state = STATE_HELP_MENU;
                        return;
                    }
                    case KEY_NEXT:
                    case KEY_PREV: {
                        // Two pages; either direction toggles keyInfoPage between 0 and 1.
                        canvas.keyInfoPage = (byte)((canvas.keyInfoPage + 1) % 2);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_TOO_SLOW: {
                // Only the left soft key closes this screen. It drops the customer images,
                // restarts the frame timer and sets customerWaiting before resuming the grill.
                if (key == SOFT_LEFT) {
                    canvas.backgroundImage = null;
                    canvas.overlayImage = null;
                    canvas.moodImage = null;
                    canvas.dialogImage = null;
                    canvas.customerImage = null;
                    canvas.loadProgressImages();
                    canvas.frameStartTime = canvas.currentTime();
                    canvas.customerWaiting = true;
                    state = STATE_GRILL;
                }
                return;
            }
            case STATE_ORDER_LIST: {
                // Any key returns to the grill, restarting the frame timer that the grill banked
                // when this list opened.
                canvas.releaseCustomerImages();
                canvas.loadProgressImages();
                canvas.frameStartTime = canvas.currentTime();
                state = STATE_GRILL;
                return;
            }
            case STATE_HOW_TO_PLAY: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.loadMenuImages();
                        state = STATE_HELP_MENU;
                        break;
                    }
                    case KEY_NEXT: {
                        // Eight pages, 0 to 7, with wrap-around.
                        if (canvas.howToPageIndex < 7) {
                            ++canvas.howToPageIndex;
                            break;
                        }
                        canvas.howToPageIndex = 0;
                        break;
                    }
                    case KEY_PREV: {
                        if (canvas.howToPageIndex > 0) {
                            --canvas.howToPageIndex;
                            break;
                        }
                        canvas.howToPageIndex = 7;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case STATE_SUPPORT: {
                // The support and about screens ignore every key except the right soft key.
                // Support returns to the help menu and about returns to the main menu.
                if (key == SOFT_RIGHT) {
                    canvas.loadMenuImages();
                    state = STATE_HELP_MENU;
                }
                return;
            }
            case STATE_ABOUT: {
                if (key == SOFT_RIGHT) {
                    canvas.loadMenuImages();
                    state = STATE_MAIN_MENU;
                }
                return;
            }
            default: {
                return;
            }
        }
        // food list keys; the how-to page handling above also ends up here
        switch (key) {
            case SOFT_RIGHT: {
                // Leaving the food list frees its panel images before the menu images load.
                canvas.releasePanelImages();
                canvas.loadMenuImages();
                state = STATE_HELP_MENU;
                break;
            }
            case KEY_NEXT: {
                // Twelve entries, 0 to 11, with wrap-around.
                if (canvas.foodIndex < 11) {
                    ++canvas.foodIndex;
                    break;
                }
                canvas.foodIndex = 0;
                break;
            }
            case KEY_PREV: {
                if (canvas.foodIndex > 0) {
                    --canvas.foodIndex;
                    break;
                }
                canvas.foodIndex = 11;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs on worker. On each pass it sleeps 70 ms (roughly 14 passes a second), requests garbage
     * collection and repaints only when needsRedraw is set. Any exception, an interrupt during
     * sleep included, ends the loop and with it all repainting from this thread.
     */
    public void run() {
        try {
            while (true) {
                Thread.sleep(70L);
                System.gc();
                if (canvas.needsRedraw) {
                    canvas.repaint();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps the calling thread; an interrupt just ends the wait early.
     */
    protected void delayMillis(final int ms) {
        try {
            Thread.sleep(ms);
        }
        catch (Exception ex) {}
    }

    public void setCanvas(final CookCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Starts worker rather than this Thread, so run executes on worker. A second call throws
     * IllegalThreadStateException, because worker has already been started.
     */
    public void start() {
        if (worker == null) {
            worker = new Thread(this);
        }
        worker.start();
    }
}
