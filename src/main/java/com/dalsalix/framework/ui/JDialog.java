/*
 * Component that disposes itself when a key press accepts (codes 16, 32, 8192) or cancels (code
 * 64), and returns true for every key, so as a popup it keeps keys from popups below.
 */
package com.dalsalix.framework.ui;

public class JDialog extends JComponent {
	private boolean modal;

	protected void acceptNotify() {
		dispose();
	}

	protected void cancelNotify() {
		dispose();
	}

	public boolean isModal() {
		return modal;
	}
	
	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 16:
		case 32:
		case 8192:
			acceptNotify();

			break;
		case 64:
			cancelNotify();

			break;
		}

		return true;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}
}
