/*
 * Draws images through the Nokia DirectGraphics extension so that they can be flipped or rotated,
 * and turns small integer codes into the matching manipulation flags.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
   public static final void drawManipulated(Graphics g, Image image,int x,int y,int anchor, int manipulation) {
      DirectUtils.getDirectGraphics(g).drawImage(image, x, y, anchor,manipulation);
   }

   /**
    * Codes are matched exactly, so a combined value such as 3 falls to the default 0 and does not
    * flip both ways.
    */
   public static final int manipulationFor(int value) {
      switch(value) {
      case 1:
         return DirectGraphics.FLIP_HORIZONTAL;
      case 2:
         return DirectGraphics.FLIP_VERTICAL;
      case 4:
         return DirectGraphics.ROTATE_180;
      default:
         return 0;
      }
   }
}
