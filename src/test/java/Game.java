import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts CookManMIDlet in the emulator's headless runner and presses keys on its
 * canvas through Display.callSerially, so that they take turns with paint as on a phone.
 */
class Game {
    /**
     * Negative codes the canvas receives for the soft keys and arrows; digits and '*' are passed
     * as their characters.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    CookManMIDlet midlet;
    CookCanvas canvas;
    GameThread controller;

    /** Starts the MIDlet, the second time in the same emulator, so with the same record stores. */
    static Game launch() throws Exception {
        // The first launch starts the headless emulator. Later ones re-create the MIDlet inside
        // it, so the record stores written by an earlier run remain, which SaveTest relies on.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--usesystemclassloader", "CookManMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // a phone loads the classes anew at each start
        Arrays.fill(CookCanvas.grillSlots, (byte) -1);
        Game game = new Game();
        game.midlet = (CookManMIDlet) MIDletBridge.getCurrentMIDlet();
        game.canvas = game.midlet.gameCanvas;
        game.controller = game.canvas.controller;
        return game;
    }

    /** Launches the game and keys past the intro screens to the main menu. */
    static Game start() throws Exception {
        final Game game = launch();
        // One press leaves the init screen and one the loading screen.
        game.key('5', '5');
        // A start time of 0 makes the logo look shown long enough, so it moves on at once.
        game.run(() -> game.canvas.stateStartTime = 0);
        game.waitFor(GameThread.STATE_MAIN_MENU);
        return game;
    }

    /** From the main menu: New Game at the difficulty, past the welcome, to the first order shown. */
    void newGame(int difficulty) throws Exception {
        // The cursor is on New Game (0), and each DOWN moves one difficulty further.
        key(SOFT_LEFT);
        for (int i = 0; i < difficulty; i++) {
            key(DOWN);
        }
        key(SOFT_LEFT);
        run(() -> canvas.stateStartTime = 0);
        // The grill shows first and the customer arrives after it, so both states are awaited in
        // order.
        waitFor(GameThread.STATE_GRILL);
        waitFor(GameThread.STATE_CUSTOMER);
        draw();
    }

    /** Starts a new game at the difficulty and takes the first order to the grill. */
    static Game grill(int difficulty) throws Exception {
        Game game = start();
        game.newGame(difficulty);
        game.key(SOFT_LEFT);
        return game;
    }

    /** On the grill: * opens the shelf, the cursor goes to the food and the left soft key picks it. */
    void pick(int food) throws Exception {
        key('*');
        // Food must be a shelf position the wrapping cursor reaches, or this never returns.
        while (canvas.shelfCursor != food) {
            key(RIGHT);
        }
        key(SOFT_LEFT);
    }

    /** The dish on the grill slot. */
    Dish dish(int slot) {
        for (int i = 0; i < canvas.orders.size(); i++) {
            Dish dish = (Dish) canvas.orders.elementAt(i);
            // Matches on lastIndex; null when no dish is on the slot.
            if (dish.lastIndex == slot) {
                return dish;
            }
        }
        return null;
    }

    /** Runs the action between two paints and waits for it; what it throws fails the test. */
    void run(final Runnable action) throws Exception {
        // Arrays, because the lambda can only capture effectively final locals but must hand back
        // its result.
        final Throwable[] thrown = {null};
        final boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
            // The waiter re-checks done every 100 ms, so a notify before its wait is not lost.
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        // The action's own failure is reported before a timeout, and it carries the original
        // cause.
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        if (!done[0]) {
            throw new AssertionError("the canvas did not take the call");
        }
    }

    void key(int... keys) throws Exception {
        for (final int key : keys) {
            // Each key is a separate serial call, so paint can run between presses as on a phone.
            run(() -> canvas.keyPressed(key));
        }
    }

    /** Paints the current screen once, as the repaint loop does, so that what it throws shows. */
    void draw() throws Exception {
        // Paints into an offscreen image, so no screen is needed, and run turns what paint throws
        // into a test failure.
        run(() -> canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics()));
    }

    /** The game is at the state, and its screen paints. */
    void shows(int state) throws Exception {
        if (controller.state != state) {
            throw new AssertionError("state " + controller.state + ", expected " + state);
        }
        draw();
    }

    /** Waits until paint or a key has taken the game to the state. */
    void waitFor(int state) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The state is moved by other threads, so it is polled every 20 ms for at most 5 s.
        while (controller.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (controller.state != state) {
            throw new AssertionError("state " + controller.state + ", expected " + state);
        }
    }
}
