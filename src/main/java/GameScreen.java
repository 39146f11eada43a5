import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Главный игровой экран. Рисует мир и меню паузы, обрабатывает клавиши
 * чтобы передать действия игрока на логику.
 * The main game screen. Draws the world and the pause menu, processes keys
 * to pass player actions to the logic.
 */
public final class GameScreen extends FullCanvas {
    private Application application;
    private GameLoop   model;
    private Graphics   graphics = null;
    private Image      splash;

    /**
     * Bit layout of held keys: 0x01 down, 0x02 fire, 0x04 game A, 0x08 game B, 0x10 game C, 0x20
     * game D, 0x40 left, 0x80 right, 0x100 up. Several bits can be set at once.
     */
    public int  keyState = 0;

    /**
     * Сохраняет ссылки на приложение и логику, загружает заставку.
     * Stores references to application and model, loads the splash image.
     */
    public GameScreen(Application application,GameLoop model) {
        this.application=application;
        this.model=model;

        // Any load failure is swallowed and splash stays null, and paint then draws no picture.
        try {  splash=Image.createImage("/g.png");  }
        catch (Throwable err) { }
    }

    /**
     * Возвращает графику текущего кадра.
     * Returns current frame graphics.
     */
    public final Graphics getGraphics() {
        return graphics;
    }

    /**
     * Возвращает высоту экрана.
     * Returns screen height.
     */
    public final int getHeight() {
        // Fixed at 208 px. The centring in paint uses this value, not the canvas size.
        return 208;
    }

    /**
     * Рисует мир и меню паузы при необходимости.
     * Draws the world and the pause menu when needed.
     */
    public final void paint(Graphics graphics) {
        // Kept for getGraphics; it is the context from the latest paint call.
        this.graphics=graphics;

        model.world.render(graphics);


        // Drawn after the world and before the menu, so the menu text lies over it.
        if (model.paused && splash!=null)  graphics.drawImage(splash,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);


        if (model.menuOpen) {
            // Menu rows are 25 px apart, starting at y 20. Each row is drawn black at +1,+1 as a
            // shadow, then yellow on top, and the selected row is drawn again in red. Row 0 shows
            // string 23 while paused and string 24 otherwise. A menuIndex outside 0..6 highlights
            // nothing.
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));

                graphics.setColor(0x000000);
                if (model.paused) graphics.drawString(application.strings[23],getWidth()/2 + 1,21 ,Graphics.HCENTER|Graphics.TOP);
                else              graphics.drawString(application.strings[24],getWidth()/2 + 1,21 ,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[25],getWidth()/2 + 1,46 ,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[26],getWidth()/2 + 1,71 ,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[27],getWidth()/2 + 1,96 ,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[28],getWidth()/2 + 1,121,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[29],getWidth()/2 + 1,146,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[30],getWidth()/2 + 1,171,Graphics.HCENTER|Graphics.TOP);

                graphics.setColor(0xFFFF77);
                if (model.paused) graphics.drawString(application.strings[23],getWidth()/2,20,Graphics.HCENTER|Graphics.TOP);
                else              graphics.drawString(application.strings[24],getWidth()/2,20,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[25],getWidth()/2,45,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[26],getWidth()/2,70,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[27],getWidth()/2,95,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[28],getWidth()/2,120,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[29],getWidth()/2,145,Graphics.HCENTER|Graphics.TOP);
                graphics.drawString(application.strings[30],getWidth()/2,170,Graphics.HCENTER|Graphics.TOP);

