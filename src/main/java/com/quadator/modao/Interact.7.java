package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl {
  public int cursel;
  private int acttype;
  private int ctype;
  private int[] m_input = new int[5];
  private int[] m_innum = new int[5];
  public int m_state;
  public int m_subState;
  static int boxStartX1 = 181;
  static int boxGapX3 = 100;
  static int boxStartY = 233;
  private PItem[] m_bank;
  private int m_nbank;
  int bankItemStartX, bankItemStartY, bankItemsGapX, bankItemsGapY;
  private int curtab;
  private int inputid;
  private int bankMoney;
  private GameEngine ge;
  private int showfrom;
  private byte showfrom2;
  private byte capacity2;
  private byte total2;
  public DialogTree diaTree;
  NoticeBoard interBox;
  private boolean response;
  private int m_maxcase;
  private SuperListBox lineLearnSkill;
  public boolean m_showHint;
  private int m_aniPosX;
  private int m_aniPosY;
  private boolean m_canSort;
  
  private PlayerSkill[] skills;
  private Backpack m_backpack;
  private Shop m_shop;

  public void setInput(int ind, int pind, int num) {
    // Both values pass through a byte cast, so only -128..127 keep their value. Negative entries
    // count as empty slots in the send loops.
    m_input[ind] = (byte) pind;
    m_innum[ind] = (byte) num;
  }

  public void setInput(int res, String ins) {
    if (res == 0) ge.reqInteract(0);
    else ge.reqInteract(1, ins);
  }

  private void handleCase()  
  {
    int dx = boxStartX1;
    int dy = boxStartY;
    if (m_state == 1) {
      boolean gonext = false;
      for (int i = 0; i < m_maxcase; i++) {
        if (ge.SetPointKeyPos(dx + boxGapX3 * i, dy, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          // Tapping the already selected slot a second time opens the backpack.
          if (cursel != i) cursel = i;
          else gonext = true;
          break;
        }
      }

      if (gonext || ge.press(65536)) {
        Tools.print("interact hand3 press B_SEL");
        if (m_backpack == null) m_backpack = new Backpack(ge, 1);
        m_backpack.setInput(ctype);
        m_state = 2;
      } else {
        KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2)
        {
          int[] tmp = new int[5];
          int[] tmp2 = new int[5];
          int count = 0;
          // The send loop packs the filled slots to the front in slot order. For example, slots
          // {4, -1, 9} send {4, 9} with count 2.
          for (int i = 0; i < 5; i++) {
            if (m_input[i] >= 0) {
              tmp[count] = m_input[i];
              tmp2[count] = m_innum[i];
              count++;
            }
          }

          // When ctype is 0, only the pack indices are sent. Otherwise the chosen counts go along
          // with them.
          if (ctype == 0) ge.reqInteract(1, tmp, count);
          else ge.reqInteract(1, tmp, tmp2, count);
        }
        else if (kr.key == 1) ge.reqInteract(0);
      }

    }
    else if (m_state == 2) {
      if (m_backpack.handle()) {
        int sel = m_backpack.getCursel();
        if (sel >= 0 && GameEngine.getChar().getPack(sel) != null) {
          m_input[cursel] = sel;
          m_innum[cursel] = m_backpack.getCurNum();
        }
        m_state = 1;
      }
    }
  }

  private void handleShop() {
    if (m_shop.handle()) {
      int sel = m_shop.getCursel();
      int num = m_shop.getCurNum();
      // The response flag allows only one request per shop session, however often handle() reports
      // done.
      if (!response) {
        if (sel >= 0 && num > 0) ge.reqInteract(1, sel, num);
        else ge.reqInteract(0);
        response = true;
      }
    }
  }

  private boolean handleMsg() {
    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) {
      // Confirming sends at most once. Cancel always sends and is the only path that returns true.
      if (!response) {
        ge.reqInteract(1);
        response = true;
      }
    }
    else if (kr.key == 1) {
      ge.reqInteract(0);
      return true;
    }
    
    return false;
  }

  private void handlePet() {
    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) {
      Tools.print("inter hand pet kr.value = " + kr.value);
      if (kr.value != -1) {
        int count = -1;
        Role r = GameEngine.getChar();
        int ind = -1;
        for (int i = 0; i < r.getPetNum(); i++) {
          Pet pet = r.getPet(i);
          // When inputid is 0, every pet matches. kr.value is a position among the matching pets
          // only. If pet ids are {3, 7, 7}, inputid is 7 and kr.value is 1, the result is ind 2.
          // If nothing matches, -1 is sent.
          if (inputid == 0 || pet.m_id == inputid) {
            count++;
          }
          if (count == kr.value) {
            ind = i;
            break;
          }
        }
        ge.reqInteract(1, ind);
      } else ge.reqInteract(0);
    }
    else if (kr.key == 1) ge.reqInteract(0);
  }

  private void handlePackage() {

    if (m_backpack.handle()) {
      int sel = m_backpack.getCursel();
      Role r = GameEngine.getChar();
      // Cells at or past getCurPackMaxIdx are locked. The tip is shown and the backpack stays
      // open.
      if (sel >= r.getCurPackMaxIdx()) {
        m_backpack.setActTip("该行囊格不能操作！");
      } else {
        if (sel >= 0 && r.getPack(sel) != null) ge.reqInteract(1, sel, m_backpack.getCurNum());
        else ge.reqInteract(0);
      }
    }
  }

  private boolean handleLearnSkill() {
    if (m_state == 0) {
      ge.SetIngameMenuSKpos();
      KeyResult kr = lineLearnSkill.keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2) {
        int ret = canLearnSkill(kr.value);

        if (ret == 0) {
          Tools.print("interact skill " + kr.value); 
          ge.reqInteract(1, kr.value);  
        }
        else {
          String m_tip;
          if (ret == 1) { m_state = 1; m_tip = "等级不够，请升级后再来学。"; }
          else if (ret == 2) { m_state = 1; m_tip = "根基未牢，不能学习此技能。"; }
          else if (ret == 3) { m_state = 1; m_tip = "金钱不够，不能学习。"; }
          else if (ret == 4) { m_state = 1; m_tip = "潜能不够，不能学习。"; }
          else { m_state = 1; m_tip = "潜能不够，不能学习。"; }

          interBox.init(m_tip);
        }
      }
      else if (kr.key == 1) {
        ge.reqInteract(0);
        return true;
      }
      else if (kr.key == 3 || kr.key == 4 || kr.key == 5) {
        // The description is requested only while it is not yet cached on the skill definition.
        SkillDef sd = ge.findSkill(skills[kr.value].id);
        if (sd.desc == null) ge.reqQuerySkillDesc(skills[kr.value].id);
      }
    }
    else if (m_state == 1) {
      KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2 || kr.key == 1) {
        m_state = 0;
      }
    }
    return false;
  }

  private void handleBMoney() {
    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) ge.reqInteract(1, kr.value);
    else if (kr.key == 1) ge.reqInteract(0);
  }
  
  private void handleBangMoney() {
    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) ge.reqInteract(1, kr.value);
    else if (kr.key == 1) ge.reqInteract(0);
  }
  
  private void handleNumdinner() {
    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) ge.reqInteract(1, kr.value);
    else if (kr.key == 1) ge.reqInteract(0);
  }
  
  
  private void handleBank() {
    ge.SetMenuSKPos();
    if (m_state == 0) {
      // Any tab hit moves the selection to that tab and resets cursel to 0.
      for (int i = 0; i < 8; i++) {
        if (ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY + i * 42, Tools.tabWidth, Tools.tabHeight, false)) {
          if (i != curtab) {
            curtab = i;
            cursel = 0;
          }
        }
      }

      boolean gonext = false;
      // The grid is 10 columns by 4 rows. Cell i sits at column i % 10 and row i / 10.
      for (int i = 0; i < 40; i++) {
        if (ge.SetPointKeyPos(bankItemStartX + bankItemsGapX * (i % 10), bankItemStartY + bankItemsGapY * (i / 10), ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          if (cursel != i) cursel = i;
          else gonext = true;
        }
      }

      if (gonext || ge.press(131072) || ge.press(65536)) {
        // A bank cell's index is curtab * 40 + cursel. For example, tab 2, cell 13 is index 93.
        if (m_nbank > 0 && m_bank[curtab * 40 + cursel] != null) {
          // go to next state
          m_state = 1;
          int sx = bankItemStartX + bankItemsGapX * (cursel % 10) + ItemsGrid.itembackW;
          int sy = bankItemStartY + bankItemsGapY * (cursel / 10);
          // The popup flips left for columns 8 and 9 and up for row 3 so it stays beside the grid.
          // For example, cursel 38 is column 8, row 3.
          if (cursel % 10 > 7) sx = bankItemStartX + bankItemsGapX * (cursel % 10) - 80 - 30;
          if (cursel / 10 > 2) sy = bankItemStartY + bankItemsGapY * (cursel / 10) - 16 - 32;
          String[] strs = { "信息", "取出" };
          PopupList.getIns().init(sx, sy, strs, false);
        }
      }
      else if (ge.press(262144)) {
        ge.reqInteract(0);
      }

      // The sort button works once per opening. The time is recorded as the start of the shared
      // cooldown.
      if (m_canSort && ge.SetPointKeyPos(m_aniPosX - 28, m_aniPosY - 28, 56, 56, false)) {
        m_canSort = false;
        ge.reqSortPack(2);
        GameEngine.m_cdStart = System.currentTimeMillis();
      }
    }
    else if (m_state == 1) {
      KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2) {
        m_state = 0;
        if (kr.value == 0) {
          m_state = 2;
          interBox.init("物品信息", null, null, this);
          showfrom2 = 0;
          // This gives the number of text lines that fit. For example, textHeight 200 with fh 18
          // gives 10 lines.
          capacity2 = (byte) (NoticeBoard.textHeight / (Tools.fh() + 2));
          interBox.init("装备信息", null, null, this);
          ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar, ScrollBar.starty_in_noticebar,
              ScrollBar.height_in_noticebar, 10, capacity2);
        }
        else {
          PItem pi = m_bank[curtab * 40 + cursel];
          if (pi != null) {
            // Stacks ask for a quantity first, in state 3. A single item is withdrawn directly
            // with count 1.
            if (pi.m_num > 1) {
              InputBoard.getIns().init(pi.m_num, "输入数量", this);
              InputBoard.getIns().setOneItem("数量");
              m_state = 3;
            }
            else {
              ge.reqInteract(1, curtab * 40 + cursel, 1);
            }
          }
        }
      }
      else if (kr.key == 1) {
        m_state = 0;
      }
    }
    else if (m_state == 2) {
      KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2 || kr.key == 1) {
        m_state = 0;
      }
      // Scrolling is handled only when the text is longer than the visible lines.
      if (total2 > capacity2) {
        kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 3) showfrom2 = (byte)kr.value;
        else if (kr.key == 4) showfrom2 = (byte)kr.value;
        else if (kr.key == 11) showfrom2 = (byte)kr.value;
      }
    }
    else if (m_state == 3) {
      KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2) {
        ge.reqInteract(1, curtab * 40 + cursel, kr.value);
        m_state = 0;
      }
      else if (kr.key == 1) {
        m_state = 0;
      }
    }
  }

  // number of usable cells in the current bank tab
  private int getAviableBank() {
    Role r = GameEngine.getChar();
    int exTab = curtab - 2;
    int nEx = r.m_nPermanentBankCell / 40;
    int nLeft = r.m_nPermanentBankCell % 40;
    // The split assumes 40 cells per tab, and extra tabs count from tab 3 on. With 90 permanent
    // cells, tab 3 gets 40 and tab 4 gets (90 - 80) % 40 = 10. With fewer than 40 cells, tabs 0 to
    // 2 each get the remainder and higher tabs get 0.
    return nEx > 0 ? (exTab >= nEx ? ((r.m_nPermanentBankCell - exTab * 40) % 40) : 40) : (curtab > 2 ? 0 : nLeft);
  }

  private void handleOIdent() {
    if (m_state == 1) {
      if (m_showHint) {
        if (Hint.getIns().handle()) {
          m_showHint = false;
        }
      }
      else {
        if (ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,
            false)) {
          m_showHint = true;
          Hint.getIns();
          Hint.setHint(5);
        }

        // Pressing select or tapping the single input box opens the backpack. Only otherwise does
        // the notice board get the key.
        if (!ge.press(65536)
            && !ge.SetPointKeyPos(boxStartX1, boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
          if (kr.key == 2) {
            Tools.print("interact ---- oident  ");
            ge.reqInteract(1, m_input[0]);
          }
          else if (kr.key == 1) ge.reqInteract(0);
        }
        else {
          if (m_backpack == null) m_backpack = new Backpack(ge, 1);
          m_backpack.setInput(0);
          m_state = 2;
        }
      }
    }
    else if (m_state == 2) {
      if (m_backpack.handle()) {
        Role r = GameEngine.getChar();
        int sel = m_backpack.getCursel();
        if (sel >= r.getCurPackMaxIdx()) {
          m_backpack.setActTip("该行囊格不能操作！");
        } else {
          if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
            PItem pi = GameEngine.getChar().getPack(sel);
            if (pi != null) {
              // Item details are fetched the first time before the slot is stored.
              if (!pi.isQuery()) ge.reqInfoPack(sel);
              m_input[0] = sel;
            }
          }
          m_state = 1;
        }
      }
    }
  }

  private void handleOMake() {

    if (m_state == 1) {
      ge.SetIngameMenuSKpos();

      boolean gonext = false;
      for (int i = 0; i < 3; i++) {
        if (ge.SetPointKeyPos(boxStartX1 + boxGapX3 * i, boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          if (cursel != i) cursel = i;
          else gonext = true;
        }
      }

      if (gonext || ge.press(65536)) {
        if (m_backpack == null) m_backpack = new Backpack(ge, 1);
        m_backpack.setInput(0);
        m_state = 2;
      } else {
        KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2) {
          int[] tmp = new int[3];
          int count = 0;
          for (int i = 0; i < 3; i++) {
            if (m_input[i] >= 0) {
              tmp[count] = m_input[i];
              count++;
            }
          }
          Tools.print("interact rep 1");
          ge.reqInteract(1, tmp, count);
        }
        else if (kr.key == 1) ge.reqInteract(0);
        else if (kr.key == 6) {
          // Keys 6 and 7 move between the three slots and keep cursel within 0..2.
          if (cursel > 0) cursel--;
        }
        else if (kr.key == 7) {
          if (cursel < 2) cursel++;
        }
      }
    }
    else if (m_state == 2) {
      Role r = GameEngine.getChar();
      if (m_backpack.handle()) {
        int sel = m_backpack.getCursel();
        if (sel >= r.getCurPackMaxIdx()) {
          m_backpack.setActTip("该行囊格不能操作！");
        } else {
          if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
            PItem pi = GameEngine.getChar().getPack(sel);
            if (pi != null) {
              m_input[cursel] = sel;
            }
          }
          m_state = 1;
        }
      }
    }
  }

  public void constrTreeBoard() {
    if (!diaTree.curNode.isOpt())
      interBox.init(diaTree.curNode.title, null, diaTree.curNode.content, null);
    else {
      // An option node with no children is shown like a plain text node.
      if (diaTree.curNode.children != null) {
        String[] str = new String[diaTree.curNode.children.length];
        for (int i = 0; i < diaTree.curNode.children.length; i++)
          str[i] = diaTree.curNode.children[i].label;
        interBox.init(diaTree.curNode.title, str, diaTree.curNode.content, null);
      }
      else
        interBox.init(diaTree.curNode.title, null, diaTree.curNode.content, null);
    }
  }

  public void recvBankSort(ReadStream rs) {
    // Sorted bank data is applied only while acttype is 11.
    if (acttype == 11) recvBank(rs);
  }

  private void recvBank(ReadStream rs) {
    // The wire order is: a short count, then per item a short index, a short id, the item body and
    // a short stack count, then an int for money.
    int num = rs.decodeShort();
    m_nbank = 0;
    if (num > 0) {
      // There are 8 tabs of 40 cells, so every index read below must fall in 0..319.
      m_bank = new PItem[320];
      for (int i = 0; i < num; i++) {
        int ind = rs.decodeShort();
        int eid = rs.decodeShort();
        PItem pi = new PItem(eid);
        ge.readPItem(pi, rs);
        pi.m_num = rs.decodeShort();
        m_bank[ind] = pi;
        // This holds the last index read plus one, not the item count. With no items it stays 0,
        // while m_bank keeps its previous array.
        m_nbank = ind + 1;
      }
    }
    bankMoney = rs.decodeInt();
    showfrom = 0;
    cursel = 0;
  }

  public void getArtifactRes(ReadStream rs) {
    int type = rs.decodeByte();
    int suc = rs.decodeByte();
    // On failure the tip text comes from the stream. Success types other than 1 to 3 leave
    // m_subState unchanged.
    if (suc == 0) {
      String tip = rs.decodeString();
      m_subState = 2;
      SetTip(tip);
    }
    else {
      if (type == 1) {
        m_subState = 2;
        SetTip("仙器铸造成功！");
      }
      else if (type == 2) {
        m_subState = 2;
        SetTip("仙器蓝属性转换成功！");
      }
      else if (type == 3) {
        m_subState = 2;
        SetTip("仙器绿属性转换成功！");
      }
    }
  }
}
