/*
 * Calls CookCanvas rule methods directly on the canvas of one game that is started once for the
 * class and left at the main menu, with initLevel run beforehand. The tests share that canvas, so
 * each one sets every field it depends on: difficulty, score, reputation, customer wishes and
 * grill slots. The rules covered are reputation after serving, when the grill is full, promotion
 * and demotion thresholds, and order generation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of CookCanvas, called on the running game's canvas while it shows the main menu. */
public class RulesTest {
    private static CookCanvas canvas;

    @BeforeClass
    public static void startAtTheMainMenu() throws Exception {
        canvas = Game.start().canvas;
        canvas.initLevel();
    }

    @Test
    public void servingMovesReputationByRatingAndDifficultyWithinFiveTo99() {
        // rows: ratings 0 to 4; columns: difficulties; Average taste (1) can't come out on Easy
        int[][] change = {{5, 5, 5}, {0, 3, 1}, {-2, -3, -4}, {0, -1, -2}, {2, 1, 0}};
        for (int rating = 0; rating < 5; rating++) {
            for (int difficulty = rating == 1 ? 1 : 0; difficulty < 3; difficulty++) {
                assertEquals("rating " + rating + ", difficulty " + difficulty,
                        50 + change[rating][difficulty], serve(rating, difficulty, 50));
            }
        }
        // 97 + 5 is capped at 99, and 7 − 4 = 3 is raised to the floor of 5.
        assertEquals(99, serve(0, 0, 97));
        assertEquals(5, serve(2, 2, 7));
    }

    /** Serves corn cooked to the rating at the difficulty and gives back the new reputation. */
    private static int serve(int rating, int difficulty, int reputation) {
        canvas.difficulty = (byte) difficulty;
        canvas.reputation = reputation;
        // A cookDegree of 2 asks for a different doneness than the normal 300, which gives Average
        // taste (1); every other rating uses the no-wish value 1.
        canvas.cookDegree = (byte) (rating == 1 ? 2 : 1);
        canvas.taste = 1;
        canvas.pepperiness = 0;
        canvas.selectedSlot = 0;
        // All slots are cleared so that putOrder puts the corn on slot 0, which selectedSlot
        // points at.
        Arrays.fill(CookCanvas.grillSlots, (byte) -1);
        canvas.putOrder((byte) 0);
        Dish dish = (Dish) canvas.orders.lastElement();
        // A doneness of 0 gives Unbaked (rating 2), seasoning on a recipe with none gives 3, and
        // three spices with no wish give 4.
        dish.values[0] = dish.values[1] = rating == 2 ? 0 : 300;
        dish.lastValues[0] = (byte) (rating == 3 ? 1 : 0);
        dish.spiceCount = (byte) (rating == 4 ? 3 : 0);
        canvas.serve();
        // Confirms that the dish reached the intended rating, so the reputation checked belongs to
        // that row of the table.
        assertEquals(rating, Dish.resultRating);
        return canvas.reputation;
    }

    @Test
    public void theGrillIsFullAtThreeItemsOnEasyAndFourAbove() {
        // Each case is {difficulty, items on the grill, 1 if full}: Easy is full at 3, Normal at
        // 4, and Hard is full at 5.
        int[][] cases = {{0, 2, 0}, {0, 3, 1}, {1, 3, 0}, {1, 4, 1}, {2, 5, 1}};
        for (int[] c : cases) {
            canvas.difficulty = (byte) c[0];
            for (int i = 0; i < 6; i++) {
                // Fills the first c[1] of the six slots with food 0 and leaves the rest empty at
                // -1.
                CookCanvas.grillSlots[i] = (byte) (i < c[1] ? 0 : -1);
            }
            assertEquals("difficulty " + c[0] + ", items " + c[1], c[2] == 1, canvas.isFull());
        }
    }

    @Test
    public void promotionAndDemotionThresholds() {
        // {difficulty, score, promoted to or -1}
        int[][] promotions = {{0, 1999, -1}, {0, 2000, 1}, {1, 3999, -1}, {1, 4000, 2}, {2, 7999, -1}, {2, 8000, 0}};
        for (int[] c : promotions) {
            canvas.difficulty = (byte) c[0];
            canvas.score = c[1];
            assertEquals(c[2] != -1, canvas.checkPromotion());
            assertEquals(c[2] != -1 ? c[2] : c[0], canvas.difficulty);
        }
        // Demotion happens below 1800 on Normal and below 3600 on Hard; Easy is never demoted,
        // even at a score of 0.
        int[][] demotions = {{0, 0, -1}, {1, 1800, -1}, {1, 1799, 0}, {2, 3600, -1}, {2, 3599, 1}};
        for (int[] c : demotions) {
            canvas.difficulty = (byte) c[0];
            canvas.score = c[1];
            assertEquals(c[2] != -1, canvas.checkDemotion());
            assertEquals(c[2] != -1 ? c[2] : c[0], canvas.difficulty);
        }
    }

    @Test
    public void ordersHaveOneItemOnEasyTwoOnHardAndEitherOnNormal() {
        int[] seen = new int[3];
        for (int i = 0; i < 300; i++) {
            canvas.difficulty = (byte) (i % 3);
            // orderFinished is set before each call, so every pass generates a new order.
            canvas.orderFinished = true;
            canvas.generateOrder();
            if (canvas.difficulty != 1) {
                assertEquals(canvas.difficulty == 0 ? 1 : 2, canvas.ingredientCount);
            }
            // seen[itemCount] gathers one bit per difficulty, so bit 2 (value 2) means Normal
            // produced that count.
            seen[canvas.ingredientCount] |= 1 << canvas.difficulty;
            // the items take one line, or two when they differ, and each wish one more
            int lines = 1 + (canvas.ingredientCount == 2 && canvas.firstIngredient != canvas.secondIngredient ? 2 : 1)
                    + (canvas.cookDegree != 1 ? 1 : 0) + (canvas.taste != 1 ? 1 : 0) + (canvas.pepperiness != 0 ? 1 : 0);
            assertEquals(lines, canvas.dialogLineCount);
        }
        // Over 100 Normal orders, both one-item and two-item orders appeared.
        assertTrue((seen[1] & 2) != 0 && (seen[2] & 2) != 0);
    }
}
