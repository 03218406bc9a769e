package com.rentarix.icall.sqlite;

/**
 * Column names every table of the app has; table column classes extend it.
 */
public class BaseColumn {

	public static final String ID = "ID";
}
