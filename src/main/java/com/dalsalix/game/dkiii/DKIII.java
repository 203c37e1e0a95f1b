/*
 * Runs the game's activity: it loads display text from an XML asset into a shared static map,
 * keyed by tag and attribute, and the many static accessors read from that map. onStart loads
 * text, music, game data, resources and save records once, then shows the logo screen. onCreate
 * registers one callback object with both the network and the payment libraries, and payment
 * results go to PayInfoPane. The remaining overrides report a fixed 240 by 320 display and the key
 * layout.
 */
package com.dalsalix.game.dkiii;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.argtfuqian.FuQianInterface;
import com.argtfuqian.FuQianInterfaceAgent;
import com.example.smalitest.HdkLogUtils;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.cover.LogoManager;
import com.dalsalix.game.dkiii.ui.PayInfoPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The game's activity: it loads text, music, game data and records once, then registers the
 * payment and network callbacks.
 */
public class DKIII extends JDisplay {

  /**
   * A single instance serves as both the network and the payment callback; onCreate creates it.
   */
  public class QQEvent implements WebNetEvent, FuQianInterface {
    
    /**
     * Codes 0 to 2 and 5 to 8 go to PayInfoPane.QQSmsEvent inside the switch and again after it,
     * so they arrive twice, while any other code arrives once; the result is always true.
     */
    public boolean FuQianCB(int code, String message){
      HdkLogUtils.printIntLogs("FuQianCB", code);
      switch (code) {
      case 0:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      case 1:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      case 2:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      case 5:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      case 6:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      case 7:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      case 8:
        PayInfoPane.QQSmsEvent(code, message);
        break;
      default:
        break;
      }
      PayInfoPane.QQSmsEvent(code, message);
      return true;
    }

    
    /**
     * Ignores both arguments and reports true.
     */
    public boolean SendSMSCB(int code, String message) {
      return true;
    }

    
    /**
     * Ignores both arguments and reports false.
     */
    public boolean SyncMicBlogCB(int code, String message) {
      return false;
    }
  }

  /**
   * Module ids 0 to 8, one per value.
   */
  public static final byte MID_COVER = 0;

  public static final byte MID_WORLD = 1;

  public static final byte MID_TOWN = 2;

  public static final byte MID_GD = 3;

  public static final byte MID_SL = 4;

  public static final byte MID_DX = 5;

  public static final byte MID_YS = 6;

  public static final byte MID_RY = 7;

  public static final byte MID_SD = 8;

  public static final boolean QQCENTER = false;

  private static final int TOUCH_PY = 0;

  /**
   * Set true by onStart when GameRecord.load() succeeds.
   */
  public static boolean HAS_RECORD = false;

  private static final String[] PAUSE_MENU = { "继续游戏", "QQ游戏中心", "返回封面" };

  /**
   * Maps keys of the form "TAG.attribute" to attribute text. It is filled only by readConfig, so
   * every getter returns null before that call or for an absent key.
   */
  private static final Hashtable<String, String> texts = new Hashtable<String, String>();

  /**
   * This accessor and the others like it look up one fixed key each and return its text unchanged.
   */
  public static final String commandDepotIn() {
    return getText("COMMAND.depot_in");
  }

  public static final String commandDepotOut() {
    return getText("COMMAND.depot_out");
  }

  public static final String commandItemBuy() {
    return getText("COMMAND.item_buy");
  }

  public static final String commandItemDrop() {
    return getText("COMMAND.item_drop");
  }

  public static final String commandItemEquip() {
    return getText("COMMAND.item_equip");
  }

  public static final String commandItemPower() {
    return getText("COMMAND.item_power");
  }

  /**
   * Reads from the MENU group, unlike the COMMAND keys around it.
   */
  public static final String commandItemPowerfull() {
    return getText("MENU.item_powerfull");
  }

  public static final String commandItemSell() {
    return getText("COMMAND.item_sell");
  }

  public static final String commandItemUse() {
    return getText("COMMAND.item_use");
  }

  public static final String commandSkillLearn() {
    return getText("COMMAND.skill_learn");
  }

  public static final String commandSkillShortcut() {
    return getText("COMMAND.skill_shortcut");
  }

  public static final String commandStatusAccept() {
    return getText("COMMAND.status_accept");
  }

