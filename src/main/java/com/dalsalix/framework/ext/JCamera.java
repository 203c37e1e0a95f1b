/*
 * Keeps a view rectangle inside a limit rectangle and moves it to follow a target view. Each
 * position change goes through setViewLocation, which clamps with checkViewLocation. update
 * centers on the target's getViewTargetX and getViewTargetZ, jumping there with resetView or
 * easing there with slideView when slideable is set. The mask picks which axes follow; by default
 * only the horizontal one does.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.geom.JRectangle;

public class JCamera {

  private static final byte MASK_HORIZONTAL = 1;
  private static final byte MASK_VERTICAL = 2;

  private int mask = MASK_HORIZONTAL;

  private JRectangle view;
  private JRectangle limit;

  private JView target;

  private boolean slideable;

  public JCamera(JRectangle view, JRectangle limit) {
    this.view = view;
    this.limit = limit;

    // The limit's origin is moved to no more than the view's, and its size is raised to at least
    // the view's.
    this.limit.x = Math.min(this.limit.x, this.view.x);
    this.limit.y = Math.min(this.limit.y, this.view.y);
    this.limit.width = Math.max(this.limit.width, this.view.width);
    this.limit.height = Math.max(this.limit.height, this.view.height);

  }

  public void checkViewLocation() {
    // 确保范围正确
    view.x = Math.max(view.x, limit.x);
    view.y = Math.max(view.y, limit.y);
    // The upper bound is applied last, so it wins when both bounds conflict. Example: limit 0 to
    // 640 and view width 320 turn x 500 into 640 - 320 = 320.
    view.x = Math.min(view.x, limit.x + limit.width - view.width);
    view.y = Math.min(view.y, limit.y + limit.height - view.height);
  }

  public void checkViewSize() {
    // 确保大小正确
    view.width = Math.min(view.width, limit.width - view.x);
    view.height = Math.min(view.height, limit.height - view.y);
    // Sizes are capped to the limit's width and height minus view.x and view.y, and any result
    // below zero is raised to zero.
    if (view.width < 0) {
      view.width = 0;
    }
    if (view.height < 0) {
      view.height = 0;
    }

  }

  public int getLimitHeight() {
    return limit.height;
  }

  public int getLimitWidth() {
    return limit.width;
  }

  public int getLimitX() {
    return limit.x;
  }

  public int getLimitY() {
    return limit.y;
  }

  public int getViewHeight() {
    return view.height;
  }

  public int getViewWidth() {
    return view.width;
  }

  public int getViewX() {
    return view.x;
  }

  public int getViewY() {
    return view.y;
  }

  public boolean isSlideable() {
    return slideable;
  }

  /**
   * 平移视图.
   *
   * @param x
   *            int
   * @param y
   *            int
   */
  public void moveViewLocation(int x, int y) {
    setViewLocation(view.x + x, view.y + y);
  }

  public void resetView(int x, int y) {
    int ox = view.x;
    int oy = view.y;
    if ((mask & MASK_HORIZONTAL) != 0) {
      // Centers the view on the point along each masked axis; an axis not in the mask keeps its
      // position.
      ox = x - (getViewWidth() >> 1);
    }
    if ((mask & MASK_VERTICAL) != 0) {
      oy = y - (getViewHeight() >> 1);
    }
    setViewLocation(ox, oy);
  }

  public void setMask(int mask) {
    this.mask = mask;
  }

  public void setSlide(boolean newMode) {
    slideable = newMode;
  }

  public void setTarget(JView actor) {
    target = actor;
  }

  public void setViewLocation(int x, int y) {
    view.x = x;
    view.y = y;
    checkViewLocation();
  }

  /**
   * Sets the size with no clamping; checkViewSize applies the limit.
   */
  public void setViewSize(int width, int height) {
    view.width = width;
    view.height = height;
  }

  public void slideView(int centerX, int centerY) {
    int tx = view.x;
    int ty = view.y;
    if ((mask & MASK_HORIZONTAL) != 0) {
      tx = centerX - (getViewWidth() >> 1);
    }
    if ((mask & MASK_VERTICAL) != 0) {
      ty = centerY - (getViewHeight() >> 1);
    }
    int dx = 0;
    int dy = 0;
    if (view.x != tx || view.y != ty) {
      if (view.x != tx) {
        // Each call moves a quarter of the remaining gap, at least 1 and at most 8 pixels per
        // axis: a gap of 100 moves 8, a gap of 20 moves 5 and a gap of 2 moves 1.
        int step = Math.min(8, Math.max(1, Math.abs(tx - view.x) >> 2));
        if (view.x > tx) {
          dx = -step;
        }
        else {
          dx = step;
        }
      }
      if (view.y != ty) {

        int step = Math.min(8, Math.max(1, Math.abs(ty - view.y) >> 2));
        if (view.y > ty) {
          dy = -step;
        }
        else {
          dy = step;
        }
      }
      setViewLocation(view.x + dx, view.y + dy);
    }
  }

  public void update() {

    // Nothing moves without a target, and the target's Z value serves as the camera's vertical.
    if (target != null) {
      if (slideable) {
        slideView(target.getViewTargetX(), target.getViewTargetZ());
      }
      else {
        resetView(target.getViewTargetX(), target.getViewTargetZ());
      }
    }
  }
}
