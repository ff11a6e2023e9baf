import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
   public static final void drawRotated(Graphics g, Image image,int x,int y,int anchor, int manipulation) {
      DirectUtils.getDirectGraphics(g).drawImage(image, x, y, anchor,manipulation);
   }

   public static final int rotationFor(int value) {
      switch(value) {
      case 1:
         return 8192;
      case 2:
         return 16384;
      case 4:
         return 180;
      default:
         return 0;
      }
   }
}
