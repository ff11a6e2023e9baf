/*
 * Draws the game's modal text boxes and list menus into the shared back buffer, and runs their
 * input loops until the player confirms or cancels. Portrait messages first copy the screen into
 * the map's scroll buffer. They then paint the box and a speaker head over that copy, type paged
 * text, and paint the copy back so the dialog leaves no trace. Both list selectors share one loop:
 * it wraps and scrolls the cursor, skips disabled items and, depending on the GameEngine listing
 * flags, paints a detail panel for the highlighted entry on every frame. Nothing drawn here
 * appears until GameScreen.flush is called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuDialog {
   /**
    * Scratch copy of the text being laid out, shared by both typing methods; a string longer than
    * 200 characters makes String.getChars throw.
    */
   private char[] charBuffer = new char[200];
   // Low 16 bits: last portrait id; bit 16 flips the portrait side whenever the speaker changes.
   private static int currentHead;
   private GameScreen canvas;

   public MenuDialog(GameScreen canvas) {
      this.canvas = canvas;
   }

   private void fillRect(int x, int y, int width, int height, int color) {
      GameScreen.bufferGraphics.setColor(color);
      GameScreen.bufferGraphics.fillRect(x, y, width, height);
   }

   /**
    * With quick off, each page waits up to about 20.3 seconds unless confirm or cancel is pressed,
    * and the result is whether confirm ended the last page. Only the box is filled, so whatever
    * the caller drew stays around it.
    */
   public final boolean showMessage(Menu menu, String text) {
      return this.typeTextWithPortrait(menu, text, false, null);
   }

   /**
    * Draws at most one page at once and returns without waiting for input; text that does not fit
    * the box is dropped.
    */
   public final void showMessageQuick(Menu menu, String text) {
      this.typeText(menu, text, true);
   }

   /**
    * Maps head ids 0 to 25 onto image numbers 0 to 11, with several ids sharing one image: 9, 10,
    * 17, 22 and 23 all give 6, 14 gives 5, and 15 and 20 give 4. Any other id, negative ones
    * included, gives -1.
    */
   public final int mapHeadIndex(int headId) {
      int index = 0;
      switch(headId) {
         case 0:
            index = 0;
            break;
         case 1:
            index = 1;
            break;
         case 2:
            index = 2;
            break;
         case 3:
            index = 3;
            break;
         case 4:
            index = 4;
            break;
         case 5:
            index = 5;
            break;
         case 6:
            index = 6;
            break;
         case 7:
            index = 7;
            break;
         case 8:
            index = 8;
            break;
         case 9:
            index = 6;
            break;
         default:
            index = -1;
            break;
         case 10:
            index = 6;
            break;
         case 11:
            index = 9;
            break;
         case 12:
            index = 10;
            break;
         case 13:
            index = 11;
            break;
         case 14:
            index = 5;
            break;
         case 15:
            index = 4;
            break;
         case 16:
            index = 7;
            break;
         case 17:
            index = 6;
            break;
         case 18:
            index = 2;
            break;
         case 19:
            index = 8;
            break;
         case 20:
            index = 4;
            break;
         case 21:
            index = 2;
            break;
         case 22:
            index = 6;
            break;
         case 23:
            index = 6;
            break;
         case 24:
            index = 7;
            break;
         case 25:
            index = 8;
      }

      return index;
   }

   /**
    * Returns true when the last page was closed with confirm. A negative headId loads no portrait.
    * For -1 the box also gets a 5-pixel border and is drawn over the current screen instead of
    * over the restored copy.
    */
   public final boolean showPortraitMessage(Menu menu, String text, int headId, Npc npc) {
      Image portrait = null;
      int index = 0;

      // An id above 25 maps to -1 and so asks for /head-1.png; a failed load is only logged and
      // leaves portrait null, so the message still shows without a head.
      try {
         if(headId >= 0) {
            index = this.mapHeadIndex(headId);
            portrait = Image.createImage("/head" + index + ".png");
         }
      } catch (Exception e) {
         System.out.println("无/head" + index + ".png这张图片");
      }

      // Toggle bit 16 only when the speaker changes. Example: currentHead 3 with bit 16 clear and
      // headId 5 gives 65536 | 5, so the head goes right. Calling again with 5 keeps it right, and
      // switching back to 3 clears the bit and puts it left.
      if((currentHead & 0xffff) != headId) {
         currentHead = ((currentHead & -65536) == 0?65536:0) | headId;
      }

      boolean onLeft = (currentHead & -65536) == 0;
      // Copy the current screen into the map's scroll buffer; that copy is painted back under the
      // box before drawing and again once typing ends, erasing box and head.
      GameEngine.map.scrollGraphics.drawImage(GameScreen.buffer, 0, 0, 0);
      if(headId == -1) {
         GameScreen.bufferGraphics.setColor(menu.backColor);
         GameScreen.bufferGraphics.fillRect(menu.x - 5, menu.y - 5, menu.width + 10, menu.height + 10);
         GameEngine.uiSprite.setSequence(7, true);
         GameEngine.uiSprite.draw(GameScreen.bufferGraphics, menu.x + (menu.width >> 1), GameEngine.screenHeight);
      } else {
         GameScreen.bufferGraphics.drawImage(GameEngine.map.scrollBuffer, 0, 0, 0);
         if(portrait != null) {
            if(onLeft) {
               // Left head: bottom-left anchor 19 pixels in and 6 pixels above the box.
               GameScreen.bufferGraphics.drawImage(portrait, 19, menu.y - 6, Graphics.BOTTOM | Graphics.LEFT);
            } else {
               // The right head uses manipulationFor(1), the same mode SpriteSheet.flipMode gives
               // for a horizontal flip, anchored 69 pixels in from the buffer's right edge.
               GraphicsUtil.drawManipulated(GameScreen.bufferGraphics, portrait, GameScreen.bufferWidth - 19 - 50, menu.y - 6, Graphics.BOTTOM | Graphics.LEFT, GraphicsUtil.manipulationFor(1));
            }
         }

         // Box background with a 3-pixel border, then sprite sequence 7 at the box's horizontal
         // centre on the bottom edge of the screen.
         GameScreen.bufferGraphics.setColor(menu.backColor);
         GameScreen.bufferGraphics.fillRect(menu.x - 3, menu.y - 3, menu.width + 6, menu.height + 6);
         GameEngine.uiSprite.setSequence(7, true);
         GameEngine.uiSprite.draw(GameScreen.bufferGraphics, menu.x + (menu.width >> 1), GameEngine.screenHeight);
      }

      boolean confirmed = this.typeTextWithPortrait(menu, text, false, npc);
      // Paint the saved copy back so the box and portrait vanish from the back buffer; this is not
      // flushed here.
      GameScreen.bufferGraphics.drawImage(GameEngine.map.scrollBuffer, 0, 0, 0);
      return confirmed;
   }

   /**
    * Returns the chosen row counted from the first item under any title, or a negative number on
    * cancel: -1 without a title, -2 with one. The 1-pixel bordered frame and sequence 28 are drawn
    * only when hasCursor is set.
    */
   public final int selectOption(Menu menu) {
      GameEngine.map.scrollGraphics.drawImage(GameScreen.buffer, 0, 0, 0);
      if(menu.hasCursor) {
         GameScreen.bufferGraphics.drawImage(GameEngine.map.scrollBuffer, 0, 0, 0);
         GameScreen.bufferGraphics.setColor(menu.backColor);
         GameScreen.bufferGraphics.fillRect(menu.x - 1, menu.y - 1, menu.width + 2, menu.height + 2);
         GameEngine.uiSprite.setSequence(28, true);
         GameEngine.uiSprite.draw(GameScreen.bufferGraphics, menu.x + (menu.width >> 1), menu.y + (menu.height >> 1));
      }

      return this.runMenuLoop(menu);
   }

   /**
    * Like selectOption but with a 3-pixel border, and returns the chosen item's entry in
    * menu.values instead of its row.
    */
   public final int selectValue(Menu menu) {
      GameEngine.map.scrollGraphics.drawImage(GameScreen.buffer, 0, 0, 0);
      if(menu.hasCursor) {
         GameScreen.bufferGraphics.drawImage(GameEngine.map.scrollBuffer, 0, 0, 0);
         GameScreen.bufferGraphics.setColor(menu.backColor);
         GameScreen.bufferGraphics.fillRect(menu.x - 3, menu.y - 3, menu.width + 6, menu.height + 6);
         GameEngine.uiSprite.setSequence(28, true);
         GameEngine.uiSprite.draw(GameScreen.bufferGraphics, menu.x + (menu.width >> 1), menu.y + (menu.height >> 1));
      }

      int choice;
      // runMenuLoop subtracts the title row, so it is added back: with a title, row 3 comes back
      // as 2 and reads values[3]. Any negative result means cancel and becomes -1.
      return (choice = this.runMenuLoop(menu)) < 0?-1:menu.values[choice + (menu.hasTitle?1:0)];
   }

   /**
    * Redraws the list about every 50 ms until confirm or cancel is latched. menu.selected is read
    * on entry and left on the chosen row, so reopening the menu resumes there; after a cancel it
    * is -1 and the next call starts at the top.
    */
   private int runMenuLoop(Menu menu) {
      GameScreen.bufferGraphics.setFont(GameEngine.smallFont);
      GameScreen.latchKeys();
      int scroll = 0;
      // A stored row of 0 or less restarts at the first item, which is row 1 when row 0 is the
      // title.
      if(menu.selected <= 0) {
         menu.selected = menu.hasTitle?1:0;
      }

      int lineHeight = GameScreen.bufferGraphics.getFont().getHeight() + 1;

      while(!GameScreen.isConfirmPressed() && !GameScreen.isCancelPressed()) {
         GameScreen.startFrameTimer();
         GameScreen.latchKeys();
         this.fillRect(menu.x + 1, menu.y, menu.width - 2, menu.height, menu.backColor);
         // Bring a row left out of range by an earlier call or a shorter item list back inside
         // before items are indexed.
         if(menu.selected < (menu.hasTitle?1:0)) {
            menu.selected = menu.itemCount - 1;
         }

         if(menu.selected > menu.itemCount - 1) {
            menu.selected = menu.hasTitle?1:0;
         }

         // Items starting with '!' are disabled and skipped by the cursor.
         do {
            // Each pass re-runs the key tests, with code 16 stepping down and code 1 stepping up,
            // wrapping at either end. It keeps stepping until the cursor rests on an item without
            // the '!' prefix; with no key reported, a disabled item steps downward.
            if(GameScreen.isKeyPressed(16)) {
               ++menu.selected;
            } else if(GameScreen.isKeyPressed(1)) {
               --menu.selected;
            } else if(menu.items[menu.selected].startsWith("!")) {
               ++menu.selected;
            }

            if(menu.selected < (menu.hasTitle?1:0)) {
               menu.selected = menu.itemCount - 1;
            }

            if(menu.selected > menu.itemCount - 1) {
               menu.selected = menu.hasTitle?1:0;
            }
         } while(menu.items[menu.selected].startsWith("!"));

         // Scroll at most one row per frame to keep the highlight inside the box. Example:
         // lineHeight 13, height 52 and selected 4 give 52 > 39, so scroll becomes -13. After a
         // wrap from the last row to the first, the list scrolls back one row per frame.
         if(menu.selected * lineHeight + scroll > menu.height - lineHeight) {
            scroll -= lineHeight;
         }

         if(menu.selected * lineHeight + scroll < 0) {
            scroll += lineHeight;
         }

         int rowY = scroll;
         // Rows scrolled outside the box are cut off by this clip; the full-screen clip is set
         // again right after the rows.
         GameScreen.bufferGraphics.setClip(menu.x, menu.y, menu.width, menu.height);

         for(int row = 0; row < menu.itemCount; ++row) {
            if(row != menu.selected) {
               GameScreen.bufferGraphics.setColor(menu.defaultColor);
            } else {
               GameScreen.bufferGraphics.setColor(4477299);
               // Highlight bar, shifted 2 pixels down when a title is present so it lines up with
               // the item text.
               GameScreen.bufferGraphics.fillRect(menu.x + 1, menu.y + rowY + 1 + (menu.hasTitle?2:0), menu.width - 2, lineHeight);
               GameScreen.bufferGraphics.setColor(menu.textColor);
            }

            // The title row keeps its own colour and is centred; disabled items lose their '!' and
            // are greyed; the selected row's text is indented 4 pixels instead of 2.
            if(menu.hasTitle && row == 0) {
               GameScreen.bufferGraphics.setColor(4228866);
               GameScreen.bufferGraphics.drawString(menu.items[row], menu.x + (menu.width >> 1), menu.y + rowY + 2, Graphics.TOP | Graphics.HCENTER);
            } else if(menu.items[row].startsWith("!")) {
               GameScreen.bufferGraphics.setColor(11184810);
               GameScreen.bufferGraphics.drawString(menu.items[row].substring(1), menu.x + (row != menu.selected?2:4), menu.y + rowY + 2 + (menu.hasTitle?2:0), 0);
            } else {
               GameScreen.bufferGraphics.drawString(menu.items[row], menu.x + (row != menu.selected?2:4), menu.y + rowY + 2 + (menu.hasTitle?2:0), 0);
            }

            rowY += lineHeight;
         }

         GameScreen.bufferGraphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
         // The listing flags pick which detail panel describes the highlighted entry; menu.values
         // maps the selected row to an index into the description, party, storage, price, spell or
         // card data.
         if(GameEngine.listingItems) {
            if(menu == GameEngine.battleMenu) {
               this.typeText(GameEngine.battlePanel, GameEngine.descriptions[menu.values[menu.selected]], true);
            } else {
               this.typeText(GameEngine.itemInfoBox, GameEngine.descriptions[menu.values[menu.selected]], true);
            }
         }

         if(GameEngine.listingParty) {
            GameScreen.bufferGraphics.setColor(0);
            GameScreen.bufferGraphics.fillRect(-1, 165, 178, 42);
            GameScreen.bufferGraphics.setColor(11910612);
            GameScreen.bufferGraphics.fillRect(-1, 166, 178, 40);
            GameScreen.bufferGraphics.setColor(0);
            // Values may be negative and party slots empty, so stats are drawn only for an
            // occupied slot. The skill count is how many of the four skill slots hold a value
            // above 0.
            if(menu.selected >= 0 && menu.values[menu.selected] >= 0 && GameEngine.party[menu.values[menu.selected]] != null) {
               int skillCount = 0;

               for(int slot = 0; slot < 4; ++slot) {
                  if(GameEngine.party[menu.values[menu.selected]].skills[slot] > 0) {
                     ++skillCount;
                  }
               }

               GameScreen.bufferGraphics.drawString(GameEngine.party[menu.values[menu.selected]].level + "级 技能:" + skillCount + "个 成长:" + GameEngine.party[menu.values[menu.selected]].getPowerRating(), 1, 170, 0);
               // The evolution line appears only for types whose evolveLevel entry is non-zero.
               if(Pet.evolveLevel[GameEngine.party[menu.values[menu.selected]].type] != 0) {
                  GameScreen.bufferGraphics.drawString("进化等级:" + Pet.evolveLevel[GameEngine.party[menu.values[menu.selected]].type], 1, 190, 0);
               }
            }
         }

         if(GameEngine.listingStorage) {
            GameScreen.bufferGraphics.setColor(0);
            GameScreen.bufferGraphics.fillRect(-1, 232, 320, 42);
            GameScreen.bufferGraphics.setColor(11910612);
            GameScreen.bufferGraphics.fillRect(-1, 233, 320, 40);
            GameScreen.bufferGraphics.setColor(0);
            // Same stats as the party panel for a storage slot, without the evolution line, in a
            // wider band further down.
            if(menu.selected >= 0 && menu.values[menu.selected] >= 0 && GameEngine.storage[menu.values[menu.selected]] != null) {
               int skillCount = 0;

               for(int slot = 0; slot < 4; ++slot) {
                  if(GameEngine.storage[menu.values[menu.selected]].skills[slot] > 0) {
                     ++skillCount;
                  }
               }

               GameScreen.bufferGraphics.drawString(GameEngine.storage[menu.values[menu.selected]].level + "级 技能:" + skillCount + "个 成长:" + GameEngine.storage[menu.values[menu.selected]].getPowerRating(), 1, 234, 0);
            }
         }

         // Only one of these three panels is drawn, checked in this order; the shop panel shows
         // the description and GameEngine.priceOf for the selected value.
         if(GameEngine.listingShop) {
            GameScreen.bufferGraphics.setColor(0);
            GameScreen.bufferGraphics.fillRect(12, 140, 170, 30);
            GameScreen.bufferGraphics.setColor(11910612);
            GameScreen.bufferGraphics.fillRect(13, 141, 168, 28);
            GameScreen.bufferGraphics.setColor(0);
            GameScreen.bufferGraphics.drawString(GameEngine.descriptions[menu.values[menu.selected]], 14, 142, 0);
            GameScreen.bufferGraphics.drawString("价格：" + GameEngine.priceOf(menu.values[menu.selected]), 14, 156, 0);
         } else if(GameEngine.listingSkills) {
            this.typeText(GameEngine.battlePanel, Spell.descriptions[menu.values[menu.selected]], true);
         } else if(GameEngine.listingCards) {
            GameScreen.bufferGraphics.setColor(0);
            GameScreen.bufferGraphics.drawRect(GameEngine.dialogBox.x - 2, GameEngine.dialogBox.y - 2, GameEngine.dialogBox.width + 3, GameEngine.dialogBox.height + 3);
            this.typeText(GameEngine.dialogBox, GameEngine.cardTexts[menu.values[menu.selected]], true);
         }

         // Show the frame and pause 50 ms before polling keys again.
         GameScreen.flush();
         GameScreen.sleep(50);
      }

      // Cancel wins when both keys are latched; selected becomes -1, so the return is -1, or -2
      // with a title.
      if(GameScreen.isCancelPressed()) {
         menu.selected = -1;
      }

      return menu.selected - (menu.hasTitle?1:0);
   }

   // Markup: '|' new line, '<' back to the left edge, '>' right-aligns the rest,
   // '_' jumps to the bottom line, R/G/B/Y/W pick a colour, N restores the default.
   private void typeText(Menu menu, String text, boolean quick) {
      // Markup colours live only in a local, so each call starts at defaultColor. Uppercase R, G,
      // B, Y, W and N are always read as markup and never drawn.
      GameScreen.bufferGraphics.setFont(GameEngine.smallFont);
      int left = menu.x;
      int top = menu.y;
      int boxWidth = menu.width;
      int boxHeight = menu.height;
      text.getChars(0, text.length(), this.charBuffer, 0);
      int pos = 0;
      int charWidth = GameScreen.bufferGraphics.getFont().charWidth('国');
      int lineHeight = GameScreen.bufferGraphics.getFont().getHeight();
      // Centre a whole number of full-width characters. Width 170 and char width 12 give 14
      // characters filling 168 pixels, so margin is (170 - 168) >> 1 = 1, textLeft is x + 1 and
      // textWidth is 170 - 2 + 4 = 172. The shift binds after the subtraction.
      int margin = boxWidth - boxWidth / charWidth * charWidth >> 1;
      int textLeft = left + margin;
      int textWidth = boxWidth - (margin << 1) + 4;
      // Empty text draws nothing, not even the box background.
      if(0 < text.length()) {
         GameScreen.startFrameTimer();
         this.fillRect(menu.x - 1, menu.y - 1, menu.width + 2, menu.height + 2, menu.backColor);
         int color = menu.defaultColor;
         int firstLine = top;
         int lastLine = boxHeight + top - lineHeight;
         // A box shorter than one line still gets one line.
         if(firstLine > lastLine) {
            lastLine = firstLine + 1;
         }

         for(int lineY = firstLine; lineY < lastLine; lineY += lineHeight) {
            int cursorX = textLeft;

            // A line ends when the cursor comes within one full-width character of the right edge
            // or the text runs out; what does not fit on the last line is never drawn.
            while(cursorX < textLeft + textWidth - charWidth && pos < text.length()) {
               if(this.charBuffer[pos] != 124) {
                  if(this.charBuffer[pos] == 60) {
                     cursorX = 2 + textLeft;
                     ++pos;
                  } else if(this.charBuffer[pos] == 62) {
                     // Start from textWidth - 2 and subtract the width of every later character,
                     // markup characters included, so the rest of the string ends near that point.
                     cursorX = textWidth - 2;

                     for(int next = pos + 1; next < text.length(); ++next) {
                        cursorX -= GameScreen.bufferGraphics.getFont().charWidth(this.charBuffer[next]);
                     }

                     ++pos;
                  } else if(this.charBuffer[pos] == 95) {
                     lineY = top + boxHeight - 2 - lineHeight;
                     ++pos;
                  } else if(this.charBuffer[pos] == 82) {
                     color = 65346;
                     ++pos;
                  } else if(this.charBuffer[pos] == 71) {
                     color = 0xff00;
                     ++pos;
                  } else if(this.charBuffer[pos] == 66) {
                     color = 255;
                     ++pos;
                  } else if(this.charBuffer[pos] == 89) {
                     color = 65532;
                     ++pos;
                  } else if(this.charBuffer[pos] == 87) {
                     color = 16777215;
                     ++pos;
                  }

                  // After a marker, the next character is handled in the same step. An N restores
                  // the default colour; anything else, even a '|' or another marker, is drawn as a
                  // glyph. A marker at the very end just stops.
                  if(pos < text.length()) {
                     if(this.charBuffer[pos] == 78) {
                        color = menu.defaultColor;
                        ++pos;
                     } else {
                        GameScreen.bufferGraphics.setColor(color);
                        GameScreen.bufferGraphics.drawChar(this.charBuffer[pos], cursorX, lineY, 0);
                        cursorX += GameScreen.bufferGraphics.getFont().charWidth(this.charBuffer[pos]);
                        ++pos;
                     }
                  }
               } else {
                  cursorX = 2 + textLeft;
                  lineY += lineHeight;
                  ++pos;
               }
            }
         }

         GameScreen.flush();
      }
   }

   /**
    * Shows the text page by page, waiting after each page, and returns whether confirm ended the
    * last wait. Colour markup writes menu.textColor, so a colour carries across pages until
    * menu.reset() at the end. Empty text shows no page and returns the confirm state already
    * latched.
    */
   private boolean typeTextWithPortrait(Menu menu, String text, boolean quick, Npc npc) {
      GameScreen.bufferGraphics.setFont(GameEngine.smallFont);
      int left = menu.x;
      int top = menu.y;
      int boxWidth = menu.width;
      int boxHeight = menu.height;
      text.getChars(0, text.length(), this.charBuffer, 0);
      int pos = 0;
      int charWidth = GameScreen.bufferGraphics.getFont().charWidth('国');
      int lineHeight = GameScreen.bufferGraphics.getFont().getHeight();
      int margin = boxWidth - boxWidth / charWidth * charWidth >> 1;
      int textLeft = left + margin;
      int textWidth = boxWidth - (margin << 1) + 4;

      // Each pass clears the box and draws one page, so text beyond the box height continues on a
      // fresh page instead of being dropped.
      while(pos < text.length()) {
         this.fillRect(menu.x - 1, menu.y - 1, menu.width + 2, menu.height + 2, menu.backColor);
         int firstLine = top;
         int lastLine = boxHeight + top - lineHeight;
         if(firstLine > lastLine) {
            lastLine = firstLine + 1;
         }

         int lineY = firstLine;

         page:
         while(lineY < lastLine) {
            int cursorX = textLeft;

            while(true) {
               do {
                  // Leave the line when it is full or the text is used up; once pos reaches the
                  // end, every remaining line is skipped and the page ends.
                  if(cursorX >= textWidth + textLeft - charWidth || pos >= text.length()) {
                     lineY += lineHeight;
                     continue page;
                  }

                  // A full-width bracketed emote tag; the first one ends the page, the others are skipped.
                  if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 27735 && this.charBuffer[pos + 2] == 65289) {
                     // Consume the three-character tag and close the page here even if lines
                     // remain, so the text after it starts a new page.
                     pos += 3;
                     break page;
                  }

                  // The ten other bracket tags are consumed without drawing anything.
                  if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 31505 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 21741 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 24594 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 40664 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 38391 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 30707 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 21098 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 24067 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 21497 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 65288 && this.charBuffer[pos + 1] == 38382 && this.charBuffer[pos + 2] == 65289) {
                     pos += 3;
                  } else if(this.charBuffer[pos] == 124) {
                     // Here '|' sits in the same chain as the other markers, so the character
                     // after it is drawn in the same step.
                     cursorX = 2 + textLeft;
                     lineY += lineHeight;
                     ++pos;
                  } else if(this.charBuffer[pos] == 60) {
                     cursorX = 2 + textLeft;
                     ++pos;
                  } else if(this.charBuffer[pos] == 62) {
                     cursorX = textWidth - 2;

                     for(int next = pos + 1; next < text.length(); ++next) {
                        cursorX -= GameScreen.bufferGraphics.getFont().charWidth(this.charBuffer[next]);
                     }

                     ++pos;
                  } else if(this.charBuffer[pos] == 95) {
                     lineY = top + boxHeight - 2 - lineHeight;
                     ++pos;
                  } else if(this.charBuffer[pos] == 82) {
                     menu.textColor = 65346;
                     ++pos;
                  } else if(this.charBuffer[pos] == 71) {
                     menu.textColor = 0xff00;
                     ++pos;
                  } else if(this.charBuffer[pos] == 66) {
                     menu.textColor = 255;
                     ++pos;
                  } else if(this.charBuffer[pos] == 89) {
                     menu.textColor = 65532;
                     ++pos;
                  } else if(this.charBuffer[pos] == 87) {
                     menu.textColor = 16777215;
                     ++pos;
                  }
               } while(pos >= text.length());

               // Reached when a character remains after the markers: N restores the default
               // colour, and anything else is drawn. If a marker consumed the last character, the
               // do-while runs again and its first test ends the line.
               if(this.charBuffer[pos] == 78) {
                  menu.textColor = menu.defaultColor;
                  ++pos;
               } else {
                  GameScreen.bufferGraphics.setColor(menu.textColor);
                  GameScreen.bufferGraphics.drawChar(this.charBuffer[pos], cursorX, lineY, 0);
                  cursorX += GameScreen.bufferGraphics.getFont().charWidth(this.charBuffer[pos]);
                  ++pos;
               }
            }
         }

         // Soft-key boxes sit in the two bottom corners, each two full-width characters plus 4
         // pixels wide; softKeysSwapped exchanges which label goes left.
         if(menu.hasSoftKeys) {
            GameScreen.bufferGraphics.setColor(16777215);
            GameScreen.bufferGraphics.fillRect(1, GameEngine.screenHeight - (lineHeight + 2) - 1, (charWidth << 1) + 4, lineHeight + 2);
            GameScreen.bufferGraphics.fillRect(GameEngine.screenWidth - ((charWidth << 1) + 4) - 1, GameEngine.screenHeight - (lineHeight + 2) - 1, (charWidth << 1) + 4, lineHeight + 2);
            GameScreen.bufferGraphics.setColor(0);
            GameScreen.bufferGraphics.drawRect(0, GameEngine.screenHeight - (lineHeight + 2) - 2, (charWidth << 1) + 4, lineHeight + 2);
            GameScreen.bufferGraphics.drawRect(GameEngine.screenWidth - ((charWidth << 1) + 4) - 2, GameEngine.screenHeight - (lineHeight + 2) - 2, (charWidth << 1) + 4, lineHeight + 2);
            if(GameScreen.softKeysSwapped) {
               GameScreen.bufferGraphics.drawString(menu.softKeyLabels[0], GameEngine.screenWidth - (charWidth + 3), GameEngine.screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
               GameScreen.bufferGraphics.drawString(menu.softKeyLabels[1], charWidth + 3, GameEngine.screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
            } else {
               GameScreen.bufferGraphics.drawString(menu.softKeyLabels[0], charWidth + 3, GameEngine.screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
               GameScreen.bufferGraphics.drawString(menu.softKeyLabels[1], GameEngine.screenWidth - (charWidth + 3), GameEngine.screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
            }
         }

         GameScreen.flush();
         GameScreen.latchKeys();
         // Wait 300 ms after a page in quick mode and 20.3 s otherwise, ending early on confirm or
         // cancel.
         long waitUntil = System.currentTimeMillis() + 300L;
         if(!quick) {
            waitUntil += 20000L;
         }

         // With soft keys shown the page stays until a key is pressed.
         while((menu.hasSoftKeys || System.currentTimeMillis() < waitUntil) && !GameScreen.isCancelPressed() && !GameScreen.isConfirmPressed()) {
            GameScreen.startFrameTimer();
            GameScreen.latchKeys();
            GameScreen.flush();
            GameScreen.waitFrameTime();
         }
      }

      menu.reset();
      return GameScreen.isConfirmPressed();
   }
}
