import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void keysTakeTheIntroScreensToTheMainMenu() throws Exception {
        Game game = Game.launch();
        assertEquals(0, game.controller.state);
        game.key('5');
        assertEquals(1, game.controller.state);
        game.key('5');
        assertEquals(2, game.controller.state);
        game.waitFor(3);
        game.draw();
    }
}
