/*
 * Maps Nokia flips and rotations to MIDP drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves.
 * Only drawImage with Nokia's manipulation values, drawn through MIDP 2.0 Graphics.drawRegion.
 */
public final class DirectGraphics {
   public static final int FLIP_HORIZONTAL = 0x2000;
   public static final int FLIP_VERTICAL = 0x4000;
   public static final int ROTATE_180 = 180;

   private final Graphics g;

   DirectGraphics(Graphics g) {
      this.g = g;
   }

   public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
      int transform;
      switch (manipulation) {
      case FLIP_HORIZONTAL:
         transform = Sprite.TRANS_MIRROR;
         break;
      case FLIP_VERTICAL:
         transform = Sprite.TRANS_MIRROR_ROT180;
         break;
      case ROTATE_180:
      case FLIP_HORIZONTAL | FLIP_VERTICAL:
         transform = Sprite.TRANS_ROT180;
         break;
      // Unlike Nokia, 90- and 270-degree rotations draw untransformed here.
      default:
         transform = Sprite.TRANS_NONE;
      }
      g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
   }
}
