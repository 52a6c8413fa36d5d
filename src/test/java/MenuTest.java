/*
 * Checks menu navigation from the main menu through the Game helper: the cursor wraps, each entry
 * opens its screen and comes back, the Setup screen toggles sound, and each help section turns its
 * pages with wraparound. Every screen that is reached is painted once so that a drawing error
 * fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void mainMenuWrapsAndOpensEachEntry() throws Exception {
        Game game = Game.start();
        // The main menu cursor runs from 0 to 5 and wraps at both ends.
        game.key(Game.UP);
        assertEquals(5, game.canvas.mainMenuCursor);
        game.key(Game.DOWN);
        assertEquals(0, game.canvas.mainMenuCursor);
        // New Game, Setup, Game Help and About, each left with the right soft key
        int[][] entries = {{0, GameThread.STATE_DIFFICULTY}, {2, GameThread.STATE_SOUND_SETUP},
                {3, GameThread.STATE_HELP_MENU}, {4, GameThread.STATE_ABOUT}};
        // The cursor is kept from one entry to the next, so each pass moves only DOWN from where
        // the previous one left off.
        for (int[] entry : entries) {
            while (game.canvas.mainMenuCursor != entry[0]) {
                game.key(Game.DOWN);
            }
            game.key(Game.SOFT_LEFT);
            assertEquals(entry[1], game.controller.state);
            game.draw();
            game.key(Game.SOFT_RIGHT);
            game.shows(GameThread.STATE_MAIN_MENU);
        }
    }

    @Test
    public void soundSetupTurnsSoundOffAndOn() throws Exception {
        Game game = Game.start();
        // Setup sits at entry 2; its second option turns sound off and returns straight to the
        // main menu.
        game.key(Game.DOWN, Game.DOWN, Game.SOFT_LEFT, Game.DOWN, Game.SOFT_LEFT);
        assertFalse(game.canvas.soundEnabled);
        assertEquals(GameThread.STATE_MAIN_MENU, game.controller.state);
        // The main menu cursor is still on Setup, so SOFT_LEFT reopens it, and the first option
        // turns sound back on.
        game.key(Game.SOFT_LEFT, Game.UP, Game.SOFT_LEFT);
        assertTrue(game.canvas.soundEnabled);
    }

    @Test
    public void gameHelpPagesOpenTurnAndWrap() throws Exception {
        Game game = Game.start();
        // Three presses of UP from entry 0 wrap through 5 and 4 to Game Help at 3.
        game.key(Game.UP, Game.UP, Game.UP, Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_HELP_MENU, game.controller.state);
        game.key(Game.UP);
        // The help cursor runs from 0 to 4, and entry 4 opens the support screen that is checked
        // at the end.
        assertEquals(4, game.canvas.helpMenuCursor);
        game.key(Game.DOWN);
        // {help entry, its state, pages}: Game Intro, How to Play, Food & Items, Key Info
        int[][] pages = {{0, GameThread.STATE_GAME_INTRO, 3}, {1, GameThread.STATE_HOW_TO_PLAY, 8},
                {2, GameThread.STATE_FOOD_INFO, 12}, {3, GameThread.STATE_KEY_INFO, 2}};
        for (int[] page : pages) {
            while (game.canvas.helpMenuCursor != page[0]) {
                game.key(Game.DOWN);
            }
            game.key(Game.SOFT_LEFT);
            assertEquals(page[1], game.controller.state);
            // How to Play turns the food pages too, so they need not open on the first
            while (page(game, page[1]) != 0) {
                game.key(Game.UP);
            }
            // From page 0, UP wraps to the last page (page count − 1), and DOWN wraps back to 0.
            game.key(Game.UP);
            assertEquals(page[2] - 1, page(game, page[1]));
            game.draw();
            game.key(Game.DOWN);
            assertEquals(0, page(game, page[1]));
            game.key(Game.SOFT_RIGHT);
            assertEquals(GameThread.STATE_HELP_MENU, game.controller.state);
        }
        game.key(Game.DOWN, Game.SOFT_LEFT);
        game.shows(GameThread.STATE_SUPPORT);
        game.key(Game.SOFT_RIGHT);
        assertEquals(GameThread.STATE_HELP_MENU, game.controller.state);
    }

    /**
     * Maps each help state to the canvas field that holds its page index; any other state reads
     * keyInfoPage.
     */
    private static int page(Game game, int state) {
        switch (state) {
            case GameThread.STATE_GAME_INTRO: return game.canvas.infoPage;
            case GameThread.STATE_HOW_TO_PLAY: return game.canvas.howToPageIndex;
            case GameThread.STATE_FOOD_INFO: return game.canvas.foodIndex;
            default: return game.canvas.keyInfoPage;
        }
    }
}
