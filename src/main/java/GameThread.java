import javax.microedition.lcdui.Image;

/**
 * Key-driven state machine for the whole game. Each key press moves between the STATE_ values, and
 * a repaint loop runs on a separate worker thread.
 */
public class GameThread extends Thread {
    protected static final int KEY_NEXT = -2;
    protected static final int KEY_FIRE_ALT = 53;
    protected static final int KEY_ZOOM_IN = 42;
    protected static final int KEY_ZOOM_OUT = 52;
    protected static final int KEY_LEFT = -3;
    protected static final int SOFT_LEFT = -6;
    protected static final int STATE_TIMER_STEP = 57;
    protected static final int KEY_MENU_ITEM = 49;
    protected static final int KEY_SELECT_ALT = 35;
    protected static final int KEY_RIGHT = -4;
    protected static final int SOFT_RIGHT = -7;
    protected static final int KEY_BACK = 55;
    protected static final int KEY_CONFIRM = 51;
    protected static final int KEY_INGREDIENT = 50;
    protected static final int KEY_PREV = -1;
    protected static final int STATE_SERVE = 26;
    protected static final int STATE_RESULT = 22;
    protected static final int STATE_INIT = 0;
    protected static final int STATE_SCORE = 25;
    protected static final int STATE_PAUSE = 15;
    protected static final int STATE_SELECT = 12;
    protected static final int STATE_OVEN = 20;
    protected static final int STATE_MENU = 11;
    protected static final int STATE_COOK_A = 2;
    protected static final int STATE_TASTE = 19;
    protected static final int STATE_COOK_B = 4;
    protected static final int STATE_WAIT = 17;
    protected static final int STATE_RECIPE = 9;
    protected static final int STATE_LOAD_IMAGE = 3;
    protected static final int STATE_START = 10;
    protected static final int STATE_PREP = 21;
    protected static final int STATE_READY = 6;
    protected static final int STATE_SETUP = 5;
    protected static final int STATE_ROUND = 24;
    protected static final int STATE_SAUCE = 13;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_MAIN = 7;
    protected static final int STATE_END = 8;
    protected static final int STATE_CHOOSE = 16;
    protected static final int STATE_SUMMARY = 14;
    protected static final int STATE_DISH = 18;
    protected static final int STATE_CLEANUP = 23;
    int state;
    public CookCanvas canvas;
	private Thread worker;

    public GameThread() {
        super();
        state = 0;
        canvas = null;
        worker = new Thread(this);
    }

