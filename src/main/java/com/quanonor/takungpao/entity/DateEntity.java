/*
 * Holds one process-wide Date in a static field, null until something assigns it.
 */
package com.quanonor.takungpao.entity;

import java.util.Date;

public class DateEntity {
	
	public static Date currentDate = null;
	
}
