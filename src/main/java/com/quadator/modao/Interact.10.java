package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl
{
  public int cursel;
  static int gap;
  private int showfrom;
  public int m_state;
  private int[] m_input = new int[5];
  private int m_nrank;
  private GObject[] m_rank;
  private Pet[] m_pets;
  private boolean m_showtip;
  private int m_page;
  private int menusel;
  public static int MAX_PETBANK_NUM = 25;
  
  private static final String[] MenuItemName = new String[]{
    "寄存", "取出", "取消"
  };
  private int[] m_menu;
  private int m_nmenu;
  private PetShow m_petshow;
  private GameEngine ge;
  public String dname;
  private SuperListBox lineHunting;
  private int m_money = -1;
  public String dname2;
  private int m_value;
  public int nopt;
  NoticeBoard interBox;
  
  private SuperListBox lineBanggoods;
  
  
  Widget w_pet_bank;
  
  /**
   * State 0 is the list, 1 the row popup, 2 the detail box, 3 the reward edit screen and 4 the
   * amount input. Only 3 and 4 hand control back and forth.
   */
  private void handleMyHunting()
  {
    StringBuffer sb;
    KeyResult kr;
    ge.SetMenuSKPos();
    int frank;
    if(this.m_state == 1)
    {
        kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if(2 == kr.key)
        {
          int menusel = kr.value;
          frank = lineHunting.getFocus();
          if(menusel == 0)
          {
            m_state = 2;
            sb = new StringBuffer();
            sb.append("目标: "+m_rank[frank].strv);
            sb.append('|');
            sb.append("等级: "+m_rank[frank].value);
            sb.append('|');
            sb.append("状态: "+((m_rank[frank].value2 == 1)?"在线":"离线"));
            sb.append('|');
            sb.append("任务状态:"+((m_rank[frank].state == 1)?"已领":"未领"));
            sb.append('|');
            // value4 is a count of minutes split into days, hours and minutes. For example, 1500
            // gives 1 day, 1 hour, 0 minutes.
            int day  = m_rank[frank].value4/60/24;
            int hour = m_rank[frank].value4/60%24;
            int min  = m_rank[frank].value4%60;
            sb.append("失效时间:"+day+"天"+hour+"小时"+min+"分");
            sb.append('|');
            sb.append("赏金: " + m_rank[frank].value3);
            sb.append('|');
            interBox.init("通缉令", null, new String[]{ "领取","取消"},sb.toString(), null);
          }
          else if(menusel == 1)
          {
            m_state = 3;
            // Seeded with the current reward so confirming without editing resends the same
            // amount.
            m_money = m_rank[frank].value3;
          }
          else
          {
            ge.reqInteract(1, 2, m_rank[frank].id);
            m_state = 0;
          }
        }
        else if(kr.key == 1)
        {
          m_state = 0;
        }
    }
    else if(this.m_state == 2)
    {
      kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
      if(2 == kr.key)
      {
        m_state = 0;
      }
      else if(kr.key == 1)
      {
        m_state = 0;
      }
    }
    else if(m_state == 3)
    {
      ge.SetMenuSKPos();
      frank = lineHunting.getFocus();
      if(ge.press(131072))
      {
        ge.reqInteract(1, 1,  m_rank[frank].id, m_money);
        m_state = 0;
      }
      else if(ge.SetPointKeyPos(172, 151, 190, 26, false) || ge.press(65536))
      {
        m_state = 4;
        InputBoard.getIns().init(m_rank[frank].value3, GameEngine.getChar().getMoney(), "输入金额", this);
        InputBoard.getIns().setOneItem("金钱");
      }
      else if(ge.press(262144))
      {
        m_state = 0;
      }
    }
    else if(m_state == 4)
    {
      kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      if (2==kr.key)
      {
        m_money = kr.value;
        // Cancelling the input returns to state 3 with the previous m_money kept.
        m_state = 3;
      }
      else if (1==kr.key)
      {
        m_state = 3;
      }
    }
    else if(m_state == 0)
    {
      // page tabs: by state, by level, by reward
      for(int i = 0; i < 3; i++){
        if(ge.SetPointKeyPos(19,70+71*i,91,47,false))
        {
          // Re-sorts only when the tab actually changes, and resets the list to its first row.
          if(m_page != i)
          {
            m_page = i;
            if(i == 0) sortHuntingstate();
            else if(i == 1) sortHuntinglevel();
            else if(i == 2) sortHuntingmoney();
              lineHunting.setIndex(0);
          }
        }
      }
      
      kr = lineHunting.keyPressed(MainCanvas.getIns().m_key_push);
      if(kr.key == 2){
          // With an empty list, confirm closes the interaction just like back.
          if(m_nrank != 0)
          {
              m_state = 1;
              // Opens the popup level with the focused row.
              int sx = 200, sy = 90+(lineHunting.getCurDraw())*Tools.GAP_32;
            String[] strs = new String[]{ "查看详情", "修改赏金", "取消通缉" };
            PopupList.getIns().init(sx, sy, strs, true);
          }
          else
          {
            ge.reqInteract(0);
          }
      }
      else if(kr.key == 1)
      {
        ge.reqInteract(0);
      }
     
    }
    
  }
  
  /**
   * cursel 0 is the target name, 1 the reward, and 2 and 3 are the two options that set m_value to
   * 0 or 1.
   */
  private void handleReleaseHunting()
  {
    KeyResult kr;
    int notey;
    int boxx, boxw;
    boolean gonext = false;
    if(m_state == 1)
    {
      int menusel;
              kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
              if(kr.key == 2)
              {
                menusel = kr.value;
                if(menusel == 0)
                {
                  GameEngine.m_parent.goInput(33);
                }
                else if(menusel == 1)
                {
                  ge.reqQueryBlack();
                }
                else if(menusel == 2)
                {
                  ge.reqQueryHot();
                }
              }
              else if(kr.key == 1)
              {
                m_state = 0;
              }
    }
    else if(m_state == 2)
    {
        kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (2 == kr.key)
        {
          m_money = kr.value;
          m_state = 0;
        }
        else if (kr.key == 1)
        {
          m_state = 0;
        }
    }
    else if(m_state == 0)
    {
      boxx = 129;
      boxw = 250;
      notey = 224;
      if ( MainCanvas.MOBILE_SCREEN == 0 )
      {
        boxx = 129 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_X:0);
        boxw = 250;
        notey = 224 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_Y:0);
      }
      else if ( MainCanvas.MOBILE_SCREEN == 1 )
      {
        boxx = 81;
        boxw = 250;
        notey = 168;
      }
      
      for(int i = 0; i < 2; i++)
      {
        // Tapping the box that is already selected acts as confirm for it.
        if(ge.SetPointKeyPos(boxx,Tools.noteBarY+Tools.GAP_32+10+i*40,boxw,32,false))
        {
          if(cursel != i)
            cursel = i;
          else
            gonext = true;
        }
      }
      for(int i = 0; i < 2; i++)
      {
        // The option rows apply at once on a single tap.
        if(ge.SetPointKeyPos(Tools.startLineX,Tools.GAP_32+notey+10+i*39,250,32,false))
        {
          cursel = i+2;
          gonext = true;
        }
      }
      
      ge.SetMenuSKPos();
      if(ge.press(131072))
      {
        ge.reqInteract(1, nopt, dname, m_value, m_money);
      }
      else if(ge.press(262144))
      {
        ge.reqInteract(0);
      }
      else if(ge.press(4096))
           {
             if(cursel > 0)cursel--;
           }
           else if(ge.press(32768))
           {
             if(cursel < 3)cursel++;
           }
           else if(!gonext && !ge.press(65536))
           {
             return;
           }
           else if(cursel == 0)
           {
             m_state = 1;
             int sx = 133, sy = 105;
             String[] strs = new String[]{ "手动输入", "查黑名单", "好友名单" };
             PopupList.getIns().init(sx, sy, strs, true);
           }
           else if(cursel == 1)
           {
             m_state = 2;
             InputBoard.getIns().init(GameEngine.getChar().getMoney(), "悬赏", this);
             InputBoard.getIns().setOneItem("请输入你要悬赏的金额");
           }
           else if(cursel == 2)
           {
             m_value=0;
           }
           else if(cursel == 3)
           {
             m_value=1;
           }
    }
    
  }
  
  /**
   * Like handleReleaseHunting but with two name fields, cursel 0 and 1. The reward is 2 and the
   * options are 3 and 4.
   */
  private void handleReleaseHuntingHy()
  {
    KeyResult kr;
    int notey;
    int boxx, boxw;
    boolean gonext = false;
    if(m_state == 1)
    {
      int menusel;
              kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
              if(kr.key == 2)
              {
                menusel = kr.value;
                if(menusel == 0)
                {
                  // The input screen opened depends on which name field is selected.
                  // setHuntingName later uses the same cursel to store the result.
                  if (cursel == 0)
                    GameEngine.m_parent.goInput(33);
                  else
                    GameEngine.m_parent.goInput(42);
                }
                else if(menusel == 1)
                {
                  ge.reqQueryBlack();
                }
                else if(menusel == 2)
                {
                  ge.reqQueryHot();
                }
      
              }
              else if(kr.key == 1)
              {
                m_state = 0;
              }
    }
    else if(m_state == 2)
    {
        kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (2 == kr.key)
        {
          m_money = kr.value;
          m_state = 0;
        }
        else if (kr.key == 1)
        {
          m_state = 0;
        }
    }
    else if(m_state == 0)
    {
      boxx = 129;
      boxw = 250;
      notey = 224;
      
      if ( MainCanvas.MOBILE_SCREEN == 0 )
      {
        boxx = 129 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_X:0);
        boxw = 250;
        notey = 264 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_Y:0);
      }
      else if ( MainCanvas.MOBILE_SCREEN == 1 )
      {
        boxx = 81;
        boxw = 250;
        notey = 198;
      }
      
      for(int i = 0; i < 3; i++)
      {
        if(ge.SetPointKeyPos(boxx,Tools.noteBarY+Tools.GAP_32+10+i*40,boxw,32,false))
        {
          if(cursel != i)
            cursel = i;
          else
            gonext = true;
        }
      }
      for(int i = 0; i < 2; i++)
      {
        if(ge.SetPointKeyPos(Tools.startLineX,Tools.GAP_32+notey+10+i*39,250,32,false))
        {
          cursel = i+3;
          gonext = true;
        }
      }
      
      ge.SetMenuSKPos();
      if(ge.press(131072))
      {
        ge.reqInteract(1, dname, dname2, m_value, m_money);
      }
      else if(ge.press(262144))
      {
        ge.reqInteract(0);
      }
      else if(ge.press(4096))
           {
             if(cursel > 0)cursel--;
           }
           else if(ge.press(32768))
           {
             if(cursel < 4)cursel++;
           }
           else if(!gonext && !ge.press(65536))
           {
             return;
           }
           else if(cursel == 0 || cursel==1)
           {
             m_state = 1;
             int sx = 133, sy = 105;
             String[] strs = new String[]{ "手动输入", "查黑名单", "好友名单" };
             PopupList.getIns().init(sx, sy, strs, true);
           }
           else if(cursel == 2)
           {
             m_state = 2;
             InputBoard.getIns().init(GameEngine.getChar().getMoney(), "悬赏", this);
             InputBoard.getIns().setOneItem("请输入你要悬赏的金额");
           }
           else if(cursel == 3)
           {
             m_value=0;
           }
           else if(cursel == 4)
           {
             m_value=1;
           }
    }
    
  }
  
  public void handleTradeCrystal()
  {
    ge.SetMenuSKPos();
    
    boolean gonext = false;
    // At most 9 rows are visible, starting at showfrom. Fewer are shown when the list ends sooner,
    // e.g. m_nrank 12 and showfrom 5 gives 7 rows.
    for(int i = 0; i < ((9<m_nrank-showfrom)?9:(m_nrank-showfrom)); i++)
    {
      if(ge.SetPointKeyPos(0,64+i*26,Const.SCREEN_WIDTH,19,false))
      {
        // A first tap moves the cursor to a row, and a second tap on the same row confirms it.
        if(cursel != showfrom+i)
          cursel = showfrom+i;
        else
          gonext = true;
      }
    }
    
    if(gonext || ge.press(131072))
    {
      ge.reqInteract(1, cursel);
    }
    else if(ge.press(262144))
    {
      ge.reqInteract(0);
    }
    else if(ge.press(65536))
    {
      ge.reqInteract(1, cursel);
    }
    else if(ge.SetPointKeyPos(77,306,23,12,false) || ge.press(4096))
    {
      if(cursel > 0)
      {
        cursel--;
        // Scrolls the window up so the cursor never goes above the first visible row.
        if(showfrom > cursel)showfrom--;
      }
    }
    else if(ge.SetPointKeyPos(77+68,306,23,12,false) || ge.press(32768))
    {
      if(cursel < (m_nrank-1))
      {
        cursel++;
        // showfrom+8 is the last visible row, so stepping past it scrolls the window by one.
        if(cursel > (showfrom+8)) showfrom++;
      }
    }
  }
  
  
  
  /**
   * State 0 is the cell grid, 1 the popup, and 2 the pet picker for depositing.
   */
  public void handlePetBank()
  {
    ge.SetMenuSKPos();
    if(this.m_state == 0){
      if(!m_showtip)
      {
        boolean gonext = false;
        int startx = 0;
        int starty = 0;
        int gap = 0;
        if ( MainCanvas.MOBILE_SCREEN == 0 )
        {
          startx = this.w_pet_bank.findAnchor(101).getX() - 2;
          starty = this.w_pet_bank.findAnchor(101).getY() - 2;
          gap = 50;
        }
        
        for(int i = 0; i < MAX_PETBANK_NUM; i++)
        {
          // Cells form 5 columns: column i%5, row i/5. Only the first cell hit is taken.
          if(ge.SetPointKeyPos(startx+i%5*gap,starty+(i/5)*gap,48,48,false))
          {
            if(cursel != i) cursel = i;
            else gonext = true;
            break;
          }
        }
        if(ge.press(262144))
        {
          ge.reqInteract(0);
        }
        else
        if(gonext || ge.press(131072) || ge.press(65536))
        {
          // Cells up to and including m_nPermanentPetbankCell count as opened.
          if(cursel <= GameEngine.getChar().m_nPermanentPetbankCell) 
          {
            m_state = 1;
            if(m_pets[cursel] == null)
            {
              // m_menu holds indexes into MenuItemName. An empty cell offers deposit and cancel,
              // an occupied one withdraw and cancel.
              m_menu[0] = 0;
              m_menu[1] = 2;
              m_nmenu = 2;
            }
            else{
              m_menu[0] = 1;
              m_menu[1] = 2;
              m_nmenu = 2;
            }
            // The popup is placed beside the chosen cell using the same column and row split as
            // the grid.
            int sx = 61 + cursel%5*gap, sy = 157 + (cursel/5)*gap;
            String[] strs = new String[m_nmenu];
            for(int i = 0; i < m_nmenu; i++) strs[i] = MenuItemName[m_menu[i]];
            PopupList.getIns().init(sx, sy, strs, true);
          }
          else 
          {
            // beyond the opened cells only withdrawing is offered
            if(m_pets[cursel] == null)
            {
              ge.addScrollTip("通关十妖副本有几率获得开启道具！");
            }
            else
            {
              m_state = 1;
              m_menu[0] = 1;
              m_menu[1] = 2;
              m_nmenu = 2;
              int sx = 61 + cursel%5*gap, sy = 157 + (cursel/5)*gap;
              String[] strs = new String[m_nmenu];
              for(int i = 0; i < m_nmenu; i++) 
                strs[i] = MenuItemName[m_menu[i]];
              PopupList.getIns().init(sx, sy, strs, true);
            }
          }
        }
        else if(ge.press(8192))
        {
          cursel--;
          if(cursel < 0) cursel = 5;
        }
        else if(ge.press(16384))
        {
          cursel++;
          if(cursel > 5) cursel = 0;
        }
      }
      else
      {
        // While a tip is shown, keys go to the notice box, and either key clears it.
        KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
        if(2 == kr.key || kr.key == 1)
        {
          m_showtip = false;
        }
      }
    }
    else if(m_state == 1)
    {
      KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      int m_menusel;
      if(kr.key == 2)
      {
        m_menusel = kr.value;
        // Menu index 0 is the first item, which is deposit for an empty cell and withdraw for an
        // occupied one.
        if(m_pets[cursel] == null)
        {
          if(m_menusel == 0)
          {
            m_petshow = new PetShow(ge);
            m_petshow.setType(3);
            m_state = 2;
          }
          else
            m_state = 0;
        }
        else
        {
          if(m_menusel == 0)
          {
            // The second argument selects the action: 1 withdraws from this cell, 0 deposits a
            // carried pet.
            ge.reqInteract(1, 1, cursel);
            m_state = 0;
          }
          else
            m_state = 0;
        }
      }
      else if(kr.key == 1)
      {
        m_state = 0;
      }
    }
    else if(m_state == 2)
    {
      if(m_petshow.handle())
      {
        int idx = m_petshow.getCurPet();
        // A negative index means the picker was left without choosing a pet.
        if(idx < 0)
        {
          m_state = 0;
        }
        else{
          Pet pet = GameEngine.getChar().getPet(idx);
          // A null pet leaves the picker open in state 2.
          if(pet != null)
          {
            // State bits 1, 2 and 8 each block depositing with their own tip, checked in that
            // order.
            if((pet.m_state&1) == 1)
            {
              m_petshow.setTip("观看宠物不能寄存。");
            }
            else if((pet.m_state&2) == 2)
            {
              m_petshow.setTip("出战宠物不能寄存。");
            }
            else if((pet.m_state&8)==8)
            {
              m_petshow.setTip("乘骑宠物不能寄存。");
            }
            else
            {
              ge.reqInteract(1, 0, idx);
              m_state = 0;
            }
          }
        }
      }
    }
  }
  
  private void SetTip(String tip)
  {
    // Makes handlePetBank route keys to interBox until the tip is dismissed.
    m_showtip = true;
    interBox.init(tip);
  }
  
  
  public void setHuntingName(String name)
  {
    // Relies on cursel still pointing at the name field chosen before input opened.
    if(cursel == 0) dname = name;
    else { dname2 = name; }
    m_state = 0;
  }
  public void backHuntingName()
  {
    m_state = 0;
  }
  // moves online targets (value2 != 0) ahead of offline ones
  private void sortHuntingstate()
  {
    GObject obj;
    int n = m_nrank-1;
    for(int i = 0; i <= n; i++)
    {
      if(m_rank[i].value2 ==0)
      {
        // The n > i guard stops the scan from crossing i. When no online entry is left beyond i,
        // the partition is complete.
        while(m_rank[n].value2 ==0 && n > i)
          n--;
        if(n > i)
        {
          obj = m_rank[i];
          m_rank[i] = m_rank[n];
          m_rank[n] = obj;
          n--;
        }
        else break;
      }
    }
  }
  
  // highest level first
  private void sortHuntinglevel()
  {
    GObject obj;
    int n = m_nrank-1;
    for(int i = 0; i < m_nrank-1; i++)
    {
        for(int j = i+1; j < m_nrank; j++)
        {
          if(m_rank[i].value < m_rank[j].value)
          {
            obj = m_rank[i];
            m_rank[i] = m_rank[j];
            m_rank[j] = obj;
          }
      }
    }
  }
  // highest reward first
  private void sortHuntingmoney()
  {
    GObject obj;
    int n = m_nrank-1;
    for(int i = 0; i < m_nrank-1; i++)
    {
        for(int j = i+1; j < m_nrank; j++)
        {
          if(m_rank[i].value3 < m_rank[j].value3)
          {
            obj = m_rank[i];
            m_rank[i] = m_rank[j];
            m_rank[j] = obj;
          }
      }
    }
  }
  
  //帮会物品兑换
  private void handleBangGoods()
  {
    ge.SetMenuSKPos();
    KeyResult kr;
    // Without a goods list, either of the two keys just closes the interaction.
    if(lineBanggoods != null)
    {
      kr = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
      if(kr.key == 2)
      {
        ge.reqInteract(1, kr.value);
      }
      else if(kr.key == 1) 
      {
        ge.reqInteract(0);
      }
    }
    else if(ge.press(262144) || ge.press(131072))
    {
      ge.reqInteract(0);
    }
  }
  
  private void handleSelAttr()
  {
    ge.SetIngameMenuSKpos();
    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
    if(2 == kr.key)
    {
      // m_input[0] holds the pack slot of the item whose attribute is being chosen.
      PItem pi = GameEngine.getChar().getPack(m_input[0]);
      int sel = kr.value;
      // type 22: selection index is mapped past the green and blue attribute groups
      if(pi.m_type == 22)
      {
        // For type 22 the list shows green, then blue, then other attributes, but the request uses
        // fixed offsets 0, 3 and 6 for those groups. With 2 green and 1 blue, index 1 stays 1,
        // index 2 becomes 3 and index 3 becomes 6.
        if(kr.value >= pi.m_greennum+pi.m_bluenum)
          sel = kr.value - pi.m_greennum - pi.m_bluenum + 6;
        else if(kr.value >= pi.m_greennum)
          sel = kr.value - pi.m_greennum + 3;
      }
      ge.reqInteract(1, m_input[0], sel);
    }
    else if(kr.key == 1)
    {
      ge.reqInteract(0);
    }
  }
  
}
