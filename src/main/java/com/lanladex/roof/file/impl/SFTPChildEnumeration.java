/*
 * Holds one directory listing fetched in full and hands its entries out in order, one per call,
 * together with the '/'-terminated parent path that callers prefix to each entry's filename.
 */
package com.lanladex.roof.file.impl;

import com.trilead.ssh2.SFTPv3DirectoryEntry;

import java.util.Vector;

/**
 * Utility class to hold the enumeration state.
 * 
 *
 */
class SFTPChildEnumeration {
	private String parentPath;
	private int position;
	final SFTPFileIO owner;
	private Vector children;
	
	public SFTPChildEnumeration(SFTPFileIO owner,String parentPath,Vector children){
		this.owner = owner;
		this.parentPath = parentPath;
		this.children = children;
		position = 0;
	}
	
	final SFTPv3DirectoryEntry next(){
		// Returns null both when no listing was given and once every entry has been handed out.
		if (children == null || position >= children.size()) return null;
	
		return (SFTPv3DirectoryEntry) children.get(position++);
	}

	public String getParentPath() {
		return parentPath;
	}
}
