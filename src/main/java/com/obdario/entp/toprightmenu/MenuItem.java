/*
 * Holds one menu entry's id, icon resource, text, gap time and enabled flag, read and written
 * through getters and setters.
 */
package com.obdario.entp.toprightmenu;

public class MenuItem {
	private int id;
	private int icon;
	private String text;
	private long gabTime;
	/**
	 * True unless setEnable(false) is called; no constructor changes it.
	 */
	private boolean enable=true;
	
	
	public MenuItem() {
		
	}
	public MenuItem(int id, int icon, String text) {
		this.id = id;
		this.icon = icon;
		this.text = text;
	}
	/**
	 * Constructors that take no icon or id leave them at 0.
	 */
	public MenuItem(int id, String text) {
		this.id = id;
		this.text = text;
	}
	public MenuItem(String text) {
		this.text = text;
	}
	public int getIcon() {
		return icon;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public long getGabTime() {
		return gabTime;
	}
	public void setGabTime(long gabTime) {
		this.gabTime = gabTime;
	}
	public boolean isEnable() {
		return enable;
	}

}
