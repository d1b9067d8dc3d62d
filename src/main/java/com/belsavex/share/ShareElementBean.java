/*
 * Serializable record of a share target's int code plus an option value; its title string, icon
 * and ShareElement are all looked up from that code through ShareElement.valueOf on each call.
 */
package com.belsavex.share;

import com.belsavex.share.ShareManager.ShareElement;

import java.io.Serializable;

public final class ShareElementBean implements Serializable {

	private static final long serialVersionUID = -5938001857419288708L;
	private int type;
	private int option;

	public ShareElementBean(int type) {
		this.type = type;
	}

	public final int getTitleId() {
		return ShareElement.valueOf(type).getStrId();
	}

	public final int getOption() {
		return option;
	}

	public final ShareElement getShareElement() {
		return ShareElement.valueOf(type);
	}

	public final int getResId() {
		return ShareElement.valueOf(type).getImgId();
	}

	public final int getType() {
		return type;
	}
}
