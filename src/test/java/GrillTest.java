/*
 * Plays a running game on its grill screens through the Game helper: the starting score and time
 * for each difficulty, picking food from the shelf, cooking and serving keys, painting through a
 * back buffer, the order list, and the pause menus. Tests reach the grill with Game.grill and
 * change canvas fields only inside Game.run, so the changes happen between paints. Afterwards they
 * check the state, the dishes found by grill slot, and the score, and usually paint once so that a
 * drawing error fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GrillTest {
    @Test
    public void difficultySetsScoreAndTimeAndTheFirstOrderIsListed() throws Exception {
        // Each row is {starting score, orderTimeLeft} for Easy, Normal and Hard in turn.
        int[][] levels = {{1000, 40}, {2000, 30}, {4000, 20}};
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            Game game = Game.start();
            game.newGame(difficulty);
            assertEquals(difficulty, game.canvas.difficulty);
            assertEquals(levels[difficulty][0], game.canvas.score);
            assertEquals(levels[difficulty][1], game.canvas.orderTimeLeft);
            // The first dialog line ends with the name of the order's first food.
            assertTrue(game.canvas.dialogLine2.endsWith(game.canvas.ingredientNames[game.canvas.firstIngredient]));
        }
    }

    @Test
    public void shelfPutsTheOrderedFoodOnTheFirstFreeSlot() throws Exception {
        // Hard is used because RulesTest shows its orders always have two items, so both a first
        // and a second food exist.
        final Game game = Game.grill(2);
        byte first = game.canvas.firstIngredient;
        byte second = game.canvas.secondIngredient;
        game.key('*');
        assertEquals(GameThread.STATE_SHELF, game.controller.state);
        // the cursor's food shows its seasoning count after a second
        game.run(() -> game.canvas.stateStartTime = 0);
        game.draw();
        // The cursor wraps both ways: the test expects 8 after LEFT from the start, 6 after RIGHT
        // then UP, and 0 after DOWN.
        game.key(Game.LEFT);
        assertEquals(8, game.canvas.shelfCursor);
        game.key(Game.RIGHT, Game.UP);
        assertEquals(6, game.canvas.shelfCursor);
        game.key(Game.DOWN);
        assertEquals(0, game.canvas.shelfCursor);
        while (game.canvas.shelfCursor == first || game.canvas.shelfCursor == second) {
            game.key(Game.RIGHT);
        }
        // Choosing a food that is not in the order keeps the shelf open and charges nothing, so
        // the Hard starting score stays at 4000.
        game.key(Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_SHELF, game.controller.state);
        assertEquals(4000, game.canvas.score);

        game.pick(first);
        assertEquals(GameThread.STATE_GRILL, game.controller.state);
        assertFalse(game.canvas.orderFinished);
        game.pick(second);
        assertTrue(game.canvas.orderFinished);
        // Dishes take the free grill slots in the order they were picked, and each pick is charged
        // its recipeTable column 0 cost.
        assertEquals(first, game.dish(0).recipeIndex);
        assertEquals(second, game.dish(1).recipeIndex);
        assertEquals(4000 - Dish.recipeTable[first][0] - Dish.recipeTable[second][0], game.canvas.score);
        game.draw();
    }

    @Test
    public void keysCookTheSelectedItemAndNineServesIt() throws Exception {
        final Game game = Game.grill(0);
        // a customer with no wishes
        game.run(() -> {
            // A cookDegree of 1, taste of 1 and pepperiness of 0 are the values RulesTest counts
            // as no wish, so the recipe alone judges the dish.
            game.canvas.cookDegree = 1;
            game.canvas.taste = 1;
            game.canvas.pepperiness = 0;
        });
        final int food = game.canvas.firstIngredient;
        game.pick(food);
        final Dish dish = game.dish(0);
        // Keys 1, 7 and 3 are checked against the selected dish's index, the seasoning on
        // lastValues[1], and spiceCount.
        game.key('1');
        assertEquals(1, dish.index);
        game.key('7');
        assertEquals(1, dish.lastValues[1]);
        game.key('3');
        assertEquals(1, dish.spiceCount);
        // the grill cooks the side on the fire by 25 a second
        game.run(() -> game.canvas.lastFlipTime = 0);
        for (int i = 0; i < 100 && dish.values[1] == 0; i++) {
            Thread.sleep(20);
        }
        // Only values[1] advances, by 25, while values[0] stays at 0.
        assertEquals(25, dish.values[1]);
        assertEquals(0, dish.values[0]);
        game.draw();

        // done and seasoned as the recipe wants, then 9
        game.run(() -> {
            // recipeTable column 2 is the wished doneness and column 3 the seasoning, so both
            // sides match the recipe exactly.
            dish.values[0] = dish.values[1] = Dish.recipeTable[food][2];
            dish.lastValues[0] = dish.lastValues[1] = (byte) Dish.recipeTable[food][3];
            game.canvas.keyPressed('9');
        });
        assertEquals(GameThread.STATE_MONEY_CHANGE, game.controller.state);
        assertEquals("Very tasty", game.canvas.feedbackText);
        // Reputation rises from 50 by 5, the Very tasty change on every difficulty in RulesTest.
        assertEquals(55, game.canvas.reputation);
        // The score is the Easy 1000 minus the cost (column 0) plus the full score (column 1); the
        // served slot is freed to -1.
        assertEquals(1000 - Dish.recipeTable[food][0] + Dish.recipeTable[food][1], game.canvas.score);
        assertEquals(-1, CookCanvas.grillSlots[0]);
        game.draw();
        game.key('5');
        game.shows(GameThread.STATE_GRILL);
    }

    @Test
    public void grillItemsShowOnAPhoneThatIsNotDoubleBuffered() throws Exception {
        final Game game = Game.grill(0);
        final int food = game.canvas.firstIngredient;
        game.pick(food);
        final Image screen = Image.createImage(game.canvas.getWidth(), game.canvas.getHeight());
        final int[] pixel = new int[1];
        game.run(() -> {
            // such a phone gets a back buffer, which paint copies to the screen at its end
            game.canvas.backBuffer = Image.createImage(screen.getWidth(), screen.getHeight());
            // A red-filled image replaces this food's images, so any part of the item that is
            // drawn shows red.
            Image red = Image.createImage(27 * 20, 26);
            Graphics graphics = red.getGraphics();
            graphics.setColor(0xff0000);
            graphics.fillRect(0, 0, red.getWidth(), red.getHeight());
            game.canvas.foodImages[food] = red;
            game.canvas.paint(screen.getGraphics());
            // Reads one screen pixel inside the first grill item's drawing.
            screen.getRGB(pixel, 0, 1, 14 + 3 + 24 + 13, 38 + 3 + 40 + 13, 1, 1);
        });
        // The mask drops the alpha byte that getRGB returns and leaves only the colour.
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }

    @Test
    public void fiveShowsTheOrders() throws Exception {
        Game game = Game.grill(0);
        // '5' opens the order list and '1' returns to the grill.
        game.key('5');
        game.shows(GameThread.STATE_ORDER_LIST);
        game.key('1');
        game.shows(GameThread.STATE_GRILL);
    }

    @Test
    public void pauseScreenAndPauseMenu() throws Exception {
        Game game = Game.grill(0);
        // The right soft key opens the pause screen and '8' resumes the grill.
        game.key(Game.SOFT_RIGHT);
        game.shows(GameThread.STATE_PAUSE_SCREEN);
        game.key('8');
        game.shows(GameThread.STATE_GRILL);
        // Resume Game, Setup, Game Help, To Main Menu
        game.key(Game.SOFT_LEFT);
        game.shows(GameThread.STATE_PAUSE_MENU);
        game.key(Game.SOFT_LEFT);
        game.shows(GameThread.STATE_GRILL);
        // Reopening the pause menu and moving down twice leads, as the assertion expects, to the
        // sound setup, and the right soft key returns to the pause menu.
        game.key(Game.SOFT_LEFT, Game.DOWN, Game.DOWN, Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_SOUND_SETUP, game.controller.state);
        game.key(Game.SOFT_RIGHT);
        assertEquals(GameThread.STATE_PAUSE_MENU, game.controller.state);
        game.key(Game.DOWN, Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_HELP_MENU, game.controller.state);
        game.key(Game.SOFT_RIGHT);
        assertEquals(GameThread.STATE_PAUSE_MENU, game.controller.state);
        // Choosing To Main Menu ends the game, and the main menu shows the Easy starting score of
        // 1000.
        game.key(Game.UP, Game.UP, Game.SOFT_LEFT);
        assertEquals(GameThread.STATE_MAIN_MENU, game.controller.state);
        assertEquals(1000, game.canvas.score);
        game.draw();
    }
}