    /**
     * Screens marked STATE_INIT, STATE_LOADING, STATE_READY, STATE_SELECT, STATE_CLEANUP,
     * STATE_SUMMARY, STATE_DISH and STATE_PAUSE react to any key at all. The other screens check
     * which key was pressed.
     */
    protected void handleKey(int key) {
        switch (state) {
            case STATE_INIT: {
                canvas.logoImage = null;
                System.gc();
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
            case STATE_LOADING: {
                canvas.splashImage = null;
                System.gc();
                try {
                    canvas.startImage = Image.createImage("/images/start.png");
                }
                catch (Exception ex2) {}
                canvas.stateStartTime = canvas.currentTime();
                state = STATE_COOK_A;
                return;
            }
            case STATE_LOAD_IMAGE: {
                switch (key) {
                    case SOFT_LEFT: {
                        canvas.menuBackground = null;
                        canvas.cursorImage = null;
                        System.gc();
                        // Main menu entries 0..5. Entry 5 exits without saving.
                        switch (canvas.mainMenuCursor) {
                            case 0: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_WAIT;
                                return;
                            }
                            case 1: {
                                canvas.releaseMenuImages();
                                canvas.loadSaveData();
                                canvas.resetState();
                                canvas.stateStartTime = canvas.currentTime();
                                state = STATE_SAUCE;
                                return;
                            }
                            case 2: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_MAIN;
                                return;
                            }
                            case 3: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_TASTE;
                                return;
                            }
                            case 4: {
                                canvas.releaseMenuImages();
                                state = STATE_SERVE;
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
            case STATE_COOK_B: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.loadMenuImages();
                        state = STATE_TASTE;
                        return;
                    }
                    case KEY_NEXT: {
                        // Help pages wrap within 0..2.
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
            case STATE_SETUP: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseProgressImages();
                        // Before every pause, the time since frameStartTime is added to
                        // timerAccumulator. Every resume resets frameStartTime, so paused time is
                        // never counted. For example, resuming at 1000 and pausing at 4000 adds
                        // 3000.
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        state = STATE_READY;
                        return;
                    }
                    case SOFT_LEFT: {
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        canvas.releaseProgressImages();
                        canvas.loadMenuImages();
                        canvas.menuActive = false;
                        canvas.pauseMenuCursor = 0;
                        state = STATE_START;
                        return;
                    }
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
                        // The six order slots form two rows of three, so up and down jump by
                        // three. For example, 1 becomes 4 and 4 becomes 1.
                        canvas.selectedSlot = (byte)((canvas.selectedSlot + 3) % 6);
                        return;
                    }
                    case KEY_ZOOM_IN: {
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        canvas.releaseProgressImages();
                        canvas.loadShelfImages();
                        canvas.stateStartTime = canvas.currentTime();
                        state = STATE_MENU;
                        return;
                    }
                    case KEY_MENU_ITEM: {
                        canvas.salting();
                        if (CookCanvas.starvalue[canvas.selectedSlot] != -1) {
                            canvas.playKeySound();
                        }
                        return;
                    }
                    case KEY_CONFIRM: {
                        canvas.cast();
                        return;
                    }
                    case KEY_FIRE_ALT: {
                        canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                        canvas.timerAccumulator += canvas.elapsedTime;
                        canvas.releaseProgressImages();
                        canvas.loadCustomerImage();
                        state = STATE_CLEANUP;
                        return;
                    }
                    case KEY_BACK: {
                        canvas.salt();
                        return;
                    }
                    // Only an occupied slot can be served. An empty slot, which is -1, does
                    // nothing.
                    case STATE_TIMER_STEP: {
                        if (CookCanvas.starvalue[canvas.selectedSlot] != -1) {
                            canvas.elapsedTime = canvas.currentTime() - canvas.frameStartTime;
                            canvas.timerAccumulator += canvas.elapsedTime;
                            canvas.serve();
                            canvas.playOrderSound();
                            // Each score band triggers its summary screen only once. The flag is
                            // cleared on first use, so a later promotion in the same band goes to
                            // STATE_DISH instead.
                            if (canvas.checkPromotion()) {
                                // Bands are 2000..3999, 4000..7999 and 8000 and above.
                                if (canvas.resumeFlagThree && canvas.score >= 2000 && canvas.score < 4000) {
                                    canvas.resumeFlagThree = false;
                                    canvas.releaseProgressImages();
                                    canvas.playPassSound();
                                    state = STATE_SUMMARY;
                                    return;
                                }
                                if (canvas.resumeFlagOne && canvas.score >= 4000 && canvas.score < 8000) {
                                    canvas.resumeFlagOne = false;
                                    canvas.releaseProgressImages();
                                    canvas.playPassSound();
                                    state = STATE_SUMMARY;
                                    return;
                                }
                                if (canvas.resumeFlagTwo && canvas.score >= 8000) {
                                    canvas.resumeFlagTwo = false;
                                    canvas.releaseProgressImages();
                                    canvas.playLostSound();
                                    state = STATE_SUMMARY;
                                    return;
                                }
                                canvas.releaseProgressImages();
                                canvas.playLostSound();
                                state = STATE_DISH;
                                return;
                            }
                            // Demotion is checked only when there was no promotion.
                            if (canvas.checkDemotion()) {
                                canvas.releaseProgressImages();
                                state = STATE_PAUSE;
                                return;
                            }
                            canvas.releaseProgressImages();
                            state = STATE_SELECT;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_READY: {
                canvas.frameStartTime = canvas.currentTime();
                canvas.loadProgressImages();
                state = STATE_SETUP;
                return;
            }
            case STATE_MAIN: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseCursorImage();
                        if (canvas.menuActive) {
                            // menuActive records whether the submenu was opened from the title
                            // menu (true) or from the in-game pause menu (false). It decides which
                            // of the two menus to return to.
                            canvas.loadMenuImages();
                            canvas.menuActive = true;
                            state = STATE_LOAD_IMAGE;
                            return;
                        }
                        canvas.loadMenuImages();
                        canvas.menuActive = false;
                        state = STATE_START;
                        return;
                    }
                    case SOFT_LEFT: {
                        // Cursor 0 turns sound on, and cursor 1 turns it off.
                        if (canvas.soundMenuCursor == 0) canvas.soundEnabled = true;
                        else canvas.soundEnabled = false;
                        canvas.releaseCursorImage();
                        if (canvas.menuActive) {
                            canvas.loadMenuImages();
                            canvas.menuActive = true;
                            state = STATE_LOAD_IMAGE;
                            return;
                        }
                        canvas.loadMenuImages();
                        canvas.menuActive = false;
                        state = STATE_START;
                        return;
                    }
                    case KEY_NEXT:
                    case KEY_PREV: {
                        // Two-entry list, so up and down both toggle between 0 and 1.
                        canvas.soundMenuCursor = (byte)((canvas.soundMenuCursor + 1) % 2);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_START: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseMenuImages();
                        canvas.loadProgressImages();
                        canvas.frameStartTime = canvas.currentTime();
                        state = STATE_SETUP;
                        return;
                    }
                    case SOFT_LEFT: {
                        switch (canvas.pauseMenuCursor) {
                            case 0: {
                                canvas.releaseMenuImages();
                                canvas.loadProgressImages();
                                canvas.frameStartTime = canvas.currentTime();
                                state = STATE_SETUP;
                                return;
                            }
                            case 1: {
                                // Restarts the game data and returns to the title menu with
                                // menuActive set.
                                canvas.initLevel();
                                canvas.resetState();
                                canvas.menuActive = true;
                                canvas.orderFinished = true;
                                state = STATE_LOAD_IMAGE;
                                return;
                            }
                            case 2: {
                                canvas.releaseMenuImages();
                                canvas.reloadMenuImages();
                                state = STATE_MAIN;
                                return;
                            }
                            case 3: {
                                canvas.menuActive = false;
                                state = STATE_TASTE;
                                return;
                            }
                            case 4: {
                                // Progress is saved before exiting from the pause menu. The title
                                // menu exit does not save.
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
            case STATE_MENU: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseShelfImages();
                        canvas.loadProgressImages();
                        canvas.frameStartTime = canvas.currentTime();
                        state = STATE_SETUP;
                        return;
                    }
                    case SOFT_LEFT: {
                        boolean handled = false;
                        // With one required ingredient, only a matching pick finishes the order.
                        // With two, each one is removed as it is picked, and the order finishes
                        // once both are -1. A pick that matches neither leaves the shelf open.
                        if (canvas.ingredientCount == 1) {
                            if (canvas.shelfCursor == canvas.firstIngredient) {
                                canvas.putOrder(canvas.firstIngredient);
                                canvas.firstIngredient = -1;
                                canvas.orderFinished = true;
                                handled = true;
                            }
                        }
                        else {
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
                        if (handled) {
                            canvas.releaseShelfImages();
                            canvas.frameStartTime = canvas.currentTime();
                            canvas.loadProgressImages();
                            // Marks the pick time so the flip timer starts again from this moment.
                            canvas.lastFlipTime = canvas.currentTime();
                            canvas.playKeySound();
                            state = STATE_SETUP;
                        }
                        return;
                    }
                    case KEY_RIGHT: {
                        // Each cursor move resets stateStartTime. This restarts whatever timing
                        // the shelf screen takes from that moment.
                        canvas.stateStartTime = canvas.currentTime();
                        // The shelf is a 3x3 grid numbered 0..8. Left and right wrap across the
                        // whole grid.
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
                        canvas.stateStartTime = canvas.currentTime();
                        // Moving down wraps from the bottom row to the top row. For example, 7
                        // becomes 1 and 4 becomes 7.
                        if (canvas.shelfCursor > 5) {
                            canvas.shelfCursor = (byte)(canvas.shelfCursor - 6);
                            return;
                        }
                        canvas.shelfCursor = (byte)((canvas.shelfCursor + 3) % 9);
                        return;
                    }
                    case KEY_PREV: {
                        canvas.stateStartTime = canvas.currentTime();
                        // Moving up wraps from the top row to the bottom row. For example, 1
                        // becomes 7 and 5 becomes 2.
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
            case STATE_SELECT: {
                canvas.backgroundImage = null;
                canvas.overlayImage = null;
                canvas.moodImage = null;
                canvas.dialogImage = null;
                canvas.customerImage = null;
                canvas.loadProgressImages();
                canvas.frameStartTime = canvas.currentTime();
                state = STATE_SETUP;
                return;
            }
            case STATE_SAUCE: {
                switch (key) {
                    case SOFT_LEFT: {
                        canvas.showingWelcome = false;
                        canvas.backgroundImage = null;
                        canvas.overlayImage = null;
                        canvas.moodImage = null;
                        canvas.dialogImage = null;
                        canvas.customerImage = null;
                        System.gc();
                        canvas.loadProgressImages();
                        canvas.frameStartTime = canvas.currentTime();
                        state = STATE_SETUP;
                        return;
                    }
                    case KEY_NEXT: {
                        // Dialog lines wrap within 0..dialogLineCount-1. A dialogLineCount of 0
                        // would give a line of -1 after KEY_PREV.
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
            case STATE_SUMMARY:
            case STATE_DISH: {
                canvas.continueAfterPass();
                return;
            }
            case STATE_PAUSE: {
                canvas.startLevel();
                return;
            }
            case STATE_WAIT: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseCursorImage();
                        canvas.loadMenuImages();
                        canvas.menuActive = true;
                        state = STATE_LOAD_IMAGE;
                        return;
                    }
                    case SOFT_LEFT: {
                        // The chosen difficulty is applied only when it is confirmed. Cancelling
                        // leaves the previous value.
                        canvas.difficulty = canvas.difficultyCursor;
                        canvas.initLevel();
                        canvas.stateStartTime = canvas.currentTime();
                        canvas.releaseCursorImage();
                        state = STATE_SAUCE;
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
            case STATE_TASTE: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.releaseCursorImage();
                        canvas.loadMenuImages();
                        if (canvas.menuActive) {
                            state = STATE_LOAD_IMAGE;
                            return;
                        }
                        state = STATE_START;
                        return;
                    }
                    case SOFT_LEFT: {
                        canvas.releaseMenuImages();
                        switch (canvas.helpMenuCursor) {
                            case 0: {
                                state = STATE_COOK_B;
                                return;
                            }
                            case 1: {
                                state = STATE_ROUND;
                                return;
                            }
                            case 2: {
                                canvas.loadFoodImages();
                                state = STATE_OVEN;
                                return;
                            }
                            case 3: {
                                state = STATE_PREP;
                                return;
                            }
                            case 4: {
                                state = STATE_SCORE;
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
            // Break rather than return, so the food-list switch after this block handles the key.
            case STATE_OVEN: {
                break;
            }
            case STATE_PREP: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.loadMenuImages();
                        state = STATE_TASTE;
                        return;
                    }
                    case KEY_NEXT:
                    case KEY_PREV: {
                        canvas.keyInfoPage = (byte)((canvas.keyInfoPage + 1) % 2);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case STATE_RESULT: {
                if (key == SOFT_LEFT) {
                    canvas.backgroundImage = null;
                    canvas.overlayImage = null;
                    canvas.moodImage = null;
                    canvas.dialogImage = null;
                    canvas.customerImage = null;
                    canvas.loadProgressImages();
                    canvas.frameStartTime = canvas.currentTime();
                    canvas.customerWaiting = true;
                    state = STATE_SETUP;
                }
                return;
            }
            case STATE_CLEANUP: {
                canvas.releaseCustomerImages();
                canvas.loadProgressImages();
                canvas.frameStartTime = canvas.currentTime();
                state = STATE_SETUP;
                return;
            }
            case STATE_ROUND: {
                switch (key) {
                    case SOFT_RIGHT: {
                        canvas.loadMenuImages();
                        state = STATE_TASTE;
                        break;
                    }
                    case KEY_NEXT: {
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
                // Break rather than return, so the same key also goes through the food-list switch
                // below. In the how-to screen, KEY_NEXT or KEY_PREV therefore moves foodIndex as
                // well as howToPageIndex.
                break;
            }
            case STATE_SCORE: {
                if (key == SOFT_RIGHT) {
                    canvas.loadMenuImages();
                    state = STATE_TASTE;
                }
                return;
            }
            case STATE_SERVE: {
                if (key == SOFT_RIGHT) {
                    canvas.loadMenuImages();
                    state = STATE_LOAD_IMAGE;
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
                canvas.releasePanelImages();
                canvas.loadMenuImages();
                state = STATE_TASTE;
                break;
            }
            case KEY_NEXT: {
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
     * Repaints about every 70 ms, only when the canvas asks for it. Any exception, including
     * interruption, ends the loop for good.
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
     * Starts the worker thread, not this Thread object, so run executes on the worker. A second
     * call throws IllegalThreadStateException, because the worker has already been started.
     */
    public void start() {
        if (worker == null) {
            worker = new Thread(this);
        }
        worker.start();
    }
}