                graphics.setColor(0xff0000);
				switch (model.menuIndex) {
					case 0:	if (model.paused) graphics.drawString(application.strings[23],getWidth()/2,20,Graphics.HCENTER|Graphics.TOP);
							else              graphics.drawString(application.strings[24],getWidth()/2,20,Graphics.HCENTER|Graphics.TOP); break;
					case 1:	graphics.drawString(application.strings[25],getWidth()/2,45,Graphics.HCENTER|Graphics.TOP); break;
					case 2:	graphics.drawString(application.strings[26],getWidth()/2,70,Graphics.HCENTER|Graphics.TOP); break;
					case 3:	graphics.drawString(application.strings[27],getWidth()/2,95,Graphics.HCENTER|Graphics.TOP); break;
					case 4:	graphics.drawString(application.strings[28],getWidth()/2,120,Graphics.HCENTER|Graphics.TOP); break;
					case 5:	graphics.drawString(application.strings[29],getWidth()/2,145,Graphics.HCENTER|Graphics.TOP); break;
					case 6:	graphics.drawString(application.strings[30],getWidth()/2,170,Graphics.HCENTER|Graphics.TOP); break;
				}
        }
    }

    /**
     * Обрабатывает нажатие клавиши и обновляет биты состояния клавиш.
     * Processes key press and updates the key state bits.
     */
    public final void keyPressed(int keyCode) {
      int action;

        action=getGameAction(keyCode);

        // -6 and -7 are the FullCanvas soft-key codes. Either one sets the game A bit, and
        // releasing either one clears it.
        if (keyCode==-6 || keyCode==-7) keyState|=4;

             // At most one game-action bit is set per event. The number-key diagonals below are
             // applied on top of it.
             if (action==Canvas.UP) keyState|=0x100;
        else if (action==Canvas.LEFT) keyState|=0x40;
        else if (action==Canvas.RIGHT) keyState|=0x80;
        else if (action==Canvas.DOWN) keyState|=1;
        else if (action==Canvas.FIRE) keyState|=2;
        else if (action==Canvas.GAME_A) keyState|=4;
        else if (action==Canvas.GAME_B) keyState|=8;
        else if (action==Canvas.GAME_C) keyState|=0x10;
        else if (action==Canvas.GAME_D) keyState|=0x20;

               // Number keys give diagonals: 1 is up+left, 3 is up+right, 7 is left+down and 9 is
               // right+down. If the device maps 7 to GAME_A or 9 to GAME_B, the bit set just above
               // is cleared again, so the key reads only as a diagonal.
               if (keyCode==Canvas.KEY_NUM1) { keyState|=0x100; keyState|=0x40; }
          else if (keyCode==Canvas.KEY_NUM3) { keyState|=0x100; keyState|=0x80; }
          else if (keyCode==Canvas.KEY_NUM7) { keyState|=0x40; keyState|=0x01; keyState&=~4; }
          else if (keyCode==Canvas.KEY_NUM9) { keyState|=0x80; keyState|=0x01; keyState&=~8; }
    }

    /**
     * Повторное нажатие обрабатывается так же как первое.
     * Key repeat is handled the same way as the first press.
     */
    public final void keyRepeated(int keyCode) {
      // Setting bits is idempotent, so a repeat only re-asserts what the first press set.
      keyPressed(keyCode);
   }

    /**
     * Обрабатывает отпускание клавиши.
     * Processes key release.
     */
    public final void keyReleased(int keyCode) {
      int action;

        if (keyCode==-6 || keyCode==-7) keyState&=~4;

        action=getGameAction(keyCode);

             if (action==Canvas.UP) keyState&=~0x100;
        else if (action==Canvas.LEFT) keyState&=~0x40;
        else if (action==Canvas.RIGHT) keyState&=~0x80;
        else if (action==Canvas.DOWN) keyState&=~1;
        else if (action==Canvas.FIRE) keyState&=~2;
        else if (action==Canvas.GAME_A) keyState&=~4;
        else if (action==Canvas.GAME_B) keyState&=~8;
        else if (action==Canvas.GAME_C) keyState&=~0x10;
        else if (action==Canvas.GAME_D) keyState&=~0x20;

             if (keyCode==Canvas.KEY_NUM1) { keyState&=~0x100; keyState&=~0x40; }
        else if (keyCode==Canvas.KEY_NUM3) { keyState&=~0x100; keyState&=~0x80; }
        else if (keyCode==Canvas.KEY_NUM7) { keyState&=~0x40; keyState&=~0x01; }
        else if (keyCode==Canvas.KEY_NUM9) { keyState&=~0x80; keyState&=~0x01; }

        // Star and pound clear the game C and game D bits by key code, even when getGameAction
        // reports no action for the release.
        if (keyCode==Canvas.KEY_STAR) { keyState&=~0x10;    }
        if (keyCode==Canvas.KEY_POUND) { keyState&=~0x20;    }
    }

    /**
     * Сигнализирует модели, что экран стал видимым.
     * Notifies the model that the screen became visible.
     */
    public final void showNotify() {
        model.setVisible(true);
    }

    /**
     * Сигнализирует модели, что экран скрыт.
     * Notifies the model that the screen is hidden.
     */
    public final void hideNotify() {
        model.setVisible(false);
    }
}
