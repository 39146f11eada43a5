/*
 * Walks the player at the features of the map described below, with 60 world units per cell, and
 * checks where the player stops or what altitude the player reaches.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The map has a level 1 block on columns 5-7, rows 1-3, a ramp up to it at column 4, row 2, open
 * from the left, a level 2 tile at column 2, row 5, and object 2 at column 1, row 2. */
public class MovingRulesTest {
  @Test
  public void wallsRampsLevelsObjectsAndTheEdgeStopOrLiftThePlayer() {
    Phone.start();
    GameLoop game = Phone.newGame();
    Phone.place(game, 210, 90, 0);
    Phone.press(Canvas.RIGHT, 2000);
    // Column 5 starts at x 300 and the player stops 15 short of it. The same 15 shows at the
    // ramp's closed side (120 - 15), below the level 2 tile (300 - 15) and at the top edge of the
    // map.
    assertEquals("a wall", 285, game.posX);
    Phone.place(game, 210, 150, 0);
    Phone.press(Canvas.RIGHT, 1600);
    // The block spans columns 5-7, x 300 to 480, and its level 1 puts the player at altitude 60.
    assertTrue("up the ramp: " + game.posX, game.posX >= 300 && game.posX < 480);
    assertEquals(60, game.altitude);
    Phone.place(game, 270, 90, 0);
    Phone.press(Canvas.DOWN, 1000);
    assertEquals("the ramp's closed side", 105, game.posY);
    Phone.place(game, 150, 270, 0);
    Phone.press(Canvas.DOWN, 1000);
    assertEquals("two levels up", 285, game.posY);
    Phone.place(game, 450, 150, 60);
    GameLoop.timeLeft = 200;
    Phone.press(Canvas.RIGHT, 1000);
    Phone.waitFor("the fall", () -> game.altitude == 0);
    assertTrue("dropped down: " + game.posX, game.posX >= 480);
    // With no enemy and the clock refilled just before, only the fall changes timeLeft, here by 9.
    assertEquals("each frame of the fall costs time", 191, GameLoop.timeLeft);
    Phone.place(game, 150, 150, 0);
    Phone.press(Canvas.LEFT, 1500);
    assertEquals("an object", 111, game.posX);
    Phone.place(game, 150, 150, 0);
    Phone.press(Canvas.UP, 3000);
    assertEquals("the map's edge", 15, game.posY);
    GameLoop.toggleNoClip();
    Phone.place(game, 210, 90, 0);
    Phone.press(Canvas.RIGHT, 2000);
    assertTrue("no clip: " + game.posX, game.posX > 300);
  }
}
