/*
 * The new game puts the player at x 150. After the walk, the camera's x has moved by exactly as
 * much as the player's. The last part fills every cell the view covers with 0x40 and waits for a
 * drawCount of 71 from those 72 objects.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MovingTest {
  @Test
  public void newGameWalksThePlayerAndTheCameraFollows() {
    Phone.start();
    GameLoop game = Phone.newGame();
    assertEquals(150, game.posX);
    int cameraX = (Integer) Phone.get(game.world, "cameraX");
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.RIGHT);
    assertTrue("walked right: " + game.posX, game.posX > 150);
    assertTrue("walked down: " + game.posY, game.posY > 150);
    Phone.sleep(200);
    assertEquals(cameraX + game.posX - 150, Phone.get(game.world, "cameraX"));
    // The number keys walk diagonally: 9 is right and down.
    int x = game.posX, y = game.posY;
    Phone.hold(Canvas.KEY_NUM9, 250);
    assertTrue(game.posX > x && game.posY > y);
    // An object in every cell the view walks: 8 columns and 9 rows from the corner.
    Phone.place(game, 150, 150, 0);
    for (int row = 0; row < 9; row++)
      for (int col = 0; col < 8; col++)
        GameLoop.map[row][col] = 0x40;
    Phone.waitFor("a frame with all 72", () -> (Integer) Phone.get(game.world, "drawCount") == 71);
  }
}
