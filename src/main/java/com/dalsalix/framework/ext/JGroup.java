/*
 * Holds an ordered list of child views, painting them in rising Z order and updating them each
 * frame. add installs the view and requests a sort, which paintView carries out before drawing.
 * update first removes and destroys each invisible child, then updates the rest.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JGraphics;

import java.util.Vector;

/**
 * 角色组.
 * <p>
 */
public class JGroup extends JView {

  private Vector views;
  private boolean needSort;

  public JGroup() {
    needSort = false;
    views = new Vector(16);
  }

  public JView add(JView view) {
    views.addElement(view);
    view.install();
    sort();
    return view;
  }

  /**
   * Swaps two slots without requesting a sort, so a later sort reorders them by Z. Both indices
   * must be valid.
   */
  public boolean change(int indexA, int indexB) {
    if (indexA != indexB) {
      Object viewA = views.elementAt(indexA);
      Object viewB = views.elementAt(indexB);
      views.setElementAt(viewB, indexA);
      views.setElementAt(viewA, indexB);
      return true;
    }
    return false;
  }

  public void clear() {
    views.removeAllElements();
  }

  public void destroy() {
    // Only visible children are destroyed before the list is emptied.
    for (int i = 0; i < views.size(); i++) {
      if (get(i).isVisible()) {
        get(i).destroy();
      }
    }
    clear();
  }

  public JGroup filter(JGroup group, JViewFilter filter) {

    for (int i = 0; i < getCount(); i++) {
      JView view = get(i);
      if (filter.accept(view)) {
        // Views are added through add, so each accepted view is installed again while staying in
        // this group too.
        group.add(view);
      }
    }
    return group;
  }

  public JGroup filter(JViewFilter filter) {
    JGroup group = new JGroup();

    for (int i = 0; i < getCount(); i++) {
      JView view = get(i);
      if (filter.accept(view)) {
        group.add(view);
      }
    }

    return group;
  }

  public JView get(int i) {
    return (JView) views.elementAt(i);
  }

  public int getCount() {
    return views.size();
  }

  public void install() {
    for (int i = 0; i < views.size(); i++) {
      get(i).install();
    }
  }

  public void paintView(JGraphics g, JCamera camera) {
    int k = getCount();

    if (needSort) {
      needSort = false;
      if (k >= 2) {
        // Pairwise compare-and-swap: after pass i, slot i holds the smallest remaining Z, so
        // lower-Z views are painted first, behind higher ones.
        for (int i = 0; i < k; i++) {
          for (int j = i + 1; j < k; j++) {
            JView a, b;
            if ((a = get(i)).getZ() > (b = get(j)).getZ()) {
              views.setElementAt(b, i);
              views.setElementAt(a, j);
            }
          }
        }
      }
    }
    for (int i = 0; i < getCount(); i++) {
      get(i).paint(g, camera);
    }
  }

  /**
   * 移出角色.
   * <p>
   * @param i
   */
  public void remove(int i) {
    views.removeElementAt(i);
  }

  public boolean remove(JView view) {
    return views.removeElement(view);
  }

  public void sort() {
    needSort = true;
  }

  protected void trim() {
    // i is stepped back after a removal so the element that shifted into slot i is not skipped.
    for (int i = 0; i < views.size(); i++) {
      if (!get(i).isVisible()) {
        get(i).destroy();
        views.removeElementAt(i);
        i--;
      }
    }
  }

  public void update() {

    trim();

    for (int i = 0; i < getCount(); i++) {
      get(i).update();
    }
  }

}
