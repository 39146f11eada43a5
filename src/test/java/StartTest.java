/*
 * The menu canvas shows its splash first, the menu words come from the loaded strings, and the
 * digit font and the map are loaded by the time the menu appears.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
  @Test
  public void startsOnTheSplashThenShowsTheMenuInTheWordsOfLang() {
    Application app = Phone.start();
    assertEquals("New game", app.strings[23]);
    assertEquals("Exit", app.strings[30]);
    MenuCanvas menu = (MenuCanvas) Phone.shown();
    assertNotNull(Phone.get(menu, "splashImage"));
    Phone.menu();
    assertNotNull(MapRenderer.digitFont);
    assertEquals(0x20, GameLoop.map[39][40]);
  }
}
