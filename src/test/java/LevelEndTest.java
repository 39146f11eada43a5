import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelEndTest {
  @Test
  public void fiveItemsAndNoEnemyEndTheLevelAndAFastRunIsNamedAndRanked() {
    Phone.start();
    GameLoop game = Phone.newGame();
    game.itemX[4] = 4000;
    for (int i = 0; i < 4; i++) {
      game.itemX[i] = game.posX;
      game.itemY[i] = game.posY;
    }
    Phone.waitFor("four items", () -> game.itemsCollected == 4);
    Phone.sleep(300);
    assertSame("one item is left", Phone.screen(), Phone.shown());
    Phone.enemy(game, 2850, 1, 2);
    game.itemX[4] = game.posX;
    game.itemY[4] = game.posY;
    Phone.waitFor("five items", () -> game.itemsCollected == 5);
    Phone.sleep(300);
    assertSame("one enemy is left", Phone.screen(), Phone.shown());
    game.enemyType[0] = 0;
    game.enemyCount = 0;
    Phone.waitFor("the closing text", () -> Phone.shown() instanceof CreditsScreen);
    CreditsScreen end = (CreditsScreen) Phone.shown();
    Phone.press(Canvas.FIRE);
    assertSame("fire waits for the text", end, Phone.shown());
    int up = end.getKeyCode(Canvas.UP);
    int offset = end.scrollOffset;
    Phone.keys().keyPressed(up);
    Phone.sleep(50);
    assertTrue(end.scrollOffset <= offset - 10);
    offset = end.scrollOffset;
    Phone.keys().keyPressed(end.getKeyCode(Canvas.DOWN));
    Phone.sleep(50);
    assertTrue(end.scrollOffset >= offset + 8);
    for (int i = 0; i < 300 && end.getHeight() + end.scrollOffset + end.totalHeight > 0; i++) {
      Phone.keys().keyPressed(up);
      Phone.sleep(10);
    }
    Phone.press(Canvas.FIRE);
    Phone.type("Ann");
    Phone.command("saveCommand");
    assertTrue(Phone.text(), Phone.text().startsWith("1. Ann\n0 h 0 min\n2. March\n"));
    Phone.command("backCommand");
    Phone.menu();
  }
}
