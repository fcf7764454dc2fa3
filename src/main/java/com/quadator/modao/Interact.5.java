package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the hunting-release, resource-planting, gang list and master screens. cursel and m_state
 * drive the highlight and overlay on each screen.
 */
public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl {
   static int descWidth;
   static int scrollCap;
   public int cursel;
   private GameEngine ge;
   public String dname;
   public String dname2;
   private SuperListBox lineBangList;
   private PItem[] m_bank;
   private int m_money = -1;
   private int m_nbank;
   public int m_state;
   private int m_value;

   private void drawReleaseHuntingHy(Graphics g) {
      MainCanvas.drawSTWindow_MidScr(g, "发布通缉", "确定", "返回");
      // These defaults apply to any screen type other than 0 or 1.
      int boxX = 99;
      int boxW = 250;
      int noteY = 224;
      int rightX = 410;
      int rightW = 380;
      if(MainCanvas.MOBILE_SCREEN == 0) {
         if(MainCanvas.MOBILE_CENTER) {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 397, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 408, Tools.yellowStartY + MainCanvas.CENTER_Y, 386, Tools.yellowHeight);
            boxX = MainCanvas.CENTER_X + 129;
            boxW = 250;
            noteY = MainCanvas.CENTER_Y + 264;
            rightX = MainCanvas.CENTER_X + 410;
            rightW = 380;
         } else {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 397, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, 408, Tools.yellowStartY, 386, Tools.yellowHeight);
            boxX = 129;
            boxW = 250;
            noteY = 264;
            rightX = 410;
            rightW = 380;
         }
      } else if(MainCanvas.MOBILE_SCREEN == 1) {
         MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 342, Tools.yellowHeight);
         MainCanvas.drawYellowBack(g, 348, Tools.yellowStartY, 128, Tools.yellowHeight);
         boxX = 81;
         boxW = 250;
         noteY = 198;
         rightX = 352;
         rightW = 116;
      }

      int dx = Tools.startLineX;
      int dy = Tools.noteBarY + Tools.GAP_32 + 10;
      this.ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "通缉概况", 20);
      g.setColor(0);
      g.drawString("通缉目标", dx, dy, 20);
      int fieldX = boxX;
      MainCanvas.getIns().drawInfoBar(g, boxX, dy - 3, boxW, 20);
      if(this.cursel == 0) {
         this.ge.drawInfoCoverBar(g, fieldX, dy - 3, 250, 20);
      }

      if(this.dname != null && this.dname != "") {
         g.drawString(this.dname, fieldX + 6, dy, 20);
      }

      byte rowGap = 40;
      dy += rowGap;
      g.drawString("接取目标", dx, dy, 20);
      MainCanvas.getIns().drawInfoBar(g, fieldX, dy - 3, boxW, 20);
      if(this.cursel == 1) {
         this.ge.drawInfoCoverBar(g, fieldX, dy - 3, 250, 20);
      }

      if(this.dname2 != null && this.dname2 != "") {
         g.drawString(this.dname2, fieldX + 6, dy, 20);
      }

      dy += rowGap;
      g.drawString("悬赏金额", dx, dy, 20);
      MainCanvas.getIns().drawInfoBar(g, fieldX, dy - 3, boxW, 20);
      if(this.cursel == 2) {
         this.ge.drawInfoCoverBar(g, fieldX, dy - 3, 250, 20);
      }
      // m_money starts at -1 and is printed as is until it is set.
      g.drawString(Integer.toString(this.m_money), fieldX + 6, dy, 20);
      dy = noteY;
      this.ge.drawNoteBar(g, Tools.noteBarX1, dy, "通缉概况", 20);
      dy += Tools.GAP_32 + 10;
      // Values 0 to 2 of cursel highlight the three fields and 3 to 4 the two payment rows, so
      // m_value and this bar are tracked separately.
      if(this.cursel == 3) {
         MainCanvas.drawSelectLineBar(g, dx, dy, 250);
      } else if(this.cursel == 4) {
         MainCanvas.drawSelectLineBar(g, dx, rowGap + dy, 250);
      }

      // radio buttons for the two payment options
      g.setColor(9203517);
      Tools.FillArc(g, dx + 17, dy + 17, 13);
      Tools.FillArc(g, dx + 17, dy + 17 + rowGap, 13);
      g.setColor(16777215);
      // m_value chooses the option, 0 or 1. The white dot moves down one rowGap per step to sit
      // inside the matching outer circle.
      Tools.FillArc(g, dx + 17, rowGap * this.m_value + dy + 17, 6);
      g.setColor(0);
      dx = dx + 16;
      dy += Tools.SUB_CHAR;
      g.drawString("缴纳通缉令*3", dx + 17, dy, 20);
      g.drawString("缴纳90000金币", dx + 17, dy + rowGap, 20);
      fieldX = rightX;
      dy = Tools.noteBarY;
      this.ge.drawNoteBar(g, rightX, dy, "通缉说明", 20);
      MainCanvas.drawLines(g, 14923881, Tools.scrollCap, rightX, dy + Tools.GAP_32, rightW, Tools.GAP_32);
      String hint = "无法输入目标名称时, 可以从黑名单中快捷选择目标";
      dy += Tools.GAP_32 + Tools.SUB_CHAR;
      Tools.DrawTextWarp(g, hint, fieldX, dy, rightW, 0, Tools.GAP_32);
      // Overlays are drawn last so they cover the form: state 1 is the popup menu and state 2 is
      // the text input board.
      if(this.m_state == 1) {
         this.drawReleaseMenu(g);
      } else if(this.m_state == 2) {
         InputBoard.getIns().draw(g);
      }

   }

   private void drawReleaseMenu(Graphics g) {
      PopupList.getIns().draw(g);
   }

   public void drawMyRes(Graphics g) {
      MainCanvas.drawSTWindow_MidScr(g, "资源种植", "确定", "返回");
      if(MainCanvas.MOBILE_SCREEN == 0) {
         if(MainCanvas.MOBILE_CENTER) {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 566, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 580, Tools.yellowStartY + MainCanvas.CENTER_Y, 211, Tools.yellowHeight);
            MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 33, MainCanvas.CENTER_Y + 78, 517, 280);
         } else {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 566, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, 580, Tools.yellowStartY, 211, Tools.yellowHeight);
            MainCanvas.drawSelectBack(g, 33, 78, 517, 280);
         }
      } else if(MainCanvas.MOBILE_SCREEN == 1) {
         MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 342, Tools.yellowHeight);
         MainCanvas.drawYellowBack(g, 348, Tools.yellowStartY, 128, Tools.yellowHeight);
         MainCanvas.drawSelectBack(g, 12, 51, 328, 186);
      }

      int startX = 38;
      int startY = 83;
      int gapX = 64;
      int gapY = 71;
      if(MainCanvas.MOBILE_SCREEN == 0) {
         int offset;
         if(MainCanvas.MOBILE_CENTER) {
            offset = MainCanvas.CENTER_X;
         } else {
            offset = 0;
         }

         startX = offset + 38;
         if(MainCanvas.MOBILE_CENTER) {
            offset = MainCanvas.CENTER_Y;
         } else {
            offset = 0;
         }

         startY = offset + 83;
         gapX = 64;
         gapY = 71;
      } else if(MainCanvas.MOBILE_SCREEN == 1) {
         startX = 17;
         startY = 56;
         gapX = 40;
         gapY = 46;
      }

      int i;
      // The background grid is 8 by 4, but only the first row of four slots shows items and can
      // take the cursor.
      for(i = 0; i < 8; ++i) {
         for(int j = 0; j < 4; ++j) {
            ItemsGrid.drawItemBack(g, i * gapX + startX, j * gapY + startY);
         }
      }

      int dx = startX;
      int dy = startY;

      for(i = 0; i < 4; ++i) {
         if(i == this.cursel) {
            ItemsGrid.drawItemBack2(g, dx, dy);
         }

         // Image and item are loaded on first draw and cached on the PItem, so later frames skip
         // the lookups.
         if(i < this.m_nbank && this.m_bank[i] != null) {
            if(this.m_bank[i].m_image == null) {
               if(this.m_bank[i].m_item == null) {
                  this.m_bank[i].m_item = ItemManager.getInstance().getItem(this.m_bank[i].getID());
               }

               this.m_bank[i].m_image = ImageManager.getIns().getItemImage(this.m_bank[i].m_item.m_pic);
            }

            if(this.m_bank[i].m_image != null) {
               g.drawImage(this.m_bank[i].m_image, ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
            }
         }

         dx += gapX;
      }

      dx = Tools.noteBarX3;
      dy = Tools.noteBarY;
      this.ge.drawNoteBar(g, dx, dy, "物品说明", 20);
      PItem pi = null;
      // No item is described when the cursor is past the last filled slot.
      if(this.cursel < this.m_nbank && this.m_nbank > 0) {
         pi = this.m_bank[this.cursel];
      }

      dy = Tools.noteBarY + Tools.GAP_32;
      int space = Tools.GAP_32;

      MainCanvas.drawLines(g, 14923881, scrollCap + 1, dx, dy, descWidth, space);
      dy += Tools.SUB_CHAR;
      g.setColor(0);
      if(pi != null) {
         // When bit 0 is set, only the name and the harvestable line are shown, and growth details
         // are skipped.
         if((pi.m_state & 1) != 0) {
            g.drawString(pi.m_item.m_name, dx, dy, 20);
            g.drawString("可采集", dx, dy + space, 20);
         } else {
            g.drawString(pi.m_item.m_name, dx, dy, 20);
            String text;
            // Below 100 shows as poor, exactly 100 as normal, and above 100 as good. The raw value
            // is also printed as the growth rate percent.
            if(pi.m_class < 100) {
               text = "差";
            } else if(pi.m_class == 100) {
               text = "普通";
            } else {
               text = "良好";
            }

            g.drawString("生长：" + text, dx, dy + space, 20);
            text = "情况：" + this.GetResState(pi.m_state);
            g.drawString(text, dx, space * 2 + dy, 20);
            g.drawString("成长率：" + (int)pi.m_class + "%", dx, space * 3 + dy, 20);
            // The cut needs the text to have at least three characters. The shortest float text,
            // such as "0.0", meets that.
            text = this.GetResTime(pi.m_duration).substring(0, 3);
            g.drawString("采集还剩" + text + "小时", dx, space * 4 + dy, 20);
         }
      }

      // State 1 draws the popup list over the grid.
      if(this.m_state == 1) {
         PopupList.getIns().draw(g);
      }

   }

   /**
    * Bit 0 is ignored here because drawMyRes treats it as "can be harvested". Bits 1 to 3 append
    * their labels in order, and bit 2 also appends a tab.
    */
   private String GetResState(byte state) {
      String result = "";

      for(int i = 0; i < 4; ++i) {
         String next = result;
         if((state & 1 << i) != 0) {
            if(i == 1) {
               next = result + "加速成长";
            } else if(i == 2) {
               next = result + "人为破坏\t";
            } else {
               next = result;
               if(i == 3) {
                  next = result + "水土流失";
               }
            }
         }

         result = next;
      }

      String text = result;
      // This is a reference comparison. It holds only while result is still the initial literal,
      // meaning no label was appended.
      if(result == "") {
         text = "无";
      }

      return text;
   }

   /**
    * Converts seconds to minutes, rounding any partial minute up, then returns the hours as float
    * text. For example, 5400 gives 90 minutes and "1.5", and 61 gives 2 minutes and "0.033333335".
    * The caller keeps only the first three characters.
    */
   private String GetResTime(int time) {
      int quotient = time / 60;
      int units = quotient;
      if(time % 60 > 0) {
         units = quotient + 1;
      }

      String text;
      // With no minutes the result is a literal "0.0000", so the caller's three-character cut
      // still yields "0.0".
      if(units == 0) {
         text = "0.0000";
      } else {
         text = String.valueOf(units / 60.0F);
      }

      return text;
   }

   public void drawBanglist(Graphics g) {
      MainCanvas.getIns();
      MainCanvas.drawST_BK(g, "帮派列表", "确定", "返回");
      this.ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "名称", 20);
      this.ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "繁荣度", 20);
      if(this.lineBangList != null) {
         this.lineBangList.draw(g);
      }

      MainCanvas.drawLinesDeFault(g);
   }

   public void drawMaster(Graphics g) {
      MainCanvas.getIns();
      MainCanvas.drawST_BK(g, "查看师傅", "拜师", "返回");
      this.ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "名称", 20);
      GameEngine engine = this.ge;
      short barX = Tools.noteBarX1;
      // Each header column is shifted by one more info-bar image width from the first column.
      engine.drawNoteBar(g, this.ge.m_imgInfobar.getWidth() + barX, Tools.noteBarY, "性别", 20);
      engine = this.ge;
      barX = Tools.noteBarX1;
      engine.drawNoteBar(g, this.ge.m_imgInfobar.getWidth() * 2 + barX, Tools.noteBarY, "门派", 20);
      engine = this.ge;
      barX = Tools.noteBarX1;
      engine.drawNoteBar(g, this.ge.m_imgInfobar.getWidth() * 3 + barX, Tools.noteBarY, "等级", 20);
      this.ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "可收徒弟", 20);
      // The master list reuses lineBangList as its row source.
      if(this.lineBangList != null) {
         this.lineBangList.draw(g);
      }

      MainCanvas.drawLinesDeFault(g);
   }
}
