/*
 * Carries one payment from the dialog to the SDK and back into the game loop. acceptNotify stores
 * the pane in the static paying slot and calls the SDK. QQSmsEvent, possibly on another thread,
 * writes the code onto that pane, raises answered and clears the slot. update consumes the flag,
 * disposes the pane and pushes the result dialog. code is written before the volatile answered, so
 * an update that sees the flag also sees the code.
 */
package com.dalsalix.game.dkiii.ui;

import com.argtfuqian.FuQianInterfaceAgent;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * Purchase popup for one GamePay mode, showing GamePay.LABEL[mode]. Accepting starts the payment
 * through the billing SDK; its answer comes back through DKIII.QQEvent.FuQianCB to QQSmsEvent.
 * Code PAID (0) means paid: the mode is activated and saved, succeed runs and SUCCEED_INFO is
 * shown. Any other code means unpaid: TEXT is shown and nothing is unlocked.
 */
public class PayInfoPane extends GameDialog
{
	public static final int PAID = 0;
	
	/**
	 * The pane whose payment is running, until its first answer.
	 */
	private static volatile PayInfoPane paying;
	
	private int mode;
	/**
	 * Set on the first accept and never cleared, so while the pane waits, further accepts do
	 * nothing and cancel cannot close it.
	 */
	private boolean started;
	
	private int code;
	private volatile boolean answered;
	
	public PayInfoPane(int mode)
	{
		super(GamePay.LABEL[mode], OPTION_YES_NO);
		this.mode = mode;
	}
	
	/**
	 * May come from the SDK's thread, and FuQianCB forwards some codes twice: only the first
	 * answer is kept, and the pane acts on it in its own update.
	 */
	public static synchronized void QQSmsEvent(int code, String message)
	{
		// With the slot empty the answer is dropped; this is how a repeated code from FuQianCB is
		// ignored.
		if (paying != null)
		{
			paying.code = code;
			paying.answered = true;
			paying = null;
		}
	}
	
	/**
	 * Starts the payment once; the pane then waits for the answer.
	 */
	@Override
	protected void acceptNotify()
	{
		if (!started)
		{
			started = true;
			paying = this;
			FuQianInterfaceAgent.Pay(mode, GamePay.LABEL[mode]);
		}
	}
	
	@Override
	protected void cancelNotify()
	{
		if (!started)
			dispose();
	}
	
	/**
	 * Called for a paid answer, after the mode is activated and saved.
	 */
	public void succeed(int mode)
	{
	}
	
	public void update()
	{
		if (answered)
		{
			// Cleared before anything else, so a second update call handles the answer only once.
			answered = false;
			dispose();
			
			if (code == PAID)
			{
				GamePay.active((byte) mode);
				GameRecord.savePay();
				succeed(mode);
				JDisplay.getCurrent().addPopups(new GameDialog(GamePay.SUCCEED_INFO[mode], OPTION_OK));
			}
			else
				JDisplay.getCurrent().addPopups(new GameDialog(GamePay.TEXT[mode], OPTION_OK));
		}
	}
}
