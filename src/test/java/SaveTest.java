/*
 * Plays a first run, quits the MIDlet from the pause menu, and relaunches it in the same emulator
 * so the record stores carry over. Resume Game should then restore the difficulty, score and
 * reputation that were current at the time of quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveTest {
    @Test
    public void quitFromThePauseMenuSavesAndResumeGameLoads() throws Exception {
        final Game game = Game.start();
        // a first run
        game.key(Game.DOWN, Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_CUSTOMER, game.controller.state);
        assertEquals(0, game.canvas.difficulty);
        assertEquals(1000, game.canvas.score);
        assertEquals(50, game.canvas.reputation);

        game.run(() -> game.canvas.stateStartTime = 0);
        game.waitFor(GameThread.STATE_GRILL);
        game.waitFor(GameThread.STATE_CUSTOMER);
        game.draw();
        game.key(Game.SOFT_LEFT);
        game.pick(game.canvas.firstIngredient);
        game.run(() -> {
            // Values different from the defaults show whether the relaunch restored them.
            game.canvas.difficulty = 2;
            game.canvas.reputation = 61;
        });
        int score = game.canvas.score;
        // From the grill, the pause menu's To Main Menu entry here exits the MIDlet, so a
        // different MIDlet instance becomes current.
        game.key(Game.SOFT_LEFT, Game.UP, Game.SOFT_LEFT);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());

        Game next = Game.start();
        next.key(Game.DOWN, Game.SOFT_LEFT);
        assertEquals(2, next.canvas.difficulty);
        assertEquals(score, next.canvas.score);
        assertEquals(61, next.canvas.reputation);
    }
}
