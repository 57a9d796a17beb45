package com.zallalio.vbtm.model;

/**
 * The type of a stage, telling whether it is round robin, a knockout stage or a double elimination
 * system.
 */
public enum StageType {
	
	/** Round-robin. */
	GROUP,
	
	/**
	 * Knockout system.
	 */
	PRELIMINARIES,
	
	/** Double-elimination tournament stage. */
	DOUBLE_ELIMINATION;
}
