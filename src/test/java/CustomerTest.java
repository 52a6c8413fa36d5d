/*
 * Plays a running game through the Game helper to check what happens around a customer: an order
 * that times out, money running out, and title changes at score thresholds. Each test reaches the
 * grill with Game.grill, sets canvas fields inside Game.run so the change lands between two
 * paints, and then waits for the state that the paint loop or a key moves the game to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CustomerTest {
    @Test
    public void aSlowCustomerCostsReputationAndTheNextChargesWhatWasNotPicked() throws Exception {
        final Game game = Game.grill(0);
        // The food is read before the timeout because the next order that arrives replaces
        // firstIngredient.
        int food = game.canvas.firstIngredient;
        // Setting the timer 500 ms short of the timeout lets the running game cross it on its own,
        // and the test expects reputation to drop from the starting 50 to 45.
        game.run(() -> game.canvas.timerAccumulator = game.canvas.orderTimeoutMs - 500);
        game.waitFor(GameThread.STATE_TOO_SLOW);
        assertEquals(45, game.canvas.reputation);
        game.draw();
        game.key(Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_GRILL, game.controller.state);
        // A full timeout while on the grill brings the next customer, and the test expects no
        // further loss of reputation.
        game.run(() -> game.canvas.timerAccumulator = game.canvas.orderTimeoutMs);
        game.waitFor(GameThread.STATE_CUSTOMER);
        assertEquals(45, game.canvas.reputation);
        // The unpicked first food's cost, recipeTable column 0 (30 for corn), is still taken from
        // the Easy starting 1000.
        assertEquals(1000 - Dish.recipeTable[food][0], game.canvas.score);
    }

    @Test
    public void noMoneyLeftShowsTheFailureScreenThenTheMainMenu() throws Exception {
        final Game game = Game.grill(0);
        game.run(() -> game.canvas.score = 0);
        game.waitFor(GameThread.STATE_FAILURE);
        game.draw();
        // A stateStartTime of 0 makes the failure screen's display time appear to have passed.
        game.run(() -> game.canvas.stateStartTime = 0);
        game.waitFor(GameThread.STATE_MAIN_MENU);
        assertEquals(1000, game.canvas.score);
        game.draw();
    }

    @Test
    public void titlesWonLostAndWonBack() throws Exception {
        Game game = Game.grill(0);
        // On Easy, 2500 is past the 2000 promotion threshold that RulesTest checks, so the title
        // is won and difficulty becomes 1.
        serveAt(game, 2500);
        assertEquals(GameThread.STATE_PASS, game.controller.state);
        assertEquals(1, game.canvas.difficulty);
        game.draw();
        game.key('5');
        assertEquals(GameThread.STATE_GRILL, game.controller.state);
        assertEquals(0, game.canvas.orders.size());

        // On Normal, 1700 plus at most corn's full score of 50 stays below the 1800 demotion
        // threshold, so the title is lost.
        serveAt(game, 1700);
        assertEquals(GameThread.STATE_LOST, game.controller.state);
        assertEquals(0, game.canvas.difficulty);
        game.draw();
        game.key('5');
        assertEquals(GameThread.STATE_GRILL, game.controller.state);

        // the junior chef title a second time is retrieved
        serveAt(game, 2500);
        game.shows(GameThread.STATE_RETRIEVED);
        game.key('5');
        assertEquals(GameThread.STATE_GRILL, game.controller.state);
        assertEquals(1, game.canvas.difficulty);

        // after master chef the game ends in the main menu, whose Setup comes back to it
        game.canvas.difficulty = 2;
        serveAt(game, 9000);
        assertEquals(GameThread.STATE_PASS, game.controller.state);
        game.key('5');
        assertEquals(GameThread.STATE_MAIN_MENU, game.controller.state);
        assertEquals(0, game.canvas.difficulty);
        game.key(Game.DOWN, Game.DOWN, Game.SOFT_LEFT, Game.SOFT_RIGHT);
        assertEquals(GameThread.STATE_MAIN_MENU, game.controller.state);
    }

    /** Puts corn on the first grill slot and serves it with the score at the value. */
    private static void serveAt(final Game game, final int score) throws Exception {
        // All four steps run in one serial call, so no paint can act on the score before the '9'
        // key serves the corn.
        game.run(() -> {
            game.canvas.putOrder((byte) 0);
            game.canvas.score = score;
            game.canvas.selectedSlot = 0;
            game.canvas.keyPressed('9');
        });
    }
}
