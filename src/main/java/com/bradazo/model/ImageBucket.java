/*
 * Groups a named bucket's images with their count and a selection flag.
 */
package com.bradazo.model;

import java.util.List;

public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
