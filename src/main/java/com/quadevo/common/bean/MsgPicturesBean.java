/*
 * Groups the image strings for one day; two groups with the same yyyyMMdd date count as equal.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class MsgPicturesBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**yyyyMMdd*/
	public String date;
	
	public List<String> images;

	public boolean equals(Object o){
		return o instanceof MsgPicturesBean && date.equals(((MsgPicturesBean)o).date);
		
	}
	
}
