package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;

/**
 * Item pack screen: pack grid and equipment slots, the action menu for the selected item, and the
 * pet, notice and quantity dialogs that menu opens.
 */
class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl {
    /**
     * Action codes of the menu now shown; doMenu reads m_menu[menuIdx], so menuIdx must be 0 to 9.
     */
    private int[] m_menu = new int[10];
    private int m_snum;
    private int cursel;
    private int m_subTab;
    private int curpet;
    private int state;
    private GameEngine ge;
    /**
     * Item ids still due in the equip guide; set to null once the last one is used up.
     */
    public static int[] guideItems;
    NoticeBoard nbPetList;
    int m_fullfilTotalAdded;

    /**
     * Finds the selected item, then runs the action m_menu[menuIdx] for it. Pack items come from
     * the grid selection when state is 16, otherwise from the equipment slot cursel. index stays 0
     * outside the pack path.
     */
    private void doMenu(int menuIdx) {
        Role r = GameEngine.getChar();
        PItem pi = null;
        int index = 0;
        if (this.state == 16) {
            index = ItemsGridNew.getIns().getSelect();
            pi = r.getPack(index);
            if (null == pi) {
                this.state = 0;
                return;
            }
        } else if (this.cursel == 8) {
            r.getJianLing();
        } else {
            pi = r.getEquip(this.getLoc(this.cursel));
            if (null == pi) {
                this.state = 0;
                return;
            }
        }

        // State is cleared before dispatch, so any early return below leaves the screen idle;
        // cases that open a dialog set their own state after this.
        this.state = 0;
        switch (this.m_menu[menuIdx]) {
            case 1:
                this.ge.reqEquip(ItemsGridNew.getIns().getSelect());
                // A list of length 1 means this was the last guide item, so the list is dropped
                // rather than popped.
                if (this.ge.m_guideEquip && this.isInGuide(pi)) {
                    if (guideItems.length > 1) {
                        this.popGuideEquipId(pi.m_id);
                    } else {
                        guideItems = null;
                    }
                }
                break;
            case 2:
                // Types 17 and 18 are refused as task items, matching the tip text.
                if (pi.m_item.m_type != 17 && pi.m_item.m_type != 18) {
                    if (pi.m_locked) {
                        this.setTip("请解锁后再进行此操作");
                    } else {
                        // A stack asks for a count first (state 11 waits for it); a single item
                        // goes straight to confirmation tip 1 with m_snum already 1.
                        if (pi.m_num > 1) {
                            InputBoard.getIns().init(pi.m_num, "输入要丢弃的数量", this);
                            InputBoard.getIns().setOneItem("数量");
                            this.state = 11;
                        } else {
                            this.m_snum = 1;
                            this.setTip(1, "确定要丢弃吗？", false);
                        }

                        // The full pack guide is cleared as soon as a discard starts, before the
                        // player confirms.
                        this.ge.m_guidePackFull = false;
                        GameEngine.getChar().m_guideTipFlag[2] = false;
                        this.ge.reqSaveVal((byte) 9, 0);
                    }
                } else {
                    this.setTip("任务品无法丢弃");
                }
                break;
            case 3:
                if (this.cursel == 8) {
                    this.ge.reqJianLingSuitOff();
                } else {
                    this.ge.reqUnequip(this.getLoc(this.cursel));
                }

                // State 20 keeps the second sub tab active after unequipping; tab 0 goes back to
                // idle.
                if (this.m_subTab == 0) {
                    this.state = 0;
                } else {
                    this.state = 20;
                }
                break;
            default:
                break;
            case 5: {
                if (pi.m_locked) {
                    this.setTip("请解锁后再使用！");
                    return;
                }
                if (pi.m_id == 631) {
                    this.state = 5;
                    // curpet is -1 with no pets; the list below is then empty.
                    if (r.getPetNum() > 0) {
                        this.curpet = 0;
                    } else {
                        this.curpet = -1;
                    }

                    this.nbPetList = new NoticeBoard();
                    int size = GameEngine.getChar().getPetNum();
                    String[] choice = new String[size];

                    for (int i = 0; i < size; ++i) {
                        Pet p = GameEngine.getChar().getPet(i);
                        choice[i] = p.m_name;
                    }

                    this.nbPetList.init("宠物选择", choice, null, this);
                } else if (pi.m_id == 1809) {
                    if (!this.ge.canUseTransfer()) {
                        this.setTip("本场景不可使用！");
                        return;
                    }

                    this.state = 7;
                    // Column of the selected cell within its page, grid of 6 columns. Example:
                    // selection 8 on the first page gives column 2, so sx = itemStartX + 2 *
                    // itemsGapX - 114.
                    int value = ItemsGridNew.getIns().getSelect() % ItemsGridNew.ITEMS_PER_PAGE;
                    int sx = ItemsGridNew.itemStartX + value % 6 * ItemsGridNew.itemsGapX - 114;
                    int sy = MainCanvas.CENTER_Y + 82;
                    // State 7 waits for one of these five destinations.
                    PopupList.getIns().init(sx, sy, new String[] {"星寿村", "越亭郡", "丹阳城", "云州城", "长留山"}, 2);
                } else if (pi.m_id == 1815) {
                    if (!this.ge.canUseTransfer()) {
                        this.setTip("本场景不可使用！");
                        return;
                    }

                    if (r.isTeam()) {
                        this.setTip("组队时不可使用飞行符");
                        return;
                    }
                    this.state = 8;
                    String[] strs = new String[10];
                    // The location list is only queried once; until it arrives the 10 rows show
                    // placeholder dashes.
                    if(!r.isQueryRLoc()) {
                        this.ge.reqQueryLoc();
                    }

                    String s = "---------";
                    for (int i = 0; i < 10; i++) {
                        strs[i] = s;
                    }
                    // Centres a 110 pixel wide list; with a 240 pixel screen x is 65.
                    PopupList.getIns().init((Const.SCREEN_WIDTH - 110) >> 1, 50, strs, true);
                } else if (pi.m_id == 1834) {
                    Pet pet = r.getPet(r.getBattlePet());
                    if(pet != null) {
                        if(this.ge.isLimitedPet(pet.m_id)) {
                            this.ge.addScrollTip("该宠物无法解绑！");
                            return;
                        }
                        this.ge.addScrollTip("请找宠物仙子解绑宠物!");
                    }
                } else if (pi.m_id == 1846) {
                    // Leaves the menu, then walks to a fixed map and tile and interacts there on
                    // arrival.
                    ge.backMain();
                    int mapId = 18;
                    int posx = 20;
                    int posy = 17;
                    ge.autoPath(mapId, posx, posy);
                    ge.autoPathNpcx = posx;
                    ge.autoPathNpcy = posy;
                    ge.needAutoInter = true;
                } else if (pi.m_id == 2285) {
                    // m_openpack below 1 means the third bag is not yet open, as the tip says.
                    if (r.m_openpack < 1) {
                        this.setTip(0, "请先通过任务开启第三行囊再使用此道具！", true);
                        return;
                    }

                    this.ge.reqUseItem(index, 0, 0, 1);
                } else if (pi.m_id == 2509) {
                    if (!r.hasEmptyPack(4)) {
                        this.setTip("请空出至少4格背包！");
                        return;
                    }

                    this.ge.reqUseItem(index, 0, 0, 1);
                } else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
                    this.ge.goCharMedal(2);
                } else {
                    // Item 1833 shares the transfer scene restriction of 1809 and 1815.
                    if(pi.m_id == 1833 && !ge.canUseTransfer()) {
                        setTip("本场景不可使用！");
                        return;
                    }
                    // Using a guide item of type 17 ends the whole equip guide.
                    if(isInGuide(pi) && pi.m_type == 17) {
                        guideItems = null;
                    }
                    this.ge.cancelAutoPath();
                    this.ge.reqUseItem(index, 0, 0, 1);
                }
                break;
            }
            case 6: {
                // Type 22 items skip the lock check here, so a locked one can still go to the pet.
                if (pi.m_locked && pi.m_type != 22) {
                    this.setTip("请解锁后再使用！");
                    return;
                }

                this.state = 0;
                int pind = r.getBattlePet();
                // A negative index means no pet is in battle.
                if (pind < 0) {
                    this.ge.addScrollTip("当前并没有出战宠物！");
                    return;
                }

                // Type 22 needs the battle pet's level to be at least the item level and uses pet
                // request 11; other items use 6.
                if (pi.m_type == 22) {
                    Pet pet = r.getPet(pind);
                    if (pet.m_level < pi.m_level) {
                        this.ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
                        return;
                    }

                    this.ge.reqPet(11, pind, index);
                } else {
                    this.ge.reqPet(6, pind, index);
                }
                break;
            }
            case 7:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }

