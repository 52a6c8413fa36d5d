import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts CookManMIDlet in the emulator's headless runner and presses keys on its
 * canvas through Display.callSerially, so that they take turns with paint as on a phone.
 */
class Game {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    CookManMIDlet midlet;
    CookCanvas canvas;
    GameThread controller;

    static Game start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "CookManMIDlet"});
        Game game = new Game();
        game.midlet = (CookManMIDlet) MIDletBridge.getCurrentMIDlet();
        game.canvas = game.midlet.gameCanvas;
        game.controller = game.canvas.controller;
        return game;
    }

    /** Runs the action between two paints and waits for it. */
    void run(final Runnable action) throws Exception {
        final boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                action.run();
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        if (!done[0]) {
            throw new AssertionError("the canvas did not take the call");
        }
    }

    void key(final int... keys) throws Exception {
        for (final int key : keys) {
            run(new Runnable() {
                public void run() {
                    canvas.keyPressed(key);
                }
            });
        }
    }

    /** Waits until paint or a key has taken the game to the state. */
    void waitFor(int state) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (controller.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (controller.state != state) {
            throw new AssertionError("state " + controller.state + ", expected " + state);
        }
    }
}
