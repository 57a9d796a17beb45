package com.zallalio.vbtm.beans;

/**
 * Lists the six kinds a Level can be, kept in its type field.
 */
public enum LevelType {

	STRIPED,
	CHECKERED,
	BORDERED,
	CIRCLED,
	CROSSED,
	SHAPED;

}
