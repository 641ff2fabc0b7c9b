/*
 * Runs the menu's item views as one list and moves them as a group. DrawMenuView sizes it, adds
 * one DrawMenuItem per bitmap, shifts every item by drag and flick distances, and asks it to draw.
 * Each draw sorts the list by left edge, so element 0 is the item nearest the arc's apex. That
 * item becomes AppMain's center menu index and is the only one a tap can hit. The range checks
 * compare the first and last positioned items against the center line H/2 - H/7 and give the shift
 * needed to bring the list back.
 */
package jp.co.alridor.smartGLINK.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.alridor.smartGLINK.AppMain;

public class ControlPriority{
	private ArrayList<DrawMenuItem> menuItemList;
	private Context context;

	private int intCanvasWidth		= 0;
	private int intCanvasHeight		= 0;


	public ControlPriority(Context context) {
		this.context = context;
		menuItemList = new ArrayList<DrawMenuItem>();
	}

	/**
	 * Must run before addBitmap, because each new item copies these sizes when it is built. The
	 * width is handed to DrawMenuItem as its origin X.
	 */
	public void setCanvasSize(int intCanvasWidth,int intCanvasHeight){
		this.intCanvasWidth = intCanvasWidth;
		this.intCanvasHeight = intCanvasHeight;
	}

	public void addBitmap(Bitmap bitmap,int index,int position){
		DrawMenuItem menuItem = new DrawMenuItem(context,intCanvasWidth,intCanvasHeight);
		menuItem.setBitmap(bitmap,index,position);
		menuItemList.add(menuItem);
	}

	public void drawMenuList(Canvas canvas){
		// Sorting by left edge puts the item closest to the center line first, because
		// DrawMenuItem.move pushes items further right the further they are from that line.
		Collections.sort(menuItemList, new Comparator<DrawMenuItem>() {
			@Override
			public int compare(DrawMenuItem item1, DrawMenuItem item2) {
				return item1.getRectleft() - item2.getRectleft();
			}
		});


		//最も左にあるアイテムをセンターとする
		if(menuItemList != null && menuItemList.size() > 0) {
			DrawMenuItem menuItem = menuItemList.get(0);
			AppMain.setCenterMenuIndex(menuItem.getIndex());
		}

		// Drawing from the end means element 0, the center item, is painted last and sits on top
		// of its neighbours.
		for (int i = menuItemList.size()-1; i>=0; i--) {
			DrawMenuItem menuItem = menuItemList.get(i);
			menuItem.draw(canvas);
		}
	}

	/**
	 * Only element 0 from the latest sort is hit-tested, so taps on any other item return -1. An
	 * empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public int onClick(MotionEvent event) {
		DrawMenuItem menuItem = menuItemList.get(0);
		if (menuItem.isTouchImage(event.getX(), event.getY())) {
			return menuItem.getIndex();
		}
		return -1;
	}

	/**
	 * Returns the shift that puts an end item's top on the center line if moving by addition would
	 * carry it past that line, and 0 otherwise. Positions run 0..size-1 because DrawMenuView
	 * counts only the items it adds. Example with height 700: the center is 350-100=250, and a
	 * first item at top 200 with addition 80 would reach 280, so 50 is returned.
	 */
	public int checkFlickOutRange(int addition) {
		int difference = 0;

		int intCenter = intCanvasHeight/2 - intCanvasHeight/7;

		for (int i = 0; i < menuItemList.size(); i++) {
			DrawMenuItem menuItem = menuItemList.get(i);
			if (menuItem.getPosition() == 0) {
				if (menuItem.getRectTop() + addition > intCenter) {
					difference = intCenter - menuItem.getRectTop();
					setPriority(0);
					return difference;
				}

			} else if (menuItem.getPosition() == menuItemList.size()-1) {
				if (menuItem.getRectTop() + addition < intCenter) {
					difference = intCenter - menuItem.getRectTop();
					setPriority(menuItemList.size()-1);
					return difference;
				}
			}
		}
		return difference;
	}

	public boolean checkOutRange() {
		for (int i = 0; i < menuItemList.size(); i++) {
			DrawMenuItem menuItem = menuItemList.get(i);
			int top = menuItem.getRectTop();
			int intCenter = intCanvasHeight/2 - intCanvasHeight/7;
			if (menuItem.getPosition() == 0) {
				if (top > intCenter) {
					setPriority(0);
					return true;
				}
			} else if (menuItem.getPosition() == menuItemList.size()-1) {
				if (top < intCenter) {
					setPriority(menuItemList.size()-1);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every item moves by the same offset because element 0, whose top sets the offset, is visited
	 * last. Its top ends on the center line.
	 */
	public void moveBackList() {
		if (checkOutRange()) {
			for (int i = menuItemList.size()-1; i >= 0; i--) {
				DrawMenuItem menuItem = menuItemList.get(i);
				int intCenter = intCanvasHeight/2 - intCanvasHeight/7;
				int difference = 0;
				int top = menuItemList.get(0).getRectTop();
				difference = intCenter - top;
				menuItem.move(difference);
			}
		}
	}

	/**
	 * Items past the given position get priorities that fall below it as their index grows; for
	 * example, position 0 and index 3 gives -3. Every other item keeps its index as its priority.
	 */
	public void setPriority(int position) {
		for (DrawMenuItem menuItem : menuItemList) {
			if (menuItem.getPosition() > position) {
				menuItem.setPriority(position - (menuItem.getIndex() - position));

			} else {
				menuItem.setPriority(menuItem.getIndex());
			}
		}
	}

	public void moveList(int addition) {
		for (DrawMenuItem menuItem : menuItemList) {
			menuItem.move(addition);
		}
	}

	public int getCenterIndex() {
		return menuItemList.get(0).getIndex();
	}

	/**
	 * Lays the items out H/7 apart around the chosen index, whose top becomes H/2 - H/7 after
	 * setRectY's H/7 lift. With height 700 and index 2, item 2 sits at 250, item 4 at 450 and item
	 * 0 at 50. move(0) then recomputes each left edge from the arc.
	 */
	public void setCenterIndex(int index) {
		for (DrawMenuItem menuItem : menuItemList) {
			int intTop = 0;
			if(menuItem.getIndex() == index) {
				intTop = intCanvasHeight/2;
				menuItem.setPriority(menuItemList.size()+1);
			}
			else if(menuItem.getIndex() > index) {
				intTop = intCanvasHeight/2 + (menuItem.getIndex()-index) * intCanvasHeight/7;
				menuItem.setPriority(index - (menuItem.getIndex()-index));
			}
			else {
				intTop = intCanvasHeight/2 - (index-menuItem.getIndex()) * intCanvasHeight/7;
				menuItem.setPriority(menuItem.getIndex());
			}
			menuItem.setRectY(intTop-intCanvasHeight/7);
			menuItem.move(0);
		}
	}
}
