/*
 * A mutable row holder with public fields and setters. ThemeStore fills the id, name, type,
 * package, enabled flag and icon from its table. The enable flow in ThemeRowClickListener also
 * sets mode, priority and position, but ThemeStore's update writes only the enabled flag.
 */
package app.keyboard;

/**
 * One row of the theme store.
 */
public class ThemeRecord {
	public int themeId;
	public String name;
	public int type;
	public String packageName;
	public int enabled;
	public byte[] icon;
	public int parentId;
	public int layoutId;
	public int position;
	public int order;
	public int mode;
	public int priority;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setEnabledFlag(int enabled) {
		this.enabled = enabled;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
