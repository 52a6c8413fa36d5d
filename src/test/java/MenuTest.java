import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void mainMenuWrapsAndOpensEachEntry() throws Exception {
        Game game = Game.start();
        game.key(Game.UP);
        assertEquals(5, game.canvas.mainMenuCursor);
        game.key(Game.DOWN);
        assertEquals(0, game.canvas.mainMenuCursor);
        // New Game, Setup, Game Help and About, each left with the right soft key
        int[][] entries = {{0, 17}, {2, 7}, {3, 19}, {4, 26}};
        for (int[] entry : entries) {
            while (game.canvas.mainMenuCursor != entry[0]) {
                game.key(Game.DOWN);
            }
            game.key(Game.SOFT_LEFT);
            assertEquals(entry[1], game.controller.state);
            game.draw();
            game.key(Game.SOFT_RIGHT);
            game.shows(3);
        }
    }

    @Test
    public void soundSetupTurnsSoundOffAndOn() throws Exception {
        Game game = Game.start();
        game.key(Game.DOWN, Game.DOWN, Game.SOFT_LEFT, Game.DOWN, Game.SOFT_LEFT);
        assertFalse(game.canvas.soundEnabled);
        assertEquals(3, game.controller.state);
        game.key(Game.SOFT_LEFT, Game.UP, Game.SOFT_LEFT);
        assertTrue(game.canvas.soundEnabled);
    }

    @Test
    public void gameHelpPagesOpenTurnAndWrap() throws Exception {
        Game game = Game.start();
        game.key(Game.UP, Game.UP, Game.UP, Game.SOFT_LEFT);
        assertEquals(19, game.controller.state);
        game.key(Game.UP);
        assertEquals(4, game.canvas.helpMenuCursor);
        game.key(Game.DOWN);
        // {help entry, its state, pages}: Game Intro, How to Play, Food & Items, Key Info
        int[][] pages = {{0, 4, 3}, {1, 24, 8}, {2, 20, 12}, {3, 21, 2}};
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
            game.key(Game.UP);
            assertEquals(page[2] - 1, page(game, page[1]));
            game.draw();
            game.key(Game.DOWN);
            assertEquals(0, page(game, page[1]));
            game.key(Game.SOFT_RIGHT);
            assertEquals(19, game.controller.state);
        }
        game.key(Game.DOWN, Game.SOFT_LEFT);
        game.shows(25);
        game.key(Game.SOFT_RIGHT);
        assertEquals(19, game.controller.state);
    }

    private static int page(Game game, int state) {
        switch (state) {
            case 4: return game.canvas.infoPage;
            case 24: return game.canvas.howToPageIndex;
            case 20: return game.canvas.foodIndex;
            default: return game.canvas.keyInfoPage;
        }
    }
}
