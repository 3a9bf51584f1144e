/*
 * Serializable record of one image: id, thumbnail path, source path and selection flag.
 */
package com.bradazo.model;

import java.io.Serializable;

public class ImageItem implements Serializable
{
	private static final long serialVersionUID = -7188270558443739436L;
	
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
}
