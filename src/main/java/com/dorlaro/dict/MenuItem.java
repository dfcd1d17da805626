/*
 * Holds one menu entry, either text or an icon, plus public layout and state fields that callers
 * read and write directly.
 */
package com.dorlaro.dict;

import javax.microedition.lcdui.Image;

public final class MenuItem {
	private String text = null;
	private Image icon = null;

	public int indent = 0, left = 0, top = 0, width = 0;
	public boolean selected = false, phonetic = false, visible = true;

	public MenuItem(String text) {
		this.text = text;
	}

	public MenuItem(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	public MenuItem(Image icon) {
		this.icon = icon;
	}

	/**
	 * Only copy uses this, to make a blank item and fill it.
	 */
	private MenuItem() {
	}

	public final String getText() {
		return this.text;
	}
	
	public final void setText(String text){
		this.text = text;
	}

	public final Image getIcon() {
		return this.icon;
	}

	/**
	 * The copy shares the text and icon references, and every other field is copied by value, so a
	 * copy can be moved or hidden without touching the original.
	 */
	public final MenuItem copy() {
		MenuItem copy = new MenuItem();
		copy.icon = this.icon;
		copy.text = this.text;
		copy.selected = this.selected;
		copy.phonetic = this.phonetic;
		copy.indent = this.indent;
		copy.left = this.left;
		copy.top = this.top;
		copy.width = this.width;
		copy.visible = this.visible;
		return copy;
	}
}
