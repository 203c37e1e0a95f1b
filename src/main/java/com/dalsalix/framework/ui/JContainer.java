/*
 * Holds an ordered list of child components and keeps each child's parent link and visibility in
 * step with membership. Adding detaches a child from its old parent first and then appends it, so
 * list order is both paint order and the order update visits. Painting draws this container's own
 * content and then each child inside its own translated origin.
 */
package com.dalsalix.framework.ui;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JFilter;

import java.util.Vector;

public class JContainer extends JComponent {
	private Vector<JComponent> children;

	private Vector<JComponent> removeQueue = new Vector<JComponent>();

	public JContainer() {
		this.children = new Vector<JComponent>();
	}

	protected JContainer(int capacity) {
		this.children = new Vector<JComponent>(capacity);
	}

	/**
	 * Walks from this container up through its ancestors; if the new child is any of them, adding
	 * it would form a cycle. Example: A holds B, so B.addChild(A) meets A on the walk and throws.
	 */
	private void checkAddToSelf(JComponent comp) {
		if (comp instanceof JContainer) {
			for (JContainer cont = this; cont != null; cont = cont.getParent()) {
				if (cont == comp) {
					throw new IllegalArgumentException("adding container's parent to itself");
				}
			}
		}
	}

	private void checkNotAWindow(JComponent comp) {
		if (comp instanceof JWindow) {
			throw new IllegalArgumentException("adding a window to a container");
		}
	}

	public JComponent addChild(JComponent component) {
		checkAddToSelf(component);
		checkNotAWindow(component);

		// Re-adding a child to its current parent removes and appends it again, moving it to the
		// end of the list.
		if (component.getParent() != null) {
			component.getParent().removeChild(component);
		}

		children.addElement(component);
		component.setParent(this);
		component.addNotify();
		childAddNotify(component);

		return component;
	}
	
	protected void childAddNotify(JComponent component) {
		
	}
	
	protected void childRemoveNotify(JComponent component) {
		
	}
	
	/**
	 * The list is emptied before any hook runs, so removeNotify and childRemoveNotify see the
	 * container already without children; children are released from last to first.
	 */
	public void clearChild() {		
		JComponent[] input = new JComponent[children.size()];
		
		children.copyInto(input);
		children.removeAllElements();
			
		for (int i = input.length; --i >= 0; ) {
			input[i].removeNotify();
			input[i].setParent(null);

			childRemoveNotify(input[i]);
		}
	}

	public Vector filterChildren(JFilter filter) {
		Vector result = new Vector();

		for (int i = 0; i < children.size(); i++) {
			JComponent comp = children.elementAt(i);

			if (filter.accept(comp)) {
				result.addElement(comp);
			}
		}

		return result;
	}

	public JComponent getChild(int index) {
		return children.elementAt(index);
	}

	public int getChildCapacity() {
		return children.capacity();
	}

	public int getChildCount() {
		return children.size();
	}

	public int getChildIndex(JComponent child) {
		return children.indexOf(child);
	}

	public JComponent[] getChildren() {
		JComponent[] result = new JComponent[children.size()];

		children.copyInto(result);

		return result;
	}

	/**
	 * Vector.firstElement and lastElement throw NoSuchElementException when there are no children.
	 */
	public JComponent getFirstChild() {
		return children.firstElement();
	}

	public JComponent getLastChild() {
		return children.lastElement();
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	/**
	 * Unlike JComponent.paint, draws the children after the container's content and does not call
	 * paintBorder.
	 */
	public void paint(JGraphics g) {
		if (isVisible()) {
			int valueX = getX(), valueY = getY();
			
			g.translate(valueX, valueY);
			
			paintComponent(g);
			
			paintChildren(g);
			
			g.translate(-valueX, -valueY);
		}
	}
	
	protected void paintChildren(JGraphics g) {
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				JComponent comp = children.get(i);

				comp.paint(g);
			}
		}
	}

	public boolean removeChild(JComponent component) {
		// Checking the parent first makes the call return false, with no hooks fired, for a
		// component that belongs elsewhere.
		if ((component.getParent() == this) && children.removeElement(component)) {
			component.removeNotify();
			component.setParent(null);
				
			childRemoveNotify(component);
	
			return true;
		}

		return false;
	}

	public void update() {
		updateComponent();
		updateChildren();
	}
	
	protected void updateChildren() {
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				JComponent component = children.get(i);

				component.update();
			}
		}
	}
	
	protected void updateComponent() {
	
	}
}
