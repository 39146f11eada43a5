import static org.junit.Assert.*;

import org.junit.Test;

public class ElementsTest {
  @Test
  public void fireThrowsTheHeadOfTheQueueAndTwoHitsKillAnEnemyItBeats() {
    Phone.start();
    GameLoop game = Phone.newGame();
    game.enemyX[0] = game.posX + 30;
    game.enemyY[0] = game.posY;
    game.enemyHealth[0] = 2;
    game.enemyType[0] = 3;
    game.enemyCount = 1;
    game.slotValues[game.slotIndex] = 1;
    game.slotValues[(game.slotIndex + 1) % 5] = 1;
    Phone.fire(game);
    assertEquals(1, game.shotType);
    assertTrue(game.shotRight);
    assertEquals(1, game.enemyHealth[0]);
    Phone.fire(game);
    assertEquals(0, game.enemyType[0]);
    assertEquals(0, game.enemyCount);
  }
}
