/*
 * Plain model of a category record with an id, two names, a parent, a status and a
 * comment-required value, all reached through getters and setters.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class Category extends SerializableModel {

	/**
	 * The id and both names start at 0 or empty, so these getters return non-null strings unless a
	 * setter is passed null.
	 */
	private int categoryId = 0;
	/**
	 * commentRequired, parent and status are ints with no initializer and read as 0 until set.
	 */
	private int commentRequired;
	private String categoryName = "";
	private String displayName = "";
	private int parent;
	private int status;

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getCommentRequired() {
		return commentRequired;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getParent() {
		return parent;
	}

	public int getStatus() {
		return status;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCommentRequired(int commentRequired) {
		this.commentRequired = commentRequired;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