                this.state = 0;
                // Item 2638 takes material 2874; all other items need 610 in the pack.
                if (pi.m_id == 2638) {
                    // An already open EquipD is kept as it is; only a new one gets the equipment
                    // and material. State 3 is set either way.
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 1);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(2874), 1);
                        this.ge.m_equipd.queryEnforce();
                    }
                } else {
                    if (r.findPack(610) == -1) {
                        this.setTip(5, "您背包里没有强化宝石！立即去商城购买？", true);
                        return;
                    }

                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 1);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(610), 1);
                        this.ge.m_equipd.queryEnforce();
                    }
                }

                this.state = 3;
                break;
            case 8:
                if (this.ge.m_equipd == null) {
                    this.ge.m_equipd = new EquipD(this.ge, 2);
                    this.ge.m_equipd.setEquip(index);
                }

                this.state = 3;
                break;
            case 9:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }

                // m_class 0 is refused, as the tip says only blue items qualify.
                if (pi.m_class == 0) {
                    this.setTip("只有蓝装才可以做绿装");
                } else if (pi.m_tianduan) {
                    // Tianduan items stop here for confirmation tip 15 instead of opening the
                    // dialog.
                    this.setTip(15, "该装备是天锻装备，确定要继续吗？", true);
                } else if (r.findPack(622) == -1) {
                    this.setTip(6, "您背包里没有绿水晶！立即去商城购买？", true);
                } else {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 3);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(622), 1);
                    }

                    this.state = 3;
                }
                break;
            case 10:
                // The info request is sent first; the checks below use the attributes already held
                // on pi.
                if (!pi.isQuery()) {
                    this.ge.reqInfoPack(index);
                }

                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                } else if (pi.m_nattr == 0) {
                    this.setTip("只有蓝装和绿装可以升华");
                } else {
                    if (pi.m_type == 22) {
                        boolean canRefine = false;
                        // For type 22 at least one attribute with a nonzero type is needed.
                        for (int i = 0; i < pi.m_nattr; i++) {
                            if (pi.m_attr[i].type != 0) {
                                canRefine = true;
                                break;
                            }
                        }
                        if (!canRefine) {
                            this.setTip("没有可以升华的属性，请先进行镶嵌！");
                            return;
                        }
                    }

                    if (r.findPack(612) == -1) {
                        this.setTip(7, "您背包里没有圣水晶！立即去商城购买？", true);
                    } else {
                        if (this.ge.m_equipd == null) {
                            this.ge.m_equipd = new EquipD(this.ge, 4);
                            this.ge.m_equipd.setEquip(index);
                            this.ge.m_equipd.setInput(1, r.findPack(612), 1);
                        }

                        this.state = 3;
                    }
                }
                break;
            case 11:
                this.state = 0;
                r.bindItem(index);
                this.ge.reqBindItem(index);
                break;
            case 12:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                } else if (pi.m_type == 22) {
                    // look for the first empty socket
                    int i;
                    for (i = 0; i < pi.m_nattr; i++) {
                        if (pi.m_attr[i].type == 0 && pi.m_attr[i].value == 0) {
                            break;
                        }
                    }

                    if (i == pi.m_nattr) {
                        this.setTip("该装备没有多余的孔可以镶嵌！");
                        return;
                    }

                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 7);
                        this.ge.m_equipd.setEquip(index);
                    }
                } else if (pi.m_class == 0) {
                    this.setTip("只有鉴定过的首饰才可能镶嵌");
                    return;
                } else if (pi.m_tianduan) {
                    // Tianduan items wait for confirmation tip 16; the dialog is not opened here.
                    this.setTip(16, "该装备是天锻装备，确定要继续吗？", true);
                    return;
                } else if (r.findPack(630) == -1) {
                    this.setTip(9, "您背包里没有女娲石！立即去商城购买？", true);
                    return;
                } else {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 5);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(630), 1);
                    }
                }

                this.state = 3;
                break;
            case 13:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }

                if (pi.m_class == 0) {
                    this.setTip("只有鉴定过的首饰才可能雕琢");
                } else if (r.findPack(612) == -1) {
                    this.setTip(8, "您背包里没有圣水晶！立即去商城购买？", true);
                } else {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 6);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(612), 1);
                    }

                    this.state = 3;
                }
                break;
            case 14:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 1815) {
                    if (!this.ge.canUseTransfer()) {
                        this.setTip("本场景不可使用！");
                        return;
                    }

                    this.state = 9;
                    String[] strs = new String[10];
                    if(!r.isQueryRLoc()) {
                        this.ge.reqQueryLoc();
                    }

                    String s = "---------";
                    for (int i = 0; i < 10; i++) {
                        strs[i] = s;
                    }
                    PopupList.getIns().init((Const.SCREEN_WIDTH - 110) >> 1, 50, strs, true);
                }
                break;
            case 15:
                this.state = 0;
                ItemsGridNew.getIns().goMoving();
                break;
            case 16:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作");
                    return;
                }

                this.ge.reqUseItem(index, 0, 0, 1);
                break;
            case 17:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                } else if (pi.m_id == 2741) {
                    if (!r.hasEmptyPack(5)) {
                        this.setTip("请空出至少5格背包！");
                        return;
                    }

                    this.setTip(10, "确定要全部使用吗？", false);
                } else if (pi.m_id == 2509) {
                    // Five per item, rounded up to stacks of 99, each needing 4 free cells.
                    // Example: 20 items give 100, so 2 stacks and 8 empty cells.
                    int num = pi.m_num * 5 / 99 + (pi.m_num * 5 % 99 == 0 ? 0 : 1);
                    int emptyNum = num * 4;
                    if (r.hasEmptyPack(emptyNum)) {
                        this.setTip(10, "确定要全部使用吗？", false);
                    } else {
                        this.setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else {
                    this.setTip(10, "确定要全部使用吗？", false);
                }
                break;
            case 18:
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                } else if (pi.m_item.m_type != 17 && pi.m_item.m_type != 18) {
                    this.setTip(2, "确定要全部丢弃吗？", false);
                } else {
                    this.setTip("任务品无法丢弃");
                }
                break;
            case 20: {
                String str = r.getSafeCode();
                if (str == null || str.length() < 1) {
                    this.setTip("您还未设置安全锁密码，在钱庄老板处可以设置！");
                    return;
                }

                // The lock flag is set locally before the request is sent.
                pi.m_locked = true;
                this.ge.reqLockItem(index);
                break;
            }
            case 21:
                this.ge.goInput(39, "请输入安全锁密码");
                // Kept so the unlock can find the item once the password input returns.
                this.ge.m_savedUnlockIdx = index;
                break;
            case 22:
                if (r.isPackFull()) {
                    this.ge.addScrollTip("背包已满，请留出空间后再操作！");
                    return;
                } else if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                } else if(pi.m_id == 2871 || pi.m_id == 2872 || pi.m_id == 2873) {
                    // A single item of these ids is combined at once with count 1; a stack asks
                    // for the count (state 19).
                    if (pi.m_num > 1) {
                        InputBoard.getIns().init(pi.m_num, "请输入数量", this);
                        InputBoard.getIns().setOneItem("合成");
                        this.state = 19;
                    } else {
                        this.ge.reqItemCombine(8, ItemsGridNew.getIns().getSelect(), 1);
                    }
                } else if (pi.m_id != 2886 && pi.m_id != 2888) {
                    if (pi.m_num >= 3) {
                        // Three items make one. Example: 10 items allow at most 3; for 2767 the
                        // count is further capped at 10.
                        int max = pi.m_num / 3;
                        if(pi.m_id == 2767) {
                            if(max > 10) {
                                max = 10;
                            }
                            InputBoard.getIns().init(max, "请输入数量", this);
                            InputBoard.getIns().setOneItem("合成");
                            this.state = 19;
                        } else {
                            InputBoard.getIns().init(max, "请输入数量", this);
                            InputBoard.getIns().setOneItem("合成出");
                            this.state = 15;
                        }
                    } else {
                        this.ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        this.state = 0;
                    }
                } else {
                    // Ids 2886 and 2888 combine only with at least 99 in the whole pack, not just
                    // in this stack.
                    int num = r.findPackNum(pi.m_id);
                    if (num >= 99) {
                        this.ge.reqItemCombine(10, ItemsGridNew.getIns().getSelect(), 1);
                    } else {
                        this.ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        this.state = 0;
                    }
                }
                break;
            case 23:
                if (r.isPackFull()) {
                    this.ge.addScrollTip("背包已满，请清理后再操作！");
                    return;
                } else if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }

                if (pi.m_type == 33) {
                    // Class 6 items need 2 free cells, others only the one the full pack check
                    // already ensures.
                    if (pi.m_class == 6 && !r.hasEmptyPack(2)) {
                        this.ge.addScrollTip("背包空间不足，请留出空间后再操作！");
                        return;
                    }
                    int num = this.getBottleDividNum(pi.m_class);
                    this.setTip(12, "分解当前灵瓶可获得仙粹*" + num + "，是否进行操作？", false);
                } else if (pi.m_id == 2816 || pi.m_id == 2817) {
                    this.setTip(19, "分解可获得:顶阶剑意*5，是否确认分解？", false);
                } else {
                    // Fragments ask for a count; state 18 waits for it.
                    InputBoard.getIns().init(pi.m_num, "请输入分解的碎片数量", this);
                    InputBoard.getIns().setOneItem("分解");
                    this.state = 18;
                }
                break;
            case 24:
                if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if (!r.hasEmptyPack(3)) {
                    this.setTip("请空出至少3格背包！");
                    return;
                }
                this.ge.reqUseItem(index, 0, 0, 1);
                break;
            case 25:
            case 26:
                this.ge.reqUseItem(index, 0, 0, 1);
                break;
            case 27:
                if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                NoticeBoard.getIns().init("灵瓶填充", null, new String[]{"填充", "取消"}, null, this);
                // The running fill total is reset before the fill dialog state 22 starts.
                this.m_fullfilTotalAdded = 0;
                this.state = 22;
                this.setFullfilItems(pi.m_ulevel - 1);
                break;
            case 28: {
                if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // The upgrade cost depends on m_class and is paid in item 2830 counted across the
                // whole pack.
                int need = this.getBottleUpgradeNeed(pi.m_class);
                if (r.findPackNum(2830) < need) {
                    this.ge.addScrollTip("背包内仙粹数量不足，无法进行升级！");
                    return;
                }

                this.setTip(13, "灵瓶升级后剩余储存量将重置，是否进行升级？", false);
                break;
            }
            case 29:
                if (r.isPackFull()) {
                    this.ge.addScrollTip("背包空间不足，请清理后再操作！");
                    return;
                } else if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if(pi.m_id == 2886 || pi.m_id == 2888) {
                    InputBoard.getIns().init(pi.m_num, "请输入转换的数量", this);
                    InputBoard.getIns().setOneItem("转换");
                    this.state = 15;
                }
        }

    }
}
