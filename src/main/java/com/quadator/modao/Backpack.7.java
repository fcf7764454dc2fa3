package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draw callbacks for the notice and input boards, switched on state. State 5 is the pet list, 6 is
 * pet growth, 10 is the study comparison, 22 is the fill grid, and 15 and 19 are input previews.
 */
class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl {

    /**
     * Draws an item's display name. The colour and the suffixes depend on type and id, and the
     * name scrolls when it is wider than dw.
     */
    public static void drawItemName4Info(PItem pi, Graphics g, int x, int y, int dw, int size) {
        String itemName;
        int col;
        g.setColor(0);
        if (pi.m_item.m_type == 22) {
            itemName = pi.setClassColor(g);
            if (pi.m_ulevel > 0) {
                // Type 22 puts the "+N" upgrade prefix ahead of the class prefix that
                // setClassColor returns. With ulevel 3 the result is "+3" + prefix + name, not the
                // other way round.
                itemName = String.valueOf('+') + ((int) pi.m_ulevel) + itemName + pi.m_item.m_name;
            } else {
                itemName = String.valueOf(itemName) + pi.m_item.m_name;
            }
            if (pi.isBangding()) {
                itemName = String.valueOf(itemName) + "(绑)";
            }
        } else if (pi.m_item.m_type == 13) {
            if (pi.m_id == 615) {
                if (pi.m_nattr > 0) {
                    itemName = pi.m_item.m_name;
                    if (Const.isWeaponAttr(pi.m_attr[0].type)) {
                        col = 16711680;
                    } else {
                        col = 6372866;
                    }
                    g.setColor(col);
                    if (pi.isBangding()) {
                        itemName = String.valueOf(itemName) + "(绑)";
                    }
                } else {
                    itemName = String.valueOf(pi.m_item.m_name) + "(未鉴定)";
                }
            } else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
                itemName = pi.m_item.m_name;
                if (pi.isBangding()) {
                    itemName = String.valueOf(itemName) + "(绑)";
                }
                if (pi.m_id == 2751) {
                    g.setColor(3113715);
                } else if (pi.m_id == 2752) {
                    g.setColor(49170);
                } else if (pi.m_id == 2753) {
                    g.setColor(16711680);
                } else if (pi.m_id == 2754) {
                    g.setColor(9699539);
                }
            } else {
                itemName = pi.m_item.m_name;
                if (pi.isBangding()) {
                    itemName = String.valueOf(itemName) + "(绑)";
                }
            }
        } else if (pi.m_item.m_type == 19) {
            itemName = pi.m_item.m_name;
            if (pi.m_id == 2773) {
                itemName = String.valueOf(itemName) + "[未激活]";
            } else if (pi.m_id == 2774) {
                itemName = String.valueOf(itemName) + "[已激活]";
            }
            if (pi.isBangding()) {
                itemName = String.valueOf(itemName) + "(绑)";
            }
        } else {
            itemName = pi.m_item.m_name;
            if (pi.isBangding()) {
                itemName = String.valueOf(itemName) + "(绑)";
            }
        }
        // Only types below 13 get a 神/仙 tag. 神 wins when both flags are set.
        if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                itemName = String.valueOf(itemName) + "(神)";
            } else if (pi.m_isXianqi) {
                itemName = String.valueOf(itemName) + "(仙)";
            }
        }
        // Width is measured at the base font and scaled by the size rate. Text wider than dw
        // scrolls in the colour already set on g, so every setColor above must run before this
        // point.
        if (((int) (Tools.getW(itemName) * Tools.getCurFontSizeRate(size))) > dw) {
            Tools.DrawRunTextSized(g, itemName, size, x, y, dw, 3, g.getColor());
        } else {
            g.drawSizedString(itemName, size, x, y, 20);
        }
    }

    /**
     * Draws an equipment name at a fixed size of 20, with no width check. The return value is
     * always null; the text goes only to g.
     */
    public static String drawTdEquipName(PItem pi, Graphics g, int x, int y) {
        g.setColor(0);
        String itemName = "";
        int tpVal = GameEngine.getEquipTianPinVal(pi);
        // Tier tags by value: above 500 gives [天], 301 to 500 gives [地], 100 to 300 gives [人], and
        // below 100 gives no tag. For example, 300 gives [人] and 301 gives [地].
        if (tpVal > 500) {
            itemName = String.valueOf(itemName) + "[天]";
        } else if (tpVal > 300) {
            itemName = String.valueOf(itemName) + "[地]";
        } else if (tpVal >= 100) {
            itemName = String.valueOf(itemName) + "[人]";
        }
        // For types below 10, the upgrade level follows the tier tag and comes before the class
        // prefix.
        if (pi.m_item.m_type < 10) {
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf(itemName) + '+' + ((int) pi.m_ulevel);
            }
            itemName = String.valueOf(itemName) + pi.setClassColor(g);
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else if (pi.m_item.m_type < 13) {
            itemName = String.valueOf(itemName) + pi.setClassColor(g);
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else {
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        }
        if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                itemName = String.valueOf(itemName) + "(神)";
            } else if (pi.m_isXianqi) {
                itemName = String.valueOf(itemName) + "(仙)";
            }
        }
        g.drawSizedString(itemName, 20, x, y, 20);
        return null;
    }

    /**
     * This works like drawTdEquipName but fits the name to dw. inAlpha picks the alpha variant of
     * the class colour. The bound tag is added for every type, after any 神/仙 tag.
     */
    public static void drawEquipName4Info(PItem pi, Graphics g, int x, int y, int dw, boolean inAlpha) {
        int size = 20;
        g.setColor(0);
        String itemName = "";
        int tpVal = GameEngine.getEquipTianPinVal(pi);
        if (tpVal > 500) {
            itemName = String.valueOf(itemName) + "[天]";
        } else if (tpVal > 300) {
            itemName = String.valueOf(itemName) + "[地]";
        } else if (tpVal >= 100) {
            itemName = String.valueOf(itemName) + "[人]";
        }
        if (pi.m_item.m_type < 10) {
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf(itemName) + '+' + ((int) pi.m_ulevel);
            }
            if (inAlpha) {
                itemName = String.valueOf(itemName) + pi.setClassColorAlpha(g);
            } else {
                itemName = String.valueOf(itemName) + pi.setClassColor(g);
            }
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else if (pi.m_item.m_type < 13) {
            if (inAlpha) {
                itemName = String.valueOf(itemName) + pi.setClassColorAlpha(g);
            } else {
                itemName = String.valueOf(itemName) + pi.setClassColor(g);
            }
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else if (pi.m_item.m_type == 22) {
            if (inAlpha) {
                itemName = String.valueOf(itemName) + pi.setClassColorAlpha(g);
            } else {
                itemName = String.valueOf(itemName) + pi.setClassColor(g);
            }
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf('+') + ((int) pi.m_ulevel) + itemName + pi.m_item.m_name;
            } else {
                itemName = String.valueOf(itemName) + pi.m_item.m_name;
            }
        } else {
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        }
        if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                itemName = String.valueOf(itemName) + "(神)";
            } else if (pi.m_isXianqi) {
                itemName = String.valueOf(itemName) + "(仙)";
            }
        }
        if (pi.isBangding()) {
            itemName = String.valueOf(itemName) + "(绑)";
        }
        if (((int) (Tools.getW(itemName) * Tools.getCurFontSizeRate(size))) > dw) {
            Tools.DrawRunTextSized(g, itemName, size, x, y, dw, 3, g.getColor());
        } else {
            g.drawSizedString(itemName, size, x, y, 20);
        }
    }

    /**
     * Draws a short name with no upgrade, tier or bound tags. center switches the anchor from
     * top-left (20) to centred (3).
     */
    public static String drawItemNameWithoutInfo(PItem pi, Graphics g, int x, int y, int size, boolean center) {
        String itemName;
        g.setColor(0);
        itemName = pi.m_item.m_name;
        // Types below 10 and type 22 take only the class colour. Higher types branch on type and
        // id.
        if (pi.m_item.m_type >= 10 && pi.m_item.m_type != 22) {
            if (pi.m_item.m_type == 13) {
                itemName = pi.setClassColor(g);
                if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635 || pi.m_id == 615) {
                    if (pi.m_nattr > 0) {
                        // Attribute types are 1-based, so type 1 reads AddAttrName[0].
                        itemName = String.valueOf(Const.AddAttrName[pi.m_attr[0].type - 1]) + "+" + pi.m_attr[0].value;
                        if (Const.isGreen(pi.m_attr[0].type)) {
                            g.setColor(49170);
                        } else {
                            g.setColor(600819);
                        }
                    }
                } else if (pi.m_id == 2771) {
                    g.setColor(9699539);
                    itemName = pi.m_item.m_name;
                } else if (pi.m_id == 2772) {
                    g.setColor(9699539);
                    // Item 2772 shows its level in front of the name.
                    itemName = String.valueOf(pi.m_level) + "级" + pi.m_item.m_name;
                } else {
                    itemName = pi.m_item.m_name;
                }
            } else if (pi.m_item.m_type < 13) {
                pi.setClassColor(g);
                itemName = pi.m_item.m_name;
            } else if (pi.m_item.m_type == 19) {
                // For type 19, only 2774 sets the name here. Other ids keep the default name set
                // above.
                if (pi.m_id == 2774) {
                    itemName = pi.m_item.m_name;
                }
            } else {
                itemName = pi.m_item.m_name;
            }
        } else {
            pi.setClassColor(g);
            itemName = pi.m_item.m_name;
        }
        if (center) {
            g.drawSizedString(itemName, size, x, y, 3);
        } else {
            g.drawSizedString(itemName, size, x, y, 20);
        }
        return null;
    }

    private GameEngine ge;

    int m_fullfilTotalAdded;

    private int state;

    private int randomId;

    private ComplexText m_oldStudy, m_newStudy;
    private int m_fullfilSx, m_fullfilSy, m_fullfilSelect;
    private int m_fullfilItems[];

    NoticeBoard nbPetList;

    @Override
    public int drawNoticeContenct(Graphics g, int startX, int startY) {
        // The list header returns its own height, the line height plus 8, so the rows start below
        // the underline.
        if (this.state == 5) {
            g.setColor(0);
            g.drawString("宠物名", startX + 20, startY, 20);
            g.drawString("等级", startX + 420, startY, 24);
            g.drawLine(startX, Tools.fh() + startY + 3, startX + 440, Tools.fh() + startY + 3);
            return Tools.fh() + 8;
        }
        if (this.state == 6) {
            Role r = GameEngine.getChar();
            // The guard skips drawing when there are no pets. The pet shown is the one focused in
            // nbPetList.
            if (r.getPetNum() != 0) {
                PetShow.drawPetGrowUpDeal(g, GameEngine.getChar().getPet(this.nbPetList.getFocus()), startX, startY);
            }
        } else if (this.state == 22) {
            // The grid origin is stored on the instance on every draw, not kept local.
            this.m_fullfilSx = startX + 18;
            this.m_fullfilSy = startY + 58;
            int itemsGapX = 58;
            int itemsGapY = 58;
            Role r2 = GameEngine.getChar();
            Image imgSel = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
            PItem pi = r2.getPack(ItemsGridNew.getIns().getSelect());
            if (pi != null) {
                // The bar shows durability plus the amount queued so far, against a maximum of
                // level × 10000. For example, level 3 has a maximum of 30000.
                this.ge.drawHp(g, startX + 98, startY + 6, 300, pi.m_duration + this.m_fullfilTotalAdded, pi.m_level * 10000);
            }
            // The grid is 24 slots in 3 rows of 8 at a 58 px pitch, so m_fullfilItems needs at
            // least 24 entries. For example, slot 10 is column 2, row 1, drawn at (sx + 116, sy +
            // 58).
            for (int slot = 0; slot < 24; slot++) {
                int dx = this.m_fullfilSx + ((slot % 8) * itemsGapX);
                int dy = this.m_fullfilSy + ((slot / 8) * itemsGapY);
                ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);
                PItem pi2 = r2.getPack(this.m_fullfilItems[slot]);
                if (pi2 != null) {
                    // The definition and image load lazily the first time a slot is drawn. If the
                    // definition is not OK, the image stays null and the slot shows only its
                    // background.
                    if (pi2.m_image == null) {
                        pi2.m_item = this.ge.getItem(pi2.getID());
                        if (pi2.m_item.isOK()) {
                            pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
                        }
                    }
                    if (pi2.m_image != null) {
                        ItemsGridNew.drawItemImg(g, pi2.m_image, dx + 13, dy + 13, 20);
                        // A count is drawn only for stacks of more than one.
                        if (pi2.m_num > 1) {
                            GameEngine.drawPItemNum(g, dx - 7, dy + 2, pi2.m_num);
                        }
                    }
                }
                // each bit of m_fullfilSelect marks the matching slot as selected
                if ((this.m_fullfilSelect & (1 << slot)) != 0) {
                    Tools.drawImage(g, imgSel, 144, 0, 48, 48, dx, dy);
                }
            }
        } else if (this.state == 10) {
            int dx2 = startX + 4;
            int dy2 = startY + 10;
            int RectH = 224;
            int dw = 276;
            int titleSpace = 60;
            // The arrow and attribute text sit relative to the screen centre, while the frames
            // follow startX and startY.
            int arrowPosX = MainCanvas.CENTER_X + 368;
            int arrowPosY = MainCanvas.CENTER_Y + 220;
            int attrPosX = MainCanvas.CENTER_X + 168;
            int attrPosY = MainCanvas.CENTER_Y + 136;
            FabaoSys.drawAttrRectW(g, dx2, dy2, RectH);
            // The second frame starts dw − 1 to the right, so the two frames share a one-pixel
            // edge.
            FabaoSys.drawAttrRectW(g, (dx2 + dw) - 1, dy2, RectH);
            g.setColor(0);
            int dx3 = dx2 + 11;
            int dy3 = dy2 + 6;
            g.drawSizedString("学习结果", 16, dx3 + titleSpace, dy3, 20);
            g.drawSizedString("当前技能", 16, dx3 + dw + titleSpace, dy3, 20);
            FabaoSys.drawArrow(g, arrowPosX, arrowPosY);
            if (this.m_oldStudy != null) {
                // m_oldStudy goes in the left column and m_newStudy goes dw to the right. Either
                // one may be null and is then skipped.
                this.m_oldStudy.drawSmall(g, this.m_oldStudy, attrPosX, attrPosY);
            }
            if (this.m_newStudy != null) {
                this.m_newStudy.drawSmall(g, this.m_newStudy, attrPosX + dw, attrPosY);
            }
        }
        // The growth, grid and study views report a height of 0.
        return 0;
    }

    @Override
    public int drawNoticeChoiceExtra(Graphics g, int index, int startX, int startY) {
        if (this.state == 5) {
            Pet pet = GameEngine.getChar().getPet(index);
            g.setColor(0);
            g.drawString(new StringBuilder().append(pet.m_level).toString(), startX + 400, startY, 20);
            // Each pet row is 30 px high and shows the pet level right of the name.
            return 30;
        }
        return 0;
    }

    @Override
    public void drawInputDesc(Graphics g, int dx, int dy) {
        PItem npi;
        Role r = GameEngine.getChar();
        PItem pi;
        if (this.state == 15) {
            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753) {
                // The preview shows what the item turns into, the next id up. 2754 is not in this
                // list, so it falls through to the generic branch below.
                npi = new PItem(pi.m_id + 1);
                if (npi.m_item == null) {
                    npi.m_item = ItemManager.getInstance().getItem(npi.getID());
                }
                if (npi.m_image == null) {
                    npi.m_image = ImageManager.getIns().getItemImage(npi.m_item.m_pic);
                }
                if (npi != null) {
                    if (npi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, npi.m_image, dx, dy, 20);
                    }
                    if (!(npi.m_item == null || npi.m_item.m_name == null)) {
                        g.drawString(npi.m_item.m_name, dx + 30, dy, 20);
                        return;
                    }
                    return;
                }
                return;
            } else if (pi.m_id == 2267) {
                // Item 2267 previews as item 611, labelled as level 1.
                npi = new PItem(611);
                if (npi.m_item == null) {
                    npi.m_item = ItemManager.getInstance().getItem(npi.getID());
                }
                if (npi.m_image == null) {
                    npi.m_image = ImageManager.getIns().getItemImage(npi.m_item.m_pic);
                }
                if (npi != null) {
                    if (npi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, npi.m_image, dx, dy, 20);
                    }
                    if (!(npi.m_item == null || npi.m_item.m_name == null)) {
                        g.drawString("1级" + npi.m_item.m_name, dx + 30, dy, 20);
                        return;
                    }
                    return;
                }
                return;
            } else if (pi.m_id == 2886 || pi.m_id == 2888) {
                // Items 2886 and 2888 preview as themselves, loading the definition first when it
                // is missing.
                if (pi.m_image == null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                if (pi.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx, dy, 20);
                }
                if (pi.m_item != null && pi.m_item.m_name != null) {
                    g.drawString(pi.m_item.m_name, dx + 30, dy, 20);
                    return;
                }
                return;
            } else if (pi != null) {
                if (pi.m_image == null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                if (pi.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx, dy, 20);
                }
                if (pi.m_item != null && pi.m_item.m_name != null) {
                    // The generic preview labels the result as one level above the selected item.
                    g.drawString(String.valueOf(pi.m_level + 1) + "级" + pi.m_item.m_name, dx + 30, dy, 20);
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (this.state == 19) {
            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (pi.m_id != 2871 && pi.m_id != 2872 && pi.m_id != 2873) {
                // For everything except 2871 to 2873, this previews the randomId item as a
                // possible reward. Those three ids draw nothing.
                PItem rpi = new PItem(this.randomId);
                if (rpi.m_item == null) {
                    rpi.m_item = ItemManager.getInstance().getItem(rpi.getID());
                }
                if (rpi.m_image == null) {
                    rpi.m_image = ImageManager.getIns().getItemImage(rpi.m_item.m_pic);
                }
                if (rpi != null) {
                    if (rpi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, rpi.m_image, dx, dy, 20);
                    }
                    if (!(rpi.m_item == null || rpi.m_item.m_name == null)) {
                        g.drawString("可能获得 " + rpi.m_item.m_name, dx + 30, dy, 20);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else {
            // In other states the selected item is shown unchanged, and nothing is drawn when the
            // slot is empty.
            PItem pi2 = r.getPack(ItemsGridNew.getIns().getSelect());
            if (pi2 != null) {
                if (pi2.m_image == null) {
                    if (pi2.m_item == null) {
                        pi2.m_item = ItemManager.getInstance().getItem(pi2.getID());
                    }
                    pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
                }
                if (pi2.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi2.m_image, dx, dy, 20);
                }
                if (pi2.m_item != null && pi2.m_item.m_name != null) {
                    g.drawString(pi2.m_item.m_name, dx + 30, dy, 20);
                    return;
                }
                return;
            }
            return;
        }
    }
}