  /**
   * Appends the number to the key, so gameDiff(2) looks up "GAME.diff2".
   */
  public static final String gameDiff(int type) {
    return getText("GAME.diff" + type);
  }

  public static final String getText(String name) {
    return texts.get(name);
  }

  /**
   * Returns true only when the SIM state is SIM_STATE_READY. Any other state, or any exception
   * while getting the service or its state, yields false after printing the trace.
   */
  public static final boolean isCanUseSim() {
    boolean canUseSim = false;
    try {
      TelephonyManager tm = (TelephonyManager) JDisplay.getInstance()
          .getSystemService(Context.TELEPHONY_SERVICE);
      switch (tm.getSimState()) { // 获取SIM卡状态
      case TelephonyManager.SIM_STATE_READY:
        canUseSim = true;
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return canUseSim;
  }

  public static final String messageBuyPrice() {
    return getText("MESSAGE.buy_price");
  }

  public static final String messageGoldLack() {
    return getText("MESSAGE.gold_lack");
  }

  public static final String messageHealthFull() {
    return getText("MESSAGE.helth_full");
  }

  public static final String messageItemBought() {
    return getText("MESSAGE.item_buyed");
  }

  public static final String messageItemDrop() {
    return getText("MESSAGE.item_drop");
  }

  public static final String messageItemNoUse() {
    return getText("MESSAGE.item_nouse");
  }

  public static final String messageItemSold() {
    return getText("MESSAGE.item_selled");
  }

  public static final String messageNoequipJob() {
    return getText("MESSAGE.item_noequip_job");
  }

  /**
   * Appends desp as given, so "1" looks up "MESSAGE.item_noequip_lv1".
   */
  public static final String messageNoequipLV(String desp) {
    return getText("MESSAGE.item_noequip_lv" + desp);
  }

  public static final String messagePackFull() {
    return getText("MESSAGE.pack_full");
  }

  public static final String messagePowerLevel() {
    return getText("MESSAGE.power_level");
  }

  public static final String messagePowerMax() {
    return getText("MESSAGE.power_max");
  }

  public static final String messagePowerPrice() {
    return getText("MESSAGE.power_price");
  }

  public static final String messagePropsFull() {
    return getText("MESSAGE.props_full");
  }

  public static final String messageSellPrice() {
    return getText("MESSAGE.sell_price");
  }

  public static final String messageSkillUnlearn() {
    return getText("MESSAGE.skill_unlearn");
  }

  public static final String messageStatusFull() {
    return getText("MESSAGE.status_full");
  }

  public static final String messageUseHealth() {
    return getText("MESSAGE.use_helth");
  }

  /**
   * Each element must be an Element, or the cast throws. Every attribute is stored under the
   * element's tag name plus "." plus the attribute name, so <MESSAGE pack_full="x"/> gives
   * "MESSAGE.pack_full" = "x". A later element with the same tag and attribute overwrites the
   * earlier value.
   */
  private static final void read(NodeList nodes) {
    for (int i = 0; i < nodes.getLength(); i++) {
      final Element elem = (Element) nodes.item(i);
      final NamedNodeMap nodeMap = elem.getAttributes();
      for (int j = 0; j < nodeMap.getLength(); j++) {
        final Node node = nodeMap.item(j);
        final String name = node.getNodeName();
        final String value = node.getNodeValue();
        texts.put(elem.getNodeName() + "." + name, value);
      }
    }
  }

  /**
   * getElementsByTagName matches at any depth under the root. COMMAND is read twice, and the
   * second pass writes the same keys with the same values. Any parse or I/O failure is printed and
   * swallowed, which leaves texts partly or wholly empty.
   */
  public static final void readConfig() {
    try (final DataInputStream dis = new DataInputStream(JDisplay.getInstance().getAssets()
        .open("text.xml"))) {
      final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      final Element root = db.parse(dis).getDocumentElement();
      read(root.getElementsByTagName("ABOUT"));
      read(root.getElementsByTagName("GAME"));
      read(root.getElementsByTagName("HELP"));
      read(root.getElementsByTagName("COVER"));
      read(root.getElementsByTagName("OPENING"));
      read(root.getElementsByTagName("ENDING"));
      read(root.getElementsByTagName("TUITION"));
      read(root.getElementsByTagName("CHALLENGE"));
      read(root.getElementsByTagName("MEDAL"));
      read(root.getElementsByTagName("SKILL"));
      read(root.getElementsByTagName("STATUS"));
      read(root.getElementsByTagName("MESSAGE"));
      read(root.getElementsByTagName("COMMAND"));
      read(root.getElementsByTagName("SYSTEM"));
      read(root.getElementsByTagName("COMMAND"));
      read(root.getElementsByTagName("MENU"));
      read(root.getElementsByTagName("ITEM"));
      read(root.getElementsByTagName("NPC"));

      // Dumps every loaded key and value to standard output, in Hashtable order.
      final Enumeration<String> keys = texts.keys();
      while (keys.hasMoreElements()) {
        final String key = keys.nextElement();
        System.out.println(">>>>>>>>   " + key + " = " + texts.get(key));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the key from the number, so statusMana(1) looks up "STATUS.mana1".
   */
  public static final String statusMana(int type) {
    return getText("STATUS.mana" + type);
  }

  public static final String systemBreak() {
    return getText("SYSTEM.break");
  }

  public static final String systemConfig() {
    return getText("SYSTEM.config");
  }

  public static final String systemHelp() {
    return getText("SYSTEM.help");
  }

  public static final String systemSave() {
    return getText("SYSTEM.save");
  }

  /**
   * Guards onStart's one-time loading. It is set only after every step succeeds, so an exception
   * leaves it false and the next onStart repeats all loading.
   */
  private boolean started;

  /**
   * Fixed logical size of 240 wide by 320 high, whatever the device.
   */
  public int getDisplayHeight() {
    return 320;
  }

  public int getDisplayWidth() {
    return 240;
  }

  public boolean hasFullKeyboard() {
    return false;
  }

  public boolean hasJoyKeyboard() {
    return true;
  }

  public boolean hasNumKeyboard() {
    return true;
  }

  public boolean hasSoftKeyboard() {
    return true;
  }

  public boolean isFlipSoftKey() {
    return false;
  }

  public boolean isLeftSoftKey(int keyCode) {
    return keyCode == -6;
  }

  public boolean isRightSoftKey(int keyCode) {
    return keyCode == -7;
  }

  /**
   * Registers the same QQEvent with both libraries after the base activity is created.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    QQEvent instance = new QQEvent();
    WebNetInterface.Init(this, instance);
    FuQianInterfaceAgent.Init(this, instance);
  }

  public void onDestroy() {
    super.onDestroy();
    // Releases the network library after the base activity has torn down.
    WebNetInterface.Destroy();
  }

  public void onResume() {
    super.onResume();
    // Runs on each resume so the network library holds this activity as current.
    WebNetInterface.SetCurActivity(this);
  }

  // 首次启动时加载文本、音乐、数据与存档
  public void onStart() {
    super.onStart();
    // Loading must not repeat once done, since onStart runs again each time the activity becomes
    // visible.
    if (!started) {
      try {
        // Runs first so the text getters work for everything loaded after it.
        readConfig();
        JMusic.install(new String[] { "raw/title.mp3",
            "raw/world.mp3",
            "raw/town.mp3", "raw/gd.mp3",
            "raw/sl.mp3" });
        // Game data must be loaded before initializeSetAffects, which runs on the loaded data.
        GameData.instance.load(FILE_PATH[RES_PROFILE] + "access.dat");
        GameData.instance.initializeSetAffects();
        loadTile();
        loadAnimation();
        loadStage();
        loadInterlude();
        UIResource.load();
        GameRecord.init();
        if (GameRecord.load()) {
          HAS_RECORD = true;
        }
        // If no depot record loads, one is saved now so later launches find it; the pay record
        // below works the same way.
        if (!GameRecord.loadDepot()) {
          GameRecord.saveDepot();
        }
        if (!GameRecord.loadPay()) {
          GameRecord.savePay();
        }
        // The logo screen appears only after every load step has finished without an exception.
        setCurrent(new LogoManager());
        started = true;
      } catch (Exception ex) {
        // Any failure skips the logo screen and leaves started false.
        ex.printStackTrace();
      }
    }
  }
}
