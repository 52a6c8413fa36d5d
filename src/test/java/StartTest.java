import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void keysTakeTheIntroScreensToTheMainMenu() throws Exception {
        Game game = Game.start();
        assertEquals(0, game.controller.state);
        game.key('5');
        assertEquals(1, game.controller.state);
        game.key('5');
        game.waitFor(3);
    }
}
