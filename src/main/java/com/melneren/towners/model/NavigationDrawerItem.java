/*
 * Holds one navigation drawer menu entry: a title, an int icon value, an int id, a counter string
 * with a visibility flag, and a list of child strings.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

/**
 * NavigationDrawerItem act as data model for NavigationDrawer menu items.
 * 
 *
 */
public class NavigationDrawerItem{

	private String mTitle = "";
	private int mIcon;
	private int id;
	/**
	 * The defaults leave a bare entry usable, with an empty title, a counter of "0" that is
	 * hidden, and an empty child list rather than null.
	 */
	private String mCcount = "0";
	private boolean mIsCounterVisible = false;
	private ArrayList<String> list = new ArrayList<String>();

	public NavigationDrawerItem() {}

	public NavigationDrawerItem(String title) {
		super();
		this.mTitle = title;
	}

	public NavigationDrawerItem(String title, int icon) {
		super();
		this.mTitle = title;
		this.mIcon = icon;
	}

	/**
	 * The second argument is stored as the icon, not the id, so id stays 0 until setId is called.
	 * The count is kept as a String.
	 */
	public NavigationDrawerItem(String title, int id, Boolean isCounterVisible, String mCcount) {
		super();
		this.mTitle = title;
		this.mIcon = id;
		this.mCcount = mCcount;
		this.mIsCounterVisible = isCounterVisible;
	}

	public ArrayList<String> getChildList() {
		return list;
	}

	public String getCount() {
		return mCcount;
	}

	public boolean getCounterVisibility() {
		return mIsCounterVisible;
	}

	public int getIcon() {
		return mIcon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * This keeps the passed list itself, so later changes made through the caller's reference show
	 * through getChildList.
	 */
	public void setChildList(ArrayList<String> list) {
		this.list = list;
	}

	public void setCount(String mCcount) {
		this.mCcount = mCcount;
	}

	public void setCounterVisibility(boolean counterVisibility) {
		this.mIsCounterVisible = counterVisibility;
	}

	public void setIcon(int icon) {
		this.mIcon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
}
