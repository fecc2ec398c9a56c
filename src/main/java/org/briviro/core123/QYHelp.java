/*
 * Draws a tabbed help screen and turns touches into tab changes and vertical scrolling. The
 * constructor fixes the layout and wraps every text page once; drawHelp then reads the current tab
 * and scroll. pointerPressed records where a drag starts, pointerDragged moves the page relative
 * to that start, and pointerReleased switches tab when both press and release fall in the bar.
 * Picture pages index helpImages and indexXY by a running offset over menuSize, so pictures must
 * be stored in tab order.
 */
package org.briviro.core123;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The help screen: a bar of tabs along the top and under it the chosen tab's page, which a drag
 * scrolls. The first tabs show pages of pictures, the others one text each. A back label takes the
 * bar's left end, where the caller handles the tap; the caller also draws the background.
 */
public class QYHelp {

	private final int width, height, bar, margin, tabWidth;
	private final String[] tabNames;
	private final Image[] tabImages, helpImages;
	private final int[][] indexXY;
	private final int[] menuSize;
	private final String[][] lines;
	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * tab is the chosen tab and scroll the page offset, zero or negative; pressY and pressScroll
	 * hold the touch-down y and the scroll at that moment.
	 */
	private int tab, scroll, pressY, pressScroll;

	/**
	 * heng (landscape) is always true, the only layout there is. tabImages: [0] a tab, [1] the
	 * chosen tab (either may be null). helpImages holds the picture pages in turn, menuSize[i]
	 * pictures for tab i; indexXY[k] = {x, -10 * y} places picture k on its page. helpTexts[i] is
	 * the page of tab menuSize.length + i. back is half the size of the back button, which takes
	 * the bar's left end; it also sets the bar's height and the text margins.
	 */
	public QYHelp(boolean heng, int width, int height, String[] tabNames, Image[] tabImages,
			String[] helpTexts, Image[] helpImages, int[][] indexXY, int[] menuSize, int back) {
		this.width = width;
		this.height = height;
		this.tabNames = tabNames;
		this.tabImages = tabImages;
		this.helpImages = helpImages;
		this.indexXY = indexXY;
		this.menuSize = menuSize;
		bar = margin = 2 * back;
		// Tabs share the width right of the back area equally; for example, width 480, back 20 and
		// 4 tabs give margin 40 and tabWidth 110.
		tabWidth = (width - margin) / tabNames.length;
		lines = new String[helpTexts.length][];
		for (int i = 0; i < helpTexts.length; i++)
			lines[i] = wrap(helpTexts[i], width - 2 * margin);
	}

	public void drawHelp(Graphics g) {
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString("返回", margin / 2, (bar - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < tabNames.length; i++) {
			int x = margin + i * tabWidth + tabWidth / 2;
			Image img = tabImages[i == tab ? 1 : 0];
			if (img != null)
				g.drawImage(img, x, bar / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(i == tab ? 0xffff00 : 0xffffff);
			g.drawString(tabNames[i], x, (bar - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
		// The clip keeps a scrolled page from painting over the tab bar.
		g.setClip(0, bar, width, height - bar);
		int top = bar + scroll;
		if (tab < menuSize.length) {
			for (int k = first(); k < first() + menuSize[tab]; k++)
				g.drawImage(helpImages[k], indexXY[k][0], top + y(k), Graphics.LEFT | Graphics.TOP);
		} else {
			g.setColor(0xffffff);
			String[] text = lines[tab - menuSize.length];
			for (int i = 0; i < text.length; i++)
				g.drawString(text[i], margin, top + i * font.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}

	public void pointerPressed(int x, int y) {
		pressY = y;
		pressScroll = scroll;
	}

	public void pointerDragged(int x, int y) {
		// Scroll follows the finger from its press, clamped between 0 (page top under the bar) and
		// the offset that puts the page bottom at the screen bottom. For example, height 320, bar
		// 40 and a 500-high page give a floor of -220. When the page is shorter than the view the
		// floor is positive, and min makes scroll 0.
		scroll = Math.min(0, Math.max(height - bar - pageHeight(), pressScroll + y - pressY));
	}

	/** A tap on a tab (pressed and released in the bar) shows that tab's page from its top. */
	public void pointerReleased(int x, int y) {
		if (pressY < bar && y < bar && x >= margin) {
			// min keeps a tap in the rounding slack at the right end on the last tab.
			tab = Math.min((x - margin) / tabWidth, tabNames.length - 1);
			scroll = 0;
		}
	}

	private int first() {
		int k = 0;
		// Sums the picture counts of the earlier tabs; for example, menuSize {3, 2} with tab 1
		// gives 3.
		for (int i = 0; i < tab; i++)
			k += menuSize[i];
		return k;
	}

	private int y(int k) {
		// Undoes the -10 * y encoding: a stored -250 yields 25.
		return -indexXY[k][1] / 10;
	}

	private int pageHeight() {
		if (tab >= menuSize.length)
			return lines[tab - menuSize.length].length * font.getHeight();
		int h = 0;
		for (int k = first(); k < first() + menuSize[tab]; k++)
			h = Math.max(h, y(k) + helpImages[k].getHeight());
		return h;
	}

	/** Breaks text at its newlines and wherever a line would grow wider than w. */
	private String[] wrap(String text, int w) {
		ArrayList<String> out = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The width is measured with character i included; if that overflows, the line ends
			// before i and i starts the next line, while a newline ends the line and is skipped.
			if (c == '\n' || font.stringWidth(text.substring(start, i + 1)) > w) {
				out.add(text.substring(start, i));
				start = c == '\n' ? i + 1 : i;
			}
		}
		// Whatever follows the last break, possibly empty, becomes the final line.
		out.add(text.substring(start));
		return out.toArray(new String[0]);
	}
}
