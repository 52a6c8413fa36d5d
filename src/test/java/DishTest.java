/*
 * Checks how Dish.evaluateDish and computeSlot score corn dishes that are built directly, with no
 * game running. evaluateDish returns the score and also sets the static resultText and
 * resultRating, which assertResult reads right after each call.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DishTest {
    /** Corn (cost 30, full score 50, doneness unit 30, no seasoning) with both sides cooked to the values. */
    private static Dish corn(int first, int second) {
        Dish dish = new Dish((byte) 0);
        dish.values[0] = first;
        dish.values[1] = second;
        dish.ovenType = 1;
        return dish;
    }

    /**
     * Reads the static result fields immediately after evaluateDish, because the next evaluation
     * overwrites them.
     */
    private static void assertResult(int score, String text, int rating, Dish dish, int difficulty) {
        assertEquals(score, dish.evaluateDish((byte) difficulty));
        assertEquals(text, Dish.resultText);
        assertEquals(rating, Dish.resultRating);
    }

    @Test
    public void donenessIsJudgedInsideTheWishedBand() {
        // A side at 329 is just under 11 units of 30 (330), so this Normal-oven corn is Very
        // tasty.
        assertResult(50, "Very tasty", 0, corn(300, 329), 2);
        // a little tough: 11 or 12 units; a little undercooked: 8 or 9
        Dish tough = corn(300, 330);
        // With ovenType 2, a side at 330 (11 units) scores 45 on Normal but the full 50 on Hard
        // once the other side reaches 360 (12 units).
        tough.ovenType = 2;
        assertResult(45, "Average taste", 1, tough, 1);
        tough.values[0] = 360;
        assertResult(50, "Very tasty", 0, tough, 2);
        Dish undercooked = corn(240, 299);
        undercooked.ovenType = 0;
        assertResult(50, "Very tasty", 0, undercooked, 2);
        undercooked.values[1] = 300;
        // With ovenType 0, a side reaching 300 (10 units) costs 10 on Hard.
        assertResult(40, "Average taste", 1, undercooked, 2);
    }

    @Test
    public void outsideFourToTwelveUnitsIsSingedOrUnbaked() {
        // The band ends are inclusive: 360 is 12 × 30 and 120 is 4 × 30, while 361 and 119 fall
        // outside it.
        assertResult(50, "Very tasty", 0, corn(360, 120), 0);
        assertResult(0, "Singed", 2, corn(361, 300), 0);
        assertResult(0, "Unbaked", 2, corn(300, 119), 0);
    }

    @Test
    public void seasoningIsJudgedAgainstTheRecipeOrTheCustomersWish() {
        Dish salty = corn(300, 300);
        salty.lastValues[1] = 1;
        // Salt on a recipe that wants none costs 10 on Easy and 25 on Hard.
        assertResult(40, "Too salty", 3, salty, 0);
        assertResult(25, "Too salty", 3, salty, 2);
        Dish wished = corn(300, 300);
        // With sampleReady set, reference is the customer's wished seasoning: one seasoned side is
        // Tasteless, and both sides meet the wish.
        wished.sampleReady = true;
        wished.reference = 1;
        wished.lastValues[0] = 1;
        assertResult(30, "Tasteless", 3, wished, 1);
        wished.lastValues[1] = 1;
        assertResult(50, "Very tasty", 0, wished, 1);
    }

    @Test
    public void spiceIsJudgedByTheCustomersWishOrMoreThanTwo() {
        Dish spicy = corn(300, 300);
        spicy.spiceWanted = true;
        spicy.wantedSpice = 1;
        spicy.spiceCount = 2;
        // With a wish of 1, two spices cost 20 on Hard and none costs 10 on Normal.
        assertResult(30, "Too spicy", 4, spicy, 2);
        spicy.spiceCount = 0;
        assertResult(40, "Not spicy", 4, spicy, 1);
        spicy.spiceCount = 1;
        assertResult(50, "Very tasty", 0, spicy, 2);
        Dish plain = corn(300, 300);
        plain.spiceCount = 2;
        // With no spice wish, two spices still score full, while three drop to 40 with rating 4.
        assertResult(50, "Very tasty", 0, plain, 0);
        plain.spiceCount = 3;
        assertResult(40, "Not spicy", 4, plain, 0);
    }

    @Test
    public void computeSlotStepsThroughFiftyInThreeSlots() {
        // Each case is {value, expected return, expected slot}; the returns fit value / 10 + 1
        // capped at 50 (390 gives 41, but 510 gives 50 rather than 52), and slot moves from 0 to 1
        // and then 2 as the return grows.
        int[][] cases = {{100, 11, 0}, {18, 2, 0}, {29, 3, 0}, {120, 13, 0}, {240, 25, 1}, {390, 41, 2}, {510, 50, 2}};
        for (int[] c : cases) {
            Dish dish = corn(c[0], 0);
            assertEquals("value " + c[0], c[1], dish.computeSlot());
            assertEquals("value " + c[0], c[2], dish.slot);
        }
    }
}
