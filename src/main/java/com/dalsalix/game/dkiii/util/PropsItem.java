/*
 * Represents a consumable or medal item by its ID, taking names, prices, stack limits and text
 * from static arrays indexed by that ID, while getValue reads the held count from GameRecord. IDs
 * 0 to 2 are consumables and 3 to 5 medals, and getDetail, paint, paintIcon and getColor branch on
 * that split. The shop flag only hides the count number when painting.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.PropsLabelCell;
import com.dalsalix.game.dkiii.ui.detail.TextCell;

public class PropsItem extends GameItem
{

    public PropsItem(int id)
    {
        this(id, 1);
    }

    public PropsItem(int id, int count)
    {
        super(id);
        setValue(count);
    }

    public static final int getColor(int id)
    {
        int color;
        // Medals 3, 4 and 5 take entries 0, 2 and 4 of the medal colour table; any other ID gives
        // -1.
        switch(id)
        {
        case 3:
            color = ChallengeManager.MEDAL_COLOR[0];
            break;

        case 4:
            color = ChallengeManager.MEDAL_COLOR[2];
            break;

        case 5:
            color = ChallengeManager.MEDAL_COLOR[4];
            break;

        default:
            color = -1;
            break;
        }
        return color;
    }

    public int getBuyPrice()
    {
        return PROPS_PRICE[getID()];
    }

    public DetailDialog getDetail()
    {
        DetailDialog dialog = new DetailDialog();
        // IDs outside 0 to 5 fall through and get an empty dialog.
        switch(getID())
        {
        case 3:
        case 4:
        case 5:
            // Maps medal IDs 3 to 5 onto 0 to 2 to pick the current job's text lines, e.g. ID 4
            // for job 1 lists two lines.
            int medal = getID() - 3;
            dialog.addCell(new PropsLabelCell(getID()));
            dialog.addCell(new TextCell("\u9970\u54C1", 0xffffff));
            dialog.addSeparator();
            for(int line = 0; line < CHALLENGE_TEXT[GameRecord.getJob()][medal].length; line++)
                dialog.addCell(new TextCell(CHALLENGE_TEXT[GameRecord.getJob()][medal][line], 0x3085df));

            break;

        case 0:
        case 1:
        case 2:
            dialog.addCell(new PropsLabelCell(getID()));
            dialog.addCell(new TextCell("\u6D88\u8017\u54C1", 0xffffffff));
            dialog.addSeparator();
            dialog.addCell(new TextCell(PROPS_TEXT[getID()], 0xffffffff));
            break;
        }
        return dialog;
    }

    public String getFullName()
    {
        return getName();
    }

    public int getIcon()
    {
        return getID();
    }

    public String getName()
    {
        return PROPS_NAME[getID()];
    }

    public int getValue()
    {
        return GameRecord.getPropsCount(getID());
    }

    public void paint(JGraphics graphics, int x, int y, int anchor)
    {
        // Turns the anchor into the top-left corner of the 56x56 slot: bit 1 shifts left by half,
        // bit 8 by the full width, and bits 2 and 0x20 do the same upward.
        if((anchor & 1) != 0)
            x -= 28;
        else
        if((anchor & 8) != 0)
            x -= 56;
        if((anchor & 2) != 0)
            y -= 28;
        else
        if((anchor & 0x20) != 0)
            y -= 56;
        paintBackground(graphics, x, y, 20);
        // A medal not held shows only the empty slot background.
        if(getID() >= 3 && GameRecord.getPropsCount(getID()) <= 0)
            return;
        paintIcon(graphics, x + 12, y + 12, 20);
        // Consumables show their held count at the slot's bottom-right corner, except in the shop.
        if(getID() < 3 && !shop)
            UIResource.paintNumber(graphics, 0, String.valueOf(getValue()), x + 48, y + 48, 40);
    }

    public void paintIcon(JGraphics graphics, int x, int y, int anchor)
    {
        if(isEmpty())
            return;
        // Medals with a zero count draw nothing; icons are 32-pixel frames laid out in ID order.
        if(getID() >= 3 && getValue() <= 0)
            return;
        else
            graphics.drawImage(UIResource.get().uiPropsIcon, 32 * getIcon(), 0, 32, 32, 0, x, y, anchor);
    }

    public void setShop(boolean shop)
    {
        this.shop = shop;
    }

    private static final String PROPS_TEXT[] = {
        "\u751F\u547D\u836F\u5242\uFF0C\u4F7F\u7528\u540E\u6062\u590D30%\u751F\u547D\u503C\u3002", "\u4F7F\u7528\u540E\u6253\u5F00\u56DE\u5230\u98CE\u66B4\u57CE\u7684\u4F20\u9001\u95E8\u3002", "\u4F7F\u7528\u540E\u80FD\u7ACB\u5373\u4F20\u9001\u5230\u6240\u9009\u62E9\u7684\u623F\u95F4"
    };
    private static final String CHALLENGE_TEXT[][][] = {
        {
            {
                "+30%\u6012\u6C14\u589E\u957F\u901F\u5EA6"
            }, {
                "+40\u8010\u529B"
            }, {
                "+10%\u6240\u6709\u4F24\u5BB3"
            }
        }, {
            {
                "+20%\u7CBE\u529B\u6062\u590D\u901F\u5EA6"
            }, {
                "+10\u654F\u6377", "+25\u8010\u529B"
            }, {
                "+10%\u6240\u6709\u4F24\u5BB3"
            }
        }, {
            {
                "+30%\u9B54\u6CD5\u6062\u590D\u901F\u5EA6"
            }, {
                "+15\u667A\u529B", "+20\u8010\u529B"
            }, {
                "+10%\u6240\u6709\u4F24\u5BB3"
            }
        }, {
            {
                "+20%\u7CBE\u529B\u6062\u590D\u901F\u5EA6"
            }, {
                "+10\u654F\u6377", "+25\u8010\u529B"
            }, {
                "+10%\u6240\u6709\u4F24\u5BB3"
            }
        }
    };
    public static final String PROPS_NAME[] = {
        "\u751F\u547D\u836F\u5242", "\u56DE\u57CE\u5377\u8F74", "\u5929\u4F7F\u4E4B\u7FBD", "\u98CE\u66B4\u6218\u58EB\u52CB\u7AE0", "\u98CE\u66B4\u52C7\u58EB\u52CB\u7AE0", "\u98CE\u66B4\u82F1\u96C4\u52CB\u7AE0", "\u7A7A", "\u7A7A"
    };
    /**
     * Buy price per ID; medals cost 1 and the last two entries are 0.
     */
    public static final short PROPS_PRICE[] = {
        100, 250, 10000, 1, 1, 1, 0, 0
    };
    public static final short SELL_PRICE[] = {
        10, 10, 10, 0, 0, 0, 0, 0, 0
    };
    /**
     * Stack limit per ID: consumables stack to 10 or 99, medals to 1.
     */
    public static final int PROPS_MAX[] = {
        10, 99, 99, 1, 1, 1, 0, 0
    };
    public static final boolean PROPS_USEABLE[] = {
        true, true, true, false, false, false, false, false, false
    };
    /**
     * Set through setShop; true suppresses the count in paint.
     */
    private boolean shop;

}
