/*
 * Shows a full-screen splash image with an optional seven-item main menu drawn over it, and turns
 * UP, DOWN and FIRE game actions into moving a highlight and calling into the Application. Key
 * presses do nothing until setMenuVisible(true) is called. paint fills the screen in the current
 * colour, centres the splash if it loaded, then draws the menu. keyPressed and drawMenu share the
 * selected index and map each index to the same string slot and row.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends FullCanvas {
	
	private Application app;
	private boolean menuVisible = false;

	private Image splashImage;
	/**
	 * Index 0 to 6 of the highlighted row; keyPressed wraps it so drawMenu's switch always matches
	 * one case.
	 */
	private int selectedItem = 0;
	
	public MenuCanvas(Application app) {
		this.app = app;
		try {
			// A missing or unreadable resource leaves splashImage null, and paint skips drawing
			// it.
			splashImage = Image.createImage("/s.jpg");
		} catch (Throwable t) {
			// the splash image is optional
		}
		
	}
	
	public final void paint(Graphics g) {
		g.fillRect(0, 0, getWidth(), getHeight());
        if (splashImage!=null) {
    	g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
		if (menuVisible) {
			drawMenu(g);
		}
	}
	
	private void drawMenu(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// shadow, offset by one pixel
		g.setColor(0x000000);
		// Rows sit 25 pixels apart starting at y=20, and string slot 24 is skipped, so row 1 shows
		// strings[25]. The black copy at +1,+1 is drawn first so the yellow text covers all but
		// its lower-right edge.
		g.drawString(app.strings[23], getWidth() / 2 + 1, 20 + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[25], getWidth() / 2 + 1, 45 + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[26], getWidth() / 2 + 1, 70 + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[27], getWidth() / 2 + 1, 95 + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[28], getWidth() / 2 + 1, 120 + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[29], getWidth() / 2 + 1, 145 + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[30], getWidth() / 2 + 1, 170 + 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFFF00);
		g.drawString(app.strings[23], getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[25], getWidth() / 2, 45, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[26], getWidth() / 2, 70, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[27], getWidth() / 2, 95, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[28], getWidth() / 2, 120, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[29], getWidth() / 2, 145, Graphics.TOP | Graphics.HCENTER);
		g.drawString(app.strings[30], getWidth() / 2, 170, Graphics.TOP | Graphics.HCENTER);
		// highlight the selected item
		g.setColor(0xFF0000);
		
		// Redraws the selected row in red over its yellow copy; for example selectedItem 3 redraws
		// strings[27] at y=95.
		switch (selectedItem) {
		
		case 0:
			g.drawString(app.strings[23], getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			g.drawString(app.strings[25], getWidth() / 2, 45, Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			g.drawString(app.strings[26], getWidth() / 2, 70, Graphics.TOP | Graphics.HCENTER);
			break;
		case 3:
			g.drawString(app.strings[27], getWidth() / 2, 95, Graphics.TOP | Graphics.HCENTER);
			break;
		case 4:
			g.drawString(app.strings[28], getWidth() / 2, 120, Graphics.TOP | Graphics.HCENTER);
			break;
		case 5:
			g.drawString(app.strings[29], getWidth() / 2, 145, Graphics.TOP | Graphics.HCENTER);
			break;
		case 6:
			g.drawString(app.strings[30], getWidth() / 2, 170, Graphics.TOP | Graphics.HCENTER);
			break;
		}
	}

	public final void keyPressed(int keyCode) {
		int code = getGameAction(keyCode);
		if (menuVisible) {
			if (code == Canvas.DOWN) {
				selectedItem++;
				// Wraps around: DOWN from 6 gives 0, and UP from 0 gives 6.
				if (selectedItem >= 7) {
					selectedItem = 0;
				}
			} else if (code == Canvas.UP) {
				selectedItem--;
				if (selectedItem < 0) {
					selectedItem = 6;
				}
			} else if (code == Canvas.FIRE) {
				switch (selectedItem) {
				
				case 0:
					// Drops the splash image before resuming, so later paints show only the filled
					// background.
					releaseSplash();
					app.resumeGame();
					break;
				case 1:
					app.showHelp();
					break;
				case 2:
					app.showStory();
					break;
				case 3:
					app.showScoresReturning();
					break;
				case 4:
					app.showOptions();
					break;
				case 5:
					app.showCredits();
					break;
				case 6:
					// Exit calls destroyApp before notifyDestroyed.
					app.destroyApp(false);
					app.notifyDestroyed();
					break;
				}
			}
			// Any key, even one that neither moves nor selects, forces a synchronous repaint while
			// the menu is shown.
			repaint();
			serviceRepaints();
		}
	}
	
	
	private void releaseSplash() {
		splashImage = null;
		System.gc();		
	}
	
	/**
	 * Repaints synchronously so the menu appears or disappears at once.
	 */
	public final void setMenuVisible(boolean menuVisible) {
		this.menuVisible = menuVisible;
		repaint();
		serviceRepaints();
	}
	
	public final boolean isMenuVisible() {
		return menuVisible;
	}

}
