/*
 * GAME_C slides the minimap out to offset -45 and GAME_D slides it back to 0. Standing at cell
 * 68,19 (4110/60, 1170/60), GAME_D moves the player to cell 15,64, and from cell 25,62 it moves
 * the player to 70,20.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MinimapTest {
  @Test
  public void gameCAndDSlideTheMinimapAndGameDJumpsBetweenThePads() {
    Phone.start();
    GameLoop game = Phone.newGame();
    Phone.press(Canvas.GAME_C);
    Phone.waitFor("the minimap out", () -> game.world.mapOffsetX == -45);
    Phone.press(Canvas.GAME_D);
    Phone.waitFor("the minimap back", () -> game.world.mapOffsetX == 0);
    Phone.place(game, 4110, 1170, 0);
    Phone.press(Canvas.GAME_D);
    assertEquals(15, game.posX / 60);
    assertEquals(64, game.posY / 60);
    Phone.place(game, 1500, 3750, 0);
    Phone.press(Canvas.GAME_D);
    assertEquals(70, game.posX / 60);
    assertEquals(20, game.posY / 60);
  }
}
