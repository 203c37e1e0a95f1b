/*
 * Keeps an array of command strings and a selected index that key codes move back or forward,
 * stopping at the ends unless loop selection wraps it; performing a command or code 64 disposes
 * the menu.
 */
package com.dalsalix.framework.ui;

import com.dalsalix.framework.JGraphics;

public class JMenu extends JComponent {
	private String[] command;

	private boolean loopSelection;
	private int selectedIndex;

	public JMenu(String[] command) {
		this.command = command;
	}
	
	public void firePerform() {
		performedNotify();
	}

	public String getCommand(int index) {
		return command[index];
	}

	public int getCommandCount() {
		return command.length;
	}

	public String getSelectedCommand() {
		return command[selectedIndex];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isLoopSelection() {
		return loopSelection;
	}

	/**
	 * With three commands the index stops at 2, or wraps from 2 to 0 when looping is on.
	 */
	public void nextSelectedIndex() {
		if (selectedIndex < (command.length - 1)) {
			selectedIndex++;
		} else {
			if (loopSelection) {
				selectedIndex = 0;
			}
		}
	}

	/**
	 * Every code returns true, so as a popup the menu keeps keys from reaching popups below it.
	 */
	public boolean onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 1:
		case 1024:
			prevSelectedIndex();

			break;
		case 2:
		case 65536:
			nextSelectedIndex();

			break;
		case 16:
		case 32:
		case 8192:
			firePerform();
			
			break;
		case 64:
			dispose();

			break;
		}

		return true;
	}

	protected void paintComponent(JGraphics g) {

	}
	
	/**
	 * dispose leaves the array and index unchanged, so getSelectedCommand still works after the
	 * menu closes.
	 */
	protected void performedNotify() {
		dispose();
	}

	/**
	 * With an empty array and looping on, this sets the index to -1.
	 */
	public void prevSelectedIndex() {
		if (selectedIndex > 0) {
			selectedIndex--;
		} else {
			if (loopSelection) {
				selectedIndex = command.length - 1;
			}
		}
	}

	public void setLoopSelection(boolean loopSelection) {
		this.loopSelection = loopSelection;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
