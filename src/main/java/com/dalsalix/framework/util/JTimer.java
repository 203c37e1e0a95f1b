/*
 * Holds tasks in two priority lists indexed by PRIORITY_LOW and PRIORITY_HIGH; each run call
 * executes one list and drops every task whose run returns false, and pause and resume gate run
 * entirely.
 */
package com.dalsalix.framework.util;

import java.util.Vector;

/**
 * 类名称:JTimer
 * 类描述:计时器
 */  
public class JTimer {

	public static final byte PRIORITY_HIGH = 1;
	public static final byte PRIORITY_LOW = 0;
	public static final byte SIZE = 2;

	private Vector[] runnables;
	private boolean paused;

	public JTimer() {
		runnables = new Vector[SIZE];

		for (byte i = 0; i < SIZE; i++) {
			runnables[i] = new Vector();
		}
	}

	private boolean run(Vector runnables) {
		if (null == runnables || runnables.isEmpty()) {
			return false;
		}

		for (int i = 0; i < runnables.size(); i++) {
			if (!((JRunnable) runnables.elementAt(i)).run()) {
				// Stepping i back after a removal keeps the following task from being skipped.
				runnables.removeElementAt(i);
				i--;
			}
		}

		return true;
	}

	public void pause() {
		paused = true;
	}

	/**
	 * @param priority
	 *            任务优先级
	 */
	public void put(JRunnable runner, byte priority) {
		runnables[priority].addElement(runner);
	}

	public void resume() {
		paused = false;
	}

	public void run() {
		if (paused) {
			return; // 如果处于暂停状态则停止执行任务
		}

		// Only the first non-empty list runs each tick, high (1) before low (0).
		for (byte i = SIZE - 1; i >= 0; i--) {
			if (run(runnables[i])) {
				break;
			}
		}
	}

}
