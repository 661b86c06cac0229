/*
 * Holds a printer's code and name as strings.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class PrintBean implements Serializable {
	public String print_code;// "10000001",
	public String print_name;// "打印机",
}
