/*
 * Yes/no game dialog whose accept action only prints two console lines.
 */
package com.dalsalix.game.dkiii.ui;

public class SendDialog extends GameDialog
{

	public SendDialog(String name)
	{
		super(name, OPTION_YES_NO);
	}

	@Override
	public void acceptNotify()
	{
		System.out.println("开始发送");
		System.out.println("开始完成");
	}

}
