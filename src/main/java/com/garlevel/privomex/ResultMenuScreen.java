/*
 * Menu whose six rows start a normal race, start a challenge race, toggle sound, open credits,
 * open help, or stop audio and branch on a stored count. A press, or a click on option 1, acts on
 * the selected row. The hud.enabled flag set here marks challenge mode, which later decides the
 * pause menu and the end-of-race state.
 */
package com.garlevel.privomex;

import java.util.Hashtable;

import app.privomex.core.SoundManager;
import com.garlevel.util.GfxUtil;
import gfx.TextFont;
import menucallbacks.OptionListener;

public final class ResultMenuScreen
  extends BaseMenu
  implements OptionListener
{
  static Hashtable vservConfigHashTable;
  
  public ResultMenuScreen(TextFont textFont, String[][] options, Object left, Object right)
  {
    super(textFont, options, null, right);
    setListener(this);
  }
  
  public final void setAudioOn(boolean isOn)
  {
    if (isOn) {
      // Row 2's choice index: 0 means sound on and 1 means sound off.
      choice[2] = 0;
    } else {
      choice[2] = 1;
    }
  }
  
  public final void onButtonHeld(int option)
  {
    switch (option)
    {
    case 0: 
      MainCanvas.getInstance().raceScene.getHud().enabled = false;
      MainCanvas.getInstance().setState(MainCanvas.LOADING);
      break;
    case 1: 
      MainCanvas.getInstance().raceScene.getHud().enabled = true;
      MainCanvas.getInstance().setState(MainCanvas.CHALLENGE_LEVEL);
      break;
    case 2: 
      SoundManager.getInstance().toggleMute();
      break;
    case 3: 
      MainCanvas.getInstance().setState(MainCanvas.CREDIT_MENU);
      break;
    case 4: 
      MainCanvas.getInstance().setState(MainCanvas.HELP_MENU);
      break;
    case 5: 
      SoundManager.getInstance().stopPlayer();
      byte[] liked = GfxUtil.loadRecord("liked");
      // The "liked" record holds a decimal count; a missing record counts as 0, and non-numeric
      // bytes would throw NumberFormatException.
      SocialAds.likeCount = liked == null ? 0 : Integer.parseInt(new String(liked));
      // Below three, the canvas switches to state 16 and neither agent is created.
      if (SocialAds.likeCount < 3)
      {
        MainCanvas.getInstance().setState(16);
        return;
      }
      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
      vservConfigHashTable.put("propId", "YOUR_PROP_ID");
      new VservAgent(PrivoMexMidlet.getInstance(), vservConfigHashTable)
        .showAtEnd();
      // A fresh table is used for the second agent, so the first agent keeps its own
      // configuration.
      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
      vservConfigHashTable.put("showAt", "both");
      vservConfigHashTable.put("cancelLabel", "Continue");
      vservConfigHashTable.put("viewMandatory_end", "true");
      new VSERV_BCI_CLASS_000(PrivoMexMidlet.getInstance(), vservConfigHashTable)
        .showAtEnd();
      
      break;
    }
  }
  
  public final void onButtonClicked(int buttonId)
  {
    switch (buttonId)
    {
    case 0: 
      break;
    case 1: 
      onButtonHeld(selected);
      break;
    }
  }
  
  public final void onButtonPressed(int option)
  {
    onButtonHeld(selected);
  }
}
